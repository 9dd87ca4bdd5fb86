/*
 * Drives the schema object search, OLAP and invalid-object pages of the console that
 * MainHomeConsole starts. Each test logs in as a browser session and matches the page text against
 * rows written straight into the dictionary tables. Setup seeds the objects once, and one test
 * adds its own. All tests read and change the same database, so a recompiled view or a disabled
 * trigger stays that way for later tests. Searches are GETs with otype naming the object kind,
 * event=search and an optional schema in sname; changes are POSTs that pick rows by index.
 */
package oracle.sysman.db.adm.schm;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertFalse;

import oracle.sysman.db.adm.MainHomeConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The schema object search and the invalid objects page of the program's own home on rows of
 * the test's: views, Java sources and classes (their long names), redo logs, cubes and measure
 * folders (on their own pages) are listed; sequences, synonyms, triggers, dimensions and collection
 * types are listed, a trigger disabled, the others dropped; an invalid view recompiled (ALTER VIEW
 * ... COMPILE) leaves the list; an invalid Java source opened for edit (with its resolver) and
 * compiled.
 */
public class SchemaObjectsStandInTest
{
  /**
   * The search page that most object types go through here; cubes, measure folders and dimensions,
   * and the drop pages, use their own paths.
   */
  private static final String SEARCH = "database/schema/view";

  @BeforeClass
  public static void start() throws Exception
  {
    MainHomeConsole.start();
    // Common prefix for dba_objects rows; each row below appends only its values list, so the
    // values must follow owner, name, type, status, created and last DDL time in that order.
    String object = "insert into dba_objects (owner, object_name, object_type, status, created, last_ddl_time) values ";
    // EMP_V is both a real view and an INVALID dba_objects row, so the recompile test can turn it
    // Valid; the /1a2b3c_Hello class gets its long name from the javasnm row, and Greeter's
    // dba_errors and resolver rows feed the edit page.
    MainHomeConsole.rows(
      "create schema if not exists scott",
      "create view scott.emp_v as select * from dual",
      object + "('SCOTT', 'EMP_V', 'VIEW', 'INVALID', date '2024-01-01', date '2024-01-01')",
      object + "('SCOTT', 'Hello', 'JAVA SOURCE', 'VALID', date '2024-01-01', date '2024-01-02')",
      object + "('SCOTT', '/1a2b3c_Hello', 'JAVA CLASS', 'VALID', date '2024-01-01', date '2024-01-02')",
      object + "('SCOTT', 'Greeter', 'JAVA SOURCE', 'INVALID', date '2024-01-01', date '2024-01-02')",
      "insert into dba_errors (owner, name, type, sequence, line, position, text) "
      + "values ('SCOTT', 'Greeter', 'JAVA SOURCE', 1, 3, 5, 'ORA-29535: source requires recompilation')",
      "insert into dba_java_resolvers (owner, name, term_index, pattern, schema) values ('SCOTT', 'Greeter', 0, '*', 'PUBLIC')",
      "insert into javasnm (short, longname) values ('/1a2b3c_Hello', 'com/example/Hello')",
      "insert into v$log (group#, thread#, sequence#, bytes, members, archived, status, first_change#) values (1, 1, 41, 52428800, 2, 'NO', 'CURRENT', 100)",
      "insert into olapsys.all$olap_cubes (owner, cube_name, invalid) values ('SCOTT', 'SALES_CUBE', 'N')",
      "insert into olapsys.all$olap_cube_dim_uses (owner, cube_name, dimension_owner, dimension_name) values ('SCOTT', 'SALES_CUBE', 'SCOTT', 'TIME_DIM')",
      "insert into olapsys.all$olap_cube_measures (owner, cube_name, measure_name) values ('SCOTT', 'SALES_CUBE', 'AMOUNT')",
      "insert into olapsys.all$olap_catalogs (catalog_id, catalog_name) values (1, 'SALES_FOLDER')");
  }

