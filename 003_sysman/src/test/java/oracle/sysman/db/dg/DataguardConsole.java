package oracle.sysman.db.dg;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import agent.AgentMain;

import oracle.sysman.db.adm.ConsoleBrowser;

/**
 * The console started on the settings of src/test/resources/dg (the primary prim and its standbys
 * stby and lstby), with the agent stand-in of their host and a small agent on localhost that
 * answers the standby metrics.
 */
class DataguardConsole
{
  /** Starts the console and the agents; the host's folder (a copy of clone/host). */
  static Path start() throws Exception
  {
    // the host's agent (the agent stand-in over a copy of clone/host) for the host's commands
    Path host = ConsoleBrowser.copy("/clone/host");
    AgentMain hostAgent = AgentMain.start(host.toFile(), 0, "oracle", "secret");
    ConsoleBrowser.start("dg");

    // the agent of the targets: the current values of the standby metrics
    final Map metrics = new HashMap();
    metrics.put("dataguard prim", "prim\tNormal configuration\n");
    metrics.put("dataguard_pperf prim", "prim\t480.6\n");
    metrics.put("dataguard_sperf stby", "stby\t12\t3\t0\t250\n");
    metrics.put("dataguard_sperf lstby", "lstby\t40\t9\t0\t120\n");
    HttpServer agent = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    agent.createContext("/", exchange -> {
      Map q = new HashMap();
      for (String p : exchange.getRequestURI().getRawQuery().split("&"))
        q.put(p.substring(0, p.indexOf('=')), java.net.URLDecoder.decode(p.substring(p.indexOf('=') + 1), "UTF-8"));
      String rows = (String) metrics.get(q.get("metric") + " " + q.get("target"));
      byte[] b = ((rows == null) ? "no metric" : rows).getBytes("UTF-8");
      exchange.sendResponseHeaders((rows == null) ? 404 : 200, b.length);
      exchange.getResponseBody().write(b);
      exchange.close();
    });
    agent.start();
    Connection rep = ConsoleBrowser.h2("dg_rep", "sysman", "sysman");
    ConsoleBrowser.update(rep, "update mgmt_targets set emd_url = ?",
                          "http://localhost:" + agent.getAddress().getPort() + "/emd/main/");
    ConsoleBrowser.update(rep, "update mgmt_targets set emd_url = ? where target_type = 'host'", hostAgent.getURL());
    // lstby's home is a home of the host where a new standby can go
    ConsoleBrowser.update(rep, "insert into mgmt_target_properties values ('1', 'OracleHome', ?)",
                          host + "/u01/app/db_2");
    rep.close();
    return host;
  }
}
