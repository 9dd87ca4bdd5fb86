/*
 * Walks the rule-set pages of the capture process CAPTURE_STRM within one session. The positive
 * rule set is opened, then a table rule is created through the createRule and tableRule pages and
 * removed again. A subset rule is then made for a table on the second block of a search. Each page
 * works on what the session chose before: the rule set that was opened, the tables that were
 * found, and the selected rows. The final check reads dba_rules directly from the database.
 */
package oracle.sysman.db.adm.dist.streams;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rule set pages of a capture process through the console start: the rules of its positive
 * rule set, and a table rule added for a table found by a search, then removed, each read back in
 * the rule set's list.
 */
public class RulesConsoleTest
{
  private static final String R = "database/dist/streams/rules";

  @BeforeClass
  public static void start() throws Exception
  {
    StreamsConsole.start();
  }

  @Test
  public void rulesOfTheCaptureRuleSetThenATableRuleAddedAndRemoved() throws Exception
  {
    StreamsConsole b = StreamsConsole.login();
    // Opens the positive rule set of the capture process. Every later rule request in this session
    // acts on this set, RULESET$_1.
    String page = b.get(R, "event=viewRuleSet&stream_type=capture&stream_name=CAPTURE_STRM&rule_type=positive");
    assertContains(page, "TITLE = Edit Positive Rule Set: RULESET$_1");
    // "Show All" lists both table and schema rules, with name, object, level, kind, owner and
    // evaluation context.
    page = b.post(R, "event=searchViewRules&pageName=/database/dist/streams/rules/viewRuleSet&ruleType=Show+All");
    assertContains(page, "- EMP1 | EMP | TABLE | DML | STRMADMIN | STREAMS$_EVALUATION_CONTEXT");
    assertContains(page, "- SCOTT2 | SCOTT | SCHEMA | DML | STRMADMIN | STREAMS$_EVALUATION_CONTEXT");

    b.get(R, "event=createRule&pageName=/database/dist/streams/rules/viewRuleSet");
    // Picks a table rule for DML changes with no user-defined condition. The next page is the
    // table search.
    page = b.post(R, "event=okCreateRule&pageName=/database/dist/streams/rules/createRule&rule_type=Table+Rule&dml_changes=on&udc=");
    assertContains(page, "page: /database/dist/streams/rules/tableRule");
    // %25 is "%", so "E%" is a LIKE pattern that finds SCOTT.EMP.
    page = b.post(R, "event=searchTable&pageName=/database/dist/streams/rules/tableRule&schemaName=SCOTT&tableName=E%25");
    assertContains(page, "- SCOTT | EMP");
    // Selects the first table found. The new rule EMP3 must appear right after EMP1 in the rule
    // set's list.
    page = b.post(R, "event=okTableRule&pageName=/database/dist/streams/rules/tableRule&tablesList:selected:0=on");
    assertContains(page, "page: /database/dist/streams/rules/viewRuleSet");
    assertContains(page, "- EMP1 | EMP | TABLE | DML | STRMADMIN | STREAMS$_EVALUATION_CONTEXT | EMP1\n"
                         + "    - EMP3 | EMP | TABLE | DML | STRMADMIN |");

    // Row index 1 is the new EMP3, the second row after the addition. The remove event only asks
    // for confirmation, which okRemoveRule then gives.
    page = b.post(R, "event=removeRule&pageName=/database/dist/streams/rules/viewRuleSet&ruleSetDataSource:selected=1");
    assertContains(page, "mainText = Are you sure you want to remove the rule \"STRMADMIN\".\"EMP3\" from the rule set RULESET$_1?");
    page = b.get(R, "event=okRemoveRule");
    assertContains(page, "- EMP1 | EMP | TABLE | DML | STRMADMIN | STREAMS$_EVALUATION_CONTEXT | EMP1\n"
                         + "    - SCOTT2 |");
    assertFalse(page, page.contains("EMP3 |"));

    // a subset rule for a table shown on the second block gets the condition typed in its row
    String subset = "pageName=/database/dist/streams/rules/subsetRule";
    b.get(R, "event=createRule&pageName=/database/dist/streams/rules/viewRuleSet");
    b.post(R, "event=okCreateRule&pageName=/database/dist/streams/rules/createRule&rule_type=Subset+Rule&dml_changes=on&udc=");
    // A bare "%" finds all of SCOTT's tables, so the list spans more than one block.
    b.post(R, "event=searchTable&" + subset + "&schemaName=SCOTT&tableName=%25");
    // value=2 moves the subset list to its second block, so the selection and the condition in the
    // next post refer to the rows shown there.
    b.post(R, "event=goto&source=subsetList&value=2&" + subset);
    b.post(R, "event=okSubsetRule&" + subset + "&subsetList:selected:1=on&subsetList:subsetCond:0=SAL+%3E+100");
    // The doubled quote is an escaped quote in the SQL literal. Exactly three rules must name
    // 'EMP' and end with the condition (SAL > 100).
    assertEquals("3", StreamsConsole.query(StreamsConsole.database(),
                                           "select count(*) from dba_rules where rule_condition like '%''EMP''%(SAL > 100)'"));
  }
}
