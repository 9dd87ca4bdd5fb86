/*
 * Carries what the pages show and edit for one PL/SQL unit, on top of the shared schema
 * attributes. The type string is fixed at construction, while validity, source and errors change
 * as the unit is read or compiled. clone gives each copy its own error list, so changing the
 * errors of one copy leaves the other's as they were.
 */
package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

import java.util.Vector;

import oracle.sysman.emo.adm.schema.SchemaAttributes;

/**
 * Attributes of a PL/SQL unit (package, package body, procedure, function): its type as the
 * dictionary names it, whether it is valid, its compile errors, its source (from just after its
 * name) and, for packages, the methods it declares.
 */
public class PLSqlObjectAttributes extends SchemaAttributes
{
  private final String m_plSqlObjectType;
  /**
   * Public and read directly by callers; false until one of the setValid methods says otherwise.
   */
  public boolean valid = false;
  public String sourceCode = "";
  public int procedureCnt = 0;
  public int functionCnt = 0;
  public String methodsText = "";
  private String m_origObjName;
  private Vector m_errors = new Vector();

  /** @param plSqlObjectType PACKAGE, PACKAGE BODY, PROCEDURE or FUNCTION */
  public PLSqlObjectAttributes(String plSqlObjectType)
  {
    m_plSqlObjectType = plSqlObjectType;
  }

  public String getPlSqlObjectType()
  {
    return m_plSqlObjectType;
  }

  public void setValid(boolean isValid)
  {
    valid = isValid;
  }

  /** The status as a document or the dictionary gives it: VALID (in any case) is valid. */
  public void setValid(String status)
  {
    // Trims and ignores case, so " valid " gives true while "INVALID", an empty string and null
    // give false.
    valid = (status != null) && status.trim().equalsIgnoreCase("VALID");
  }

  public String getSourceCode()
  {
    return sourceCode;
  }

  public void setSourceCode(String source)
  {
    // Null becomes empty, so appendSourceCode always adds to text and never to the word null.
    sourceCode = (source == null) ? "" : source;
  }

  public void appendSourceCode(String text)
  {
    // A null argument is skipped; string concatenation would otherwise append the four letters of
    // null.
    if (text != null)
      sourceCode += text;
  }

  /** The name the unit has in the document it was read from. */
  public void setOrigObjName(String name)
  {
    m_origObjName = name;
  }

  public Vector getErrors()
  {
    return m_errors;
  }

  public void addError(PLSqlObjectError error)
  {
    m_errors.addElement(error);
  }

  public void removeAllErrors()
  {
    m_errors.removeAllElements();
  }

  /** A copy with its own list of errors. */
  public Object clone()
  {
    PLSqlObjectAttributes copy = (PLSqlObjectAttributes) super.clone();
    // The error objects are shared between the two lists; they cannot change, since
    // PLSqlObjectError has only final fields and no setters.
    copy.m_errors = new Vector(m_errors);
    return copy;
  }
}
