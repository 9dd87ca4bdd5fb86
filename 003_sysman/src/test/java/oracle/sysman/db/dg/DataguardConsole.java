/*
 * Prepares the shared environment of the standby tests in a fixed order. A host agent runs on a
 * copied folder. The main-home console starts, and two H2 databases for the standbys are
 * registered under their SIDs. The primary's and the repository's rows are loaded, and an HTTP
 * server on a free localhost port serves the metric rows. Finally the repository's agent URLs are
 * rewritten to point at the two agents, so start must finish before any page is requested.
 */
package oracle.sysman.db.dg;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import agent.AgentMain;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.db.adm.MainHomeConsole;
import oracle.sysman.util.jdbc.ConnectionFactory;

/**
 * The console started on the main home with a standby configuration of the user's own (the rows of
 * src/test/resources/dg): orcl the primary, its standbys stby (physical) and lstby (logical) in
 * databases of the stand-in that the listener knows by their SIDs, recorded in the repository with
 * their host; the agent stand-in of the host and a small agent on localhost that answers the
 * standby metrics.
 */
class DataguardConsole
{
  /** Starts the console, the databases and the agents; the host's folder (a copy of dg/host). */
  static Path start() throws Exception
  {
    Path host = ConsoleBrowser.copy("/dg/host");
    // Port 0 lets the agent choose a free port, and its URL is written into the repository below.
    // The user name and password given here are the ones the tests' host logins use.
    AgentMain hostAgent = AgentMain.start(host.toFile(), 0, "oracle", "secret");
    MainHomeConsole.start();
    // Each standby gets its own database, loaded with the dictionary script first and its own rows
    // after, and registered so that a connection by SID reaches it.
    for (String sid : new String[] { "stby", "lstby" })
    {
      String db = "dg_" + sid + ";NON_KEYWORDS=VALUE";
      Connection conn = ConsoleBrowser.h2(db, "system", "manager");
      ConsoleBrowser.update(conn, "runscript from 'classpath:/dbstandin/dictionary.sql'");
      ConsoleBrowser.update(conn, "runscript from 'classpath:/dg/" + sid + ".sql'");
      conn.close();
      // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the setup connection above is
      // closed, so the loaded rows survive.
      ConnectionFactory.registerDatabase(sid, "jdbc:h2:mem:dg_" + sid + ";MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE",
                                         "system", "manager");
    }
    MainHomeConsole.rows("runscript from 'classpath:/dg/orcl.sql'");
    MainHomeConsole.repositoryRows("runscript from 'classpath:/dg/repository.sql'");

    // the agent of the targets: the current values of the standby metrics
    final Map metrics = new HashMap();
    metrics.put("dataguard orcl", "orcl\tNormal configuration\n");
    metrics.put("dataguard_pperf orcl", "orcl\t480.6\n");
    metrics.put("dataguard_sperf stby", "stby\t12\t3\t0\t250\n");
    metrics.put("dataguard_sperf lstby", "lstby\t40\t9\t0\t120\n");
    HttpServer agent = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    agent.createContext("/", exchange -> {
      Map q = new HashMap();
      // Each parameter is split at its first '=' and only its value is URL-decoded.
      for (String p : exchange.getRequestURI().getRawQuery().split("&"))
        q.put(p.substring(0, p.indexOf('=')), java.net.URLDecoder.decode(p.substring(p.indexOf('=') + 1), "UTF-8"));
      String rows = (String) metrics.get(q.get("metric") + " " + q.get("target"));
      // An unknown metric and target pair gets a 404 with a short text body, and a known pair gets
      // a 200 with its rows. The body's length is sent with the headers before the body is
      // written.
      byte[] b = ((rows == null) ? "no metric" : rows).getBytes("UTF-8");
      exchange.sendResponseHeaders((rows == null) ? 404 : 200, b.length);
      exchange.getResponseBody().write(b);
      exchange.close();
    });
    agent.start();
    Connection rep = ConsoleBrowser.h2("emrep", "sysman", "sysman");
    // Every target is pointed at the metric server first, and then the host targets are moved to
    // the host agent. Swapping the two updates would send the host targets back to the metric
    // server.
    ConsoleBrowser.update(rep, "update mgmt_targets set emd_url = ?",
                          "http://localhost:" + agent.getAddress().getPort() + "/emd/main/");
    ConsoleBrowser.update(rep, "update mgmt_targets set emd_url = ? where target_type = 'host'", hostAgent.getURL());
    // lstby's home is a home of the host where a new standby can go, its path as the host sees it
    ConsoleBrowser.update(rep, "insert into mgmt_target_properties (target_guid, property_name, property_value) "
                               + "values ('s2', 'OracleHome', '/u01/app/db_2')");
    rep.close();
    // Returned so that a caller can look at files in the host's folder.
    return host;
  }
}
