/*
 * Serves the pages for viewing and changing the rules of one Streams rule set that belongs to a
 * capture, apply or propagation. The rules can be listed and filtered. New global, schema, table,
 * subset, message, message-propagation and free-form rules can be created, existing rules added,
 * and a picked rule edited, removed from the set or deleted. onEvent maps each request event to a
 * handler, which reads request parameters, calls RulesCommandHandler over the EM connection, and
 * returns the name of the page to draw. onViewRuleSet must run first: it records the stream and
 * rule set identity in instance fields that every later handler reuses. Session-cached beans hold
 * the rule table and the selection lists. After each successful change the rule table is refilled
 * from getRulesInRuleSet. setRequestAttributes and getNavigatorPath then add titles, beans and
 * breadcrumbs to the chosen page.
 */
package oracle.sysman.db.adm.dist.streams;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.beans.table.MultipleSelectionBean;
import oracle.cabo.ui.data.ServletRequestDataSet;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.streams.RulesMsg;
import oracle.sysman.db.rsc.streams.StreamsMsg;
import oracle.sysman.db.rsc.streams.StrmSetupMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.dist.streams.rules.RuleList;
import oracle.sysman.emo.dist.streams.rules.RuleSet;
import oracle.sysman.emo.dist.streams.rules.RuleSetDataSource;
import oracle.sysman.emo.dist.streams.rules.RuleSetUIDataSource;
import oracle.sysman.emo.dist.streams.rules.RulesCommandHandler;
import oracle.sysman.emo.dist.streams.rules.SchemaList;
import oracle.sysman.emo.dist.streams.rules.SubsetList;
import oracle.sysman.emo.dist.streams.rules.TableList;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.servlet.ServletUtil;

import org.apache.log4j.Category;

public class RulesController extends StreamsController {
    /**
     * Debug messages are built only after isDebugEnabled() is checked, so string concatenation
     * costs nothing when debug logging is off.
     */
    private final static Category s_log = Category.getInstance("eml.streams");
    
    /**
     * Context values copied from the request by onViewRuleSet. otype and otarget are later placed
     * into the manual-rule and function-search URLs built in setRequestAttributes, so those links
     * keep the target of the rule set view.
     */
    String ctxType        = null;
    String otype          = null;
    String otarget        = null;
    /**
     * Localized label of the rule-type filter last chosen in onSearchViewRules.
     * setRequestAttributes publishes it again as "selected" each time the rule set page is drawn,
     * so the filter choice survives later requests.
     */
    String selected       = null;

    /**
     * Obtained lazily from RulesCommandHandler.getInstance(). onOkEditRule, onOkUserRule,
     * onOkSubsetRule, onOkTableRule and onOkSchemaRule call it without that null check. They
     * therefore depend on an earlier event, such as viewRuleSet or a search, having set it.
     */
    RulesCommandHandler handler                   = null;
    /**
     * Name of the rule set being shown, taken from element 0 of the vector that getRulesInRuleSet
     * returns in onViewRuleSet. onViewRuleSet clears it first, so it stays null when that lookup
     * returns an empty vector.
     */
    String              ruleSetName               = null;
    String              negativeRuleSetName       = null;
    /**
     * Owner of the rule set, from element 1 of the same vector. It is joined with ruleSetName for
     * addRule and removeRule, and it is not cleared between views.
     */
    String              ruleSetOwner              = null;    
    /**
     * Either positive or negative, compared case-insensitively by getTitle, onOkDeleteRule and
     * setRequestAttributes. Those calls need it non-null, which only onViewRuleSet arranges, and
     * only when stream_type, stream_name and rule_type are all present.
     */
    String              ruleSetType               = null;
    /**
     * Quoted "OWNER"."NAME" form of the rule picked in the rule table. getSelectedRule writes it,
     * and the edit, remove and delete steps and their confirmation messages read it.
     */
    String              ruleName                  = null;
    /**
     * Identify the capture, apply or propagation whose rules are shown. They are passed to every
     * getRulesInRuleSet refresh and to the create calls. They are also written into navigation and
     * confirmation URLs so that the next request can rebuild the same view.
     */
    String              streamName                = null;
    String              streamType                = null;
    String              instanceName              = null;
    String              newRuleType               = null;
    String              newUDC                    = null;

    boolean             newDMLChanges             = false;
    boolean             newDDLChanges             = false;
    /**
     * After onHide or onShow recognizes the rule_type parameter, exactly one of these six flags is
     * true. They are instance fields, so when rule_type is missing or unknown the choice from an
     * earlier request is reused.
     */
    boolean             newGlobal                 = false;
    boolean             newSchema                 = false;
    boolean             newTable                  = false;
    boolean             newSubset                 = false;
    boolean             newMesg                   = false;
    boolean             newMesgProp               = false;               

    /**
     * Checkbox states for DML and DDL changes on the create rule page; a submitted parameter
     * counts as checked whatever its value. DML starts checked and DDL unchecked.
     * setRequestAttributes publishes the DML value again each time the create page is drawn.
     */
    boolean             isDMLSelected             = true;
    boolean             isDDLSelected             = false;

    /**
     * Relative controller path for the cancel, delete and remove confirmation links.
     * getServletContextPath turns it into a context-relative URL.
     */
    private static final String baseURL           = "database/dist/streams/rules"; 
    public static final String PAGE_FORWARD_ATTR  = "fwdRqd";
    /**
     * Keys under which the selection list beans are published as request attributes. The cached
     * copies use the same prefix followed by the database user name, so each login keeps its own
     * lists.
     */
    public static final String SCHEMA_LIST_BEAN   = "schemaListBean";
    public static final String TABLE_LIST_BEAN    = "tableListBean";
    public static final String SUBSET_LIST_BEAN   = "subsetListBean";
    public static final String RULE_LIST_BEAN     = "ruleListBean";

    /**
     * View names returned by the event handlers. The same strings are compared with
     * pageInfo.getFileName() and the pageName parameter to choose titles, beans, help topics, data
     * sources and breadcrumbs, so a change here must be matched in all of those places.
     */
    public static final String RULE_SET_PAGE      =  "/database/dist/streams/rules/viewRuleSet";
    public static final String EDIT_RULE_PAGE     =  "/database/dist/streams/rules/editRule";
    public static final String REMOVE_CONF_PAGE   =  "/database/dist/streams/rules/removeConf";
    public static final String DELETE_CONF_PAGE   =  "/database/dist/streams/rules/deleteConf";
    public static final String CREATE_RULE_PAGE   =  "/database/dist/streams/rules/createRule";
    public static final String ADD_RULE_PAGE      =  "/database/dist/streams/rules/addRule";
    public static final String SCHEMA_RULE_PAGE   =  "/database/dist/streams/rules/schemaRule";
    public static final String TABLE_RULE_PAGE    =  "/database/dist/streams/rules/tableRule";
    public static final String SUBSET_RULE_PAGE   =  "/database/dist/streams/rules/subsetRule";
    public static final String MESG_RULE_PAGE     =  "/database/dist/streams/rules/messageRule";
    public static final String MESG_PROP_RULE_PAGE =  "/database/dist/streams/rules/messagePropRule";
    public static final String CREATE_USER_RULE_PAGE = "/database/dist/streams/rules/createUserRule";
    
    /**
     * Values of the event parameter that onEvent dispatches on. They must match the events the
     * pages submit and the event values written into URLs, such as okDeleteRule, okRemoveRule,
     * viewRuleSet and createUserRule.
     */
    private static String VIEW_RULE_SET          = "viewRuleSet";
    private static String EDIT_RULE              = "editRule";
    private static String OK_EDIT_RULE           = "okEditRule";
    private static String CANCEL_EDIT_RULE       = "cancelEditRule";
    private static String REMOVE_RULE            = "removeRule";
    private static String OK_REMOVE_RULE         = "okRemoveRule";
    private static String CANCEL_REMOVE_RULE     = "cancelRemoveRule";
    private static String DELETE_RULE            = "deleteRule";
    private static String OK_DELETE_RULE         = "okDeleteRule";
    private static String CANCEL_DELETE_RULE     = "cancelDeleteRule";
    private static String CREATE_RULE            = "createRule";
    private static String CANCEL_CREATE_RULE     = "cancelCreateRule";
    private static String OK_CREATE_RULE         = "okCreateRule";
    private static String ADD_RULE               = "addRule";
    private static String OK_ADD_RULE            = "okAddRule";
    private static String CANCEL_ADD_RULE        = "cancelAddRule";
    private static String HIDE                   = "hide";
    private static String SHOW                   = "show";
    private static String OK_SCHEMA_RULE         = "okSchemaRule";
    private static String CANCEL_SCHEMA_RULE     = "cancelSchemaRule";
    private static String OK_TABLE_RULE          = "okTableRule";
    private static String CANCEL_TABLE_RULE      = "cancelTableRule";
    private static String OK_SUBSET_RULE         = "okSubsetRule";
    private static String CANCEL_SUBSET_RULE     = "cancelSubsetRule";
    private static String SEARCH_SCHEMA          = "searchSchema";
    private static String SEARCH_TABLE           = "searchTable";
    private static String SEARCH_RULES           = "searchRules";
    private static String OK_MESG_RULE           = "okMesgRule";
    private static String CANCEL_MESG_RULE       = "cancelMesgRule";
    private static String OK_MESG_PROP_RULE      = "okMesgPropRule";
    private static String CANCEL_MESG_PROP_RULE  = "cancelMesgPropRule";
    private static String CREATE_USER_RULE       = "createUserRule";
    private static String CANCEL_USER_RULE       = "cancelUserRule";
    private static String OK_USER_RULE           = "okUserRule";
    private static String SEARCH_VIEW_RULES      = "searchViewRules";

    /**
     * Events sent when a rule-type choice is clicked on the create rule page. All six go to
     * handleClick, which reads the event parameter again to choose the attributes.
     */
    private static String MESSAGE_CLICKED        = "messageClicked";
    private static String MESSAGE_P_CLICKED      = "messagePropClicked";
    private static String SUBSET_CLICKED         = "subsetClicked";
    private static String GLOBAL_CLICKED         = "globalClicked";
    private static String SCHEMA_CLICKED         = "schemaClicked";
    private static String TABLE_CLICKED          = "tableClicked";
    
    /**
     * Compares the event with each known name in turn and returns the page that the chosen handler
     * selects. Any other event is passed to StreamsController.onEvent, and the rule set page is
     * shown afterwards whatever the superclass did with the request.
     */
    protected String onEvent( String event, PageInfo pageInfo ) throws ServletException, IOException {
        if (s_log.isDebugEnabled())
            s_log.debug( "RulesController :: onEvent => IN" );

        if ( event.equals(VIEW_RULE_SET) )
            return onViewRuleSet(pageInfo);
        else if (event.equals(MESSAGE_CLICKED) || event.equals(MESSAGE_P_CLICKED) 
                 || event.equals(SUBSET_CLICKED) || event.equals(TABLE_CLICKED) 
                 || event.equals(SCHEMA_CLICKED) || event.equals(GLOBAL_CLICKED))
            return handleClick(pageInfo);
        else if ( event.equals(EDIT_RULE) )
            return onEditRule(pageInfo);
        else if ( event.equals(OK_EDIT_RULE) )
            return onOkEditRule(pageInfo);
        else if (event.equals(HIDE)) 
            return onHide(pageInfo);
        else if (event.equals(CANCEL_USER_RULE)) 
            return onCancelUserRule(pageInfo);
        else if ( event.equals(CANCEL_EDIT_RULE) )
            return onCancelEditRule(pageInfo);
        else if (event.equals(OK_USER_RULE)) 
            return onOkUserRule(pageInfo);
        else if (event.equals(SHOW)) 
            return onShow(pageInfo);
        else if (event.equals(ADD_RULE)) 
            return onAddRule(pageInfo);
        else if (event.equals(OK_ADD_RULE)) 
            return onOkAddRule(pageInfo);
        else if (event.equals(CANCEL_ADD_RULE)) 
            return onCancelAddRule(pageInfo);
        else if (event.equals(OK_CREATE_RULE)) 
            return onOkCreateRule(pageInfo);
        else if (event.equals(CREATE_USER_RULE)) 
            return onCreateUserRule(pageInfo);
        else if (event.equals(CANCEL_CREATE_RULE)) 
            return onCancelCreateRule(pageInfo);
        else if (event.equals(CANCEL_MESG_RULE)) 
            return onCancelMesgRule(pageInfo);
        else if (event.equals(CANCEL_MESG_PROP_RULE)) 
            return onCancelMesgPropRule(pageInfo);
        else if (event.equals(CANCEL_SCHEMA_RULE)) 
            return onCancelSchemaRule(pageInfo);
        else if (event.equals(CANCEL_TABLE_RULE)) 
            return onCancelTableRule(pageInfo);
        else if (event.equals(CANCEL_SUBSET_RULE)) 
            return onCancelSubsetRule(pageInfo);
        else if (event.equals(OK_TABLE_RULE)) 
            return onOkTableRule(pageInfo);
        else if (event.equals(OK_SUBSET_RULE)) 
            return onOkSubsetRule(pageInfo);
        else if (event.equals(OK_MESG_PROP_RULE)) 
            return onOkMesgPropRule(pageInfo);
        else if (event.equals(OK_MESG_RULE)) 
            return onOkMesgRule(pageInfo);
        else if (event.equals(OK_SCHEMA_RULE)) 
            return onOkSchemaRule(pageInfo);
        else if (event.equals(DELETE_RULE)) 
            return onDeleteRule(pageInfo);
        else if (event.equals(REMOVE_RULE)) 
            return onRemoveRule(pageInfo);
        else if (event.equals(CANCEL_REMOVE_RULE)) 
            return onCancelRemoveRule(pageInfo);
        else if (event.equals(OK_REMOVE_RULE)) 
            return onOkRemoveRule(pageInfo);
        else if (event.equals(OK_DELETE_RULE)) 
            return onOkDeleteRule(pageInfo);
        else if (event.equals(CREATE_RULE)) 
            return onCreateRule(pageInfo);
        else if (event.equals(SEARCH_SCHEMA)) 
            return onSearchSchema(pageInfo);
        else if (event.equals(SEARCH_TABLE)) 
            return onSearchTable(pageInfo);
        else if (event.equals(SEARCH_RULES)) 
            return onSearchRules(pageInfo);
        else if (event.equals(SEARCH_VIEW_RULES)) 
            return onSearchViewRules(pageInfo);
        else {
            super.onEvent(event, pageInfo);
            
            if (s_log.isDebugEnabled())
                s_log.debug( "RulesController :: onEvent => OUT" );
            
            return RULE_SET_PAGE;
        }
    }

