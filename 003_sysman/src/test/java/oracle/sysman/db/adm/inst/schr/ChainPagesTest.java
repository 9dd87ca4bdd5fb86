/*
 * Tests the scheduler chain pages: a get opens a chain, and later posts change its form, list its
 * statements or apply it. Form fields of the steps table are named table:column:row, so row 0 of
 * stepsTable is the first step. List sizes are read from the page before each change and compared
 * with it, so the tests do not depend on which of them ran first. The main home test uses its own
 * console and chain row. It reads its change back through a new login, so the result comes from
 * stored data and not from the session that made it.
 */
package oracle.sysman.db.adm.inst.schr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import oracle.sysman.db.adm.MainHomeConsole;
import oracle.sysman.emo.adm.instance.InstConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The scheduler's chain pages through the console start: a new chain with a step and a rule (its
 * create statement shown, then applied: it is in the list and opens), an existing chain opened
 * from the chains list and changed, and a chain dropped from the list; on the main home a chain's
 * comments changed, with the confirmation.
 */
public class ChainPagesTest
{
  private static final String CHAIN = "database/instance/schr/chain";
  private static final String CHAINS = "database/instance/schr/chains";

  @BeforeClass
  public static void startConsole() throws Exception
  {
    // Runs once for the class; every test then logs in for a session of its own.
    InstConsole.start();
  }

  @Test
  public void createAChainWithAStepAndARule() throws Exception
  {
    InstConsole browser = InstConsole.login();
    String page = browser.get(CHAIN, "event=do_create");
    assertTrue(page, page.startsWith("page: database/instance/scheduler/chnGeneral"));
    assertTrue(page, page.contains("header = Create Chain"));

    // The general form goes with each post, so addRule, showSql and apply all see the same name,
    // schema, comments and step row.
    String general = "pageName=chnGeneral&chainName=LOAD_CHAIN&schemaName=HR&comments=Daily+load"
                     + "&stepsTable:stepName:0=EXTRACT&stepsTable:stepType:0=PROGRAM&stepsTable:stepObject:0=HR.EXTRACT_PROG";
    page = browser.post(CHAIN, "event=addRule&" + general);
    assertTrue(page, page.startsWith("page: database/instance/scheduler/chainRuleGen"));

    // a rule without a condition is refused
    page = browser.post(CHAIN, "event=ruleOk&pageName=chainRuleGen&ruleAction=START+EXTRACT");
    assertTrue(page, page.contains("condition = Specify the condition of the rule."));
    // With a condition the rule is accepted, and the post is answered with a redirect, so no page.
    assertEquals(null, browser.post(CHAIN, "event=ruleOk&pageName=chainRuleGen&condition=TRUE&ruleAction=START+EXTRACT"));

    page = browser.post(CHAIN, "event=showSql&" + general);
    assertTrue(page, page.startsWith("page: /database/showSQL"));
    String sql = statements(page);
    assertTrue(sql, sql.contains("sys.dbms_scheduler.create_chain( \n     comments => 'Daily load',\n"
                                 + "     chain_name => '\"HR\".\"LOAD_CHAIN\"');"));
    assertTrue(sql, sql.contains("sys.dbms_scheduler.define_chain_step( \n     chain_name => '\"HR\".\"LOAD_CHAIN\"',\n"
                                 + "     step_name => 'EXTRACT',\n     program_name => 'HR.EXTRACT_PROG');"));
    // the rule's name is left to the database
    assertTrue(sql, sql.contains("sys.dbms_scheduler.define_chain_rule( \n     chain_name => '\"HR\".\"LOAD_CHAIN\"',\n"
                                 + "     condition => 'TRUE',\n     action => 'START EXTRACT');\nEND;"));

    // applied, the chain is one more in the list and opens with its step and rule
    int chains = count(browser.get(CHAINS, "event=redisplay"));
    // Apply also answers with a redirect, so success shows only in the list growing by one and in
    // the chain opening with its step and rule.
    assertEquals(null, browser.post(CHAIN, "event=apply&" + general));
    assertEquals(chains + 1, count(browser.get(CHAINS, "event=redisplay")));
    page = browser.get(CHAIN, "event=edit&sname=HR&oname=LOAD_CHAIN");
    assertTrue(page, page.contains("header = Edit Chain: HR.LOAD_CHAIN"));
    assertTrue(page, page.contains("- EXTRACT | PROGRAM | HR.EXTRACT_PROG |"));
    assertTrue(page, page.contains("| TRUE | START EXTRACT |"));
  }

