package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.mntr.util.ColumnInfo;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.jdk.VersionUtil;

import org.apache.log4j.Category;

public class SpecifyScope
{
  public static final String s_beanKey            = "specifyScopeBean";

  private GenDataObjectList m_nonSchemaOTypes     = null;
  private GenDataObjectList m_schemaOTypes        = null;
  private GenDataObjectList m_schemaRows          = null;

  private RenderingItemList m_selectedSchemaItems = null;
  private RenderingItemList m_selectedObjectItems = null;

  private GenDataObjectList m_schemaColumnHeader  = null;
  private GenDataObjectList m_objectColumnHeader  = null;

  private GenDataObjectList m_schemaColumnFormats = null;
  private GenDataObjectList m_objectColumnFormats = null;

  private String            m_onChangeDest        = null;
  private String            m_removeRowDest       = null;
  private String            m_removeIconSource    = null;

  private String            m_formName            = null;
  private String            m_console             = null;
  private String            m_version             = null; // target's database version
  private boolean           m_showNonSchemaOTypes = true;

  private String            m_selectedTypeString  = null;
  private String            m_selectedSchemaString= null;

  /**
   * Bit mask of the checked types. updateSelectedTypeString rebuilds it, so getTypeCode is current
   * only after updateCkBoxes.
   */
  private int               m_typeCode            = 0;

  private Locale            m_locale              = null;
  private ResourceBundle    m_rb                  = null;

  private String            m_specifyMethod       = "INCLUDE_SCHEMAS";

  private AddScopeItems     m_addScopeItems       = null;

  private int               m_schmValue           = 0;
  private int               m_objValue            = 0;
  
  private boolean 			m_isCreateLike 		  = false;  
  private String			m_guid				  = null;
  private String			m_specGuid			  = null;
  
  private HttpServletRequest m_request			  = null;
  private ServletContext	 m_context			  = null;

  private boolean            m_isComparison 	      = false;
  // properties for comparison source 
  private String             m_leftId	              = null; // baseline or snapshot guid (string)                           
  private int                m_leftVersion          = 0;
  private boolean            m_isLeftSourceDB       = false;
  private Connection         m_leftTgtConn          = null;
  
  private String             m_rightId              = null; // baseline guid (string)   
  private int                m_rightVersion         = 0;
  private boolean            m_isRightSourceDB      = false;	                                                          
  private Connection         m_rightTgtConn         = null;
  
  /**
   * This initializer caches the class object in SpecifyScopeClass, and it runs before the later
   * declaration of that field. Giving SpecifyScopeClass an initializer would run afterwards and
   * overwrite the cached value.
   */
  private static final Category s_log              = Category.getInstance (SpecifyScope.SpecifyScopeClass == null ?
    (SpecifyScope.SpecifyScopeClass = classForName("oracle.sysman.dbTarget.db.changemgr.emo.comm.SpecifyScope")) : SpecifyScope.SpecifyScopeClass);

  // DataObject static constants
  private static final String  s_nameKey          = "name";
  private static final String  s_disabledKey      = "disabled";
  private static final String  s_checkedKey       = "checked";
  private static final String  s_srowKey          = "srow";

  private static final int     s_columnNum        = 5; // number of checkboxes per row

  // version compare
  public static final String   MDAPI_MIN_VERSION  = "9.0.1";
  public static final String   MDAPI_92_VERSION   = "9.2";
  public static final String   MDAPI_101_VERSION  = "10.1";

  static Class changeMgrCommonMsgClass;
  static Class dbObjectMsgClass;
  static Class SpecifyScopeClass;

  /**
   * Constructor 
   * @param request
   * @param context
   * @param version database version on target
   * @param formName
   * @param isCreateLike
   * @param guid
   * @param specGuid
   */
  public SpecifyScope (HttpServletRequest request, ServletContext context, String version,
		  		  String formName, boolean isCreateLike, String guid, String specGuid)
  {
    m_request = request;
    m_context = context;
    m_version  = version;
    m_formName = formName;
    
    m_isCreateLike = isCreateLike;
    m_guid = guid;
    m_specGuid = specGuid;

    m_locale = request.getLocale ();

    // resource bundle for labels in this visual
    m_rb = ResourceBundle.getBundle (((changeMgrCommonMsgClass != null) ? changeMgrCommonMsgClass : (changeMgrCommonMsgClass = classForName("oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg"))).getName(), m_locale);

    m_console = EMServletUtil.getConsoleServletPath(context);

    // remove button name and action
    m_removeIconSource = request.getContextPath()+ "/" + "images/remove_enabled.gif";

    // specify scope specific forms submit action
    m_onChangeDest = new StringBuffer ().append ("submitForm('").append (formName).append ("',true,{event:'").append ("changeSpecifyMethod").append ("'})").toString ();

    // remove row js method (rendering row index comes later)
    m_removeRowDest = new StringBuffer ().append ("submitForm('").append (formName).append ("',true,{event:'").append ("removeSelectedItemRow").append ("',").append ("rowIndex").append (":'").toString ();

    // initialize version and non-schema selections
    if ((m_version != null) && !(m_version = m_version.trim ()).equals (""))
      m_showNonSchemaOTypes = isVersionNoLowerThan92 (m_version);
    else
      m_showNonSchemaOTypes = true;

    // Needs m_version and m_showNonSchemaOTypes set above. The non-schema list is built only when
    // the flag is on, and 9i disabling of schema types reads m_version.
    initialize ();
  }

  /**
   * Set comparison attribute
   * @param c
   */
  public void setComparison(boolean c)
  {
    m_isComparison = c; 
  }

  /**
   * @return true if this is for comparison scope
   */
  public boolean getComparison()
  {
    return m_isComparison; 
  }

  /**
   * @return true if this is for baseline scope
   */
  public boolean getBaseline()
  {
    return !m_isComparison;
  }

  /**
   * Initialize object types and remove items
   */
  private void initialize ()
  {
    // initialize object type rows
    initNonSchemaOTypes ();
    // initTypeRows groups m_schemaOTypes into rows, so the list must exist first.
    initSchemaOTypes ();
    initTypeRows ();

    // initialize column headers
    initColumnHeaders ();

    // initialize column formats
    initColumnFormats ();
    
    // Runs last because copying a spec updates the checkbox lists built above. A failed copy is
    // swallowed: the page opens with default selections, and the trace prints only at debug level.
    if (m_isCreateLike && m_guid != null && m_specGuid != null)
    {
    	try {
			copyScopeSpec();
		} catch (SQLException e) {
			if (s_log.isDebugEnabled ())
			{
				e.printStackTrace ();
			}
		}
    }
  }

