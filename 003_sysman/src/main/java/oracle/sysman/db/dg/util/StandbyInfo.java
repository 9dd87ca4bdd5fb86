/*
 * Holds one configuration member's broker name and display name, connect descriptor, standby type,
 * cluster name and instances. getName prefers the display name, and isRAC decides from the
 * instance count and the cluster name. getSingleInstance creates a first instance when none
 * exists, so single-instance callers can set host and SID without adding one first.
 */
package oracle.sysman.db.dg.util;

import java.util.Vector;

/**
 * A database as a member of a standby configuration: the name the broker
 * knows it by, the name it is shown with (its console target), how it is
 * reached, its standby type (physical or logical, none for a primary) and
 * its instances.
 */
public class StandbyInfo
{
  protected String brokerName;
  protected String displayName;
  protected String connectDescriptor;
  protected String standbyType;
  protected String clusterName;
  /**
   * Holds InstanceInfo elements in the order they were added; getInstanceList returns this vector
   * itself, so changes made through it change this member.
   */
  protected Vector instanceList = new Vector();

  /** The name the broker knows the database by. */
  public void setName(String val)
  {
    brokerName = val;
  }

  /** The name the database is shown with: its target name, else its broker name. */
  public String getName()
  {
    return (displayName != null) ? displayName : brokerName;
  }

  public String getBrokerName()
  {
    return brokerName;
  }

  public void setDisplayName(String val)
  {
    displayName = val;
  }

  public String getDisplayName()
  {
    return displayName;
  }

  public String getConnectDescriptor()
  {
    return connectDescriptor;
  }

  public void setConnectDescriptor(String val)
  {
    connectDescriptor = val;
  }

  /** "physical" or "logical"; null for a primary. */
  public String getStandbyType()
  {
    return standbyType;
  }

  public void setStandbyType(String val)
  {
    standbyType = val;
  }

  public String getClusterName()
  {
    return clusterName;
  }

  public void setClusterName(String val)
  {
    clusterName = val;
  }

  public Vector getInstanceList()
  {
    return instanceList;
  }

  public void addInstance(InstanceInfo inst)
  {
    instanceList.addElement(inst);
  }

  /** The database's only (first) instance, made when it has none yet. */
  public InstanceInfo getSingleInstance()
  {
    // Calling this on an empty list adds an instance, so even a read changes the list; isRAC still
    // sees only one instance afterwards.
    if (instanceList.isEmpty())
      instanceList.addElement(new InstanceInfo());
    return (InstanceInfo) instanceList.elementAt(0);
  }

  /** A database with more than one instance, or one of a cluster. */
  public boolean isRAC()
  {
    // One instance with a null cluster name gives false; two instances, or one instance with any
    // cluster name, give true.
    return instanceList.size() > 1 || clusterName != null;
  }
}
