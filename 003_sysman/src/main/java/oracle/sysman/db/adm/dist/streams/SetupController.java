/*
 * Drives a multi-page servlet wizard that sets up replication from a source to a destination
 * database, collecting admin credentials, destination connection details, process names, directory
 * objects and a global, schema or table rule, then offering the generated scripts as downloads or
 * submitting them as a job. handleRequest sends the download events, and requests with no event,
 * to _handleSaveOptions and everything else to the superclass; onEvent handles button events and
 * handleGoto the numbered steps. All pages share one StreamSetupBean per connected user, cached by
 * getBean and created only on the configStrm event, and setRequestAttributes exposes it to each
 * page.
 */
package oracle.sysman.db.adm.dist.streams;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleDriver;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.dist.streams.DODataSource;
import oracle.sysman.emo.dist.streams.DOUIDataSource;
import oracle.sysman.emo.dist.streams.ExTableDataSource;
import oracle.sysman.emo.dist.streams.ExTableSchemaDataSource;
import oracle.sysman.emo.dist.streams.ExTableSchemaUIDataSource;
import oracle.sysman.emo.dist.streams.ExTableUIDataSource;
import oracle.sysman.emo.dist.streams.IncludeSchemaDataSource;
import oracle.sysman.emo.dist.streams.IncludeSchemaUIDataSource;
import oracle.sysman.emo.dist.streams.IncludeTableDataSource;
import oracle.sysman.emo.dist.streams.IncludeTableUIDataSource;
import oracle.sysman.emo.dist.streams.LovObj;
import oracle.sysman.emo.dist.streams.ProcsDataSource;
import oracle.sysman.emo.dist.streams.ProcsUIDataSource;
import oracle.sysman.emo.dist.streams.PropagateDataSource;
import oracle.sysman.emo.dist.streams.PropagateUIDataSource;
import oracle.sysman.emo.dist.streams.SchemaDataSource;
import oracle.sysman.emo.dist.streams.SchemaUIDataSource;
import oracle.sysman.emo.dist.streams.StreamSetupBean;
import oracle.sysman.emo.dist.streams.StreamSetupCommandHandler;
import oracle.sysman.emo.dist.streams.StreamSetupSQLGenerator;
import oracle.sysman.emo.dist.streams.StreamsRemoteHelper;
import oracle.sysman.emo.dist.streams.SubsetObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Overrides the superclass hooks onEvent, handleGoto, handleEvent, handleRequest,
 * setRequestAttributes, getDefaultPage and getHelpTopic. Where a request came from is read from
 * the pageName request parameter. Each handler returns the path of the page to show next, and
 * returns the posted pageName again, after setting an error message, when validation fails.
 */
public class SetupController extends StreamsController
{
   /**
    * Log category for the wizard; every debug message is built only after isDebugEnabled returns
    * true.
    */
   private static final Category s_log = Category.getInstance("eml.streams");
   public static final String PAGE_FORWARD_ATTR = "fwdRqd";
   /**
    * Wizard page paths; handlers compare them with the pageName request parameter to learn where a
    * request came from, and return them to choose the next page.
    */
   private static String WIZARD_PAGE1 = "/database/dist/streams/setup/sourceDB";
   private static String CREATE_USER = "/database/dist/streams/setup/sourceDBCreateAdmin";
   private static String DEST_USR_PAGE = "/database/dist/streams/setup/destDBCreateAdmin";
   private static String CONFIRMATION_PAGE = "/database/dist/streams/setup/confirmation";
   private static String DEST_DBC_USR_PAGE = "/database/dist/streams/setup/destDBCreateAdminDBC";
   private static String CONFIG_REP_PAGE = "/database/dist/streams/setup/configRepln";
   private static String CONFIG_REP_LOV_PAGE = "/database/dist/streams/setup/configReplnLOV";
   private static String PROPAGATE_LOV_PAGE = "/database/dist/streams/setup/propagateLOV";
   private static String CONFIG_REP_DO_PAGE = "/database/dist/streams/setup/configReplnDO";
   private static String GLOBAL_PAGE = "/database/dist/streams/setup/globalRule";
   private static String GLOBAL_PAGE_EXCLUDE_TABLE = "/database/dist/streams/setup/globalRuleExcludeTable";
   private static String SCHEMA_PAGE_EXCLUDE_TABLE = "/database/dist/streams/setup/schemaRuleExcludeTable";
   private static String SCHEMA_PAGE = "/database/dist/streams/setup/schemaRule";
   private static String TABLE_PAGE = "/database/dist/streams/setup/tableRule";
   private static String TABLE_RULE_SUBSET_TABLE = "/database/dist/streams/setup/tableRuleSubsetTable";
   private static String TABLE_LOV_PAGE = "/database/dist/streams/setup/tableLOV";
   private static String SUMMARY_PAGE = "/database/dist/streams/setup/summaryPage";
   private static String SCHEDULE_PAGE = "/database/dist/streams/setup/schedule";
   private static String SAVE_SCRIPTS_PAGE = "/database/dist/streams/setup/saveScripts";
   private static String SRC_DIR_OBJ_PAGE = "/database/dist/streams/setup/createDirObj";
   private static String DEST_DIR_OBJ_PAGE = "/database/dist/streams/setup/createDestDirObj";
   /**
    * The destination step has two forms: WIZARD_PAGE2 picks a target database by name (tarDB) and
    * is used when isGridControl is true, while WIZARD_PAGE2DBC asks for host, port and SID and is
    * used otherwise.
    */
   private static String WIZARD_PAGE2DBC = "/database/dist/streams/setup/destDBControl";
   private static String WIZARD_PAGE2 = "/database/dist/streams/setup/destDB";
   /**
    * Values of the event request parameter that onEvent, handleRequest and getBean compare
    * against; an event that onEvent does not list is passed to the superclass.
    */
   private static String GOTO = "goto";
   private static String OK_SAVE = "okSave";
   private static String SCHEDULE = "schedule";
   private static String FINISH = "finish";
   private static String DOWNLOAD_SETUP_SQL = "downloadSetupSql";
   private static String DOWNLOAD_STARTUP_SQL = "downloadStartupSql";
   private static String DOWNLOAD_EXPIMP_SCRIPT = "downloadExpImpScript";
   private static String CHANGE_CRITERIA = "changeSchemaSearchCriteria";
   private static String STRM_SETUP = "configStrm";
   private static String CREATE_SRC_USER = "create_src_user";
   private static String CREATE_USER_ON_SRC = "create_user_src";
   private static String CANCEL_USER_ON_SRC = "cancel_user_src";
   private static String CANCEL_SCHEDULE = "cancelSchedule";
   private static String CREATE_DEST_USER = "create_dest_user";
   private static String CREATE_USER_ON_DEST = "create_user_dest";
   private static String CANCEL_USER_ON_DEST = "cancel_user_dest";
   private static String SAVE = "saveScripts";
   private static String CREATE_SRC_DIR_OBJ = "createSrcDirObj";
   private static String CREATE_DEST_DIR_OBJ = "createDestDirObj";
   private static String OK_SRC_DIROBJ = "create_src_dirobj";
   private static String CANCEL_SRC_DIROBJ = "cancel_src_dirobj";
   private static String OK_DEST_DIROBJ = "create_dest_dirobj";
   private static String CANCEL_DEST_DIROBJ = "cancel_dest_dirobj";
   private static String SHOW_CAPTURE = "showCaptureProc";
   private static String SHOW_PROPAGATE = "showPropagateProc";
   private static String SHOW_APPLY = "showApplyProc";
   private static String SHOW_SRC_DIR = "showSrcDirObj";
   private static String SHOW_DEST_DIR = "showDestDirObj";
   private static String CANCEL_PROCESS = "cancelProcess";
   private static String SELECT_PROCESS = "selectProcess";
   private static String ADD5MORE = "add5more";
   private static String DELETEROW = "deleteRow";
   private static String EXCLUDE_TABLES = "excludeTables";
   private static String SUBSET_TABLES = "subsetTables";
   private static String CANCEL_EXCLUDE_TABLE = "cancelExcludeTable";
   private static String OK_EXCLUDE_TABLE = "okExcludeTable";
   private static String SELECT_INCLUDE_SCHEMA = "selectIncludeSchema";
   private static String SELECT_TABLE = "selectTable";
   /**
    * Values of the value request parameter that handleGoto maps to wizard steps one to five; any
    * other value goes to super.handleGoto.
    */
   private static String ONE = "1";
   private static String TWO = "2";
   private static String THREE = "3";
   private static String FOUR = "4";
   private static String FIVE = "5";
   StreamSetupCommandHandler handler = null;
   /**
    * Filled with StreamSetupSQLGenerator.getInstance() the first time a script download is
    * handled.
    */
   StreamSetupSQLGenerator sqlGen = null;
   private boolean isLogModeChecked = false;
   private boolean gridControlMode = false;
   /**
    * Set to true once the create-admin form for the source or destination passes its checks; the
    * later steps that depend on this choice read the matching flag on the bean.
    */
   private boolean isCreateSrcStrmAdmin = false;
   private boolean isCreateDestStrmAdmin = false;
   /**
    * Records which list-of-values popup was opened last (capture, propagate, apply, src_dir_obj or
    * dest_dir_obj). getSelectProcessDestination and getDirectoryObjectDestination read it to pick
    * the form field the chosen value is written back into, so a SHOW_* event must set it before
    * those LOV pages render.
    */
   private String processType = null;
   /**
    * Page that opened the table LOV, taken from the SELECT_TABLE event; setRequestAttributes uses
    * it to decide which parent form and column receive the selected table.
    */
   private String previousPage = null;
   /**
    * Target name and type copied from the request when the wizard starts in onSetupStreams.
    */
   private String target = null;
   private String type = null;
   /**
    * Class handles resolved through classForName on first use and then reused; only getName() is
    * taken from them, as a resource bundle base name or the name of the service to look up.
    */
   static Class strmSetupMsgClass;
   static Class ttsMsgClass;
   static Class dbObjectMsgClass;
   static Class streamsMsgClass;
   static Class connectionServiceClass;

   /**
    * Handles step three. Coming forward from either destination page it validates the destination
    * admin through checkForUserOnGridMode or checkForUserOnDBCMode, which return the configuration
    * page or the current page on error. Coming back from a global, schema or table rule page it
    * first saves that page's rows into the bean so they survive, then returns the configuration
    * page. Any other origin yields null, and pageName must be present since it is dereferenced
    * directly.
    */
   private String getConfigurationPage(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String pageName = request.getParameter("pageName");
      // Both destination forms post to this step; the validation used follows the mode, not the
      // form that was posted.
      if ((pageName.equals(WIZARD_PAGE2)) || (pageName.equals(WIZARD_PAGE2DBC)))
      {
         if (isGridControl(pageInfo))
            return checkForUserOnGridMode(pageInfo);

         return checkForUserOnDBCMode(pageInfo);
      }
      if (pageName.equals(GLOBAL_PAGE))
      {
         saveGlobalPage(pageInfo);
         return CONFIG_REP_PAGE;
      }
      if (pageName.equals(SCHEMA_PAGE))
      {
         saveSchemaPage(pageInfo);
         return CONFIG_REP_PAGE;
      }
      if (pageName.equals(TABLE_PAGE))
      {
         saveTablePage(pageInfo);
         return CONFIG_REP_PAGE;
      }

      return null;
   }

