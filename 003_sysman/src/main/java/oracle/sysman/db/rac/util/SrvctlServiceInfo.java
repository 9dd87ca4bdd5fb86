/*
 * Builds, in srvctl's order, one Service record per service name. Config lines set the preferred
 * and available instances and the TAF policy; status lines set the running and disabled instances.
 * Both kinds merge into the same record by name, so one output may hold both. A nonzero exit code
 * marks an error both in the constructor and in doParse. Getters on an unknown service return
 * empty lists and NONE instead of null.
 */
package oracle.sysman.db.rac.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * What srvctl printed about the services of a cluster database, and its exit code, parsed. The
 * services' configuration (srvctl config service) prints a line a service,
 * "NAME PREF: I1 I2 AVAIL: I3 TAF: BASIC"; their status (srvctl status service) prints
 * "Service NAME is running on instance(s) I1, I2" or "Service NAME is not running.", and a
 * service disabled on instances "Service NAME is disabled on instance(s) I1". The operation
 * that printed it: 0 config, 1 status, 2 start, 3 stop, 4 enable, 5 disable, 6 relocate, 7 add,
 * 8 modify, 9 remove.
 */
public class SrvctlServiceInfo
{
  /** The error types of a failed operation: srvctl failed, its output could not be parsed, the database properties are missing. */
  public static final int ERR_SRVCTL = 1;
  public static final int ERR_PARSE = 2;
  public static final int ERR_PROPERTIES = 5;

  private String m_output;
  private int m_exitCode;
  private int m_opType;
  private int m_errorType;
  private String m_errorMsg;

  /** Each service (in srvctl's order) and what is known of it. */
  private final Map m_services = new LinkedHashMap();

  public SrvctlServiceInfo(String output, int exitCode, int opType)
  {
    m_output = (output == null) ? "" : output;
    m_exitCode = exitCode;
    m_opType = opType;
    // A failed run is flagged at once, so hasError is true even if doParse is never called.
    if (exitCode != 0)
      m_errorType = ERR_SRVCTL;
  }

  /** A service of the output: its preferred and available instances, TAF policy and state. */
  public static class Service
  {
    final String m_name;
    final Vector m_pref = new Vector();
    final Vector m_avail = new Vector();
    final Vector m_running = new Vector();
    final Vector m_disabled = new Vector();
    String m_taf = "NONE";

    Service(String name)
    {
      m_name = name;
    }
  }

  /**
   * Parses the output (of any srvctl version: the config and status lines are the same from 9.2
   * on); answers true when srvctl failed or its output could not be read. A database with no
   * services prints none, which is no error.
   */
  public boolean doParse(String srvctlVers)
  {
    // The output of a failed run is not parsed; it becomes the message unless a message was set
    // first.
    if (m_exitCode != 0)
    {
      m_errorType = ERR_SRVCTL;
      if (m_errorMsg == null)
        m_errorMsg = m_output.trim();
      return true;
    }
    BufferedReader in = new BufferedReader(new StringReader(m_output));
    try
    {
      for (String line; (line = in.readLine()) != null; )
      {
        line = line.trim();
        // Lines that are neither kind are ignored, so output with no service lines leaves the map
        // empty and still answers false.
        if (line.startsWith("Service "))
          parseStatus(line);
        else if (line.indexOf(" PREF:") > 0)
          parseConfig(line);
      }
    }
    catch (IOException e)
    {
      m_errorType = ERR_PARSE;
      return true;
    }
    return false;
  }

  private Service service(String name)
  {
    Service s = (Service) m_services.get(name);
    // A record is created on the first mention of a name, which fixes its place in the map and
    // lets config and status lines fill the same record.
    if (s == null)
      m_services.put(name, s = new Service(name));
    return s;
  }

  private void parseStatus(String line)
  {
    int is = line.indexOf(" is ");
    if (is < 0)
      return;
    Service s = service(line.substring("Service ".length(), is).trim());
    String rest = line.substring(is + " is ".length());
    int on = rest.indexOf("instance(s)");
    // The text after instance(s) is split: " racdb1, racdb2" gives [racdb1, racdb2]; a line
    // without it gives an empty list.
    Vector insts = (on < 0) ? new Vector() : list(rest.substring(on + "instance(s)".length()), ", ");
    if (rest.startsWith("running"))
    {
      // Each status line replaces the earlier running list rather than adding to it.
      s.m_running.clear();
      s.m_running.addAll(insts);
    }
    else if (rest.startsWith("not running"))
      s.m_running.clear();
    else if (rest.startsWith("disabled"))
    {
      s.m_disabled.clear();
      s.m_disabled.addAll(insts);
    }
  }