  /**
   * Initialize non schemas
   */
  private void initNonSchemaOTypes ()
  {
    if (m_showNonSchemaOTypes)
    {
      ResourceBundle rb = ResourceBundle.getBundle (((dbObjectMsgClass != null) ? dbObjectMsgClass : (dbObjectMsgClass = classForName ("oracle.sysman.db.rsc.DBObjectMsg"))).getName(), m_locale);
      m_nonSchemaOTypes = new GenDataObjectList (false); // not linked
      populateTypeCodes (rb, SpecListDescriptors.S_NONSCHEMA_TYPE_IDS, m_nonSchemaOTypes);
    }
  }

  // schema object init
  private void initSchemaOTypes ()
  {
    ResourceBundle rb = ResourceBundle.getBundle (((dbObjectMsgClass != null) ? dbObjectMsgClass : (dbObjectMsgClass = classForName ("oracle.sysman.db.rsc.DBObjectMsg"))).getName(), m_locale);
    m_schemaOTypes = new GenDataObjectList (false); // not linked
    populateTypeCodes (rb, SpecListDescriptors.S_SCHEMA_TYPE_IDS, m_schemaOTypes);
  }

  // build rows of schema object types for rendering
  private void initTypeRows ()
  {
    if (m_schemaOTypes != null)
    {
      m_schemaRows = new GenDataObjectList (false); // not linked

      DictionaryData row = null;
      GenDataObjectList srow = null;

      // Types are laid out s_columnNum per row, and i advances only in the inner loop. Example: 12
      // types give rows of 5, 5 and 2.
      for (int i = 0, n = m_schemaOTypes.getMax (); i < n;) // do not update i here, will update in inner loop
      {
        row = new DictionaryData ();
        srow = new GenDataObjectList (false);

        // inner loop to build each row
        for (int j = 0; (j < s_columnNum) & (i < n); j++)
          srow.addItem (m_schemaOTypes.getItem (i++));

        row.put (s_srowKey, srow);
        m_schemaRows.addItem (row);
      }
    }
  }

  // column headers
  private void initColumnHeaders ()
  {
    ResourceBundle rb = ResourceBundle.getBundle (((dbObjectMsgClass != null) ? dbObjectMsgClass : (dbObjectMsgClass = classForName ("oracle.sysman.db.rsc.DBObjectMsg"))).getName(), m_locale);

    String schema = CMUIUtils.getDisplayString (rb, "SCHEMA");
    String remove = CMUIUtils.getDisplayString (m_rb, "REMOVE");

    // schema column headers
    m_schemaColumnHeader = new GenDataObjectList (false);
    // schema column
    DictionaryData col = new DictionaryData ();
    col.put ("text", schema);
    col.put ("sort", "yes");
    m_schemaColumnHeader.addItem (col);

    // remove column
    col = new DictionaryData ();
    col.put ("text", remove);
    col.put ("sort", "no");
    m_schemaColumnHeader.addItem (col);

    // object column headers
    m_objectColumnHeader = new GenDataObjectList (false);
    // schema column
    col = new DictionaryData ();
    col.put ("text", schema);
    // make it sortable
    col.put ("sort", "yes");
    m_objectColumnHeader.addItem (col);

    // object name column
    col = new DictionaryData ();
    col.put ("text", CMUIUtils.getDisplayString (rb, "NAME"));
    // make it sortable
    col.put ("sort", "yes");
    m_objectColumnHeader.addItem (col);

    // type column
    col = new DictionaryData ();
    col.put ("text", CMUIUtils.getDisplayString (rb, "TYPE"));
    // make it sortable
    col.put ("sort", "yes");
    m_objectColumnHeader.addItem (col);

    // remove column
    col = new DictionaryData ();
    col.put ("text", remove);
    col.put ("sort", "no");
    m_objectColumnHeader.addItem (col);
  }
  
  private void setColumnInfo()
  {
	  int length = 0;
	  
	  // Returns without change if the headers or the list for the current mode is missing, or if
	  // there are no headers.
	  if (getColumnHeaders() == null || getSelectedItems() == null || (length = getColumnHeaders().getLength())<=0)
	   return;

	   ColumnInfo[] columnInfo = new ColumnInfo[length];
	   DictionaryData oneCol = null;
	   String label = null;

	   for (int i = 0; i < length; i++)
	   {
		 oneCol = (DictionaryData)getColumnHeaders().getItem(i);
		 if (oneCol != null)
		   label = (String)oneCol.selectValue(null, "text");
		 columnInfo[i] = new ColumnInfo(label, getNewComparator(i), true);
	   }
	   ((GenDataObjectList)getSelectedItems()).setColumnInfo(columnInfo);
    }

    /**
     * Get newly constructed column data comparator for input column
     * @param i column data index in internal list
     * @param compExclude exclude value flag
     * @return newly constructed column data comparator
     */
   static ColumnComparator getNewComparator(int i, boolean compExclude)
    {
      StringComparator comparator = new StringComparator(i);
      // set dictionary key
      comparator.setKey(getColumnDataKey(i, compExclude));
      // return comparator
      return comparator;
    }

   /**
    * Get newly constructed column data comparator for input column
    * @param i column data index in internal list
    * @return newly constructed column data comparator
    */
   static ColumnComparator getNewComparator(int i)
   {
     // just call another method with false exclude value
     return getNewComparator(i, false);
   }

   /**
    * Get data key for input column to build comparator
    * @param i column data index
    * @param compExclude exclude value flag
    * @return data key for input column to build comparator
    */
   private static String getColumnDataKey(int i, boolean compExclude)
   {
     // Indexes follow the object table header order: schema, name, type. With compExclude, column
     // 1 sorts on rsname. Any other index gives null.
     switch(i)
     {
       case 0:
         return "sname";
       case 1:
         return compExclude ? "rsname" : "oname";
       case 2:
         return "otype";
     }
     return null;
   }

