/*
 * Each initialize runs one of two queries, chosen by the view. It builds cumulative rows from the
 * raw totals. It also builds rate rows by comparing the totals with the previous reading of the
 * same names, divided by the seconds between the readings. The last totals and the reading time
 * persist between calls, so rates appear only from the second reading on. setViewChoice re-reads
 * at once when the view changes and a connection exists. setRefreshChoice only feeds
 * getPageRefreshRate.
 */
package oracle.sysman.emo.adm.osm;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.osm.OsmObjectMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The I/O of the storage instance's disk groups (or disks, as the view chosen), for the
 * performance page and the cumulative I/O page. Each reading gives the figures since the
 * instance started: reads, writes, their errors, the average response time and the throughput.
 * Between two readings the rates (operations and MB per second) come from the difference of the
 * figures over the time between them; the page reads again at the refresh interval chosen.
 */
public class OsmHealth extends DBMonitoringObject
{
  private static org.apache.log4j.Category s_log = org.apache.log4j.Category.getInstance("emo.adm.osm.OsmHealth");

  /** The view of the figures: per disk group or per disk. */
  public static final String VIEW_DISKGROUPS = "DISKGROUPS";
  public static final String VIEW_DISKS = "DISKS";

  /**
   * Nine columns: the name, then eight sums in the order that initialize reads into v[0] to v[7].
   */
  private static final String DISKGROUP_IO =
    "SELECT G.NAME, SUM(D.READS), SUM(D.WRITES), SUM(D.READ_ERRS), SUM(D.WRITE_ERRS), SUM(D.READ_TIME), "
    + "SUM(D.WRITE_TIME), SUM(D.BYTES_READ), SUM(D.BYTES_WRITTEN) FROM V$ASM_DISKGROUP G, V$ASM_DISK D "
    + "WHERE G.GROUP_NUMBER = D.GROUP_NUMBER GROUP BY G.NAME ORDER BY G.NAME";

  /**
   * The name is group.disk, so disks with the same name in different groups get distinct keys.
   */
  private static final String DISK_IO =
    "SELECT G.NAME || '.' || D.NAME, D.READS, D.WRITES, D.READ_ERRS, D.WRITE_ERRS, D.READ_TIME, D.WRITE_TIME, "
    + "D.BYTES_READ, D.BYTES_WRITTEN FROM V$ASM_DISKGROUP G, V$ASM_DISK D "
    + "WHERE G.GROUP_NUMBER = D.GROUP_NUMBER ORDER BY G.NAME, D.NAME";

  /**
   * When set, this value is used as the reading time instead of the clock.
   */
  private Timestamp m_timestamp;
  private Map m_pageProperties;
  private boolean m_useSVG;
  private String m_refreshChoice = "MANUAL";
  private String m_viewChoice = VIEW_DISKGROUPS;

  private List m_cumulative = new ArrayList();
  private List m_rates = new ArrayList();
  private Map m_lastSample = new HashMap();
  private Timestamp m_lastSampleTime;

  public void setTimestamp(Timestamp timestamp)
  {
    m_timestamp = timestamp;
  }

  public Timestamp getTimestamp()
  {
    return m_timestamp;
  }

  public void setPageProperties(Map props)
  {
    m_pageProperties = props;
  }

  public void setUseSVG(boolean useSVG)
  {
    m_useSVG = useSVG;
  }

  public boolean getUseSVG()
  {
    return m_useSVG;
  }

  /** MANUAL, or the seconds between readings. */
  public void setRefreshChoice(String choice)
  {
    // Values other than MANUAL or digits are ignored: "30" is accepted, while "abc" keeps the
    // previous choice.
    if (choice != null && (choice.equals("MANUAL") || choice.matches("[0-9]+")))
      m_refreshChoice = choice;
  }

  public String getRefreshChoice()
  {
    return m_refreshChoice;
  }

  /** The seconds after which the page reads again; 0 when it reads on demand only. */
  public String getPageRefreshRate()
  {
    return "MANUAL".equals(m_refreshChoice) ? "0" : m_refreshChoice;
  }

  /**
   * DISKGROUPS or DISKS; another view than the one read is read at once (a failure is logged and
   * leaves the figures read before).
   */
  public void setViewChoice(String choice)
  {
    if (!VIEW_DISKGROUPS.equals(choice) && !VIEW_DISKS.equals(choice))
      return;
    // Computed before the assignment so that a change can be detected.
    boolean changed = !choice.equals(m_viewChoice);
    m_viewChoice = choice;
    // Without a connection, the new view is read only at the next init.
    if (changed && getEMConnection() != null)
    {
      try
      {
        initialize();
      }
      catch (AdminObjectException e)
      {
        s_log.error("setViewChoice", e);
      }
    }
  }

