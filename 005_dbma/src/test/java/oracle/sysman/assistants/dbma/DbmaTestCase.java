/*
 * Gives each test a fresh temporary home with a dbs folder, a one-line instance register for orcl
 * and a new in-memory database, and points the assistant at them through system properties. JUnit
 * runs this class's @Before methods before those of a subclass, so the dictionary tables exist
 * before a subclass adds its rows. The helpers open a new SYS connection on every call, build the
 * manager from the launcher's options and search Swing component trees by type.
 */
package oracle.sysman.assistants.dbma;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import oracle.sysman.assistants.dbma.ui.UICompManager;
import oracle.sysman.assistants.util.InstanceEntryManipulator;
import oracle.sysman.assistants.util.MessageHandler;

/**
 * What the tests share: a home folder with its instance register, a database (H2 in the
 * database's compatibility mode) and a message handler that records the messages and gives a
 * set answer.
 */
public abstract class DbmaTestCase
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Counts the databases made in this JVM, so each test's in-memory database gets a name of its
   * own.
   */
  private static int s_dbCount;

  protected File home;
  protected File register;
  protected String url;
  protected final Handler handler = new Handler();

  /** Records the messages; answers questions with {@link #answer}. */
  public static class Handler implements MessageHandler
  {
    /**
     * A copy-on-write list, because messages can be added from the background thread of a Finish
     * run while the test thread reads them.
     */
    public final List<String> messages = new java.util.concurrent.CopyOnWriteArrayList<String>();
    /**
     * IGNORE by default; tests set YES, NO or ABORT before the question is asked.
     */
    public int answer = IGNORE;

    public void showMessage(String message)
    {
      messages.add(message);
    }

    public void showMessage(String message, int type)
    {
      showMessage(message);
    }

    public int showMessage(String message, int type, int buttons, int defaultAnswer)
    {
      showMessage(message);
      return answer;
    }

    public String all()
    {
      return String.join("\n", messages);
    }
  }

  @Before
  public void setUpHome() throws IOException
  {
    home = tmp.newFolder("home");
    new File(home, "dbs").mkdirs();
    register = new File(tmp.getRoot(), "oratab");
    // One register line for orcl in the form name:home:N.
    write(register, "orcl:" + home + ":N\n");
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, since every helper
    // opens and closes its own connection; NON_KEYWORDS=VALUE lets a column be named value.
    url = "jdbc:h2:mem:dbmatest" + (++s_dbCount) + ";MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";
    // the assistant's connections go through the database stand-in's driver and runner
    System.setProperty("dbma.jdbc.url", "jdbc:oracle:thin:@" + url);
    System.setProperty("dbma.logDir", tmp.newFolder("logs").getPath());
    System.setProperty(InstanceEntryManipulator.REGISTER_PROPERTY, register.getPath());
  }

  /** The database stand-in's dictionary on the database (its tables, no rows). */
  @Before
  public void setUpDictionary() throws SQLException
  {
    sql("runscript from 'classpath:/dbstandin/dictionary.sql'");
  }

  /** The assistant as the launcher makes it for the database orcl, plus the given options. */
  protected UICompManager newManager(String... options)
  {
    List<String> args = new ArrayList<String>();
    // The launcher's required options come first and extra options are appended after them.
    for (String a : new String[] { "-dbName", "orcl", "-oracleHome", home.getPath(), "-sysDBAPassword", "pw" })
      args.add(a);
    for (String a : options)
      args.add(a);
    // Passes the recording handler, so messages go to its list instead of to dialogs.
    return new UICompManager(new CmdLineArgs(args.toArray(new String[0])), handler);
  }

  /** Runs statements on the database as SYS. */
  protected void sql(String... statements) throws SQLException
  {
    try (Connection c = DriverManager.getConnection(url, "SYS", "pw"); Statement s = c.createStatement())
    {
      for (String stmt : statements)
        s.execute(stmt);
    }
  }

  /** Adds a row to a table of the database; table: its name and column list, e.g. "v$log (group#, bytes)". */
  protected void insert(String table, Object... values) throws SQLException
  {
    // One ? per value; for example, three values give "?, ?, ?".
    String markers = String.join(", ", java.util.Collections.nCopies(values.length, "?"));
    try (Connection c = DriverManager.getConnection(url, "SYS", "pw");
         PreparedStatement s = c.prepareStatement("insert into " + table + " values(" + markers + ")"))
    {
      // JDBC parameters are numbered from 1.
      for (int i = 0; i < values.length; i++)
        s.setObject(i + 1, values[i]);
      s.executeUpdate();
    }
  }

  /** The first column of the first row of a query on the database; null when there is no row. */
  protected String query(String sql) throws SQLException
  {
    try (Connection c = DriverManager.getConnection(url, "SYS", "pw"); Statement s = c.createStatement();
         ResultSet rs = s.executeQuery(sql))
    {
      return rs.next() ? rs.getString(1) : null;
    }
  }

  /** The components of type in c, at any depth. */
  @SuppressWarnings("unchecked")
  protected static <T extends Component> List<T> find(Container c, Class<T> type)
  {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents())
    {
      // A matching component is not searched further, so a match nested inside another match is
      // not returned.
      if (type.isInstance(child))
        found.add((T)child);
      else if (child instanceof Container)
        found.addAll(find((Container)child, type));
    }
    return found;
  }

  protected static File write(File file, String text) throws IOException
  {
    // Creates any missing parent folders, so a test can write at a nested path in one call; the
    // text is encoded in the platform's default charset and replaces any earlier content.
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes());
    return file;
  }

  protected static String read(File file) throws IOException
  {
    // Decoded in the default charset, the same one write uses.
    return new String(Files.readAllBytes(file.toPath()));
  }
}
