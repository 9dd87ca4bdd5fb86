package oracle.sysman.emo.xdb.res;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.xdb.XDBBaseHGrid;
import oracle.sysman.emo.xdb.XDBRequestParams;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Priority;

/*
 * This bean class is used to generate the COMetaData instance for populating the HGrid
 * for resource search. The class extends XDBBaseHGrid to make use of the features of its parent class.
 *
 */
public class XDBResHGridBean extends XDBBaseHGrid
{
    // column widths

    private static final String OWNER_COL_WIDTH = "15%";
    /**
     * Widths total 100% (45 + 15 + 20 + 20); change them together so the sum still holds.
     */
    private static final String NAME_COL_WIDTH = "45%";
    private static final String DATECREATED_COL_WIDTH = "20%";
    private static final String DATEMODIFIED_COL_WITDH = "20%";

    // resource bundles
    private ResourceBundle m_objDBMsgBundle = null;
    /**
     * Both bundles load once, on the first init call, with that call's locale. Later calls with
     * another locale keep the first bundles.
     */
    private ResourceBundle m_objXDBMsgBundle = null;

    // command handler used to fetch folder contents
    private XDBResourceCommandHandler m_objCmdHdlr = null;

    // request parameters of the current request
    private XDBRequestParams m_objReqParams = null;

    // resource attributes for the base node
    private XDBResHGridAttributes m_objBaseAttribs = null;

    /**
     * Default constructor - get reference of command handler
     */
    public XDBResHGridBean()
    {
        super();

        // One handler reference per bean, taken at construction and used for every folder fetch.
        m_objCmdHdlr = XDBResourceCommandHandler.getInstance();
    }

    /*
     * This method gives the nested list of formats to be associated
     * with the individual columns.
     * Specifically it sets the relative column width for various columns.
     */
    public DataObjectList getColumnFormats()
    {
        logDebugMessage(" ##### XDBResHGridBean.getColumnFormats() called... ");
        // Formats are positional and must follow the header order in getColumnHeaderData: name,
        // owner, created, modified.
        GenDataObjectList list = new GenDataObjectList(false);

        DictionaryData column = new DictionaryData();
        column.put("columnDataFormat", "textFormat");
        column.put("width", NAME_COL_WIDTH);
        list.addItem(column);

        column = new DictionaryData();
        column.put("columnDataFormat", "textFormat");
        column.put("width", OWNER_COL_WIDTH);
        list.addItem(column);

        column = new DictionaryData();
        column.put("columnDataFormat", "textFormat");
        column.put("width", DATECREATED_COL_WIDTH);
        list.addItem(column);

        column = new DictionaryData();
        column.put("columnDataFormat", "textFormat");
        column.put("width", DATEMODIFIED_COL_WITDH);
        list.addItem(column);

        logDebugMessage(" ##### XDBResHGridBean.getColumnFormats() completed... ");
        return list;
    }

    /*
     * Returns the list of column header strings
     */
    public DataObjectList getColumnHeaderData()
    {
        logDebugMessage(" ##### XDBResHGridBean.getColumnHeaderData() called... ");
        GenDataObjectList list = new GenDataObjectList(false);

        DictionaryData column = new DictionaryData();
        // Needs init to have run first, because the bundle is null until initResourceBundles loads
        // it.
        column.put("text", m_objDBMsgBundle.getString("NAME"));
        list.addItem(column);

        column = new DictionaryData();
        column.put("text", m_objDBMsgBundle.getString("OWNER"));
        list.addItem(column);

        column = new DictionaryData();
        column.put("text", m_objDBMsgBundle.getString("CREATED"));
        list.addItem(column);

        column = new DictionaryData();
        column.put("text", m_objDBMsgBundle.getString("LAST_MODIFIED"));
        list.addItem(column);

        logDebugMessage(" ##### XDBResHGridBean.getColumnHeaderData() completed... ");
        return list;
    }