    /**
     * Cancelling the free-form rule page returns to the system rule creation page, because that
     * page's MANUAL_RULE_URL is what leads to the free-form page.
     */
    public String onCancelUserRule(PageInfo pageInfo) {
        return CREATE_RULE_PAGE;
    }
    
    public String onCancelEditRule(PageInfo pageInfo) {
        return RULE_SET_PAGE;
    }

    /**
     * Only selects the page. setRequestAttributes then adds the function search URL and titles,
     * and onOkUserRule handles the submit.
     */
    public String onCreateUserRule(PageInfo pageInfo) {
        return CREATE_USER_RULE_PAGE;
    }
    
    /**
     * Filters the rule table by owner and rule type within the current rule set. The owner is
     * upper-cased, and a null or blank owner becomes the empty string. The localized ruleType
     * label becomes selType 0 for schema, 1 for global, 2 for table, and -1 otherwise. The rows
     * from searchViewRules replace the table bean's rows, and the submitted pageName is returned
     * so that the same page is drawn again.
     */
    public String onSearchViewRules(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName      = request.getParameter("pageName");
        
        String searchOwner   = request.getParameter("ownerName");
        String ruleType      = request.getParameter("ruleType");
        int    selType       = -1;
        boolean showAll      = false;
       
        if (handler == null)
            handler = RulesCommandHandler.getInstance();

        Vector data = new Vector();
        try {

            EMConnection conn = getEMConnection(pageInfo);

            // Upper-cases the owner before the query, so an entry of scott is searched as SCOTT.
            // The value is put back as ownerName afterwards, so the field shows the upper-cased
            // text.
            if ( (searchOwner != null) && !searchOwner.equals("") )
                searchOwner = searchOwner.toUpperCase();
            else
                searchOwner = "";
           
            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
             
            // ruleType is compared with localized labels from RulesMsg, so the page must submit
            // text from the same bundle and locale. A null ruleType is dereferenced here before
            // any query runs.
            if (ruleType.equals(rb.getString("SCHEMA_SK"))) {
                request.setAttribute("selected", rb.getString("SCHEMA_SK"));
                selected = rb.getString("SCHEMA_SK");
                selType = 0;
            }
            else if (ruleType.equals(rb.getString("GLOBAL_SK"))) {
                selected = rb.getString("GLOBAL_SK");
                request.setAttribute("selected", rb.getString("GLOBAL_SK"));
                selType = 1;
            }
            else if (ruleType.equals(rb.getString("TABLE_SK"))) {
                request.setAttribute("selected", rb.getString("TABLE_SK"));
                selected = rb.getString("TABLE_SK");
                selType = 2;
            }
            else {
                request.setAttribute("selected", rb.getString("SHOW_ALL_SK"));
                selected = rb.getString("SHOW_ALL_SK");
            }

            if (ruleType.equals(rb.getString("SHOW_ALL_SK")))
                showAll = true;
                                   
            // Passes the ruleSetName recorded by onViewRuleSet, so the filter never leaves the
            // rule set currently shown.
            data = handler.searchViewRules(conn, ruleSetName, searchOwner, selType, showAll);

            // The table bean is cached in the session by getBean. Its UI data source wraps a
            // RuleSetDataSource, whose rows populateData replaces.
            RuleSet bean = (RuleSet) getBean(pageInfo);
            if ( bean != null )
            {
                RuleSetUIDataSource uiDS = (RuleSetUIDataSource) bean.getRuleSetDataSource();
                RuleSetDataSource ds     = (RuleSetDataSource) uiDS.getTwoDDataSource();
                ds.populateData(data);
            }
           
            request.setAttribute("ownerName", searchOwner);
        }
        catch ( SQLException ex ) 
        {
            // On a database error the exception text goes into ERR with displayError set, and the
            // page is drawn with the rows it already had, because populateData was never reached.
            if (s_log.isDebugEnabled()) 
                s_log.debug("RulesController : Exception getting rule names " + ex.toString()); 
            
            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute("ERR", ex.toString());
            request.setAttribute("displayError", "true");
        }

        return pageName;
    }

    /**
     * Fills the add-rule list with the rules that match the owner and name filters as typed,
     * without upper-casing. The owner is put back into the request so the search field keeps its
     * value. The list bean is cached per user, so its rows stay until the next search, onOkAddRule
     * or onCancelAddRule.
     */
    public String onSearchRules(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName      = request.getParameter("pageName");
        
        String searchOwner   = request.getParameter("ownerName");
        String ruleName      = request.getParameter("ruleName");
       
        if (handler == null)
            handler = RulesCommandHandler.getInstance();

        Vector data = new Vector();
        try {
            
            EMConnection conn = getEMConnection(pageInfo);
            data = handler.getRules(conn, searchOwner, ruleName);            
            
            RuleList listBean = getRuleList(pageInfo);
            listBean.populate(data);
        }
        catch ( SQLException ex ) 
        {
            if (s_log.isDebugEnabled()) 
                s_log.debug("RulesController : Exception getting rule names " + ex.toString()); 
            
            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute("ERR", ex.toString());
            request.setAttribute("displayError", "true");
        }

        request.setAttribute("ownerName", searchOwner);

        return pageName;
    }

    /**
     * Serves the table search for both the table rule page and the subset rule page. The same
     * getTables result fills either the TableList or the SubsetList, depending on pageName, and
     * that page is returned. The search terms are echoed back as schmName and tabName. When
     * pageName names neither page, or the query fails, the table rule page is returned.
     */
    public String onSearchTable(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName      = request.getParameter("pageName");
        
        String searchSchema  = request.getParameter("schemaName");
        String tableName     = request.getParameter("tableName");
       
        if (handler == null)
            handler = RulesCommandHandler.getInstance();

        Vector data = new Vector();
        EMConnection conn = getEMConnection(pageInfo);

        try {
            data = handler.getTables(conn, searchSchema, tableName);

            request.setAttribute("schmName", searchSchema);
            request.setAttribute("tabName", tableName);

            if (pageName.equals(TABLE_RULE_PAGE)) {
                TableList listBean = getTableList(pageInfo);
                listBean.populate(data);
                return TABLE_RULE_PAGE;
            }
            else if (pageName.equals(SUBSET_RULE_PAGE)) {
                SubsetList listBean = getSubsetList(pageInfo);
                listBean.populate(data);
                return SUBSET_RULE_PAGE;
            }
        }
        catch ( SQLException ex ) 
        {
            if (s_log.isDebugEnabled()) 
                s_log.debug("RulesController : Exception getting table names " + ex.toString()); 
            
            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute("ERR", ex.toString());
            request.setAttribute("displayError", "true");
        }

        return TABLE_RULE_PAGE;
    }

    /**
     * With a non-blank search string, the upper-cased text goes to searchSchemas; otherwise
     * getSchemas loads every schema. The cached schema list is refilled from the result, and the
     * schema rule page is returned after an error as well.
     */
    public String onSearchSchema(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String searchString  = request.getParameter("schemaName");
       
        if (handler == null)
            handler = RulesCommandHandler.getInstance();

        Vector data = new Vector();
        try {
            if ( (searchString != null) && !searchString.equals(""))
                data = handler.searchSchemas(getEMConnection(pageInfo), searchString.toUpperCase());
            else
                data = handler.getSchemas(getEMConnection(pageInfo));
            
            SchemaList listBean = getSchemaList(pageInfo);
            listBean.populate(data);
        }
        catch ( SQLException ex ) 
        {
            if (s_log.isDebugEnabled()) 
                s_log.debug("RulesController : Exception getting schemas names " + ex.toString()); 
            
            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute("ERR", ex.toString());
            request.setAttribute("displayError", "true");
        }

        return SCHEMA_RULE_PAGE;
    }
    
    /**
     * Draws the create rule page again with ToShow false, keeping the user's choices. Checkbox
     * state depends only on whether dml_changes and ddl_changes were submitted, and rule_type
     * selects one of the six type flags. The first true flag decides which type attribute the page
     * receives and which inputs are disabled. Subset disables DDL and UDC; message and
     * message-propagation also disable DML.
     */
    public String onHide(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String rule_type    = request.getParameter("rule_type");
        String dmlChanges   = request.getParameter("dml_changes");
        String ddlChanges   = request.getParameter("ddl_changes");    
        ResourceBundle rb =NLSUtil.getBundle(RulesMsg.class.getName(), request);
        
        if (dmlChanges != null)
            isDMLSelected = true;
        else
            isDMLSelected = false;    

        if (ddlChanges != null)
            isDDLSelected = true;
        else
            isDDLSelected = false;

        // rule_type holds the localized label, not a key, so it is compared with the RulesMsg
        // strings for the client locale. An unmatched label leaves all six flags as they were.
        if (rule_type != null) {
            if (rule_type.equals(rb.getString("GLOBAL_RULE"))) {
                newGlobal   = true;
                newSchema   = false;
                newTable    = false;
                newSubset   = false;
                newMesg     = false;
                newMesgProp = false;
            }
            else if (rule_type.equals(rb.getString("SCHEMA_RULE"))) {
                newGlobal   = false;
                newSchema   = true;
                newTable    = false;
                newSubset   = false;
                newMesg     = false;
                newMesgProp = false;
            }
            else if (rule_type.equals(rb.getString("TABLE_RULE"))) {
                newGlobal   = false;
                newSchema   = false;
                newTable    = true;
                newSubset   = false;
                newMesg     = false;
                newMesgProp = false;
            }
            else if (rule_type.equals(rb.getString("SUBSET_RULE"))) {
                newGlobal   = false;
                newSchema   = false;
                newTable    = false;
                newSubset   = true;
                newMesg     = false;
                newMesgProp = false;
            } 
            else if (rule_type.equals(rb.getString("MESG_RULE"))) {
                newGlobal   = false;
                newSchema   = false;
                newTable    = false;
                newSubset   = false;
                newMesg     = true;
                newMesgProp = false;
            }
            else if (rule_type.equals(rb.getString("MESG_PROP_RULE"))) {
                newGlobal   = false;
                newSchema   = false;
                newTable    = false;
                newSubset   = false;
                newMesg     = false;
                newMesgProp = true;
            }
        }

        // ToShow is the only attribute in which onHide and onShow differ; Boolean.valueOf("false")
        // yields Boolean.FALSE.
        request.setAttribute("ToShow", Boolean.valueOf("false") );
        
        if (newGlobal)
            request.setAttribute("global", new Boolean(true) );
        else if (newSchema)
            request.setAttribute("schema", new Boolean(true));
        else if (newTable)
            request.setAttribute("table", new Boolean(true));
        else if (newSubset) {
            request.setAttribute("subset", new Boolean(true));
            request.setAttribute("disableDDL", new Boolean(true));
            request.setAttribute("disableUDC", new Boolean(true));
        }
        else if (newMesg) {
            request.setAttribute("message", new Boolean(true));
            request.setAttribute("disableDDL", new Boolean(true));
            request.setAttribute("disableUDC", new Boolean(true));
            request.setAttribute("disableDML", new Boolean(true));
        }
        else if (newMesgProp) {
            request.setAttribute("messageProp", new Boolean(true));
            request.setAttribute("disableDDL", new Boolean(true));
            request.setAttribute("disableUDC", new Boolean(true));
            request.setAttribute("disableDML", new Boolean(true));
        }

        // The checkbox states are echoed as Boolean attributes under the parameter names, so the
        // form drawn again keeps them ticked or unticked.
        request.setAttribute("ddl_changes", new Boolean(isDDLSelected));
        request.setAttribute("dml_changes", new Boolean(isDMLSelected));

        return CREATE_RULE_PAGE;
    }

    /**
     * Handles state exactly as onHide does but sets ToShow to true. When a rule type or checkbox
     * is added, both methods must change together.
     */
    public String onShow(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String rule_type    = request.getParameter("rule_type");
        String dmlChanges   = request.getParameter("dml_changes");
        String ddlChanges   = request.getParameter("ddl_changes");    
        ResourceBundle rb =NLSUtil.getBundle(RulesMsg.class.getName(), request);

        if (dmlChanges != null)
            isDMLSelected = true;
        else
            isDMLSelected = false;    

        if (ddlChanges != null)
            isDDLSelected = true;
        else
            isDDLSelected = false;

        if (rule_type != null) {
            if (rule_type.equals(rb.getString("GLOBAL_RULE"))) {
                newGlobal   = true;
                newSchema   = false;
                newTable    = false;
                newSubset   = false;
                newMesg     = false;
                newMesgProp = false;
            }
            else if (rule_type.equals(rb.getString("SCHEMA_RULE"))) {
                newGlobal   = false;
                newSchema   = true;
                newTable    = false;
                newSubset   = false;
                newMesg     = false;
                newMesgProp = false;
            }
            else if (rule_type.equals(rb.getString("TABLE_RULE"))) {
                newGlobal   = false;
                newSchema   = false;
                newTable    = true;
                newSubset   = false;
                newMesg     = false;
                newMesgProp = false;
            }
            else if (rule_type.equals(rb.getString("SUBSET_RULE"))) {
                newGlobal   = false;
                newSchema   = false;
                newTable    = false;
                newSubset   = true;
                newMesg     = false;
                newMesgProp = false;
            } 
            else if (rule_type.equals(rb.getString("MESG_RULE"))) {
                newGlobal   = false;
                newSchema   = false;
                newTable    = false;
                newSubset   = false;
                newMesg     = true;
                newMesgProp = false;
            }
            else if (rule_type.equals(rb.getString("MESG_PROP_RULE"))) {
                newGlobal   = false;
                newSchema   = false;
                newTable    = false;
                newSubset   = false;
                newMesg     = false;
                newMesgProp = true;
            }
        }

        if (newGlobal)
            request.setAttribute("global", new Boolean(true) );
        else if (newSchema)
            request.setAttribute("schema", new Boolean(true));
        else if (newTable)
            request.setAttribute("table", new Boolean(true));
        else if (newSubset) {
            request.setAttribute("subset", new Boolean(true));
            request.setAttribute("disableDDL", new Boolean(true));
            request.setAttribute("disableUDC", new Boolean(true));
        }
        else if (newMesg) {
            request.setAttribute("message", new Boolean(true));
            request.setAttribute("disableDDL", new Boolean(true));
            request.setAttribute("disableUDC", new Boolean(true));
            request.setAttribute("disableDML", new Boolean(true));
        }
        else if (newMesgProp) {
            request.setAttribute("messageProp", new Boolean(true));
            request.setAttribute("disableDDL", new Boolean(true));
            request.setAttribute("disableUDC", new Boolean(true));
            request.setAttribute("disableDML", new Boolean(true));
        }

        request.setAttribute("ddl_changes", new Boolean(isDDLSelected));
        request.setAttribute("dml_changes", new Boolean(isDMLSelected));

        request.setAttribute("ToShow", Boolean.valueOf("true") );

        return CREATE_RULE_PAGE;
    }

