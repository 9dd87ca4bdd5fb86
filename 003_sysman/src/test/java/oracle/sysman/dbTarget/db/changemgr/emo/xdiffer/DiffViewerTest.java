package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.util.zip.DeflaterOutputStream;

import oracle.sysman.dbTarget.db.changemgr.ChangeManagerConsole;

import oracle.sysman.dbTarget.db.changemgr.emo.util.CMXMLUtils;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XSLProcessor;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * J201: the differences of one compared table, made as a comparison makes
 * them (the type's stylesheet, then the differ, stored compressed with the
 * comparison's object) and read back from the repository by the difference
 * viewer's page of the console.
 */
public class DiffViewerTest
{
  private static final String GUID = "00112233445566778899AABBCCDDEEFF";

  @BeforeClass
  public static void startConsole() throws Exception
  {
    ChangeManagerConsole.start();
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
    File xsl = new File(DiffViewerTest.class.getResource("/changemgr/WEB-INF/xsls/cmxsl/cmkutable.xsl").toURI()).getParentFile();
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

  @Test
  public void aChangedColumnAndADroppedOneShowInTheViewerWithBothDDLs() throws Exception
  {
    byte[] diffs = differences(table("7", true), table("9", false),
                               "CREATE TABLE SCOTT.EMP (EMPNO NUMBER(4), SAL NUMBER(7,2), COMM NUMBER)",
                               "CREATE TABLE SCOTT.EMP (EMPNO NUMBER(4), SAL NUMBER(9,2))");
    ChangeManagerConsole.repository("insert into mgmt_cm_comparisons (comparison_guid, comparison_name, left_name, left_type, left_version, "
                                    + "right_name, right_type, right_version) values (hextoraw(?), 'EMPS', 'cmdb', 'D', 1, 'EMPS_BL', 'B', 2)", GUID);
    ChangeManagerConsole.repository("insert into mgmt_cm_comparison_objects (comparison_guid, object_schema, object_name, "
                                    + "object_type, first_version, last_version, state, differences) values (hextoraw(?), 'SCOTT', 'EMP', 0, 1, 1, 4, ?)",
                                    GUID, diffs);

    ChangeManagerConsole b = new ChangeManagerConsole();
    String viewer = "database/changemgr/diffViewer?" + ChangeManagerConsole.TARGET + "&specType=COMPARISONS&guid=" + GUID
                    + "&version=1&objectType=0&objectSchema=SCOTT&objectName=";
    String page = b.request(viewer + "EMP", null);
    assertTrue(page, page.startsWith("page: /database/changemgr/diffViewer"));
    assertTrue(page, page.contains("leftDDL = \n    - CREATE TABLE SCOTT.EMP (EMPNO NUMBER(4), SAL NUMBER(7,2), COMM NUMBER)\n"));
    assertTrue(page, page.contains("rightDDL = \n    - CREATE TABLE SCOTT.EMP (EMPNO NUMBER(4), SAL NUMBER(9,2))\n"));
    assertTrue(page, page.contains("rightSourceDisplay = EMPS_BL[2]"));
    assertTrue(page, page.contains("diffTree = (oracle.cabo.ui.data.DictionaryData)"));

    // an object the comparison does not hold has no differences to show
    page = new ChangeManagerConsole().request(viewer + "DEPT", null);
    assertTrue(page, page.contains("diffTree = null") && page.contains("leftDDL = null"));
  }
}
