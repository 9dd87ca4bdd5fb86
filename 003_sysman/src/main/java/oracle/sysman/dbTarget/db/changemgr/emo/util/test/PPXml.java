/*
 * Prints one object's XML as returned by dbms_metadata and again after transforming it with the
 * change-manager stylesheet for its type. It then prints the attributes an XMLAccessor reads from
 * the transformed result. The object comes as TYPE:SCHEMA:NAME from the second argument or a
 * default and is split as in AccessorTest. The CLOB is read fully into a string, which is printed
 * and then re-wrapped in StringReaders so it can be parsed more than once. Every exception inside
 * the main try is caught and printed, and the finally block closes the call and the connection.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.util.test;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;
import java.sql.Types;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessor;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMProcessor;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMXMLUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.xdiffer.CMStylesheetCache;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.xml.sax.SAXException;

/**
 * Test printing the XML of an object named TYPE:SCHEMA:NAME, both as returned by dbms_metadata and as CMXML.
 * Passed in are:  database connect string, object name (default TABLE:SCOTT:EMP).
 */
public class PPXml
{

  public static void main(String[] args)
  {

    String CONNECTSTRING = "dbhost.example:15091:slx";
    String tsn = "TABLE:SCOTT:EMP";

    if (args.length > 0) CONNECTSTRING = args[0];
    else System.out.println("Defaulting connect string to " + CONNECTSTRING);
    if (args.length > 1) tsn = args[1];
    else System.out.println("Defaulting object to " + tsn);

    // Set up database connection
    java.sql.Connection conn = null;

    try
    {
      conn = CaptureTest.openConnection(CONNECTSTRING, "system", "manager", "normal");
      System.out.println("Established connection on " + CONNECTSTRING);
    }
    catch (Exception e)
    {
      System.out.println("\n \n - Caught exception when opening connection to DB: {" + e + "}");
      System.exit(0);
    }


    // turn object name into something dbms_metadata will understand
    int colonPos = tsn.indexOf(':');
    // The argument needs two colons or substring throws; TABLE:SCOTT:EMP splits into type TABLE,
    // schema SCOTT and name EMP.
    String type = tsn.substring(0, colonPos).toUpperCase();
    colonPos++;
    String schema;
    int nextPos = tsn.indexOf(':', colonPos);
    // Adjacent colons mean no schema, which is bound as SQL NULL at placeholder 4.
    if (nextPos == colonPos) schema = null;
    else schema = tsn.substring(colonPos, nextPos).toUpperCase();
    nextPos++;
    String name = tsn.substring(nextPos).toUpperCase();


    // Get XML from dbms_metadata
    OracleCallableStatement call = null;
    oracle.sql.CLOB xmlClob = null;

    try
    {
      call = (OracleCallableStatement)conn.prepareCall(s_getXML);
      call.registerOutParameter(1, OracleTypes.CLOB);
      call.setString(2, type);
      call.setString(3, name);
      if (schema == null)
        call.setNull(4, Types.VARCHAR);
      else
        call.setString(4, schema);
      call.execute();
      xmlClob = call.getCLOB(1);

      // turn clob into string
      Reader r = xmlClob.getCharacterStream();
      int c;
      StringBuffer sb = new StringBuffer();
      while ((c = r.read()) != -1) sb.append((char)c);
      String mdapixml = new String(sb);

      System.out.println(mdapixml);

      // Now get the stylesheet and turn it into CMXML
      int typeCode = CMProcessor.MDAPITypeToIntType(type);
      String ssName = CMStylesheetCache.getCMStylesheetName(typeCode);
      // ORACLE_HOME is read as a JVM system property, not an environment variable, and the
      // stylesheet file is looked up under WEB-INF/xsls/cmxsl beneath it.
      String ssPath = System.getProperty("ORACLE_HOME") +
                      "/emdb/sysman/webapps/em/WEB-INF/xsls/cmxsl/" + ssName;

      // Recycling r already...
      r = new StringReader(mdapixml); // turn mdapixml back into a reader...
      oracle.xml.parser.v2.XMLDocument mdapixmlDoc =
          (oracle.xml.parser.v2.XMLDocument)CMXMLUtils.parseXMLDocument(r);

      // Now use the stylesheet to create cmxml
      String cmxml = CMXMLUtils.processMDXML(mdapixmlDoc, ssPath);
      System.out.println("CMXML version: ");
      System.out.println(cmxml);

      // When getXMLAccessorForType returns null, the CMXML is not parsed again and the attribute
      // dump is skipped.
      XMLAccessor xa = XMLAccessor.getXMLAccessorForType(typeCode, null);
      if (xa != null)
      {
        r = new StringReader(cmxml); // turn cmxml into a reader
        oracle.xml.parser.v2.XMLDocument cmxmlDoc =
            (oracle.xml.parser.v2.XMLDocument)CMXMLUtils.parseXMLDocument(r);
        // The accessor gets the parsed CMXML, not the raw dbms_metadata document, before
        // toString() reports its attributes.
        xa.setXmlDoc(cmxmlDoc);
        System.out.println("Attributes from accessor:");
        System.out.println(xa.toString());
      }




    }
    catch (SQLException e)
    {
      System.out.println("Caught SQLException while getting XML: ");
      e.printStackTrace();
      return;
    }
    catch (IOException e)
    {
      System.out.println("Caught IOException while getting XML: ");
      e.printStackTrace();
      return;
    }
    catch (SAXException e)
    {
      System.out.println("Caught SAXException while getting XML: ");
      e.printStackTrace();
      return;
    }
    catch (Throwable t)
    {
      // Catches what the clauses above miss, such as ParserConfigurationException or unchecked
      // errors from the transform, and prints it instead of propagating it.
      System.out.println("Caught Throwable while getting XML: ");
      t.printStackTrace();
      return;
    }
    finally
    {
      JDBCUtil.close(call);
      JDBCUtil.close(conn);
    }
  }

    /**
     * The same PL/SQL block as in AccessorTest: a CLOB result, then type, name and schema.
     */
    private static String s_getXML = "begin ? := dbms_metadata.get_xml(?, ?, ?); end;";
      
}