    /*
     * This method initializes the HGrid with the resource contents from the
     * database. In search mode the root node is created and the contents of
     * the base resource are retrieved and added to the HGrid tree.
     */
    public void init(EMConnection conn,
                     Hashtable errors,
                     XDBRequestParams params,
                     Map properties,
                     int mode)
    {
        logDebugMessage(" ##### XDBResHGridBean.init() called... ");

        // reset the root node
        resetRootNode();

        // initialize resource request params
        m_objReqParams = params;

        // indicate the mode in which current HGrid behavior is to be active
        switch (mode)
        {
            // Mode 0 clears both flags, 1 sets search only, and 2 sets search and hierarchy view.
            // Any other value keeps the flags from the previous call.
            case 0:
                m_bSearchMode = false;
                m_bViewHierarchy = false;
                break;
            case 1:
                m_bSearchMode = true;
                m_bViewHierarchy = false;
                break;
            case 2:
                m_bSearchMode = true;
                m_bViewHierarchy = true;
                break;
            default:
                break;
        }

        // initialize resource bundles
        initResourceBundles(m_objReqParams.getLocale());

        // initialize alternate text
        m_strAlternateText = m_objXDBMsgBundle.getString("XDBRES_NOSEARCH_CONDUCTED");
        m_strSummary = m_objXDBMsgBundle.getString("XDBRES_HGRID_SUMMARY");

        // initialize the HGrid destination URL
        initHGridDestination(m_objReqParams, properties);

        // decide on search mode to proper render the root node
        try
        {
            // In search mode the base attributes must already be set through setBaseHGridAttribs,
            // since they are read below without a null check.
            ArrayList arrAttribs = null;

            // prefetch the contents for the base node
            if (m_bSearchMode)
            {
                // * 1. Create the root node of HGrid.
                // * 2. Get the resource contents
                // * 3. Marshall the information to HGrid tree

                // create root node
                createRootNode();

                // Children go under the hidden root unless the hierarchy view adds the base folder
                // as a visible parent.
                DictionaryData parentNode = m_objRootNode;
                boolean bShowNoDataFound = true;
                // if view hierarchy - populate the current base folder
                // item as root node and retrieve its contents.
                if (m_bViewHierarchy && m_objBaseAttribs.isFolder())
                {
                    // create a root node for base folder
                    ArrayList tempArr = new ArrayList();
                    tempArr.add(m_objBaseAttribs);
                    addChildsToParent(tempArr, m_objRootNode);
                    // Relies on the base folder node just added holding the id m_iUniqueID - 1.
                    // Creating any other node in between would pick the wrong parent.
                    parentNode = getDataObject(new Integer(m_iUniqueID - 1).toString(), m_objRootNode);

                    // set the flag indicating result may be empty
                    bShowNoDataFound = false;
                }

                // get the folder contents...for directly populating root node
                arrAttribs = m_objCmdHdlr.getHGridFolderContents(conn, m_objBaseAttribs.getResName(),
                                                                 m_objBaseAttribs.isFolder(), null,
                                                                 params.getLocale(), this);

                // Only a plain search shows the no-data text and drops the root. In hierarchy view
                // of a folder the base folder node stays even when it has no children.
                if (bShowNoDataFound && (arrAttribs == null || 0 == arrAttribs.size()))
                {
                    m_strAlternateText = m_objXDBMsgBundle.getString("XDBRES_NODATA_FOUND");
                    resetRootNode();
                }
                else
                {
                    // Marking the parent fetched stops updateTreeForFolder from querying this
                    // folder again. A null result still marks it fetched but adds nothing.
                    parentNode.put("dataFetched", new Boolean(true));
                    addChildsToParent(arrAttribs, parentNode);
                }
            }
        }
        catch (SQLException excp)
        {
            logException("SQL Exception in getting resources for a given folder, msg is:[" +
                         excp.getMessage() + "]", excp, Priority.ERROR);
            // The database message is shown under "mainText". Nodes built before the failure
            // remain in the tree.
            errors.put("mainText", excp.getMessage());
        }

        logDebugMessage(" ##### XDBResHGridBean.init() completed... ");
    }

    /**
     * This method returns the selected resource name from the HGrid.
     * @param index
     * @return
     */
    public String getSelectedResource(int index)
    {
        // Stays null when no node has this index.
        String selResource = null;
        logDebugMessage(" ##### XDBResHGridBean.getSelectedResource() called for index:[" + index +
                        "]...");

        // get selected resource from HGrid
        DictionaryData selectedItem = getDataObject(new Integer(index).toString(), getRootNode());

        if (selectedItem != null)
        {
            selResource = (String) selectedItem.selectValue(null, "resName");
        }

        logDebugMessage(" ##### XDBResHGridBean.getSelectedResource() returns:[" + selResource +
                        "]..");
        return selResource;
    }

