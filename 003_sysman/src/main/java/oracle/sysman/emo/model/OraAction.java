/*
 * Identifies an action by its module and name, with the service reached through the module;
 * toString gives service.module.action, built from the module's own toString.
 */
package oracle.sysman.emo.model;

/**
 * An action of a module of an application, as a service of the database knows it.
 */
public class OraAction implements OraActionable
{
  private final OraModule m_module;
  private final String m_name;

  public OraAction(OraModule module, String name)
  {
    m_module = module;
    m_name = name;
  }

  public OraService getService()
  {
    return m_module.getService();
  }

  public OraModule getModule()
  {
    return m_module;
  }

  public String getName()
  {
    return m_name;
  }

  public String toString()
  {
    return m_module + "." + m_name;
  }
}
