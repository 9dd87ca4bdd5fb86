/*
 * A Vector of OneInitParameterAttribute tagged with the database version it was read from. clone
 * gives a list whose elements are each parameter's own clone.
 */
package oracle.sysman.emo.adm.instance.initparam;

import java.util.Enumeration;

/**
 * A list of initialization parameters (OneInitParameterAttribute), with the version of the
 * database they were read from (the pages' columns depend on it).
 */
public class InitParametersAttributesList extends java.util.Vector
{
  /**
   * Kept when setDBVersion is given null, so getDBVersion never returns null.
   */
  private String m_dbVersion = "10.2.0";

  public InitParametersAttributesList()
  {
  }

  public String getDBVersion()
  {
    return m_dbVersion;
  }

  public void setDBVersion(String version)
  {
    if (version != null)
      m_dbVersion = version;
  }

  /** A copy whose parameters are copies. */
  public synchronized Object clone()
  {
    InitParametersAttributesList copy = new InitParametersAttributesList();
    copy.m_dbVersion = m_dbVersion;
    for (Enumeration e = elements(); e.hasMoreElements(); )
      copy.addElement(((OneInitParameterAttribute) e.nextElement()).clone());
    return copy;
  }
}
