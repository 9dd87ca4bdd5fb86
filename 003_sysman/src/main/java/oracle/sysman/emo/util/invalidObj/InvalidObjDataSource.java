/*
 * Builds a sortable, paged table of one schema's invalid database objects, with four columns per
 * row: name, type, status and a link destination. initialize picks one of three queries, depending
 * on the connection's privileges and on whether a JAVASNM view exists. It fills the rows one by
 * one and computes each row's link through getOnameDest, which maps the type through the
 * InvalidObject given to the constructor and can look up the case-sensitive Java name. selectValue
 * serves the rendering layer by string key, reading the row at the inherited m_rowIndex.
 * getIllegalJavaClassToRemove checks against the loaded rows, so it gives meaningful results only
 * after initialize.
 */
package oracle.sysman.emo.util.invalidObj;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public class InvalidObjDataSource extends UIXDataSource
{
  
  // Index of each column.
   
  public static final int S_ONAME_COL_IDX  = 0;
  public static final int S_OTYPE_COL_IDX  = 1;
  /**
   * The fourth column, index S_NUM_COLS - 1 = 3, has no constant of its own and holds the link
   * destination built by getOnameDest.
   */
  public static final int S_STATUS_COL_IDX = 2;


  private static final String S_PAGE_DESTINATION = "destination";
  /**
   * Supplies the real object type and the schema name used in each link, so the link's sname comes
   * from here, not from the bean passed to initialize.
   */
  private InvalidObject m_invalidObj             = null;

  // Initialize column types.
  protected int[] m_colTypes = {0, 0, 0, 0};

  /**
   * Three queried columns plus the destination column.
   */
  private static final int S_NUM_COLS = 4;
  
 
  // Constructor 
   
  public InvalidObjDataSource(InvalidObject invalidObj)
  {
    // Sizes the underlying table to four columns before any row is added.
    super(S_NUM_COLS);
    m_invalidObj = invalidObj;
    // Pages show 25 rows per block, and setAllSelectedRows steps by this size.
    setBlockSize(25);
    
    // Enable sorting for all columns and set up comparator
    
    for(int i = 0; i < S_NUM_COLS; i++)
    {
      setColumnSortingStatus(i, 1);
      // Every column, including the destination URL, is compared as a string by its own index.
      setComparator(i, new UIXDataSourceComparatorString(i));
    }
  }
 
  // Checking to see if JAVA option is available.
   
  private boolean javaOptionAvailable(EMConnection conn)  throws SQLException
  {
    boolean bJavaAvail    = false;
    ResultSet rset        = null;
    PreparedStatement stmt= null;
    
    // The option is available if the JAVASNM view exists.
    
    try
    {
       // Counts the views named JAVASNM, so the result is 0 or 1 or more, never empty.
       stmt = conn.prepareStatement("SELECT count(*) FROM sys.all_views WHERE view_name='JAVASNM'");
       rset = stmt.executeQuery();
       // Any count of at least one means the view exists, and the Java-aware query in initialize
       // can join it.
       if (rset.next())bJavaAvail = (rset.getInt(1) >= 1);
    }
    // hide exception
    catch (SQLException e) {} 
    
    finally 
    {
      // Closing here also runs after a swallowed SQLException, which leaves the result false and
      // makes the caller fall back to the query without Java long names.
      JDBCUtil.close(stmt, rset); 
    }
    return bJavaAvail;
    
  }


  /**
   * Loads the invalid objects of the bean's schema into the data source.
   */
  public void initialize(PageInfo pageInfo, InvalidObject bean, EMConnection conn)
    throws AdminObjectException
  {
    String oname;
    String otype;
    String status;
    
    ResultSet rset = null;
    PreparedStatement stmt = null;
    
    try
    {
      // Starts at -1 so the first pre-increment in the loop addresses row 0.
      int numRowsRetrieved = -1;
      
      // Default query, used when the connection has neither extra privilege; it reads the
      // dba_objects view. For SYS and PUBLIC it drops names starting with DBA_HIST_ and the
      // DBMS_SWRF_REPORT_INTERNAL object, while other owners pass unfiltered.
      String sql= 
      "select object_name, object_type, status " +
                      "from sys.dba_objects " +
                     "where status='INVALID' AND owner = ?"+
             " and ( ((owner='SYS' or owner='PUBLIC')"+
             " and (object_name NOT LIKE 'DBA_HIST_%'"+
             "      and object_name !='DBMS_SWRF_REPORT_INTERNAL')"+
               ")"+
             " or (owner !='SYS' and owner != 'PUBLIC')"+
               " )";
      boolean bTwoParams = false;
      // With either privilege, the query reads sys.obj$ and sys.user$ directly and turns the
      // numeric type# into a type name through decode, with unknown codes shown as UNDEFINED.
      if(conn.hasAdditionalDbappsPrivs() || conn.hasOEMMonitorRole())
      {
         if (javaOptionAvailable(conn))
         {
           // Union of two halves. The first takes non-Java invalid objects, treating any status
           // other than 0 or 1 as invalid. The second takes Java types 28 to 30 and, through the
           // outer join on javasnm.short, replaces each short name with its long name when one
           // exists. The outer filter keeps names of at most 1000 characters, and the SYS/PUBLIC
           // exclusion applies to the first half only.
           sql = "SELECT /*+ all_rows */ o.name object_name, " +
              "decode(o.type#, 0, 'NEXT OBJECT', 1, 'INDEX', 2, 'TABLE', 3, 'CLUSTER', " +
              "            4, 'VIEW', 5, 'SYNONYM', 6, 'SEQUENCE', " +
              "            7, 'PROCEDURE', 8, 'FUNCTION', 9, 'PACKAGE', " +
              "            11, 'PACKAGE BODY', 12, 'TRIGGER', " +
              "            13, 'TYPE', 14, 'TYPE BODY', " +
              "            19, 'TABLE PARTITION', 20, 'INDEX PARTITION', 21, 'LOB', " +
              "            22, 'LIBRARY', 23, 'DIRECTORY', 24, 'QUEUE', " +
              "            28, 'JAVA SOURCE', 29, 'JAVA CLASS', 30, 'JAVA RESOURCE', " +
              "            32, 'INDEXTYPE', 33, 'OPERATOR', " +
              "            34, 'TABLE SUBPARTITION', 35, 'INDEX SUBPARTITION', " +
              "            39, 'LOB PARTITION', 40, 'LOB SUBPARTITION', " +
              "            42, 'MATERIALIZED VIEW', " +
              "            43, 'DIMENSION', " +
              "            44, 'CONTEXT', 47, 'RESOURCE PLAN', " +
              "            48, 'CONSUMER GROUP', " +
              "            51, 'SUBSCRIPTION', 52, 'LOCATION', 56, 'JAVA DATA', " +
              "            57, 'SECURITY PROFILE'," +
              "            'UNDEFINED') object_type, " +
            "'INVALID'" +
      "FROM sys.obj$ o, " +
           "sys.user$ u " +
     "WHERE u.user# = o.owner# " +
       "AND u.name = ? " +
       "AND o.status NOT IN (0,1) " + // remove valid objects
       "AND o.type# NOT IN (28,29,30) " + // Java objects are selected below
       "AND ( ((u.name='SYS' or u.name='PUBLIC')" +
       " and (o.name NOT LIKE 'DBA_HIST_%'" +
       "      and o.name !='DBMS_SWRF_REPORT_INTERNAL')" +
       ")" +
       " or (u.name !='SYS' and u.name != 'PUBLIC')" +
       " )" + 
       " UNION ALL " +
       "SELECT * FROM ( " +
      "SELECT  nvl(l.longname, o.name) object_name, " + 
          "decode(o.type#, 0, 'NEXT OBJECT', 1, 'INDEX', 2, 'TABLE', 3, 'CLUSTER', " +
          "            4, 'VIEW', 5, 'SYNONYM', 6, 'SEQUENCE', " +
          "            7, 'PROCEDURE', 8, 'FUNCTION', 9, 'PACKAGE', " +
          "            11, 'PACKAGE BODY', 12, 'TRIGGER', " +
          "            13, 'TYPE', 14, 'TYPE BODY', " +
          "            19, 'TABLE PARTITION', 20, 'INDEX PARTITION', 21, 'LOB', " +
          "            22, 'LIBRARY', 23, 'DIRECTORY', 24, 'QUEUE', " +
          "            28, 'JAVA SOURCE', 29, 'JAVA CLASS', 30, 'JAVA RESOURCE', " +
          "            32, 'INDEXTYPE', 33, 'OPERATOR', " +
          "            34, 'TABLE SUBPARTITION', 35, 'INDEX SUBPARTITION', " +
          "            39, 'LOB PARTITION', 40, 'LOB SUBPARTITION', " +
          "            42, 'MATERIALIZED VIEW', " +
          "            43, 'DIMENSION', " +
          "            44, 'CONTEXT', 47, 'RESOURCE PLAN', " +
          "            48, 'CONSUMER GROUP', " +
          "            51, 'SUBSCRIPTION', 52, 'LOCATION', 56, 'JAVA DATA', " +
          "            57, 'SECURITY PROFILE'," +
          "            'UNDEFINED') object_type, " +
          "'INVALID'" +
          "FROM sys.obj$ o, " +
          "javasnm l, " +
          "sys.user$ u " +
          "WHERE o.name = l.short(+) " +
          "AND o.type# IN (28, 29, 30) " +
          "AND o.owner# = u.user# " +
          "AND u.name = ? " +
          "AND o.status NOT IN (0,1)" +  // remove valid Java objects
          ") WHERE LENGTH(object_name) <= 1000"; // filter out long java names looking for short name
           // Each half of the union has its own owner placeholder, and both are bound to the same
           // schema below.
           bTwoParams = true;
         }
         else
         {
            // Same as the first half of the Java query but with no union, so Java objects stay in
            // the result under their short obj$ names.
            sql =  "SELECT /*+ all_rows */"+
             "o.name object_name, " +
            "decode(o.type#, 0, 'NEXT OBJECT', 1, 'INDEX', 2, 'TABLE', 3, 'CLUSTER', " +
            "        4, 'VIEW', 5, 'SYNONYM', 6, 'SEQUENCE', " +
            "        7, 'PROCEDURE', 8, 'FUNCTION', 9, 'PACKAGE', " +
            "        11, 'PACKAGE BODY', 12, 'TRIGGER', " +
            "        13, 'TYPE', 14, 'TYPE BODY', " +
            "        19, 'TABLE PARTITION', 20, 'INDEX PARTITION', 21, 'LOB', " +
            "        22, 'LIBRARY', 23, 'DIRECTORY', 24, 'QUEUE', " +
            "        28, 'JAVA SOURCE', 29, 'JAVA CLASS', 30, 'JAVA RESOURCE', " +
            "        32, 'INDEXTYPE', 33, 'OPERATOR', " +
            "        34, 'TABLE SUBPARTITION', 35, 'INDEX SUBPARTITION', " +
            "        39, 'LOB PARTITION', 40, 'LOB SUBPARTITION', " +
            "        42, 'MATERIALIZED VIEW', " +
            "        43, 'DIMENSION', " +
            "        44, 'CONTEXT', 47, 'RESOURCE PLAN', " +
            "        48, 'CONSUMER GROUP', " +
            "        51, 'SUBSCRIPTION', 52, 'LOCATION', 56, 'JAVA DATA', " +
            "        57, 'SECURITY PROFILE'," +
            "        'UNDEFINED') object_type, " +
            "'INVALID'" +
            "FROM sys.obj$ o, " +
            "sys.user$ u " +
            "WHERE u.user# = o.owner# " +
            "AND u.name = ? " +
            "AND o.status NOT IN (0,1)"+ // remove valid objects
           " AND ("+ 
           " ((u.name='SYS' or u.name='PUBLIC')"+
           " and (o.name NOT LIKE 'DBA_HIST_%'"+
           "      and o.name !='DBMS_SWRF_REPORT_INTERNAL')"+
          ")"+ 
          " or (u.name !='SYS' and u.name != 'PUBLIC')"+
           " )";
         }
      }

       
      stmt = conn.prepareStatement(sql);
      // Every variant has at least one placeholder, the owner name.
      stmt.setString(1, BeanUtils.prepForSQL(bean.getSchemaName()));
      if(bTwoParams)
      {
        stmt.setString(2, BeanUtils.prepForSQL(bean.getSchemaName()));
      }
      
      rset = stmt.executeQuery();
      
      while (rset.next()) 
      {
        numRowsRetrieved++;
        // The row must exist before setDataAt writes to index numRowsRetrieved.
        addRows(1);
        oname    = rset.getString(1);
        otype    = rset.getString(2);
        status   = rset.getString(3);
        
        setDataAt(numRowsRetrieved, S_ONAME_COL_IDX,  oname);
        setDataAt(numRowsRetrieved, S_OTYPE_COL_IDX,  otype);
        setDataAt(numRowsRetrieved, S_STATUS_COL_IDX, status);
        // Computed per row; for Java class or source rows this runs one more query through
        // getRealObjectName.
        setDataAt(numRowsRetrieved, S_NUM_COLS-1, getOnameDest(pageInfo, bean.getSchemaName(), oname, otype, conn));
      }
    } 
    catch(SQLException e) 
    {
      // Only the message survives, and the statement is still closed by the finally block.
      throw new AdminObjectException(e.getMessage());
    } 
    
    finally
    {
      JDBCUtil.close(stmt, rset);
    }
    
    // Reset the sorting status of every column
    for(int i = 0; i < S_NUM_COLS; i++)
    {
     // Sets every column back to the same status 1 the constructor uses, after the rows have been
     // added.
     setColumnSortingStatus(i, 1);
    }
    
  }


  //
  //  get invalid java class name that user trying to remove but 
  //  associated java source name is not included in the selection
  //
  public Vector getIllegalJavaClassToRemove(Vector selection)
  {
    // Holds "schema.name" strings, one for each offending class.
    Vector v = new Vector();
    String oname;
    String sname;
    
    for (int i=0; i<selection.size(); i++)
    {
      OneInvalidObjectEntry oneItem = (OneInvalidObjectEntry)selection.elementAt(i);
      sname = oneItem.m_sname;
      oname = oneItem.m_oname;
      // Only JAVA CLASS entries are checked; the paired source is looked for under the same schema
      // and name.
      if (oneItem.m_otype.equals("JAVA CLASS"))
      {         
         OneInvalidObjectEntry jsItem = 
            new OneInvalidObjectEntry(sname, oname, "JAVA SOURCE", oneItem.m_status);
         
         // Illegal when the loaded table lists a JAVA SOURCE with that name, matched without case
         // and without schema, but the selection has no equal source entry. For example, selecting
         // SCOTT's class Foo alone while the table shows JAVA SOURCE Foo yields "SCOTT.Foo". The
         // second test depends on how OneInvalidObjectEntry defines equality.
         if ((indexOfObject(oname, "JAVA SOURCE", false) != -1) 
           && (selection.indexOf(jsItem) == -1))
            {
               v.add(new StringBuffer().append(sname).append(".").append(oname).toString());
            }
      }
    }
    return v;
  }


  /**
   * Linear scan over rows 0 to getLength() - 1 that returns the first match or -1. The type is
   * always compared exactly; only the name's case sensitivity is optional.
   */
  private int indexOfObject(String oname, String otype, boolean caseSensitive)
  {
    int i;
    String name;
    String type;
    
    for (i=0; i<getLength(); i++)
    {
      name = (String) getDataAt(i, S_ONAME_COL_IDX);
      type = (String) getDataAt(i, S_OTYPE_COL_IDX);
      if (caseSensitive) 
      {
        if (oname.equals(name) && otype.equals(type)) return i;
      }
      else
      {
        if (oname.compareToIgnoreCase(name) == 0 && otype.equals(type)) return i;
      }
    }
      return -1;
  }



  // 
  //  get actual java sources (or class) name with case sensitivity
  //
  private String getRealObjectName(
                   String otype, // DB_TYPE
                   String oname,
                   EMConnection conn)  throws AdminObjectException
  {
    String realName = oname;
    ResultSet rset= null;
    PreparedStatement stmt= null;
    
    try
    {
        // Matches a row whose short name or long name equals oname, then returns the long name
        // when the javasnm outer join finds one, otherwise the short name.
        stmt = conn.prepareStatement("select NVL(l.longname, o.object_name) from sys.dba_objects o, " +
                                       "javasnm l" +
                                 " where o.object_type = ?" +
                                 " and (o.object_name = ? or l.longname = ?)" +
                                 " and o.object_name = l.short(+)");
      
      // otype is the dictionary type as shown in the table, such as JAVA CLASS, not the mapped
      // type used by getOnameDest.
      stmt.setString(1, otype);
      stmt.setString(2, oname);
      stmt.setString(3, oname);
      rset = stmt.executeQuery();
      // Without ORDER BY, the first row the database returns wins when several match; with no
      // match, the given name is kept.
      if (rset.next()) realName = rset.getString(1);

    }
    catch (SQLException e)
    {
      // keep the given name
    }
    finally
    {
      JDBCUtil.close(stmt, rset);
    }
    return realName;
  }
  


  /**
   * Determines whether an object is an OLAP object such as Dimension, Measure
   * Folder or Cube. 
   * Returns true if an object is an OLAP object.
   */
  private boolean isOlapObject(String otype)
  {
   // Exact, case-sensitive match on the mapped type names; any other value is not OLAP.
   return (otype.equals("DIMENSION")    ||
           otype.equals("MEASFLDR")     ||
           otype.equals("CUBE"));
  }


  /**
   * Returns null when the mapped type is neither OLAP, schema object nor TYPE, which leaves the
   * row without a link.
   */
  private String getOnameDest(PageInfo pageInfo, 
                              String sname, 
                              String oname, 
                              String otype, 
                              EMConnection conn) throws AdminObjectException
  {    
    HttpServletRequest request = pageInfo.getServletRequest();
    
    // The displayed type is mapped first, and every later test uses the mapped value.
    String real_otype = m_invalidObj.getRealObjectType(otype);
     
    // If the object type is Cube, Measure Folder or Dimension, get the
    // controller destination for OLAP objects
    boolean isOlapObj = isOlapObject(real_otype);
    
    // Otherwise schema objects use the controller destination for
    // Schema Objects
    boolean isSchemaObj = DBController.isSchemaObject(real_otype);
    
    // Unlike the OLAP test, this comparison ignores case.
    boolean isOTypeType = (real_otype.compareToIgnoreCase("TYPE") == 0) 
                           ? true : false;
     
    // No link for objects that are neither OLAP objects, schema objects
    // nor types
    if( !(isOlapObj || isSchemaObj || isOTypeType))
    {
      return null;
    }
    

    String controllerPath;
    String url = "";
    
    //always invoke InvalidObject controller for object type = 'TYPE'
    if(isOTypeType)
    {
      // TYPE objects are always routed to this controller, with event getRealType instead of edit.
      url = new StringBuffer().append(request.getContextPath())
                .append("/console/database/invalidObj/invalidObj")
                .toString();
    }
    else
    {
      // For example, a mapped type CUBE gives "/console/database/olap/cube", while schema objects
      // use the path segment returned by DBController.getSchemaObjectDest.
      controllerPath = isOlapObj ? new StringBuffer().append("/console/database/olap/")
                                      .append(real_otype.toLowerCase()).toString() :
                                        new StringBuffer().append("/console/database/schema/")
                                      .append(DBController.getSchemaObjectDest(real_otype)).toString();

      url = new StringBuffer().append(request.getContextPath())
                .append(controllerPath)
                .toString();
    }

    // The mapped names have no space, whereas getRealObjectName receives the original type with
    // its space.
    if(real_otype.equals("JAVACLASS") ||
       real_otype.equals("JAVASOURCE"))
    {
      oname = getRealObjectName(otype, oname, conn);
    }
    
    // grab schema name
    String schema = m_invalidObj.getSchemaName();


    // Add query parameters
    HashMap props = new HashMap();
    props.put("sname", schema);
    props.put("oname", oname);
    props.put("otype", real_otype);
    // The link is built from schema, name, mapped type and event, in that order.
    props.put("event", (isOTypeType ? "getRealType" : "edit") );
   
    String dest = URLUtil.getURL(url, props);
 
    // Append the return parameters keys from request. 
    dest = ParamUtil.appendParams(dest, "target, type",  pageInfo.getServletRequest());
    
    return dest;
  }

 


  /**
   * Unknown keys return null. The per-row keys read the row at m_rowIndex, so that index must
   * already point at the row being rendered.
   */
  public Object selectValue(RenderingContext context, Object select)
  {
    Object retVal = null;
    
    // The sort keys report the status of the three visible columns only; the destination column
    // has no sort key.
    if (select.equals("rowData"))  retVal = getRowData();
    else if (select.equals("numRows"))    retVal = new Integer(getLength());
    else if (select.equals("startIndex")) retVal = new Integer(getStartIndex());
    else if (select.equals("blockSize"))  retVal = getBlockSizeInteger();
    else if (select.equals("select"))     retVal = getSelected(m_rowIndex);
    // individual column entries in a row
    else if (select.equals("oname"))     retVal = getDataAt(m_rowIndex, S_ONAME_COL_IDX);
    else if (select.equals("onameDest")) retVal = getDataAt(m_rowIndex, S_NUM_COLS - 1);
    else if (select.equals("otype"))     retVal = getDataAt(m_rowIndex, S_OTYPE_COL_IDX);
    else if (select.equals("status"))    retVal = getDataAt(m_rowIndex, S_STATUS_COL_IDX);
    // column sort
    else if(select.equals("onameSort"))  retVal = getColumnSortingStatusString(S_ONAME_COL_IDX); 
    else if(select.equals("otypeSort"))  retVal = getColumnSortingStatusString(S_OTYPE_COL_IDX);
    else if(select.equals("statusSort")) retVal = getColumnSortingStatusString(S_STATUS_COL_IDX);
    
    return retVal;
  }



  public boolean selectionHasEntry(Vector selection, OneInvalidObjectEntry item)
  {
    // A null or empty selection is simply false rather than an error.
    if(selection == null || selection.size() == 0)
      return false;
    // Membership depends on how OneInvalidObjectEntry defines equality.
    return (selection.indexOf(item) != -1);
  }

  public void setAllSelectedRows(int[] selectedRows)
  {
    int origStartIdx = getStartIndex();
    int len = selectedRows.length;
    // Compares the requested row count with the number already selected, and the loop runs only
    // while fewer are selected.
    int remainSize = len - getNumSelected();
    while(remainSize > 0)
    {
      setSelected(selectedRows);
      setStartIndex(origStartIdx + getBlockSize() - 1);
      len = selectedRows.length;
      remainSize = len - getNumSelected();
    }
    // Puts the start index back to its value on entry, so the visible page does not change.
    setStartIndex(origStartIdx);
  }

}
