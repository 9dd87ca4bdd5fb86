/*
 * Checks the XML repository pages through the console logged in to the target xdbdb, reading every
 * change back through a page or a direct query. Tests browse the resource tree and search list,
 * delete a resource, create files from multipart uploads, refuse a file path given as a form
 * field, and create and delete ACL files. Others change the XML database configuration and
 * register, view and confirm deletion of XML schemas. Many actions answer with a redirect: the
 * request returns null, location holds the target and follow loads it. The main home tests seed
 * their own rows and check a file's contents and a schema's text.
 */
package oracle.sysman.db.adm.xdb;

import static oracle.sysman.db.adm.xdb.XdbConsole.assertContains;
import static oracle.sysman.db.adm.xdb.XdbConsole.enc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Vector;

import oracle.sysman.db.adm.MainHomeConsole;
import oracle.sysman.emo.xdb.res.XDBResourceSelectData;
import oracle.sysman.emo.xdb.res.XDBResourceSelectDataSource;
import oracle.sysman.emo.xdb.res.XDBResourceSelectDataSourceUI;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The XML repository pages through the console start, logged in to the target xdbdb: resources
 * browsed and searched, created and deleted; ACL files; the XML database configuration; XML
 * schemas. The database stand-in runs the repository's queries and packages on the rows of
 * xdb.sql; each change is read back through the pages. On the main home, a file's contents and a
 * schema's text.
 */
public class XmlRepositoryPagesTest
{
  private static final String SEARCH = "database/xdb/XDBResourceSearch";
  private static final String RES = "database/xdb/XDBResource";
  /**
   * URL-encoded path of the search page, sent as the cancel target with create and view requests.
   */
  private static final String CANCEL = "cancelURL=" + "%2Fem%2Fconsole%2Fdatabase%2Fxdb%2FXDBResourceSearch";

  @BeforeClass
  public static void start() throws Exception
  {
    XdbConsole.start();
  }

  /** The value of the page line "name = value". */
  private static String value(String page, String name)
  {
    int at = page.indexOf("\n" + name + " = ");
    return page.substring(at + name.length() + 4, page.indexOf('\n', at + 1));
  }

  @Test
  public void resourcesBrowsedAsATreeSearchedAsAListThenOneDeleted() throws Exception
  {
    XdbConsole b = XdbConsole.login();
    String page = b.get(SEARCH, "event=search");
    assertContains(page, "page: /database/xdb/res/searchPage");
    assertContains(page, "inSearch = true");
    // the tree's rows: the root (0) holds /home (1), /public (2) and /sys (3)
    assertNull(b.get(SEARCH, "event=view&resHGrid:selected=0&resHGrid:displayedItem:0=1"));
    assertContains(b.location, "oname=%2Fhome&sname=SYS&otype=XDBRESOURCE&event=view");
    // Expanding the root shifts the rows, so displayed item 4 is then /home/SCOTT.
    b.get(SEARCH, "event=expand&node=0&resHGrid:displayedItem:0=1");
    assertNull(b.get(SEARCH, "event=edit&resHGrid:selected=0&resHGrid:displayedItem:0=4"));
    assertContains(b.location, "oname=%2Fhome%2FSCOTT&sname=SCOTT&otype=XDBRESOURCE&event=edit");

    page = b.get(SEARCH, "event=search&resNamePattern=/home");
    assertContains(page, "- /home/SCOTT/po.xml | SCOTT | 2024-01-04 10:00:00.0 | 2024-01-05 11:00:00.0 | File\n");
    assertFalse(page, page.contains("/sys"));

    // Row 2 of the search list is /home/SCOTT/po.xml, as the confirmation text below shows; delete
    // answers with a redirect to the confirmation.
    assertNull(b.post(SEARCH, "event=delete&pageName=/database/xdb/res/searchPage&resSearchTable:selected=2"));
    page = b.follow();
    assertContains(page, "page: /database/xdb/res/deletePage");
    assertContains(page, "msgText = Are you sure you want to delete the resource /home/SCOTT/po.xml?");
    // The resource is deleted only when the confirmation's deleteURL is opened.
    page = b.open(value(page, "deleteURL"));
    assertContains(page, "mainText = The Resource /home/SCOTT/po.xml has been deleted.");
    page = b.get(SEARCH, "event=search&resNamePattern=/home");
    // Only the file is gone; its folder is still listed.
    assertContains(page, "- /home/SCOTT | SCOTT |");
    assertFalse(page, page.contains("/home/SCOTT/po.xml"));
  }

