/*
 * Holds the editable values of a message transformation and normalizes them in the setters. Names
 * go through BeanUtils.prepForSQL, type names are trimmed and upper-cased unless quoted, and
 * function and SQL texts are trimmed. The per-attribute expressions live in one Vector, which
 * resetTransformationAttributes replaces, clone copies element by element, and equals compares in
 * order. equals treats null and empty strings alike; hashCode uses only the name, and a null and
 * an empty name both hash to 0, which keeps it in line with equals.
 */
package oracle.sysman.emo.dist.streams.transform;

import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emo.adm.schema.SchemaAttributes;

/**
 * Values of a message transformation: its schema and name, the type it transforms from and the
 * one it gives (schema.type), whether it makes the entire object (entireObject) or each
 * attribute (individualAttributes), and how: a user-defined function (userDefinedFunction) or a
 * SQL expression (sqlExpression); for each attribute of the target type its own expression.
 */
public class TransformationAttributes extends SchemaAttributes
{
  private String m_transformFrom;
  private String m_transformTo;
  private String m_selectTransformationAttribute;
  private String m_transformationExpression;
  private String m_transformationFunction;
  private String m_sqlExpression;
  /**
   * 0 means the entire object; Transformation sets it from the page and reads it to choose the
   * mode.
   */
  private int m_selectedAttributeNumber = 0;
  /**
   * Never null: it starts empty, and both reset and clone put in a new Vector, so callers can test
   * isEmpty without a null check.
   */
  private Vector m_objExpressionList = new Vector();

  public String getTransformationName()
  {
    return name;
  }

  public void setTransformationName(String transformationName)
  {
    name = BeanUtils.prepForSQL(transformationName);
  }

  public void setSchemaName(String schemaName)
  {
    super.setSchemaName(BeanUtils.prepForSQL(schemaName));
  }

  /** The source type, schema.type, in the dictionary's case (a part in double quotes as typed). */
  public String getTransformFrom()
  {
    return m_transformFrom;
  }

  public void setTransformFrom(String transformFrom)
  {
    // For example, " a.t " is stored as A.T, while a."t" keeps its case.
    m_transformFrom = typeName(transformFrom);
  }

  /** The target type, schema.type. */
  public String getTransformTo()
  {
    return m_transformTo;
  }

  public void setTransformTo(String transformTo)
  {
    m_transformTo = typeName(transformTo);
  }

  /** entireObject or individualAttributes. */
  public String getSelectTransformationAttribute()
  {
    return m_selectTransformationAttribute;
  }

  public void setSelectTransformationAttribute(String selectTransformationAttribute)
  {
    m_selectTransformationAttribute = selectTransformationAttribute;
  }

  /** userDefinedFunction or sqlExpression. */
  public String getTransformationExpression()
  {
    return m_transformationExpression;
  }

  public void setTransformationExpression(String transformationExpression)
  {
    m_transformationExpression = transformationExpression;
  }

  public String getTransformationFunction()
  {
    return m_transformationFunction;
  }

  public void setTransformationFunction(String transformationFunction)
  {
    // Trimmed only; the case is kept, unlike the type names.
    m_transformationFunction = trim(transformationFunction);
  }

  public String getSqlExpression()
  {
    return m_sqlExpression;
  }

  public void setSqlExpression(String sqlExpression)
  {
    m_sqlExpression = trim(sqlExpression);
  }

  /** The attribute of the target type a transformation row of the list is (0: the entire object). */
  public int getSelectedAttributeNumber()
  {
    return m_selectedAttributeNumber;
  }

  public void setSelectedAttributeNumber(int selectedAttributeNumber)
  {
    m_selectedAttributeNumber = selectedAttributeNumber;
  }

  /** The attributes of the target type, each with its expression (ObjectExpression). */
  public Vector getObjExpressionList()
  {
    // Returns the held Vector itself, so callers that change it or its elements change these
    // values.
    return m_objExpressionList;
  }

  /** Forgets the attributes of the target type (it was changed) and their expressions. */
  public void resetTransformationAttributes()
  {
    // Assigns a new Vector instead of clearing the old one, so anyone still holding the old Vector
    // keeps its contents.
    m_objExpressionList = new Vector();
  }

  /** A type name as the dictionary keeps it: upper case unless in double quotes. */
  private static String typeName(String s)
  {
    String t = trim(s);
    // A double quote anywhere keeps the whole text as typed; for example, Ab."Cd" stays unchanged,
    // and null stays null.
    return (t == null || t.indexOf('"') >= 0) ? t : t.toUpperCase();
  }

  private static String trim(String s)
  {
    return (s == null) ? null : s.trim();
  }

  /** A copy with copies of the attributes' expressions. */
  public Object clone()
  {
    // Whatever super.clone() does with the list, the copy gets a new Vector holding a clone of
    // each ObjectExpression, so editing the copy's expressions leaves these unchanged.
    TransformationAttributes copy = (TransformationAttributes) super.clone();
    copy.m_objExpressionList = new Vector();
    for (int i = 0; i < m_objExpressionList.size(); i++)
      copy.m_objExpressionList.addElement(((ObjectExpression) m_objExpressionList.elementAt(i)).clone());
    return copy;
  }

  /** The same transformation made the same way (names, types, choices and expressions). */
  public boolean equals(Object o)
  {
    if (!(o instanceof TransformationAttributes))
      return false;
    TransformationAttributes t = (TransformationAttributes) o;
    // Names, schema, types, choices and texts must all match by same(), and both lists must be
    // equally long before their elements are compared.
    if (!(same(name, t.name) && same(getSchemaName(), t.getSchemaName()) && same(m_transformFrom, t.m_transformFrom)
          && same(m_transformTo, t.m_transformTo)
          && same(m_selectTransformationAttribute, t.m_selectTransformationAttribute)
          && same(m_transformationExpression, t.m_transformationExpression)
          && same(m_transformationFunction, t.m_transformationFunction) && same(m_sqlExpression, t.m_sqlExpression)
          && m_objExpressionList.size() == t.m_objExpressionList.size()))
      return false;
    // Elements are compared in order by number, kind, function and SQL text, but attribute names
    // are not compared; two lists with the same numbers in a different order therefore differ.
    for (int i = 0; i < m_objExpressionList.size(); i++)
    {
      ObjectExpression a = (ObjectExpression) m_objExpressionList.elementAt(i);
      ObjectExpression b = (ObjectExpression) t.m_objExpressionList.elementAt(i);
      if (!(a.getAttributeNumber() == b.getAttributeNumber()
            && same(a.getSelectedExpressionType(), b.getSelectedExpressionType())
            && same(a.getFunctionName(), b.getFunctionName()) && same(a.getSqlExpression(), b.getSqlExpression())))
        return false;
    }
    return true;
  }

  public int hashCode()
  {
    return (name == null) ? 0 : name.hashCode();
  }

  private static boolean same(String a, String b)
  {
    // Null and empty are the same value, so same(null, "") is true, while same("a", "A") is false;
    // blanks are not trimmed, so " " differs from "".
    return (a == null || a.length() == 0) ? (b == null || b.length() == 0) : a.equals(b);
  }
}