    /**
     * Returns attributes for the selected resource from the HGrid
     */
    public XDBResHGridAttributes getSelectedResAttribs(int index)
    {
        logDebugMessage(" #### XDBResHGridBean.getSelectedResAttribs() called for index:[ " + index +
                        "]...");
        // Stays null when no node has this index. Display name and root flag are not read back, so
        // they are left unset.
        XDBResHGridAttributes resAttribs = null;

        // get selected resource from HGrid
        DictionaryData selectedItem = getDataObject(new Integer(index).toString(), getRootNode());

        if (selectedItem != null)
        {
            resAttribs = new XDBResHGridAttributes();
            resAttribs.setDateCreated((String) selectedItem.selectValue(null, "resDateCreated"));
            resAttribs.setDateModified((String) selectedItem.selectValue(null, "resDateModified"));
            // createNode always stores this key as a Boolean, so every node built there has a
            // value to unbox.
            resAttribs.setFolder((Boolean) selectedItem.selectValue(null, "resTypeBinding"));
            resAttribs.setResName((String) selectedItem.selectValue(null, "resName"));
            resAttribs.setResOwner((String) selectedItem.selectValue(null, "resOwner"));
        }

        logDebugMessage(" #### XDBResHGridBean.getSelectedResAttribs() returns:[ " + resAttribs +
                        "]....");
        return resAttribs;
    }

    /**
     * This method updates the tree for a folder.
     */
    public void updateTreeForFolder(EMConnection conn,
                                    String nodeID,
                                    Hashtable errors,
                                    XDBRequestParams params,
                                    Map props)
    {
        logDebugMessage("#### XDBResourceSearchController.updateTreeForFolder called for nodeID:[" +
                        nodeID + "]...");
        try
        {
            ArrayList arrAttribs = null;
            m_objReqParams = params;
            String folderName = null;
            DictionaryData folderNode = null;

            // initialize the HGrid destination URL
            initHGridDestination(params, props);

            // An unknown id leaves both the tree and m_bActionsEnabled untouched.
            folderNode = getDataObject(nodeID, getRootNode());
            if (folderNode != null)
            {
                folderName = (String) folderNode.selectValue(null, "resName");
                logDebugMessage("folderName selected is:[" + folderName +
                                "] and folder node is:[ " + folderNode + "...");
                // Children are loaded lazily, at most once per node, guarded by this flag.
                Boolean fetchStatus = (Boolean) folderNode.selectValue(null, "dataFetched");
                logDebugMessage("fetchStatus for :[" + folderName + "] is:" + fetchStatus);
                if (!fetchStatus)
                {
                    arrAttribs = m_objCmdHdlr.getHGridFolderContents(conn, folderName, true, null,
                                                                     params.getLocale(), this);
                    addChildsToParent(arrAttribs, folderNode);
                    // Set only after the children are added, so a SQLException during the fetch
                    // leaves the node unfetched and the next expand tries again.
                    folderNode.put("dataFetched", new Boolean(true));
                }

                // disable actions when the root node is collapsed
                String selID = (String) folderNode.selectValue(null, "uniqueID");
                // Only the root's own state can disable actions; expanding or collapsing any other
                // node enables them.
                String rootID = (String) m_objRootNode.selectValue(null, "uniqueID");
                if (selID.equals(rootID))
                {
                    if (m_objHGridProxy != null)
                    {
                        // Compared case-insensitively; any state other than "collapsed" enables
                        // actions.
                        String expandState = m_objHGridProxy.getExpandable(null, folderNode, 0);
                        if (expandState.equalsIgnoreCase("collapsed"))
                        {
                            m_bActionsEnabled = false;
                        }
                        else
                        {
                            m_bActionsEnabled = true;
                        }
                    }
                    else
                    {
                        // Without a proxy no expand state can be read, so actions stay enabled.
                        m_bActionsEnabled = true;
                    }
                }
                else
                {
                    m_bActionsEnabled = true;
                }
            }
        }
        catch (SQLException excp)
        {
            logException("SQL Exception in getting resources for a given folder, msg is:[" +
                         excp.getMessage() + "]", excp, Priority.ERROR);
            errors.put("mainText", excp.getMessage());
        }

        logDebugMessage("#### XDBResourceSearchController.updateTreeForFolder completed...");
    }

