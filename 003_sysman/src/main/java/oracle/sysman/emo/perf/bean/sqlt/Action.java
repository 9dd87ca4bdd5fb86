/*
 * Holds one advisor action as values fixed at construction plus one mutable selection flag; only
 * the flag changes afterwards.
 */
package oracle.sysman.emo.perf.bean.sqlt;

/**
 * One action of a tuning advisor recommendation: its command (CREATE INDEX, ACCEPT SQL PROFILE,
 * GATHER TABLE STATISTICS, ...), the command's attributes and the advisor's message. The
 * results page selects the actions to implement.
 */
public class Action
{
  private final int m_actionId;
  private final String m_command;
  /**
   * Each attribute is stored and returned unchanged; its meaning depends on the command.
   */
  private final String m_attr1;
  private final String m_attr2;
  private final String m_attr3;
  private final String m_attr4;
  private final String m_attr5;
  private final String m_message;
  /**
   * Starts true, so every action counts as chosen until setSelected(false) clears it; a merged
   * Recommendation holds the same Action objects, so the flag is shared with the source
   * recommendation.
   */
  private boolean m_selected = true;

  public Action(int actionId, String command, String attr1, String attr2, String attr3, String attr4, String attr5,
                String message)
  {
    m_actionId = actionId;
    m_command = command;
    m_attr1 = attr1;
    m_attr2 = attr2;
    m_attr3 = attr3;
    m_attr4 = attr4;
    m_attr5 = attr5;
    m_message = message;
  }

  public String getCommand()
  {
    return m_command;
  }

  public String getMessage()
  {
    return m_message;
  }

  public String getAttr1()
  {
    return m_attr1;
  }

  public String getAttr2()
  {
    return m_attr2;
  }

  public String getAttr3()
  {
    return m_attr3;
  }

  public String getAttr4()
  {
    return m_attr4;
  }

  public boolean isSelected()
  {
    return m_selected;
  }

  public void setSelected(boolean selected)
  {
    m_selected = selected;
  }
}