   /**
    * Handles the deleteRow event. The exclude-table pages post the row index as ExTableUIRow and
    * the other rule pages as tablerow; it is parsed with Integer.parseInt, so a missing or
    * non-numeric value throws NumberFormatException. The row is removed from the page's own data
    * source and the same page is returned to show the shorter list; an unrecognised page yields
    * null.
    */
   private String getDeleteRowReturnPage(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      // Makes sure a session exists before the cached bean is looked up.
      request.getSession(true);
      String pageName = request.getParameter("pageName");
      if (pageName.equals(GLOBAL_PAGE_EXCLUDE_TABLE))
      {
         String tableRow = request.getParameter("ExTableUIRow");
         int rowToDelete = Integer.parseInt(tableRow);
         if (s_log.isDebugEnabled())
            s_log.debug(new StringBuffer().append("Row to delete :: ").append(rowToDelete).toString());
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            ExTableUIDataSource uiDS = (ExTableUIDataSource)bean.getTableDataSource();
            ExTableDataSource ds = null;
            if (uiDS != null)
            {
               ds = (ExTableDataSource)uiDS.getTwoDDataSource();
               if (ds != null)
               {
                  ds.deleteRow(rowToDelete);
               }
            }
         }
         return GLOBAL_PAGE_EXCLUDE_TABLE;
      }
      if (pageName.equals(GLOBAL_PAGE))
      {
         String tableRow = request.getParameter("tablerow");
         int rowToDelete = Integer.parseInt(tableRow);
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            SchemaUIDataSource uiDS = (SchemaUIDataSource)bean.getExcludeSchemaDataSource();
            SchemaDataSource ds = null;
            if (uiDS != null)
            {
               ds = (SchemaDataSource)uiDS.getTwoDDataSource();
               if (ds != null)
               {
                  ds.deleteRow(rowToDelete);
               }
            }
         }
         return GLOBAL_PAGE;
      }
      if (pageName.equals(TABLE_PAGE))
      {
         String tableRow = request.getParameter("tablerow");
         int rowToDelete = Integer.parseInt(tableRow);
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            IncludeTableUIDataSource uiDS = (IncludeTableUIDataSource)bean.getIncludeTableDataSource();
            IncludeTableDataSource ds = null;
            if (uiDS != null)
            {
               ds = (IncludeTableDataSource)uiDS.getTwoDDataSource();
               if (ds != null)
               {
                  ds.deleteRow(rowToDelete);
               }
            }
         }
         return TABLE_PAGE;
      }
      if (pageName.equals(SCHEMA_PAGE_EXCLUDE_TABLE))
      {
         String tableRow = request.getParameter("ExTableUIRow");
         int rowToDelete = Integer.parseInt(tableRow);
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            ExTableSchemaUIDataSource uiDS = (ExTableSchemaUIDataSource)bean.getExcludeTableSchemaRuleDataSource();
            ExTableSchemaDataSource ds = null;
            if (uiDS != null)
            {
               ds = (ExTableSchemaDataSource)uiDS.getTwoDDataSource();
               if (ds != null)
               {
                  ds.deleteRow(rowToDelete);
               }
            }
         }
         return SCHEMA_PAGE_EXCLUDE_TABLE;
      }
      if (pageName.equals(SCHEMA_PAGE))
      {
         String tableRow = request.getParameter("tablerow");
         int rowToDelete = Integer.parseInt(tableRow);
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            IncludeSchemaUIDataSource uiDS = (IncludeSchemaUIDataSource)bean.getIncludeSchemaDataSource();
            IncludeSchemaDataSource ds = null;
            if (uiDS != null)
            {
               ds = (IncludeSchemaDataSource)uiDS.getTwoDDataSource();
               if (ds != null)
               {
                  ds.deleteRow(rowToDelete);
               }
            }
         }
         return SCHEMA_PAGE;
      }

      return null;
   }

   /**
    * Handles OK on an exclude-table page by delegating to that page's save method, which returns
    * either the parent rule page or, when the table check fails, the current page; any other page
    * gives null.
    */
   private String getOkExcludeTablePage(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String pageName = request.getParameter("pageName");
      if (pageName.equals(GLOBAL_PAGE_EXCLUDE_TABLE))
      {
         return saveGlobalPageExcludeTable(pageInfo);
      }
      if (pageName.equals(SCHEMA_PAGE_EXCLUDE_TABLE))
      {
         return saveSchemaPageExcludeTable(pageInfo);
      }
      return null;
   }

   /**
    * Adds five blank rows to the excluded-schema list. The values posted for the existing rows are
    * saved first, so edits not yet stored are kept when the page is redrawn with the extra rows.
    */
   private void addFiveGlobalPage(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      int rowCount = 0;
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         SchemaUIDataSource ds = (SchemaUIDataSource)bean.getExcludeSchemaDataSource();
         SchemaDataSource source = null;
         if (ds != null)
         {
            source = (SchemaDataSource)ds.getTwoDDataSource();
            if (source != null)
            {
               rowCount = source.getRowCount();
            }
         }
         // Posted fields are named dataSource:column:row; for a list of three rows this reads
         // excludeSchemaDataSource:0:0 through excludeSchemaDataSource:0:2, and a row with no
         // posted field stays null in the array.
         String[] data = new String[rowCount];
         for (int j = 0; j < rowCount; j++)
         {
            String value = request.getParameter(new StringBuffer().append("excludeSchemaDataSource").append(":").append("0").append(":").append(j).toString());
            if (value == null) continue;
            data[j] = value;
         }
         source.saveLovData(data);
         source.add5Rows();
      }
   }

   /**
    * Same save-then-add-five sequence as addFiveGlobalPage, applied to the included-schema list of
    * the schema rule page.
    */
   private void addFiveSchemaPage(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      int rowCount = 0;
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         IncludeSchemaUIDataSource ds = (IncludeSchemaUIDataSource)bean.getIncludeSchemaDataSource();
         IncludeSchemaDataSource source = null;
         if (ds != null)
         {
            source = (IncludeSchemaDataSource)ds.getTwoDDataSource();
            if (source != null)
            {
               rowCount = source.getRowCount();
            }
         }
         String[] data = new String[rowCount];
         for (int j = 0; j < rowCount; j++)
         {
            String value = request.getParameter(new StringBuffer().append("includeSchemaDataSource").append(":").append("0").append(":").append(j).toString());
            if (value == null) continue;
            data[j] = value;
         }
         source.saveLovData(data);
         source.add5Rows();
      }
   }

   /**
    * Same save-then-add-five sequence for the exclude-table list of the global rule, whose fields
    * are named tableDataSource:0:row.
    */
   private void addFiveGlobalPageExcludeTable(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      int rowCount = 0;
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         ExTableUIDataSource ds = (ExTableUIDataSource)bean.getTableDataSource();
         ExTableDataSource source = null;
         if (ds != null)
         {
            source = (ExTableDataSource)ds.getTwoDDataSource();
            if (source != null)
            {
               rowCount = source.getRowCount();
            }
         }
         String[] data = new String[rowCount];
         for (int j = 0; j < rowCount; j++)
         {
            String value = request.getParameter(new StringBuffer().append("tableDataSource").append(":").append("0").append(":").append(j).toString());
            if (value == null) continue;
            data[j] = value;
         }
         source.saveLovData(data);
         source.add5Rows();
      }
   }

   /**
    * Same save-then-add-five sequence for the exclude-table list of the schema rule, with fields
    * named excludeTableSchemaRuleDataSource:0:row.
    */
   private void addFiveSchemaPageExcludeTable(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      int rowCount = 0;
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         ExTableSchemaUIDataSource ds = (ExTableSchemaUIDataSource)bean.getExcludeTableSchemaRuleDataSource();
         ExTableSchemaDataSource source = null;
         if (ds != null)
         {
            source = (ExTableSchemaDataSource)ds.getTwoDDataSource();
            if (source != null)
            {
               rowCount = source.getRowCount();
            }
         }
         String[] data = new String[rowCount];
         for (int j = 0; j < rowCount; j++)
         {
            String value = request.getParameter(new StringBuffer().append("excludeTableSchemaRuleDataSource").append(":").append("0").append(":").append(j).toString());
            if (value == null) continue;
            data[j] = value;
         }
         source.saveLovData(data);
         source.add5Rows();
      }
   }

   /**
    * The table rule page has two columns, so this reuses saveTablePage, which also refreshes the
    * bean's included tables and subsets, before appending five rows.
    */
   private void addFiveTablePage(PageInfo pageInfo)
   {
      saveTablePage(pageInfo);
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         IncludeTableUIDataSource ds = (IncludeTableUIDataSource)bean.getIncludeTableDataSource();
         IncludeTableDataSource source = null;
         if (ds != null)
         {
            source = (IncludeTableDataSource)ds.getTwoDDataSource();
            source.add5Rows();
         }
      }
   }

   /**
    * Handles add5more: dispatches on pageName to the matching add-five method and returns the same
    * page so it redraws with the longer list; an unrecognised page gives null.
    */
   private String getPageForAddFiveMore(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      request.getSession(true);
      String pageName = request.getParameter("pageName");
      if (pageName.equals(GLOBAL_PAGE))
      {
         addFiveGlobalPage(pageInfo);
         return GLOBAL_PAGE;
      }
      if (pageName.equals(SCHEMA_PAGE))
      {
         addFiveSchemaPage(pageInfo);
         return SCHEMA_PAGE;
      }
      if (pageName.equals(GLOBAL_PAGE_EXCLUDE_TABLE))
      {
         addFiveGlobalPageExcludeTable(pageInfo);
         return GLOBAL_PAGE_EXCLUDE_TABLE;
      }
      if (pageName.equals(SCHEMA_PAGE_EXCLUDE_TABLE))
      {
         addFiveSchemaPageExcludeTable(pageInfo);
         return SCHEMA_PAGE_EXCLUDE_TABLE;
      }
      if (pageName.equals(TABLE_PAGE))
      {
         addFiveTablePage(pageInfo);
         return TABLE_PAGE;
      }

      return null;
   }

   /**
    * Keeps, in row order, the names of rows whose name is non-empty; rows named HR.EMP, empty and
    * null give just HR.EMP. getActualExcludedSchemas and getActualIncludedSchemas apply the same
    * filter to schema rows.
    */
   private Vector getActualExcludedTables(Vector data)
   {
      Vector tableNames = new Vector();
      for (int i = 0; i < data.size(); i++)
      {
         LovObj obj = (LovObj)data.get(i);
         String table = obj.getName();
         if ((table == null) || (table.equals(""))) continue;
         tableNames.add(table);
      }
      return tableNames;
   }

   private Vector getActualExcludedSchemas(Vector data)
   {
      Vector schemaNames = new Vector();
      for (int i = 0; i < data.size(); i++)
      {
         LovObj obj = (LovObj)data.get(i);
         String schema = obj.getName();
         if ((schema == null) || (schema.equals(""))) continue;
         schemaNames.add(schema);
      }
      return schemaNames;
   }

   /**
    * Splits table rule rows: this method keeps named tables with no condition, while
    * getActualIncludedSubset keeps named tables that have one. Rows (EMP, empty), (DEPT, DEPTNO =
    * 10) and (empty, X = 1) give [EMP] here and [[DEPT, DEPTNO = 10]] there; the unnamed row is
    * dropped by both, and every named row lands in exactly one of the two lists.
    */
   private Vector getActualIncludedTables(Vector data)
   {
      Vector tableNames = new Vector();
      for (int i = 0; i < data.size(); i++)
      {
         SubsetObject obj = (SubsetObject)data.get(i);
         String table = obj.getTabName();
         String condition = obj.getCondition();
         if (((condition == null) || (condition.equals(""))) && (table != null) && (!table.equals("")))
         {
            tableNames.add(table);
         }
      }
      return tableNames;
   }

   /**
    * Each result entry is a two-element array with the table name at index 0 and the row condition
    * at index 1.
    */
   private Vector getActualIncludedSubset(Vector data)
   {
      Vector subset = new Vector();
      for (int i = 0; i < data.size(); i++)
      {
         SubsetObject obj = (SubsetObject)data.get(i);
         String tab = obj.getTabName();
         String condition = obj.getCondition();
         if ((tab != null) && (!tab.equals("")) && (condition != null) && (!condition.equals("")))
         {
            String[] d = new String[2];
            d[0] = tab;
            d[1] = condition;
            subset.add(d);
         }
      }
      return subset;
   }

   private Vector getActualIncludedSchemas(Vector data)
   {
      Vector schemaNames = new Vector();
      for (int i = 0; i < data.size(); i++)
      {
         LovObj obj = (LovObj)data.get(i);
         String schema = obj.getName();
         if ((schema == null) || (schema.equals(""))) continue;
         schemaNames.add(schema);
      }
      return schemaNames;
   }

   /**
    * Handles excludeTables. Before opening the exclude-table page it saves the current rule page's
    * schema rows into the bean, because the later OK check compares each table's schema with the
    * excluded schemas (global rule) or the included schemas (schema rule) stored there. It also
    * records the context path and, when both are posted, the target name and type. Any other
    * origin goes to the schema rule's exclude-table page.
    */
   private String getExcludeTablePage(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();

      String pageName = request.getParameter("pageName");
      if (pageName.equals(GLOBAL_PAGE))
      {
         int rowCount = 0;
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            bean.setPath(request.getContextPath());
            String tName = request.getParameter("target");
            String tType = request.getParameter("type");
            if ((tName != null) && (tType != null))
            {
               bean.setTargetName(tName);
               bean.setTargetType(tType);
            }
            SchemaUIDataSource ds = (SchemaUIDataSource)bean.getExcludeSchemaDataSource();
            SchemaDataSource source = null;
            if (ds != null)
            {
               source = (SchemaDataSource)ds.getTwoDDataSource();
               if (source != null)
               {
                  rowCount = source.getRowCount();
               }
            }
            String[] data = new String[rowCount];
            for (int j = 0; j < rowCount; j++)
            {
               String value = request.getParameter(new StringBuffer().append("excludeSchemaDataSource").append(":").append("0").append(":").append(j).toString());
               if (value == null) continue;
               data[j] = value;
            }
            source.saveLovData(data);
            Vector schemas = source.getPopulatedData();
            // Only non-empty names reach the bean, so blank rows added with add5more do not count
            // as chosen schemas.
            Vector actualSchemas = getActualExcludedSchemas(schemas);
            if (actualSchemas != null)
               bean.setExcludedSchemas(actualSchemas);
         }
         return GLOBAL_PAGE_EXCLUDE_TABLE;
      }
      if (pageName.equals(SCHEMA_PAGE))
      {
         int rowCount = 0;
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            bean.setPath(request.getContextPath());
            String tName = request.getParameter("target");
            String tType = request.getParameter("type");
            if ((tName != null) && (tType != null))
            {
               bean.setTargetName(tName);
               bean.setTargetType(tType);
            }
            IncludeSchemaUIDataSource ds = (IncludeSchemaUIDataSource)bean.getIncludeSchemaDataSource();
            IncludeSchemaDataSource source = null;
            if (ds != null)
            {
               source = (IncludeSchemaDataSource)ds.getTwoDDataSource();
               if (source != null)
               {
                  rowCount = source.getRowCount();
               }
            }
            String[] data = new String[rowCount];
            for (int j = 0; j < rowCount; j++)
            {
               String value = request.getParameter(new StringBuffer().append("includeSchemaDataSource").append(":").append("0").append(":").append(j).toString());
               if (value == null) continue;
               data[j] = value;
            }
            source.saveLovData(data);
            Vector schemas = source.getPopulatedData();
            Vector actualSchemas = getActualIncludedSchemas(schemas);
            if (actualSchemas != null)
               bean.setIncludedSchemas(actualSchemas);
         }
         return SCHEMA_PAGE_EXCLUDE_TABLE;
      }

      return SCHEMA_PAGE_EXCLUDE_TABLE;
   }

   /**
    * Handles the button that opens the destination create-admin page. The destination inputs typed
    * so far are copied into the bean so they are not lost: the chosen tarDB in grid mode,
    * otherwise any non-empty host, port and SID, where an empty field leaves the earlier bean
    * value untouched.
    */
   public String handleCreateUserDestPage(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      if (isGridControl(pageInfo))
      {
         String db = request.getParameter("tarDB");
         if (db != null)
         {
            StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
            if (bean != null)
            {
               bean.setTarDB(db);
            }
         }
         return DEST_USR_PAGE;
      }

      String host = request.getParameter("host");
      String port = request.getParameter("port");
      String sid = request.getParameter("sid");

      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         if ((host != null) && (!host.equals("")))
         {
            bean.setDestHost(host);
         }
         if ((port != null) && (!port.equals("")))
         {
            bean.setDestPort(port);
         }
         if ((sid != null) && (!sid.equals("")))
         {
            bean.setDestSid(sid);
         }
      }

      return DEST_DBC_USR_PAGE;
   }

   /**
    * Turns save mode on in the bean and shows the save-scripts page; onOkSave turns it off again
    * and returns to the summary.
    */
   public String onSaveScripts(PageInfo pageInfo)
   {
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         bean.setSaveMode(true);
      }
      return SAVE_SCRIPTS_PAGE;
   }

   public String onOkSave(PageInfo pageInfo)
   {
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         bean.setSaveMode(false);
      }
      return SUMMARY_PAGE;
   }

   /**
    * Streams one generated script to the browser as a file download. The event picks the generator
    * method and the bundle key of the file name: downloadSetupSql uses SETUPFILE,
    * downloadStartupSql STARTUPFILE and downloadExpImpScript EXPIMPFILE. Returning null after
    * writing means no page is forwarded. Any exception is only logged and the request then goes to
    * super.handleRequest; a request with no event takes that path, since event.equals throws on
    * null inside the try.
    */
   private PageForward _handleSaveOptions(String path, Map properties, Map queryParams, ServletContext ctx, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
   {
      PageInfo pageInfo = new PageInfo(path, properties, queryParams, ctx, request, response);

      if (sqlGen == null)
      {
         sqlGen = StreamSetupSQLGenerator.getInstance();
      }
      // The charSet parameter sets both the declared charset and the writer's encoding, defaulting
      // to UTF-8 when absent.
      String charSet = request.getParameter("charSet");
      if (charSet == null)
      {
         charSet = "UTF-8";
      }
      try
      {
         String content = null;
         String fname = null;
         String event = request.getParameter("event");
         if (s_log.isDebugEnabled())
         {
            s_log.debug("SetupController :: _handleSaveOptions");
            s_log.debug(new StringBuffer().append("Event is : ").append(event).toString());
            s_log.debug("#####################################");
         }
         ResourceBundle rb = NLSUtil.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), request);
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (s_log.isDebugEnabled())
            s_log.debug(new StringBuffer().append("Got the bean :: ").append(bean).toString());
         if (event.equals(DOWNLOAD_SETUP_SQL))
         {
            if (bean != null)
            {
               content = sqlGen.getSaveConstructSetupSQL(pageInfo, bean);
            }
            fname = rb.getString("SETUPFILE");
            if (s_log.isDebugEnabled())
               s_log.debug(new StringBuffer().append("File Name is ").append(fname).toString());
         }
         else if (event.equals(DOWNLOAD_STARTUP_SQL))
         {
            if (bean != null)
            {
               content = sqlGen.getSaveConstructStartupSQL(pageInfo, bean);
            }
            fname = rb.getString("STARTUPFILE");
            if (s_log.isDebugEnabled())
               s_log.debug(new StringBuffer().append("file Name is ").append(fname).toString());
         }
         else if (event.equals(DOWNLOAD_EXPIMP_SCRIPT))
         {
            if (bean != null)
               content = sqlGen.getSaveExportImportScript(pageInfo, bean);
            fname = rb.getString("EXPIMPFILE");
            if (s_log.isDebugEnabled())
               s_log.debug(new StringBuffer().append("File name is : ").append(fname).toString());
         }

         // With the default charset the header reads application/text/plain; charset=UTF-8.
         String contentType = new StringBuffer().append("application/text/plain; charset=").append(charSet).toString();
         response.setContentType(contentType);
         // An attachment disposition with the bundle file name makes the browser save the body
         // instead of displaying it.
         response.setHeader("Content-Disposition", new StringBuffer().append("attachment; filename=").append(fname).toString());

         // The writer encodes with the same charset that the header declares, so the saved bytes
         // match it; closing it ends the response body.
         OutputStreamWriter osw = new OutputStreamWriter(response.getOutputStream(), charSet);
         PrintWriter out = new PrintWriter(osw);
         out.write(content);
         out.flush();
         out.close();

         return null;
      }
      catch (Exception ex)
      {
         if (s_log.isDebugEnabled())
         {
            s_log.debug(new StringBuffer().append("###### Exception : ").append(ex.toString()).toString());
         }
      }
      return super.handleRequest(path, properties, queryParams, ctx, request, response);
   }

   /**
    * Entry point for every request to this controller. The three script downloads, and requests
    * with no event, go to _handleSaveOptions, which writes the response itself; all other events
    * follow the superclass's normal processing.
    */
   public PageForward handleRequest(String path, Map properties, Map queryParams, ServletContext ctx, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
   {
      String event = request.getParameter("event");
      if (s_log.isDebugEnabled())
      {
         s_log.debug("##### SetupController :: handleRequest => IN");
         s_log.debug(new StringBuffer().append("##### Event => ").append(event).toString());
      }
      // Script downloads (and requests without an event) are streamed directly
      if ((event == null) || (event.equals(DOWNLOAD_SETUP_SQL)) || (event.equals(DOWNLOAD_STARTUP_SQL)) || (event.equals(DOWNLOAD_EXPIMP_SCRIPT)))
      {
         if (s_log.isDebugEnabled())
         {
            s_log.debug("Event is specific :: calling _handleSaveOptions");
         }
         return _handleSaveOptions(path, properties, queryParams, ctx, request, response);
      }
      if (s_log.isDebugEnabled())
      {
         s_log.debug("Event is not specific :: calling super");
      }
      return super.handleRequest(path, properties, queryParams, ctx, request, response);
   }

   private String onCancelSchedule(PageInfo pageInfo)
   {
      return SUMMARY_PAGE;
   }

   private String onSchedule(PageInfo pageInfo)
   {
      return SCHEDULE_PAGE;
   }

   /**
    * Handles finish. Schedule fields are bound from the request into the cached ScheduleBean, the
    * host user name and password are stored in the bean and must both be non-empty, and they are
    * then checked against the source target by verifyHostCredentials. Only when all of this passes
    * are the scripts submitted with executeScriptsNow; any failure sets an error and returns the
    * current page, otherwise the confirmation page is shown.
    */
   public String onFinish(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      ScheduleBean schBean = (ScheduleBean)getScheduleBean(pageInfo);
      Hashtable errors = new Hashtable();
      BeanUtils.setPropertiesFromRequest(schBean, request, errors);
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      String hostUser = request.getParameter("host_user");
      String hostPwd = request.getParameter("host_pwd");
      bean.setHostUsername(hostUser);
      bean.setHostSecretPassword(hostPwd);
      boolean hasError = false;
      ResourceBundle rb = NLSUtil.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), request);
      if ((hostUser == null) || (hostUser.equals("")))
      {
         errors.put("host_user", rb.getString("NO_HOST_CREDS"));
         hasError = true;
      }
      if ((hostPwd == null) || (hostPwd.equals("")))
      {
         errors.put("host_pwd", rb.getString("NO_HOST_CREDS"));
         hasError = true;
      }
      if ((hostUser != null) && (hostPwd != null) && (!hostUser.equals("")) && (!hostPwd.equals("")))
      {
         boolean isValid = false;
         try
         {
            // The check reads back the values stored in the bean from this request a few steps
            // above.
            isValid = verifyHostCredentials(pageInfo, bean.getHostUsername(), bean.getHostPassword());
         }
         catch (Exception aoe)
         {
            // A failure while verifying, as opposed to a rejected login, is reported with the
            // TTSMsg bundle and the exception text, and returns at once without the generic error
            // set further down.
            ResourceBundle rb1 = ResourceBundle.getBundle((ttsMsgClass == null ? (ttsMsgClass = classForName("oracle.sysman.db.rsc.streams.TTSMsg")) : ttsMsgClass).getName(), NLSUtil.getClientLocale(request));
            errors.put(rb1.getString("LOGIN_ERROR"), aoe.toString());
            setErrorMessage(request, "", "error", rb1.getString("HOST_CREDS"), errors);
            return request.getParameter("pageName");
         }
         if (isValid)
         {
            bean.setHostUsername(hostUser);
            bean.setHostSecretPassword(hostPwd);
         }
         else
         {
            errors.put(rb.getString("HOST_CREDS"), rb.getString("WRONGCREDSMSG"));
            hasError = true;
         }
      }
      if (hasError)
      {
         setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
         return request.getParameter("pageName");
      }
      // executeScriptsNow returns an array of identifiers: element 1 becomes the execId query
      // parameter of the job run details link and element 2 is exposed as the EXEC_ID request
      // attribute, both for the confirmation page.
      String[] jobID = null;
      HashMap map = new HashMap();
      if (bean != null)
      {
         try
         {
            jobID = bean.executeScriptsNow(pageInfo, schBean);
            if (jobID != null)
            {
               map.put("runsOrExecutionsChoice", "run");
               map.put("execId", jobID[1]);
               String ctxPath = request.getContextPath();
               // The link is the context path followed by /console/jobs/runDetails, with
               // runsOrExecutionsChoice=run and the execId added as query parameters by
               // URLUtil.getURL.
               String destURL = URLUtil.getURL(new StringBuffer().append(ctxPath).append("/console/jobs/runDetails").toString(), map);
               request.setAttribute("EXEC_ID", jobID[2]);
               request.setAttribute("destJob", destURL);
            }
         }
         catch (Exception sqe)
         {
            ResourceBundle rb1 = ResourceBundle.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), NLSUtil.getClientLocale(request));
            errors.put(rb1.getString("ERROR"), sqe.toString());
            setErrorMessage(request, "", "error", "ERROR", errors);
            return request.getParameter("pageName");
         }
      }
      return CONFIRMATION_PAGE;
   }

   /**
    * Creates a directory object on the destination database from the dirobj name and dirobjpath
    * path. It opens its own thin JDBC connection, as SYS with SYSDBA when the bean says the
    * destination admin is to be created and as the destination streams admin otherwise, and closes
    * it in finally. In grid mode host, port and SID come from handler.getTargetInfo for the bean's
    * tarDB, otherwise from the bean's destination fields. Both inputs are required, and on success
    * the configuration page is shown again.
    */
   public String onCreateDestDirObj(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String dirName = request.getParameter("dirobj");
      String dirPath = request.getParameter("dirobjpath");
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         // The name is stored before validation so the form can show it again if the inputs are
         // rejected.
         bean.setDestDirectoryObject(super.parseString(dirName));
      }
      if ((dirName == null) || (dirName.equals("")) || (dirPath == null) || (dirPath.equals("")))
      {
         Hashtable errors = new Hashtable();
         ResourceBundle rb = NLSUtil.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), request);
         setErrorMessage(request, rb.getString("NOINPUTMSG"), "error", rb.getString("NOINPUT"), errors);
         return request.getParameter("pageName");
      }
      if ((dirName != null) || (!dirName.equals("")) || (dirPath != null) || (!dirPath.equals("")))
      {
         if (isGridControl(pageInfo))
         {
            String targetDB = bean.getTarDB();
            if (targetDB != null)
            {
               StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
               if (handler != null)
               {
                  String[] connectInfo = handler.getTargetInfo(targetDB, pageInfo);
                  // connectInfo holds host, port and SID in that order; host dbhost, port 1521 and
                  // SID orcl give jdbc:oracle:thin:@dbhost:1521:orcl.
                  String srcConnStr = new StringBuffer().append("jdbc:oracle:thin:@").append(connectInfo[0]).append(":").append(connectInfo[1]).append(":").append(connectInfo[2]).toString();
                  try
                  {
                     // A failure to register the driver is only logged; the connection attempt
                     // below still runs.
                     DriverManager.registerDriver(new OracleDriver());
                  }
                  catch (SQLException sq)
                  {
                     if (s_log.isDebugEnabled())
                     {
                        s_log.debug(new StringBuffer().append("SQLException registering Oracle Driver : ").append(sq.toString()).toString());
                     }
                  }
                  Properties props = new Properties();
                  Connection conn = null;
                  if (bean.getCreateDestStrmUser())
                  {
                     props.put("user", bean.getDestSYSUser());
                     props.put("password", bean.getDestSYSPwd());
                     // The internal_logon property set to sysdba asks the Oracle JDBC driver to
                     // connect with SYSDBA privilege.
                     props.put("internal_logon", "sysdba");
                  }
                  else
                  {
                     props.put("user", bean.getDestStrmUser());
                     props.put("password", bean.getDestStrmPwd());
                  }
                  try
                  {
                     conn = DriverManager.getConnection(srcConnStr, props);
                     handler.createDirectoryObject(conn, dirName, dirPath);
                  }
                  catch (SQLException ex)
                  {
                     Hashtable errors = new Hashtable();
                     ResourceBundle rb = ResourceBundle.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), NLSUtil.getClientLocale(request));
                     errors.put("dirobj", ex.getMessage());
                     setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
                  }
                  finally
                  {
                     JDBCUtil.close(conn);
                  }
               }
            }
         }
         else
         {
            StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
            if (handler != null)
            {
               // Outside grid mode the URL is built from the destination host, port and SID stored
               // in the bean, in the same host:port:sid form.
               String srcConnStr = new StringBuffer().append("jdbc:oracle:thin:@").append(bean.getDestHost()).append(":").append(bean.getDestPort()).append(":").append(bean.getDestSid()).toString();
               try
               {
                  DriverManager.registerDriver(new OracleDriver());
               }
               catch (SQLException s)
               {
                  if (s_log.isDebugEnabled())
                  {
                     s_log.debug(new StringBuffer().append("SQLException registering oracle driver : ").append(s.toString()).toString());
                  }
               }
               Properties props = new Properties();
               Connection conn = null;
               if (bean.getCreateDestStrmUser())
               {
                  props.put("user", bean.getDestSYSUser());
                  props.put("password", bean.getDestSYSPwd());
                  props.put("internal_logon", "sysdba");
               }
               else
               {
                  props.put("user", bean.getDestStrmUser());
                  props.put("password", bean.getDestStrmPwd());
               }
               try
               {
                  conn = DriverManager.getConnection(srcConnStr, props);
                  handler.createDirectoryObject(conn, dirName, dirPath);
               }
               catch (SQLException ex)
               {
                  Hashtable errors = new Hashtable();
                  ResourceBundle rb = ResourceBundle.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), NLSUtil.getClientLocale(request));
                  errors.put("dirobj", ex.getMessage());
                  setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
                  return request.getParameter("pageName");
               }
               finally
               {
                  JDBCUtil.close(conn);
               }
            }
         }
      }
      return CONFIG_REP_PAGE;
   }

   /**
    * Creates a directory object on the source database. It uses the connection returned by
    * getEMConnection for the current page rather than opening one, so nothing is closed here. Both
    * name and path are required; a database error is shown against the dirobj field and keeps the
    * user on the current page.
    */
   public String onCreateSrcDirObj(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String dirObjName = request.getParameter("dirobj");
      String dirObjPath = request.getParameter("dirobjpath");
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         bean.setSourceDirectoryObject(super.parseString(dirObjName));
      }
      if ((dirObjName == null) || (dirObjName.equals("")) || (dirObjPath == null) || (dirObjPath.equals("")))
      {
         Hashtable errors = new Hashtable();
         ResourceBundle rb = NLSUtil.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), request);
         setErrorMessage(request, rb.getString("NOINPUTMSG"), "error", rb.getString("NOINPUT"), errors);
         return request.getParameter("pageName");
      }
      if ((dirObjName != null) || (!dirObjName.equals("")) || (dirObjPath != null) || (!dirObjPath.equals("")))
      {
         StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
         if (handler != null)
         {
            try
            {
               handler.createDirectoryObject(getEMConnection(pageInfo), dirObjName, dirObjPath);
            }
            catch (SQLException ex)
            {
               Hashtable errors = new Hashtable();
               ResourceBundle rb = ResourceBundle.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), NLSUtil.getClientLocale(request));
               errors.put("dirobj", ex.getMessage());
               setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
               return request.getParameter("pageName");
            }
         }
      }
      return CONFIG_REP_PAGE;
   }

   /**
    * Handles the button that opens the source directory-object form from the configuration page.
    * The process names (upper-cased) and replication mode posted from that page are saved first,
    * so they are still filled in when the user comes back; empty fields leave the bean unchanged.
    */
   public String onSrcDirObj(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String capName = request.getParameter("capture_name");
      String propName = request.getParameter("prop_name");
      String appName = request.getParameter("apply_name");
      String repMode = request.getParameter("repmode");
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);

      if (bean != null)
      {
         if ((capName != null) && (!capName.equals("")))
            bean.setCaptureName(capName.toUpperCase());
         if ((propName != null) && (!propName.equals("")))
            bean.setPropagateName(propName.toUpperCase());
         if ((appName != null) && (!appName.equals("")))
            bean.setApplyName(appName.toUpperCase());
         if ((repMode != null) && (!repMode.equals("")))
            bean.setReplicationMode(repMode);
      }
      return SRC_DIR_OBJ_PAGE;
   }

   /**
    * Same as onSrcDirObj for the destination form, and also keeps the source directory object
    * already chosen.
    */
   public String onDestDirObj(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String capName = request.getParameter("capture_name");
      String propName = request.getParameter("prop_name");
      String appName = request.getParameter("apply_name");
      String repMode = request.getParameter("repmode");
      String srcObj = request.getParameter("src_dir_obj");

      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         if ((capName != null) && (!capName.equals("")))
            bean.setCaptureName(capName.toUpperCase());
         if ((propName != null) && (!propName.equals("")))
            bean.setPropagateName(propName.toUpperCase());
         if ((appName != null) && (!appName.equals("")))
            bean.setApplyName(appName.toUpperCase());
         if ((repMode != null) && (!repMode.equals("")))
            bean.setReplicationMode(repMode);
         if ((srcObj != null) && (!srcObj.equals("")))
            bean.setSourceDirectoryObject(srcObj);
      }
      return DEST_DIR_OBJ_PAGE;
   }

   /**
    * Dispatches button events. pName starts as the posted pageName, so an event that assigns no
    * page, including one passed to super.onEvent whose result is ignored here, redisplays the
    * current page; changeSchemaSearchCriteria is the one superclass event whose returned page is
    * used.
    */
   public String onEvent(String event, PageInfo pageInfo)
   throws ServletException, IOException
   {
      if (s_log.isDebugEnabled())
      {
         s_log.debug("SetupController : onEvent -> IN");
      }
      HttpServletRequest request = pageInfo.getServletRequest();
      request.getSession();
      String pName = request.getParameter("pageName");
      request.getParameter("pageNum");
      if (event.equals(FINISH))
      {
         pName = onFinish(pageInfo);
      }
      else if (event.equals(SCHEDULE))
      {
         pName = onSchedule(pageInfo);
      }
      else if (event.equals(CANCEL_SCHEDULE))
      {
         pName = onCancelSchedule(pageInfo);
      }
      else if (event.equals(OK_SRC_DIROBJ))
      {
         pName = onCreateSrcDirObj(pageInfo);
      }
      else if (event.equals(OK_DEST_DIROBJ))
      {
         pName = onCreateDestDirObj(pageInfo);
      }
      else if (event.equals(CANCEL_SRC_DIROBJ))
      {
         pName = CONFIG_REP_PAGE;
      }
      else if (event.equals(CANCEL_DEST_DIROBJ))
      {
         pName = CONFIG_REP_PAGE;
      }
      else if (event.equals(SAVE))
      {
         pName = onSaveScripts(pageInfo);
      }
      else if (event.equals(CREATE_SRC_DIR_OBJ))
      {
         pName = onSrcDirObj(pageInfo);
      }
      else if (event.equals(CREATE_DEST_DIR_OBJ))
      {
         pName = onDestDirObj(pageInfo);
      }
      else if (event.equals(OK_SAVE))
      {
         pName = onOkSave(pageInfo);
      }
      else if (event.equals(EXCLUDE_TABLES))
      {
         pName = getExcludeTablePage(pageInfo);
      }
      else if (event.equals(SUBSET_TABLES))
      {
         pName = TABLE_RULE_SUBSET_TABLE;
      }
      else if (event.equals(DELETEROW))
      {
         pName = getDeleteRowReturnPage(pageInfo);
      }
      else if (event.equals(CANCEL_EXCLUDE_TABLE))
      {
         if (s_log.isDebugEnabled())
         {
            s_log.debug(new StringBuffer().append("SetupController :: onEvent :: ").append(CANCEL_EXCLUDE_TABLE).toString());
         }
         // Cancel on an exclude-table page returns to the rule page it came from: the global
         // exclude page goes back to GLOBAL_PAGE and the schema one to SCHEMA_PAGE, which is also
         // the default for any other page. Nothing posted on the exclude page is saved.
         String page = SCHEMA_PAGE;
         if (pName.equals(GLOBAL_PAGE_EXCLUDE_TABLE))
         {
            if (s_log.isDebugEnabled())
            {
               s_log.debug(new StringBuffer().append("pageName => ").append(GLOBAL_PAGE_EXCLUDE_TABLE).toString());
            }
            page = GLOBAL_PAGE;
         }
         if (pName.equals(SCHEMA_PAGE_EXCLUDE_TABLE))
         {
            if (s_log.isDebugEnabled())
            {
               s_log.debug(new StringBuffer().append("pagName => ").append(SCHEMA_PAGE_EXCLUDE_TABLE).toString());
            }
            page = SCHEMA_PAGE;
         }
         pName = page;
      }
      else if (event.equals(OK_EXCLUDE_TABLE))
      {
         pName = getOkExcludeTablePage(pageInfo);
      }
      else if (event.equals(ADD5MORE))
      {
         pName = getPageForAddFiveMore(pageInfo);
      }
      else if (event.equals(CHANGE_CRITERIA))
      {
         pName = super.onEvent(event, pageInfo);
      }
      else if (event.equals(SELECT_TABLE))
      {
         // Remembered in a field so that setRequestAttributes can aim the table LOV's selection at
         // the right parent form when the LOV page renders.
         previousPage = request.getParameter("previousPage");
         pName = TABLE_LOV_PAGE;
      }
      else if (event.equals(SHOW_SRC_DIR))
      {
         if (s_log.isDebugEnabled())
            s_log.debug("onEvent :: SHOW_SRC_DIR");
         // Source directory objects are read through the page's EM connection; a lookup failure is
         // only logged and leaves the list as it was, and the LOV page is shown either way.
         processType = "src_dir_obj";
         StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
         if (handler != null)
         {
            Vector data = null;
            try
            {
               data = handler.populateSrcDirObj(getEMConnection(pageInfo));
            }
            catch (AdminObjectException ex)
            {
               if (s_log.isDebugEnabled())
                  s_log.debug(new StringBuffer().append("Error getting DirectoryObjects at source database").append(ex.toString()).toString());
            }
            if (data != null)
            {
               StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
               if (bean != null)
               {
                  DOUIDataSource uiSource = (DOUIDataSource)bean.getDirectoryDataSource();
                  DODataSource ds = (DODataSource)uiSource.getTwoDDataSource();
                  ds.populateData(data);
               }
            }
         }
         pName = CONFIG_REP_DO_PAGE;
      }
      else if (event.equals(SHOW_DEST_DIR))
      {
         if (s_log.isDebugEnabled())
            s_log.debug("onEvent :: SHOW_DEST_DIR");
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         // Destination directory objects need a direct login to the destination, with the same
         // credential choice as onCreateDestDirObj: SYS credentials when the destination admin is
         // to be created, the streams admin otherwise. In embedded mode the lookup runs only when
         // host, port and SID in the bean are all non-empty.
         processType = "dest_dir_obj";
         if (bean != null)
         {
            if (isGridControl(pageInfo))
            {
               String targetDB = bean.getTarDB();
               if (targetDB != null)
               {
                  StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
                  if (handler != null)
                  {
                     String[] connectInfo = handler.getTargetInfo(targetDB, pageInfo);
                     Vector data = null;
                     if (bean.getCreateDestStrmUser())
                     {
                        data = handler.populateDestDirObj(bean.getDestSYSUser(), bean.getDestSYSPwd(), connectInfo, bean);
                     }
                     else
                     {
                        data = handler.populateDestDirObj(bean.getDestStrmUser(), bean.getDestStrmPwd(), connectInfo, bean);
                     }
                     DOUIDataSource uiSource = (DOUIDataSource)bean.getDirectoryDataSource();
                     DODataSource ds = (DODataSource)uiSource.getTwoDDataSource();
                     ds.populateData(data);
                  }
               }
            }
            else
            {
               String[] connectInfo = new String[3];
               connectInfo[0] = bean.getDestHost();
               connectInfo[1] = bean.getDestPort();
               connectInfo[2] = bean.getDestSid();
               // An empty host, port or SID skips the lookup and leaves the list unchanged.
               if ((!connectInfo[0].equals("")) && (!connectInfo[1].equals("")) && (!connectInfo[2].equals("")))
               {
                  StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
                  if (handler != null)
                  {
                     Vector data = null;
                     if (bean.getCreateDestStrmUser())
                     {
                        data = handler.populateDestDirObj(bean.getDestSYSUser(), bean.getDestSYSPwd(), connectInfo, bean);
                     }
                     else
                     {
                        data = handler.populateDestDirObj(bean.getDestStrmUser(), bean.getDestStrmPwd(), connectInfo, bean);
                     }
                     DOUIDataSource uiSource = (DOUIDataSource)bean.getDirectoryDataSource();
                     DODataSource ds = (DODataSource)uiSource.getTwoDDataSource();
                     ds.populateData(data);
                  }
               }
            }
         }
         pName = CONFIG_REP_DO_PAGE;
      }
      else if (event.equals(SHOW_CAPTURE))
      {
         if (s_log.isDebugEnabled())
            s_log.debug("onEvent :: SHOW_CAPTURE");
         // Capture processes come from the source database through the EM connection; on failure
         // only a debug log is written and the LOV opens without new data.
         processType = "capture";
         StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
         if (handler != null)
         {
            Vector data = null;
            try
            {
               data = handler.getAllCaptureProcs(getEMConnection(pageInfo));
            }
            catch (AdminObjectException ex)
            {
               if (s_log.isDebugEnabled())
                  s_log.debug(new StringBuffer().append("##### Exception getting processes ").append(ex.toString()).toString());
            }
            if (data != null)
            {
               StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
               if (bean != null)
               {
                  bean.setEventName("configReplnLOV");
                  ProcsUIDataSource uiSource = (ProcsUIDataSource)bean.getDataSource();
                  ProcsDataSource ds = (ProcsDataSource)uiSource.getTwoDDataSource();
                  ds.populateData(data);
               }
            }
         }
         pName = CONFIG_REP_LOV_PAGE;
      }
      else if (event.equals(SHOW_PROPAGATE))
      {
         if (s_log.isDebugEnabled())
            s_log.debug("onEvent :: SHOW_PROPAGATE");
         // Propagation processes also come from the source but fill a separate data source and
         // page; getSelectPropagateDestination always targets the prop_name field.
         processType = "propagate";
         StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
         if (handler != null)
         {
            Vector data = null;
            try
            {
               data = handler.getAllPropagateProcs(getEMConnection(pageInfo));
            }
            catch (AdminObjectException ex)
            {
               if (s_log.isDebugEnabled())
                  s_log.debug(new StringBuffer().append("##### : Exception getting processes ").append(ex.toString()).toString());
            }
            if (data != null)
            {
               StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
               if (bean != null)
               {
                  bean.setEventName("configReplnLOV");
                  PropagateUIDataSource uiSource = (PropagateUIDataSource)bean.getPropDataSource();
                  PropagateDataSource ds = (PropagateDataSource)uiSource.getTwoDDataSource();
                  ds.populateData(data);
               }
            }
         }
         pName = PROPAGATE_LOV_PAGE;
      }
      else if (event.equals(SHOW_APPLY))
      {
         if (s_log.isDebugEnabled())
            s_log.debug("onEvent :: SHOW_APPLY");
         // Apply processes live on the destination, so, like the destination directory objects,
         // they are read with a direct login chosen by getCreateDestStrmUser; the bean's
         // service-name flag, set during destination validation, is passed along too.
         processType = "apply";
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            bean.setEventName("configReplnLOV");
            if (isGridControl(pageInfo))
            {
               String targetDB = bean.getTarDB();
               if (targetDB != null)
               {
                  StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
                  if (handler != null)
                  {
                     // getTargetInfo turns the chosen target name into the host, port and SID used
                     // for the login.
                     String[] connectInfo = handler.getTargetInfo(targetDB, pageInfo);
                     Vector data = null;
                     if (bean.getCreateDestStrmUser())
                     {
                        data = handler.getAllApplyProcs(bean.getDestSYSUser(), bean.getDestSYSPwd(), connectInfo, bean.isServiceNameUsed());
                     }
                     else
                     {
                        data = handler.getAllApplyProcs(bean.getDestStrmUser(), bean.getDestStrmPwd(), connectInfo, bean.isServiceNameUsed());
                     }
                     ProcsUIDataSource uiSource = (ProcsUIDataSource)bean.getDataSource();
                     ProcsDataSource ds = (ProcsDataSource)uiSource.getTwoDDataSource();
                     ds.populateData(data);
                  }
               }
            }
            else
            {
               String[] connectInfo = new String[3];
               connectInfo[0] = bean.getDestHost();
               connectInfo[1] = bean.getDestPort();
               connectInfo[2] = bean.getDestSid();
               if ((!connectInfo[0].equals("")) && (!connectInfo[1].equals("")) && (!connectInfo[2].equals("")))
               {
                  StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
                  if (handler != null)
                  {
                     Vector data = null;
                     if (bean.getCreateDestStrmUser())
                     {
                        data = handler.getAllApplyProcs(bean.getDestSYSUser(), bean.getDestSYSPwd(), connectInfo, bean.isServiceNameUsed());
                     }
                     else
                     {
                        data = handler.getAllApplyProcs(bean.getDestStrmUser(), bean.getDestStrmPwd(), connectInfo, bean.isServiceNameUsed());
                     }
                     ProcsUIDataSource uiSource = (ProcsUIDataSource)bean.getDataSource();
                     ProcsDataSource ds = (ProcsDataSource)uiSource.getTwoDDataSource();
                     ds.populateData(data);
                  }
               }
            }
         }
         pName = CONFIG_REP_LOV_PAGE;
      }
      else if (event.equals(CREATE_DEST_USER))
      {
         pName = handleCreateUserDestPage(pageInfo);
      }
      else if (event.equals(CREATE_USER_ON_DEST))
      {
         pName = onCreateUserAtDestination(pageInfo);
      }
      else if (event.equals(CREATE_USER_ON_SRC))
      {
         // Stores the source create-admin form values in the bean before checking them, so a
         // rejected form is redisplayed with its input. All four fields are required; on error
         // this returns directly with the current page. On success the bean's create-source-admin
         // flag is set, which adds the admin creation step to the summary, and the wizard returns
         // to the source page.
         String strmUser = request.getParameter("strm_user");
         String strmPwd = request.getParameter("strm_pwd");
         String sysUser = request.getParameter("sys_user");
         String sysPwd = request.getParameter("sys_pwd");
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            bean.setSrcStrmUser(strmUser);
            bean.setSrcStrmSecretPwd(strmPwd);
            bean.setSrcSYSUser(sysUser);
            bean.setSrcSYSSecretPwd(sysPwd);
         }
         Hashtable errors = new Hashtable();
         ResourceBundle rb = ResourceBundle.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), NLSUtil.getClientLocale(request));
         boolean isError = false;
         if ((strmUser == null) || (strmUser.equals("")))
         {
            errors.put("strm_user", rb.getString("NOCREDSMSG"));
            isError = true;
         }
         if ((strmPwd == null) || (strmPwd.equals("")))
         {
            errors.put("strm_pwd", rb.getString("NOCREDSMSG"));
            isError = true;
         }
         if ((sysUser == null) || (sysUser.equals("")))
         {
            errors.put("sys_user", rb.getString("NO_SYS_CREDS"));
            isError = true;
         }
         if ((sysPwd == null) || (sysPwd.equals("")))
         {
            errors.put("sys_pwd", rb.getString("NO_SYS_CREDS"));
            isError = true;
         }

         if (isError)
         {
            setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
            return request.getParameter("pageName");
         }
         bean.setCreateSrcStrmUser(true);
         isCreateSrcStrmAdmin = true;
         pName = WIZARD_PAGE1;
      }
      else if (event.equals(CANCEL_USER_ON_SRC))
      {
         pName = WIZARD_PAGE1;
      }
      else if (event.equals(CREATE_SRC_USER))
      {
         pName = CREATE_USER;
      }
      else if (event.equals(CANCEL_USER_ON_DEST))
      {
         // Cancel on the destination create-admin page returns to whichever destination form this
         // mode uses.
         if (isGridControl(pageInfo))
         {
            pName = WIZARD_PAGE2;
         }
         else
         {
            pName = WIZARD_PAGE2DBC;
         }
      }
      else if (event.equals(STRM_SETUP))
      {
         pName = onSetupStreams(pageInfo);
      }
      else
      {
         super.onEvent(event, pageInfo);
      }
      if (s_log.isDebugEnabled())
      {
         s_log.debug("SetupController : onEvent -> OUT");
      }
      return pName;
   }

   /**
    * Starts a fresh wizard: the cached bean of the connected user is removed, so the next getBean
    * call, still under the configStrm event, builds a new one. The invoking page, when posted as
    * previousPage, is cached for setCancelURL. If isArchiveLogMode is false an error message is
    * set, but the source page is still returned.
    */
   private String onSetupStreams(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String dbMode = "ARCHIVELOG";
      String invocationPage = request.getParameter("previousPage");
      target = request.getParameter("target");
      type = request.getParameter("type");
      // The key is built the same way as in getBean, so it removes exactly this user's wizard
      // state.
      removeCachedObject(pageInfo, new StringBuffer().append("objectBean_").append(getEMConnection(pageInfo).getUsername()).toString());
      removeCachedObject(pageInfo, "invocationPage");
      if (invocationPage != null)
      {
         setCachedObject(pageInfo, "invocationPage", invocationPage);
      }

      if (!isArchiveLogMode(pageInfo))
      {
         Hashtable errors = new Hashtable();
         ResourceBundle rb = NLSUtil.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), request);
         setErrorMessage(request, rb.getString("CONFIG_PROBLEM_MSG"), "error", rb.getString("CONFIG_PROBLEM"), errors);
      }
      return WIZARD_PAGE1;
   }

   /**
    * Lets the superclass process the event, then asks validateFileNameState about the resulting
    * file name. When that fails, the user is redirected to the database site map with the
    * OBJECT_TIMEOUT_MSG text, event doLoad and context type Databases, carrying over the target
    * and type request parameters.
    */
   public PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException
   {
      PageForward p = super.handleEvent(pageInfo);
      String pname = pageInfo.getFileName();
      String forwardURL = "";
      if (!validateFileNameState(pname, pageInfo))
      {
         HashMap forwardMap = new HashMap();
         ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null ? (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")) : dbObjectMsgClass).getName(), pageInfo.getServletRequest());
         forwardMap.put("timeout_msg", rb.getString("OBJECT_TIMEOUT_MSG"));
         forwardMap.put("event", "doLoad");
         forwardMap.put("ctxType", "Databases");
         forwardURL = URLUtil.getURL(new StringBuffer().append(pageInfo.getServletRequest().getContextPath()).append("/console/database/instance/sitemap").toString(), forwardMap);
         return new PageForward(ParamUtil.appendParams(forwardURL, "target, type", pageInfo.getServletRequest()), true);
      }

      return p;
   }

   /**
    * Handles OK on the destination create-admin page. Both modes store the posted values in the
    * bean first and require the streams and SYS user names and passwords. Grid mode then only sets
    * the create flags and returns WIZARD_PAGE2. Embedded mode also checks the SYS login against
    * host, port and SID, recording whether a service name is used, validating the user and
    * requiring isValid10gDB to pass, before returning WIZARD_PAGE2DBC.
    */
   public String onCreateUserAtDestination(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      if (isGridControl(pageInfo))
      {
         String tarDB = request.getParameter("tarDB");
         String strmUser = request.getParameter("strm_user");
         String strmPwd = request.getParameter("strm_pwd");
         String sysUser = request.getParameter("sys_user");
         String sysPwd = request.getParameter("sys_pwd");
         boolean isError = false;
         Hashtable errors = new Hashtable();
         ResourceBundle rb = ResourceBundle.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), NLSUtil.getClientLocale(request));
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            bean.setTarDB(tarDB);
            bean.setDestStrmUser(strmUser);
            bean.setDestStrmSecretPwd(strmPwd);
            bean.setDestSYSUser(sysUser);
            bean.setDestSYSSecretPwd(sysPwd);
         }
         if ((strmUser == null) || (strmUser.equals("")))
         {
            errors.put("strm_user", rb.getString("NOCREDSMSG"));
            isError = true;
         }
         if ((strmPwd == null) || (strmPwd.equals("")))
         {
            errors.put("strm_pwd", rb.getString("NOCREDSMSG"));
            isError = true;
         }
         if ((sysUser == null) || (sysUser.equals("")))
         {
            errors.put("sys_user", rb.getString("NO_SYS_CREDS"));
            isError = true;
         }
         if ((sysPwd == null) || (sysPwd.equals("")))
         {
            errors.put("sys_pwd", rb.getString("NO_SYS_CREDS"));
            isError = true;
         }

         if (isError)
         {
            setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
            return request.getParameter("pageName");
         }
         // The flags make later steps such as directory-object and apply-process lookups log in to
         // the destination with the SYS credentials.
         bean.setCreateDestStrmUser(true);
         isCreateDestStrmAdmin = true;
         return WIZARD_PAGE2;
      }

      String host = request.getParameter("host");
      String port = request.getParameter("port");
      String sid = request.getParameter("sid");
      String strmUser = request.getParameter("strm_user");
      String strmPwd = request.getParameter("strm_pwd");
      String sysUser = request.getParameter("sys_user");
      String sysPwd = request.getParameter("sys_pwd");

      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         bean.setDestHost(host);
         bean.setDestPort(port);
         bean.setDestSid(sid);
         bean.setDestStrmUser(strmUser);
         bean.setDestStrmSecretPwd(strmPwd);
         bean.setDestSYSUser(sysUser);
         bean.setDestSYSSecretPwd(sysPwd);
      }

      boolean isError = false;
      Hashtable errors = new Hashtable();
      ResourceBundle rb = ResourceBundle.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), NLSUtil.getClientLocale(request));
      ResourceBundle rb1 = ResourceBundle.getBundle((streamsMsgClass == null ? (streamsMsgClass = classForName("oracle.sysman.db.rsc.streams.StreamsMsg")) : streamsMsgClass).getName(), NLSUtil.getClientLocale(request));

      if ((strmUser == null) || (strmUser.equals("")))
      {
         errors.put("strm_user", rb.getString("NOCREDSMSG"));
         isError = true;
      }
      if ((strmPwd == null) || (strmPwd.equals("")))
      {
         errors.put("strm_pwd", rb.getString("NOCREDSMSG"));
         isError = true;
      }
      if ((sysUser == null) || (sysUser.equals("")))
      {
         errors.put("sys_user", rb.getString("NO_SYS_CREDS"));
         isError = true;
      }
      if ((sysPwd == null) || (sysPwd.equals("")))
      {
         errors.put("sys_pwd", rb.getString("NO_SYS_CREDS"));
         isError = true;
      }

      if (isError)
      {
         setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
         return request.getParameter("pageName");
      }
      StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
      String[] dest = new String[3];
      dest[0] = host;
      dest[1] = port;
      dest[2] = sid;
      boolean isServiceNameUsed = false;
      boolean validVersion = false;
      try
      {
         // dest holds host, port and SID in the order the handler calls expect.
         isServiceNameUsed = handler.isServiceNameUsed(sysUser, sysPwd, dest);
         if (isServiceNameUsed)
            bean.setServiceNameUsed(true);
         // Only an AdminObjectException from isValidUser stops the flow, reported as
         // INVALID_STRM_ADMIN by the catch below; a failed version check is reported with
         // VERSION_MISMATCH from the StreamsMsg bundle.
         handler.isValidUser(sysUser, sysPwd, dest, bean);
         validVersion = handler.isValid10gDB(sysUser, sysPwd, dest, bean);
         if (!validVersion)
         {
            setErrorMessage(request, rb1.getString("VERSION_MISMATCH"), "error", rb.getString("ERROR"), errors);
            return request.getParameter("pageName");
         }
      }
      catch (AdminObjectException ex)
      {
         setErrorMessage(request, rb.getString("INVALID_STRM_ADMIN"), "error", rb.getString("ERROR"), errors);
         return request.getParameter("pageName");
      }

      bean.setCreateDestStrmUser(true);
      isCreateDestStrmAdmin = true;
      return WIZARD_PAGE2DBC;
   }

   /**
    * Maps the numbered steps to pages. First, a goto posted from the table LOV or directory-object
    * LOV for its own table (source tableLOVDataSource or directoryDataSource) is handed to
    * super.handleGoto and keeps that LOV page. Step one returns to the source page, step two moves
    * forward from the source page or back from the configuration page, step three goes to
    * configuration, step four to the rule page and step five to the summary.
    */
   protected String handleGoto(PageInfo pageInfo)
   throws ServletException, IOException
   {
      if (s_log.isDebugEnabled())
      {
         s_log.debug("##### SetupController : handleGoto => IN");
      }
      HttpServletRequest request = pageInfo.getServletRequest();
      String pageValue = request.getParameter("value");
      String page = request.getParameter("pageName");
      String pName = request.getParameter("pageName");
      String source;
      if ((page != null) && (page.equals(TABLE_LOV_PAGE)))
      {
         if (s_log.isDebugEnabled())
            s_log.debug("###### Inside TABLE_LOV_PAGE => handleGoto in SetupController");
         source = request.getParameter("source");
         if ((source != null) && (source.equals("tableLOVDataSource")))
         {
            super.handleGoto(pageInfo);
            pName = TABLE_LOV_PAGE;
         }
      }

      if ((page != null) && (page.equals(CONFIG_REP_DO_PAGE)))
      {
         source = request.getParameter("source");
         if ((source != null) && (source.equals("directoryDataSource")))
         {
            super.handleGoto(pageInfo);
            pName = CONFIG_REP_DO_PAGE;
         }
      }

      // Going back to step one, the destination form's admin credentials and connection fields are
      // kept in the bean; in grid mode all three values must be posted, in embedded mode all five
      // and a bean must exist.
      if (pageValue.equals(ONE))
      {
         String from = request.getParameter("pageName");
         if (from != null)
         {
            if (from.equals(WIZARD_PAGE2))
            {
               String dUser = request.getParameter("strm_admin");
               String dPwd = request.getParameter("strm_pwd");
               String tarDB = request.getParameter("tarDB");
               if ((dUser != null) && (dPwd != null) && (tarDB != null))
               {
                  StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
                  if (bean != null)
                  {
                     bean.setDestStrmUser(dUser);
                     bean.setDestStrmSecretPwd(dPwd);
                     bean.setTarDB(tarDB);
                  }
               }
            }
            else if (from.equals(WIZARD_PAGE2DBC))
            {
               String dUser = request.getParameter("strm_admin");
               String dPwd = request.getParameter("strm_pwd");
               String host = request.getParameter("host");
               String port = request.getParameter("port");
               String sid = request.getParameter("sid");

               StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
               if ((dUser != null) && (dPwd != null) && (host != null) && (port != null) && (sid != null) && (bean != null))
               {
                  bean.setDestStrmUser(dUser);
                  bean.setDestStrmSecretPwd(dPwd);
                  bean.setDestHost(host);
                  bean.setDestPort(port);
                  bean.setDestSid(sid);
               }
            }
         }
         // A value of 1 posted from one of the LOV pages keeps the LOV page chosen above instead
         // of jumping to the source page.
         if ((!from.equals(TABLE_LOV_PAGE)) && (!from.equals(CONFIG_REP_DO_PAGE)))
         {
            pName = WIZARD_PAGE1;
         }
      }
      else if (pageValue.equals(TWO))
      {
         String pageName = request.getParameter("pageName");
         // Step two means forward from the source page unless it was posted from the configuration
         // page, where it is the back button; moving forward is refused while isArchiveLogMode is
         // false.
         if (!pageName.equals(CONFIG_REP_PAGE))
         {
            if (!isArchiveLogMode(pageInfo))
            {
               Hashtable errors = new Hashtable();
               ResourceBundle rb = NLSUtil.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), request);
               setErrorMessage(request, rb.getString("CONFIG_PROBLEM_MSG"), "error", rb.getString("CONFIG_PROBLEM"), errors);
               return request.getParameter("pageName");
            }
            pName = onForwardFromSrcPage(pageInfo);
         }
         else
         {
            pName = onBackFromConfigPage(pageInfo);
         }
      }
      else if (pageValue.equals(THREE))
      {
         pName = getConfigurationPage(pageInfo);
      }
      else if (pageValue.equals(FOUR))
      {
         pName = handleFourthPage(pageInfo);
      }
      else if (pageValue.equals(FIVE))
      {
         pName = getSummaryPage(pageInfo);
      }
      else
      {
         super.handleGoto(pageInfo);
      }
      if (s_log.isDebugEnabled())
      {
         s_log.debug("##### SetupController : handleGoto => OUT");
      }
      return pName;
   }

   /**
    * Step four. Coming forward from the configuration page, the posted settings are written to the
    * bean and checked: the three process names and both directory objects must be present and,
    * when all three names are given, handler.validateQueueRelationship must accept them. The rule
    * page is chosen by comparing repmode with the localized SCHEMA, GLOBAL and TABLE bundle
    * entries, defaulting to GLOBAL_PAGE. Coming back from the summary, the mode already in the
    * bean decides, and null results when it matches none.
    */
   private String handleFourthPage(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String pageName = request.getParameter("pageName");
      if (!pageName.equals(SUMMARY_PAGE))
      {
         String repmode = request.getParameter("repmode");
         String dml = request.getParameter("dml_changes");
         String ddl = request.getParameter("ddl_changes");
         String copy = request.getParameter("copy_data");
         String capture_name = request.getParameter("capture_name");
         String prop_name = request.getParameter("prop_name");
         String apply_name = request.getParameter("apply_name");
         String srcDir = request.getParameter("src_dir_obj");
         String destDir = request.getParameter("dest_dir_obj");

         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            bean.setPath(request.getContextPath());
            String tName = request.getParameter("target");
            String tType = request.getParameter("type");
            if ((tName != null) && (tType != null))
            {
               bean.setTargetName(tName);
               bean.setTargetType(tType);
            }
            if (repmode != null)
            {
               bean.setReplicationMode(repmode);
            }
            // Check boxes are posted only when ticked, so a missing parameter means false and any
            // value means true.
            if (dml == null)
            {
               bean.setDMLChanges(false);
            }
            else
            {
               bean.setDMLChanges(true);
            }
            if (ddl == null)
            {
               bean.setDDLChanges(false);
            }
            else
            {
               bean.setDDLChanges(true);
            }
            if (copy == null)
            {
               bean.setCopyData(false);
            }
            else
            {
               bean.setCopyData(true);
            }

            bean.setCaptureName(capture_name.toUpperCase());
            bean.setPropagateName(prop_name.toUpperCase());
            bean.setApplyName(apply_name.toUpperCase());
            bean.setSourceDirectoryObject(srcDir);
            bean.setDestDirectoryObject(destDir);
            // Queue names are derived from the process names: capture STREAMS_CAPTURE gives source
            // queue STREAMS_CAPTURE_QUEUE and apply STREAMS_APPLY gives destination queue
            // STREAMS_APPLY_QUEUE.
            bean.setSrcQueueName(new StringBuffer().append(bean.getCaptureName()).append("_QUEUE").toString());
            bean.setDestQueueName(new StringBuffer().append(bean.getApplyName()).append("_QUEUE").toString());
            Hashtable errors = new Hashtable();
            boolean hasError = false;

            ResourceBundle rb = NLSUtil.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), request);
            if ((capture_name == null) || (capture_name.equals("")))
            {
               errors.put("capture_name", rb.getString("PERRORMSG"));
               hasError = true;
            }
            if ((prop_name == null) || (prop_name.equals("")))
            {
               errors.put("prop_name", rb.getString("PERRORMSG"));
               hasError = true;
            }
            if ((apply_name == null) || (apply_name.equals("")))
            {
               errors.put("apply_name", rb.getString("PERRORMSG"));
               hasError = true;
            }
            if ((srcDir == null) || (srcDir.equals("")))
            {
               errors.put("src_dir_obj", rb.getString("MISSING_DIROBJ"));
               hasError = true;
            }
            if ((destDir == null) || (destDir.equals("")))
            {
               errors.put("dest_dir_obj", rb.getString("MISSING_DIROBJ"));
               hasError = true;
            }
            if ((capture_name != null) && (!capture_name.equals("")) && (prop_name != null) && (!prop_name.equals("")) && (apply_name != null) && (!apply_name.equals("")))
            {
               boolean valid = false;
               StreamSetupCommandHandler hand = StreamSetupCommandHandler.getInstance();
               try
               {
                  // The last argument tells the handler whether grid mode is active.
                  if (isGridControl(pageInfo))
                     valid = hand.validateQueueRelationship(pageInfo, getEMConnection(pageInfo), bean, capture_name, prop_name, apply_name, true);
                  else
                     valid = hand.validateQueueRelationship(pageInfo, getEMConnection(pageInfo), bean, capture_name, prop_name, apply_name, false);
               }
               catch (AdminObjectException ex)
               {
                  // An exception during validation is reported with the StreamsMsg bundle and
                  // returns at once, without the field errors gathered so far.
                  ResourceBundle rb2 = ResourceBundle.getBundle((streamsMsgClass == null ? (streamsMsgClass = classForName("oracle.sysman.db.rsc.streams.StreamsMsg")) : streamsMsgClass).getName(), NLSUtil.getClientLocale(request));
                  errors.put(rb2.getString("VALIDATION_ERROR"), rb2.getString("DISTRIB_ERROR"));
                  setErrorMessage(request, "", "error", rb2.getString("VALIDATION_ERROR"), errors);
                  return request.getParameter("pageName");
               }
               if (!valid)
               {
                  errors.put(rb.getString("ERROR"), rb.getString("MISSING_RELATIONSHIP"));
                  hasError = true;
               }
            }

            if (hasError)
            {
               setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
               return request.getParameter("pageName");
            }
            // The posted repmode must equal one of the localized bundle texts for the matching
            // rule page to be chosen.
            if (repmode.equals(rb.getString("SCHEMA")))
            {
               return SCHEMA_PAGE;
            }
            if (repmode.equals(rb.getString("GLOBAL")))
            {
               return GLOBAL_PAGE;
            }
            if (repmode.equals(rb.getString("TABLE")))
            {
               return TABLE_PAGE;
            }
         }
         // Reached when there is no bean or repmode matches none of the three modes.
         return GLOBAL_PAGE;
      }

      ResourceBundle rb = NLSUtil.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), request);
      String repmode = null;
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         repmode = bean.getReplicationMode();
      }
      if (repmode.equals(rb.getString("GLOBAL")))
      {
         return GLOBAL_PAGE;
      }
      if (repmode.equals(rb.getString("SCHEMA")))
      {
         return SCHEMA_PAGE;
      }
      if (repmode.equals(rb.getString("TABLE")))
      {
         return TABLE_PAGE;
      }

      return null;
   }

   /**
    * Saves the global rule's exclude-table rows and stores the non-empty names in the bean, but
    * only if no table belongs to a schema that is already excluded; otherwise IN_TABLES_ERROR is
    * shown and the current page kept. On success the global rule page is returned.
    */
   private String saveGlobalPageExcludeTable(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      request.getSession(true);
      request.getParameter("pageName");
      int rowCount = 0;
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         bean.setPath(request.getContextPath());
         ExTableUIDataSource ds = (ExTableUIDataSource)bean.getTableDataSource();
         ExTableDataSource source = null;
         if (ds != null)
         {
            source = (ExTableDataSource)ds.getTwoDDataSource();
            if (source != null)
            {
               rowCount = source.getRowCount();
            }
         }
         String[] data = new String[rowCount];
         for (int j = 0; j < rowCount; j++)
         {
            String value = request.getParameter(new StringBuffer().append("tableDataSource").append(":").append("0").append(":").append(j).toString());
            if (value == null) continue;
            data[j] = value;
         }
         source.saveLovData(data);
         Vector tableData = source.getPopulatedData();
         Vector actualTables = getActualExcludedTables(tableData);
         Vector schemas = bean.getExcludedSchemas();
         boolean isOk = checkNonOccurance(schemas, actualTables);
         if (!isOk)
         {
            Hashtable errors = new Hashtable();
            ResourceBundle rb = NLSUtil.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), request);
            setErrorMessage(request, rb.getString("IN_TABLES_ERROR"), "error", rb.getString("ERROR"), errors);
            return request.getParameter("pageName");
         }
         if (actualTables != null)
         {
            bean.setExcludedTables(actualTables);
         }
      }
      return GLOBAL_PAGE;
   }

   /**
    * Saves the schema rule's exclude-table rows. Each excluded table must belong to one of the
    * included schemas saved by getExcludeTablePage; otherwise OUT_TABLES_ERROR is shown and the
    * current page kept, else the schema rule page is returned.
    */
   private String saveSchemaPageExcludeTable(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      request.getSession();
      request.getParameter("pageName");
      int rowCount = 0;
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         bean.setPath(request.getContextPath());
         ExTableSchemaUIDataSource ds = (ExTableSchemaUIDataSource)bean.getExcludeTableSchemaRuleDataSource();
         ExTableSchemaDataSource source = null;
         if (ds != null)
         {
            source = (ExTableSchemaDataSource)ds.getTwoDDataSource();
            if (source != null)
            {
               rowCount = source.getRowCount();
            }
         }
         String[] data = new String[rowCount];
         for (int j = 0; j < rowCount; j++)
         {
            String value = request.getParameter(new StringBuffer().append("excludeTableSchemaRuleDataSource").append(":").append("0").append(":").append(j).toString());
            if (value == null) continue;
            data[j] = value;
         }
         source.saveLovData(data);
         Vector tables = source.getPopulatedData();
         Vector actualTables = getActualExcludedTables(tables);
         Vector schemas = bean.getIncludedSchemas();
         boolean isOk = checkOccurance(schemas, actualTables);
         if (!isOk)
         {
            Hashtable errors = new Hashtable();
            ResourceBundle rb = NLSUtil.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), request);
            setErrorMessage(request, rb.getString("OUT_TABLES_ERROR"), "error", rb.getString("ERROR"), errors);
            return request.getParameter("pageName");
         }
         bean.setExcludedTables(actualTables);
      }
      return SCHEMA_PAGE;
   }

   /**
    * Returns false if the schema part of any table, the text before the first dot, is in schemas.
    * With schemas [HR] and tables [HR.EMP, SCOTT.DEPT], HR.EMP yields HR, which is listed, so the
    * result is false. Matching uses String.equals and is case-sensitive; a name without a dot is
    * compared whole, an empty table list gives true, and schemas must not be null when tables is
    * non-empty.
    */
   private boolean checkNonOccurance(Vector schemas, Vector tables)
   {
      String table;
      boolean isValid = true;
      for (int i = 0; i < tables.size(); i++)
      {
         table = (String)tables.elementAt(i);
         StringTokenizer s = new StringTokenizer(table, ".");
         if ((s.hasMoreTokens()) && (schemas.contains(s.nextToken())))
         {
            isValid = false;
         }
      }
      return isValid;
   }

   /**
    * The opposite check: every table's schema part must be in schemas. With schemas [HR] and
    * tables [HR.EMP, SCOTT.DEPT], SCOTT is not listed, so the result is false; an empty table list
    * gives true.
    */
   private boolean checkOccurance(Vector schemas, Vector tables)
   {
      String table;
      boolean isValid = true;
      for (int i = 0; i < tables.size(); i++)
      {
         table = (String)tables.elementAt(i);
         StringTokenizer s = new StringTokenizer(table, ".");
         if ((s.hasMoreTokens()) && (!schemas.contains(s.nextToken())))
         {
            isValid = false;
         }
      }
      return isValid;
   }

   /**
    * Copies the posted excluded-schema rows into the data source and stores the non-empty names in
    * the bean; used when leaving the global rule page forward or back.
    */
   private void saveGlobalPage(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      request.getParameter("pageName");
      int rowCount = 0;
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         SchemaUIDataSource ds = (SchemaUIDataSource)bean.getExcludeSchemaDataSource();
         SchemaDataSource source = null;
         if (ds != null)
         {
            source = (SchemaDataSource)ds.getTwoDDataSource();
            if (source != null)
            {
               rowCount = source.getRowCount();
            }
         }
         String[] data = new String[rowCount];
         String value;
         for (int j = 0; j < rowCount; j++)
         {
            if ((value = request.getParameter(new StringBuffer().append("excludeSchemaDataSource").append(":").append("0").append(":").append(j).toString())) == null) continue;
            data[j] = value;
         }
         source.saveLovData(data);
         Vector schemas = source.getPopulatedData();
         Vector actualSchemas = getActualExcludedSchemas(schemas);
         if (actualSchemas != null)
            bean.setExcludedSchemas(actualSchemas);
      }
   }

   /**
    * Same as saveGlobalPage for the included schemas of the schema rule page.
    */
   private void saveSchemaPage(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      request.getParameter("pageName");
      int rowCount = 0;
      int j;
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         IncludeSchemaUIDataSource ds = (IncludeSchemaUIDataSource)bean.getIncludeSchemaDataSource();
         IncludeSchemaDataSource source = null;
         if (ds != null)
         {
            source = (IncludeSchemaDataSource)ds.getTwoDDataSource();
            if (source != null)
            {
               rowCount = source.getRowCount();
            }
         }
         String[] data = new String[rowCount];
         for (j = 0; j < rowCount; j++)
         {
            String value;
            if ((value = request.getParameter(new StringBuffer().append("includeSchemaDataSource").append(":").append("0").append(":").append(j).toString())) == null) continue;
            data[j] = value;
         }
         source.saveLovData(data);
         Vector schemas = source.getPopulatedData();
         Vector actualSchemas = getActualIncludedSchemas(schemas);
         if (actualSchemas != null)
            bean.setIncludedSchemas(actualSchemas);
      }
   }

   /**
    * Copies the posted two-column table rule rows into the data source, then refreshes the bean's
    * included tables and included subsets from the saved rows.
    */
   private void saveTablePage(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      request.getParameter("pageName");
      int rowCount = 0;

      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         IncludeTableUIDataSource ds = (IncludeTableUIDataSource)bean.getIncludeTableDataSource();
         IncludeTableDataSource source = null;
         if (ds != null)
         {
            source = (IncludeTableDataSource)ds.getTwoDDataSource();
            if (source != null)
            {
               rowCount = source.getRowCount();
            }
         }
         // Column 0 holds the table name and column 1 the row condition; for row 2 these come from
         // includeTableDataSource:0:2 and includeTableDataSource:1:2. A row without a name keeps
         // both cells null and its condition is ignored.
         String[][] data = new String[rowCount][2];
         for (int j = 0; j < rowCount; j++)
         {
            String tableName = request.getParameter(new StringBuffer().append("includeTableDataSource").append(":").append("0").append(":").append(j).toString());
            String condition = request.getParameter(new StringBuffer().append("includeTableDataSource").append(":").append("1").append(":").append(j).toString());
            if (tableName == null) continue;
            data[j][0] = tableName;
            if (condition == null) continue;
            data[j][1] = condition;
         }

         source.saveLovData(data);
         Vector tables = source.getPopulatedData();
         Vector tab = getActualIncludedTables(tables);
         bean.setIncludedTables(tab);
         Vector subTable = getActualIncludedSubset(tables);
         bean.setIncludedSubset(subTable);
      }
   }

   /**
    * Step five. The current rule page is saved into the bean and then checked: the schema rule
    * needs at least one included schema, the table rule at least one whole table or one subset,
    * and the global rule nothing. When the check passes the summary text is rebuilt and the
    * summary page returned.
    */
   private String getSummaryPage(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String pageName = request.getParameter("pageName");
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (pageName.equals(GLOBAL_PAGE))
      {
         saveGlobalPage(pageInfo);
      }
      else if (pageName.equals(SCHEMA_PAGE))
      {
         saveSchemaPage(pageInfo);
         Vector selected = bean.getIncludedSchemas();
         // size() <= 0 treats an empty list the same as a missing one.
         if ((selected == null) || (selected.size() <= 0))
         {
            Hashtable errors = new Hashtable();
            ResourceBundle rb = NLSUtil.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), request);
            setErrorMessage(request, rb.getString("NO_SCHEMA_MESG"), "error", rb.getString("ERROR"), errors);
            return request.getParameter("pageName");
         }
      }
      else if (pageName.equals(TABLE_PAGE))
      {
         saveTablePage(pageInfo);
         Vector selectedTables = bean.getIncludedTables();
         Vector selectedSubset = bean.getIncludedSubset();
         boolean hasTableError = false;
         boolean hasSubsetError = false;
         if ((selectedTables == null) || (selectedTables.size() <= 0))
         {
            hasTableError = true;
         }

         if ((selectedSubset == null) || (selectedSubset.size() <= 0))
         {
            hasSubsetError = true;
         }

         // The error needs both to be missing; one whole table or one subset is enough to
         // continue.
         if ((hasTableError) && (hasSubsetError))
         {
            Hashtable errors = new Hashtable();
            ResourceBundle rb = NLSUtil.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), request);
            setErrorMessage(request, rb.getString("NO_TABLE_MESG"), "error", rb.getString("ERROR"), errors);
            return request.getParameter("pageName");
         }
      }

      constructSummarySteps(pageInfo);
      return SUMMARY_PAGE;
   }

   /**
    * Builds the summary text stored with bean.setActions: the source and destination database
    * names, the setup operations (creating either admin when flagged, the replication mode with
    * its schema and table lists, and the DML, DDL and copy options), then the export/import and
    * startup sections from the bundles. Lines are separated by newline characters and list entries
    * are indented with a tab.
    */
   private void constructSummarySteps(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         StringBuffer buf = new StringBuffer();
         ResourceBundle rb = NLSUtil.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), request);
         ResourceBundle rb1 = NLSUtil.getBundle((streamsMsgClass == null ? (streamsMsgClass = classForName("oracle.sysman.db.rsc.streams.StreamsMsg")) : streamsMsgClass).getName(), request);
         // The source name comes from the target request parameter; the destination is the chosen
         // tarDB in grid mode and the destination SID otherwise.
         buf.append(new StringBuffer().append(rb.getString("SRC_DB")).append(": ").append(request.getParameter("target")).toString());
         buf.append("\n");
         String destdbName = "";
         if (isGridControl(pageInfo))
            destdbName = bean.getTarDB();
         else
            destdbName = bean.getDestSid();

         buf.append(new StringBuffer().append(rb.getString("DEST_DB")).append(": ").append(destdbName).toString());
         buf.append("\n");
         buf.append("\n\n");
         buf.append(rb1.getString("SETUP_OP_KEY"));
         buf.append("\n");
         if (bean.getCreateSrcStrmUser())
         {
            // The bundle pattern receives the admin user as argument 0 and the database name as
            // argument 1.
            MessageFormat msgFmt = new MessageFormat(rb.getString("CREATE_SOURCE_ADMIN"));
            Object[] args = new Object[2];
            args[0] = bean.getSrcStrmUser();
            args[1] = bean.getDBName();
            buf.append(msgFmt.format(args));
         }
         if (bean.getCreateDestStrmUser())
         {
            buf.append("\n");
            MessageFormat msgFmt = new MessageFormat(rb.getString("CREATE_DEST_ADMIN"));
            Object[] args = new Object[2];
            args[0] = bean.getDestStrmUser();
            if (isGridControl(pageInfo))
               args[1] = bean.getTarDB();
            else
               args[1] = bean.getDestSid();

            buf.append(msgFmt.format(args));
         }
         buf.append("\n");
         // repMode is matched against the fixed values Global, Schema and Table; any other value
         // adds no replication mode section at all.
         String repMode = bean.getReplicationMode();
         MessageFormat msgFmt = new MessageFormat(rb.getString("CONFIGURE_REPLICATION"));
         Object[] args = new Object[1];
         if (repMode.equals("Global"))
         {
            args[0] = rb.getString("GLOBAL");
            buf.append(msgFmt.format(args));
            buf.append("\n");
            Vector exSchemas = bean.getExcludedSchemas();
            if ((exSchemas != null) && (!exSchemas.isEmpty()))
            {
               buf.append("\t");
               MessageFormat msgFmt1 = new MessageFormat(rb.getString("EXCLUDE_SCHEMAS"));
               int size = exSchemas.size();
               Object[] args1 = new Object[1];
               StringBuffer buff1 = new StringBuffer();
               // Entries are joined with a comma and a space and no trailing separator: [HR, OE]
               // becomes HR, OE, passed as argument 0 of the bundle pattern.
               for (int i = 0; i < size; i++)
               {
                  buff1.append(exSchemas.elementAt(i));
                  if (i < size - 1)
                     buff1.append(", ");
               }
               args1[0] = buff1.toString();
               buf.append(msgFmt1.format(args1));
            }

            buf.append("\n");
            Vector exTables = bean.getExcludedTables();
            if ((exTables != null) && (!exTables.isEmpty()))
            {
               buf.append("\t");
               MessageFormat msgFmt2 = new MessageFormat(rb.getString("EXCLUDE_TABLES"));
               int size = exTables.size();
               Object[] args1 = new Object[1];
               StringBuffer buff1 = new StringBuffer();
               for (int i = 0; i < size; i++)
               {
                  buff1.append(exTables.elementAt(i));
                  if (i < size - 1)
                     buff1.append(", ");
               }
               args1[0] = buff1.toString();
               buf.append(msgFmt2.format(args1));
            }
         }
         if (repMode.equals("Schema"))
         {
            args[0] = rb.getString("SCHEMA");
            buf.append(msgFmt.format(args));
            buf.append("\n");
            Vector inSchemas = bean.getIncludedSchemas();
            if ((inSchemas != null) && (!inSchemas.isEmpty()))
            {
               buf.append("\t");
               MessageFormat msgFmt1 = new MessageFormat(rb.getString("INCLUDE_SCHEMAS"));
               int size = inSchemas.size();
               Object[] args1 = new Object[1];
               StringBuffer buff1 = new StringBuffer();
               for (int i = 0; i < size; i++)
               {
                  buff1.append(inSchemas.elementAt(i));
                  if (i < size - 1)
                     buff1.append(", ");
               }
               args1[0] = buff1.toString();
               buf.append(msgFmt1.format(args1));
            }

            buf.append("\n");
            Vector exTables = bean.getExcludedTables();
            if ((exTables != null) && (!exTables.isEmpty()))
            {
               buf.append("\t");
               MessageFormat msgFmt2 = new MessageFormat(rb.getString("EXCLUDE_TABLES"));
               int size = exTables.size();
               Object[] args1 = new Object[1];
               StringBuffer buff1 = new StringBuffer();
               for (int i = 0; i < size; i++)
               {
                  buff1.append(exTables.elementAt(i));
                  if (i < size - 1)
                     buff1.append(", ");
               }
               args1[0] = buff1.toString();
               buf.append(msgFmt2.format(args1));
            }
         }
         if (repMode.equals("Table"))
         {
            args[0] = rb.getString("TABLE");
            buf.append(msgFmt.format(args));
            buf.append("\n");
            Vector inTables = bean.getIncludedTables();
            if ((inTables != null) && (!inTables.isEmpty()))
            {
               buf.append("\t");
               MessageFormat msgFmt2 = new MessageFormat(rb.getString("INCLUDE_TABLES"));
               int size = inTables.size();
               Object[] args1 = new Object[1];
               StringBuffer buff1 = new StringBuffer();
               for (int i = 0; i < size; i++)
               {
                  buff1.append(inTables.elementAt(i));
                  if (i < size - 1)
                     buff1.append(", ");
               }
               args1[0] = buff1.toString();
               buf.append(msgFmt2.format(args1));
               buf.append("\n");
            }
         }
         // Each option set on the bean adds its own bundle line.
         if (bean.getDMLChanges())
         {
            buf.append(rb.getString("DMLMSG"));
            buf.append("\n");
         }
         if (bean.getDDLChanges())
         {
            buf.append(rb.getString("DDLMSG"));
            buf.append("\n");
         }
         if (bean.getCopyData())
         {
            buf.append(rb.getString("COPYMSG"));
            buf.append("\n");
         }

         // The remaining sections come straight from the StreamsMsg bundle and do not depend on
         // the bean.
         buf.append("\n\n");
         buf.append(rb1.getString("EXPIMP_OP_KEY"));
         buf.append("\n");
         buf.append(rb1.getString("EXPIMP_OP_T1"));
         buf.append("\n");
         buf.append(rb1.getString("EXPIMP_OP_T2"));
         buf.append("\n\n");
         buf.append(rb1.getString("STARTUP_OP_KEY"));
         buf.append("\n");
         buf.append(rb1.getString("STARTUP_OP_T1"));
         buf.append("\n");
         buf.append(rb1.getString("STARTUP_OP_T2"));
         bean.setActions(buf.toString());
      }
   }

   /**
    * Validates the grid-mode destination form: the streams admin name and password are stored and
    * must be non-empty. Unless the destination admin is to be created, the login is checked
    * against the connection details that handler.getTargetInfo returns for tarDB. On success the
    * process names are reset to STREAMS_CAPTURE, STREAMS_PROPAGATION and STREAMS_APPLY, replacing
    * any earlier choice, and the configuration page is returned.
    */
   private String checkForUserOnGridMode(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();

      String user = request.getParameter("strm_admin");
      String pwd = request.getParameter("strm_pwd");
      String tarDB = request.getParameter("tarDB");

      request.getParameter("pageName");
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         bean.setDestStrmUser(user);
         bean.setDestStrmSecretPwd(pwd);
         bean.setTarDB(tarDB);
      }
      Hashtable errors = new Hashtable();
      boolean hasError = false;
      ResourceBundle rb = NLSUtil.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), request);
      if ((user == null) || (user.equals("")))
      {
         errors.put("strm_admin", rb.getString("NOCREDSMSG"));
         hasError = true;
      }
      if ((pwd == null) || (pwd.equals("")))
      {
         errors.put("strm_pwd", rb.getString("NOCREDSMSG"));
         hasError = true;
      }

      if (hasError)
      {
         setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
         return request.getParameter("pageName");
      }
      if ((user != null) && (pwd != null) && (tarDB != null))
      {
         StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
         if (handler != null)
         {
            boolean privUser = false;
            if (bean != null)
            {
               if (!bean.getCreateDestStrmUser())
               {
                  String[] dest = handler.getTargetInfo(tarDB, pageInfo);
                  try
                  {
                     handler.isValidUser(user, pwd, dest, bean);
                  }
                  catch (AdminObjectException ex)
                  {
                     setErrorMessage(request, rb.getString("INVALID_STRM_ADMIN"), "error", rb.getString("ERROR"), errors);
                     return request.getParameter("pageName");
                  }
               }

               bean.setDestStrmUser(user);
               bean.setDestStrmSecretPwd(pwd);
               bean.setTarDB(tarDB);
               bean.setCaptureName("STREAMS_CAPTURE");
               bean.setPropagateName("STREAMS_PROPAGATION");
               bean.setApplyName("STREAMS_APPLY");
            }
         }
      }
      return CONFIG_REP_PAGE;
   }

   /**
    * Validates the embedded-mode destination form: admin name, password, host, port and SID are
    * required and the port must be a positive integer. Unless the destination admin is to be
    * created, the login is checked remotely, the service-name flag is recorded and the database
    * must pass isValid10gDB. The process names are then reset to STREAMS_CAPTURE,
    * STREAMS_PROPAGATION and STREAMS_APPLY.
    */
   private String checkForUserOnDBCMode(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String user = request.getParameter("strm_admin");
      String pwd = request.getParameter("strm_pwd");
      String host = request.getParameter("host");
      String port = request.getParameter("port");
      String sid = request.getParameter("sid");

      request.getParameter("pageName");
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         bean.setDestStrmUser(user);
         bean.setDestStrmSecretPwd(pwd);
         bean.setDestHost(host);
         bean.setDestPort(port);
         bean.setDestSid(sid);
      }
      Hashtable errors = new Hashtable();
      boolean hasError = false;
      ResourceBundle rb = NLSUtil.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), request);
      ResourceBundle rb1 = NLSUtil.getBundle((streamsMsgClass == null ? (streamsMsgClass = classForName("oracle.sysman.db.rsc.streams.StreamsMsg")) : streamsMsgClass).getName(), request);
      if ((user == null) || (user.equals("")))
      {
         errors.put("strm_admin", rb.getString("NOCREDSMSG"));
         hasError = true;
      }
      if ((pwd == null) || (pwd.equals("")))
      {
         errors.put("strm_pwd", rb.getString("NOCREDSMSG"));
         hasError = true;
      }

      if ((host == null) || (host.equals("")))
      {
         errors.put("host", rb.getString("NO_HOST"));
         hasError = true;
      }
      if ((port == null) || (port.equals("")))
      {
         errors.put("port", rb.getString("NO_PORT"));
         hasError = true;
      }
      if ((sid == null) || (sid.equals("")))
      {
         errors.put("sid", rb.getString("NO_SID"));
         hasError = true;
      }

      if (hasError)
      {
         setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
         return request.getParameter("pageName");
      }

      // nonZero true rejects 0 as well as negative and non-numeric values: 1521 passes, while 0,
      // -1 and abc fail.
      boolean isPortProper = isValidPositiveInt(port, true);
      if (!isPortProper)
      {
         errors.put("port", rb.getString("INVALID_PORT"));
         setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
         return request.getParameter("pageName");
      }
      if ((user != null) && (pwd != null) && (host != null) && (port != null) && (sid != null))
      {
         StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
         if (handler != null)
         {
            boolean privUser = false;
            if (bean != null)
            {
               if (!bean.getCreateDestStrmUser())
               {
                  String[] dest = new String[3];
                  dest[0] = host;
                  dest[1] = port;
                  dest[2] = sid;
                  try
                  {
                     boolean isServiceNameUsed = handler.isServiceNameUsed(user, pwd, dest);
                     if (isServiceNameUsed)
                        bean.setServiceNameUsed(true);
                     handler.isValidUser(user, pwd, dest, bean);
                  }
                  catch (AdminObjectException ex)
                  {
                     setErrorMessage(request, rb.getString("INVALID_STRM_ADMIN"), "error", rb.getString("ERROR"), errors);
                     return request.getParameter("pageName");
                  }

                  boolean validVersion = handler.isValid10gDB(user, pwd, dest, bean);
                  if (!validVersion)
                  {
                     setErrorMessage(request, rb1.getString("VERSION_MISMATCH"), "error", rb.getString("ERROR"), errors);
                     return request.getParameter("pageName");
                  }
               }
               bean.setCaptureName("STREAMS_CAPTURE");
               bean.setPropagateName("STREAMS_PROPAGATION");
               bean.setApplyName("STREAMS_APPLY");
            }
         }
      }
      return CONFIG_REP_PAGE;
   }

   protected String getDefaultPage()
   {
      return WIZARD_PAGE1;
   }

   /**
    * Returns the schedule bean cached per connected user under SCHEDULEBEAN_ followed by the user
    * name, creating it on first use with a repository connection from ConnectionService and the
    * initial settings now, oneTimeOnly and indefinite. If the connection cannot be obtained the
    * exception is only logged and the bean is cached without it.
    */
   private Object getScheduleBean(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      ScheduleBean schBean = (ScheduleBean)getCachedObject(pageInfo, new StringBuffer().append("SCHEDULEBEAN_").append(getEMConnection(pageInfo).getUsername()).toString());
      if (schBean == null)
      {
         try
         {
            schBean = new ScheduleBean();
            ConnectionService connSrvc = (ConnectionService)ServiceUtil.getService(pageInfo.getServletContext(), (connectionServiceClass == null ? (connectionServiceClass = classForName("oracle.sysman.emSDK.svc.conn.ConnectionService")) : connectionServiceClass).getName());
            OracleConnection repConn = (OracleConnection)connSrvc.getConnection(request);
            schBean.setConnection(repConn);
            schBean.init("now", "oneTimeOnly", "indefinite", null, null, 0, 0, true);
         }
         catch (SQLException ex)
         {
            if (s_log.isDebugEnabled())
               s_log.debug(new StringBuffer().append("SQLException getting repository connection : ").append(ex.toString()).toString());
         }
         setCachedObject(pageInfo, new StringBuffer().append("SCHEDULEBEAN_").append(getEMConnection(pageInfo).getUsername()).toString(), schBean);
      }
      return schBean;
   }

   /**
    * Returns the wizard state cached per connected user under objectBean_ followed by the user
    * name. A new bean is built only for the configStrm event; before that every caller gets null,
    * which is why callers test for it. When the connected user is a streams admin on the source,
    * that user and password prefill the source admin fields. The bean's locale is refreshed from
    * the client on every call.
    */
   public Object getBean(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      request.getSession();
      String event = request.getParameter("event");
      Object bean = null;
      StreamSetupBean strmBean = null;
      // Support for multiple users
      strmBean = (StreamSetupBean)getCachedObject(pageInfo, new StringBuffer().append("objectBean_").append(getEMConnection(pageInfo).getUsername()).toString());
      if ((strmBean == null) && (event.equals(STRM_SETUP)))
      {
         EMConnection conn = getEMConnection(pageInfo);
         strmBean = new StreamSetupBean(pageInfo, conn);
         strmBean.setSourceName(request.getParameter("target"));
         String connectedUser = conn.getUsername();
         if (connectedUser != null)
         {
            boolean isLocalStrmAdmin = false;
            StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
            if (handler != null)
            {
               // The connected user name is upper-cased before the lookup.
               isLocalStrmAdmin = handler.isLocalStrmAdmin(conn, connectedUser.toUpperCase());
            }
            if (isLocalStrmAdmin)
            {
               strmBean.setSrcStrmUser(connectedUser);
               strmBean.setSrcStrmSecretPwd(conn.getPassword());
            }
         }
         setCachedObject(pageInfo, new StringBuffer().append("objectBean_").append(getEMConnection(pageInfo).getUsername()).toString(), strmBean);
      }
      if (strmBean != null)
         strmBean.setLocale(NLSUtil.getClientLocale(request));
      if (s_log.isDebugEnabled())
         s_log.debug(new StringBuffer().append("##### getBean returning :: ").append(strmBean).toString());
      return strmBean;
   }

   public Link[] getNavigatorPath(PageInfo pageInfo)
   {
      return null;
   }

   /**
    * Sets the cancelURL request attribute from the invocation page cached by onSetupStreams: each
    * known value maps to its own console page and event, with the target and type parameters
    * carried along. When nothing is cached the attribute is not set; an unknown value sets it to
    * null.
    */
   private void setCancelURL(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String cancelURL = null;
      HashMap map = new HashMap();
      String startPage = (String)getCachedObject(pageInfo, "invocationPage");

      map.put("target", request.getParameter("target"));
      map.put("type", request.getParameter("type"));

      if (startPage != null)
      {
         if (startPage.equals("applyMain"))
         {
            map.put("event", "applyMain");
            cancelURL = URLUtil.getURL(new StringBuffer().append(request.getContextPath()).append("/console/database/dist/streams/apply").toString(), map);
         }
         else if (startPage.equals("captureMain"))
         {
            map.put("event", "captureMain");
            cancelURL = URLUtil.getURL(new StringBuffer().append(request.getContextPath()).append("/console/database/dist/streams/capture").toString(), map);
         }
         else if (startPage.equals("propagateMain"))
         {
            map.put("event", "propagateMain");
            cancelURL = URLUtil.getURL(new StringBuffer().append(request.getContextPath()).append("/console/database/dist/streams/propagate").toString(), map);
         }
         else if (startPage.equals("dbMain"))
         {
            map.put("event", "doLoad");
            map.put("pageName", "3");
            cancelURL = URLUtil.getURL(new StringBuffer().append(request.getContextPath()).append("/console/database/instance/sitemap").toString(), map);
         }
         else if (startPage.equals("setupMain"))
         {
            map.put("event", "showOptions");
            cancelURL = URLUtil.getURL(new StringBuffer().append(request.getContextPath()).append("/console/database/dist/streams").toString(), map);
         }
         else if (startPage.equals("overviewMain"))
         {
            cancelURL = URLUtil.getURL(new StringBuffer().append(request.getContextPath()).append("/console/database/dist/streams/streamsOverview").toString(), map);
         }
         request.setAttribute("cancelURL", cancelURL);
      }
   }

   /**
    * Prepares request attributes for the page about to render. Most wizard pages get the bean as
    * objectBean and defaultBean, a title made of the window title followed by a page-specific
    * bundle text, and the cancel link. LOV pages instead get the JavaScript destination that
    * writes the chosen value back into the opener's form.
    */
   protected void setRequestAttributes(PageInfo pageInfo)
   {
      if (s_log.isDebugEnabled())
      {
         s_log.debug("SetupController:setRequestAttributes -> IN");
      }
      super.setRequestAttributes(pageInfo);
      HttpServletRequest request = pageInfo.getServletRequest();
      request.getSession();
      String pageName = pageInfo.getFileName();

      ResourceBundle res = NLSUtil.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), request);
      ResourceBundle res1 = NLSUtil.getBundle((streamsMsgClass == null ? (streamsMsgClass = classForName("oracle.sysman.db.rsc.streams.StreamsMsg")) : streamsMsgClass).getName(), request);
      if (pageName.equals(WIZARD_PAGE1))
      {
         try
         {
            StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
            if (bean != null)
            {
               String instanceName = bean.getDBName();
               request.setAttribute("instanceName", instanceName);
               request.setAttribute("objectBean", bean);
               request.setAttribute("defaultBean", bean);
               // The window title from the superclass is followed by the CSSD text; the other
               // pages follow the same pattern with their own keys.
               request.setAttribute("title", new StringBuffer().append(super.getWindowTitleText(pageInfo)).append(res.getString("CSSD")).toString());
            }
         }
         catch (Exception ex)
         {
            if (s_log.isDebugEnabled())
               s_log.debug("**** Exception getting instance name from EMConnection");
         }
         setCancelURL(pageInfo);
      }
      else if ((pageName.equals(WIZARD_PAGE2)) || (pageName.equals(WIZARD_PAGE2DBC)))
      {
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            request.setAttribute("objectBean", bean);
            request.setAttribute("defaultBean", bean);
            request.setAttribute("title", new StringBuffer().append(super.getWindowTitleText(pageInfo)).append(res.getString("CSDD")).toString());
         }
         setCancelURL(pageInfo);
      }
      else if (pageName.equals(CREATE_USER))
      {
         request.setAttribute("title", new StringBuffer().append(super.getWindowTitleText(pageInfo)).append(res.getString("SDB_CSA")).toString());
      }
      else if ((pageName.equals(DEST_USR_PAGE)) || (pageName.equals(DEST_DBC_USR_PAGE)))
      {
         request.setAttribute("title", new StringBuffer().append(super.getWindowTitleText(pageInfo)).append(res.getString("DDB_CSA")).toString());
      }
      else if (pageName.equals(CONFIG_REP_PAGE))
      {
         // Registers the five LOV popups of the configuration page; the event names passed here
         // are the SHOW_* events handled in onEvent, which fill each list and set processType.
         setModalLOVDest(pageInfo, "capturelovdest", "capture_name", "/database/dist/streams/setup", "showCaptureProc", CONFIG_REP_LOV_PAGE, "&lovName=capture", "callBackLov");
         setModalLOVDest(pageInfo, "propagatelovdest", "prop_name", "/database/dist/streams/setup", "showPropagateProc", PROPAGATE_LOV_PAGE, "&lovName=propagate", "callBackLov");
         setModalLOVDest(pageInfo, "applylovdest", "apply_name", "/database/dist/streams/setup", "showApplyProc", CONFIG_REP_LOV_PAGE, "&lovName=apply", "callBackLov");
         setModalLOVDest(pageInfo, "srcdirobjdest", "src_dir", "/database/dist/streams/setup", "showSrcDirObj", CONFIG_REP_DO_PAGE, "&lovName=srcDir", "callBackLov");
         setModalLOVDest(pageInfo, "destdirobjdest", "dest_dir", "/database/dist/streams/setup", "showDestDirObj", CONFIG_REP_DO_PAGE, "&lovName=destDir", "callBackLov");
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            request.setAttribute("objectBean", bean);
            request.setAttribute("defaultBean", bean);
         }
         request.setAttribute("title", new StringBuffer().append(super.getWindowTitleText(pageInfo)).append(res.getString("CSCR")).toString());
         setCancelURL(pageInfo);
      }
      else if (pageName.equals(CONFIG_REP_LOV_PAGE))
      {
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            request.setAttribute("objectBean", bean);
            request.setAttribute("defaultBean", bean);
         }
         request.setAttribute("selectProcessDestination", getSelectProcessDestination());
      }
      else if (pageName.equals(PROPAGATE_LOV_PAGE))
      {
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            request.setAttribute("objectBean", bean);
            request.setAttribute("defaultBean", bean);
         }
         request.setAttribute("selectPropagateDestination", getSelectPropagateDestination());
      }
      else if (pageName.equals(CONFIG_REP_DO_PAGE))
      {
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            request.setAttribute("objectBean", bean);
            request.setAttribute("defaultBean", bean);
         }
         request.setAttribute("selectDirectoryObjectDestination", getDirectoryObjectDestination());
      }
      else if (pageName.equals(GLOBAL_PAGE))
      {
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            request.setAttribute("objectBean", bean);
            request.setAttribute("defaultBean", bean);
         }
         request.setAttribute("title", new StringBuffer().append(super.getWindowTitleText(pageInfo)).append(res.getString("CSOS")).toString());
         setCancelURL(pageInfo);
      }
      else if (pageName.equals(TABLE_LOV_PAGE))
      {
         // The target row comes from ExTableUIRow when it is a non-negative integer and is then
         // cached; otherwise the cached row is reused, so later requests for the same LOV keep
         // pointing at the same row.
         String row = request.getParameter("ExTableUIRow");
         if ((row != null) && (!isValidPositiveInt(row, false)))
         {
            row = null;
         }
         if (row != null)
         {
            setCachedObject(pageInfo, "ExTableUIRow", row);
         }
         if (row == null)
         {
            row = (String)getCachedObject(pageInfo, "ExTableUIRow");
         }
         // The destination is a JavaScript call on the opener's field named like the save methods'
         // parameters; for the global exclude-table page and row 3 it targets tableDataSource:0:3
         // of the globalRuleExcludeTable form, so the selected table lands in the cell
         // saveGlobalPageExcludeTable reads.
         if (previousPage != null)
         {
            if (previousPage.equals(GLOBAL_PAGE_EXCLUDE_TABLE))
               request.setAttribute("selectTableDestination", new StringBuffer().append("javascript:lovSelect(window.opener.document.globalRuleExcludeTable['tableDataSource").append(":").append("0").append(":").append(row).append("'])").toString());
            else if (previousPage.equals(SCHEMA_PAGE_EXCLUDE_TABLE))
               request.setAttribute("selectTableDestination", new StringBuffer().append("javascript:lovSelect(window.opener.document.schemaRuleExcludeTable['excludeTableSchemaRuleDataSource").append(":").append("0").append(":").append(row).append("'])").toString());
            else if (previousPage.equals(TABLE_PAGE))
               request.setAttribute("selectTableDestination", new StringBuffer().append("javascript:lovSelect(window.opener.document.tableRule['includeTableDataSource").append(":").append("0").append(":").append(row).append("'])").toString());
         }
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            // The setup controller's resolved URL prefix is stored on the bean as its destination
            // before the bean is exposed as defaultBean.
            bean.setDestination(resolveURLPrefix(pageInfo, "/database/dist/streams/setup"));
            request.setAttribute("defaultBean", bean);
         }
      }
      else if (pageName.equals(TABLE_RULE_SUBSET_TABLE))
      {
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            bean.setDestination(resolveURLPrefix(pageInfo, "/database/dist/streams/setup"));
            request.setAttribute("defaultBean", bean);
         }
      }
      else if (pageName.equals(SUMMARY_PAGE))
      {
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            request.setAttribute("objectBean", bean);
            request.setAttribute("defaultBean", bean);
         }
         request.setAttribute("title", new StringBuffer().append(super.getWindowTitleText(pageInfo)).append(res.getString("CSR")).toString());
         setCancelURL(pageInfo);
      }
      else if (pageName.equals(SCHEMA_PAGE))
      {
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            request.setAttribute("objectBean", bean);
            request.setAttribute("defaultBean", bean);
         }
         request.setAttribute("title", new StringBuffer().append(super.getWindowTitleText(pageInfo)).append(res.getString("CSOS")).toString());
         setCancelURL(pageInfo);
      }
      else if (pageName.equals(TABLE_PAGE))
      {
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            request.setAttribute("objectBean", bean);
            request.setAttribute("defaultBean", bean);
         }
         request.setAttribute("title", new StringBuffer().append(super.getWindowTitleText(pageInfo)).append(res.getString("CSOS")).toString());
         setCancelURL(pageInfo);
      }
      else if (pageName.equals(CONFIRMATION_PAGE))
      {
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            request.setAttribute("objectBean", bean);
            request.setAttribute("defaultBean", bean);
         }
         setCancelURL(pageInfo);
      }
      else if (pageName.equals(SCHEDULE_PAGE))
      {
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            request.setAttribute("objectBean", bean);
            request.setAttribute("defaultBean", bean);
         }
         // The schedule page formats dates in the client locale.
         ScheduleBean schBean = (ScheduleBean)getScheduleBean(pageInfo);
         schBean.setUseLocaleDateFormat(true);
         schBean.setLocale(NLSUtil.getClientLocale(request));
         request.setAttribute("scheduleBean", schBean);
         request.setAttribute("title", new StringBuffer().append(super.getWindowTitleText(pageInfo)).append(res1.getString("SETUP_TITLE")).toString());
      }
      else if (pageName.equals(SAVE_SCRIPTS_PAGE))
      {
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            request.setAttribute("objectBean", bean);
            request.setAttribute("defaultBean", bean);
         }
         request.setAttribute("title", new StringBuffer().append(super.getWindowTitleText(pageInfo)).append(res.getString("RSS")).toString());
      }
   }

   /**
    * Chooses the configuration form field the directory-object LOV fills: src_dir_obj after
    * SHOW_SRC_DIR, dest_dir_obj after SHOW_DEST_DIR and for any other processType value.
    */
   public String getDirectoryObjectDestination()
   {
      String src = "javascript:lovSelect(window.opener.document.configRepln.src_dir_obj)";
      String dest = "javascript:lovSelect(window.opener.document.configRepln.dest_dir_obj)";
      if (processType.equals("src_dir_obj"))
      {
         return src;
      }
      if (processType.equals("dest_dir_obj"))
      {
         return dest;
      }
      return dest;
   }

   public String getSelectPropagateDestination()
   {
      return "javascript:lovSelect(window.opener.document.configRepln.prop_name)";
   }

   /**
    * Chooses capture_name or apply_name from processType; any other value falls back to
    * capture_name.
    */
   public String getSelectProcessDestination()
   {
      String cap = "javascript:lovSelect(window.opener.document.configRepln.capture_name)";
      String app = "javascript:lovSelect(window.opener.document.configRepln.apply_name)";
      if (processType.equals("capture"))
      {
         return cap;
      }
      if (processType.equals("apply"))
      {
         return app;
      }
      return "javascript:lovSelect(window.opener.document.configRepln.capture_name)";
   }

   /**
    * Returns the selected row index of a table, posted as tableName:selected or, failing that,
    * remembered in the session under the same key, which is refreshed on every call.
    * Integer.decode also accepts hexadecimal such as 0x1F; a non-numeric value throws
    * NumberFormatException, and -1 means nothing is selected.
    */
   public int getSelectedIndex(PageInfo pageInfo, String tableName)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      HttpSession session = request.getSession();
      int ind = -1;
      String id = "";
      String selected = request.getParameter(new StringBuffer().append(tableName).append(":").append("selected").toString());
      if (selected == null)
      {
         selected = (String)session.getAttribute(new StringBuffer().append(tableName).append(":").append("selected").toString());
      }
      if (s_log.isDebugEnabled())
      {
         s_log.debug(new StringBuffer().append("selected iD for table=").append(tableName).append(" = ").append(selected).toString());
      }
      if (selected != null)
      {
         session.setAttribute(new StringBuffer().append(tableName).append(":").append("selected").toString(), selected);
         ind = Integer.decode(selected).intValue();
         if (s_log.isDebugEnabled())
         {
            s_log.debug(new StringBuffer().append("ind = ").append(ind).toString());
         }
      }

      return ind;
   }

   /**
    * Back button on the configuration page: the posted settings are stored in the bean without
    * validation so they reappear when the user returns, and the destination form for the current
    * mode is shown.
    */
   private String onBackFromConfigPage(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String repmode = request.getParameter("repmode");
      String dml = request.getParameter("dml_changes");
      String ddl = request.getParameter("ddl_changes");
      String copy = request.getParameter("copy_data");
      String capture_name = request.getParameter("capture_name");
      String prop_name = request.getParameter("prop_name");
      String apply_name = request.getParameter("apply_name");
      String srcDir = request.getParameter("src_dir_obj");
      String destDir = request.getParameter("dest_dir_obj");
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if (bean != null)
      {
         if (repmode != null)
            bean.setReplicationMode(repmode);
         bean.setCaptureName(capture_name.toUpperCase());
         bean.setPropagateName(prop_name.toUpperCase());
         bean.setApplyName(apply_name.toUpperCase());
         bean.setSourceDirectoryObject(srcDir);
         bean.setDestDirectoryObject(destDir);
         if (dml == null)
         {
            bean.setDMLChanges(false);
         }
         else
         {
            bean.setDMLChanges(true);
         }
         if (ddl == null)
         {
            bean.setDDLChanges(false);
         }
         else
         {
            bean.setDDLChanges(true);
         }
         if (copy == null)
         {
            bean.setCopyData(false);
         }
         else
         {
            bean.setCopyData(true);
         }
      }

      if (isGridControl(pageInfo))
      {
         return WIZARD_PAGE2;
      }

      return WIZARD_PAGE2DBC;
   }

   /**
    * Forward from the source page: the source admin name and password are required. In grid mode
    * an empty target database list stops the wizard with NO_TARGET_MESG, while a null list does
    * not. The credentials are then stored and the mode's destination page is returned.
    */
   private String onForwardFromSrcPage(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String user = request.getParameter("strm_admin");
      String pwd = request.getParameter("strm_pwd");
      Hashtable errors = new Hashtable();
      boolean hasError = false;
      ResourceBundle rb = NLSUtil.getBundle((strmSetupMsgClass == null ? (strmSetupMsgClass = classForName("oracle.sysman.db.rsc.streams.StrmSetupMsg")) : strmSetupMsgClass).getName(), request);
      if ((user == null) || (user.equals("")))
      {
         errors.put("strm_admin", rb.getString("NOCREDSMSG"));
         hasError = true;
      }
      if ((pwd == null) || (pwd.equals("")))
      {
         errors.put("strm_pwd", rb.getString("NOCREDSMSG"));
         hasError = true;
      }

      if (hasError)
      {
         setErrorMessage(request, "", "error", rb.getString("ERROR"), errors);
         return request.getParameter("pageName");
      }
      if (isGridControl(pageInfo))
      {
         StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
         if (bean != null)
         {
            Vector data = bean.getTargetDBs();
            if ((data != null) && (data.size() <= 0))
            {
               setErrorMessage(request, rb.getString("NO_TARGET_MESG"), "error", rb.getString("ERROR"), errors);
               return request.getParameter("pageName");
            }
         }
      }
      StreamSetupBean bean = (StreamSetupBean)getBean(pageInfo);
      if ((bean != null) && (user != null) && (!user.equals("")) && (!pwd.equals("")) && (pwd != null))
      {
         bean.setSrcStrmUser(user);
         bean.setSrcStrmSecretPwd(pwd);
      }

      if (isGridControl(pageInfo))
      {
         return WIZARD_PAGE2;
      }

      return WIZARD_PAGE2DBC;
   }

   /**
    * Checks a host login on the source target through StreamsRemoteHelper.verifyCredentials, using
    * a repository connection from ConnectionService, the target name and type from the request and
    * the client locale. Exceptions are logged and rethrown for onFinish to report.
    */
   private boolean verifyHostCredentials(PageInfo pageInfo, String userName, String password) throws Exception
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String targetName = request.getParameter("target");
      String type = request.getParameter("type");
      boolean isValid = false;
      try
      {
         ConnectionService connSrvc = (ConnectionService)ServiceUtil.getService(pageInfo.getServletContext(), (connectionServiceClass == null ? (connectionServiceClass = classForName("oracle.sysman.emSDK.svc.conn.ConnectionService")) : connectionServiceClass).getName());
         OracleConnection repConn = (OracleConnection)connSrvc.getConnection(request);
         Locale locale = NLSUtil.getClientLocale(request);
         isValid = StreamsRemoteHelper.verifyCredentials(repConn, userName, password, targetName, type, locale);
      }
      catch (Exception ex)
      {
         if (s_log.isDebugEnabled())
            s_log.error("Exception validating host user : ", ex);
         throw ex;
      }

      return isValid;
   }

   /**
    * Grid mode is any mode other than the embedded console mode that EMServletUtil reports.
    */
   private boolean isGridControl(PageInfo pageInfo)
   {
      return !(EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()));
   }

   /**
    * Maps the page being rendered to its help topic id; pages without an entry, such as the LOV
    * pages, get null.
    */
   public String getHelpTopic(PageInfo pageInfo)
   {
      String pageName = pageInfo.getFileName();
      String topic = null;
      if (pageName.equals(WIZARD_PAGE1))
      {
         topic = "strms_cs_setup_source_db";
      }
      else if (pageName.equals(CREATE_USER))
      {
         topic = "strms_cs_setup_create_admin_source";
      }
      else if (pageName.equals(WIZARD_PAGE2))
      {
         topic = "strms_cs_setup_dest_db";
      }
      else if (pageName.equals(WIZARD_PAGE2DBC))
      {
         topic = "strms_cs_setup_dbc_dest_db";
      }
      else if (pageName.equals(DEST_USR_PAGE))
      {
         topic = "strms_cs_setup_create_admin_dest";
      }
      else if (pageName.equals(CONFIG_REP_PAGE))
      {
         topic = "strms_cs_setup_configure_replication";
      }
      else if (pageName.equals(SAVE_SCRIPTS_PAGE))
      {
         topic = "strms_cs_setup_save_scripts";
      }
      else if (pageName.equals(SUMMARY_PAGE))
      {
         topic = "strms_cs_setup_review";
      }
      else if ((pageName.equals(GLOBAL_PAGE)) || (pageName.equals(SCHEMA_PAGE)) || (pageName.equals(TABLE_PAGE)))
      {
         topic = "strms_cs_setup_object_selection";
      }
      else if ((pageName.equals(GLOBAL_PAGE_EXCLUDE_TABLE)) || (pageName.equals(SCHEMA_PAGE_EXCLUDE_TABLE)))
      {
         topic = "strms_cs_setup_exclude_tables";
      }
      else if ((pageName.equals(SRC_DIR_OBJ_PAGE)) || (pageName.equals(DEST_DIR_OBJ_PAGE)))
      {
         topic = "strms_cs_setup_create_directory_object";
      }
      else if (pageName.equals(SCHEDULE_PAGE))
      {
         topic = "strms_cs_setup_schedule_job";
      }
      else if (pageName.equals(CONFIRMATION_PAGE))
      {
         topic = "strms_cs_setup_job_confirmation";
      }
      else
      {
         topic = null;
      }

      return topic;
   }

   /**
    * Tests whether val is a whole number that is positive, or zero when nonZero is false. Null or
    * blank returns !nonZero, so blank passes only when zero is allowed. Spaces around a non-blank
    * value make Integer.parseInt fail, giving false: 5 is true, 0 is true only when nonZero is
    * false, and -3, abc and a space before 5 are false.
    */
   public static boolean isValidPositiveInt(String val, boolean nonZero)
   {
      boolean ret = false;
      if ((val == null) || (val.trim().length() <= 0))
      {
         return !nonZero;
      }
      try
      {
         int intValue = Integer.parseInt(val);
         if (intValue > 0)
         {
            return true;
         }
         if ((0 == intValue) && (!(nonZero)))
         {
            ret = true;
         }
      }
      catch (Exception e)
      {
         ret = false;
      }
      return ret;
   }

   /**
    * Resolves a class by name and turns a ClassNotFoundException into the unchecked
    * NoClassDefFoundError, so it can be used inline in the bundle-name expressions.
    */
   static Class classForName(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
