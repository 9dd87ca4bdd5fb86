/*
 * Identifies a module by its service and name, fixed at construction; toString gives
 * service.module, so service S with module M prints S.M.
 */
package oracle.sysman.emo.model;

/**
 * A module of an application, as a service of the database knows it.
 */
public class OraModule implements OraActionable
{
  private final OraService m_service;
  private final String m_name;

  public OraModule(OraService service, String name)
  {
    m_service = service;
    m_name = name;
  }

  public OraService getService()
  {
    return m_service;
  }

  public String getName()
  {
    return m_name;
  }

  public String toString()
  {
    return m_service + "." + m_name;
  }
}
