/*
 * Backs the pages of one stored PL/SQL unit, keeping its state in a PLSqlObjectAttributes that the
 * initializers fill and the getters read. A subclass supplies the starting source for a new unit.
 * Saving creates or replaces the unit with one statement built from the type, the quoted schema
 * and name, and the source. The database initializer is used only when the object is initialized
 * from the database; documents are read through the XML initializer.
 */
package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.EMObjectXmlInitializer;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.emo.adm.security.DictionaryRow;

/**
 * Admin object of a PL/SQL unit (package, package body, procedure, function): its status, compile
 * errors, source and declared methods, read from the dictionary (or from a baseline's document);
 * its source is saved by CREATE OR REPLACE.
 * Its pages' texts are in the PL/SQL unit messages.
 */
public abstract class PLSqlObject extends SchemaObject
{
  private static final String MSG = "oracle.sysman.db.rsc.schm.PLSqlObjectMsg";

  /** The page title, as getHeader last built it. */
  protected String m_header;

  /** @param plSqlObjectType PACKAGE, PACKAGE BODY, PROCEDURE or FUNCTION */
  public PLSqlObject(String plSqlObjectType)
  {
    // The current and original attributes are separate instances of the same type, so edits to the
    // current ones leave the original untouched.
    setCurrentAttributes(new PLSqlObjectAttributes(plSqlObjectType));
    setOriginalAttributes(new PLSqlObjectAttributes(plSqlObjectType));
  }

  private PLSqlObjectAttributes attributes()
  {
    // Relies on the constructor having stored a PLSqlObjectAttributes.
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

  /** The source saved by the unit's CREATE OR REPLACE (from just after its name). */
  public void setSourceCode(String source)
  {
    attributes().setSourceCode(source);
  }

  /** CREATE OR REPLACE of the unit with its source, both to create it and to save its edits. */
  public EMObjectSQLGenerator getSQLGenerator()
  {
    return new EMObjectSQLGenerator()
    {
      public String getCreateSQL(BaseAdminObject object)
      {
        // The source is appended right after the name with no space, so it must begin with what
        // follows the name. Example: a PROCEDURE with source " IS BEGIN NULL; END;" gives CREATE
        // OR REPLACE PROCEDURE schema.name IS BEGIN NULL; END; with both names quoted.
        return "CREATE OR REPLACE " + getPlSqlObjectType() + " " + DictionaryRow.quote(getSchemaName()) + "."
               + DictionaryRow.quote(getName()) + getSourceCode();
      }

      public String getEditSQL(BaseAdminObject object)
      {
        // Edits reuse the create statement, which replaces the whole unit.
        return getCreateSQL(object);
      }
    };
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
    // Other initialization types get no initializer from here.
    return (getInitializationType() == INIT_FROM_DATABASE) ? DBPLSqlObjectInitializer.getInstance() : null;
  }

  /** The document initializer: it reads the change manager's documents of the unit. */
  public EMObjectXmlInitializer getXmlInitializer()
  {
    return DBPLSqlXmlInitializer.instance();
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
