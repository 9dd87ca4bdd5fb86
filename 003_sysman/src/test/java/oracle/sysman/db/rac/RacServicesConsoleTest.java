/*
 * Drives the services pages of racdb through a RacConsole session that starts without a login, so
 * the first page asks for credentials. Each action that reaches the host answers with the
 * processing page, and RacConsole.finish polls it to the page that follows. The test creates a
 * service and checks the agent's script through lastScript. It then stops, restarts and relocates
 * oltp, checking the services file the agent keeps on the copied host after each step. The steps
 * build on one another, so their order must be kept.
 */
package oracle.sysman.db.rac;

import static oracle.sysman.db.adm.ConsoleBrowser.assertContains;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Managing the services of the main home's cluster database through the console: the
 * database and host login, the services read from the cluster's control tool on the host (the
 * agent runs the main web application's services script), a new service checked and created, a
 * service stopped on an instance.
 */
public class RacServicesConsoleTest
{
  private static final String SERVICES = "rac/racServices";
  private static final String PROCESSING = "/rac/services/processingPage";

  @BeforeClass
  public static void start() throws Exception
  {
    RacConsole.start();
  }

  @Test
  public void serviceCreatedOnceNamedThenStoppedOnAnInstance() throws Exception
  {
    // No login here: the first page must be the credentials page.
    RacConsole b = new RacConsole();
    String page = b.get(SERVICES, "event=doLoad");
    assertContains(page, "page: /rac/creds");
    // Database and host credentials together start a background step that reads the services from
    // the host.
    page = b.post(SERVICES, "event=loadMain&userName=system&secretPassword=manager"
                            + "&hostUserName=oracle&hostSecretPassword=welcome1");
    assertContains(page, "page: " + PROCESSING);
    page = b.finish(SERVICES, page, PROCESSING);
    assertContains(page, "page: /rac/services/servicesMain");
    // The fields are service, status, running instances, preferred instances, available instances
    // and failover policy.
    assertContains(page, "- oltp | Running | racdb1 | racdb1 | racdb2 | BASIC");
    assertContains(page, "- batch | Not Running |  | racdb2 |  | NONE");

    page = b.post(SERVICES, "event=loadAddService");
    assertContains(page, "page: /rac/services/servicesAddModify");
    // An empty service name is refused at once, without a background step.
    page = b.post(SERVICES, "event=doAddService&pageKey=5&newServiceName=&preferredInstances=racdb1");
    assertContains(page, "mainText = Enter the name of the service.");
    page = b.post(SERVICES, "event=doAddService&pageKey=5&newServiceName=report&preferredInstances=racdb1,racdb2"
                            + "&tafPolicy=BASIC&startServiceAfterAdd=true");
    assertContains(page, "page: " + PROCESSING);
    page = b.finish(SERVICES, page, PROCESSING);
    // The preferred instances go as one argument, wrapped in escaped quotes. The start call
    // follows only because startServiceAfterAdd=true was posted.
    assertContains(RacConsole.lastScript("do_service_add"),
                   "$errCode=do_service_add(\"racdb\",\"report\",\"\\\"racdb1,racdb2\\\"\",\"\",\"BASIC\");\n"
                   + "$errCode=do_service_start(\"racdb\",\"report\");");
    // the main page loads again
    page = b.finish(SERVICES, page, PROCESSING);
    assertContains(page, "mainText = The service report was created.");
    assertContains(page, "- report | Running | racdb1, racdb2 | racdb1, racdb2 |  | BASIC");

    // Opening the details redirects. The page followed to is itself a processing page, so it is
    // finished as well.
    assertNull(b.post(SERVICES, "event=handleDetails&servicesDataSource:selected=0"));
    page = b.finish(SERVICES, b.follow(), PROCESSING);
    assertContains(page, "page: /rac/services/servicesDetail");
    assertContains(page, "- racdb1 | racdb1 | Preferred | Running | Yes");
    // Stops oltp on the selected row's instance, racdb1, but only after the confirmation page.
    page = b.post(SERVICES, "event=doStop&pageKey=2&serviceDetailDataSource:selected=0"
                            + "&serviceDetailDataSource:instid:0=racdb1");
    assertContains(page, "page: /rac/services/servicesConfirm");
    page = b.finish(SERVICES, b.post(SERVICES, "event=okConfirm"), PROCESSING);
    assertContains(page, "mainText = The service oltp was stopped on the instance racdb1.");
    // After the stop, the fifth field of oltp's record in the services file is empty.
    assertContains(RacConsole.hostFile("crs/racdb.services"), "oltp|racdb1|racdb2|BASIC||");

    // started on racdb1 again, then relocated to the instance picked on the relocate page
    String racdb1 = "pageKey=2&serviceDetailDataSource:selected=0&serviceDetailDataSource:instid:0=racdb1";
    b.finish(SERVICES, b.post(SERVICES, "event=doStart&" + racdb1), PROCESSING);
    assertContains(b.post(SERVICES, "event=beginRelocate&" + racdb1), "page: /rac/services/servicesRelocate");
    // selected=0 picks the first offered target, which the message shows is racdb2.
    page = b.finish(SERVICES, b.post(SERVICES, "event=finishRelocate&relocateTargetDataSource:selected=0"), PROCESSING);
    assertContains(page, "mainText = The service oltp was relocated from the instance racdb1 to the instance racdb2.");
    // After the restart and the relocation, the fifth field reads racdb2.
    assertContains(RacConsole.hostFile("crs/racdb.services"), "oltp|racdb1|racdb2|BASIC|racdb2|");
  }
}