  // column data / header rendering formats
  private void initColumnFormats ()
  {
    // schema column formats
    m_schemaColumnFormats = new GenDataObjectList (false);
    // schema column
    DictionaryData column = new DictionaryData ();
    column.put ("columnDataFormat", "textFormat");
    column.put ("width", "90%");
    m_schemaColumnFormats.addItem (column);

    // remove column
    column = new DictionaryData ();
    column.put ("columnDataFormat", "iconButtonFormat");
    column.put ("width", "10%");
    m_schemaColumnFormats.addItem (column);

    // object column formats
    m_objectColumnFormats = new GenDataObjectList (false);
    // schema column
    column = new DictionaryData ();
    column.put ("columnDataFormat", "textFormat");
    column.put ("width", "25%");
    m_objectColumnFormats.addItem (column);
    // object name column
    column = new DictionaryData ();
    column.put ("columnDataFormat", "textFormat");
    column.put ("width", "40%");
    m_objectColumnFormats.addItem (column);
    // type column
    column = new DictionaryData ();
    column.put ("columnDataFormat", "textFormat");
    column.put ("width", "25%");
    m_objectColumnFormats.addItem (column);
    // remove column
    column = new DictionaryData ();
    column.put ("columnDataFormat", "iconButtonFormat");
    column.put ("width", "10%");
    m_objectColumnFormats.addItem (column);
  }
  
  
  /**
   * Copies type selections and schemas or objects from an existing scope spec
   * @throws SQLException
   */
  private void copyScopeSpec() throws SQLException
  {	  
	  // Reads the spec named by m_specGuid, which is bound as a hex string and converted with
	  // hextoraw. If no row matches, typecodes and flags stay at -1.
	  if (m_isCreateLike && m_guid != null && m_specGuid != null)
      {
		  Connection repConn = null;
		  PreparedStatement stmt = null;
		  ResultSet result = null;
		  int typecodes = -1, flags = -1;
		  String[] strTypeIds = null;		  
		  try
		  {
			  repConn = CMDBUtils.getRepConnection(m_request, m_context);
			  // get type codes and flags
			  stmt = repConn.prepareStatement("select object_types, flags from mgmt_cm_scopespecs where ss_guid = " + "hextoraw(?) ");
		      stmt.setString (1, m_specGuid);
		      result = stmt.executeQuery ();
		      if (result.next ())
		      {
		    	  typecodes = result.getInt("object_types");
		    	  flags = result.getInt("flags");
		      }
		      // Each statement is closed once its rows are read, because the same variables are
		      // reused for the next query. The finally block closes the connection and whatever is
		      // still open.
		      JDBCUtil.close(stmt, result);
		      
		      // get the individual type ids
		      strTypeIds = SpecListDescriptors.getTypeIdsFromCode(typecodes);
		      
		      // build hash map for types
		      HashMap typeIdMap = null;
		      if(strTypeIds != null && strTypeIds.length>0)
		      {
		    	 // size, loadfactor
		    	typeIdMap = new HashMap(strTypeIds.length,1.0f);
		    	//key, value
		    	for(int i=0; i<strTypeIds.length; i++)
		     	   typeIdMap.put(strTypeIds[i], "");
		      }
		      
		      // get nonschema object type check boxes
		      boolean anyNonSchemaTypes = false;
		      if ( typeIdMap != null && !typeIdMap.isEmpty())
		      {
		    	  for(int i=0; i<SpecListDescriptors.S_NONSCHEMA_TYPE_IDS.length; i++)
		    	  {
		    		  if(typeIdMap.containsKey(SpecListDescriptors.S_NONSCHEMA_TYPE_IDS[i]))
		    		    {
		    		      anyNonSchemaTypes = true;
		    		      break;
		    		    }
		    	  }		    	
		    	  if(anyNonSchemaTypes)
		    		  updateCheckedBindings(m_nonSchemaOTypes, typeIdMap);
		    	     
		      }

		      // get schema and object type checkboxes
		      boolean anySchemaTypes = false;
		      if ( typeIdMap != null && !typeIdMap.isEmpty())
		      {		    
		    	  for(int i=0; i<SpecListDescriptors.S_SCHEMA_TYPE_IDS.length; i++)
		    	  {
		    		  if(typeIdMap.containsKey(SpecListDescriptors.S_SCHEMA_TYPE_IDS[i]))
		    		    {
		    		      anySchemaTypes = true;
		    		      break;
		    		    }
		    	  }
		    	
		    	  if(anySchemaTypes)
		    	  {
                    updateCheckedBindings (m_schemaOTypes, typeIdMap);
                      
		    	    // set flag
		    	    if((flags & 2) == 2)
		    	    	m_specifyMethod = "EXCLUDE_SCHEMAS";
		    	    else
		    	    	m_specifyMethod = "INCLUDE_SCHEMAS";

                    // get schema details from scopespec
                    stmt = repConn.prepareStatement("select name from mgmt_cm_scopespec_names where ss_guid = " + "hextoraw(?) and match_types = -2 ");
                    stmt.setString (1, m_specGuid);
                    result = stmt.executeQuery ();
                      m_selectedSchemaItems = new RenderingItemList (true, 10); // linked
                      // Runs after the mode is set and the list assigned. setColumnInfo reaches
                      // both through getSelectedItems and getColumnHeaders and returns early if
                      // either is null.
                      setColumnInfo();
                    DictionaryData o = null;
                    while (result.next ())
                    {
                        o = new DictionaryData();
                        o.put ("sname", result.getString ("name"));
                          m_selectedSchemaItems.addItem(o);
                    }
                    JDBCUtil.close(stmt, result);
		    	  }
		      }

			  // get object details
	    	  if(!anySchemaTypes)
	    	  {
	    		  stmt = repConn.prepareStatement("select match_types, schema, name, decode " +
	    				  "(match_types , 0, 'TABLE' , 1, 'INDEX' , 2, 'VIEW' , 3, 'TRIGGER' , 4, 'SYNONYM' , 5, 'PACKAGE' , " +
	          					"6, 'PACKAGE_BODY' , 7, 'PROCEDURE' , 8, 'FUNCTION' , 9, 'SEQUENCE' , 10, 'DATABASE_LINK' , " +
	          					"11, 'MATERIALIZED_VIEW' , 12, 'MATERIALIZED_VIEW_LOG' , 13, 'CLUSTER' , 'UNKNOWN') " +
	          					"as object_type from mgmt_cm_scopespec_names where ss_guid = " + "hextoraw(?) and match_types >=0");
	    		  stmt.setString (1, m_specGuid);
                  result = stmt.executeQuery ();
	    	  
	    		  m_selectedObjectItems = new RenderingItemList (true, 10); // linked
	    		  m_specifyMethod = "INCLUDE_OBJECTS";
	    		  setColumnInfo();
		      
	    		  DictionaryData o = null;
	    		  while (result.next ())
                  {
                      o = new DictionaryData();
                	  o.put ("sname", result.getString ("schema"));
		    		  o.put ("oname", result.getString ("name"));
		    		  o.put ("otype", result.getString ("object_type"));
		    		  // typecode holds the string form of match_types. getObjects parses it with
		    		  // Integer.parseInt, so it must stay a decimal integer string.
		    		  o.put ("typecode", result.getString ("match_types"));
                      m_selectedObjectItems.addItem(o);
		    	  }
	    		  JDBCUtil.close(stmt, result);
	    		  // An object spec with no names falls back to include schemas mode.
	    		  if(m_selectedObjectItems.getMax() == 0)
	    			  m_specifyMethod = "INCLUDE_SCHEMAS";
	    		  else
	    			  m_specifyMethod = "INCLUDE_OBJECTS";
	    	  }
		  }
		  catch (SQLException e)
		  {
			// Rethrown unchanged; the finally block still closes the connection.
			throw e;			  
		  }
		  finally
		  {
			  JDBCUtil.close(repConn,stmt, result);
		  }
      }
  }