  @Test
  public void fileCreatedFromAnUploadUnderItsFolderACLAfterItsNameWasMissing() throws Exception
  {
    XdbConsole b = XdbConsole.login();
    String page = b.get(RES, "event=create&otype=XDBRESOURCE&" + CANCEL);
    assertContains(page, "page: /database/xdb/res/createGeneral");
    assertContains(page, "header = Create Resource");
    assertContains(page, "    - /sys/acls/scott_acl.xml\n");

    String form = "event=apply&otype=XDBRESOURCE&pageName=/database/xdb/res/createGeneral&resLocation=/home/SCOTT"
                  + "&schemaName=SCOTT&resType=RESFILE&resSource=FILESOURCE";
    // An empty name stops the create with a validation message.
    page = b.post(RES, form + "&resName=");
    assertContains(page, "Name = Enter the name of the resource.");

    // the file goes up in a multipart form, which comes back as a request naming the file kept
    String[][] fields = { { "event", "apply" }, { "otype", "XDBRESOURCE" }, { "pageName", "/database/xdb/res/createGeneral" },
                          { "resName", "po2.xml" }, { "resLocation", "/home/SCOTT" }, { "schemaName", "SCOTT" },
                          { "resType", "RESFILE" }, { "resSource", "FILESOURCE" } };
    // The upload answers with a redirect whose location names the stored file under
    // resFilePath_FILENAME.
    assertNull(b.postMultipart(RES, fields, "resFilePath", "po2.xml", "<po id=\"2\">\n<item/>\n</po>"));
    assertContains(b.location, "resFilePath_FILENAME=po2.xml");
    b.follow();
    assertContains(b.get(SEARCH, "event=search&resNamePattern=/home"), "- /home/SCOTT/po2.xml | SCOTT |");
    // stored with its lines
    Connection db = XdbConsole.h2("xdbdb;NON_KEYWORDS=VALUE", "system", "manager");
    // The stored resource document holds the contents escaped, with the file's newlines kept.
    assertContains(XdbConsole.query(db, "select res from resource_view where any_path = '/home/SCOTT/po2.xml'"),
                   "&lt;po id=\"2\"&gt;\n&lt;item/&gt;\n&lt;/po&gt;");
    db.close();

    b = XdbConsole.login();
    page = b.get(RES, "event=view&otype=XDBRESOURCE&oname=/home/SCOTT/po2.xml&sname=SCOTT&" + CANCEL);
    assertContains(page, "page: /database/xdb/res/viewPage");
    assertContains(page, "header = View Resource: /home/SCOTT/po2.xml");
    assertContains(page, "    resACLFile = /sys/acls/scott_acl.xml\n");
    // Read back after creation the source shows URLSOURCE and resURL null, even though the file
    // was uploaded.
    assertContains(page, "    resName = /home/SCOTT/po2.xml\n    resSource = URLSOURCE\n    resType = RESFILE\n    resURL = null\n"
                         + "    schemaName = SCOTT\n");
  }

  @Test
  public void fileNamedOutsideTheUploadFolderNotRead() throws Exception
  {
    // A temporary file outside the upload folder, named by path in a form field instead of being
    // uploaded.
    Path file = Files.write(Files.createTempDirectory("xdbfiles").resolve("memo.xml"), "<memo/>".getBytes("UTF-8"));
    XdbConsole b = XdbConsole.login();
    b.get(RES, "event=create&otype=XDBRESOURCE&" + CANCEL);
    String page = b.post(RES, "event=apply&otype=XDBRESOURCE&pageName=/database/xdb/res/createGeneral&resName=memo.xml"
                              + "&resLocation=/home/SCOTT&schemaName=SCOTT&resType=RESFILE&resSource=FILESOURCE"
                              + "&resFilePath=" + enc(file.toString()));
    // The path is refused with a message and no resource is created.
    assertContains(page, "Path to File = The file could not be read.");
    page = b.get(SEARCH, "event=search&resNamePattern=/home");
    assertFalse(page, page.contains("/home/SCOTT/memo.xml"));
    // nor is it registered as an XML schema
    String sch = "database/xdb/XMLSchema";
    b.get(sch, "event=create&otype=XMLSCHEMA");
    // The same path for a schema registration is refused as well, so the search below lists no
    // memo.xsd.
    b.post(sch, "event=apply&otype=XMLSCHEMA&pageName=/database/xdb/schema/createGeneralPage&schemaName=SCOTT"
                + "&resURLName=" + enc("http://www.example.com/memo.xsd") + "&resScope=GLOBAL&resSource=FILESOURCE"
                + "&genObjTypes=on&resFilePath=" + enc(file.toString()));
    page = b.get("database/xdb/XMLSchemaSearch", "event=search&otype=XMLSCHEMA");
    assertFalse(page, page.contains("memo.xsd"));
  }