  @Test
  public void searchViewsJavaRedoLogsCubesAndMeasureFolders() throws Exception
  {
    MainHomeConsole browser = MainHomeConsole.login();
    // The status column shows the dictionary's INVALID as Invalid.
    assertContains(browser.get(SEARCH, "otype=VIEW&event=search&sname=scott"), "- SCOTT | EMP_V | Invalid");
    // Created and last DDL dates come back with a midnight time, so this text only matches while
    // the seeded date literals stay as they are.
    assertContains(browser.get(SEARCH, "otype=JAVASOURCE&event=search&sname=scott"), "- SCOTT | Hello | 2024-01-01 00:00:00 | 2024-01-02 00:00:00 | Valid");
    // The class is listed under com/example/Hello, the long name from javasnm, not under its short
    // dictionary name.
    assertContains(browser.get(SEARCH, "otype=JAVACLASS&event=search&sname=scott"), "- SCOTT | com/example/Hello |");
    // No sname, since redo logs are not listed per schema; the size column reads 51200 because
    // 52428800 bytes / 1024 = 51200, and CURRENT and NO come back as Current and No.
    assertContains(browser.get(SEARCH, "otype=REDOLOG&event=search"), "- 1 | Current | 2 | No |     51200 | 41 | 100");
    // The two 1 columns match the single dimension-use row and single measure row seeded for
    // SALES_CUBE, and the last column reads Y for the cube's invalid flag N.
    assertContains(browser.get("database/olap/cube", "otype=CUBE&event=search&sname=scott"), "- SCOTT | SALES_CUBE | 1 | 1 | Y");
    assertContains(browser.get("database/olap/measfldr", "otype=MEASFLDR&event=search"), "- SALES_FOLDER | null | 0");
  }

  @Test
  public void sequencesSynonymsTriggersDimensionsAndCollectionTypesListedThenDroppedOrDisabled() throws Exception
  {
    // Rows for this test only; BONUS_T is created first because the synonym and the trigger both
    // refer to it.
    MainHomeConsole.rows(
      "create table scott.bonus_t (id number(4))",
      "create sequence scott.bonus_seq start with 10 increment by 5 maxvalue 1000",
      "create synonym scott.bonus_syn for scott.bonus_t",
      "insert into dba_triggers (owner, trigger_name, trigger_type, triggering_event, base_object_type, table_owner, table_name, status)"
      + " values ('SCOTT', 'BONUS_TRG', 'BEFORE EACH ROW', 'INSERT', 'TABLE', 'SCOTT', 'BONUS_T', 'ENABLED')",
      "insert into dba_objects (owner, object_name, object_type, status) values ('SCOTT', 'BONUS_TRG', 'TRIGGER', 'VALID')",
      "insert into dba_dimensions (owner, dimension_name, invalid) values ('SCOTT', 'TIME_DIM', 'N')",
      "insert into dba_coll_types (owner, type_name, coll_type, upper_bound, elem_type_name) values ('SCOTT', 'PHONES_T', 'VARYING ARRAY', 5, 'VARCHAR2')",
      "insert into dba_coll_types (owner, type_name, coll_type, elem_type_name, character_set_name) values ('SCOTT', 'NOTES_T', 'TABLE', 'CLOB', 'NCHAR_CS')");
    MainHomeConsole browser = MainHomeConsole.login();
    // Only maxvalue 1000 and increment 5 are set, so the other columns carry the values the
    // database gives by default.
    assertContains(browser.get(SEARCH, "otype=SEQUENCE&event=search&sname=scott"), "- SCOTT | BONUS_SEQ | 1 | 1000 | 5 | N | N | 32");
    assertContains(browser.get(SEARCH, "otype=SYNONYM&event=search&sname=scott"), "- SCOTT | BONUS_SYN | SCOTT | BONUS_T | null");
    // The VARYING ARRAY type is listed under ARRAYTYPE with its upper bound 5; TABLE collection
    // types go under TABLETYPE instead.
    assertContains(browser.get(SEARCH, "otype=ARRAYTYPE&event=search&sname=scott"), "- SCOTT | PHONES_T | 5 | null | VARCHAR2");
    // The CLOB element with the NCHAR_CS character set is reported as NCLOB.
    assertContains(browser.get(SEARCH, "otype=TABLETYPE&event=search&sname=scott"), "- SCOTT | NOTES_T | null | NCLOB");
    // Shared prefix of the trigger row; only the trailing flag changes, from YES to NO, after the
    // disable.
    String trigger = "- SCOTT | BONUS_TRG | BEFORE EACH ROW | INSERT | TABLE | SCOTT | BONUS_T | VALID | ";
    assertContains(browser.get(SEARCH, "otype=TRIGGER&event=search&sname=scott"), trigger + "YES");
    // The post names no trigger, only row 0 of DBObjectsList, which is BONUS_TRG as the only
    // trigger the search just listed.
    browser.post(SEARCH, "otype=TRIGGER&event=disable&DBObjectsList:selected:0=0");
    assertContains(browser.get(SEARCH, "otype=TRIGGER&event=search&sname=scott"), trigger + "NO");

    assertContains(browser.get("database/olap/dimension", "otype=DIMENSION&event=search&sname=scott"), "- SCOTT | TIME_DIM | Y");
    // Each entry is object type, object name and the page that drops it.
    String[][] drops = { { "DIMENSION", "TIME_DIM", "database/olap/dimension" }, { "SEQUENCE", "BONUS_SEQ", "database/schema/sequence" },
                         { "SYNONYM", "BONUS_SYN", "database/schema/synonym" } };
    for (String[] drop : drops)
    {
      // Drops row 0, then a search on the same page must no longer contain the name; the name
      // doubles as the assertion's message on failure.
      browser.post(drop[2], "otype=" + drop[0] + "&event=delete&DBObjectsList:selected:0=0");
      assertFalse(drop[1], browser.get(drop[2], "otype=" + drop[0] + "&event=search&sname=scott").contains(drop[1]));
    }
  }

