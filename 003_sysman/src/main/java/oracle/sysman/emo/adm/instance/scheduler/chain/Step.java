/*
 * Describes one node of a chain drawing. Its name, type and object are fixed at construction. The
 * chain it belongs to, its subchain path, its run state and an expanded subchain are set
 * afterwards. getID combines the name with the parent path so that steps of the same name in
 * different expanded subchains get different ids.
 */
package oracle.sysman.emo.adm.instance.scheduler.chain;

/**
 * A node of a chain's topology: a step of the chain (its name, type and the program, subchain or
 * event schedule it runs), or one of the markers BEGIN, END and CONDITIONAL BEGIN. A subchain step
 * shown expanded holds the data of its subchain.
 */
public class Step
{
  private final String m_name;
  private final String m_type;
  private final String m_objectOwner;
  private final String m_objectName;
  /**
   * Stays "" until set.
   */
  private String m_chainOwnerName = "";
  /**
   * Never null, because setParent turns null into "". getID relies on this to give S2 rather than
   * null.S2.
   */
  private String m_parent = "";
  /**
   * null until setState is called.
   */
  private String m_state;
  /**
   * null unless the step is a subchain that is shown expanded.
   */
  private ChainDataSource m_chainDS;

  public Step(String name, String type, String objectOwner, String objectName)
  {
    m_name = name;
    m_type = type;
    m_objectOwner = objectOwner;
    m_objectName = objectName;
  }

  public String getName()
  {
    return m_name;
  }

  public String getType()
  {
    return m_type;
  }

  public String getObjectOwner()
  {
    return m_objectOwner;
  }

  public String getObjectName()
  {
    return m_objectName;
  }

  /** owner.name of the chain the step belongs to. */
  public String getChainOwnerName()
  {
    return m_chainOwnerName;
  }

  public void setChainOwnerName(String chainOwnerName)
  {
    m_chainOwnerName = chainOwnerName;
  }

  /** The path of subchain steps the step's chain is expanded under ("" at the top). */
  public String getParent()
  {
    return m_parent;
  }

  public void setParent(String parent)
  {
    // Keeps the no-null rule that getID depends on.
    m_parent = (parent == null) ? "" : parent;
  }

  /**
   * The step's id in the drawing: its name, after the path of the subchain steps it lies under
   * (S1 at the top, S1.S2 for step S2 of subchain step S1); null for a step without a name.
   */
  public String getID()
  {
    // A name-less step gets no id and cannot be referenced in the drawing.
    if (m_name == null)
      return null;
    return (m_parent.length() == 0) ? m_name : m_parent + "." + m_name;
  }

  /** The step's state in a running job (SUCCEEDED, RUNNING ...), or null. */
  public String getState()
  {
    return m_state;
  }

  public void setState(String state)
  {
    m_state = state;
  }

  /** The subchain of an expanded subchain step, or null. */
  public ChainDataSource getChainDS()
  {
    return m_chainDS;
  }

  public void setChainDS(ChainDataSource chainDS)
  {
    m_chainDS = chainDS;
  }
}
