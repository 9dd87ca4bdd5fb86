package oracle.jms;

import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;

/**
 * Throws the client's errors by number. The message is "JMS-<number>: <text of the number>",
 * followed by the caller's detail when there is one.
 */
class AQjmsError
{
  private static String getMessage(int code, String detail)
  {
    String text;
    switch (code)
    {
      case 122: text = "Internal error"; break;
      case 159: text = "Invalid selector"; break;
      case 237: text = "Could not start the message listener"; break;
      default:  text = "Error";
    }
    return "JMS-" + code + ": " + text + (detail == null ? "" : ": " + detail);
  }

  static void throwEx(int code, String detail) throws JMSException
  {
    throw new AQjmsException(getMessage(code, detail), code);
  }

  static void throwEx(int code, Exception cause) throws JMSException
  {
    throw new AQjmsException(getMessage(code, null), code, cause);
  }

  static void throwInvalidSelectorEx(int code, String detail) throws JMSException
  {
    throw new InvalidSelectorException(getMessage(code, detail), Integer.toString(code));
  }

  static void throwInvalidSelectorEx(int code, String detail, Exception cause)
    throws JMSException
  {
    InvalidSelectorException ex =
      new InvalidSelectorException(getMessage(code, detail), Integer.toString(code));
    ex.setLinkedException(cause);
    throw ex;
  }
}
