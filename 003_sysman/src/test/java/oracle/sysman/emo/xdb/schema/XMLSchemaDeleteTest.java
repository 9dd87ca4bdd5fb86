package oracle.sysman.emo.xdb.schema;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.util.jdbc.EMConnection;

import org.junit.Test;

/**
 * Deleting XML schemas through their command handler: the delete option the confirmation page
 * posts (0 restrict, 1 invalidate, 2 cascade, 3 cascade force) picks the mode of the PL/SQL call,
 * which H2 refuses with the statement the handler built.
 */
public class XMLSchemaDeleteTest
{
  @Test
  public void deleteOptionPicksTheDeletionModeOfEachSchema() throws Exception
  {
    EMConnection conn = new EMConnection(DriverManager.getConnection("jdbc:h2:mem:xmlschemadel;MODE=Oracle"),
                                         "scott", "tiger", "NORMAL", "xmlschemadel");
    AdminObjectContext context = new AdminObjectContext();
    Vector onames = new Vector();
    onames.add("http://www.example.com/it's.xsd");
    Vector snames = new Vector();
    snames.add("SCOTT");
    context.setContextAttribute("onames", onames);
    context.setContextAttribute("snames", snames);
    context.setContextAttribute("deleteOption", "2");
    try
    {
      XMLSchemaCommandHandler.getInstance().commandIssued("MULTI_DELETE", conn, context);
      fail("H2 ran the PL/SQL");
    }
    catch (SQLException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains(
        "BEGIN\n\tDBMS_XMLSCHEMA.DELETESCHEMA('http://www.example.com/it''s.xsd', DBMS_XMLSCHEMA.DELETE_CASCADE);\nEND;"));
    }
    finally
    {
      conn.close();
    }
  }
}