    /**
   * Store database version and update the type bindings for it
   * @param version current database version
   */
  public void updateVersion (String version)
  {
    // update version, disabled bindings, and show non-schema flag
    if ((version != null) && !version.equals (m_version))
    {
      // Only a changed, non-null version triggers this, and it is not trimmed as in the
      // constructor. Only the disabled flags of schema types are refreshed; getNonSchemaOTypes
      // builds the non-schema list on demand if it was never built.
      m_version = version;
      m_showNonSchemaOTypes = isVersionNoLowerThan92 (m_version);
      updateDisabledBindings (m_schemaOTypes);
    }
  }

  /**
   * Set left source info for comparison
   * @param leftId
   * @param leftVersion
   * @param isLeftDB
   * @param conn an open target connection supplied by user
   */
  public void setComparisonLeftSourceInfo(String leftId, int leftVersion, boolean isLeftDB, Connection conn)
  {
    m_leftId = leftId;
    m_leftVersion = leftVersion;
    m_isLeftSourceDB = isLeftDB;
    // The connection is kept only when this side is a database. Otherwise it is cleared, and the
    // visibility checks query the repository by id instead. Nothing in this class closes it.
    if(m_isLeftSourceDB)
    {
      m_leftTgtConn = conn; 
    }
    else
    {
      m_leftTgtConn = null;
    }
  }

  /**
   * Set right source info for comparison
   * @param rightId
   * @param rightVersion
   * @param isRightDB
   * @param conn an open target connection supplied by user
   */
  public void setComparisonRightSourceInfo(String rightId, int rightVersion, boolean isRightDB, Connection conn)
  {
    m_rightId = rightId;
    m_rightVersion = rightVersion;
    m_isRightSourceDB = isRightDB;
    if(m_isRightSourceDB)
    {
      m_rightTgtConn = conn;
    }
    else
    {
      m_rightTgtConn = null;
    }
  }
  
  /**
   * @param request
   * @param context
   * @param conn
   * @param guid
   * @param version
   * @throws IllegalArgumentException
   * @throws SQLException
   */
  public void initAddItems(HttpServletRequest request, ServletContext context, Connection conn, String guid, int version)
         throws IllegalArgumentException, SQLException
  {
    if (m_addScopeItems == null)
    {
      // Created once. Mode, comparison and exclude are reapplied on every call because the specify
      // method can change between calls. Only right-side source info is forwarded.
      m_addScopeItems = new AddScopeItems(request, context, getObjectMode(), m_isComparison, isIncludeAllSchemasBut(), null);
    }
    m_addScopeItems.setObjectMode(getObjectMode());
    m_addScopeItems.setComparison(m_isComparison);
    m_addScopeItems.setExclude(isIncludeAllSchemasBut());
    m_addScopeItems.setupSearchTypes(conn);
    m_addScopeItems.setGuidVersion(guid, version);
    m_addScopeItems.setupColumnHeaders();
    m_addScopeItems.resetItems();
    m_addScopeItems.setComparisonRightSourceInfo(m_rightId, m_rightVersion, m_isRightSourceDB, m_rightTgtConn);
  }

  /**
   * Populate incoming schema or objects
   * @param conn
   * @param pageInfo
   * @throws IllegalArgumentException
   * @throws SQLException
   */
  public void populateItems(Connection conn, PageInfo pageInfo)
          throws IllegalArgumentException, SQLException
  {
    // initAddItems must have run first, since m_addScopeItems is used without a null check.
    // Without a connection, pageInfo must be non-null.
    if (conn != null)
    {
      m_addScopeItems.populate(conn);
    }
    else
    {
      m_addScopeItems.updateRequest(pageInfo.getServletRequest());
      m_addScopeItems.updateContext(pageInfo.getServletContext());
      m_addScopeItems.populate();
    }
    // The comparison-exclude path always refreshes request and context from pageInfo, so pageInfo
    // is needed here even when a connection was given.
    if (m_addScopeItems.getComparisonExclude())
    {
      m_addScopeItems.updateRequest(pageInfo.getServletRequest());
      m_addScopeItems.updateContext(pageInfo.getServletContext());
      m_addScopeItems.populateFromRight();
    }
  }

  /**
   * @return AddScopeItems
   */
  public AddScopeItems getAddScopeItems()
  {
    return m_addScopeItems;
  }

  /**
   * Pull items from add page - either schemas or objects
   * @param request
   */
  public void populateSelectedItems (HttpServletRequest request)
  {
	// Nothing can be pulled before initAddItems has created the add page state.
	if(m_addScopeItems == null)
		return;
	
    GenDataObjectList selectedItems = m_addScopeItems.getSelectedItems(request);
    if ((selectedItems == null) || (selectedItems.getMax () == 0)) return;

    if (getObjectMode ())
    {
      // merge
      if (m_selectedObjectItems == null)
      {
        m_selectedObjectItems = new RenderingItemList(true, 10); // linked
        // setColumnInfo reads the list through getSelectedItems, so it must run after the field is
        // assigned.
        setColumnInfo();
      }
      populateSelectedItems(m_selectedObjectItems, selectedItems);
    }
    else
    {
      // merge
      if (m_selectedSchemaItems == null)
      {
        m_selectedSchemaItems = new RenderingItemList(true, 10); // linked
        setColumnInfo();
      }
      populateSelectedItems(m_selectedSchemaItems, selectedItems);
    }
  }

  /**
   * Handle table navigation
   * @param pageInfo
   */
  public void handleSelectedItemsTableNavigation(PageInfo pageInfo)
  {
    int ret = CMUIUtils.navigate((GenDataObjectList)getSelectedItems(), pageInfo.getServletRequest());
    // A negative result means no navigation happened, and the stored position is left unchanged.
    if(ret >= 0)
    {
      setValue(ret);
    }
  }

