// Stand-in for the management agent of a host (host platform): a small HTTP service on localhost
// that reads and writes the host's files and runs the host's commands (remote operations) for the
// console, after checking the host credentials.
// The host's file system is a root folder given at the start: a path the console asks for, such as
// /u01/app/db/network/admin/sqlnet.ora, is that path under the root folder, never the
// machine's own file.
package agent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The agent's file service at /emd/main. Each request names an operation (op) and a host path
 * (path), and carries the host user and password as HTTP basic authorization:
 * read (the file's bytes, 404 if absent), write (the request body becomes the file), exists,
 * isdir and size (answer in the body), chmod (mode, octal: the file's permissions), separator
 * (the host's file separator), verify (the credentials, and that the folders given as path
 * and path2 exist) and remoteop (runs a command; see remoteOperation). Wrong credentials get 401.
 */
public class AgentMain
{
  public static final String PATH = "/emd/main";

  private final Server m_server;

  private AgentMain(Server server)
  {
    m_server = server;
  }

  /** java agent.AgentMain ROOT_FOLDER PORT USER PASSWORD */
  public static void main(String[] args) throws Exception
  {
    if (args.length < 4)
    {
      System.err.println("usage: agent.AgentMain ROOT_FOLDER PORT USER PASSWORD");
      System.exit(2);
    }
    AgentMain agent = start(new File(args[0]), Integer.parseInt(args[1]), args[2], args[3]);
    System.out.println("agent at " + agent.getURL());
    agent.m_server.join();
  }

  /** The agent's own scripts (under its home, the root folder), put there when the host has none of its own. */
  private static final String[] SCRIPTS = { "sysman/admin/scripts/db/db_common.pl", "sysman/admin/scripts/db/convert/convert.pl",
                                            "sysman/admin/scripts/db/dataUtilities/tts.pl",
                                            "sysman/admin/scripts/db/dataUtilities/import.pl", "sysman/admin/scripts/db/rman.pl",
                                            "sysman/admin/scripts/db/dbclone/clone_util.pl", "bin/sqlplus" };

  /** Starts the agent on localhost (port 0 picks a free one) over the root folder. */
  public static AgentMain start(File root, int port, String user, String password) throws Exception
  {
    for (String script : SCRIPTS)
    {
      File file = new File(root, script);
      if (!file.exists())
        try (InputStream in = AgentMain.class.getResourceAsStream("/agent/" + script))
        {
          file.getParentFile().mkdirs();
          java.nio.file.Files.copy(in, file.toPath());
          file.setExecutable(true);
        }
    }
    Server server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("localhost");
    connector.setPort(port);
    server.addConnector(connector);
    ServletContextHandler handler = new ServletContextHandler();
    handler.setContextPath("/");
    handler.addServlet(new ServletHolder(new FileService(root.getCanonicalFile(), user, password)), PATH);
    server.setHandler(handler);
    server.start();
    return new AgentMain(server);
  }

  public int getPort()
  {
    return ((ServerConnector) m_server.getConnectors()[0]).getLocalPort();
  }

  /** The agent URL the console repository records for the host. */
  public String getURL()
  {
    return "http://localhost:" + getPort() + PATH;
  }

  public void stop() throws Exception
  {
    m_server.stop();
  }

  /** The remote operations the agents ran, in order: each the command line and its input. */
  private static final java.util.List s_remoteOps = java.util.Collections.synchronizedList(new java.util.ArrayList());

  /** Targets (type/name) whose memory reading was stopped. */
  private static final java.util.Set s_sgaStopped = java.util.Collections.synchronizedSet(new java.util.HashSet());

  /** The memory-reading requests the agents answered (target type/name, metric), oldest first. */
  private static final java.util.List s_sgaMetrics = java.util.Collections.synchronizedList(new java.util.ArrayList());

  /** The memory-reading requests answered so far: each the target (type/name) and the metric. */
  public static java.util.List getSgaRequests()
  {
    synchronized (s_sgaMetrics)
    {
      return new java.util.ArrayList(s_sgaMetrics);
    }
  }

  /** The remote operations run so far (command line, standard input), oldest first. */
  public static java.util.List getRemoteOps()
  {
    synchronized (s_remoteOps)
    {
      return new java.util.ArrayList(s_remoteOps);
    }
  }

  static class FileService extends HttpServlet
  {
    private final File m_root;
    private final String m_user;
    private final String m_password;

    FileService(File root, String user, String password)
    {
      m_root = root;
      m_user = user;
      m_password = password;
    }

    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
      String op = request.getParameter("op");
      if ("separator".equals(op))
      {
        answer(response, "/");
        return;
      }
      if ("metric".equals(op))
      {
        metric(request, response);
        return;
      }
      if (!authorized(request))
      {
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "wrong host user name or password");
        return;
      }
      if ("remoteop".equals(op))
      {
        remoteOperation(request, response);
        return;
      }
      if ("sqlplus".equals(op))
      {
        // the host's SQL command-line tool (bin/sqlplus): its script on the database the console knows by the connect
        // descriptor of its CONNECT line; the answer is the exit value on the first line, then the tool's output
        java.io.ByteArrayOutputStream script = new java.io.ByteArrayOutputStream();
        copy(request.getInputStream(), script);
        // a database this JVM does not know is the one of the agent's targets (targets.properties) of that name
        java.util.Properties targets = targets();
        for (String key : targets.stringPropertyNames())
        {
          String name = key.replaceAll("^target\\.(.+)\\.url$", "$1");
          if (!name.equals(key))
            try
            {
              oracle.sysman.util.jdbc.ConnectionFactory.getURL(name);
            }
            catch (java.sql.SQLException unknown)
            {
              oracle.sysman.util.jdbc.ConnectionFactory.registerDatabase(name, targets.getProperty(key));
            }
        }
        oracle.sysman.emSDK.emd.comm.RemoteOperationInputStream out =
          oracle.sysman.emSDK.emd.comm.EMDClient.runSqlScript(new String(script.toByteArray(), StandardCharsets.UTF_8));
        answer(response, out.getExitValue() + "\n" + new String(out.readAllBytes(), StandardCharsets.UTF_8));
        return;
      }
      File file;
      try
      {
        file = toFile(request.getParameter("path"));
      }
      catch (IOException e)
      {
        response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
        return;
      }
      if ("read".equals(op))
      {
        if (!file.isFile())
        {
          response.sendError(HttpServletResponse.SC_NOT_FOUND, "no file " + request.getParameter("path"));
          return;
        }
        response.setContentType("application/octet-stream");
        copy(new FileInputStream(file), response.getOutputStream());
      }
      else if ("write".equals(op))
      {
        file.getParentFile().mkdirs();
        copy(request.getInputStream(), new FileOutputStream(file));
        answer(response, "true");
      }
      else if ("exists".equals(op))
        answer(response, String.valueOf(file.isFile()));
      else if ("isdir".equals(op))
        answer(response, String.valueOf(file.isDirectory()));
      else if ("size".equals(op))
        answer(response, String.valueOf(file.isFile() ? file.length() : 0));
      else if ("chmod".equals(op))
      {
        answer(response, String.valueOf(file.isFile() && chmod(file, Integer.parseInt(request.getParameter("mode"), 8))));
      }
      else if ("verify".equals(op))
      {
        File second = toFile(request.getParameter("path2"));
        answer(response, String.valueOf(file.isDirectory() && second.isDirectory()));
      }
      else
        response.sendError(HttpServletResponse.SC_BAD_REQUEST, "unknown operation " + op);
    }

    /**
     * The agent's own metrics of a target (op=metric, targetType, target, metric), one row a line:
     * the direct reading of a database's memory (SGA) is started, resumed and stopped per target
     * (sga_start, sga_resume, sga_stop answer the new state) and sga_status answers "enable" or
     * "disable" (enabled until stopped); sga_hostname and sga_physicalcpu answer this host's name
     * and processor count. The samples the agent read from the database's memory are the files
     * sga/TARGET/METRIC under the root folder (TOTALWAITS: the system wait events, THROUGHPUT:
     * the system statistics), one sample a line, oldest first, each line the sample's payload and
     * its time (ms) separated by a tab: METRIC answers the latest sample, METRICHISTORY all of
     * them, latest first. While the reading of the target is stopped those metrics fail (500).
     * Any other metric is unknown (404).
     */
    private void metric(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
      String target = request.getParameter("target");
      String metric = request.getParameter("metric");
      if (target == null || target.length() == 0)
      {
        response.sendError(HttpServletResponse.SC_NOT_FOUND, "no target");
        return;
      }
      String key = request.getParameter("targetType") + "/" + target;
      if ("sga_start".equals(metric) || "sga_resume".equals(metric))
        s_sgaStopped.remove(key);
      else if ("sga_stop".equals(metric))
        s_sgaStopped.add(key);
      else if ("sga_hostname".equals(metric))
      {
        answer(response, java.net.InetAddress.getLocalHost().getHostName());
        return;
      }
      else if ("sga_physicalcpu".equals(metric))
      {
        answer(response, String.valueOf(Runtime.getRuntime().availableProcessors()));
        return;
      }
      else if ("hour_AWR".equals(metric) || "summary_AWR".equals(metric) || "current_AWR".equals(metric))
      {
        workloadRepository(request, response, target, metric);
        return;
      }
      else if ("wait_bottlenecks".equals(metric))
      {
        waitBottlenecks(response, target);
        return;
      }
      else if (!"sga_status".equals(metric))
      {
        boolean history = metric != null && metric.endsWith("HISTORY");
        String base = history ? metric.substring(0, metric.length() - "HISTORY".length()) : metric;
        File samples = (base == null || base.indexOf('/') >= 0 || base.indexOf('.') >= 0 || target.indexOf('/') >= 0)
                       ? null : new File(new File(new File(m_root, "sga"), target), base);
        if (samples == null || !samples.isFile())
        {
          response.sendError(HttpServletResponse.SC_NOT_FOUND, "no metric " + metric);
          return;
        }
        s_sgaMetrics.add(new String[] { key, metric });
        if (s_sgaStopped.contains(key))
        {
          response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "memory reading of " + target + " is stopped");
          return;
        }
        java.util.List lines = new java.util.ArrayList();
        String[] all = new String(java.nio.file.Files.readAllBytes(samples.toPath()), StandardCharsets.UTF_8).split("\r?\n");
        for (int i = all.length - 1; i >= 0; i--)
          if (all[i].trim().length() > 0)
            lines.add(all[i]);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.size() && (history || i < 1); i++)
          text.append(lines.get(i)).append('\n');
        answer(response, text.toString());
        return;
      }
      s_sgaMetrics.add(new String[] { key, metric });
      answer(response, s_sgaStopped.contains(key) ? "disable" : "enable");
    }

    /**
     * The database's workload-repository metrics (hour_AWR, summary_AWR, current_AWR), from the
     * samples the agent took of the target: the file awr/TARGET under the root folder, one sample
     * a line: its time (yyyy-MM-dd HH:mm:ss), metric category, metric name, key (empty for none)
     * and value, separated by tabs. The answer names its columns (Metric-Columns header, comma-separated).
     * current_AWR: the latest sample of each metric and key. hour_AWR (prop.MetricCategory,
     * prop.MetricName, prop.KeyValue, NONE for every key): the metric's samples of the hour up to
     * its latest one, oldest first. summary_AWR (the same, and prop.Duration in days before the
     * latest sample, or 0 for prop.StartDate to prop.EndDate, NONE for open): per key and hour,
     * the average, least and greatest value.
     */
    private void workloadRepository(HttpServletRequest request, HttpServletResponse response, String target,
                                    String metric) throws IOException
    {
      File samples = (target.indexOf('/') >= 0 || target.indexOf('.') >= 0) ? null : new File(new File(m_root, "awr"), target);
      if (samples == null || !samples.isFile())
      {
        response.sendError(HttpServletResponse.SC_NOT_FOUND, "no metric " + metric);
        return;
      }
      String category = request.getParameter("prop.MetricCategory");
      String name = request.getParameter("prop.MetricName");
      String key = request.getParameter("prop.KeyValue");
      java.util.List rows = new java.util.ArrayList();
      for (String line : new String(java.nio.file.Files.readAllBytes(samples.toPath()), StandardCharsets.UTF_8).split("\r?\n"))
      {
        String[] v = line.split("\t", -1);
        if (v.length < 5 || line.trim().length() == 0)
          continue;
        if (category != null && !(v[1].equals(category) && v[2].equals(name) && (key == null || "NONE".equals(key) || v[3].equals(key))))
          continue;
        rows.add(v);
      }
      rows.sort((x, y) -> java.sql.Timestamp.valueOf(((String[]) x)[0]).compareTo(java.sql.Timestamp.valueOf(((String[]) y)[0])));
      long last = rows.isEmpty() ? 0 : java.sql.Timestamp.valueOf(((String[]) rows.get(rows.size() - 1))[0]).getTime();
      StringBuffer text = new StringBuffer();
      if ("summary_AWR".equals(metric))
      {
        int days = Integer.parseInt(request.getParameter("prop.Duration"));
        String from = request.getParameter("prop.StartDate");
        String to = request.getParameter("prop.EndDate");
        long start = (days > 0) ? last - days * 86400000L
                     : (from == null || "NONE".equals(from)) ? Long.MIN_VALUE : java.sql.Timestamp.valueOf(from).getTime();
        long end = (days > 0 || to == null || "NONE".equals(to)) ? Long.MAX_VALUE : java.sql.Timestamp.valueOf(to).getTime();
        java.util.Map hours = new java.util.LinkedHashMap();
        for (Object o : rows)
        {
          String[] v = (String[]) o;
          java.sql.Timestamp t = java.sql.Timestamp.valueOf(v[0]);
          if (t.getTime() <= start || t.getTime() > end)
            continue;
          String hour = java.sql.Timestamp.valueOf(t.toLocalDateTime().truncatedTo(java.time.temporal.ChronoUnit.HOURS)).toString();
          String group = hour + "\t" + v[1] + "\t" + v[2] + "\t" + v[3];
          double value = Double.parseDouble(v[4]);
          double[] agg = (double[]) hours.get(group);
          if (agg == null)
            hours.put(group, new double[] { value, 1, value, value });
          else
          {
            agg[0] += value;
            agg[1]++;
            agg[2] = Math.min(agg[2], value);
            agg[3] = Math.max(agg[3], value);
          }
        }
        for (Object o : hours.entrySet())
        {
          java.util.Map.Entry e = (java.util.Map.Entry) o;
          double[] agg = (double[]) e.getValue();
          text.append(e.getKey()).append('\t').append(agg[0] / agg[1]).append('\t').append(agg[2]).append('\t').append(agg[3]).append('\n');
        }
        response.setHeader("Metric-Columns", "time,metric_category,metric_name,key_name,metric_avg,metric_min,metric_max");
      }
      else
      {
        java.util.Map latest = new java.util.LinkedHashMap();
        for (Object o : rows)
        {
          String[] v = (String[]) o;
          if ("current_AWR".equals(metric))
            latest.put(v[1] + "\t" + v[2] + "\t" + v[3], v);
          else if (java.sql.Timestamp.valueOf(v[0]).getTime() > last - 3600000L)
            latest.put(Integer.valueOf(latest.size()), v);
        }
        for (Object o : latest.values())
        {
          String[] v = (String[]) o;
          text.append(java.sql.Timestamp.valueOf(v[0])).append('\t').append(v[1]).append('\t').append(v[2]).append('\t')
              .append(v[3]).append('\t').append(v[4]).append('\n');
        }
        response.setHeader("Metric-Columns", "time,metric_category,metric_name,key_name,metric_value");
      }
      answer(response, text.toString());
    }

    /**
     * The wait bottlenecks of a database target (wait_bottlenecks), read from its database: the file
     * targets.properties under the root folder names the agent's targets (target.NAME.url, .user,
     * .password). Sessions on the CPU (user_cpu_time_cnt: the instances' CPU Usage Per Sec of
     * gv$sysmetric, centiseconds a second), waiting for user I/O and for the other classes but Idle
     * (userio_wait_cnt, other_wait_cnt: gv$waitclassmetric's time waited in the metric interval of
     * a minute), the CPU used of the instances' CPUs (avg_user_cpu_time_pct), the hosts' CPU use
     * (host_cpu_usage_pct: Host CPU Utilization (%)), load (load_average: gv$osstat LOAD) and CPUs
     * (max_cpu_cnt: NUM_CPUS). A target the agent has no database of has no such metric (404).
     */
    private void waitBottlenecks(HttpServletResponse response, String target) throws IOException
    {
      java.util.Properties targets = targets();
      String url = targets.getProperty("target." + target + ".url");
      if (url == null)
      {
        response.sendError(HttpServletResponse.SC_NOT_FOUND, "no metric wait_bottlenecks");
        return;
      }
      try (java.sql.Connection conn = java.sql.DriverManager.getConnection(url, targets.getProperty("target." + target + ".user"),
                                                                           targets.getProperty("target." + target + ".password")))
      {
        double cpu = number(conn, "select sum(\"VALUE\") / 100 from gv$sysmetric where metric_name = 'CPU Usage Per Sec'");
        double userIo = number(conn, "select sum(m.time_waited) / 6000 from gv$waitclassmetric m, v$system_wait_class c "
                                     + "where m.wait_class_id = c.wait_class_id and c.wait_class = 'User I/O'");
        double other = number(conn, "select sum(m.time_waited) / 6000 from gv$waitclassmetric m, v$system_wait_class c "
                                    + "where m.wait_class_id = c.wait_class_id and c.wait_class not in ('User I/O', 'Idle')");
        double cpus = number(conn, "select sum(\"VALUE\") from gv$osstat where stat_name = 'NUM_CPUS'");
        double host = number(conn, "select avg(\"VALUE\") from gv$sysmetric where metric_name = 'Host CPU Utilization (%)'");
        double load = number(conn, "select avg(\"VALUE\") from gv$osstat where stat_name = 'LOAD'");
        response.setHeader("Metric-Columns", "user_cpu_time_cnt,other_wait_cnt,userio_wait_cnt,avg_user_cpu_time_pct,"
                                             + "host_cpu_usage_pct,load_average,max_cpu_cnt");
        answer(response, cpu + "\t" + other + "\t" + userIo + "\t" + (cpus > 0 ? 100 * cpu / cpus : 0) + "\t" + host + "\t"
                         + load + "\t" + cpus + "\n");
      }
      catch (java.sql.SQLException e)
      {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
      }
    }

    /** The agent's targets: the file targets.properties under the root folder (target.NAME.url, .user, .password). */
    private java.util.Properties targets() throws IOException
    {
      java.util.Properties targets = new java.util.Properties();
      File file = new File(m_root, "targets.properties");
      if (file.isFile())
        try (InputStream in = new FileInputStream(file))
        {
          targets.load(in);
        }
      return targets;
    }

    /** The query's number, 0 for none. */
    private static double number(java.sql.Connection conn, String sql) throws java.sql.SQLException
    {
      try (java.sql.Statement stmt = conn.createStatement(); java.sql.ResultSet rs = stmt.executeQuery(sql))
      {
        return rs.next() ? rs.getDouble(1) : 0;
      }
    }

    /**
     * Runs a command of the host (remote operation): op=remoteop, command and its args (arg, in
     * order), the request body as its standard input. A command naming the agent's Perl
     * (%perlbin%/perl) runs this machine's perl; any other command is a program of the host, the
     * path under the root folder. The command runs in the root folder with EMDROOT (the agent's
     * home, where its scripts are) set to the root folder. A Perl operation sees the host's paths
     * as the file operations do: a host path among its args is the path under the root folder
     * (one given under it stays), and a Perl operation given host paths prints them as the host's
     * paths again. The answer is the exit value on the first line, then what the command printed.
     * Each operation is kept (getRemoteOps).
     */
    private void remoteOperation(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
      String command = request.getParameter("command");
      String[] args = request.getParameterValues("arg");
      java.io.ByteArrayOutputStream stdin = new java.io.ByteArrayOutputStream();
      copy(request.getInputStream(), stdin);
      byte[] script = stdin.toByteArray();
      java.util.List cmd = new java.util.ArrayList();
      StringBuffer line = new StringBuffer(command);
      if (command == null || command.length() == 0)
      {
        response.sendError(HttpServletResponse.SC_BAD_REQUEST, "no command");
        return;
      }
      boolean perl = command.replace('\\', '/').endsWith("%perlbin%/perl");
      if (perl)
        cmd.add("perl");
      else
      {
        try
        {
          cmd.add(toFile(command).getPath());
        }
        catch (IOException e)
        {
          response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
          return;
        }
      }
      boolean mapped = false;
      for (int i = 0; args != null && i < args.length; i++)
        if (args[i].length() > 0)
        {
          String arg = perl ? rootPaths(args[i]) : args[i];
          mapped |= !arg.equals(args[i]);
          cmd.add(arg);
          line.append(' ').append(args[i]);
        }
      s_remoteOps.add(new String[] { line.toString(), new String(script, StandardCharsets.UTF_8) });
      ProcessBuilder pb = new ProcessBuilder(cmd);
      pb.directory(m_root);
      pb.environment().put("EMDROOT", m_root.getPath());
      // the host's programs the agent ships (bin: sqlplus), which reach the agent as this operation's user
      pb.environment().put("PATH", new File(m_root, "bin").getPath() + File.pathSeparator + System.getenv("PATH"));
      pb.environment().put("EMD_URL", request.getRequestURL().toString());
      pb.environment().put("EMD_AUTH", request.getHeader("Authorization"));
      pb.redirectErrorStream(true);
      java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
      int exit;
      try
      {
        Process proc = pb.start();
        OutputStream in = proc.getOutputStream();
        in.write(script);
        in.close();
        copy(proc.getInputStream(), out);
        exit = proc.waitFor();
      }
      catch (IOException e)
      {
        out.write(String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        exit = 127;
      }
      catch (InterruptedException e)
      {
        exit = 130;
      }
      response.setContentType("text/plain;charset=UTF-8");
      response.getOutputStream().write((exit + "\n").getBytes(StandardCharsets.UTF_8));
      byte[] printed = out.toByteArray();
      if (mapped)
        printed = new String(printed, StandardCharsets.UTF_8).replace(m_root.getPath() + "/", "/").getBytes(StandardCharsets.UTF_8);
      response.getOutputStream().write(printed);
    }

    /** The argument with each host path in it (the whole or an entry of its ":::" list) as the path under the root folder. */
    private String rootPaths(String arg)
    {
      String[] paths = arg.split(":::", -1);
      for (int i = 0; i < paths.length; i++)
        if (paths[i].startsWith("/") && !paths[i].startsWith(m_root.getPath() + "/"))
          paths[i] = m_root.getPath() + paths[i];
      return String.join(":::", paths);
    }

    /** Sets the file's permissions to the octal mode (e.g. 0640), as far as the file system has them. */
    private static boolean chmod(File file, int mode) throws IOException
    {
      try
      {
        java.util.Set perms = new java.util.HashSet();
        java.nio.file.attribute.PosixFilePermission[] bits = java.nio.file.attribute.PosixFilePermission.values();
        // OWNER_READ ... OTHERS_EXECUTE are the bits 0400 ... 0001 in this order
        for (int i = 0; i < bits.length; i++)
          if ((mode & (0400 >> i)) != 0)
            perms.add(bits[i]);
        java.nio.file.Files.setPosixFilePermissions(file.toPath(), perms);
        return true;
      }
      catch (UnsupportedOperationException e)
      {
        return file.setReadable((mode & 0400) != 0, true) && file.setWritable((mode & 0200) != 0, true);
      }
    }

    private boolean authorized(HttpServletRequest request)
    {
      String auth = request.getHeader("Authorization");
      if (auth == null || !auth.startsWith("Basic "))
        return false;
      String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
      return pair.equals(m_user + ":" + m_password);
    }

    /** The host path under the root folder; a path leaving the root is refused. */
    private File toFile(String path) throws IOException
    {
      if (path == null || path.length() == 0)
        throw new IOException("no path");
      File file = new File(m_root, path).getCanonicalFile();
      if (!file.equals(m_root) && !file.getPath().startsWith(m_root.getPath() + File.separator))
        throw new IOException("path outside the host: " + path);
      return file;
    }

    private static void answer(HttpServletResponse response, String text) throws IOException
    {
      response.setContentType("text/plain;charset=UTF-8");
      response.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException
    {
      try
      {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
          out.write(buf, 0, n);
      }
      finally
      {
        in.close();
        if (!(out instanceof javax.servlet.ServletOutputStream))
          out.close();
      }
    }
  }
}