  @Test
  public void resourcePickedPostsItsName()
  {
    XDBResourceSelectData row = new XDBResourceSelectData();
    row.setResOwner("SCOTT");
    row.setResName("/home/SCOTT/po.xml");
    Vector rows = new Vector();
    rows.add(row);
    // One row; column 2 of the selection table is the resource name.
    XDBResourceSelectDataSourceUI table = new XDBResourceSelectDataSourceUI(new XDBResourceSelectDataSource(rows, 1));
    assertEquals("/home/SCOTT/po.xml", table.getDataAt(0, 2));
  }

  @Test
  public void contentsOfAFileUploadedOnTheMainHome() throws Exception
  {
    MainHomeConsole.start();
    String row = "insert into resource_view (any_path, res) values ";
    // The upload below goes into /home/MARY; the seeded rows give it a folder and an ACL file.
    MainHomeConsole.rows(row + "('/home/MARY', '<Resource Container=\"true\"><Owner>MARY</Owner></Resource>')",
                         row + "('/sys/acls/bootstrap_acl.xml', '<Resource><XMLRef>B1</XMLRef></Resource>')");
    MainHomeConsole b = MainHomeConsole.login();
    String[][] fields = { { "event", "apply" }, { "otype", "XDBRESOURCE" }, { "pageName", "/database/xdb/res/createGeneral" },
                          { "resName", "notes.xml" }, { "resLocation", "/home/MARY" }, { "schemaName", "SYSTEM" },
                          { "resType", "RESFILE" }, { "resSource", "FILESOURCE" } };
    b.get(RES, "event=create&otype=XDBRESOURCE&" + CANCEL);
    b.postMultipart(RES, fields, "resFilePath", "notes.xml", "<notes><note>hi</note></notes>");
    b.follow();

    b = MainHomeConsole.login();
    String file = "otype=XDBRESOURCE&oname=/home/MARY/notes.xml&sname=SYSTEM&" + CANCEL;
    b.get(RES, "event=view&" + file);
    // The file's contents come back on one line, exactly as uploaded.
    assertContains(b.get(RES, "event=xdbResDisplayContents&" + file), "\n  dispXMLContent = <notes><note>hi</note></notes>\n");
  }

  @Test
  public void schemaTextOnTheMainHome() throws Exception
  {
    MainHomeConsole.start();
    MainHomeConsole.rows("insert into dba_xml_schemas (owner, schema_url, local, schema)"
                         + " values ('MARY', 'http://www.example.com/notes.xsd', 'NO', '<schema id=\"notes\"/>')");
    String sch = "otype=XMLSCHEMA&oname=" + enc("http://www.example.com/notes.xsd") + "&sname=MARY&cancelURL=%2Fem";
    String page = MainHomeConsole.login().get("database/xdb/XMLSchema", "event=view&" + sch);
    assertContains(page, "\n  resContents = <schema id=\"notes\"/>\n");
    // A schema with local 'NO' shows its scope as PUBLIC.
    assertContains(page, "\n  resScope = PUBLIC\n");
    // a schema of several lines keeps them
    MainHomeConsole.rows("insert into dba_xml_schemas (owner, schema_url, local, schema)"
                         + " values ('MARY', 'http://www.example.com/memo.xsd', 'NO', '<schema>\n<element name=\"memo\"/>\n</schema>')");
    page = MainHomeConsole.login().get("database/xdb/XMLSchema", "event=view&" + sch.replace("notes", "memo"));
    assertContains(page, "\n  resContents = <schema>\n<element name=\"memo\"/>\n</schema>\n");
  }

