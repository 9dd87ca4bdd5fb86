/*
 * An Error rather than an Exception, so code that catches only Exception lets it through; it keeps
 * only the message.
 */
package oracle.jms;

/**
 * A selector that cannot be cut into tokens: a character outside the selector syntax or a string
 * literal left open.
 */
public class TokenMgrError extends Error
{
  public TokenMgrError(String message)
  {
    super(message);
  }
}