  private void parseConfig(String line)
  {
    // The name is the text before the first blank: "sales PREF: racdb1 racdb2 AVAIL: racdb3 TAF:
    // BASIC" gives sales.
    Service s = service(line.substring(0, line.indexOf(' ')));
    int pref = line.indexOf("PREF:");
    int avail = line.indexOf("AVAIL:");
    int taf = line.indexOf("TAF:");
    int end = line.length();
    s.m_pref.clear();
    // Preferred instances run to AVAIL:, or to TAF: if there is no AVAIL:, or to the end of the
    // line; the example gives [racdb1, racdb2].
    s.m_pref.addAll(list(line.substring(pref + 5, (avail > 0) ? avail : (taf > 0) ? taf : end), " "));
    s.m_avail.clear();
    // Only filled when AVAIL: appears; the example gives [racdb3].
    if (avail > 0)
      s.m_avail.addAll(list(line.substring(avail + 6, (taf > 0) ? taf : end), " "));
    // Without TAF: the policy stays as it was, NONE for a new record.
    if (taf > 0)
      s.m_taf = line.substring(taf + 4).trim();
  }

  private static Vector list(String s, String delims)
  {
    Vector v = new Vector();
    // Dots become blanks and a blank is always a delimiter, so "racdb1, racdb2." gives [racdb1,
    // racdb2] with no empty tokens.
    for (StringTokenizer st = new StringTokenizer(s.replace('.', ' '), delims + " "); st.hasMoreTokens(); )
      v.addElement(st.nextToken());
    return v;
  }

  /** The names of the services, in srvctl's order. */
  public Vector getServiceNames()
  {
    // A copy, so changing it does not change the parsed services.
    return new Vector(m_services.keySet());
  }

  private Service get(String service)
  {
    Service s = (Service) m_services.get(service);
    // An unknown name gets a fresh empty record that is not stored, so changes made to its lists
    // are lost.
    return (s == null) ? new Service(service) : s;
  }

  /** The preferred instances of the service. */
  public Vector getPreferredInsts(String service)
  {
    // For a known service this is the record's own Vector, so changes by the caller change the
    // parsed data.
    return get(service).m_pref;
  }

  /** The available instances of the service. */
  public Vector getAvailableInsts(String service)
  {
    return get(service).m_avail;
  }

  /** The TAF policy of the service (NONE, BASIC or PRECONNECT). */
  public String getTafPolicy(String service)
  {
    return get(service).m_taf;
  }

  /** The instances the service runs on. */
  public Vector getRunningInsts(String service)
  {
    return get(service).m_running;
  }

  /** Whether the service runs on the instance. */
  public boolean isInstStarted(String service, String inst)
  {
    return get(service).m_running.contains(inst);
  }

  /** Whether the service runs on any instance. */
  public boolean isStarted(String service)
  {
    return !get(service).m_running.isEmpty();
  }

  /** Whether the service is disabled on the instance. */
  public boolean isInstDisabled(String service, String inst)
  {
    return get(service).m_disabled.contains(inst);
  }

  public boolean hasError()
  {
    // Either a nonzero exit code or an error type set by doParse or setErrorType counts as
    // failure.
    return m_exitCode != 0 || m_errorType != 0;
  }

  public int getErrorType()
  {
    return m_errorType;
  }

  public void setErrorType(int errorType)
  {
    m_errorType = errorType;
  }

  /** The message of the failure: the one set, else what srvctl printed. */
  public String getErrorMsg()
  {
    return (m_errorMsg != null) ? m_errorMsg : m_output.trim();
  }

  public void setErrorMsg(String msg)
  {
    m_errorMsg = msg;
  }

  public int getExitCode()
  {
    return m_exitCode;
  }

  public void setExitCode(int exitCode)
  {
    m_exitCode = exitCode;
  }

  public String getResultStr()
  {
    return m_output;
  }

  public void setOutputStr(String output)
  {
    // The new text is not parsed until doParse is called again.
    m_output = (output == null) ? "" : output;
  }

  public int getOpType()
  {
    return m_opType;
  }

  public void setOpType(int opType)
  {
    m_opType = opType;
  }
}
