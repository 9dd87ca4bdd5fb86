/*
 * Holds, for one attribute of a transformation's target type, its name and number, the chosen
 * expression kind, and the function name or SQL text that goes with that kind. Transformation
 * writes these from the attribute page, and SourceObjectAttrList shows the function or the SQL
 * text depending on the kind. clone gives a field-by-field copy.
 */
package oracle.sysman.emo.dist.streams.transform;

/**
 * The transformation of one attribute of the target type: the attribute (name and number) and
 * how its value is made, a function of the message (userDefinedFunction) or a SQL expression
 * (sqlExpression).
 */
public class ObjectExpression implements Cloneable
{
  private String m_attributeName;
  private int m_attributeNumber = 0;
  /**
   * Compared against sqlExpression; any other value, null included, makes the readers use the
   * function name.
   */
  private String m_selectedExpressionType;
  private String m_functionName;
  private String m_sqlExpression;

  public ObjectExpression()
  {
  }

  public String getAttributeName()
  {
    return m_attributeName;
  }

  public void setAttributeName(String attributeName)
  {
    m_attributeName = attributeName;
  }

  public int getAttributeNumber()
  {
    return m_attributeNumber;
  }

  public void setAttributeNumber(int attributeNumber)
  {
    m_attributeNumber = attributeNumber;
  }

  public String getSelectedExpressionType()
  {
    return m_selectedExpressionType;
  }

  public void setSelectedExpressionType(String selectedExpressionType)
  {
    m_selectedExpressionType = selectedExpressionType;
  }

  public String getFunctionName()
  {
    return m_functionName;
  }

  public void setFunctionName(String functionName)
  {
    m_functionName = functionName;
  }

  public String getSqlExpression()
  {
    return m_sqlExpression;
  }

  public void setSqlExpression(String sqlExpression)
  {
    m_sqlExpression = sqlExpression;
  }

  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      // Cannot be reached, because the class implements Cloneable and Object.clone therefore does
      // not throw.
      throw new InternalError(e.getMessage());
    }
  }

}