    /*
     * This method returns the particular oName of the result set
     */
    public String getOName(int index)
    {
        // Returns "" rather than null when no node has this index, unlike getSelectedResource.
        String oName = "";

        String id = (new Integer(index)).toString();
        DictionaryData node = getDataObject(id, m_objRootNode);

        if (node != null)
        {
            oName = (String) node.selectValue(null, "resName");
        }
        return oName;
    }

    /*
     * This method returns the particular sName corresponding to a
     * given row
     */
    public String getSName(int index)
    {
        // Returns "" when no node has this index.
        String sName = "";

        String id = (new Integer(index)).toString();
        DictionaryData node = getDataObject(id, m_objRootNode);

        if (node != null)
        {
            // res owner
            sName = (String) node.selectValue(null, "resOwner");
        }
        return sName;
    }

    /**
     * Getter for XDBResHGridAttributes for base HGrid node
     */
    public XDBResHGridAttributes getBaseHGridAttribs()
    {
        return m_objBaseAttribs;
    }

    /**
     * Setter for attributes for base HGrid node
     */
    public void setBaseHGridAttribs(XDBResHGridAttributes val)
    {
        // Must be set before init runs in search mode, because init reads it without a null check.
        m_objBaseAttribs = val;
    }


    /**
     * This method creates the actual root node of the HGrid
     * Root node is also marked as disabled, so that user WONT be able to
     * select root node for any operation. The rendered flag is set to false,
     * which specifies that the node will not be rendered in the HGrid.
     */
    protected void createRootNode()
    {
        logDebugMessage(" ##### XDBResHGridBean.createRootNode() called... ");

        // populate the root node for the base folder
        XDBResHGridAttributes attribs = new XDBResHGridAttributes();
        // Name and display name are both "/". The root flag keeps createNode from adding a view
        // link.
        attribs.setResName("/");
        attribs.setDisplayName("/");
        attribs.setFolder(true);
        attribs.setRoot(true);

        m_objRootNode = createNode(attribs, "expanded");
        // Marked fetched so expanding the root never queries the database; its children come from
        // init only.
        m_objRootNode.put("dataFetched", new Boolean(true));

        // disable the root node.
        m_objRootNode.put("disabled", new Boolean(true));

        // rendered flag needs to be set to false, so that root node will not
        // be rendered in the HGrid. This is needed to show top level resource
        // immediately after root node.
        m_objRootNode.put("rendered", new Boolean(false));

        logDebugMessage(" ##### XDBResHGridBean.createRootNode() completed... ");
    }

    /**
     * Creates a dictionary Data object for the HGrid and populates with
     * the actual information...
     */
    @SuppressWarnings ("unchecked")
    protected DictionaryData createNode(XDBResHGridAttributes resAttribs, String expandValue)
    {
        logDebugMessage(" ##### XDBResHGridBean.createNode() with XDBResHGridAttributes called....");

        DictionaryData dictData = createNode(expandValue);

        // Null attributes are left out of the node rather than stored as null.
        if (resAttribs.getResName() != null)
        {
            dictData.put("resName", resAttribs.getResName());
        }

        if (resAttribs.getResOwner() != null)
        {
            dictData.put("resOwner", resAttribs.getResOwner());
        }

        if (resAttribs.getDateCreated() != null)
        {
            dictData.put("resDateCreated", resAttribs.getDateCreated());
        }

        if (resAttribs.getDateModified() != null)
        {
            dictData.put("resDateModified", resAttribs.getDateModified());
        }

        if (resAttribs.getDisplayName() != null)
        {
            dictData.put("resDispName", resAttribs.getDisplayName());
        }

        // the type needs to be an object
        dictData.put("resTypeBinding", new Boolean(resAttribs.isFolder()));

        // update the resource view link
        if (!resAttribs.isRoot())
        {
            // getResViewLink reads m_objReqParams, so init or updateTreeForFolder must set it
            // before any node is created. Both do.
            dictData.put("resNameViewLink", getResViewLink(m_objReqParams, resAttribs));
        }

        logDebugMessage(" ##### XDBResHGridBean.createNode() with XDBResHGridAttributes completed....");
        return dictData;
    }

