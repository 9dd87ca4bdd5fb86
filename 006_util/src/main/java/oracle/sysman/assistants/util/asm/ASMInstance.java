/*
 * Finds this host's ASM instance in the instance register and checks CSS through a properties
 * file. It then tries a session through a fresh ASMAttributes, which it always releases.
 * getInstance keeps one object for each StepContext, so the password set on it and the disk groups
 * last read are shared by everything using that context. validateASM gives a single result code,
 * while getAvailDiskgroups and getBestDiskgroup query v$asm_diskgroup on each call. connect is the
 * hook the cluster subclass overrides to reach the instance through its node.
 */
package oracle.sysman.assistants.util.asm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.WeakHashMap;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.InstanceAccessException;
import oracle.sysman.assistants.util.InstanceEntryManager;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.vdb.VdbSQLException;

/**
 * The ASM instance of this host, as an assistant sees it: whether it and the cluster
 * synchronization service (CSS) it needs are there and running, and its disk groups.
 *
 * Where things are found:
 * <ul>
 * <li>the ASM instance is the entry of the instance register whose SID starts with "+ASM";</li>
 * <li>it is reached through ASMAttributes at the host and port of the system properties
 * {@value #HOST_PROPERTY} (default localhost) and {@value #PORT_PROPERTY} (default 1521);</li>
 * <li>CSS is described by the properties file named by the system property
 * {@value #CSS_PROPERTY}: no such file means CSS is not configured; "running" (true or false) and
 * "version" (such as 10.2.0.1) say whether it runs and from which release.</li>
 * </ul>
 */
public class ASMInstance
{
  public static final String HOST_PROPERTY = "assistants.asm.host";
  public static final String PORT_PROPERTY = "assistants.asm.port";
  public static final String CSS_PROPERTY  = "assistants.css.state";

  /* results of validateASM */
  public static final int NO_ASM             = 2;
  public static final int ASM_STARTED        = 4;
  public static final int ASM_NOT_STARTABLE  = 8;
  public static final int NEED_CREDENTIALS   = 32;
  public static final int RAC_ERROR          = 512;
  public static final int NO_CSS             = 1024;
  public static final int CSS_DOWN           = 2048;
  public static final int CSS_INCOMPATIBLE   = 4096;
  public static final int VALIDATION_ERROR   = 16384;

  /** The oldest CSS release this release's ASM works with. */
  private static final String CSS_MIN_VERSION = "10.2";

  private static final String ASM_SID_PREFIX = "+ASM";

  /* one ASM instance object per assistant */
  private static final Map s_instances = new WeakHashMap();

  /** The disk groups last read, by name. */
  public Hashtable m_diskGroupMap = new Hashtable();

  protected StepContext m_context;
  private String m_password;

  /** The reason the last connection failed. */
  protected String m_lastError;

  protected ASMInstance(StepContext context)
  {
    m_context = context;
  }

  /**
   * The ASM instance object of the assistant whose context this is; a cluster database gets an
   * ASMInstanceRAC.
   */
  public static synchronized ASMInstance getInstance(StepContext context)
  {
    ASMInstance instance = (ASMInstance) s_instances.get(context);
    if (instance == null)
    {
      // The choice between ASMInstanceRAC and ASMInstance is made once, when the context is first
      // seen; later calls return the same object whatever the context says then.
      instance = context.isOPS() ? new ASMInstanceRAC(context) : new ASMInstance(context);
      s_instances.put(context, instance);
    }
    return instance;
  }

  /** The SID of the ASM instance; null when there is none or the register cannot be read. */
  public String getSID()
  {
    try
    {
      return findSID();
    }
    catch (InstanceAccessException e)
    {
      Trace.out(e);
      return null;
    }
  }

  private String findSID() throws InstanceAccessException
  {
    // The first SID with the +ASM prefix in the register's order is taken, so with +ASM1 and +ASM2
    // listed in that order, +ASM1 is used.
    String[] sids = InstanceEntryManager.getInstanceEntryManipulator(null).getSIDs();
    for (int i = 0; i < sids.length; i++)
      if (sids[i].startsWith(ASM_SID_PREFIX))
        return sids[i];
    return null;
  }

  public String getASMHost()
  {
    return System.getProperty(HOST_PROPERTY, "localhost");
  }

  public String getASMPort()
  {
    return System.getProperty(PORT_PROPERTY, "1521");
  }

  /** The SYS password of the ASM instance. */
  public void setPassword(String password)
  {
    m_password = password;
  }

  /**
   * ASMAttributes reads this and sends it as the SYS password, or an empty one when it is null.
   */
  String getPassword()
  {
    return m_password;
  }

  /**
   * Connects to the ASM instance.
   */
  protected Connection connect(ASMAttributes asmAttr) throws VdbSQLException
  {
    return asmAttr.getConnection(getASMHost(), getASMPort(), getSID());
  }

