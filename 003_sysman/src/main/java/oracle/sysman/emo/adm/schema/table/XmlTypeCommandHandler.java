/*
 * Reads XMLType metadata from the data dictionary for a table or its columns. It reports whether a
 * table is of type XMLTYPE and gives the schema URL, owner, root element and CLOB storage of an
 * XMLType table or of each XMLType column. It also lists the top-level element names of a
 * registered XML schema and checks whether a given element exists in one. getXmlTypeDetails runs
 * the table or column query and hands the result set to processXmlTypeDetailResult, which fills a
 * two-slot array of lists that the public wrappers unpack. The yes/no lookups log SQL errors and
 * return false, while the others rethrow them as AdminObjectException.
 */
package oracle.sysman.emo.adm.schema.table;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class XmlTypeCommandHandler extends DBObjectCommandHandler
{
  private Category cat = Category.getInstance("oracle.sysman.emo.adm.schema.table");
  /**
   * Shared handler, created on the first getInstance call and returned on every later one.
   */
  private static XmlTypeCommandHandler handler = null;

  public static XmlTypeCommandHandler getInstance()
  {
     if (handler == null)
     {
       handler = new XmlTypeCommandHandler();
     }
     return handler;
  }

  /**
   * Reads TABLE_TYPE from sys.dba_all_tables for the owner and table, and returns true only when
   * the trimmed value is XMLTYPE. No row, a null type or a logged SQL error each give false.
   */
  public boolean isXMLTypeTable(EMConnection con, String schemaName, String tableName)
  {
     String[] binding = new String[2];
     String sql = null;
     ResultSet rs = null;
     PreparedStatement stmt = null;
     boolean returnValue = false;

     binding[0] = schemaName;
     binding[1] = tableName;
     sql = "SELECT TABLE_TYPE type from sys.dba_all_tables where owner = ? and table_name = ?";
     try
     {
       stmt = con.prepareStatement(sql);
       stmt.setString(1, binding[0]);
       stmt.setString(2, binding[1]);
       rs = stmt.executeQuery();
       if (rs.next())
       {
         String type = rs.getString("type");
         if (type != null && type.trim().equals("XMLTYPE"))
         {
           returnValue = true;
         }
       }
     }
     catch(SQLException exp)
     {
        cat.error(new StringBuffer().append("Exception in isXMLTypeTable message is : ").append(exp.getMessage()).toString());
     }
     finally
     {
       JDBCUtil.close(stmt,rs);
     }
     return returnValue;
  }

  /**
   * Returns the attributes from the first row of the dba_xml_tables query, or null when the table
   * has no such row; any later rows are ignored.
   */
  public XmlTypeTableAttributes initiXmlTypeTableAttribs(EMConnection con, String schemaName, String tableName) throws AdminObjectException
  {
     List detailList[] = getXmlTypeDetails(con, schemaName, tableName, false);
     if (detailList[0] != null)
     {
       XmlTypeTableAttributes attribs = (XmlTypeTableAttributes)detailList[0].get(0);
       return attribs;
     }
     return null;
  }

  /**
   * Slot 0 holds one XmlTypeTableAttributes per XMLType column and slot 1 the matching column
   * names in the same order, so index i in both lists describes one column. Both slots are null
   * when the table has no XMLType columns.
   */
  public List[]  getXmlColumnsDetail(EMConnection con, String schemaName, String tableName) throws AdminObjectException
  {
    return getXmlTypeDetails(con, schemaName, tableName, true);
  }

  /**
   * Extracts the name attribute of each top-level element node of the schema registered under the
   * URL and owner, in the XML Schema namespace. The vector is created only when a row arrives, so
   * null after the loop means no elements and is reported as ERR_NO_SCHEMA_ELEMENTS. That
   * exception is not an SQLException and passes the catch block unchanged, so a normal return is
   * never empty.
   */
  public Collection parseXmlElements(EMConnection con,  String xmlURL, String urlOwner) throws AdminObjectException
  {
     String[] binding = new String[2];
     String sql = null;
     ResultSet rs = null;
     PreparedStatement stmt = null;
     Vector elemCollec = null;
     binding[0] = xmlURL;
     binding[1] = urlOwner;
     try
     {
       sql = "SELECT c.extract('/element/@name', 'xmlns=\"http://www.w3.org/2001/XMLSchema\"').getstringval() Elements FROM table(xmlsequence((SELECT  s.schema.extract('//schema/element') FROM dba_xml_schemas s WHERE s.schema_Url = ? AND (s.owner = ?)))) c";
       stmt = con.prepareStatement(sql);
       stmt.setString(1, binding[0]);
       stmt.setString(2, binding[1]);
       rs = stmt.executeQuery();
       while (rs.next())
       {
          if (elemCollec == null)
          {
            elemCollec = new Vector(10);
          }
          String elements = rs.getString("Elements");
          elemCollec.addElement(elements);
       }
       if (elemCollec == null)
       {
          cat.error(new StringBuffer().append("No elements found for XML Schema : ").append(xmlURL).toString());
          throw new AdminObjectException("ERR_NO_SCHEMA_ELEMENTS");
       }
     }
     catch (SQLException exp)
     {
        cat.error(new StringBuffer().append("XmlTypeCommandHandler.parseXmlElements-->Exception ").append(exp.getMessage()).toString());
        throw new AdminObjectException(exp.getMessage());
     }
     finally
     {
       JDBCUtil.close(stmt,rs);
     }

     return elemCollec;

  }

  /**
   * Counts the top-level elements of the registered schema whose name attribute equals the given
   * element, and returns true for any count above zero. An SQL error is logged and yields false,
   * so a failure reads the same as a missing element.
   */
  public boolean checkElementExistInSchema(EMConnection con,  String schemaURL, String urlOwner, String element)
  {
     String[] binding = new String[3];
     String sql = null;
     ResultSet rs = null;
     PreparedStatement stmt = null;
     boolean eleExist = false;
     binding[0] = schemaURL;
     binding[1] = urlOwner;
     binding[2] = element;
     try
     {
       sql = "SELECT  count(*) count FROM table(xmlsequence((SELECT  s.schema.extract('//schema/element') FROM dba_xml_schemas s WHERE s.schema_Url = ? AND (s.owner = ?)))) c where c.extract('/element/@name', 'xmlns=\"http://www.w3.org/2001/XMLSchema\"').getstringval() = ?";
       stmt = con.prepareStatement(sql);
       stmt.setString(1, binding[0]);
       stmt.setString(2, binding[1]);
       stmt.setString(3, binding[2]);
       rs = stmt.executeQuery();
       if (rs.next())
       {
          int count = rs.getInt("count");
          eleExist = (count > 0);
       }

     }
     catch (SQLException exp)
     {
        cat.error(new StringBuffer().append("XmlTypeCommandHandler.checkElementExistInSchema-->Exception ").append(exp.getMessage()).toString());
        eleExist = false;
     }
     finally
     {
       JDBCUtil.close(stmt,rs);
     }

     return eleExist;

   }

  protected String getDeleteSQL(AdminObjectContext adminObjectContext) throws DBObjectCommandException
  {
    return null;
  }

  private XmlTypeCommandHandler()
  {
  }

  /**
   * The column query reads sys.dba_xml_tab_cols and adds column_name, while the table query reads
   * sys.dba_xml_tables. Both map a storage_type of CLOB to 1 and every other value, null included,
   * to 0 as isClob. Slots stay null when no rows match.
   */
  private List[]  getXmlTypeDetails(EMConnection con, String schemaName, String tableName, boolean xmlColumn) throws AdminObjectException
  {
    String[] binding = new String[2];
    List [] returnedList = new ArrayList[2];
    String sql = null;
    ResultSet rs = null;
    PreparedStatement stmt = null;
    binding[0] = schemaName;
    binding[1] = tableName;
    if (xmlColumn)
    {
       sql = "SELECT  column_name col, xmlschema url,schema_owner urlowner,element_name element,  NVL(decode(storage_type, 'CLOB', 1, 0), 0) isClob from sys.dba_xml_tab_cols   where owner=? and table_name = ?";
    }
    else
    {
       sql = "SELECT  xmlschema url,schema_owner urlowner,element_name element,  NVL(decode(storage_type, 'CLOB', 1, 0), 0) isClob from sys.dba_xml_tables  where owner=? and table_name = ?";
    }
    try
    {
      stmt = con.prepareStatement(sql);
      stmt.setString(1, binding[0]);
      stmt.setString(2, binding[1]);
      rs = stmt.executeQuery();
      processXmlTypeDetailResult(rs,returnedList,xmlColumn);
     }
     catch (SQLException exp)
     {
        cat.error(new StringBuffer().append("XmlTypeCommandHandler.initiXmlTypeTableAttribs-->Exception ").append(exp.getMessage()).toString());
        throw new AdminObjectException(exp.getMessage());
     }
     finally
     {
        JDBCUtil.close(stmt,rs);
     }
     return returnedList;
  }

  /**
   * A row counts as schema-based only when its URL is non-blank. Only then is the storage-options
   * toggle set to yes and storeAsClob taken from isClob, so a non-schema row keeps the default
   * false. Every row is marked initialized, while fromDatabase and xmlColumn keep their default
   * false. The lists are created on the first row, and slot 1 is filled only in column mode, from
   * the col alias.
   */
  private void processXmlTypeDetailResult(ResultSet rs,List [] returnedList, boolean xmlColumn) throws SQLException
  {
      while(rs.next())
      {
        XmlTypeTableAttributes xmlAttribs = new XmlTypeTableAttributes();
        xmlAttribs.setSchemaURL(rs.getString("url"));
        xmlAttribs.setSchemaOwner(rs.getString("urlowner"));
        xmlAttribs.setSchemaElement(rs.getString("element"));
        boolean isClob = rs.getInt("isClob") == 1;
        String url = xmlAttribs.getSchemaURL();
        if ((url != null) && (!url.trim().equals("")))
        {
          xmlAttribs.setSchemaBased(true);
          xmlAttribs.setShowStorageOptionsToggle("yes");
          if (isClob)
          {
            xmlAttribs.setStoreAsClob(true);
          }
          else
          {
            xmlAttribs.setStoreAsClob(false);
          }
        }
        else
        {
          xmlAttribs.setSchemaBased(false);
        }

        xmlAttribs.setInitialized(true);
        if (returnedList[0] == null)
        {
          returnedList[0] = new ArrayList();
        }
        returnedList[0].add(xmlAttribs);
        if (xmlColumn)
        {
          if (returnedList[1] == null)
          {
            returnedList[1] = new ArrayList();
          }
          returnedList[1].add(rs.getString("col"));
        }
      }
  }
}