  /**
   * Clean schema selection list
   */
  public void resetSelectedSchemas()
  {
    m_selectedSchemaItems = null;
  }

  /**
   * Clean object selection list
   */
  public void resetSelectedObjects()
  {
    m_selectedObjectItems = null;
  }

  // merge incoming items into the selected list, skipping duplicates
  private void populateSelectedItems(RenderingItemList out, GenDataObjectList in)
  {
    if(out == null)
      return;
    // Lookup keys come only from items already in out. In object mode the key is objid, or the
    // sname+otype+oname triplet when objid is missing. In schema mode the key is sname.
    HashMap itemMap = null;
    int cnt = out.getMax ();
    DictionaryData oneItem = null;
    String key = "";
    if(cnt > 0)
    {
      // size, loadfactor
      itemMap = new HashMap(cnt,1.0f);
      for(int i = 0; i < cnt; i++)
      {
        if((oneItem = (DictionaryData)out.getActualItem(i)) != null)
        {
          key = null;
          if (getObjectMode())
          {
            key = (String) oneItem.selectValue(null, "objid");
            if (key == null)
              key = getTripletKey(oneItem);
          }
          else
          {
            key = (String) oneItem.selectValue(null, "sname");
          }
          if (key != null)
            itemMap.put(key, key);
        }
      }
    }

    // now merge two lists avoid insert dup rows
    oneItem = null;
    key = null;
    String key2 = null;
    for(int i = 0, n = in.getMax (); i < n; i++)
    {
      if((oneItem = (DictionaryData)in.getActualItem(i)) == null)
        continue;
      // If out started empty, no map exists and every incoming item is added without checks.
      // Entries are not added to the map inside this loop, so repeated entries within in are not
      // filtered against each other.
      if(itemMap != null)
      {
        if (getObjectMode())
        {
          key = (String)oneItem.selectValue (null, "objid");
        }
        else
        {
          key = (String)oneItem.selectValue (null, "sname");
        }
        if (itemMap.containsKey(key))
          continue;
        // check if triplet is the same
        key2 = getTripletKey(oneItem);
        if (itemMap.containsKey(key2))
        {
          continue;
        }
      }
      out.addItem(in.getActualItem(i));
    }

    // After merging into a sorted list, the order is rebuilt ascending on column 0, the view
    // returns to the first row, and the header sort indicator is synced. Unsorted lists keep
    // insertion order.
    if (out != null && out.isSorted())
    {
      // reset the column sort indicator to -1
      out.setSortState(-1, true);
      // then sort on the first column
      out.sort(0, true);
      // go back to the first row and update the sort indicator in the header table object
      out.setStart(0);
      CMUIUtils.updateHeaderSortable(out, (GenDataObjectList)getColumnHeaders());
    }
  }

  private static String getTripletKey(DictionaryData oneItem)
  {
    if (oneItem == null)
      return null;
    // Parts are joined without a separator, and a null part is appended as the text "null".
    // Example: HR, TABLE, EMP gives "HRTABLEEMP"; a schema-only item with sname HR gives
    // "HRnullnull".
    StringBuffer sb = new StringBuffer();
    if (oneItem != null)
    {
      sb.append((String) oneItem.selectValue (null, "sname")).
            append((String) oneItem.selectValue (null, "otype")).
            append((String) oneItem.selectValue (null, "oname"));
    }
    return sb.toString();
  }

  // see if version is between 9i and 9.2 db
  static boolean isVersionBetween9iAnd92 (final String version)
  {
    // Half-open range: 9.0.1 is included and 9.2 excluded. Null gives false.
    return  ((version != null) &&
             (VersionUtil.compareVersion(version,MDAPI_MIN_VERSION) >= 0) &&
             (VersionUtil.compareVersion(version,MDAPI_92_VERSION) < 0));
  }

  // see if version is 9.2, 10.1 or above
  static boolean isVersionNoLowerThan92(final String version)
  {
    // 9.2 itself counts. Null gives false.
    return (version != null) && (VersionUtil.compareVersion(version,MDAPI_92_VERSION) >= 0);
  }

  // populate checkboxes
  private void populateTypeCodes (ResourceBundle rb, String[] typeids, GenDataObjectList list)
  {
    if ((rb == null) || (list == null) || (typeids == null) || (typeids.length == 0)) return;

    // This is an identity comparison. Only the S_SCHEMA_TYPE_IDS array itself gets 9i disabling; a
    // copied array with the same ids is treated as non-schema.
    boolean disableForTgt9i = typeids == SpecListDescriptors.S_SCHEMA_TYPE_IDS && isVersionBetween9iAnd92(m_version);

    for (int i = 0; i < typeids.length; i++)
    {
      DictionaryData typeItem = new DictionaryData ();
      typeItem.put (s_nameKey, typeids[i]);
      typeItem.put ("text", CMUIUtils.getDisplayString (rb, typeids[i]));
      typeItem.put ("value", SpecListDescriptors.getTypeBitCode (typeids[i]));

      // set actual binding - checked and disabled
      typeItem.put (s_checkedKey, Boolean.FALSE);
      Boolean disabled = Boolean.FALSE;
      // Versions from 9.0.1 up to, but not including, 9.2 disable the types listed in
      // s_disabledSType9i. Types missing from that map stay enabled.
      if (disableForTgt9i)
      {
        // 9.0.1 target
        disabled = (Boolean) SpecListDescriptors.s_disabledSType9i.get (typeids[i]);
        typeItem.put (s_disabledKey, (disabled == null) ? Boolean.FALSE : disabled);
      }
      else
        typeItem.put (s_disabledKey, disabled);

      list.addItem (typeItem);
    }
  }

  // used for selected type string composition
  private String getCheckedStrings (GenDataObjectList l)
  {
    if ((l == null) || (l.getMax () == 0)) return null;

    DictionaryData o = null;
    StringBuffer s = null;
    Integer bitpos = null;
    for (int i = 0, n = l.getMax (); i < n; i++)
    {
      o = (DictionaryData) l.getItem (i);
      if (((Boolean) o.selectValue (null, s_checkedKey)).booleanValue ())
      {
        // initialize s
        if (s == null)
          s = new StringBuffer ();
        else
          s.append (", ");

        // add typecode
        bitpos = (Integer) o.selectValue (null, "value");
        if (bitpos != null)
          m_typeCode += (1 << bitpos.intValue ());

        // append string
        s.append ((String) o.selectValue (null, "text"));
      }
    }
    return (s == null) ? null : s.toString ();
  }

