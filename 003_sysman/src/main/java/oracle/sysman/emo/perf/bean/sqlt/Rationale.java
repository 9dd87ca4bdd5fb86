/*
 * Keeps two strings from the advisor as given; only the message has a getter.
 */
package oracle.sysman.emo.perf.bean.sqlt;

/**
 * Why the advisor made a recommendation: its message and first attribute.
 */
public class Rationale
{
  private final String m_message;
  private final String m_attr1;

  public Rationale(String message, String attr1)
  {
    m_message = message;
    m_attr1 = attr1;
  }

  public String getMessage()
  {
    return m_message;
  }
}