  @Test
  public void aclCreatedFromItsEntriesAfterItsNameWasMissingThenOneDeleted() throws Exception
  {
    XdbConsole b = XdbConsole.login();
    String page = b.get("database/xdb/XDBACLSearch", "event=search");
    assertContains(page, "page: /database/xdb/acls/searchPage");
    assertContains(page, "- SYS | /sys/acls/bootstrap_acl.xml | 2024-01-01 10:00:00.0 | 2024-01-01 10:00:00.0\n"
                         + "  - SCOTT | /sys/acls/scott_acl.xml |");

    assertNull(b.get("database/xdb/XDBACLSearch", "event=create"));
    page = b.follow();
    assertContains(page, "page: /database/xdb/acls/createPage");
    assertContains(page, "header = Create ACL");
    // The ACE table posts 5 rows, only row 0 filled.
    String form = "event=apply&otype=XDBACL&pageName=/database/xdb/acls/createPage&ACLFileLocation=/sys/acls"
                  + "&aceDetailsTable:length=5&aceDetailsTable:principal:0=SCOTT"
                  + "&aceDetailsTable:privilege:0=XDBRES_ACL_ALL&aceDetailsTable:granted:0=true";
    page = b.post("database/xdb/XDBACL", form + "&ACLFileName=");
    assertContains(page, "ACL File Name = Enter the name of the ACL file.");
    page = b.post("database/xdb/XDBACL", form + "&ACLFileName=po_acl.xml");
    // The generated ACL document is shown with tab indentation, which this text must match
    // exactly.
    assertContains(page, "<principal>SCOTT</principal>\n\t\t<grant>true</grant>\n\t\t<privilege>\n\t\t\t<all/>");

    b = XdbConsole.login();
    String acl = "otype=XDBACL&oname=" + enc("/sys/acls/scott_acl.xml") + "&sname=SCOTT";
    // The request carries its own deleteURL, so the confirmation page offers the doDelete event on
    // the target.
    page = b.get("database/xdb/XDBACL", "event=delete&" + acl + "&deleteURL="
                 + enc("/em/console/database/xdb/XDBACLSearch?event=doDelete&" + XdbConsole.TARGET + "&" + acl));
    assertContains(page, "page: /database/xdb/res/deletePage");
    assertContains(page, "msgText = Are you sure you want to delete the ACL file /sys/acls/scott_acl.xml?");
    page = b.open(value(page, "deleteURL"));
    assertContains(page, "mainText = The ACL /sys/acls/scott_acl.xml has been deleted.");
    page = b.get("database/xdb/XDBACLSearch", "event=search");
    assertContains(page, "- SYS | /sys/acls/bootstrap_acl.xml |");
    assertContains(page, "- SYSTEM | /sys/acls/po_acl.xml |");
    assertFalse(page, page.contains("scott_acl.xml |"));
  }

  @Test
  public void aclWithADescriptionCreated() throws Exception
  {
    XdbConsole b = XdbConsole.login();
    b.get("database/xdb/XDBACLSearch", "event=create");
    b.follow();
    b.post("database/xdb/XDBACL", "event=apply&otype=XDBACL&pageName=/database/xdb/acls/createPage&ACLFileLocation=/sys/acls"
                                  + "&ACLFileName=team_acl.xml&ACLDescription=" + enc("Sales & support") + "&aceDetailsTable:length=5"
                                  + "&aceDetailsTable:principal:0=SCOTT&aceDetailsTable:privilege:0=XDBRES_ACL_ALL");
    assertContains(b.get("database/xdb/XDBACLSearch", "event=search"), "- SYSTEM | /sys/acls/team_acl.xml |");
  }

