/*
 * Holds one compile error of a PL/SQL unit as three values fixed at construction; with no setters,
 * an instance can be shared between copies of the unit's attributes.
 */
package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

/**
 * One compile error of a PL/SQL unit: the line and position it is at, and its text.
 */
public class PLSqlObjectError
{
  private final int m_line;
  private final int m_position;
  private final String m_text;

  public PLSqlObjectError(int line, int position, String text)
  {
    m_line = line;
    m_position = position;
    m_text = text;
  }

  public int getLine()
  {
    return m_line;
  }

  public int getPosition()
  {
    return m_position;
  }

  public String getText()
  {
    return m_text;
  }
}