  /**
   * @return true if non schema types should be shown
   */
  public boolean getShowNonSchemaOTypes ()
  {
    if (!m_isComparison)
    {
      return m_showNonSchemaOTypes;
    }
    else
    {
      return getShowNonSchemaOTypesForComparison();
    }
  }

  /**
   * @pre m_isComparison is true
   * @return true if not worrying about 9i case
   */
  public boolean getShowNonSchemaOTypesForComparison()
  {
    // Database sides are judged by their live version, so their connections must be EMConnection
    // instances or the casts throw. Baseline or snapshot sides are judged by their stored scope
    // spec.
    if (m_isLeftSourceDB && m_isRightSourceDB && (m_leftTgtConn != null) && (m_rightTgtConn != null))
    {
      // comparison between two databases
      return (isVersionNoLowerThan92 (((EMConnection)m_leftTgtConn).getDBVersion()) &&
              isVersionNoLowerThan92 (((EMConnection)m_rightTgtConn).getDBVersion()));
    }
    else if (!m_isLeftSourceDB && !m_isRightSourceDB )
    {
      // comparison between baseline and snapshot
      return (hasNonSchmTypes(m_leftId) && hasNonSchmTypes(m_rightId));
    }
    else 
    {
      // database to baseline or snapshot
      if(m_isLeftSourceDB)
      {
        if(m_leftTgtConn != null)
        {
          return (isVersionNoLowerThan92 (((EMConnection)m_leftTgtConn).getDBVersion()) &&
                  hasNonSchmTypes(m_rightId));
        }
      }
      else if(m_rightTgtConn != null)
      {
        return (isVersionNoLowerThan92 (((EMConnection)m_rightTgtConn).getDBVersion()) &&
                hasNonSchmTypes(m_leftId));
      }
    }
    // Reached when the database side picked below has no connection.
    return false;
  }

  /**
   * Check if object types are all schema types
   * @param guid
   * @return true if there are object types other than schema types
   */
  private boolean hasNonSchmTypes(String guid)
  {
    Connection repConn = null;
    PreparedStatement stmt = null;
    ResultSet result = null;
    try
    {
      // Uses a private repository connection that is closed in finally. No matching baseline, or
      // any exception, yields false, with the trace printed only at debug level.
      repConn =  CMDBUtils.getPrivateRepConnection(m_context);
      stmt = repConn.prepareStatement("select ss.object_types from mgmt_cm_baselines b, " +
                                      "mgmt_cm_scopespecs ss where b.baseline_guid = " +
                                      "hextoraw(?)" + " and b.baseline_ss = ss.ss_guid");
      stmt.setString(1, guid);
      result = stmt.executeQuery();
      if(!result.next())
      {
        return false;
      }
      final int otypes = result.getInt(1);
      // True only if some bit at position 13 or above is set. Example: 8192 gives true and 8191
      // gives false; a negative value stays negative after the shift and gives false.
      return ((otypes >> 13) > 0);
    }
    catch(Exception e)
    {
      if (s_log.isDebugEnabled ())
      {
        e.printStackTrace ();
      }
      return false;
    }
    finally
    {
      JDBCUtil.close(repConn, stmt, result);
    }
  }

  /**
   * @return true if "grants" is turned on
   */
  public boolean getShowGrantsOption ()
  {
    // Outside comparison, grants follow the same rule as non-schema types.
    if (!m_isComparison)
    {
      return getShowNonSchemaOTypes();
    }
    else
    {
      return getShowGrantsOptionForComparison();
    }
  }

  /**
   * Find out if grants option is shown must depends on version in comparison case
   * @return true if the grants option should be shown
   */
  private boolean getShowGrantsOptionForComparison()
  {
    if (m_isLeftSourceDB && m_isRightSourceDB && (m_leftTgtConn != null) && (m_rightTgtConn != null))
    {
      // comparison between two databases
      return (isVersionNoLowerThan92 (((EMConnection)m_leftTgtConn).getDBVersion()) &&
              isVersionNoLowerThan92 (((EMConnection)m_rightTgtConn).getDBVersion()));
    }
    else if (!m_isLeftSourceDB && !m_isRightSourceDB )
    {
      // comparison between baseline and snapshot
      return (isGrantsOn(m_leftId) && isGrantsOn(m_rightId));
    }
    else 
    {
      // database to baseline or snapshot
      if(m_isLeftSourceDB)
      {
        if(m_leftTgtConn != null)
        {
          return (isVersionNoLowerThan92 (((EMConnection)m_leftTgtConn).getDBVersion()) &&
                  isGrantsOn(m_rightId));
        }
      }
      else if(m_rightTgtConn != null)
      {
        return (isVersionNoLowerThan92 (((EMConnection)m_rightTgtConn).getDBVersion()) &&
                isGrantsOn(m_leftId));
      }
    }
    return false;
  }

  /**
   * Grants are on or not
   * @param guid
   * @return true if there is grants option is on
   */
  private boolean isGrantsOn(String guid)
  {
    Connection repConn = null;
    PreparedStatement stmt = null;
    ResultSet result = null;
    try
    {
      repConn =  CMDBUtils.getPrivateRepConnection(m_context);
      // Only the lowest flag bit counts. Example: flags 3 gives 1 and true; flags 2 gives 0 and
      // false.
      stmt = repConn.prepareStatement("select bitand(flags,1) from mgmt_cm_baselines b, " +
                                      "mgmt_cm_scopespecs ss where b.baseline_guid = hextoraw(?) and b.baseline_ss = ss.ss_guid");
      stmt.setString(1, guid);
      result = stmt.executeQuery();
      if(!result.next())
      {
        return false;
      }
      final int flag = result.getInt(1);
      return (flag == 1);
    }
    catch(Exception e)
    {
      if (s_log.isDebugEnabled ())
      {
        e.printStackTrace ();
      }
      return false;
    }
    finally
    {
      JDBCUtil.close(repConn, stmt, result);
    }
  }

  /**
   * @return non schema type list
   */
  public DataObjectList getNonSchemaOTypes ()
  {
    // Builds the list on demand, which still leaves it null while non-schema types are hidden.
    if(m_nonSchemaOTypes == null)
    {
      initNonSchemaOTypes();
    }
    return m_nonSchemaOTypes;
  }

  /**
   * @return schema type list
   */
  public DataObjectList getSchemaRows ()
  {
    return m_schemaRows;
  }

  /**
   * @return true if schema type list should be shown, false otherwise
   */
  public boolean getShowSchemaOTypes ()
  {
    return !getObjectMode ();
  }

  /**
   * @return schema type list
   */
  public DataObjectList getSchemaOTypes ()
  {
    return m_schemaOTypes;
  }

