/*
 * Fetches the dbms_metadata XML of one object, given as TYPE:SCHEMA:NAME, and prints synonym
 * attributes read from it. The connect string and the object come from the first two arguments or
 * from defaults. CaptureTest.openConnection opens the connection, and the name is split into three
 * upper-cased parts that s_getXML binds to return a CLOB. The CLOB's character stream is parsed by
 * CMXMLUtils and handed to XMLSynonymAccessor. Once the connection is open, the call and the
 * connection are closed in the finally block.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.util.test;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import java.sql.Types;

import javax.xml.parsers.ParserConfigurationException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLSynonymAccessor;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMXMLUtils;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.xml.sax.SAXException;

/**
 * Test getting info via ChangeManager XML
 */

public class AccessorTest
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
      // Exits with status 0 before the try below, so its finally block is never reached when the
      // connection fails.
      System.exit(0);
    }


    // Split TYPE:SCHEMA:NAME; an empty schema means none
    int colonPos = tsn.indexOf(':');
    // The argument needs two colons or substring throws. For TABLE:SCOTT:EMP the first colon at 5
    // gives type TABLE, the next colon at 11 gives schema SCOTT, and the name EMP starts at 12.
    String type = tsn.substring(0, colonPos).toUpperCase();
    colonPos++;
    String schema;
    int nextPos = tsn.indexOf(':', colonPos);
    // Two adjacent colons, as in SYNONYM::S1, leave the schema null, so it is bound as SQL NULL
    // below.
    if (nextPos == colonPos) schema = null;
    else schema = tsn.substring(colonPos, nextPos).toUpperCase();
    nextPos++;
    String name = tsn.substring(nextPos).toUpperCase();


    // Get XML from dbms_metadata
    OracleCallableStatement call = null;
    oracle.sql.CLOB xmlClob = null;

    try
    {
      // Placeholder 1 is the CLOB result, 2 the type, 3 the name and 4 the schema, in the order
      // s_getXML lists them.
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

      // turn clob into XML document
      Reader r = xmlClob.getCharacterStream();
      oracle.xml.parser.v2.XMLDocument xml = null;
      xml = (oracle.xml.parser.v2.XMLDocument)CMXMLUtils.parseXMLDocument(r);

      if (xml != null)
      {
        XMLSynonymAccessor xsa = new XMLSynonymAccessor(xml);
        System.out.println("Attributes for SYNONYM:");
        System.out.println(" Name: " + xsa.getName());
        System.out.println(" Schema: " + xsa.getSchema());
        System.out.println(" Dest name: " + xsa.getDestObjectName());
        System.out.println(" Dest schema: " + xsa.getDestSchemaName());
        System.out.println(" Dest DB link: " + xsa.getDestDBLink());


      }

    }
    catch (SQLException e)
    {
      System.out.println("Caught SQLException while getting XML: ");
      e.printStackTrace();
      // The return still runs the finally block, so the statement and connection get closed on
      // each error path.
      return;
    }
    catch (IOException e)
    {
      System.out.println("Caught IOException while getting XML: ");
      e.printStackTrace();
      return;
    }
    catch (SAXException se)
    {
      System.out.println("Caught SAXException while parsing XML: ");
      se.printStackTrace();
      return;
    }
    catch (ParserConfigurationException pce)
    {
      System.out.println("Caught ParserConfigurationException while parsing XML: ");
      pce.printStackTrace();
      return;
    }
    finally
    {
      JDBCUtil.close(call);
      JDBCUtil.close(conn);
    }
  }



  private static String s_getXML = "begin ? := dbms_metadata.get_xml(?, ?, ?); end;";

}
