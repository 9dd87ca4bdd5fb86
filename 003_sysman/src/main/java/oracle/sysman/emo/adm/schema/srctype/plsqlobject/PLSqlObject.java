package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

import java.util.Vector;

import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectXmlInitializer;
import oracle.sysman.emo.adm.schema.SchemaObject;

/**
 * Admin object of a PL/SQL unit (package, package body, procedure, function): its status, compile
 * errors, source and declared methods, read from the dictionary (or from a baseline's document).
 * Its pages' texts are in the PL/SQL unit messages.
 */
public abstract class PLSqlObject extends SchemaObject
{
  private static final String MSG = "oracle.sysman.db.rsc.schm.PLSqlObjectMsg";
  private static final String XML_INITIALIZER =
    "oracle.sysman.emo.adm.schema.srctype.plsqlobject.DBPLSqlXmlInitializer";

  /** The page title, as getHeader last built it. */
  protected String m_header;

  /** @param plSqlObjectType PACKAGE, PACKAGE BODY, PROCEDURE or FUNCTION */
  public PLSqlObject(String plSqlObjectType)
  {
    setCurrentAttributes(new PLSqlObjectAttributes(plSqlObjectType));
    setOriginalAttributes(new PLSqlObjectAttributes(plSqlObjectType));
  }

  private PLSqlObjectAttributes attributes()
  {
    return (PLSqlObjectAttributes) getCurrentAttributes();
  }

  public String getObjectName()
  {
    return getName();
  }

  /** PACKAGE, PACKAGE BODY, PROCEDURE or FUNCTION. */
  public String getPlSqlObjectType()
  {
    return attributes().getPlSqlObjectType();
  }

  public boolean isValid()
  {
    return attributes().valid;
  }

  public String getSourceCode()
  {
    return attributes().getSourceCode();
  }

  /** The compile errors (PLSqlObjectError). */
  public Vector getErrors()
  {
    return attributes().getErrors();
  }

  /** The methods a package declares, one a line. */
  public String getMethodsText()
  {
    return attributes().methodsText;
  }

  /** The source a new unit of the type starts with. */
  public abstract String getSourceCodeTemplate();

  public EMObjectInitializer getInitializer()
  {
    return (getInitializationType() == INIT_FROM_DATABASE) ? DBPLSqlObjectInitializer.getInstance() : null;
  }

  /**
   * The document initializer, loaded by name as the object registry loads the object classes: it
   * reads the change manager's documents, and a unit opens from the database without it.
   */
  public EMObjectXmlInitializer getXmlInitializer()
  {
    try
    {
      return (EMObjectXmlInitializer) Class.forName(XML_INITIALIZER).getMethod("instance", new Class[0])
                                           .invoke(null, new Object[0]);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public String getHeader()
  {
    return m_header;
  }

  public String getNLSMsg(String msgID)
  {
    return super.getNLSMsg(MSG, msgID);
  }

  public String getNLSMsg(String msgID, Object[] args)
  {
    return super.getNLSMsg(MSG, msgID, args);
  }
}
