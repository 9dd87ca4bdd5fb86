package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import console.ConsoleMain;

import oracle.sysman.dbTarget.db.changemgr.emo.util.CMXMLUtils;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XSLProcessor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J201: the differences of one compared table, made as a comparison makes
 * them (the type's stylesheet, then the differ, stored compressed with the
 * comparison's object) and read back by the difference viewer from the
 * repository.
 */
public class DiffViewerTest
{
  private static ConsoleMain s_console;
  private static final String GUID = "00112233445566778899AABBCCDDEEFF";

  @BeforeClass
  public static void startConsole() throws Exception
  {
    File config = new File(DiffViewerTest.class.getResource("/changemgr/sysman/config/console.properties").toURI())
                    .getParentFile();
    s_console = ConsoleMain.start(config.getParentFile().getParentFile().getPath());
  }

  @AfterClass
  public static void stopConsole() throws Exception
  {
    if (s_console != null)
      s_console.stop();
  }

  private static XMLDocument table(String salPrecision, boolean withComm) throws Exception
  {
    return (XMLDocument) CMXMLUtils.parseXMLDocument(new StringReader(
      "<TABLE><SCHEMA>SCOTT</SCHEMA><NAME>EMP</NAME><COL_LIST>"
      + "<COL_LIST_ITEM NAME=\"EMPNO\"><TYPE_NAME>NUMBER</TYPE_NAME><PRECISION_NUM>4</PRECISION_NUM></COL_LIST_ITEM>"
      + "<COL_LIST_ITEM NAME=\"SAL\"><TYPE_NAME>NUMBER</TYPE_NAME><PRECISION_NUM>" + salPrecision + "</PRECISION_NUM></COL_LIST_ITEM>"
      + (withComm ? "<COL_LIST_ITEM NAME=\"COMM\"><TYPE_NAME>NUMBER</TYPE_NAME></COL_LIST_ITEM>" : "")
      + "</COL_LIST></TABLE>"));
  }

  /** The differences of the two definitions, as a comparison stores them. */
  private static byte[] differences(XMLDocument left, XMLDocument right, String leftDDL, String rightDDL) throws Exception
  {
    CMStylesheetCache cache = new CMStylesheetCache(null);
    File xsl = new File(DiffViewerTest.class.getResource("/changemgr/cmxsl/cmkutable.xsl").toURI()).getParentFile();
    cache.setXslPath(xsl.getPath() + File.separator);
    XSLProcessor processor = new XSLProcessor();
    CMDiff differ = new CMDiff();
    differ.setDocuments(processor.processXSL(cache.getCMXSLStylesheet(processor, null, 0), left),
                        processor.processXSL(cache.getCMXSLStylesheet(processor, null, 0), right));
    differ.setDDLs(leftDDL, rightDDL);
    assertTrue(differ.diff());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DeflaterOutputStream zip = new DeflaterOutputStream(out);
    differ.writeDiffXML(1, zip);
    zip.close();
    return out.toByteArray();
  }

  private static HttpServletRequest request()
  {
    return (HttpServletRequest) Proxy.newProxyInstance(DiffViewerTest.class.getClassLoader(),
      new Class[] { HttpServletRequest.class },
      (proxy, m, args) -> m.getName().equals("getLocale") ? Locale.ENGLISH : null);
  }

  @Test
  public void aChangedColumnAndADroppedOneShowInTheViewerWithBothDDLs() throws Exception
  {
    byte[] diffs = differences(table("7", true), table("9", false),
                               "CREATE TABLE SCOTT.EMP (EMPNO NUMBER(4), SAL NUMBER(7,2), COMM NUMBER)",
                               "CREATE TABLE SCOTT.EMP (EMPNO NUMBER(4), SAL NUMBER(9,2))");
    ServletContext context = s_console.getServletContext();
    Connection rep = ((ConnectionService) context.getAttribute(ConnectionService.class.getName())).getConnection(null);
    try
    {
      PreparedStatement stmt = rep.prepareStatement(
        "insert into mgmt_cm_comparisons (comparison_guid, comparison_name, left_name, left_type, left_version, "
        + "right_name, right_type, right_version) values (hextoraw(?), 'EMPS', 'cmdb', 'D', 1, 'EMPS_BL', 'B', 2)");
      stmt.setString(1, GUID);
      stmt.executeUpdate();
      stmt.close();
      stmt = rep.prepareStatement("insert into mgmt_cm_comparison_objects (comparison_guid, object_schema, object_name, "
                                  + "object_type, first_version, last_version, state, differences) values (hextoraw(?), 'SCOTT', 'EMP', 0, 1, 1, 4, ?)");
      stmt.setString(1, GUID);
      stmt.setBytes(2, diffs);
      stmt.executeUpdate();
      stmt.close();
    }
    finally
    {
      rep.close();
    }

    DiffViewer viewer = new DiffViewer(request(), context, GUID, 1, "EMP", 0, "SCOTT");
    assertEquals("cmdb", viewer.getLeftSource());
    assertEquals("EMPS_BL", viewer.getRightSource());
    assertTrue(viewer.getLeftDDL().toString(), viewer.getLeftDDL().get(0).toString().contains("SAL NUMBER(7,2)"));
    assertTrue(viewer.getRightDDL().get(0).toString().contains("SAL NUMBER(9,2)"));
    assertNotNull(viewer.getDiffTree());

    // an object the comparison does not hold has no differences to show
    DiffViewer none = new DiffViewer(request(), context, GUID, 1, "DEPT", 0, "SCOTT");
    assertNull(none.getDiffTree());
    assertNull(none.getLeftDDL());
  }
}