  /**
   * The mounted disk groups (DiskGroup), read from the ASM instance each time; empty when it
   * cannot be reached. m_diskGroupMap is filled with the same groups.
   */
  public Vector getAvailDiskgroups()
  {
    Vector diskGroups = new Vector();
    // The map is filled on the side and swapped in at the end, so after a failure m_diskGroupMap
    // holds only the groups read before it, possibly none.
    Hashtable map = new Hashtable();
    ASMAttributes asmAttr = new ASMAttributes(this);
    try
    {
      Connection conn = connect(asmAttr);
      PreparedStatement stmt = conn.prepareStatement(
          "select name, free_mb from v$asm_diskgroup where state = ? order by name");
      stmt.setString(1, "MOUNTED");
      ResultSet rs = stmt.executeQuery();
      while (rs.next())
      {
        DiskGroup dg = new DiskGroup(rs.getString(1), rs.getLong(2));
        diskGroups.addElement(dg);
        map.put(dg.getDiskGroupName(), dg);
      }
      rs.close();
      stmt.close();
    }
    catch (VdbSQLException e)
    {
      Trace.out("Cannot read the disk groups: " + e.reason);
    }
    catch (SQLException e)
    {
      Trace.out(e);
    }
    finally
    {
      // The session is closed on every path, so each call opens and closes its own.
      asmAttr.releaseSession();
    }
    m_diskGroupMap = map;
    return diskGroups;
  }

  /**
   * Checks CSS and then the ASM instance.
   * @return NO_CSS, CSS_DOWN, NO_ASM, ASM_STARTED (its session works), NEED_CREDENTIALS (the
   *         password is refused), CSS_INCOMPATIBLE (it cannot be reached and CSS is too old),
   *         ASM_NOT_STARTABLE (it cannot be reached), or VALIDATION_ERROR (the instance register
   *         cannot be read)
   */
  public int validateASM()
  {
    Properties css = readCSSState();
    if (css == null)
      return NO_CSS;
    // A missing running entry reads as empty and counts as down; " TRUE " passes because of the
    // trim and the case-blind compare.
    if (!"true".equalsIgnoreCase(css.getProperty("running", "").trim()))
      return CSS_DOWN;

    String sid;
    try
    {
      sid = findSID();
    }
    catch (InstanceAccessException e)
    {
      Trace.out(e);
      return VALIDATION_ERROR;
    }
    if (sid == null)
      return NO_ASM;

    ASMAttributes asmAttr = new ASMAttributes(this);
    try
    {
      // The session only tests the connection: the finally block releases it as soon as the result
      // is known.
      connect(asmAttr);
      m_lastError = null;
      return ASM_STARTED;
    }
    catch (VdbSQLException e)
    {
      // Kept for ASMInstanceRAC, which puts the reason into its error message; a successful
      // session clears it.
      m_lastError = e.reason;
      Trace.out("ASM instance " + sid + ": " + e.reason);
      if (e.reason.indexOf(ASMAttributes.INVALID_LOGON) >= 0)
        return NEED_CREDENTIALS;
      // Only a failure that is not a refused logon looks at the CSS release, and an old CSS is
      // reported ahead of the general ASM_NOT_STARTABLE.
      if (!isCSSCompatible())
        return CSS_INCOMPATIBLE;
      return ASM_NOT_STARTABLE;
    }
    finally
    {
      asmAttr.releaseSession();
    }
  }

  /** Whether CSS is of a release this release's ASM works with. */
  public boolean isCSSCompatible()
  {
    Properties css = readCSSState();
    // A missing version entry reads as 0, which is below 10.2, so the CSS counts as incompatible.
    return css != null && compareVersions(css.getProperty("version", "0"), CSS_MIN_VERSION) >= 0;
  }

  /** The CSS description; null when CSS is not configured. */
  private Properties readCSSState()
  {
    String name = System.getProperty(CSS_PROPERTY);
    // An unset property and a path that is not a regular file both mean CSS is not configured.
    if (name == null || !new File(name).isFile())
      return null;
    Properties css = new Properties();
    try
    {
      InputStream in = new FileInputStream(name);
      try
      {
        css.load(in);
      }
      finally
      {
        // The stream is closed in the inner finally, so a load that throws still releases the file
        // before the IOException is handled below.
        in.close();
      }
    }
    catch (IOException e)
    {
      Trace.out(e);
      return null;
    }
    return css;
  }

  /** Compares dotted release numbers part by part: 10.1.0.5 is below 10.2. */
  private static int compareVersions(String a, String b)
  {
    String[] pa = a.trim().split("\\.");
    String[] pb = b.trim().split("\\.");
    for (int i = 0; i < Math.max(pa.length, pb.length); i++)
    {
      int na = i < pa.length ? parse(pa[i]) : 0;
      int nb = i < pb.length ? parse(pb[i]) : 0;
      if (na != nb)
        return na < nb ? -1 : 1;
    }
    return 0;
  }

  private static int parse(String s)
  {
    try
    {
      // A part that is not a plain number, such as 2a, counts as 0.
      return Integer.parseInt(s);
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  // what the upgrade assistant needs besides

  /** Whether this host has an ASM instance. */
  public boolean isASMPresent()
  {
    // Only the instance register is read and no session is opened, so a stopped instance still
    // counts as present.
    return getSID() != null;
  }

  /** The mounted disk group with the most free space; null when there is none. */
  public String getBestDiskgroup()
  {
    // Each call queries the instance again and replaces m_diskGroupMap.
    Vector groups = getAvailDiskgroups();
    DiskGroup best = null;
    for (int i = 0; i < groups.size(); i++)
    {
      DiskGroup dg = (DiskGroup) groups.elementAt(i);
      // The strict greater-than keeps the first of equal groups, and the query sorts by name, so
      // with DATA and FRA both at 500 MB free, DATA is returned.
      if (best == null || dg.getFreeSize().longValue() > best.getFreeSize().longValue())
        best = dg;
    }
    return (best == null) ? null : best.getDiskGroupName();
  }
}