    /**
     * Applies an edited condition and transformation to the rule named by rule_name. A blank
     * condition is rejected with NO_RULE_CONDITION, and the edit page is drawn again. When the
     * condition and the transformation both equal their submitted old values, nothing is written.
     * Otherwise editRule runs, and on a result of 1 the transformation is either added, after
     * isValidFunction accepts it, or removed when the field is blank.
     */
    public String onOkEditRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String ruleName      = request.getParameter("rule_name");
        String condition     = request.getParameter("condition");
        String transFunction = request.getParameter("trans");	 
	String condition_old = request.getParameter("condition_old");
        String transFunction_old = request.getParameter("trans_old");	
        int result           = -1;

        if ((condition != null) && !condition.equals("")) {
            // Compares against condition_old and trans_old, submitted with the form, so an
            // unchanged form returns straight to the rule set page without touching the database.
            if (condition.equals(condition_old) && transFunction.equals(transFunction_old))
                return RULE_SET_PAGE;
          
            try {
                result = handler.editRule(getEMConnection(pageInfo), ruleName, condition);
         
                if (result == 1) {
                    if ((transFunction != null) && !transFunction.equals("")) {
                        // When the function is rejected, editRule has already run. The condition
                        // and function are returned as RULE_CONDITION and TRANS_FUNC so that the
                        // edit page can be drawn again with the user's input.
                        if (!handler.isValidFunction(transFunction, getEMConnection(pageInfo))) {
                            Hashtable errors = new Hashtable();
                            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
                            setErrorMessage( request, rb.getString("INVALID_FUNC"), "error", rb.getString("ASSC_TRANS"), errors );
                            
                            request.setAttribute("RULE_CONDITION", condition);
                            request.setAttribute("TRANS_FUNC", transFunction); 

                            return request.getParameter("pageName");
                        }

                        result = handler.addTransformation(getEMConnection(pageInfo), transFunction, ruleName);
                    }
                    else
                        result = handler.removeTransformation(getEMConnection(pageInfo), ruleName);
                }

                // The table is refreshed when editRule itself returned 0, or when it returned 1
                // and the add or remove transformation step then returned 0.
                if (result == 0) {
                    Vector rules = handler.getRulesInRuleSet(streamType, streamName, ruleSetType, getEMConnection(pageInfo));
                    RuleSet bean = (RuleSet) getBean(pageInfo);

                    if ( bean != null )
                    {
                        RuleSetUIDataSource uiDS = (RuleSetUIDataSource) bean.getRuleSetDataSource();
                        RuleSetDataSource ds     = (RuleSetDataSource) uiDS.getTwoDDataSource();
                        // Element 2 of the getRulesInRuleSet vector holds the table rows; elements
                        // 0 and 1 are the rule set name and owner that onViewRuleSet reads.
                        ds.populateData((Vector) rules.elementAt(2));
                    }
                }

                // Reached whenever no SQLException was thrown, whatever result holds.
                // MessageFormat inserts the quoted rule name as argument 0 of RULE_EDIT_SUC.
                ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
                MessageFormat msgFmt = new MessageFormat(rb.getString("RULE_EDIT_SUC"));
                Object [] args = { ruleName };
                String msg = msgFmt.format(args);

                request.setAttribute("SUCC", msg);
                request.setAttribute("display", "true");
              
                return RULE_SET_PAGE;
            }
            catch (SQLException ex) 
            {
                if (s_log.isDebugEnabled()) 
                    s_log.debug("RulesController => createUserRule : " + ex.toString()); 
            
                ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
                request.setAttribute("ERR", ex.toString());
                request.setAttribute("displayError", "true");
            }

            return request.getParameter("pageName");
        }

        Hashtable errors = new Hashtable();
        ResourceBundle rb =  NLSUtil.getBundle(RulesMsg.class.getName(), request);
        setErrorMessage( request, rb.getString("NO_RULE_CONDITION"), "error", rb.getString("RULE_CONDITION"), errors );

