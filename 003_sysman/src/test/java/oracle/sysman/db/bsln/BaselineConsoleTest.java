/*
 * Exercises the metric baseline pages by sending forms through a ConsoleBrowser and checking the
 * plain-text page dumps it returns. Each dump starts with a "page:" line that names the rendered
 * view. Each test gets a fresh browser and so its own session. The console and its repository data
 * are started once per class and shared, so a deactivation or a dropped baseline made in one test
 * stays in place for the others. request records the redirect location after every call, so a test
 * can check where a null page was sent.
 */
package oracle.sysman.db.bsln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static oracle.sysman.db.adm.ConsoleBrowser.enc;

import oracle.sysman.db.adm.ConsoleBrowser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The metric baseline pages through the console start, on the baselines, statistics and
 * observations that src/test/resources/bsln puts in the repository database (H2); the baseline
 * package's blocks run on the database stand-in's mgmt_bsln.
 */
public class BaselineConsoleTest
{
  /**
   * The session of the current test; newBrowser replaces it before every test.
   */
  private ConsoleBrowser m_browser;
  /**
   * Redirect target of the last request, copied from the browser; it only means something when
   * request returned null.
   */
  private String m_location;

  @BeforeClass
  public static void startConsole() throws Exception
  {
    // Starts the console on the bsln test resources once for the whole class, and every test talks
    // to that one instance.
    ConsoleBrowser.start("bsln");
  }

  @Before
  public void newBrowser()
  {
    // A new browser per test, so no form or session state from an earlier test reaches this one.
    m_browser = new ConsoleBrowser("bsln", null);
  }

  /**
   * Target name and type under the form names the baseline forms read (tgnm, tgtp); the status
   * page takes target and type instead.
   */
  private static final String TARGET = "tgnm=orcl&tgtp=oracle_database";

  /** Sends the request in the browser's session; returns the page text, or null on a redirect. */
  private String request(String path, String form) throws Exception
  {
    String page = m_browser.request(path, form);
    // Copied at once, because the next request through the same browser would replace it.
    m_location = m_browser.location;
    return page;
  }

  @Test
  public void statusAndListOfBaselines() throws Exception
  {
    String page = request("baselines/systemStatus?target=orcl&type=oracle_database", null);
    assertTrue(page, page.startsWith("page: baselines/systemStatus"));
    assertTrue(page, page.contains("type = Static"));
    assertTrue(page, page.contains("name = Peak Week"));
    assertTrue(page, page.contains("name = Quiet Week"));
    // The action label names the opposite of the current state, so Disable here means baselining
    // starts out enabled.
    assertTrue(page, page.contains("enableBaseliningAction = Disable Metric Baselines"));
    // the retention of the workload repository (none kept) is read by a PL/SQL block
    assertTrue(page, page.contains("accumulation = 0 days of data collected"));

    page = request("baselines/allBaselines?" + TARGET, null);
    assertTrue(page, page.startsWith("page: baselines/allBaselines"));
    assertTrue(page, page.contains("activeStatus = Active"));
    assertTrue(page, page.contains("activeStatus = Inactive"));
    assertTrue(page, page.contains("dropURI = /em/console/baseline?"));
    assertFalse(page, page.contains("Trailing N Days"));
  }

  @Test
  public void defineAStaticBaselineWithStatisticsComputedInTheBackground() throws Exception
  {
    // bltp=S selects a static baseline; the interval dates are URL-encoded because they contain
    // spaces and commas.
    String form = TARGET + "&bltp=S&bsln=" + enc("Test Week") + "&sivk=XX&ivdb=" + enc("Jan 1, 2024")
                  + "&ivde=" + enc("Jan 8, 2024");
    // event=compute starts the statistics in the background and returns to the define page at
    // once.
    String page = request("baselines/defineBaseline", form + "&event=compute");
    assertTrue(page, page.startsWith("page: baselines/defineBaseline"));
    // Polls without an event up to 100 times, 100 ms apart (about ten seconds), until the page
    // reports the computation finished; the assertion after the loop fails if it never did.
    for (int i = 0; i < 100 && !page.contains("preCreateComputed = true"); i++)
    {
      Thread.sleep(100);
      page = request("baselines/defineBaseline", form);
    }
    // 250 samples of the response time and 1200 of the database time in the interval
    assertTrue(page, page.contains("preCreateComputed = true"));
    // The data sufficiency is shown with the warning image rather than the ok one, and the create
    // below is still accepted.
    assertTrue(page, page.contains("dataSufficiencyImage = /em/images/warningind_status.gif"));

    // The same form with event=create saves the baseline and lands on the list, where the new name
    // must appear.
    page = request("baselines/defineBaseline", form + "&event=create");
    assertTrue(page, page.startsWith("page: baselines/allBaselines"));
    assertTrue(page, page.contains("name = Test Week"));
  }