  @Test
  public void configurationPortCheckedThenWrittenAndAWelcomeFileTakenOut() throws Exception
  {
    XdbConsole b = XdbConsole.login();
    String cfg = "database/xdb/XDBConfig";
    String page = b.get(cfg, "x=1");
    assertContains(page, "page: /database/xdb/config/mainPage");
    // the document's hundredths of a second and bytes, in seconds, KB and MB
    assertContains(page, "  commonCallTimeout = 300\n");
    assertContains(page, "  httpMaxHdrSize = 16\n  httpMaxReqBody = 2\n  httpPort = 8080\n");
    assertContains(page, "  updateAllowed = true\n");

    String main = "event=apply&pageName=/database/xdb/config/mainPage&httpPort=";
    // 80x is not a whole number, so the port is refused.
    page = b.post(cfg, main + "80x");
    assertContains(page, "HTTP Port = Enter a whole number of zero or more.");
    b.post(cfg, main + "8081");
    // A new login reads the saved configuration: port 8081, the other values unchanged.
    assertContains(XdbConsole.login().get(cfg, "x=1"), "  httpMaxHdrSize = 16\n  httpMaxReqBody = 2\n  httpPort = 8081\n");

    page = b.get(cfg, "event=xdbCfgSelMimeMapping");
    assertContains(page, "    columns = Extension | MIME Type | Delete\n    - au | audio/basic | \n");
    assertContains(page, "\n    - xml | text/xml | \n");

    page = b.get(cfg, "event=xdbCfgWelcomeFile");
    assertContains(page, "    - index.html | \n");
    assertContains(page, "    - index.htm | \n");
    // delIndx=1 removes the second welcome file, index.htm; only apply writes the change, checked
    // through a new login.
    b.post(cfg, "event=delRow&pageName=/database/xdb/config/welcomeFileList&source=welcomeFileUI&delIndx=1");
    b.post(cfg, "event=apply&pageName=/database/xdb/config/welcomeFileList");
    page = XdbConsole.login().get(cfg, "event=xdbCfgWelcomeFile");
    assertContains(page, "    - index.html | \n");
    assertFalse(page, page.contains("- index.htm | "));
  }

  @Test
  public void xmlSchemaRegisteredFromARepositoryFileAfterItsURLWasMissingThenOneViewedAndItsDeletionConfirmed() throws Exception
  {
    XdbConsole b = XdbConsole.login();
    String sch = "database/xdb/XMLSchema";
    // with no event the page opens to register one
    assertContains(XdbConsole.login().get(sch, "otype=XMLSCHEMA"), "page: /database/xdb/schema/createGeneralPage");
    String page = b.get(sch, "event=create&otype=XMLSCHEMA");
    assertContains(page, "page: /database/xdb/schema/createGeneralPage");
    assertContains(page, "header = Register XML Schema");

    String form = "event=apply&otype=XMLSCHEMA&pageName=/database/xdb/schema/createGeneralPage&schemaName=SCOTT"
                  + "&resURLName=" + enc("http://www.example.com/inv.xsd") + "&resScope=GLOBAL&resSource=URLSOURCE"
                  + "&genObjTypes=on&resURL=";
    // An empty resURL with URLSOURCE stops registration with a message.
    page = b.post(sch, form);
    assertContains(page, "URL = Enter the URL to read the XML schema from.");
    // registered from a file of the repository: the schema's document is the file's contents
    Connection db = XdbConsole.h2("xdbdb;NON_KEYWORDS=VALUE", "system", "manager");
    XdbConsole.update(db, "insert into resource_view (any_path, res)"
                          + " values ('/public/inv.xsd', '<Resource><Contents><schema id=\"inv\"/></Contents></Resource>')");
    db.close();
    // Switching the source to XMLDBSOURCE registers the schema from the repository file inserted
    // above.
    b.post(sch, form.replace("URLSOURCE", "XMLDBSOURCE") + "&xmlDBResName=/public/inv.xsd");
    page = b.get("database/xdb/XMLSchemaSearch", "event=search&otype=XMLSCHEMA");
    assertContains(page, "- SCOTT | http://www.example.com/inv.xsd | YES");

    String po = "otype=XMLSCHEMA&oname=" + enc("http://www.example.com/po.xsd") + "&sname=SCOTT&cancelURL=%2Fem";
    b = XdbConsole.login();
    page = b.get(sch, "event=view&" + po);
    assertContains(page, "page: /database/xdb/schema/viewPage");
    assertContains(page, "header = View XML Schema: http://www.example.com/po.xsd");
    assertContains(page, "showSchemaLink = /em/console/database/xdb/XMLSchema?");

    b = XdbConsole.login();
    // Only the confirmation page is checked; deleteURL and backURL are placeholders that are never
    // followed.
    page = b.get(sch, "event=delete&" + po + "&deleteURL=%2Fem%2Fx&backURL=%2Fem%2Fy");
    assertContains(page, "page: /database/xdb/schema/deletePage");
    assertContains(page, "header = Delete XML Schema: http://www.example.com/po.xsd");
    assertContains(page, "msgText = Are you sure you want to delete the XML schema http://www.example.com/po.xsd?");
  }
}
