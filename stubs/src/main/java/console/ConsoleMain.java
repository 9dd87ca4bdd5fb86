// Stand-in for the console web application's start (host platform): embedded Jetty on localhost
// with the console servlet, the services the console starts (configuration, health monitor,
// repository connections, integrations) and the database stand-ins (H2) named by the settings.
package console;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import javax.servlet.ServletContext;

import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.util.jdbc.ConnectionFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * Starts the console. The console home (first argument, or the system
 * property EMSTATE) holds sysman/config/ with the console configuration
 * (emoms.properties, emomsintg.xml) and console.properties: the port, the
 * run mode, the repository, the console user, the targets and the page map.
 */
public class ConsoleMain
{
  /** Web application context path. */
  public static final String CONTEXT_PATH = "/em";

  private final Server m_server;
  private final List m_openDatabases;
  private final ServletContext m_context;

  private ConsoleMain(Server server, List openDatabases, ServletContext context)
  {
    m_server = server;
    m_openDatabases = openDatabases;
    m_context = context;
  }

  public static void main(String[] args) throws Exception
  {
    String home = (args.length > 0) ? args[0] : System.getProperty("EMSTATE", "003_sysman/src/main/resources");
    ConsoleMain console = start(home);
    System.out.println("console at http://localhost:" + console.getPort() + CONTEXT_PATH
                       + EMServletUtil.CONSOLE_SERVLET + "/");
    console.m_server.join();
  }

  /** Reads the settings of the console home, starts the console and returns it. */
  public static ConsoleMain start(String home) throws Exception
  {
    if (!org.apache.log4j.Logger.getRootLogger().getAllAppenders().hasMoreElements())
    {
      Properties log = new Properties();
      log.setProperty("log4j.rootCategory", System.getProperty("console.log", "WARN") + ", STDOUT");
      log.setProperty("log4j.appender.STDOUT", "org.apache.log4j.ConsoleAppender");
      log.setProperty("log4j.appender.STDOUT.layout", "org.apache.log4j.PatternLayout");
      log.setProperty("log4j.appender.STDOUT.layout.ConversionPattern", "[%t] %-5p %c - %m%n");
      org.apache.log4j.PropertyConfigurator.configure(log);
    }
    File homeDir = new File(home).getAbsoluteFile();
    System.setProperty("EMSTATE", homeDir.getPath());
    File configDir = new File(new File(homeDir, "sysman"), "config");
    Properties settings = new Properties();
    InputStream in = new FileInputStream(new File(configDir, "console.properties"));
    try
    {
      settings.load(in);
    }
    finally
    {
      in.close();
    }

    List open = new ArrayList();
    openDatabases(settings, configDir, open);

    Server server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("localhost");
    // the system property console.port, where set, picks the port instead of the settings
    connector.setPort(Integer.parseInt(System.getProperty("console.port", settings.getProperty("console.port", "0"))));
    server.addConnector(connector);

    ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
    handler.setContextPath(CONTEXT_PATH);
    // the web application folder (its WEB-INF files), relative to the home, where a setting names one
    if (settings.getProperty("console.webapp") != null)
      handler.setResourceBase(new File(homeDir, settings.getProperty("console.webapp")).getPath());
    handler.setInitParameter(EMServletUtil.CONSOLE_MODE, settings.getProperty("console.mode", "enterprise"));
    handler.addServlet(new ServletHolder(new ConsoleServlet(settings)), EMServletUtil.CONSOLE_SERVLET + "/*");
    server.setHandler(handler);
    server.start();

    ServletContext context = handler.getServletContext();
    startServices(context, settings);
    return new ConsoleMain(server, open, context);
  }

  public int getPort()
  {
    return ((ServerConnector) m_server.getConnectors()[0]).getLocalPort();
  }

  public ServletContext getServletContext()
  {
    return m_context;
  }