  @Test
  public void operationsAreConfirmedFirstAndShowTheirEffect() throws Exception
  {
    // With confirm=yes the confirm page carries out the operation instead of asking. No bsln is
    // given, and the message shows that the active baseline, Peak Week, was the one deactivated.
    String page = request("baselines/baselineConfirm", TARGET + "&event=deactivate&confirm=yes");
    assertTrue(page, page.contains("message = Baseline Peak Week has been deactivated."));
    // activeBaseline prints null when none is active; after the activation below it prints the
    // view object's class name instead.
    assertTrue(page, page.contains("activeBaseline = null"));
    page = request("baselines/allBaselines?" + TARGET, null);
    assertFalse(page, page.contains("activeStatus = Active"));

    page = request("baselines/baselineConfirm", TARGET + "&bsln=" + enc("Peak Week") + "&event=activate&confirm=yes");
    assertTrue(page, page.contains("activeBaseline = (oracle.sysman.db.bsln.BaselineView)"));
    page = request("baselines/allBaselines?" + TARGET, null);
    assertTrue(page, page.contains("activeStatus = Active"));

    // Disabling the collection flips the action label to Enable, the inverse of the new state.
    page = request("baselines/baselineConfirm", TARGET + "&event=disableCollection&confirm=yes");
    assertTrue(page, page.contains("message = Metric baselines have been disabled."));
    assertTrue(page, page.contains("enableBaseliningAction = Enable Metric Baselines"));

    // A drop through the baseline path without confirm=yes only asks the question on the confirm
    // page.
    page = request("baseline?" + TARGET + "&bsln=" + enc("Quiet Week") + "&event=drop", null);
    assertTrue(page, page.startsWith("page: baselines/baselineConfirm"));
    assertTrue(page, page.contains("confirmQuestion = Are you sure you want to delete this baseline?"));

    // Only the drop with confirm=yes deletes, returning to the list where Quiet Week is gone.
    page = request("baselines/baselineConfirm", TARGET + "&bsln=" + enc("Quiet Week") + "&event=drop&confirm=yes");
    assertTrue(page, page.startsWith("page: baselines/allBaselines"));
    assertFalse(page, page.contains("name = Quiet Week"));

    // Re-enabling puts the collection back as it was at the start, which matters because later
    // tests share this console.
    page = request("baselines/baselineConfirm", TARGET + "&event=enableCollection&confirm=yes");
    assertTrue(page, page.startsWith("page: baselines/systemStatus"));
    assertTrue(page, page.contains("message = Metric baselines have been enabled."));
    assertTrue(page, page.contains("enableBaseliningAction = Disable Metric Baselines"));
  }

