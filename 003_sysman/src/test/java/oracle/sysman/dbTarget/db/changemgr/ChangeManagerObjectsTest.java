package oracle.sysman.dbTarget.db.changemgr;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The objects of a baseline version through the console start (J199, J200): the list page of the
 * version, its search and its view of one captured object ask the repository's change-manager
 * package whether the user may see the definitions, then list the version's objects or open the
 * object's page. The page the view goes to
 * (the object's page, initMethod=xml) builds the object from its definition in the baseline,
 * through the stylesheet in the console's web application folder (WEB-INF/xsls/cmxsl).
 */
public class ChangeManagerObjectsTest
{
  private static final String BL_GUID = "2A2B2C2D2E2F20212223242526272829";

  @BeforeClass
  public static void startConsole() throws Exception
  {
    ChangeManagerConsole.start();
  }

  @Test
  public void objectsOfABaselineVersionAreSearchedAfterThePackagesViewPrivilegeAndOpenTheObjectsPage() throws Exception
  {
    ChangeManagerConsole.repository("insert into mgmt_cm_baselines (baseline_guid, baseline_name, baseline_owner, target_name, target_type)"
                                    + " values (hextoraw(?), 'SCOTT_BL', 'SYSMAN', 'cmdb', 'oracle_database')", BL_GUID);
    ChangeManagerConsole.repository("insert into mgmt_cm_baseline_objects (baseline_guid, object_schema, object_name, object_type,"
                                    + " first_version, last_version) values (hextoraw(?), 'SCOTT', 'DEPT', 0, 1, 1)", BL_GUID);
    ChangeManagerConsole b = new ChangeManagerConsole();
    ChangeManagerConsole.statements();
    String list = "database/changemgr/cmObjectList?" + ChangeManagerConsole.TARGET + "&specType=BASELINES&guid=" + BL_GUID
                  + "&version=1&name=SCOTT_BL";
    String page = b.request(list + "&event=searchCMObject&pageName=/database/changemgr/cmObjectList&searchSchema=SCOTT", null);
    assertContains(page, "page: /database/changemgr/cmObjectList");
    assertContains(page, "titleString = Baseline SCOTT_BL[1]");
    assertContains(page, "- SCOTT | DEPT | TABLE | 0\n");
    String sql = ChangeManagerConsole.statements();
    assertContains(sql, "begin ? := mgmt_cm.has_view_metadata_priv(hextoraw(?),?,?); end;");
    assertContains(sql, "select baseline_name from mgmt_cm_baselines where baseline_guid = hextoraw(?)");

    page = b.request(list + "&event=viewBLObject&xsname=SCOTT&xoname=DEPT&xotype=0", null);
    assertTrue(page, page.startsWith("redirect: ") && page.contains("/console/database/schema/table?initMethod=xml")
                     && page.contains("oname=DEPT"));
  }

  @Test
  public void aCapturedTableOpensReadOnlyFromItsDefinitionInTheBaseline() throws Exception
  {
    ByteArrayOutputStream def = new ByteArrayOutputStream();
    DeflaterOutputStream zip = new DeflaterOutputStream(def);
    zip.write(("<TABLE><SCHEMA>SCOTT</SCHEMA><NAME>EMP</NAME><COL_LIST>"
               + "<COL_LIST_ITEM><NAME>EMPNO</NAME><COL_NUM>1</COL_NUM><TYPE_NAME>NUMBER</TYPE_NAME><PRECISION_NUM>4</PRECISION_NUM></COL_LIST_ITEM>"
               + "<COL_LIST_ITEM><NAME>ENAME</NAME><COL_NUM>2</COL_NUM><TYPE_NAME>VARCHAR2</TYPE_NAME><LENGTH>10</LENGTH></COL_LIST_ITEM>"
               + "</COL_LIST></TABLE>").getBytes("UTF-8"));
    zip.close();
    ChangeManagerConsole.repository("insert into mgmt_cm_baseline_objects (baseline_guid, object_schema, object_name, object_type,"
                                    + " first_version, last_version, definition) values (hextoraw(?), 'SCOTT', 'EMP', 0, 1, 1, ?)",
                                    BL_GUID, def.toByteArray());

    // the page the list's view of the object goes to (viewBLObject), logged in to the database
    ChangeManagerConsole b = new ChangeManagerConsole();
    b.request("database/login", "target=cmdb&type=oracle_database&event=apply&userName=system&password=manager&role=NORMAL");
    String page = b.request("database/schema/table?" + ChangeManagerConsole.TARGET + "&event=view&initMethod=xml&cachedKey=changemgr"
                            + "&otype=TABLE&sname=SCOTT&oname=EMP&guid=" + BL_GUID + "&version=1&specType=BASELINES", null);
    assertContains(page, "page: /database/schema/viewObject");
    assertContains(page, "header = View Table: SCOTT.EMP");
    assertContains(page, "createSQL =  \"EMPNO\" NUMBER(4),  \"ENAME\" VARCHAR2(10)");
  }
}
