package oracle.jms;

import java.io.Reader;

/**
 * Parses a queue selector, ended by ";", to find a dequeue by ID: exactly
 *   JMSCorrelationID = 'string'   sets corr_id and returns "JMSCorrelationID"
 *   JMSMessageID = 'ID:hex'       sets msg_id and returns "JMSMessageID"
 * Any other selector is checked against the full grammar of AQjmsParser and its rule returned.
 */
class AQjmsDeqSel extends AQjmsParser
{
  String corr_id;
  byte[] msg_id;

  AQjmsDeqSel(Reader in)
  {
    super(in);
  }

  String DequeueSelector() throws ParseException
  {
    tokenize();
    if (m_tokens.size() == 5 && token(0).kind == IDENT && token(1).kind == CMP
        && token(1).image.equals("=") && token(2).kind == STRING && token(3).kind == SEMI)
    {
      String name = token(0).image;
      if (name.equals("JMSCorrelationID"))
      {
        corr_id = token(2).image;
        return name;
      }
      if (name.equals("JMSMessageID"))
      {
        msg_id = toMessageId(token(2));
        return name;
      }
    }
    return parseSelector();
  }

  private static byte[] toMessageId(Token t) throws ParseException
  {
    String id  = t.image;
    String hex = id.startsWith("ID:") ? id.substring(3) : "";
    if (hex.length() == 0 || hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]*"))
      throw new ParseException("Column " + t.col + ": message ID " + quote(id)
                               + " is not ID: followed by hex digits");
    byte[] b = new byte[hex.length() / 2];
    for (int i = 0; i < b.length; i++)
      b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    return b;
  }
}