  @Test
  public void setAdaptiveThresholds() throws Exception
  {
    // mtrx takes comma-separated metric ids; the page echoes them as dataSourceGuids and
    // preselects the significance-level method.
    String page = request("baselines/supplyBaselineParameters?" + TARGET + "&mtrx=D1,D2", null);
    assertTrue(page, page.startsWith("page: baselines/supplyBaselineParameters"));
    assertTrue(page, page.contains("siglvlChosen = true"));
    assertTrue(page, page.contains("dataSourceGuids = D1,D2"));

    // mthd=SIGLVL saves significance-level thresholds for D1 (warning 0.99, critical 0.999) on the
    // active baseline, Peak Week, as the message confirms.
    page = request("baselines/supplyBaselineParameters", TARGET + "&mtrx=D1&event=setThresholds&mthd=SIGLVL"
                   + "&wlvl=0.99&clvl=0.999&olvl=2&idta=UNSET");
    assertTrue(page, page.contains("message = The adaptive thresholds of baseline Peak Week have been saved."));

    page = request("baselines/baselineThresholds?" + TARGET, null);
    assertTrue(page, page.contains("baselineName = Peak Week"));
    assertTrue(page, page.contains("thresholdType = Significance Level"));
    // Levels are shown as a label followed by the value without its leading zero: 0.99 becomes
    // Very High (.99).
    assertTrue(page, page.contains("warningLevel = Very High (.99)"));
    assertTrue(page, page.contains("criticalLevel = Severe (.999)"));

    // mthd=NULL clears D1's thresholds; only the thresholds page read afterwards is checked, not
    // this response.
    request("baselines/supplyBaselineParameters", TARGET + "&mtrx=D1&event=setThresholds&mthd=NULL&idta=UNSET");
    page = request("baselines/baselineThresholds?" + TARGET, null);
    assertFalse(page, page.contains("thresholdType = Significance Level"));
    assertFalse(page, page.contains("warningLevel = Very High (.99)"));
  }

  @Test
  public void normalizedMetricsStatisticsAndTheirSettings() throws Exception
  {
    // Registering data sources is an event of the status page, and the count of nine comes from
    // the repository's rows.
    String page = request("baselines/systemStatus?" + TARGET + "&event=registerDataSources", null);
    assertTrue(page, page.contains("message = 9 metrics have been registered."));

    // the last hour's response time (80) is beyond the active baseline's 99.99th percentile (70),
    // the database time (10) below its median: normalized 1 and 0, drawn in bands 3.5 and 2.0
    page = request("baselines/normalizedBaseline?" + TARGET, null);
    assertTrue(page, page.startsWith("page: baselines/normalizedBaseline"));
    assertTrue(page, page.contains("pageTitle = Baseline Normalized Metrics: Peak Week"));
    assertTrue(page, page.contains(", 4.5]"));
    assertTrue(page, page.contains("dbtime_ps ["));
    assertTrue(page, page.contains(", 2.0]"));
    assertFalse(page, page.contains(", 3.0]"));

    // median, then the steps to the 95th, 99th, 99.9th and 99.99th percentiles
    page = request("baselines/metricStatistics?" + TARGET + "&mtrc=D1", null);
    assertTrue(page, page.contains("title = Distribution of response_time_pt"));
    // The median comes first, followed by the increments between consecutive percentiles. The
    // 99.99th percentile is therefore 20+20+10+10+10 = 70, the value the comment above compares
    // with.
    assertTrue(page, page.contains("[20.0, 20.0, 10.0, 10.0, 10.0]"));
    assertTrue(page, page.contains("modelFitQualityImage = /em/images/okind_status.gif"));

    // Configuring normalization answers with a redirect, so the page is null. The target is
    // checked through m_location: back on the normalized page, keeping the chosen metric.
    assertEquals(null, request("baselines/configureNormalization", TARGET + "&event=configure&mtrx=D1&ndmp=high"));
    assertTrue(m_location, m_location.contains("/em/console/baselines/normalizedBaseline?"));
    assertTrue(m_location, m_location.contains("mtrx=D1"));
  }

  @Test
  public void mistakesInTheFormsAreShown() throws Exception
  {
    // No bsln name is given, so compute is refused with a message before any background work
    // starts.
    String page = request("baselines/defineBaseline", TARGET + "&bltp=S&event=compute");
    assertTrue(page, page.contains("message = Enter a name for the baseline."));

    // No mtrx is given, and the missing metric is what gets reported, even though the target and
    // baseline do not exist.
    page = request("baselines/supplyBaselineParameters", "tgnm=nosuch&tgtp=oracle_database&bsln=Nothing&event=setThresholds&mthd=NULL");
    assertTrue(page, page.contains("message = Select at least one metric."));

    // The beginning date lies after the ending date, so the normalized page rejects the interval.
    page = request("baselines/normalizedBaseline?" + TARGET + "&rfrt=-1&ivdb=" + enc("Jan 8, 2024")
                   + "&ivde=" + enc("Jan 1, 2024"), null);
    assertTrue(page, page.contains("message = Enter a valid interval: a beginning date before the ending date."));
  }
}