  @Test
  public void stepsEnteredAgainAfterAllRowsWereDeleted() throws Exception
  {
    InstConsole browser = InstConsole.login();
    browser.get(CHAIN, "event=do_create");
    String general = "pageName=chnGeneral&chainName=ONE_STEP&schemaName=HR";
    // the create page's five empty step rows deleted, then rows added again
    for (int i = 0; i < 5; i++)
      browser.post(CHAIN, "event=deleteStep&stepsTable:selected=0&" + general);
    browser.post(CHAIN, "event=addSteps&" + general);
    String page = browser.post(CHAIN, "event=showSql&" + general
                               + "&stepsTable:stepName:0=LOAD&stepsTable:stepType:0=PROGRAM&stepsTable:stepObject:0=HR.LOAD_PROG");
    assertTrue(page, statements(page).contains("     step_name => 'LOAD',\n     program_name => 'HR.LOAD_PROG');"));
  }

  /** The number of chains the list shows. */
  private static int count(String page)
  {
    // Parses the number after "chainMaxValue = " up to the end of that line; if the line is
    // missing, the assertion fails and shows the whole page.
    int at = page.indexOf("chainMaxValue = ");
    assertTrue(page, at >= 0);
    return Integer.parseInt(page.substring(at + "chainMaxValue = ".length(), page.indexOf('\n', at)));
  }

  @Test
  public void openAChainFromTheListAndChangeIt() throws Exception
  {
    InstConsole browser = InstConsole.login();
    String page = browser.get(CHAINS, "event=redisplay");
    assertTrue(page, page.startsWith("page: database/instance/scheduler/chains"));
    int chains = count(page);

    // no chain chosen
    page = browser.post(CHAINS, "event=edit");
    assertTrue(page, page.contains("mainText = Select at least one row."));

    // SCOTT.CLEANUP dropped: one chain fewer
    page = browser.post(CHAINS, "event=delete&chainList:selected=1");
    // The page that comes back is the list again, one row shorter than before.
    assertEquals(chains - 1, count(page));

    // After the drop, row 0 opens with a redirect to the chain page for NIGHTLY; the get below
    // loads it by owner and name.
    assertEquals(null, browser.post(CHAINS, "event=edit&chainList:selected=0"));
    assertTrue(browser.location, browser.location.contains("/database/instance/schr/chain?"));
    assertTrue(browser.location, browser.location.contains("oname=NIGHTLY"));
    page = browser.get(CHAIN, "event=edit&sname=HR&oname=NIGHTLY");
    assertTrue(page, page.contains("header = Edit Chain: HR.NIGHTLY"));
    assertTrue(page, page.contains("- LOAD | PROGRAM | HR.LOAD_PROG | FALSE | FALSE"));
    assertTrue(page, page.contains("- THEN_REPORT | LOAD COMPLETED | START REPORT |"));

    // Only comments is sent in edit mode, so the only attribute set is comments, between the
    // disable and enable calls.
    page = browser.post(CHAIN, "event=showSql&omode=edit&sname=HR&oname=NIGHTLY&pageName=chnGeneral&comments=Nightly+load+and+report");
    // an enabled chain is disabled while it changes
    assertEquals("BEGIN\n  sys.dbms_scheduler.disable('\"HR\".\"NIGHTLY\"'); \n"
                 + "  sys.dbms_scheduler.set_attribute( name => '\"HR\".\"NIGHTLY\"', attribute => 'comments',"
                 + " value => 'Nightly load and report'); \n"
                 + "  sys.dbms_scheduler.enable('\"HR\".\"NIGHTLY\"'); \nEND;", statements(page));
  }

  @Test
  public void changeAChainsCommentsOnTheMainHome() throws Exception
  {
    MainHomeConsole.start();
    // Writes the chain straight into the main home's all_scheduler_chains, giving the test a chain
    // no other test changes.
    MainHomeConsole.rows("insert into all_scheduler_chains (owner, chain_name, rule_set_owner, rule_set_name, number_of_rules, "
                         + "number_of_steps, enabled, user_rule_set, comments) values "
                         + "('HR', 'MONTH_END', 'HR', 'SCHED_RULESET$9', 0, 0, 'TRUE', 'FALSE', 'Month end')");
    MainHomeConsole browser = MainHomeConsole.login();
    // The chain is opened first so the apply below has it in the session to change.
    browser.get(CHAIN, "event=edit&sname=HR&oname=MONTH_END");
    String page = browser.post(CHAIN, "event=apply&omode=edit&sname=HR&oname=MONTH_END&pageName=chnGeneral&comments=Month+end+close");
    assertTrue(page, page.contains("mainText = The Chain HR.MONTH_END has been modified."));
    page = MainHomeConsole.login().get(CHAIN, "event=edit&sname=HR&oname=MONTH_END");
    assertTrue(page, page.contains("comments = Month end close"));
  }

  /** The statements the show-SQL page lists. */
  private static String statements(String page)
  {
    // Takes the text after the first item marker of sqlList up to the first blank line, so all the
    // listed statements come back as one string; a page without the list fails the assertion.
    int from = page.indexOf("\nsqlList = \n  - ");
    assertTrue(page, from >= 0);
    from += "\nsqlList = \n  - ".length();
    return page.substring(from, page.indexOf("\n\n", from));
  }
}