    /**
     * Adds an sub tree to parent node. The node provided as
     * input is traversed/marshalled to add a subtree to parent.
     * This operation adds to the existing information in the parent. Make
     * sure to clean the old child assoc to parent before doing an insert.
     */
    @SuppressWarnings ("unchecked")
    protected void addChildsToParent(ArrayList arrAttribs, DictionaryData parentNode)
    {
        logDebugMessage(" ##### XDBResHGridBean.addChildToParent() called....");

        // A null parent or a null list makes this method do nothing.
        if (parentNode != null && arrAttribs != null)
        {
            int size = arrAttribs.size();

            // fetch the nested list that contains the children information
            GenDataObjectList childList = (GenDataObjectList) parentNode.selectValue(null, "nodes");

            // nested list is NULL, create one
            if (childList == null)
            {
                childList = new GenDataObjectList(false);
                // you need to put the created nested list to the
                // dictionary object for association
                parentNode.put("nodes", childList);
            }

            // Children are appended after any existing ones. Adding the same folder's contents
            // twice duplicates them, which the dataFetched flag prevents.
            for (int i = 0; i < size; i++)
            {
                XDBResHGridAttributes resAttrs = (XDBResHGridAttributes) arrAttribs.get(i);

                // the expand/collapse/no property for the child node.
                String expandValue = "collapsed";
                // Files get "no" instead of "collapsed". So does every child, folder or not, when
                // isViewHierarchyRendered() is true.
                if (!resAttrs.isFolder() || isViewHierarchyRendered())
                {
                    expandValue = "no";
                }

                // create node and inser to nested list.
                childList.addItem(createNode(resAttrs, expandValue));
            }
        }
        logDebugMessage(" ##### XDBResHGridBean.addChildToParent() completed....");
    }

    /**
     * Initialize resource bundles (used for error message resolution)
     */
    private void initResourceBundles(Locale locale)
    {
        // initialize resource bundles
        if (m_objDBMsgBundle == null)
        {
            // The Class is resolved once and cached in a static field shared by all beans. Only
            // its name is used, to look up the bundle for the locale.
            m_objDBMsgBundle = ResourceBundle.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass =
                                                                                             loadClass("oracle.sysman.db.rsc.DBObjectMsg")) :
                                                         dbObjectMsgClass).getName(), locale);
        }
        if (m_objXDBMsgBundle == null)
        {
            m_objXDBMsgBundle = ResourceBundle.getBundle((xdbResMsgClass == null ? (xdbResMsgClass =
                                                                                             loadClass("oracle.sysman.db.rsc.xdb.XDBResMsg")) :
                                                          xdbResMsgClass).getName(), locale);
        }
    }

    /**
     * This method fills in the HGrid destination.
     */
    private void initHGridDestination(XDBRequestParams params, Map props)
    {
        // A null context path is skipped. Example: context "/em", target "t1" and type "ty" give
        // "/em/console/database/xdb/XDBResourceSearch?target=t1&type=ty". The values are appended
        // as they are.
        StringBuffer buff = new StringBuffer();
        String contextPath = params.getContextPath();
        if (contextPath != null)
        {
            buff.append(contextPath);
        }

        buff.append("/console");
        buff.append("/database/xdb/XDBResourceSearch");

        // append the target/type combination
        buff.append("?");
        buff.append("target=");
        buff.append(params.getTarget());
        buff.append("&type=");
        buff.append(params.getTargetType());

        m_strDestination = buff.toString();
    }

    /**
     * This method returns the view link URL for the current resource
     */
    private String getResViewLink(XDBRequestParams params, XDBResHGridAttributes attribs)
    {
        StringBuffer buff = new StringBuffer();

        if (params.getContextPath() != null)
        {
            buff.append(params.getContextPath());
        }
        buff.append("/console/database/xdb/XDBResource");
        // Hashtable rejects null values, so a null target, type, owner or name throws
        // NullPointerException here.
        Hashtable props = new Hashtable();
        // build the parameter map for input URL
        props.put("target", params.getTarget());
        props.put("type", params.getTargetType());

        // add other default parameters
        props.put("otype", "XDBRESOURCE");
        props.put("sname", attribs.getResOwner());
        props.put("oname", attribs.getResName());
        props.put("event", "view");
        // cancelURL is added only when present, for the same reason.
        if (params.getCancelURL() != null)
        {
            props.put("cancelURL", params.getCancelURL());
        }

        String url = URLUtil.getURL(buff.toString(), props);

        return url;
    }

    /**
     * Filled lazily by initResourceBundles and kept for the life of the class.
     */
    static Class dbObjectMsgClass;
    static Class xdbResMsgClass;

    static Class loadClass(String className)
    {
        try
        {
            // A missing class surfaces as NoClassDefFoundError, an unchecked Error that carries
            // the original message.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