  public String getViewChoice()
  {
    return m_viewChoice;
  }

  /** Reads the figures on the connection. */
  public void init(EMConnection conn) throws AdminObjectException
  {
    setEMConnection(conn);
    initialize();
  }

  /** Reads the figures of the view chosen, and the rates since the last reading of the same view. */
  public void initialize() throws AdminObjectException
  {
    EMConnection conn = getEMConnection();
    if (conn == null)
      throw new AdminObjectException("No connection to the storage instance.");
    List rows;
    try
    {
      rows = conn.executeQuery(VIEW_DISKS.equals(m_viewChoice) ? DISK_IO : DISKGROUP_IO, 9);
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
    // On the first reading, seconds is 0, so no rates are made. If the same fixed timestamp is
    // reused, seconds also stays 0.
    Timestamp now = (m_timestamp == null) ? new Timestamp(System.currentTimeMillis()) : m_timestamp;
    double seconds = (m_lastSampleTime == null) ? 0 : (now.getTime() - m_lastSampleTime.getTime()) / 1000.0;

    List cumulative = new ArrayList();
    List rates = new ArrayList();
    Map sample = new HashMap();
    for (int i = 0; i < rows.size(); i++)
    {
      String[] r = (String[]) rows.get(i);
      double[] v = new double[8];
      // v holds reads, writes, read errors, write errors, read time, write time, bytes read and
      // bytes written.
      for (int j = 0; j < v.length; j++)
        v[j] = toDouble(r[j + 1]);
      double ios = v[0] + v[1];
      double time = v[4] + v[5];
      double bytes = v[6] + v[7];
      // Response time is time / ios * 1000: a time of 2 over 1000 operations gives 2. Throughput
      // is bytes / time in MB: 104857600 bytes over a time of 10 gives 10. A zero divisor shows
      // the N/A text instead.
      cumulative.add(new String[] {
        r[0], formatLong(v[0]), formatLong(v[1]), formatLong(v[2]), formatLong(v[3]),
        (ios == 0) ? getNA() : formatDouble(time / ios * 1000),
        (time == 0) ? getNA() : formatDouble(bytes / time / 1024 / 1024),
        formatLong(ios) });

      // The key includes the view, and m_lastSample is replaced wholesale, so the first reading
      // after a view change makes no rates.
      String key = m_viewChoice + ":" + r[0];
      double[] last = (double[]) m_lastSample.get(key);
      // Names absent from the last reading get no rate row. For example, 1500 operations against
      // 1000 last time, over 10 seconds, gives 50 per second.
      if (last != null && seconds > 0)
        rates.add(new String[] { r[0], formatDouble((ios - last[0]) / seconds),
                                 formatDouble((bytes - last[1]) / seconds / 1024 / 1024) });
      sample.put(key, new double[] { ios, bytes });
    }
    // The state is replaced only after a successful query, so a failure keeps the previous figures
    // and baseline.
    m_cumulative = cumulative;
    m_rates = rates;
    m_lastSample = sample;
    m_lastSampleTime = now;
    setInitialized(true);
  }

  /**
   * Per disk group (or disk): name, reads, writes, read errors, write errors, average response
   * time (ms), throughput (MB/s) and I/O operations, since the instance started.
   */
  public List getCumulative()
  {
    return m_cumulative;
  }

  /** Per disk group (or disk): name, I/O operations per second, MB per second; empty after one reading. */
  public List getRates()
  {
    return m_rates;
  }

  public String getHeader()
  {
    if (super.getHeader() != null)
      return super.getHeader();
    // When no header was set, the target name is put into the bundle's header pattern.
    return MessageFormat.format(getBundle().getString("PERFORMANCE_HEADER"), new Object[] { getTargetName() });
  }

  private String getNA()
  {
    // The N/A text comes from a different bundle than the header.
    return ResourceBundle.getBundle(oracle.sysman.db.rsc.inst.DBMsg.class.getName(), getMessageLocale())
                         .getString("N_A");
  }

  private String formatLong(double v)
  {
    // The cast drops any fraction before formatting.
    return NumberFormat.getIntegerInstance(getMessageLocale()).format((long) v);
  }

  private String formatDouble(double v)
  {
    NumberFormat nf = NumberFormat.getInstance(getMessageLocale());
    nf.setMaximumFractionDigits(2);
    return nf.format(v);
  }

  private static double toDouble(String s)
  {
    try
    {
      // Null and unparseable cells count as 0, so they neither fail the reading nor skip the row.
      return (s == null) ? 0 : Double.parseDouble(s);
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  private ResourceBundle getBundle()
  {
    return ResourceBundle.getBundle(OsmObjectMsg.class.getName(), getMessageLocale());
  }
}