        return request.getParameter("pageName");
    }    

    /**
     * Creates a rule from a free-form condition and chains later steps on a result of 0. First the
     * new rule is added to the current rule set, if ruleSetName is known. Next a transformation is
     * attached, if one was given. Last the table is refreshed. Each step runs only when the one
     * before returned 0; for example, createUserRule returning 0 and addRule returning 1 skips
     * both the transformation and the refresh.
     */
    public String onOkUserRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String ruleName      = request.getParameter("rule_name");
        String condition     = request.getParameter("condition");
        String transFunction = request.getParameter("trans");	 
        int result           = -1;

        try {
            result = handler.createUserRule(getEMConnection(pageInfo), ruleName, condition);

            if ((result == 0) && (ruleSetName != null) && !ruleSetName.equals("")) {
                result = handler.addRule(getEMConnection(pageInfo), ruleSetOwner, ruleSetName, ruleName);
            }

            if ((result == 0) && (transFunction != null) && !transFunction.equals(""))
                    result = handler.addTransformation(getEMConnection(pageInfo), transFunction, ruleName);

            if (result == 0) {
                Vector rules = handler.getRulesInRuleSet(streamType, streamName, ruleSetType, getEMConnection(pageInfo));
                RuleSet bean = (RuleSet) getBean(pageInfo);

                if ( bean != null )
                {
                    RuleSetUIDataSource uiDS = (RuleSetUIDataSource) bean.getRuleSetDataSource();
                    RuleSetDataSource ds     = (RuleSetDataSource) uiDS.getTwoDDataSource();
                    ds.populateData((Vector) rules.elementAt(2));
                }
            }

            ResourceBundle rb =NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute("SUCC", rb.getString("RULE_SUC"));
            request.setAttribute("display", "true");
        
            return RULE_SET_PAGE;
        }
        catch (SQLException ex) 
        {
            if (s_log.isDebugEnabled()) 
                s_log.debug("RulesController => createUserRule : " + ex.toString()); 
            
            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute("ERR", ex.toString());
            request.setAttribute("displayError", "true");
        }

        return request.getParameter("pageName");
    }    

    /**
     * Sets the type attribute for the clicked choice, together with the disable flags that belong
     * to it, in the same way as onHide and onShow. Subset disables DDL and UDC, and message and
     * message-propagation also disable DML. No fields are changed here, so the checkbox fields
     * keep their earlier values.
     */
    public String handleClick(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String event = request.getParameter("event");

        if (event.equals(SUBSET_CLICKED)) {
            request.setAttribute("disableDDL", new Boolean(true));
            request.setAttribute("disableUDC", new Boolean(true));
            request.setAttribute("subset", new Boolean(true));
        }
        else if (event.equals(MESSAGE_CLICKED)) {
            request.setAttribute("disableDDL", new Boolean(true));
            request.setAttribute("disableUDC", new Boolean(true));
            request.setAttribute("disableDML", new Boolean(true));
            request.setAttribute("message", new Boolean(true));
        }
        else if (event.equals(MESSAGE_P_CLICKED)) {
            request.setAttribute("disableDDL", new Boolean(true));
            request.setAttribute("disableUDC", new Boolean(true));
            request.setAttribute("disableDML", new Boolean(true));
            request.setAttribute("messageProp", new Boolean(true));
        }
        else if (event.equals(GLOBAL_CLICKED))
            request.setAttribute("global", new Boolean(true) );
        else if (event.equals(SCHEMA_CLICKED)) 
            request.setAttribute("schema", new Boolean(true));
        else if (event.equals(TABLE_CLICKED))
            request.setAttribute("table", new Boolean(true));

        return CREATE_RULE_PAGE;
    }

    /**
     * Routes the create page's OK by the localized rule_type label. A global rule is created at
     * once. Schema, table, subset, message and message-propagation rules move to a second page
     * first, to pick objects or enter details. An unmatched label returns to the rule set page.
     */
    public String onOkCreateRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String rule_type = request.getParameter("rule_type");
        ResourceBundle rb =  NLSUtil.getBundle(RulesMsg.class.getName(), request);
        
        if (rule_type.equals(rb.getString("GLOBAL_RULE")))
            return createGlobalRule(pageInfo);
        else if (rule_type.equals(rb.getString("SCHEMA_RULE")))
            return createSchemaRule(pageInfo);
        else if (rule_type.equals(rb.getString("TABLE_RULE")))
            return createTableRule(pageInfo);
        else if (rule_type.equals(rb.getString("SUBSET_RULE")))
            return createSubsetRule(pageInfo);
        else if (rule_type.equals(rb.getString("MESG_RULE")))
            return createMesgRule(pageInfo);
	else if (rule_type.equals(rb.getString("MESG_PROP_RULE")))
	    return createMesgPropRule(pageInfo);
	else
	    return RULE_SET_PAGE;
    }

    /**
     * The page starts with whatever rows the cached RuleList holds; onSearchRules fills it.
     */
    public String onAddRule(PageInfo pageInfo) {
        return ADD_RULE_PAGE;
    }

    /**
     * Stores the DDL, DML and UDC inputs of the create page in the session, so onOkSchemaRule can
     * read them when the schema page is submitted. Under the servlet API, setAttribute with a null
     * value removes the attribute, so an unticked box leaves nothing behind, and onOkSchemaRule
     * reads that as false.
     */
    public String createSchemaRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session =  request.getSession();
        String ddlChanges      = request.getParameter("ddl_changes");
        String dmlChanges      = request.getParameter("dml_changes");
        String userCond        = request.getParameter("udc");

        session.setAttribute("dml_changes", dmlChanges);
        session.setAttribute("ddl_changes", ddlChanges);
        session.setAttribute("udc", userCond);

        return SCHEMA_RULE_PAGE;   
    }

    /**
     * Stores the same session values as createSchemaRule before showing the subset page.
     * onOkSubsetRule builds its request from the subset list and its conditions alone.
     */
    public String createSubsetRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session =  request.getSession();
        String ddlChanges      = request.getParameter("ddl_changes");
        String dmlChanges      = request.getParameter("dml_changes");
        String userCond        = request.getParameter("udc");

        session.setAttribute("dml_changes", dmlChanges);
        session.setAttribute("ddl_changes", ddlChanges);
        session.setAttribute("udc", userCond);

        return SUBSET_RULE_PAGE;   
    }

    /**
     * Stores the checkbox and UDC inputs for onOkTableRule, which reads them and then removes them
     * after a successful create.
     */
    public String createTableRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session =  request.getSession();
        String ddlChanges      = request.getParameter("ddl_changes");
        String dmlChanges      = request.getParameter("dml_changes");
        String userCond        = request.getParameter("udc");

        session.setAttribute("dml_changes", dmlChanges);
        session.setAttribute("ddl_changes", ddlChanges);
        session.setAttribute("udc", userCond);

        return TABLE_RULE_PAGE;   
    }

    /**
     * Stores the checkbox and UDC inputs in the session, as the other two-step kinds do. The
     * message rule page then collects a message type and a condition, which onOkMesgRule
     * validates.
     */
    public String createMesgRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session =  request.getSession();
        String ddlChanges      = request.getParameter("ddl_changes");
        String dmlChanges      = request.getParameter("dml_changes");
        String userCond        = request.getParameter("udc");

        session.setAttribute("dml_changes", dmlChanges);
        session.setAttribute("ddl_changes", ddlChanges);
        session.setAttribute("udc", userCond);

        return MESG_RULE_PAGE;
    }
   
    /**
     * Goes straight to the message propagation page without storing any inputs. onOkMesgPropRule
     * reads only message_type and rule_cond from its own form.
     */
    public String createMesgPropRule(PageInfo pageInfo) {
        return MESG_PROP_RULE_PAGE;   
    }  

    /**
     * Adds the rules ticked on the add-rule page to the current rule set. The selected indices
     * from the rulesList data set are recorded in the cached RuleList, and every row is then
     * scanned. Each ticked row becomes a quoted name built from column 1 (owner) and column 0
     * (name); for example, SCOTT and R1 give "SCOTT"."R1". All the names go to addRule in a single
     * call.
     */
    public String onOkAddRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        ServletRequestDataSet dset = new ServletRequestDataSet(request, "rulesList");
        int[] selectedIndices      = MultipleSelectionBean.getSelectedIndices(dset);
       
        RuleList listBean = getRuleList(pageInfo);
        // The loop below asks the list for each row's flag after setSelected has recorded the
        // submitted selection. It covers every row of the list, not only the page shown.
        listBean.setSelected(selectedIndices);

        Vector selRules = new Vector();
        String owner = null;
        String name  = null;
        int rows = listBean.getRowCount();

        for (int i = 0; i < rows; i++) {
             Boolean isSelected = (Boolean) listBean.getSelected(i);
             
             if (isSelected.booleanValue()) {
                 owner = (String) listBean.getDataAt(i, 1);
		 name  = (String) listBean.getDataAt(i, 0);
                 selRules.add("\""+owner+"\""+"."+"\""+name+"\"");
             }

        }
       
        
        int result = -1;

        if (handler == null)
            handler = RulesCommandHandler.getInstance();

        try {
            // This overload of addRule counts as successful when it returns 1. Only then is the
            // table refreshed and the list's rows removed.
            result = handler.addRule(getEMConnection(pageInfo), ruleSetOwner, ruleSetName, selRules);

            if ( result == 1 ) {
                Vector rules = handler.getRulesInRuleSet(streamType, streamName, ruleSetType, getEMConnection(pageInfo));
                RuleSet bean = (RuleSet) getBean(pageInfo);

                if ( bean != null ) {
                    RuleSetUIDataSource uiDS = (RuleSetUIDataSource) bean.getRuleSetDataSource();
                    RuleSetDataSource ds     = (RuleSetDataSource) uiDS.getTwoDDataSource();
                    ds.populateData((Vector) rules.elementAt(2));
                    listBean.removeAllRows();
                }
            }

            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute("SUCC", rb.getString("ADD_RULE_SUC"));
            request.setAttribute("display", "true");
            // resetAll runs on every path that reaches this point without an exception, including
            // results other than 1.
            listBean.resetAll();
            return RULE_SET_PAGE;
        }
        catch(Exception ex)
        {
            // Catches every exception, not just SQLException, and reports it through
            // setErrorMessage under the localized ERROR label. The user stays on the submitted
            // page.
            if (s_log.isDebugEnabled()) 
               s_log.debug("RulesController => addRule : "+ex.toString());

            Hashtable errors = new Hashtable();
            ResourceBundle rb = ResourceBundle.getBundle(RulesMsg.class.getName(), NLSUtil.getClientLocale(request));
            errors.put(rb.getString("ERROR"), ex.toString());
            setErrorMessage(request,"", "error", rb.getString("ERROR"), errors);
        }

       return request.getParameter("pageName"); 
    }


    /**
     * Checks that both the message type and the rule condition are filled in. Each missing field
     * adds an entry keyed by its form field name, so setErrorMessage can mark that field, and the
     * entered values are echoed back as msgType and ruleStr. Valid input goes to createMessageRule
     * for the current stream and rule set type, and a result of 0 refreshes the table.
     */
    public String onOkMesgRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        
        String msgType  = request.getParameter("message_type");
        String ruleStr  = request.getParameter("rule_cond");

        boolean isError = false;
        Hashtable errors = new Hashtable();
        ResourceBundle rb = ResourceBundle.getBundle(RulesMsg.class.getName(), NLSUtil.getClientLocale(request));
       
        if ((msgType == null) || msgType.equals("")) {
            errors.put("message_type", rb.getString("MISSING_MESG_TYPE"));
            isError = true;
        }    

        if ((ruleStr == null) || ruleStr.equals("")) {
            errors.put("rule_cond", rb.getString("MISSING_RULE_COND"));
            isError = true;
        }
        
        if (isError) {
            setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
            request.setAttribute("msgType", msgType);
            request.setAttribute("ruleStr", ruleStr);
            
            return request.getParameter("pageName");
        }

        int result = -1;
        if (handler == null)
            handler = RulesCommandHandler.getInstance();
        
        try {
            // Uses streamName and ruleSetType from the fields, so the rule always lands in the
            // rule set opened by onViewRuleSet.
            result = handler.createMessageRule(getEMConnection(pageInfo),
                                               streamName, ruleSetType,
                                               msgType, ruleStr);

            if (result == 0) {
                Vector rules = handler.getRulesInRuleSet(streamType, streamName, ruleSetType, getEMConnection(pageInfo));
                RuleSet bean = (RuleSet) getBean(pageInfo);
                
                if ( bean != null )
                {
                    RuleSetUIDataSource uiDS = (RuleSetUIDataSource) bean.getRuleSetDataSource();
                    RuleSetDataSource ds     = (RuleSetDataSource) uiDS.getTwoDDataSource();
                    ds.populateData((Vector) rules.elementAt(2));
                }
            }
            
            request.setAttribute("SUCC", rb.getString("MESG_RULE_SUC"));
            request.setAttribute("display", "true");
            
            return RULE_SET_PAGE;
        }
        catch (Exception ex) 
        {
            if (s_log.isDebugEnabled()) 
                s_log.debug("RulesController => createMessageRule : "+ex.toString());
            
            errors.put(rb.getString("ERROR"), ex.toString());
            setErrorMessage(request,"", "error", rb.getString("ERROR"), errors);
        }

        return request.getParameter("pageName");
    }    

    /**
     * Follows the same validation and flow as onOkMesgRule but calls createMessagePropagationRule
     * and reports MESG_PROP_RULE_SUC. The two methods have to change together.
     */
    public String onOkMesgPropRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        
        String msgType  = request.getParameter("message_type");
        String ruleStr  = request.getParameter("rule_cond");

        boolean isError = false;
        Hashtable errors = new Hashtable();
        ResourceBundle rb = ResourceBundle.getBundle(RulesMsg.class.getName(), NLSUtil.getClientLocale(request));
       
        if ((msgType == null) || msgType.equals("")) {
            errors.put("message_type", rb.getString("MISSING_MESG_TYPE"));
            isError = true;
        }    

        if ((ruleStr == null) || ruleStr.equals("")) {
            errors.put("rule_cond", rb.getString("MISSING_RULE_COND"));
            isError = true;
        }
        
        if (isError) {
            setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
            request.setAttribute("msgType", msgType);
            request.setAttribute("ruleStr", ruleStr);
            
            return request.getParameter("pageName");
        }

        int result = -1;
        if (handler == null)
            handler = RulesCommandHandler.getInstance();
        
        try {
            result = handler.createMessagePropagationRule(getEMConnection(pageInfo),
                                                          streamName, ruleSetType,
                                                          msgType, ruleStr);

            if (result == 0) {
                Vector rules = handler.getRulesInRuleSet(streamType, streamName, ruleSetType, getEMConnection(pageInfo));
                RuleSet bean = (RuleSet) getBean(pageInfo);
                
                if ( bean != null )
                {
                    RuleSetUIDataSource uiDS = (RuleSetUIDataSource) bean.getRuleSetDataSource();
                    RuleSetDataSource ds     = (RuleSetDataSource) uiDS.getTwoDDataSource();
                    ds.populateData((Vector) rules.elementAt(2));
                }
            }
            
            request.setAttribute("SUCC", rb.getString("MESG_PROP_RULE_SUC"));
            request.setAttribute("display", "true");
            
            return RULE_SET_PAGE;
        }
        catch (Exception ex) 
        {
            if (s_log.isDebugEnabled()) 
                s_log.debug("RulesController => createMessagePropagationRule : "+ex.toString());
            
            errors.put(rb.getString("ERROR"), ex.toString());
            setErrorMessage(request,"", "error", rb.getString("ERROR"), errors);
        }

        return request.getParameter("pageName");
    }

 
    /**
     * Builds one pair for each ticked table: element 0 is OWNER.NAME from columns 0 and 1, and
     * element 1 is the subset condition. The condition comes from the form field when the row is
     * on the page shown. Otherwise it comes from column 2 of the cached list, where onSubmitForm
     * keeps conditions typed on other pages.
     */
    public String onOkSubsetRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        ServletRequestDataSet dset = new ServletRequestDataSet(request, "subsetList");

        int[] selIndices           = MultipleSelectionBean.getSelectedIndices(dset);
        
        SubsetList listBean        = getSubsetList(pageInfo);
        listBean.setSelected(selIndices);

        Vector selTables = new Vector();
        String owner     = null;
        String name      = null; 
        String tabName   = null;
        String condition = null;
        boolean hasError = false;

        int rows = listBean.getRowCount();

        for (int i = 0; i < rows; i++) {
             Boolean isSelected = (Boolean) listBean.getSelected(i);
             
             if (isSelected.booleanValue()) {
                 String[] subInfo = new String[2]; 

                 owner =  (String) listBean.getDataAt(i, 0);
                 name  =  (String) listBean.getDataAt(i, 1);
                 tabName = owner+"."+name;
                 // Form fields are numbered from 0 on each page, while i counts rows across the
                 // whole list, and getStartIndex() counts from 1. So with getStartIndex() 6, row 7
                 // reads subsetList:subsetCond:2. Rows on other pages have no such field and fall
                 // back to column 2.
                 condition = request.getParameter("subsetList:subsetCond:"+(i - (listBean.getStartIndex() - 1)));
                 if (condition == null)
                     condition = (String) listBean.getDataAt(i, 2);

                 subInfo[0] = tabName;
                 subInfo[1] = condition;

                 selTables.add(subInfo);
             }
        }

        int result = -1;

        try {
            // Receives the list of {table, condition} pairs together with the stream name and
            // type. A result of 0 triggers the table refresh.
            result = handler.createSubsetRule(getEMConnection(pageInfo), streamName, streamType, selTables);

            if (result == 0) {
                Vector rules = handler.getRulesInRuleSet(streamType, streamName, ruleSetType, getEMConnection(pageInfo));
                RuleSet bean = (RuleSet) getBean(pageInfo);
                
                if ( bean != null )
                {
                    RuleSetUIDataSource uiDS = (RuleSetUIDataSource) bean.getRuleSetDataSource();
                    RuleSetDataSource ds     = (RuleSetDataSource) uiDS.getTwoDDataSource();
                    ds.populateData((Vector) rules.elementAt(2));
                }
            }

            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute("SUCC", rb.getString("SUBSET_RULE_SUC"));
            request.setAttribute("display", "true");
            // clearAll runs only on success. After a failure the list keeps its selection and
            // conditions for another try, and hasError returns the user to the submitted page.
            listBean.clearAll();
        }
        catch (SQLException ex) 
        {
            if (s_log.isDebugEnabled()) 
                s_log.debug("RulesController => createSubsetRule : " + ex.toString()); 
            
            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute("ERR", ex.toString());
            request.setAttribute("displayError", "true");
            hasError = true;
        }

        if (hasError)
            return request.getParameter("pageName");
       
        return RULE_SET_PAGE;
    }     

    /**
     * Collects OWNER.NAME, unquoted, from columns 0 and 1 of each ticked table. It then creates
     * table rules with the DML, DDL and UDC choices that createTableRule stored in the session.
     * The session values and the list are cleared only after success. Every outcome returns to the
     * rule set page, where ERR shows any failure.
     */
    public String onOkTableRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session =  request.getSession();

        ServletRequestDataSet dset = new ServletRequestDataSet(request, "tablesList");
        int[] selectedIndices      = MultipleSelectionBean.getSelectedIndices(dset);
       
        TableList listBean = getTableList(pageInfo);
        listBean.setSelected(selectedIndices);

        Vector selectedTables = new Vector();
        String owner = null;
        String name = null;
        int rows = listBean.getRowCount();

        for (int i = 0; i < rows; i++) {
             Boolean isSelected = (Boolean) listBean.getSelected(i);
             
             if (isSelected.booleanValue()) {
                 owner = (String) listBean.getDataAt(i, 0);
                 name  = (String) listBean.getDataAt(i, 1);

                 selectedTables.add(owner+"."+name);
             }
        }
       
        // Only the presence of each session attribute sets the flags below, not its text. An
        // unticked box was stored as null and therefore left no attribute.
        String ddlChanges = (String) session.getAttribute("ddl_changes");
        
        String dmlChanges = (String) session.getAttribute("dml_changes");
        
        String userCond =  (String) session.getAttribute("udc");
      
        boolean isDDL = false;
        boolean isDML = false;

        if (dmlChanges != null)
            isDML = true;
            
        if (ddlChanges != null)
            isDDL = true;
            
        int result = -1;

        try {
            result = handler.createTableRule(getEMConnection(pageInfo), 
                                             isDML, isDDL, streamName,
                                             streamType, ruleSetType,
                                             userCond, selectedTables);

            if (result == 0) {
                Vector rules = handler.getRulesInRuleSet(streamType, streamName, ruleSetType, getEMConnection(pageInfo));
                RuleSet bean = (RuleSet) getBean(pageInfo);
                
                if ( bean != null )
                {
                    RuleSetUIDataSource uiDS = (RuleSetUIDataSource) bean.getRuleSetDataSource();
                    RuleSetDataSource ds     = (RuleSetDataSource) uiDS.getTwoDDataSource();
                    ds.populateData((Vector) rules.elementAt(2));
                }
            }


            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute("SUCC", rb.getString("TABLE_RULE_SUC"));
            request.setAttribute("display", "true");

            session.removeAttribute("ddl_changes");
            session.removeAttribute("dml_changes");
            session.removeAttribute("udc");
            listBean.clearAll();
        }
        catch ( SQLException ex ) 
        {
            if (s_log.isDebugEnabled()) 
                s_log.debug("RulesController => createSubsetRule : " + ex.toString()); 
        
            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute("ERR", ex.toString());
            request.setAttribute("displayError", "true");
        }

        return RULE_SET_PAGE;
    }     
    
    /**
     * Creates schema rules for the schema names ticked in column 0 of the cached SchemaList, using
     * the session choices that createSchemaRule stored. resetAll on the list is called before the
     * database call, on every path. The session values are removed only after success.
     */
    public String onOkSchemaRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        HttpSession session =  request.getSession();

        ServletRequestDataSet dset = new ServletRequestDataSet(request, "schemasList");
        int[] selIndices           = MultipleSelectionBean.getSelectedIndices(dset);
       
        SchemaList listBean = getSchemaList(pageInfo);
        listBean.setSelected(selIndices);

        int rows = listBean.getRowCount();
        Vector data = new Vector();
        for (int i = 0; i < rows; i++) {
             Boolean isSelected = (Boolean) listBean.getSelected(i);
             
             if (isSelected.booleanValue()) {
                 data.addElement((String) listBean.getDataAt(i, 0));
             } 
        }

        listBean.resetAll();

        String ddlChanges = (String) session.getAttribute("ddl_changes");
        
        String dmlChanges = (String) session.getAttribute("dml_changes");
        
        String userCond =  (String) session.getAttribute("udc");
      
        boolean isDDL = false;
        boolean isDML = false;

        if (dmlChanges != null)
            isDML = true;
            
        if (ddlChanges != null)
            isDDL = true;
            
        int result = -1;

        try {
            result = handler.createSchemaRule(getEMConnection(pageInfo), 
                                                         isDML, isDDL, streamName,
                                                         streamType, ruleSetType,
                                                         userCond, data);

            if (result == 0) {
                Vector rules = handler.getRulesInRuleSet(streamType, streamName, ruleSetType, getEMConnection(pageInfo));
                RuleSet bean = (RuleSet) getBean(pageInfo);
                
                if ( bean != null )
                {
                    RuleSetUIDataSource uiDS = (RuleSetUIDataSource) bean.getRuleSetDataSource();
                    RuleSetDataSource ds     = (RuleSetDataSource) uiDS.getTwoDDataSource();
                    ds.populateData((Vector) rules.elementAt(2));
                }
            }

            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute("SUCC", rb.getString("SCHEMA_RULE_SUC"));
            request.setAttribute("display", "true");
            session.removeAttribute("ddl_changes");
            session.removeAttribute("dml_changes");
            session.removeAttribute("udc");
        }
        catch ( SQLException ex ) 
        {
            if (s_log.isDebugEnabled()) 
                s_log.debug("RulesController => createSchemaRule : " + ex.toString()); 
            
            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute("ERR", ex.toString());
            request.setAttribute("displayError", "true");
        }

        return RULE_SET_PAGE;
    }     
    
    /**
     * Global rules need no object selection, so the checkbox and UDC values are read straight from
     * this request instead of the session. The rule is created for the current stream and rule set
     * type, and the rule set page is returned whether the call succeeds or fails.
     */
    public String createGlobalRule(PageInfo pageInfo){ 
        if (handler == null)
            handler = RulesCommandHandler.getInstance();
        
        HttpServletRequest request = pageInfo.getServletRequest();

        String ddlChanges = request.getParameter("ddl_changes");
        String dmlChanges = request.getParameter("dml_changes");
        String userCond =  request.getParameter("udc");
        boolean isDDL = false;
        boolean isDML = false;

        if (dmlChanges != null)
            isDML = true;
            
        if (ddlChanges != null)
            isDDL = true;
            
        int result = -1;

        try {
            result = handler.createGlobalRule(getEMConnection(pageInfo), 
                                              isDML, isDDL, streamName,
                                              streamType, ruleSetType,
                                              userCond);

            if (result == 0) {
                Vector rules = handler.getRulesInRuleSet(streamType, streamName, ruleSetType, getEMConnection(pageInfo));
                RuleSet bean = (RuleSet) getBean(pageInfo);
                
                if ( bean != null )
                {
                    RuleSetUIDataSource uiDS = (RuleSetUIDataSource) bean.getRuleSetDataSource();
                    RuleSetDataSource ds     = (RuleSetDataSource) uiDS.getTwoDDataSource();
                    ds.populateData((Vector) rules.elementAt(2));
                }
            }

            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute("SUCC", rb.getString("GLOBAL_RULE_SUC"));
            request.setAttribute("display", "true");
        }
        catch ( SQLException ex ) 
        {
            if (s_log.isDebugEnabled()) 
                s_log.debug("RulesController => createGlobalRule : " + ex.toString()); 
            
            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute("ERR", ex.toString());
            request.setAttribute("displayError", "true");
        }

        return RULE_SET_PAGE;
    }     

    /**
     * Nothing was stored for the create page itself, so cancelling needs no cleanup.
     */
    public String onCancelCreateRule(PageInfo pageInfo) {
        return RULE_SET_PAGE;
    }

    /**
     * Drops this user's cached add-rule list, so the next add page starts with a new, empty
     * RuleList. getRuleList creates a list when none is cached and never returns null, so the
     * removal always runs.
     */
    public String onCancelAddRule(PageInfo pageInfo) {
        RuleList list = getRuleList(pageInfo);

        if ( list != null )
            super.removeCachedObject(pageInfo, RULE_LIST_BEAN+getDBUsername(pageInfo));
        
        return RULE_SET_PAGE;
    }

    /**
     * Cancelling a second-step page returns to the create page with its rule type chosen again
     * through the matching attribute. The session values stored by createSchemaRule are not
     * removed here.
     */
    public String onCancelSchemaRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        request.setAttribute("schema", new Boolean(true));
        return CREATE_RULE_PAGE;
    }   
    
    /**
     * The table list is emptied with clearAll but stays in the cache.
     */
    public String onCancelTableRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        request.setAttribute("table", new Boolean(true));
        TableList listBean = getTableList(pageInfo);
        listBean.clearAll();
        return CREATE_RULE_PAGE;
    }   

    /**
     * The subset list is removed from the cache instead of cleared, so any typed conditions are
     * lost and getSubsetList builds a fresh list on next use.
     */
    public String onCancelSubsetRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        request.setAttribute("subset", new Boolean(true));
        super.removeCachedObject(pageInfo, SUBSET_LIST_BEAN+getDBUsername(pageInfo));
        return CREATE_RULE_PAGE;
    }   
 
    public String onCancelMesgRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        request.setAttribute("message", new Boolean(true));
        return CREATE_RULE_PAGE;
    }   

    public String onCancelMesgPropRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        request.setAttribute("messageProp", new Boolean(true));
        return CREATE_RULE_PAGE;
    }
   
    public String onCreateRule(PageInfo pageInfo) {
        return CREATE_RULE_PAGE;
    }

    public String onCancelRemoveRule(PageInfo pageInfo) {
        return RULE_SET_PAGE;
    }

    /**
     * Removes the rule that onRemoveRule picked from the current rule set; the rule itself is not
     * dropped. Any return other than -1 refreshes the table. A SQLException is reported under the
     * StreamsMsg ERROR label, and the rule set page is shown in every case.
     */
    public String onOkRemoveRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        Vector rules = new Vector();
        
        if (handler == null)
            handler = RulesCommandHandler.getInstance();
        
        try
        {
            int retValue = -1; 
            // ruleSetOwner and ruleSetName are joined without quotes, while ruleName already
            // carries the quotes that getSelectedRule added.
            retValue = handler.removeRule(getEMConnection(pageInfo), ruleSetOwner+"."+ruleSetName, ruleName);
            
            if (retValue != -1)
            {
                rules = handler.getRulesInRuleSet(streamType, streamName, ruleSetType, getEMConnection(pageInfo));
                RuleSet bean = (RuleSet) getBean(pageInfo);
                
                if ( bean != null )
                {
                    RuleSetUIDataSource uiDS = (RuleSetUIDataSource) bean.getRuleSetDataSource();
                    RuleSetDataSource ds     = (RuleSetDataSource) uiDS.getTwoDDataSource();
                    ds.populateData((Vector) rules.elementAt(2));
                }
            }
            
            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            // REMOVE_SUC_MSG receives the quoted rule name as argument 0.
            MessageFormat msgFmt = new MessageFormat(rb.getString("REMOVE_SUC_MSG"));
            Object [] args = { ruleName };
            String msg = msgFmt.format(args);
            
            request.setAttribute("SUCC", msg);
            request.setAttribute("display", "true");
        }
        catch ( SQLException ex )
        {
            if (s_log.isDebugEnabled()) 
                s_log.debug("Error removing rule from the rule set => "+ex.toString());
            
            Hashtable errors = new Hashtable();
            ResourceBundle rb = ResourceBundle.getBundle(StreamsMsg.class.getName(), NLSUtil.getClientLocale(request));
            errors.put(rb.getString("ERROR"), ex.toString());
            setErrorMessage(request,"", "error", rb.getString("ERROR"), errors);
        }
        
        return RULE_SET_PAGE;
    }

    /**
     * Deletes the picked rule itself rather than only removing it from the set. The refresh,
     * success message and error reporting follow the same pattern as onOkRemoveRule.
     */
    public String onOkDeleteRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        Vector rules = new Vector();
        
        if (handler == null)
            handler = RulesCommandHandler.getInstance();
        
        try
        {
            int retValue = -1; 
            
            // Both branches make the same deleteRule call. ruleSetType must be non-null here, and
            // any other value makes no call, leaving retValue at -1 so the refresh is skipped.
            if (ruleSetType.equalsIgnoreCase("positive")) {
                retValue = handler.deleteRule(getEMConnection(pageInfo), ruleName);
            }
            else if (ruleSetType.equalsIgnoreCase("negative")) {
                retValue = handler.deleteRule(getEMConnection(pageInfo), ruleName);
            }

            if (retValue != -1)
            {
                rules = handler.getRulesInRuleSet(streamType, streamName, ruleSetType, getEMConnection(pageInfo));
                RuleSet bean = (RuleSet) getBean(pageInfo);
                
                if ( bean != null )
                {
                    RuleSetUIDataSource uiDS = (RuleSetUIDataSource) bean.getRuleSetDataSource();
                    RuleSetDataSource ds     = (RuleSetDataSource) uiDS.getTwoDDataSource();
                    ds.populateData((Vector) rules.elementAt(2));
                }
            }
            
            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            MessageFormat msgFmt = new MessageFormat(rb.getString("DELETE_SUC_MSG"));
            Object [] args = { ruleName };
            String msg = msgFmt.format(args);
            
            request.setAttribute("SUCC", msg);
            request.setAttribute("display", "true");
        }
        catch ( SQLException ex )
        {
            if (s_log.isDebugEnabled()) 
                s_log.debug("Error removing rule from the rule set => "+ex.toString());
            
            Hashtable errors = new Hashtable();
            ResourceBundle rb = ResourceBundle.getBundle(StreamsMsg.class.getName(), NLSUtil.getClientLocale(request));
            errors.put(rb.getString("ERROR"), ex.toString());
            setErrorMessage(request,"", "error", rb.getString("ERROR"), errors);
        }
        
        return RULE_SET_PAGE;
    }
         
    /**
     * Turns the selected table row into ruleName. getSelectedIndex gives a position within the
     * page shown, so the index of the first visible row is added. For example, with rows from 10
     * onward shown and the third one selected (index 2), row 12 is read. Column 4 supplies the
     * owner and column 0 the name. If the bean is missing, ruleName keeps its earlier value.
     */
    public void getSelectedRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        int index = -1;
        index = getSelectedIndex(pageInfo, "ruleSetDataSource");

        if (s_log.isDebugEnabled()) {
            s_log.debug( "##### Selected Index is : "+index );
        }
        
        RuleSet bean = (RuleSet) getBean(pageInfo);
        
        if ( bean != null )
        {
            RuleSetUIDataSource uiDS = (RuleSetUIDataSource) bean.getRuleSetDataSource();
            int actualIndex = uiDS.getIndexOfFirstVisibleRow() + index;
            RuleSetDataSource ds     = (RuleSetDataSource) uiDS.getTwoDDataSource();
            ruleName = "\""+(String) ds.getDataAt(actualIndex, 4)+"\"" + "." + "\""+(String) ds.getDataAt(actualIndex, 0)+"\"";
        }
    }         

    /**
     * Loads the selected rule's condition and transformation function for the edit page.
     * editRuleInfo returns the function in element 0 and the condition in element 1. A function of
     * N/A leaves TRANS_FUNC unset. The edit page is returned even after an error, with ERR set.
     */
    public String onEditRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();

        getSelectedRule(pageInfo);
        
        if (handler == null)
            handler = RulesCommandHandler.getInstance();

        try {
            // ruleName has the form "OWNER"."NAME"; split it and strip the quotes
            String[] data = new String[2];
            // For ruleName "SCOTT"."R1", the first dot is at index 7. So substring(1,6) gives
            // SCOTT, and substring(9,11) skips the dot and both quotes to give R1.
            int index = ruleName.indexOf(".");
	    data[0] = ruleName.substring(1,index-1);
            data[1] = ruleName.substring(index+2,ruleName.length()-1);

            String[] ruleData = handler.editRuleInfo(getEMConnection(pageInfo), data[0], data[1]);

            String function  = ruleData[0];
	    String condition = ruleData[1];	

            request.setAttribute("RULE_CONDITION", condition);
            request.setAttribute("RULE_NAME", ruleName);
            if (!"N/A".equals(function)) {
                request.setAttribute("TRANS_FUNC", function);
	    }
        }
        catch ( SQLException ex ) 
        {
            if (s_log.isDebugEnabled()) 
                s_log.debug("RulesController : Exception getting schemas names " + ex.toString()); 
            
            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute("ERR", ex.toString());
            request.setAttribute("displayError", "true");
        }

        return EDIT_RULE_PAGE;
    }
    
    /**
     * Prepares the delete confirmation page for the selected rule. It provides a title and message
     * in msgTable, a cancel URL back to the rule set view, and a delete URL whose event is
     * okDeleteRule. getDeleteMsg always returns a formatted string, so these attributes are always
     * set.
     */
    public String onDeleteRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        
        getSelectedRule(pageInfo);  
        
        String deleteMsg = getDeleteMsg(pageInfo);
        
        if ( deleteMsg != null )
        {
            Hashtable tab = new Hashtable();
            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            tab.put("titleText", rb.getString("CONFIRMATION"));
            tab.put("mainText", deleteMsg);
            request.setAttribute("msgTable", tab);
            String cancelURL = getCancelURL(pageInfo);
            String deleteURL = getDeleteURL(pageInfo);
            request.setAttribute("cancelURL", cancelURL);
            request.setAttribute("deleteURL", deleteURL);
            request.setAttribute("mainText", deleteMsg);
        }   
        
        return DELETE_CONF_PAGE;
    }         
    
    /**
     * Prepares the remove confirmation page like onDeleteRule does. The confirm URL carries
     * okRemoveRule instead, and the message also names the rule set.
     */
    public String onRemoveRule(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        
        getSelectedRule(pageInfo);  
        
        String removeMsg = getRemoveMsg(pageInfo);
        
        if ( removeMsg != null )
        {
            Hashtable tab = new Hashtable();
            ResourceBundle rb = NLSUtil.getBundle(RulesMsg.class.getName(), request);
            tab.put("titleText", rb.getString("CONFIRMATION"));
            tab.put("mainText", removeMsg);
            request.setAttribute("msgTable", tab);
            String cancelURL = getCancelURL(pageInfo);
            String removeURL = getRemoveURL(pageInfo);
            request.setAttribute("cancelURL", cancelURL);
            request.setAttribute("removeURL", removeURL);
            request.setAttribute("mainText", removeMsg);
        }   
        
        return REMOVE_CONF_PAGE;
    }   
    
    /**
     * Static wrapper, so that every URL helper below converts paths to context-relative URLs in
     * the same way.
     */
    public static String getServletContextPath(HttpServletRequest request, String path)
    {
        return ServletUtil.getServletContextPath(request, path);
    }
    
    /**
     * Builds the URL that reopens this rule set view. It uses the viewRuleSet event, stream_type,
     * stream_name and rule_type from the fields, and the target and type of the current request.
     * Those three stream parameters are exactly what onViewRuleSet needs to load the rules again.
     */
    public String getDefaultControllerPath(PageInfo pageInfo)
    {
        HttpServletRequest request      = pageInfo.getServletRequest();
        String targetName    = request.getParameter("target");
        String type          = request.getParameter("type");
        String url           = baseURL;
        Hashtable hash       = new Hashtable();
        
        hash.put("type", type);
        hash.put("target", targetName);
        hash.put("ctxType", "Databases");
        hash.put("event", "viewRuleSet");
        hash.put("rule_type", ruleSetType);
        hash.put("stream_type", streamType);
        hash.put("stream_name", streamName);
        
        return URLUtil.getURL(url, hash);
    }
    
    public String getDefaultControllerURL(PageInfo pageInfo)
    {
        return getServletContextPath(pageInfo.getServletRequest(), getDefaultControllerPath(pageInfo));
    }

    /**
     * Cancelling a confirmation simply reloads the rule set view through the default controller
     * URL.
     */
    public String getCancelURL(PageInfo pageInfo)
    {
        return getDefaultControllerURL(pageInfo);
    }

    /**
     * Carries the same parameters as the default view URL, but with event okDeleteRule, so
     * confirming reaches onOkDeleteRule with the stream context in the URL. The rule to delete
     * comes from the ruleName field, not from the URL.
     */
    public String getDeleteURL(PageInfo pageInfo)
    {
        String path = baseURL;
        Hashtable hash = new Hashtable();
        String targetName    = pageInfo.getServletRequest().getParameter("target");
        String type          = pageInfo.getServletRequest().getParameter("type");

        hash.put( "ctxType", "Databases");
        hash.put("type", type);
        hash.put("target", targetName);
        hash.put( "event", "okDeleteRule" );
        hash.put("rule_type", ruleSetType);
        hash.put("stream_type", streamType);
        hash.put("stream_name", streamName);
        
        return getServletContextPath(pageInfo.getServletRequest(), URLUtil.getURL(path, hash));
    }
    
    /**
     * Like getDeleteURL but with event okRemoveRule, which leads to onOkRemoveRule.
     */
    public String getRemoveURL(PageInfo pageInfo)
    {
        String path          = baseURL;
        String targetName    = pageInfo.getServletRequest().getParameter("target");
        String type          = pageInfo.getServletRequest().getParameter("type");
        Hashtable hash       = new Hashtable();
        
        hash.put( "ctxType", "Databases");
        hash.put("type", type);
        hash.put("target", targetName);
        hash.put( "event", "okRemoveRule" );
        hash.put("rule_type", ruleSetType);
        hash.put("stream_type", streamType);
        hash.put("stream_name", streamName);
        
        return getServletContextPath(pageInfo.getServletRequest(), URLUtil.getURL(path, hash));
    }
    
    /**
     * Formats RULE_DELETE_CONFIRMATION with the quoted rule name as argument 0.
     */
    public String getDeleteMsg(PageInfo pageInfo)
    {
        HttpServletRequest request   = pageInfo.getServletRequest();
        ResourceBundle     rb  = NLSUtil.getBundle(RulesMsg.class.getName(), request);

        MessageFormat msgFmt = new MessageFormat(rb.getString("RULE_DELETE_CONFIRMATION"));
        Object [] args = { ruleName };
        String msg = msgFmt.format(args);

        return msg;
    }    
    
    /**
     * Formats RULE_DROP_CONFIRMATION with the rule name as argument 0 and the rule set name as
     * argument 1. A null ruleSetName is printed by MessageFormat as the text null.
     */
    public String getRemoveMsg(PageInfo pageInfo)
    {
        HttpServletRequest request   = pageInfo.getServletRequest();
        ResourceBundle     rb  = NLSUtil.getBundle(RulesMsg.class.getName(), request);

        MessageFormat msgFmt = new MessageFormat(rb.getString("RULE_DROP_CONFIRMATION"));
        Object [] args = { ruleName, ruleSetName };
        String msg = msgFmt.format(args);

        return msg;
    }    

    /**
     * Entry point for the rules pages. It records the stream and rule set identity sent with the
     * request and loads the rules. The earlier rule set name and type are cleared and the table
     * emptied first. A request missing any of stream_type, stream_name or rule_type therefore
     * shows an empty table and leaves ruleSetType null. The previousPage parameter, when present,
     * is cached as sourcePage for the Streams breadcrumb.
     */
    public String onViewRuleSet(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String stype     = request.getParameter("stream_type");
        String sname     = request.getParameter("stream_name");
        String rtype     = request.getParameter("rule_type");	
        ctxType      = request.getParameter("ctxType");
        otype        = request.getParameter("type");
        otarget      = request.getParameter("target");
        String ppage = request.getParameter("previousPage");

        if (ppage != null)
            setCachedObject(pageInfo, "sourcePage", ppage);
       
        if (ruleSetName != null)
            ruleSetName = null;

        if (ruleSetType != null)
            ruleSetType = null;

        // getBean always returns a bean, creating one if needed, so it is used here without the
        // null check the other handlers make.
        RuleSet bean              = (RuleSet) getBean(pageInfo);
        RuleSetUIDataSource uiDS  = (RuleSetUIDataSource) bean.getRuleSetDataSource();
        RuleSetDataSource ds      = (RuleSetDataSource) uiDS.getTwoDDataSource();  
        ds.resetData();

        if ((stype != null) && (sname != null) && (rtype != null)) {
            ruleSetType = rtype;
            streamType = stype; 
            streamName = sname;

            if (handler == null)
               handler = RulesCommandHandler.getInstance();
            
            Vector rules = new Vector();
            
            if (handler != null) {
                try {
                    rules = handler.getRulesInRuleSet(stype, sname, rtype, getEMConnection(pageInfo));
                    
                    // The vector begins with the rule set name and owner. An empty result leaves
                    // ruleSetName null and ruleSetOwner unchanged.
                    if (!rules.isEmpty()) {
                        ruleSetName  = (String) rules.elementAt(0);
                        ruleSetOwner = (String) rules.elementAt(1);
		    }
                }
                catch (SQLException ex) {
                    // Any SQLException here is reported with the NO_PRIV_MSG text of StrmSetupMsg
                    // instead of the database message, and the submitted pageName is returned
                    // instead of the rule set page.
                    Hashtable errors = new Hashtable();
                    ResourceBundle rb1 = ResourceBundle.getBundle(StrmSetupMsg.class.getName(),  NLSUtil.getClientLocale(request));
                    ResourceBundle rb  = ResourceBundle.getBundle(StreamsMsg.class.getName(),  NLSUtil.getClientLocale(request));
                    errors.put(rb.getString("ERROR"), rb1.getString("NO_PRIV_MSG"));
                    setErrorMessage(request,"", "error", rb.getString("ERROR"), errors);

                    return request.getParameter("pageName");
                }
            }
        }

        request.setAttribute("ToShow", Boolean.valueOf("false") );

        return RULE_SET_PAGE;
    }

    /**
     * Runs after a handler has chosen a page and publishes what that page needs. Every page gets
     * the cached RuleSet bean as defaultBean and objectBean, plus a localized TITLE and window
     * title. Depending on the page, it also gets a list bean, search URLs or the login user. Pages
     * are matched by comparing pageInfo.getFileName() with the page constants.
     */
    public void setRequestAttributes(PageInfo pageInfo) {
        if ( s_log.isDebugEnabled() )
            s_log.debug( "RulesController :: setRequestAttributes => IN" );

        super.setRequestAttributes(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = pageInfo.getFileName();

        ResourceBundle rb =  NLSUtil.getBundle(RulesMsg.class.getName(), request);
        ResourceBundle rbStreams =  NLSUtil.getBundle(StreamsMsg.class.getName(), request);

        if (pageName.equals(RULE_SET_PAGE)) {
            request.setAttribute( "defaultBean", getBean(pageInfo) );
            request.setAttribute( "objectBean", getBean(pageInfo) );
            // Republishes the filter label kept from onSearchViewRules, so the rule-type choice
            // stays selected after later events.
            request.setAttribute("selected", selected);
            request.setAttribute( "TITLE", getTitle(pageInfo) );
            request.setAttribute( "title", super.getWindowTitleText(pageInfo)+getTitle(pageInfo));
        }
        else if (pageName.equals(ADD_RULE_PAGE)) {
            request.setAttribute( "defaultBean", getBean(pageInfo) );
            request.setAttribute( "objectBean", getBean(pageInfo) );
            RuleList list = getRuleList(pageInfo);
            request.setAttribute( "ruleListBean", list );
            ResourceBundle rbRules =  NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute( "TITLE", rbRules.getString("ADD_RULES") );
            request.setAttribute( "title", super.getWindowTitleText(pageInfo)+rbRules.getString("ADD_RULES"));
        }
        else if (pageName.equals(CREATE_RULE_PAGE)) {
            // When the create page is opened fresh by the createRule event, the schema type is
            // chosen in advance.
            String event = request.getParameter("event");
            
            if(event != null && event.equals(CREATE_RULE)) {
                request.setAttribute("schema", new Boolean(true));
            }

            request.setAttribute( "defaultBean", getBean(pageInfo) );
            request.setAttribute( "objectBean", getBean(pageInfo) );
            ResourceBundle rbRules =  NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute( "TITLE", rbRules.getString("CREATE_RULE") );
            request.setAttribute( "title", super.getWindowTitleText(pageInfo)+rbRules.getString("CREATE_RULE"));
            
            // streamType and ruleSetType are dereferenced here, so onViewRuleSet must have set
            // them before the create page is drawn. isApply, isPropagation and isPositive tell the
            // page what kind of stream and rule set it serves.
            if (streamType.equalsIgnoreCase("apply")) 
                request.setAttribute("isApply", "true");

            if (streamType.equalsIgnoreCase("propagation")) 
                request.setAttribute("isPropagation", "true");

            if (ruleSetType.equalsIgnoreCase("positive"))
                request.setAttribute("isPositive", "true");
            
            Hashtable hash  = new Hashtable();
            
            hash.put( "event", "createUserRule" );
            hash.put( "ctxType", "Databases" );
            hash.put( "type", otype );
            hash.put( "target", otarget );
            
            // Link to the free-form rule page. It carries the target and type captured by
            // onViewRuleSet, not those of this request.
            String url = URLUtil.getURL(request.getContextPath()+"/console/database/dist/streams/rules", hash);
            request.setAttribute("MANUAL_RULE_URL", url);

            // The DML checkbox state comes from the field kept by onHide and onShow. The
            // message-propagation click sets it to false, because that kind disables DML.
            request.setAttribute("dml_changes", new Boolean(isDMLSelected));

            if (event != null && event.equals(MESSAGE_P_CLICKED)) 
                request.setAttribute("dml_changes", new Boolean(false));
        } 
        else if (pageName.equals(CREATE_USER_RULE_PAGE)) {
            request.setAttribute( "defaultBean", getBean(pageInfo) );
            request.setAttribute( "objectBean", getBean(pageInfo));
            ResourceBundle rbRules =  NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute( "TITLE", rbRules.getString("CREATE_RULE") );
            request.setAttribute( "title", super.getWindowTitleText(pageInfo)+rbRules.getString("CREATE_RULE"));
            
            Hashtable hash  = new Hashtable();
                       
            // The transformation function picker points at the database object search, limited by
            // otype schema and objectType FUNCTION, with the same target and type as the rules
            // view.
            hash.put( "event", "noSearch" );
            hash.put( "otype", "schema" );
            hash.put( "objectType", "FUNCTION" );
            hash.put( "type", otype );
            hash.put( "target", otarget );
            
            String url = URLUtil.getURL(request.getContextPath()+"/console/database/databaseObjectsSearch", hash);
            request.setAttribute("PLSQL_FUNC_URL", url);
        }
        else if (pageName.equals(EDIT_RULE_PAGE)) {
            request.setAttribute( "defaultBean", getBean(pageInfo) );
            request.setAttribute( "objectBean", getBean(pageInfo));
            ResourceBundle rbRules =  NLSUtil.getBundle(RulesMsg.class.getName(), request);
            request.setAttribute( "TITLE", rbRules.getString("EDIT_RULE") );
            request.setAttribute( "title", super.getWindowTitleText(pageInfo)+rbRules.getString("EDIT_RULE"));
            
            Hashtable hash  = new Hashtable();
                       
            hash.put( "event", "noSearch" );
            hash.put( "otype", "schema" );
            hash.put( "objectType", "FUNCTION" );
            hash.put( "type", otype );
            hash.put( "target", otarget );
            
            String url = URLUtil.getURL(request.getContextPath()+"/console/database/databaseObjectsSearch", hash);
            request.setAttribute("PLSQL_FUNC_URL", url);
            // ruleName, set by getSelectedRule, is published again here so that the edit page can
            // show which rule is being changed.
            request.setAttribute("RULE_NAME", ruleName);
        }
        else if (pageName.equals(SCHEMA_RULE_PAGE)) {
            request.setAttribute( "defaultBean", getBean(pageInfo) );
            request.setAttribute( "objectBean", getBean(pageInfo) );
            // The cached per-user list is published under the key that the schema page reads; the
            // table and subset pages below follow the same pattern.
            request.setAttribute(SCHEMA_LIST_BEAN, getSchemaList(pageInfo));
            request.setAttribute( "TITLE", rb.getString("CREATE_RULE")+": "+rb.getString("SCHEMA_RULE") );
            request.setAttribute( "title", super.getWindowTitleText(pageInfo)+rb.getString("CREATE_RULE")+": "+rb.getString("SCHEMA_RULE"));
        }
        else if (pageName.equals(TABLE_RULE_PAGE)) {
            request.setAttribute( "defaultBean", getBean(pageInfo) );
            request.setAttribute( "objectBean", getBean(pageInfo) );
            request.setAttribute(TABLE_LIST_BEAN, getTableList(pageInfo));
            request.setAttribute( "TITLE", rb.getString("CREATE_RULE")+": "+rb.getString("TABLE_RULE") );
            request.setAttribute( "title", super.getWindowTitleText(pageInfo)+rb.getString("CREATE_RULE")+": "+rb.getString("TABLE_RULE"));
        }
        else if (pageName.equals(SUBSET_RULE_PAGE)) {
            request.setAttribute( "defaultBean", getBean(pageInfo) );
            request.setAttribute( "objectBean", getBean(pageInfo) );
            request.setAttribute(SUBSET_LIST_BEAN, getSubsetList(pageInfo));
            request.setAttribute( "TITLE", rb.getString("CREATE_RULE")+": "+rb.getString("SUBSET_RULE") );
            request.setAttribute( "title", super.getWindowTitleText(pageInfo)+rb.getString("CREATE_RULE")+": "+rb.getString("SUBSET_RULE"));
        }
        else if (pageName.equals(MESG_RULE_PAGE)) {
            request.setAttribute( "defaultBean", getBean(pageInfo) );
            request.setAttribute( "objectBean", getBean(pageInfo) );
            request.setAttribute( "TITLE", rb.getString("CREATE_RULE")+": "+rb.getString("MESG_RULE") );
            request.setAttribute( "title", super.getWindowTitleText(pageInfo)+rb.getString("CREATE_RULE")+": "+rb.getString("MESG_RULE"));
            // The message pages show the connected user name, which is read from the EM connection
            // each time the page is drawn.
            request.setAttribute("loginUser", getEMConnection(pageInfo).getUsername());
        }
        else if (pageName.equals(MESG_PROP_RULE_PAGE)) {
            request.setAttribute( "defaultBean", getBean(pageInfo) );
            request.setAttribute( "objectBean", getBean(pageInfo) );
            request.setAttribute( "TITLE", rb.getString("CREATE_RULE")+": "+rb.getString("MESG_PROP_RULE") );
            request.setAttribute( "title", super.getWindowTitleText(pageInfo)+rb.getString("CREATE_RULE")+": "+rb.getString("MESG_PROP_RULE"));
            request.setAttribute("loginUser", getEMConnection(pageInfo).getUsername());
        }
        if ( s_log.isDebugEnabled() )
            s_log.debug( "RulesController :: setRequestAttributes => OUT" );
    }

    /**
     * Returns the one RuleSet bean cached under objectBean. On first use it creates the bean and
     * caches the same instance under defaultBean as well. Its locale is reset from the client on
     * every call, so text follows the current request's language.
     */
    public Object getBean(PageInfo pageInfo) {
        if (s_log.isDebugEnabled())
            s_log.debug( "RulesController :: getBean => IN" );

        HttpServletRequest request      = pageInfo.getServletRequest();
        String source                   = request.getParameter( "event" );
        Object bean                     = null;
        RuleSet ruleSetBean             = null;

        ruleSetBean = (RuleSet) getCachedObject( pageInfo, "objectBean" );

        if ( ruleSetBean == null ) {
            ruleSetBean = new RuleSet();
            setCachedObject( pageInfo, "objectBean", ruleSetBean );
            setCachedObject( pageInfo, "defaultBean", ruleSetBean );
        }

        ruleSetBean.setLocale( NLSUtil.getClientLocale( request ) );
       
        if (s_log.isDebugEnabled())
            s_log.debug( "RulesController :: getBean => OUT" );

        return ruleSetBean;
    }

    /**
     * Builds the breadcrumb in three parts. DBObjectLinkFactory adds the target links with depth
     * argument 4. addStreamLink adds a Streams link back to the page the user came from.
     * addRulesLink then adds one or two rule links for the current page.
     */
    public Link[] getNavigatorPath( PageInfo pageInfo ) {
        if( s_log.isDebugEnabled() )
            s_log.debug( "RulesController :: getNavigatorPath => IN" );

        String fileName             = pageInfo.getFileName();
        Vector links                = new Vector();

        DBObjectLinkFactory.addTargetLinks( pageInfo, links, 4 );
        addStreamLink(pageInfo, links);
        addRulesLink( pageInfo, links );
        
        Link[] path = new Link[links.size()];
        links.copyInto( path );

        if( s_log.isDebugEnabled() )
            s_log.debug( "RulesController :: getNavigatorPath => OUT" );

        return path;
    }

    /**
     * Points the Streams link back to the apply, capture or propagate main page named by the
     * sourcePage value that onViewRuleSet cached. For any other value, or none, addLink receives a
     * null URL.
     */
    protected void addStreamLink(PageInfo pageInfo, Vector links)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        String target       = request.getParameter("target");
        String type         = request.getParameter("type");
        String newURL       = null;
        String ppage        = (String) getCachedObject( pageInfo, "sourcePage" );
         
        Hashtable hash      = new Hashtable();
        hash.put("target", target);
        hash.put("type", type);
        
        if (ppage != null) {
            if (ppage.equals("applyMain")) {
                hash.put("event", "applyMain"); 
                newURL = URLUtil.getURL("/console/database/dist/streams/apply", hash);
            }
            else if (ppage.equals("captureMain")) {
                hash.put("event", "captureMain");
                newURL = URLUtil.getURL("/console/database/dist/streams/capture", hash);
            }
            else if (ppage.equals("propagateMain")) {
                hash.put("event", "propagateMain");
                newURL = URLUtil.getURL("/console/database/dist/streams/propagate", hash); 
            }
        }
        
        DBObjectLinkFactory.addLink( pageInfo.getServletRequest(), links, "Streams", newURL, null, null, getDefaultStreamsHeader(pageInfo) );
    }

    /**
     * On the rule set page the Rules crumb has an empty destination. On the create and edit pages
     * it links back through viewRuleSet with the stream fields, so following it loads the rule set
     * again. The other sub-pages link through getViewRuleSetURL, which carries only target and
     * type. The second crumb's text comes from getCreateTitle, getAddTitle or getNextLevelTitle,
     * depending on the page.
     */
    private void addRulesLink( PageInfo pageInfo, Vector links ) {
        String fileName = pageInfo.getFileName();

        if ( fileName.equals(RULE_SET_PAGE) ) {
            Link link = new Link();
            // The crumb for the page currently shown gets an empty destination, here and in the
            // second links below.
            link.setName( "Rules" );
            link.setDestination( "" );
            link.setText( getTitle( pageInfo ) );
            links.add( link );
        }
        else if (fileName.equals(CREATE_RULE_PAGE)) {
            HttpServletRequest request   = pageInfo.getServletRequest();
            String targetName    = request.getParameter("target");
            String type          = request.getParameter("type");
            Hashtable hash  = new Hashtable();
            hash.put( "target", targetName );
            hash.put( "type", type );
            hash.put( "event", VIEW_RULE_SET );
            hash.put("rule_type", ruleSetType);
            hash.put("stream_type", streamType);
            hash.put("stream_name", streamName);
            
            String newURL = URLUtil.getURL("/console/database/dist/streams/rules", hash);
            
            Link link1 = new Link();
            link1.setName( "Rules" );
            link1.setDestination( newURL );
            link1.setText( getTitle( pageInfo ) );
            
            Link link2 = new Link();
            link2.setName( "Create Rules" );
            link2.setDestination( "" );
            link2.setText( getCreateTitle( pageInfo ) );
            links.add( link1 );
            links.add( link2 );
        }
        else if (fileName.equals(EDIT_RULE_PAGE)) {
            HttpServletRequest request   = pageInfo.getServletRequest();
            String targetName    = request.getParameter("target");
            String type          = request.getParameter("type");
            Hashtable has  = new Hashtable();
            has.put( "event", VIEW_RULE_SET );
            has.put( "target", targetName );
            has.put( "type", type );
            has.put("rule_type", ruleSetType);
            has.put("stream_type", streamType);
            has.put("stream_name", streamName);
            
            String newURL = URLUtil.getURL("/console/database/dist/streams/rules", has);
            Link link1 = new Link();
            link1.setName( "Rules" );
            link1.setDestination( newURL );
            link1.setText( getTitle( pageInfo ) );
            
            Link link2 = new Link();
            link2.setName( "Edit Rules" );
            link2.setDestination( "" );
            link2.setText( getCreateTitle( pageInfo ) );
            links.add( link1 );
            links.add( link2 );
        }
        else if (fileName.equals(CREATE_USER_RULE_PAGE)) {
            HttpServletRequest request   = pageInfo.getServletRequest();
            String targetName    = request.getParameter("target");
            String type          = request.getParameter("type");
            String newURL = getViewRuleSetURL(targetName, type);
            
            Link link1 = new Link();
            link1.setName( "Rules" );
            link1.setDestination( newURL );
            link1.setText( getTitle( pageInfo ) );
            
            Link link2 = new Link();
            link2.setName( "Create Rules" );
            link2.setDestination( "" );
            link2.setText( getCreateTitle( pageInfo ) );
            links.add( link1 );
            links.add( link2 );
        }
        else if (fileName.equals(ADD_RULE_PAGE)) {
            HttpServletRequest request   = pageInfo.getServletRequest();
            String targetName    = request.getParameter("target");
            String type          = request.getParameter("type");
            String newURL = getViewRuleSetURL(targetName, type);
            
            Link link1 = new Link();
            link1.setName( "Rules" );
            link1.setDestination( newURL );
            link1.setText( getTitle( pageInfo ) );
            
            Link link2 = new Link();
            link2.setName( "Create Rules" );
            link2.setDestination( "" );
            link2.setText( getAddTitle( pageInfo ) );
            links.add( link1 );
            links.add( link2 );
        }
        else if (fileName.equals(SCHEMA_RULE_PAGE)) {
            HttpServletRequest request   = pageInfo.getServletRequest();
            String targetName    = request.getParameter("target");
            String type          = request.getParameter("type");
            String newURL = getViewRuleSetURL(targetName, type);
            
            Link link1 = new Link();
            link1.setName( "Rules" );
            link1.setDestination( newURL );
            link1.setText( getTitle( pageInfo ) );
            
            Link link2 = new Link();
            link2.setName( "Create Rules" );
            link2.setDestination( "" );
            link2.setText( getNextLevelTitle( pageInfo ) );
            links.add( link1 );
            links.add( link2 );
        }
        else if (fileName.equals(TABLE_RULE_PAGE)) {
            HttpServletRequest request   = pageInfo.getServletRequest();
            String targetName    = request.getParameter("target");
            String type          = request.getParameter("type");
            String newURL = getViewRuleSetURL(targetName, type);
            
            Link link1 = new Link();
            link1.setName( "Rules" );
            link1.setDestination( newURL );
            link1.setText( getTitle( pageInfo ) );
            
            Link link2 = new Link();
            link2.setName( "Create Rules" );
            link2.setDestination( "" );
            link2.setText( getNextLevelTitle( pageInfo ) );
            links.add( link1 );
            links.add( link2 );
        }
        else if (fileName.equals(SUBSET_RULE_PAGE)) {
            HttpServletRequest request   = pageInfo.getServletRequest();
            String targetName    = request.getParameter("target");
            String type          = request.getParameter("type");
            String newURL = getViewRuleSetURL(targetName, type);
            
            Link link1 = new Link();
            link1.setName( "Rules" );
            link1.setDestination( newURL );
            link1.setText( getTitle( pageInfo ) );
            
            Link link2 = new Link();
            link2.setName( "Create Rules" );
            link2.setDestination( "" );
            link2.setText( getNextLevelTitle( pageInfo ) );
            links.add( link1 );
            links.add( link2 );
        }
        else if (fileName.equals(MESG_RULE_PAGE)) {
            HttpServletRequest request   = pageInfo.getServletRequest();
            String targetName    = request.getParameter("target");
            String type          = request.getParameter("type");
            String newURL = getViewRuleSetURL(targetName, type);
            
            Link link1 = new Link();
            link1.setName( "Rules" );
            link1.setDestination( newURL );
            link1.setText( getTitle( pageInfo ) );
            
            Link link2 = new Link();
            link2.setName( "Create Rules" );
            link2.setDestination( "" );
            link2.setText( getNextLevelTitle( pageInfo ) );
            links.add( link1 );
            links.add( link2 );
        }
        else if (fileName.equals(MESG_PROP_RULE_PAGE)) {
            HttpServletRequest request   = pageInfo.getServletRequest();
            String targetName    = request.getParameter("target");
            String type          = request.getParameter("type");
            String newURL = getViewRuleSetURL(targetName, type);
            
            Link link1 = new Link();
            link1.setName( "Rules" );
            link1.setDestination( newURL );
            link1.setText( getTitle( pageInfo ) );
            
            Link link2 = new Link();
            link2.setName( "Create Rules" );
            link2.setDestination( "" );
            link2.setText( getNextLevelTitle( pageInfo ) );
            links.add( link1 );
            links.add( link2 );
        }
    }

    /**
     * Adds target and type only when they are non-null, since Hashtable throws on a null value. No
     * stream or rule set parameters are included in this URL.
     */
    private String getViewRuleSetURL(String targetName, String type) {
        Hashtable hash = new Hashtable();
        hash.put("event", "VIEW_RULE_SET");
        if (targetName != null)
            hash.put("target", targetName);
        if (type != null)
            hash.put("type", type);
        return URLUtil.getURL("/console/database/dist/streams/rules", hash);
    }

    /**
     * Titles a second-step page as the CREATE_RULE text, a colon, and the kind label; pages not
     * listed get an empty string.
     */
    private String getNextLevelTitle(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = pageInfo.getFileName();
        ResourceBundle rb =  ResourceBundle.getBundle(RulesMsg.class.getName(), NLSUtil.getClientLocale(request));

        if (pageName.equals(SCHEMA_RULE_PAGE)) {
            return rb.getString("CREATE_RULE")+": "+rb.getString("SCHEMA_RULE");
        }
        else if (pageName.equals(MESG_RULE_PAGE)) {
            return rb.getString("CREATE_RULE")+": "+rb.getString("MESG_RULE");
        }   
	else if (pageName.equals(MESG_PROP_RULE_PAGE)) {
            return rb.getString("CREATE_RULE")+": "+rb.getString("MESG_PROP_RULE");
        }
        else if (pageName.equals(TABLE_RULE_PAGE)) {
            return rb.getString("CREATE_RULE")+": "+rb.getString("TABLE_RULE");
        }   
        else if (pageName.equals(SUBSET_RULE_PAGE)) {
            return rb.getString("CREATE_RULE")+": "+rb.getString("SUBSET_RULE");
        }   
       
        return "";
    }

    /**
     * Text for the second crumb on the add-rule page.
     */
    private String getAddTitle(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        ResourceBundle rb =  ResourceBundle.getBundle(RulesMsg.class.getName(), NLSUtil.getClientLocale(request));
        return rb.getString("ADD_RULES");
    }
        
    /**
     * Text for the second crumb on the create, free-form and edit pages; other pages get an empty
     * string.
     */
    private String getCreateTitle(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = pageInfo.getFileName();
        ResourceBundle rb =  ResourceBundle.getBundle(RulesMsg.class.getName(), NLSUtil.getClientLocale(request));

        if ((pageName.equals(CREATE_RULE_PAGE)) || (pageName.equals(CREATE_USER_RULE_PAGE)))
            return rb.getString("CREATE_RULE");
	else if (pageName.equals(EDIT_RULE_PAGE)) {
            return rb.getString("EDIT_RULE");
        }
        else
            return "";
    }

    /**
     * For every rules page, the title is the positive or negative rule set label, followed by a
     * colon and the rule set name when it is known. The result is null for other pages, and for a
     * ruleSetType that is neither positive nor negative. On the listed pages ruleSetType must not
     * be null.
     */
    private String getTitle(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = pageInfo.getFileName();
        ResourceBundle rb =  ResourceBundle.getBundle(RulesMsg.class.getName(), NLSUtil.getClientLocale(request));

        if ( (pageName.equals(RULE_SET_PAGE)) 
                                 || (pageName.equals(CREATE_RULE_PAGE)) 
	                         || (pageName.equals(SCHEMA_RULE_PAGE)) 
			         || (pageName.equals(MESG_RULE_PAGE))
				 || (pageName.equals(MESG_PROP_RULE_PAGE))
			         || (pageName.equals(TABLE_RULE_PAGE))
			         || (pageName.equals(SUBSET_RULE_PAGE))
                                 || (pageName.equals(ADD_RULE_PAGE))
                                 || (pageName.equals(CREATE_USER_RULE_PAGE))
	                         || (pageName.equals(EDIT_RULE_PAGE))) {
            
            if (ruleSetType.equalsIgnoreCase("positive")) {
	        if (ruleSetName != null)
                    return rb.getString("EDIT_POSITIVE_RS")+": "+ruleSetName; 
                
                return rb.getString("EDIT_POSITIVE_RS");
            }
            else if (ruleSetType.equalsIgnoreCase("negative")) {
                if (ruleSetName != null)
                    return rb.getString("EDIT_NEGATIVE_RS")+": "+ruleSetName; 
                    
                return rb.getString("EDIT_NEGATIVE_RS");
            }
        }
	    
        return null;
    }
  
    /**
     * Returns the per-user SchemaList cached under SCHEMA_LIST_BEAN plus the database user name.
     * Unlike the other lists, it is filled with all schemas from the connection when first
     * created, so the schema page has rows before any search.
     */
    private SchemaList getSchemaList(PageInfo pageInfo)  {
        HttpServletRequest request    = pageInfo.getServletRequest();
        SchemaList list = (SchemaList) getCachedObject( pageInfo, SCHEMA_LIST_BEAN+getDBUsername(pageInfo));
        
        if ( list == null ) {
            list =  new SchemaList();
            list.populate(getEMConnection(pageInfo));
            setCachedObject( pageInfo, SCHEMA_LIST_BEAN+getDBUsername(pageInfo), list );
        }
        
        list.setLocale( NLSUtil.getClientLocale( request ) );
        
        return list;
    }    

    /**
     * Created empty; rows arrive only through onSearchTable.
     */
    private TableList getTableList(PageInfo pageInfo)  {
        HttpServletRequest request    = pageInfo.getServletRequest();
        TableList list = (TableList) getCachedObject( pageInfo, TABLE_LIST_BEAN+getDBUsername(pageInfo));
        
        if ( list == null ) {
            list =  new TableList();
            setCachedObject( pageInfo, TABLE_LIST_BEAN+getDBUsername(pageInfo), list );
        }
        
        list.setLocale( NLSUtil.getClientLocale( request ) );
        
        return list;
    }  

    /**
     * Returns the user name from the EM connection, which is used to key the cached lists per
     * login. Any exception is logged at debug level and yields null, and the cache key then ends
     * in the text null.
     */
    private String getDBUsername(PageInfo pageInfo)  {
        String userName = null;
        try {
            userName = getEMConnection(pageInfo).getUsername();
        }    
        catch(Exception sqe)
        {
            if (s_log.isDebugEnabled()){
                s_log.debug("Exception getting logged in user : "+sqe.toString()); 
            }
        }
        return userName;
    }

    /**
     * Uses the same caching as getTableList. onSearchTable fills it, onSubmitForm writes typed
     * conditions into its column 2, and onOkSubsetRule reads them from there.
     */
    private SubsetList getSubsetList(PageInfo pageInfo)  {
        HttpServletRequest request    = pageInfo.getServletRequest();
        SubsetList list               = (SubsetList) getCachedObject( pageInfo, SUBSET_LIST_BEAN+getDBUsername(pageInfo));
        
        if ( list == null ) {
            list =  new SubsetList();
            setCachedObject( pageInfo, SUBSET_LIST_BEAN+getDBUsername(pageInfo), list );
        }
        
        list.setLocale( NLSUtil.getClientLocale( request ) );
        
        return list;
    }  

    /**
     * Filled by onSearchRules and removed from the cache by onCancelAddRule.
     */
    private RuleList getRuleList(PageInfo pageInfo)  {
        HttpServletRequest request    = pageInfo.getServletRequest();
        RuleList list               = (RuleList) getCachedObject( pageInfo, RULE_LIST_BEAN+getDBUsername(pageInfo));
        
        if ( list == null ) {
            list =  new RuleList();
            setCachedObject( pageInfo, RULE_LIST_BEAN+getDBUsername(pageInfo), list );
        }
        
        list.setLocale( NLSUtil.getClientLocale( request ) );
        
        return list;
    }  

    /**
     * Supplies the multiple-selection data source for the page named in pageName and records its
     * name in uixDSName. These names match the ServletRequestDataSet names from which the OK
     * handlers read selections, so both must change together. Other pages get null.
     */
    public Object getUIXDataSource(PageInfo pageInfo)  {
         HttpServletRequest request = pageInfo.getServletRequest();
         String pageName = request.getParameter("pageName");

        if (pageName.equals(SCHEMA_RULE_PAGE)) { 
            request.setAttribute("mulitipleselectionUIDS", "true");
            request.setAttribute("uixDSName", "schemasList");
            return getSchemaList(pageInfo);
        }
        else if (pageName.equals(TABLE_RULE_PAGE)) {
            request.setAttribute("mulitipleselectionUIDS", "true");
            request.setAttribute("uixDSName", "tablesList");
            return getTableList(pageInfo);
        }
        else if (pageName.equals(SUBSET_RULE_PAGE)) {
            request.setAttribute("mulitipleselectionUIDS", "true");
            request.setAttribute("uixDSName", "subsetList");
            return getSubsetList(pageInfo);
        }
        else if (pageName.equals(ADD_RULE_PAGE)) {
            request.setAttribute("mulitipleselectionUIDS", "true");
            request.setAttribute("uixDSName", "rulesList");
            return getRuleList(pageInfo);
        }

        return null;
    }

    /**
     * Maps each rules page to its help topic key; pages not listed get null.
     */
    public String getHelpTopic(PageInfo pageInfo) {
        String pageName = pageInfo.getFileName();
        String topic;

        if (pageName.equals(RULE_SET_PAGE))
            topic = "strms_cs_rule_set_manage";
        else if (pageName.equals(CREATE_RULE_PAGE))
            topic = "strms_cs_rule_create_sys"; 
        else if (pageName.equals(SCHEMA_RULE_PAGE))
            topic = "strms_cs_schema_rule";
        else if (pageName.equals(TABLE_RULE_PAGE))
            topic = "strms_cs_table_rule";
        else if (pageName.equals(SUBSET_RULE_PAGE))
            topic = "strms_cs_subset_rule";
        else if (pageName.equals(MESG_RULE_PAGE))
            topic = "strms_cs_message_rule";
        else if (pageName.equals(MESG_PROP_RULE_PAGE))
	    topic = "strms_cs_message_prop_rule";
        else if (pageName.equals(CREATE_USER_RULE_PAGE))
            topic = "strms_cs_rule_create_user";  
        else if (pageName.equals(ADD_RULE_PAGE))
            topic = "strms_cs_rule_add";
        else if (pageName.equals(EDIT_RULE_PAGE))
	    topic = "strms_cs_rule_edit";
        else if (pageName.equals(REMOVE_CONF_PAGE))
            topic = "strms_cs_rule_remove_confirm";
        else if (pageName.equals(DELETE_CONF_PAGE))
            topic = "strms_cs_rule_delete_confirm";
        else
            topic = null;

        return topic; 
    }

    /**
     * Lets StreamsController handle the request first, then checks with validateFileNameState
     * whether the page still fits the controller's state. If it does not, the user is forwarded to
     * the database sitemap with OBJECT_TIMEOUT_MSG, with the original target and type appended,
     * instead of the superclass's forward.
     */
    public PageForward handleEvent( PageInfo pageInfo ) throws ServletException, IOException 
    {
        PageForward p = super.handleEvent(pageInfo);
        String pname = pageInfo.getFileName();
        String forwardURL = "";
        
        // check and forward
        if (!validateFileNameState(pname, pageInfo)) {
            HashMap forwardMap = new HashMap();
            ResourceBundle rb =  NLSUtil.getBundle(DBObjectMsg.class.getName(), pageInfo.getServletRequest());
            forwardMap.put("timeout_msg", rb.getString("OBJECT_TIMEOUT_MSG"));
            forwardMap.put("event", "doLoad");
            forwardMap.put( "ctxType", "Databases" );
            
            forwardURL = URLUtil.getURL(pageInfo.getServletRequest().getContextPath() + "/console/database/instance/sitemap", forwardMap);
            
            return new PageForward(ParamUtil.appendParams(forwardURL, "target, type", pageInfo.getServletRequest()), true);
            
        }
        return p;
    }

    /**
     * On the subset page, copies conditions typed into the rows shown back into column 2 of the
     * cached SubsetList, so they survive paging and onOkSubsetRule can find them. It returns an
     * empty error table. Other pages are handled by the superclass.
     */
    public Hashtable onSubmitForm(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        String pageName = request.getParameter( "pageName");

        Hashtable errors = new Hashtable();
        // Falls back to the file name when the form did not submit pageName.
        pageName = pageName == null ? pageInfo.getFileName() : pageName;
       
        if (pageName.equals(SUBSET_RULE_PAGE)) {
           SubsetList subsetList = getSubsetList(pageInfo);
           
           String lengthStr = "subsetList.length";
           String lengthValue = request.getParameter(lengthStr);
           
           // subsetList.length gives the number of rows on the submitted page, and 5 is used when
           // it is absent.
           int numRows = 5;
           if (lengthValue != null)
               numRows = Integer.parseInt(lengthValue);
           String paramValue = null;

           // Field i on the page maps to list row i plus startIndex. For example, getStartIndex()
           // 6 gives startIndex 5, so field 0 updates row 5. Rows past the end of the list and
           // empty fields are skipped, so clearing a field never erases a stored condition.
           int startIndex = subsetList.getStartIndex() -1; 
           int rowCount = subsetList.getRowCount();
           
           for ( int i = 0; i < numRows; i++ )
           {
           
               paramValue = request.getParameter("subsetList:subsetCond:"+(i));
			   int rowIndex = i+startIndex;
               if (rowIndex < rowCount )
               { 
                   if ( paramValue != null && !paramValue.equals(""))
                       subsetList.putDataAt(rowIndex, 2, paramValue);	 	  
               }
           }
       return errors;
        }
        
        return super.onSubmitForm(pageInfo);
    }    
}
