/*
 * Holds the three-column table of a target type's attributes, rebuilt by populate from a vector of
 * ObjectExpression. It remembers the chosen row in a field of its own, which populate does not
 * touch; only the inherited rows are cleared through reset before each fill.
 */
package oracle.sysman.emo.dist.streams.transform;

import java.util.Vector;

import oracle.sysman.emo.util.UIXDataSource;

/**
 * The table of the attributes of a transformation's target type on its expression page: each
 * attribute's name and number and the expression set for it; the row chosen is the attribute
 * whose expression the next page sets.
 */
public class SourceObjectAttrList extends UIXDataSource
{
  public static final int ATTRIBUTE_NAME = 0;
  public static final int ATTRIBUTE_NUMBER = 1;
  public static final int EXPRESSION = 2;
  private static final int NUM_COLS = 3;

  /**
   * -1 until a row is chosen; Transformation reads it to find the ObjectExpression that the
   * attribute page edits.
   */
  private int m_selectedAttributeIndex = -1;

  public SourceObjectAttrList()
  {
    super(NUM_COLS);
    m_columns = new String[] { "ATTRIBUTE_NAME", "ATTRIBUTE_NUMBER", "EXPRESSION" };
    setBlockSize(25);
  }

  /** The rows again from the attributes' expressions. */
  public void populate(Vector objExpressions)
  {
    reset();
    for (int i = 0; objExpressions != null && i < objExpressions.size(); i++)
    {
      ObjectExpression exp = (ObjectExpression) objExpressions.elementAt(i);
      addRows(1);
      setDataAt(i, ATTRIBUTE_NAME, exp.getAttributeName());
      // Boxed, so the number cell holds an Integer object like the other cells hold strings.
      setDataAt(i, ATTRIBUTE_NUMBER, new Integer(exp.getAttributeNumber()));
      // The cell shows the SQL text only for kind sqlExpression; any other kind, null included,
      // shows the function name. For example, kind userDefinedFunction with function f shows f.
      String expression = "sqlExpression".equals(exp.getSelectedExpressionType()) ? exp.getSqlExpression()
                          : exp.getFunctionName();
      setDataAt(i, EXPRESSION, expression);
    }
  }

  /** The attribute (row of the list) whose expression is being set; -1 when none. */
  public int getSelectedAttributeIndex()
  {
    return m_selectedAttributeIndex;
  }

  public void setSelectedAttributeIndex(int index)
  {
    m_selectedAttributeIndex = index;
  }
}
