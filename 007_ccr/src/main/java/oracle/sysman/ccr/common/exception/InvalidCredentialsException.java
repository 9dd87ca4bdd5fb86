/*
 * A message-only checked exception on CCRException; no constructor keeps a cause.
 */
package oracle.sysman.ccr.common.exception;

/**
 * Credentials were found but are incomplete or cannot be decoded.
 */
public class InvalidCredentialsException extends CCRException
{
    public InvalidCredentialsException(String mesg)
    {
        super(mesg);
    }
}
