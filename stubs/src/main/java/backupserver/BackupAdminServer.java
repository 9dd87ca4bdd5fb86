// Stand-in for the agent of the backup service's admin server (a host this machine lacks): a
// small HTTP service on localhost (com.sun.net.httpserver) that takes the remote operations the
// console sends the host's agent, checks the host login, and runs the Perl script it is sent with
// perl; the script's command line runs the tool home's obtool, which the service puts there: the
// command tool stand-in (BackupTool) over its data folder. It keeps the command lines it ran, in
// order.
package backupserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The agent's remote operations at /emd/main?op=remoteop&command=...: the host login comes as
 * HTTP basic authorization (wrong login: 401), the Perl script as the request body. The script's
 * variable $ob_command (the command line) is read from its Perl double-quoted string for the
 * list of commands run; the answer is perl's exit value on the first line, then its output. A
 * script without $ob_command is not run (400).
 */
public class BackupAdminServer
{
  public static final String PATH = "/emd/main";

  private static final Pattern VAR = Pattern.compile("\\$ob_command\\s*=\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*;");

  private final HttpServer m_server;
  private final File m_folder;
  private final String m_user;
  private final String m_password;
  private final List m_commands = Collections.synchronizedList(new ArrayList());

  private BackupAdminServer(File folder, int port, String user, String password) throws IOException
  {
    m_folder = folder;
    m_user = user;
    m_password = password;
    m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    m_server.createContext(PATH, new HttpHandler()
    {
      public void handle(HttpExchange exchange) throws IOException
      {
        serve(exchange);
      }
    });
  }

  /** java backupserver.BackupAdminServer DATA_FOLDER PORT HOST_USER HOST_PASSWORD */
  public static void main(String[] args) throws Exception
  {
    if (args.length < 4)
    {
      System.err.println("usage: backupserver.BackupAdminServer DATA_FOLDER PORT HOST_USER HOST_PASSWORD");
      System.exit(2);
    }
    BackupAdminServer server = start(new File(args[0]), Integer.parseInt(args[1]), args[2], args[3]);
    System.out.println("admin server agent at " + server.getURL());
  }

  /** Starts the service on localhost (port 0 picks a free one) over the data folder. */
  public static BackupAdminServer start(File folder, int port, String user, String password) throws IOException
  {
    BackupAdminServer server = new BackupAdminServer(folder, port, user, password);
    server.m_server.start();
    return server;
  }

  /** The agent URL the console repository records for the admin server's host. */
  public String getURL()
  {
    return "http://localhost:" + m_server.getAddress().getPort() + PATH;
  }

  /** The command lines run so far, oldest first. */
  public List getCommands()
  {
    synchronized (m_commands)
    {
      return new ArrayList(m_commands);
    }
  }

  public void stop()
  {
    m_server.stop(0);
  }

  private void serve(HttpExchange exchange) throws IOException
  {
    String query = exchange.getRequestURI().getRawQuery();
    if (query == null || query.indexOf("op=remoteop") < 0)
    {
      answer(exchange, 400, "unknown operation");
      return;
    }
    String auth = exchange.getRequestHeaders().getFirst("Authorization");
    String login = (auth == null || !auth.startsWith("Basic ")) ? ""
                   : new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
    // The login is accepted only when it matches the one user and password passed to start, so any
    // other account of the host is refused; the host's agent checks the login against the host's
    // own accounts.
    if (!login.equals(m_user + ":" + m_password))
    {
      answer(exchange, 401, "wrong host user name or password");
      return;
    }
    String script = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
    Matcher m = VAR.matcher(script);
    String command = m.find() ? unescape(m.group(1)) : null;
    if (command == null)
    {
      answer(exchange, 400, "the script runs no backup command");
      return;
    }
    m_commands.add(command);
    install();
    Process perl = new ProcessBuilder("perl").redirectErrorStream(true).start();
    OutputStream in = perl.getOutputStream();
    in.write(script.getBytes(StandardCharsets.UTF_8));
    in.close();
    String out = new String(readAll(perl.getInputStream()), StandardCharsets.UTF_8);
    try
    {
      answer(exchange, 200, perl.waitFor() + "\n" + out);
    }
    catch (InterruptedException e)
    {
      throw new IOException(e);
    }
  }

  /**
   * The command tool in the tool home of tool.properties (bin/obtool): runs BackupTool over the data folder. An
   * obtool of another start (another data folder or program) is replaced.
   */
  private synchronized void install() throws IOException
  {
    java.util.Properties tool = new java.util.Properties();
    InputStream in = new java.io.FileInputStream(new File(m_folder, "tool.properties"));
    tool.load(in);
    in.close();
    File obtool = new File(tool.getProperty("home", ""), "bin/obtool");
    String vm = new File(System.getProperty("java.home"), "bin/java").getPath();
    byte[] text = ("#!/bin/sh\nexec '" + vm + "' -cp '" + System.getProperty("java.class.path") + "' backupserver.BackupTool '"
                   + m_folder.getAbsolutePath() + "' \"$0\" \"$@\"\n").getBytes(StandardCharsets.UTF_8);
    if (obtool.exists() && java.util.Arrays.equals(java.nio.file.Files.readAllBytes(obtool.toPath()), text))
      return;
    obtool.getParentFile().mkdirs();
    java.nio.file.Files.write(obtool.toPath(), text);
    obtool.setExecutable(true);
  }

  /** A Perl double-quoted string's text: \x{HHHH} and backslash escapes undone. */
  static String unescape(String s)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c != '\\' || i + 1 >= s.length())
      {
        sb.append(c);
        continue;
      }
      char n = s.charAt(++i);
      int close = s.indexOf('}', i);
      if (n == 'x' && i + 1 < s.length() && s.charAt(i + 1) == '{' && close > 0)
      {
        sb.append((char) Integer.parseInt(s.substring(i + 2, close), 16));
        i = close;
      }
      else if (n == 'n')
        sb.append('\n');
      else
        sb.append(n);
    }
    return sb.toString();
  }

  private static void answer(HttpExchange exchange, int code, String text) throws IOException
  {
    byte[] body = text.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
    exchange.sendResponseHeaders(code, body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }

  private static byte[] readAll(InputStream in) throws IOException
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    for (int n; (n = in.read(b)) > 0; )
      buf.write(b, 0, n);
    return buf.toByteArray();
  }
}