  /**
   * @return true if review types is shown. we want to show type list in the review
   *         if there is a selection from any type list
   */
  public boolean getShowReviewTypes ()
  {
    boolean any = false;
    // here only non-schm items can call this in obj mode..
    if(m_nonSchemaOTypes != null)
      any = anyChecked (m_nonSchemaOTypes);
    if (!any && !getObjectMode ())
      any = anyChecked (m_schemaOTypes);
    return any;
  }

  // see if any selection from a list
  static boolean anyChecked (GenDataObjectList list)
  {
    boolean any = false;
    if (list != null)
      for (int i = 0, n = list.getMax (); i < n; i++)
      {
        DictionaryData o = (DictionaryData) list.getItem (i);
        // Assumes every item has a Boolean under checked, which populateTypeCodes always sets. A
        // missing value would throw.
        if (((Boolean) o.selectValue (null, s_checkedKey)).booleanValue ())
        {
          any = true;
          break;
        }
      }
    return any;
  }

  // see if user or role is checked
  static boolean anyUserOrRoleChecked (GenDataObjectList list)
  {
    boolean any = false;
    if (list != null)
      for (int i = 0, n = list.getMax (); i < n; i++)
      {
    	  DictionaryData o = (DictionaryData) list.getItem (i);
    	  if(o != null)
    	  {
    		  String name = (String)o.selectValue (null, s_nameKey);
    		  // Matches the USER and ROLE type ids by exact name.
    		  if(("USER".equals(name) || "ROLE".equals(name))
    		  	&& ((Boolean) o.selectValue (null, s_checkedKey)).booleanValue ())
    		  {
    			  any = true;
        		  break;
    		  }    		  
    	  }    	       
      }
    return any;
  }

  /**
   * @return schema prompt for include/exclude
   */
  public String getSchemaPrompt ()
  {
    // In exclude mode, the exclude prompt appears only when some schema is listed. With none,
    // getSelectedSchemaString yields the localized ALL, and the include prompt is shown.
    return CMUIUtils.getDisplayString (m_rb, isIncludeAllSchemasBut () &&
                                         !CMUIUtils.getDisplayString (m_rb, "ALL").equals (getSelectedSchemaString ()) ?
                                      "SCHEMAS_TO_EXCLUDE" : "SCHEMAS_TO_INCLUDE");
  }

  /**
   * @return true if review schema is shown. we want to show schema list in the review
   *         if there is a selection from schema type list and not in object mode
   */
  public boolean getShowReviewSchemas ()
  {
    if (getObjectMode ()) return false;

    return anyChecked (m_schemaOTypes);
  }

/**
   * @return true if review object is shown.
   *
   */
  public boolean getShowReviewObjects ()
  {
    return getObjectMode();
  }

  /**
   * @return review type list
   */
  public String getSelectedTypeString ()
  {
    return m_selectedTypeString;
  }

  /**
   * @return selected schema names
   */
  public String getSelectedSchemaString ()
  {
    // Rebuilt from the current list on every call. In exclude mode an empty or blank result
    // becomes the localized ALL; in include mode it stays null.
    m_selectedSchemaString = null;
    if ((m_selectedSchemaItems != null) && (m_selectedSchemaItems.getMax () > 0))
      m_selectedSchemaString = CMUIUtils.getCSVString (m_selectedSchemaItems, "sname");

    if (isIncludeAllSchemasBut ())
    {
      if ((m_selectedSchemaString == null) || ((m_selectedSchemaString = m_selectedSchemaString.trim ()).equals ("")))
        m_selectedSchemaString = CMUIUtils.getDisplayString (m_rb, "ALL");
    }
    return m_selectedSchemaString;
  }

  /**
   * @return object list
   */
  public SpecObject [] getObjects()
  {
    // Null when nothing is selected. Null entries are skipped, so the array can be shorter than
    // getMax.
    if ((m_selectedObjectItems == null) || (m_selectedObjectItems.getMax () == 0)) return null;

    Vector vect = new Vector ();
    SpecObject so = null;
    DictionaryData item = null;
    for (int i = 0, n = m_selectedObjectItems.getMax (); i < n; i++)
    {
      item = (DictionaryData)m_selectedObjectItems.getActualItem (i);
      if(item != null)
      {
        so = new SpecObject (Integer.parseInt ((String)item.selectValue (null, "typecode")),
                              (String)item.selectValue (null, "sname"), (String)item.selectValue (null, "oname"));
        vect.add(so);
      }
    }

    SpecObject [] sos = new SpecObject [vect.size()];
    vect.copyInto (sos);
    return sos;
  }

  /**
   * @return true if schema spec mode is include all but
   */
  public boolean isIncludeAllSchemasBut ()
  {
    return "EXCLUDE_SCHEMAS".equals (m_specifyMethod);
  }

  /**
   * @return true if include all schemas flag is on. we want to show "ALL" only
   *         if no schema selection
   */
  public boolean getIncludeAllFlag ()
  {
    // ALL is shown only in exclude mode with at least one schema type checked.
    return isIncludeAllSchemasBut () && anyChecked (m_schemaOTypes);
  }

  /**
   * @return string array containing schema names
   */
  public String[] getSchemaNames ()
  {
    if ((m_selectedSchemaItems == null) || (m_selectedSchemaItems.getMax () == 0)) return null;

    Vector vect = new Vector ();
    DictionaryData item = null;
    for (int i = 0, n = m_selectedSchemaItems.getMax (); i < n; i++)
    {
      item = (DictionaryData)m_selectedSchemaItems.getActualItem (i);
      if(item != null)
        vect.add((String)item.selectValue (null, "sname"));
    }
    String [] schemas = new String [vect.size()];
    vect.copyInto (schemas);
    return schemas;
  }

  /**
   * Update checkbox bindings
   * @param request
   */
  public void updateCkBoxes (HttpServletRequest request)
  {
    updateCkBoxes (request, true, true);
  }

  /**
   * Update checkbox bindings
   * @param request
   * @param updateNonSchm
   * @param updateSchm
   */
  public void updateCkBoxes (HttpServletRequest request, boolean updateNonSchm, boolean updateSchm)
  {
    if (request == null) return;

    Enumeration pnames = request.getParameterNames ();
    if (pnames == null) return;

    // Every request parameter is copied, so any parameter whose name equals a type id turns that
    // checkbox on. A request with no parameters gives an empty map, and the checkboxes keep their
    // state.
    HashMap paramMap = new HashMap();
    while (pnames.hasMoreElements ())
    {
      String paramName = (String)pnames.nextElement ();
      paramMap.put (paramName, request.getParameter (paramName));
    }

    if (updateNonSchm)
      updateCheckedBindings (m_nonSchemaOTypes, paramMap);
    if (updateSchm)
      updateCheckedBindings (m_schemaOTypes, paramMap);
    updateSelectedTypeString ();
  }

