/*
 * Manages Oracle XML DB repository resources for an admin console. It deletes resources with
 * generated PL/SQL blocks, supplied through the overridden getDeleteSQL and getDeleteSQLs and
 * committed or rolled back in onDelete. It also runs lookup queries against resource_view,
 * path_view, dba_xml_schemas and the ACL table to feed value lists, ACL choices, folder listings,
 * resource content and a tree grid. One shared instance comes from getInstance. Each query method
 * prepares its own statement and closes it with its result set in a finally block, and all but
 * getHGridFolderContents log SQL failures and return a fallback value instead of throwing.
 */
package oracle.sysman.emo.xdb.res;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import oracle.sysman.db.adm.util.SearchKeyUtils;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.emo.xdb.XDBUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class XDBResourceCommandHandler extends DBObjectCommandHandler
{
  /*
   * Member variables
   */
  private static final Category m_logger = Category.getInstance("em.xdb");
  /**
   * Created lazily on the first getInstance call and then reused by every caller.
   */
  private static XDBResourceCommandHandler instance = null;

  /**
   * Fallback ACL path that getParentFolderACLFile returns when no folder is given, no ACL matches,
   * or the lookup fails.
   */
  private static final String DEFACL = "/sys/acls/bootstrap_acl.xml";

  /**
   * Synchronized so that concurrent first calls cannot create two instances.
   */
  public synchronized static XDBResourceCommandHandler getInstance()
  {
    if(instance == null)
    {
      instance = new XDBResourceCommandHandler();
    }
    return instance;
  }

  /**
   * Private, so getInstance is the only way to obtain the handler.
   */
  private XDBResourceCommandHandler()
	{
	}
  /**
   * Runs the inherited delete, then commits. On either exception type it rolls back, logs the
   * error and rethrows the same exception. Returns null on success.
   */
  public Object onDelete(EMConnection con, AdminObjectContext context)
      throws SQLException, DBObjectCommandException
  {
    logDebugMessage("XDBResourceCommandHandler.onDelete() called... ");
    try
    {
      super.onDelete(con, context);
      // The commit is reached only when the inherited delete returned without throwing, so a
      // failed delete is never made durable here.
      con.commit();
    }
    catch (SQLException excp)
    {
      try
      {
        // A rollback failure is swallowed so the caller still receives the exception that caused
        // the rollback.
        con.rollback();
      }
      catch (SQLException sqle)
      {
        //ignore rollback failure, the original exception is rethrown
      }
      logException("SQL Exception in committing XDBACLObject", excp, Priority.ERROR);
      throw excp;
    }
    catch (DBObjectCommandException dbObjCmdExcp)
    {
      try
      {
        con.rollback();
      }
      catch (SQLException sqle)
      {
        //ignore rollback failure, the original exception is rethrown
      }
      logException("DBObjectCommandException in committing XDBACLObject", dbObjCmdExcp, Priority.ERROR);
      throw dbObjCmdExcp;
    }

    return null;
  }

  /**
   * Lists registered XML schema URLs with their owners for a value list, and tags every entry with
   * resource type 1.
   */
  public Vector getXMLSchemaURLsForLOV(EMConnection conn, String searchCriteria)
  {
    Vector vData = new Vector();
    String sql = "SELECT owner, schema_url FROM dba_xml_schemas WHERE schema_url LIKE ?";
    logDebugMessage("SQL to be used for getting XML Schemas is: " + sql);

    PreparedStatement prepStmt = null;
    ResultSet rs = null;
    try
    {
      prepStmt  = conn.prepareStatement(sql);
      // A null or blank search matches every schema through '%'. Any other text is turned into a
      // LIKE pattern by SearchKeyUtils.
      if(searchCriteria == null || searchCriteria.trim().length()== 0)
      {
        prepStmt.setString(1, "%");
      }
      else
      {
        prepStmt.setString(1, SearchKeyUtils.convertSearchKey(searchCriteria));
      }
      rs = prepStmt.executeQuery();
      while (rs.next())
      {
        XDBResourceSelectData data = new XDBResourceSelectData();
        data.setResOwner(rs.getString(1));
        data.setResName(rs.getString(2));
        data.setResType(1);
        vData.add(data);
      }
    }
    catch (SQLException sqlExcp)
    {
      logException("Exception in getting XDB Objects", sqlExcp, Priority.ERROR);
      // Replacing the vector drops any rows already read, so a failure yields an empty list rather
      // than a partial one.
      vData = new Vector();
    }
    finally
    {
      JDBCUtil.close(prepStmt,rs);
    }
    return vData;
  }

  /**
   * The type argument chooses the query from getXDBResSQLForLOV: 0 for any resource, 1 for
   * non-containers, 2 for containers. Search criteria are handled as in getXMLSchemaURLsForLOV,
   * and on failure the list is empty.
   */
  public Vector getXDBObjectsForLOV(EMConnection conn, int type, String searchCriteria)
  {
    Vector vData = new Vector();
    String sql = getXDBResSQLForLOV(type);
    logDebugMessage("SQL to be used for getting XDB Objects is: " + sql);
    PreparedStatement prepStmt = null;
    ResultSet rs = null;
    try
    {
      prepStmt = conn.prepareStatement(sql);
      if(searchCriteria == null || 0 == searchCriteria.trim().length())
      {
        prepStmt.setString(1,"%");
      }
      else
      {
        prepStmt.setString(1, SearchKeyUtils.convertSearchKey(searchCriteria));
      }
      rs = prepStmt.executeQuery();
      while (rs.next())
      {
        XDBResourceSelectData data = new XDBResourceSelectData();
        logDebugMessage("Getting path from resultset...");
        data.setResOwner(rs.getString(1)); //Owner column
        data.setResName(rs.getString(2)); //resource path column

        // Only the type 0 query returns a third column: the DECODE result, '0' for a container and
        // '1' otherwise, which is parsed to an int. For other types the requested type number
        // itself is stored, so a folder found with type 2 carries 2.
        switch (type)
        {
          case 0:
            logDebugMessage("Getting resource type from resultset...");
            data.setResType(Integer.parseInt(rs.getString(3))); //resource type
            logDebugMessage("resource type is: " + data.getResType());
            break;
          default:
            data.setResType(type);
        }
        vData.add(data);
      }
    }
    catch (SQLException excp)
    {
      logException("Exception in getting XDB Objects", excp, Priority.ERROR);
      vData = new Vector();
    }
    finally
    {
      JDBCUtil.close(prepStmt,rs);
    }
    return vData;
  }

  /**
   * Reads the Owner element of the resource at exactly this path. Returns "" when no resource
   * matches and null when the query fails, so callers must handle both.
   */
  public String getACLFileOwner(EMConnection conn, String aclFileName)
  {
    logDebugMessage(" ### XDBResourceCommandHandler.getACLFileOwner() for acl file:[" + aclFileName + "]");
    String aclOwner = "";
    String pVSql = "SELECT  extractValue( res, '/Resource/Owner' ) FROM resource_view " +
          "WHERE EQUALS_PATH( res, ? ) = 1";

    PreparedStatement pStmt = null;
    ResultSet rs = null;
    try
    {
      pStmt = conn.prepareStatement(pVSql);
      pStmt.setString(1,aclFileName);
      rs = pStmt.executeQuery();
      if(rs != null && rs.next())
      {
        aclOwner = rs.getString(1);
      }
    }
    catch (SQLException excp)
    {
      logException("Exception in getting XDB Objects", excp, Priority.ERROR);
      aclOwner = null;
    }
    finally
    {
      JDBCUtil.close(pStmt, rs);
    }

    logDebugMessage(" ### XDBResourceCommandHandler.getACLFileOwner() returned [" + aclOwner + "]");

    return aclOwner;
  }

  /**
   * Collects the repository path of every ACL document. Each resource's XMLRef is converted to an
   * object id and matched against the ACL table. A failure returns an empty list.
   */
  public ArrayList getACLFiles(EMConnection conn)
  {
    logDebugMessage(" #### XDBResourceCommandHandler.getACLFiles() called..");
    ArrayList list = new ArrayList();
    String aclSQL =
    "SELECT r.any_path FROM resource_view r, xdb.xdb$acl a " +
      " WHERE sys_op_r2o( extractValue( r.res, '/Resource/XMLRef' ) ) = a.object_id" ;
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    try
    {
      logDebugMessage("Preparing SQL statement: " + aclSQL);
      pStmt = conn.prepareStatement(aclSQL);
      rs= pStmt.executeQuery();
      if(rs != null)
      {
        while(rs.next())
        {
          list.add(rs.getString(1)); //first Column
        }
      }
    }
    catch (SQLException excp)
    {
      logException("Exception in getting XDB Objects", excp, Priority.ERROR);
      list = new ArrayList();
    }
    finally
    {
      JDBCUtil.close(pStmt, rs);
    }

    logDebugMessage(" #### XDBResourceCommandHandler.getACLFiles() completed..");
    return list;
  }

  /**
   * Single-object delete: the object name from the context is passed to the private block builder.
   */
  protected String getDeleteSQL(AdminObjectContext context)
      throws DBObjectCommandException
  {
    String sql = getDeleteSQL(getObjectName(context));
    logDebugMessage("####### XDBResourceCommandHandler.getDeleteSQL() returned: " + sql);
    return sql;
  }

  /**
   * Multi-object delete: builds one block for each element of the "onames" context attribute, in
   * the same order, using each element's toString. If that attribute is absent, onames.size()
   * throws NullPointerException.
   */
  protected String[] getDeleteSQLs(AdminObjectContext context)
      throws DBObjectCommandException
  {
    String[] arrSQLs = null;
    Vector snames = (Vector)context.getContextAttribute("snames"); //Schema NAmes
    Vector onames = (Vector)context.getContextAttribute("onames"); //Object Names
    arrSQLs = new String[onames.size()];
    logDebugMessage("Object names are: " + onames);
    for(int i=0;i<arrSQLs.length;i++)
    {
      arrSQLs[i] = getDeleteSQL(onames.get(i).toString());
    }
    return arrSQLs;
  }
  /**
   * Returns true only when a resource exists at this exact path, is owned by resOwner, and has its
   * Container attribute set to true. No match or a query failure gives false.
   */
  public boolean isXMLResOfFolderType(EMConnection conn, String resName, String resOwner)
  {
    boolean folder = false;
    PreparedStatement pStmt = null;
    ResultSet rs = null;

    String sql = " SELECT  extract( res, '/Resource/@Container' ).getStringVal() FROM resource_view " +
          "WHERE EQUALS_PATH( res, ? ) = 1 " +
         "AND  extractValue( res, '/Resource/Owner' ) = ?" ;
    try
    {
      logDebugMessage("Preparing SQL ["+sql+" ]");
      pStmt = conn.prepareStatement(sql);
      pStmt.setString(1,resName);
      pStmt.setString(2,resOwner);
      logDebugMessage("Executing Query....");
      rs = pStmt.executeQuery();
      if(rs != null && rs.next())
      {
        // Boolean(String) yields true only for "true" ignoring case; null or any other text gives
        // false.
        folder = new Boolean(rs.getString(1)).booleanValue();
        logDebugMessage("Query returned:"+folder);
      }
    }
    catch (SQLException excp)
    {
      logException("Exception in getting XDB Objects", excp, Priority.ERROR);
      folder = false;
    }
    finally
    {
      JDBCUtil.close(pStmt, rs);
    }
    return folder;
  }

  /**
   * The subquery reads the ACLOID of the resource at the folder path. The outer query finds the
   * resource whose XMLRef object id equals it and returns that ACL document's path. A null folder
   * skips the query entirely.
   */
  public String getParentFolderACLFile(EMConnection conn, String folder)
  {
    String parantACLFile = DEFACL;
    logDebugMessage(" #### XDBResourceCommandHandler.getParentFolderACLFile() called for: [" + folder + "]");
    if(folder != null)
    {
      PreparedStatement pStmt = null;
      ResultSet rs = null;
      try
      {
        String sql = "SELECT a.any_path " +
                        "FROM resource_view a WHERE  sys_op_r2o( extractValue( a.res, '/Resource/XMLRef' ) ) =  " +
                        "(SELECT extractValue(r.res, '/Resource/ACLOID') FROM resource_view r WHERE " +
                        "r.any_path = ?)";
        logDebugMessage("Preparing sql statement:["+sql+"]");
        pStmt = conn.prepareStatement(sql);
        pStmt.setString(1,folder);
        rs = pStmt.executeQuery();
        if(rs != null)
        {
          if(rs.next())
          {
            parantACLFile = rs.getString(1);
          }
        }
      }
      catch (SQLException e)
      {
        logException("Exception in getting acl file for parent folder", e, Priority.ERROR);
        parantACLFile = DEFACL;
      }
      finally
      {
        JDBCUtil.close(pStmt, rs);
      }
    }
    logDebugMessage(" #### XDBResourceCommandHandler.getParentFolderACLFile() returned:[ " + parantACLFile + "]");
    return parantACLFile;
  }

  /**
   * Fetches the resource content as a CLOB through xdburitype and converts it with readFromClob.
   * Returns null when no row comes back or the query fails.
   */
  public String getXMLContent(EMConnection conn, String resName)
  {
    String xmlContent = null;

    logDebugMessage("#### XDBResourceCommandHandler.getXMLContent() called for resName: [" + resName + "]");
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      String sql = "SELECT sys.xdburitype(?).getClob() FROM DUAL";
      logDebugMessage("Executing sql :[" + sql + "]");
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, resName);
      rs = stmt.executeQuery();
      if(rs != null && rs.next())
      {
        xmlContent = readFromClob(rs.getClob(1));
      }
    }
    catch (SQLException excp)
    {
      logException("Exception in getting XML content for resource", excp, Priority.ERROR);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return xmlContent;
  }

  /**
   * Lists only the direct children (depth 1) of the path from path_view, with full and relative
   * paths. Sorting the Container text descending puts "true" before "false", so folders come
   * first. On failure the list already built is returned, not cleared.
   */
  public ArrayList getFolderContents(EMConnection conn, String resName)
  {
    ArrayList list = new ArrayList();
    logDebugMessage(" ##### XDBResourceCommandHandler.getFolderContents() called for resName:[" + resName + "]");

    String pVSql = " SELECT  path \"fullPath\", path(1) \"relPath\",  " +
            "extract( res, '/Resource/@Container' ).getStringVal() \"typeCol\" " +
            "FROM path_view WHERE UNDER_PATH( res, 1, ?, 1) = 1 " +
            " ORDER BY extractValue( res, '/Resource/@Container' ) DESC";
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    try
    {
      logDebugMessage(" Preparing sql:[" + pVSql + "]");
      pStmt = conn.prepareStatement(pVSql);
      pStmt.setString(1,resName);
      rs = pStmt.executeQuery();
      if( rs != null )
      {
        while(rs.next())
        {
          String fullPath = rs.getString("fullPath");
          String relPath = rs.getString("relPath");
          String container = rs.getString("typeCol");
          boolean folder = false;
          // Anything other than "true", including null, is treated as a plain file.
          if(container != null && container.equalsIgnoreCase("true"))
          {
            folder = true;
          }
          XDBResFolderContents contentData = new XDBResFolderContents(fullPath,relPath,folder);
          list.add(contentData);
        }
      }
    }
    catch (SQLException excp)
    {
      logException("Exception in getting folder contents for resource", excp, Priority.ERROR);
    }
    finally
    {
      JDBCUtil.close(pStmt, rs);
    }
    logDebugMessage(" ##### XDBResourceCommandHandler.getFolderContents() returns:" + list);
    return list;
  }

  /**
   * Reads the depth-1 children of parentResName from resource_view, sorted by path. Each child
   * gets display name, owner, creation and modification dates formatted for the locale, and a
   * folder flag. Unlike the other lookups, a SQLException propagates to the caller after the
   * statement is closed.
   */
  public ArrayList getHGridFolderContents(EMConnection conn, String parentResName, boolean parentResFolder, String resNamePattern, Locale locale, XDBResHGridBean bean)
      throws SQLException
  {
    logDebugMessage(" #### XDBResourceCommandHandler.getHGridNodes() called for parentResName:[" +
          parentResName + "] and resource name pattern is:[ " + resNamePattern + "]...");
    ArrayList arrNodes = new ArrayList();
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    try
    {

      StringBuffer sqlBuff = new StringBuffer(1000);
      sqlBuff.append("SELECT  any_path \"resNameCol\",  extractValue(res, '/Resource/DisplayName' ) \"dispNameCol\", ");
      sqlBuff.append(" extractValue( res, '/Resource/Owner' ) \"resOwnerCol\", ");
      sqlBuff.append(" extractValue( res, '/Resource/CreationDate' ) \"crDateCol\", ");
      sqlBuff.append(" extractValue( res, '/Resource/ModificationDate' ) \"modDateCol\", ");
      sqlBuff.append(" extractValue( res, '/Resource/@Container' ) \"typeCol\"");
      sqlBuff.append(" FROM resource_view WHERE UNDER_PATH( res, 1, ?");
      sqlBuff.append(") = 1 ORDER BY 1");
      logDebugMessage("Preparing SQL Statement without res name pattern...");
      pStmt = conn.prepareStatement(sqlBuff.toString());
      logDebugMessage("Setting parameter:[" + parentResName + "]...");
      pStmt.setString(1,parentResName);
      logDebugMessage("Executing query...");
      rs= pStmt.executeQuery();
      logDebugMessage("Processing data...");
      // Holds the list size after each add. The flag below ends the loop once 1999 nodes have been
      // collected.
      int arrSize = arrNodes.size();
      boolean exceedRowCount = false;
      // stop once the node limit is reached
      while( rs.next() && !exceedRowCount )
      {
        XDBResHGridAttributes attribs = new XDBResHGridAttributes();
        attribs.setResName(rs.getString("resNameCol"));
        attribs.setDisplayName(rs.getString("dispNameCol"));
        attribs.setResOwner(rs.getString("resOwnerCol"));
        attribs.setDateCreated(XDBUtil.getFormattedDate(rs.getTimestamp("crDateCol"), locale));
        attribs.setDateModified(XDBUtil.getFormattedDate(rs.getTimestamp("modDateCol"), locale));
        attribs.setFolder(new Boolean(rs.getString("typeCol")).booleanValue());
        arrNodes.add(attribs);
        arrSize = arrNodes.size();
        // The flag becomes true as soon as the list holds 1999 nodes, even if no more rows exist.
        // Exactly 1999 children sets it, while 1998 leaves it false. Because rs.next() is
        // evaluated first, one more row is advanced past before the loop ends.
        exceedRowCount = (arrSize >= 1999);
      }
      // Tells the bean whether the listing was cut at the limit.
      bean.setExceedRowCount(exceedRowCount);
    }
    finally
    {
      JDBCUtil.close(pStmt, rs);
    }
    logDebugMessage(" #### XDBResourceCommandHandler.getHGridNodes() completed and returned list of size:[ "+ arrNodes.size()+"...]");
    return arrNodes;
  }

  /**
   * DECODE maps a Container value of "true" to '0' and anything else to '1'. Case 1 keeps '1' rows
   * and case 2 keeps '0' rows. Only case 0 returns the code as a third column and sorts by owner.
   * Any other selType yields an empty string.
   */
  private String getXDBResSQLForLOV(int selType)
  {
    String sql = "";
    switch(selType)
    {
      case 0: // any resource, with its type
        sql = "SELECT EXTRACT( res, '/Resource/Owner/text()' ).getStringVal()," +
              " any_path, DECODE( EXTRACT( res, '/Resource/@Container' ).getStringVal(), 'true', '0', '1' )" +
              " FROM resource_view WHERE any_path LIKE ? ORDER BY 1";
        break;
      case 1: // non-container resources only
        sql = "SELECT EXTRACT( res, '/Resource/Owner/text()' ).getStringVal(), any_path " +
              "FROM resource_view " +
              "WHERE any_path LIKE ? " +
              "AND DECODE( EXTRACT( res, '/Resource/@Container' ).getStringVal(), 'true', '0', '1' ) = '1'";
        break;
      case 2: // container resources only
        sql = "SELECT EXTRACT( res, '/Resource/Owner/text()' ).getStringVal(), " +
                    "any_path " +
              "FROM resource_view " +
              "WHERE any_path LIKE ? " +
              "AND DECODE( EXTRACT( res, '/Resource/@Container' ).getStringVal(), 'true', '0', '1' ) = '0'";
        break;
    }
    return sql;
  }

  /**
   * Wraps DBMS_XDB.DeleteResource in an anonymous PL/SQL block with the name embedded as a quoted
   * literal. Single quotes are doubled, so /home/o'x.xml becomes '/home/o''x.xml'. A null name
   * appends the text null between the quotes.
   */
  private String getDeleteSQL(String objName)
  {
    StringBuffer buff = new StringBuffer();
    // CHECKSTYLE:SKIP
    buff.append("BEGIN\n");
    buff.append("DBMS_XDB.DeleteResource('");
    buff.append(objName == null ? null : objName.replace("'", "''"));
    buff.append("');\n");
    // CHECKSTYLE:SKIP
    buff.append("END;\n");
    return buff.toString();
  }

  /**
   * Sends DEBUG messages through the debug-enabled check and passes every other priority straight
   * to the logger.
   */
  private void logMessage(String msg, Priority priority)
  {
    if(priority.equals(Priority.DEBUG))
    {
      logDebugMessage(msg);
    }
    else 
    {
      m_logger.log(priority, msg);
    }
  }
  /**
   * Same routing as logMessage, carrying the throwable along.
   */
  private void logException(String msg, Throwable th, Priority priority)
  {
    if(priority.equals(Priority.DEBUG))
    {
      logDebugMessage(msg, th);
    }
    else 
    {
      m_logger.log(priority, msg, th);
    }
  }
  /**
   * Skips the log call when debug is disabled. The message string has already been built by the
   * caller.
   */
  private void logDebugMessage(String msg)
  {
    if(m_logger.isDebugEnabled())
    {
      m_logger.log(Priority.DEBUG, msg); 
    }
  }
  private void logDebugMessage(String msg, Throwable th)
  {
    if(m_logger.isDebugEnabled())
    {
      m_logger.log(Priority.DEBUG, msg, th); 
    }
  }
  /**
   * Returns the text before the last slash, keeping "/" when that slash is the first character.
   * For example, "/a/b.xml" gives "/a", "/b.xml" gives "/" and "/a/" gives "/a". A null name or a
   * name with no slash gives null.
   */
  private String getParentFolderForRes(String resName)
  {
    String parentFolder = null;
    if(resName != null)
    {
      int lastSlashIndex = resName.lastIndexOf("/");
      if(lastSlashIndex != -1)
      {
        if(lastSlashIndex == resName.length())
        {
          parentFolder = resName;
        }
        else if(lastSlashIndex == 0 )
        {
          parentFolder = resName.substring(0,lastSlashIndex+1);
        }
        else
        {
          parentFolder = resName.substring(0,lastSlashIndex);
        }
      }
    }
    logDebugMessage("### XDBResourceCommandHandler.getParentFolderForRes() for resource :[" + resName + 
        "] returned parent folder as:[ " + parentFolder + "]");
    return parentFolder;
  }

  /**
   * Reads the CLOB line by line and appends '\n' after each line, so the result always ends with a
   * newline and line endings become LF. Any exception, including a null CLOB, is logged and the
   * text read so far is returned, which is "" when nothing was read.
   */
  private String readFromClob(Clob schClob)
  {
    BufferedReader bufReader = null;
    StringBuffer temp = new StringBuffer();
    try
    {
      bufReader = new BufferedReader(schClob.getCharacterStream());
      String tempStr = null;
      while(null != (tempStr = bufReader.readLine()))
      {
        temp.append(tempStr).append('\n');
      }
    }
    catch (Exception excp)
    {
      logException("Exception in reading resource contents from clob", excp, Priority.ERROR);
    }
    finally
    {
      if(bufReader != null)
      {
        try
        {
          bufReader.close();
          bufReader = null;
        }
        catch (IOException e)
        {
          //ignore, shouldnt happen.
        }
      }
    }
    return temp.toString();
  }

}