  @Test
  public void recompileAnInvalidView() throws Exception
  {
    MainHomeConsole browser = MainHomeConsole.login();
    // The invalid objects page for SCOTT lists EMP_V from its seeded INVALID row.
    String page = browser.get("database/invalidObj/invalidObj", "event=launch&sname=SCOTT");
    assertContains(page, "- EMP_V | VIEW | INVALID |");
    // The recompile post selects row 0 of a one-row table, which is EMP_V, and answers with the
    // refreshed list.
    page = browser.post("database/invalidObj/invalidObj", "event=recompile&pageName=/database/invalidObj/invalidObjectsPage"
                                                          + "&invalidObjTable:length=1&invalidObjTable:selected:0=on");
    assertFalse(page, page.contains("- EMP_V"));
    // The search page reads the same status, so the recompile must have turned it to Valid there
    // too.
    assertContains(browser.get(SEARCH, "otype=VIEW&event=search&sname=scott"), "- SCOTT | EMP_V | Valid");
  }

  @Test
  public void editAnInvalidJavaSourceThenCompileIt() throws Exception
  {
    MainHomeConsole browser = MainHomeConsole.login();
    // Parameters naming Greeter, sent by both the edit and the compile request.
    String java = "otype=JAVASOURCE&sname=SCOTT&oname=Greeter";
    // The edit event opens the shared editObject page, showing the status and the seeded
    // dba_errors text.
    String page = browser.get("database/schema/javaSource", java + "&event=edit");
    assertContains(page, "page: /database/schema/editObject");
    assertContains(page, "status = Invalid");
    assertContains(page, "- ORA-29535: source requires recompilation");

    // Compiling from the edit page sets the status to Valid and removes the error lines.
    page = browser.post("database/schema/javaSource", java + "&event=compile&pageName=/database/schema/editObject");
    assertContains(page, "status = Valid");
    assertFalse(page, page.contains("ORA-29535"));
  }
}