  /**
   * @return type code for scope spec
   */
  public int getTypeCode ()
  {
    return m_typeCode;
  }

  /**
   * @return scope method
   */
  public String getSpecifyMethod ()
  {
    return m_specifyMethod;
  }

  public void setSpecifyMethod (final String method)
  {
    // The value is not validated. An unknown method is neither object mode nor exclude mode, so it
    // behaves as include schemas.
    m_specifyMethod = method;
  }

  public String getAlternateText ()
  {
    return (getObjectMode() ?  CMUIUtils.getDisplayString (m_rb, "NO_OBJECTS_SELECTED") :
                               CMUIUtils.getDisplayString (m_rb, "NO_SCHEMAS_SELECTED"));
  }

  public int getValue ()
  {
    // Each mode keeps its own position, so switching modes restores the other table's position.
    return getObjectMode() ?  m_objValue : m_schmValue;
  }

  public void setValue (final int value)
  {
    if (getObjectMode())
      m_objValue = value;
    else
      m_schmValue = value;
  }

  public int getMaxValue ()
  {
    if (getObjectMode())
      return (m_selectedObjectItems == null) ? 0 : m_selectedObjectItems.getMax();
    else
      return (m_selectedSchemaItems == null) ? 0 : m_selectedSchemaItems.getMax ();
  }

  public DataObjectList getSelectedItems ()
  {
    return getObjectMode() ? m_selectedObjectItems : m_selectedSchemaItems;
  }

  public DataObjectList getColumnHeaders ()
  {
    return getObjectMode() ? m_objectColumnHeader : m_schemaColumnHeader;
  }

  public DataObjectList getColumnFormats ()
  {
    return getObjectMode() ? m_objectColumnFormats : m_schemaColumnFormats;
  }

  public String getOnChangeDest ()
  {
    return m_onChangeDest;
  }

  public String getRemoveIconSource ()
  {
    return m_removeIconSource;
  }

  public String getRemoveRowDest ()
  {
    // Returns null when the current mode has no selection list.
    int rowIndex = 0;

    if (getObjectMode())
    {
      if(m_selectedObjectItems == null)
        return null;
      rowIndex = m_selectedObjectItems.getRenderingRowIndex ();
    }
    else
    {
      if(m_selectedSchemaItems == null)
        return null;
      rowIndex = m_selectedSchemaItems.getRenderingRowIndex ();
    }

    return new StringBuffer ().append (m_removeRowDest).append (rowIndex).append ("'})").toString ();
  }

  public String getSelectedHeader ()
  {
    if (getObjectMode ())
      return CMUIUtils.getDisplayString (m_rb, "OBJECTS_TO_INCLUDE");
    else
      return isIncludeAllSchemasBut () ? CMUIUtils.getDisplayString (m_rb, "SCHEMAS_TO_EXCLUDE") :
                                         CMUIUtils.getDisplayString (m_rb, "SCHEMAS_TO_INCLUDE");
  }


  public boolean getObjectMode ()
  {
    // Only INCLUDE_OBJECTS is object mode. INCLUDE_SCHEMAS, EXCLUDE_SCHEMAS and any other value,
    // null included, mean schema mode.
    return ("INCLUDE_OBJECTS".equals (m_specifyMethod));
  }

  // update DataObjectList's disabled bindings assuming the caller has validated a schema-specific value
  private void updateDisabledBindings (GenDataObjectList l)
  {
    if (l == null) return;

    // Same rule as populateTypeCodes: 9.0.1 up to, but not including, 9.2 disables the types in
    // s_disabledSType9i, and all other versions enable every type.
    final boolean disableForTgt9i = isVersionBetween9iAnd92 (m_version);
    for (int i = 0, n = l.getMax (); i < n; i ++)
    {
      DictionaryData oneType = (DictionaryData) l.getItem (i);
      Boolean disabled = Boolean.FALSE;
      if (disableForTgt9i)
      {
        disabled = (Boolean) SpecListDescriptors.s_disabledSType9i.get ((String)oneType.selectValue (null, s_nameKey));
        oneType.put (s_disabledKey, (disabled == null) ? Boolean.FALSE : disabled);
      }
      else
        oneType.put (s_disabledKey, disabled);
    }
  }

  // update checkbox bindings on a DataObjectList
  private void updateCheckedBindings (GenDataObjectList l, HashMap m)
  {
    // A null or empty map leaves every checkbox as it was instead of clearing them.
    if ((l == null) || (m == null) || (m.isEmpty())) return;

    for (int i = 0, n = l.getMax (); i < n; i ++)
    {
      DictionaryData oneType = (DictionaryData) l.getItem (i);
      String name = (String)oneType.selectValue (null, s_nameKey);
      // A type is checked exactly when its name is a key in the map, and map values are ignored. A
      // parameter with an empty value still checks the box, and an absent one clears it.
      oneType.put (s_checkedKey, m.containsKey (name) ? Boolean.TRUE : Boolean.FALSE);
    }
  }

  // call this to update the object type strings in this class
  //
  // 1) create strings
  // 2) initialize typeCode
  private void updateSelectedTypeString ()
  {
    StringBuffer newTypes = null;

    // clean typecode
    m_typeCode = 0;
    // Must come after m_typeCode is reset to zero, because getCheckedStrings adds to it rather
    // than assigning. In object mode schema types add neither text nor bits.
    final String nonSchemaStrings = getCheckedStrings (m_nonSchemaOTypes);
    final String schemaStrings = getObjectMode() ? null : getCheckedStrings (m_schemaOTypes);

    if ((nonSchemaStrings == null) && (schemaStrings == null)) return;

    if ((nonSchemaStrings != null) && (schemaStrings != null))
      m_selectedTypeString = new StringBuffer().append(nonSchemaStrings).append(", ").append(schemaStrings).toString();
    else
      m_selectedTypeString = (nonSchemaStrings == null) ? schemaStrings : nonSchemaStrings;
  }

  /**
   * Turns the checked ClassNotFoundException into an Error, so this can be called from static
   * field initializers and inline expressions. A missing class fails with NoClassDefFoundError
   * carrying the original message.
   */
  static Class classForName (String className)
  {
	  try
	  {
		  return Class.forName (className);
	  }
	  catch (ClassNotFoundException e)
	  {
		  throw new NoClassDefFoundError (e.getMessage ());
	  }
  }
}
