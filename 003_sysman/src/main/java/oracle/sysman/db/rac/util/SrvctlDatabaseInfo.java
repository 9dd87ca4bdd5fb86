/*
 * Turns the text srvctl printed about a database into two maps keyed by instance name, in the
 * order the lines came: running state and node. The constructor only stores the text, so the maps
 * stay empty until doParse runs. The getters return the maps themselves.
 */
package oracle.sysman.db.rac.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the cluster control tool printed about a cluster database, parsed: the state of each
 * instance. The tool prints a line an instance, "Instance NAME is running on node NODE" or
 * "Instance NAME is not running on node NODE", the same for the releases from 9.2 on.
 */
public class SrvctlDatabaseInfo
{
  private final String m_output;
  private final Map m_running = new LinkedHashMap();
  private final Map m_nodes = new LinkedHashMap();

  /** The output of srvctl, and the operation that printed it (1: status). */
  public SrvctlDatabaseInfo(String output, int opType)
  {
    m_output = (output == null) ? "" : output;
  }

  /**
   * Parses the output of srvctl of the version; true when it could not be parsed (no
   * instance line in it).
   */
  public boolean doParse(String srvctlVers)
  {
    // A repeated instance name keeps its first position but takes the values of its last line.
    m_running.clear();
    BufferedReader in = new BufferedReader(new StringReader(m_output));
    try
    {
      for (String line; (line = in.readLine()) != null; )
      {
        line = line.trim();
        if (!line.startsWith("Instance "))
          continue;
        int is = line.indexOf(" is ");
        int node = line.lastIndexOf(" on node ");
        // Lines lacking " is " or a later " on node " are skipped; lastIndexOf takes the node as
        // the text after the last " on node ".
        if (is < 0 || node < is)
          continue;
        String inst = line.substring("Instance ".length(), is).trim();
        String state = line.substring(is + " is ".length(), node).trim();
        // Only the exact state running is true: "Instance racdb1 is running on node node1" gives
        // racdb1 -> true on node1, and "is not running" gives false.
        m_running.put(inst, Boolean.valueOf(state.equals("running")));
        m_nodes.put(inst, line.substring(node + " on node ".length()).trim());
      }
    }
    catch (IOException e)
    {
      // A read failure is reported the same way as output with no instance lines.
      return true;
    }
    return m_running.isEmpty();
  }

  /** Each instance (in the tool's order) and the node it is on. */
  public Map getInstanceNodes()
  {
    return m_nodes;
  }

  /** Each instance (in srvctl's order) and whether it runs: Boolean. */
  public Map getInstanceStates()
  {
    return m_running;
  }
}