  /** Stops the console; the in-memory database stand-ins it opened go with it. */
  public void stop() throws Exception
  {
    m_server.stop();
    // the job runner ends before the databases close
    oracle.sysman.emSDK.job.JobManager.instance().stop();
    for (Iterator it = m_openDatabases.iterator(); it.hasNext(); )
    {
      Connection conn = (Connection) it.next();
      if (!conn.isClosed() && conn.getMetaData().getURL().startsWith("jdbc:h2:mem:"))
      {
        Statement stmt = dbstandin.Runner.raw(conn).createStatement();
        stmt.execute("SHUTDOWN");
        stmt.close();
      }
      conn.close();
    }
  }

  /**
   * The services the console starts, by name as the console does: the
   * configuration manager, the repository connections, the health monitor
   * and each integration listed in the configuration.
   */
  private static void startServices(ServletContext context, Properties settings) throws Exception
  {
    String cmName = "oracle.sysman.emSDK.conf.ConfigManager";
    Object configManager = Class.forName(cmName).getDeclaredConstructor().newInstance();
    configManager.getClass().getMethod("init", new Class[] { ServletContext.class })
                 .invoke(configManager, new Object[] { context });
    context.setAttribute(cmName, configManager);

    ConnectionService connSrv = new ConnectionService(settings.getProperty("repository.url"),
                                                      settings.getProperty("repository.user"),
                                                      settings.getProperty("repository.password"));
    connSrv.init(context);

    new oracle.sysman.emSDK.svc.cache.CacheManager().init(context);
    oracle.sysman.emSDK.job.JobManager.instance().setServletContext(context);

    Class.forName("oracle.sysman.util.healthMonitor.HealthMonitor")
         .getMethod("start", new Class[] { ServletContext.class }).invoke(null, new Object[] { context });

    Method getConfigOfType = configManager.getClass().getMethod("getConfigOfType", new Class[] { String.class });
    Properties[] integrations = (Properties[]) getConfigOfType.invoke(configManager, new Object[] { "integration" });
    for (int i = 0; integrations != null && i < integrations.length; i++)
    {
      String cls = integrations[i].getProperty("class");
      if (cls == null)
        continue;
      Object intg = Class.forName(cls).getDeclaredConstructor().newInstance();
      intg.getClass().getMethod("init", new Class[] { ServletContext.class }).invoke(intg, new Object[] { context });
    }
  }

