/*
 * Carries a standby failure either as a plain message or as an error table; the table's mainText
 * entry, or else any other entry, becomes the message.
 */
package oracle.sysman.db.dg.util;

import java.util.Hashtable;

/**
 * A failure of a standby operation: one message, or a table of messages
 * (key to text, "mainText" being the main one) as the pages show errors.
 */
public class VxxStandbyException extends Exception
{
  private Hashtable m_errors;

  public VxxStandbyException(String msg)
  {
    super(msg);
  }

  /** The errors found binding a form; the main text (or any one) is the message. */
  public VxxStandbyException(Hashtable errors)
  {
    // firstMessage must be static because it runs inside the super call, before the object exists.
    // A null or empty table gives a null message.
    super(firstMessage(errors));
    m_errors = errors;
  }

  /** The table of errors this exception was made with, or null. */
  public Hashtable getErrors()
  {
    return m_errors;
  }

  private static String firstMessage(Hashtable errors)
  {
    if (errors == null || errors.isEmpty())
      return null;
    Object main = errors.get("mainText");
    if (main != null)
      return main.toString();
    return String.valueOf(errors.elements().nextElement());
  }
}
