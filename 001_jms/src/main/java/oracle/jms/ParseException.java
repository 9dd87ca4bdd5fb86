/*
 * A checked exception that carries only its message text; it keeps no cause and no position.
 */
package oracle.jms;

/**
 * A selector that breaks the selector grammar (AQjmsParser, AQjmsDeqSel).
 */
public class ParseException extends Exception
{
  public ParseException(String message)
  {
    super(message);
  }
}