  /**
   * Opens the repository (the tables of the main home's repository.sql, then
   * the home's own rows) and each target database (H2 in the compatibility
   * mode the URL names: the database stand-in's dictionary and functions, then
   * the target's rows), keeps them open while the console runs, records the
   * targets in the repository, with the URL of the agent that monitors them
   * (target.NAME.emdUrl, else agent.url), and makes each target's SID (its
   * name) known to the connection factory.
   */
  private static void openDatabases(Properties settings, File configDir, List open) throws Exception
  {
    Connection rep = dbstandin.Runner.wrap(DriverManager.getConnection(settings.getProperty("repository.url"),
                                                                       settings.getProperty("repository.user"),
                                                                       settings.getProperty("repository.password")));
    open.add(rep);
    dbstandin.Functions.register(rep);
    // the repository's tables (the main home's repository.sql), then the home's own script (its rows)
    String schema = text(ConsoleMain.class.getResourceAsStream("/sysman/config/repository.sql"));
    String own = text(new File(configDir, settings.getProperty("repository.script", "repository.sql")));
    if (schema != null)
      runScript(rep, schema);
    if (own != null && !own.equals(schema))
      runScript(rep, own);

    TreeSet names = new TreeSet();
    for (Iterator it = settings.stringPropertyNames().iterator(); it.hasNext(); )
    {
      String key = (String) it.next();
      if (key.startsWith("target.") && key.endsWith(".type"))
        names.add(key.substring("target.".length(), key.length() - ".type".length()));
    }

    String port = settings.getProperty("listener.port", "1521");
    int guid = 0;
    TreeSet opened = new TreeSet();
    for (Iterator it = names.iterator(); it.hasNext(); )
    {
      String name = (String) it.next();
      String prefix = "target." + name + ".";
      String url = settings.getProperty(prefix + "url");
      Connection db = dbstandin.Runner.wrap(DriverManager.getConnection(url, settings.getProperty(prefix + "user"),
                                                                        settings.getProperty(prefix + "password", "")));
      open.add(db);
      // the stand-in's dictionary and functions, then the target's script (its rows), once a
      // database: a target whose URL names (before its first ';') a database an earlier target
      // opened, such as another SID of a cluster database, gets neither again
      if (opened.add(url.split(";")[0]))
      {
        runScript(db, text(ConsoleMain.class.getResourceAsStream("/dbstandin/dictionary.sql")));
        dbstandin.Functions.register(db);
        String script = settings.getProperty(prefix + "script");
        if (script != null && new File(configDir, script).exists())
          runScript(db, text(new File(configDir, script)));
      }
      ConnectionFactory.registerDatabase(name, url, settings.getProperty(prefix + "user"),
                                         settings.getProperty(prefix + "password", ""));

      // the target's guid (target.NAME.guid, e.g. 32 hex digits as the repository's RAW(16) holds it), else its number
      String targetGuid = settings.getProperty(prefix + "guid", String.valueOf(++guid));
      update(rep, "insert into mgmt_targets (target_name, target_type, target_guid, emd_url) values (?, ?, ?, ?)",
             new String[] { name, settings.getProperty(prefix + "type"), targetGuid,
                            settings.getProperty(prefix + "emdUrl", settings.getProperty("agent.url")) });
      String[][] props = { { "MachineName", "localhost" }, { "Port", port }, { "SID", name } };
      for (int i = 0; i < props.length; i++)
        update(rep, "insert into mgmt_target_properties (target_guid, property_name, property_value) values (?, ?, ?)",
               new String[] { targetGuid, props[i][0], props[i][1] });
    }
  }

  private static void update(Connection conn, String sql, String[] binds) throws SQLException
  {
    PreparedStatement stmt = conn.prepareStatement(sql);
    try
    {
      for (int i = 0; i < binds.length; i++)
        stmt.setString(i + 1, binds[i]);
      stmt.executeUpdate();
    }
    finally
    {
      stmt.close();
    }
  }

  /** The text of the file, or null when there is none. */
  private static String text(File file) throws IOException
  {
    return file.exists() ? text(new FileInputStream(file)) : null;
  }

  /** The text of the stream (closed after), or null for no stream. */
  private static String text(InputStream in) throws IOException
  {
    if (in == null)
      return null;
    StringBuffer text = new StringBuffer();
    Reader r = new java.io.InputStreamReader(in, "UTF-8");
    try
    {
      char[] buf = new char[4096];
      for (int n; (n = r.read(buf)) > 0; )
        text.append(buf, 0, n);
    }
    finally
    {
      r.close();
    }
    return text.toString();
  }

  /** Runs the statements of the script text, separated by ';' at line ends, on the database as H2 takes them. */
  private static void runScript(Connection conn, String text) throws SQLException
  {
    Statement stmt = dbstandin.Runner.raw(conn).createStatement();
    try
    {
      String[] parts = text.split(";\\s*(\\r?\\n|$)");
      for (int i = 0; i < parts.length; i++)
      {
        String sql = stripComments(parts[i]).trim();
        if (sql.length() > 0)
          stmt.execute(sql);
      }
    }
    finally
    {
      stmt.close();
    }
  }

  private static String stripComments(String sql)
  {
    StringBuffer sb = new StringBuffer();
    String[] lines = sql.split("\\r?\\n");
    for (int i = 0; i < lines.length; i++)
      if (!lines[i].trim().startsWith("--"))
        sb.append(lines[i]).append('\n');
    return sb.toString();
  }
}
