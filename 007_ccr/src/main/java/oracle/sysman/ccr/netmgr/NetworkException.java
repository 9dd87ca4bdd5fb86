/*
 * Signals that an exchange with the server failed; the two-argument form also keeps the underlying
 * cause.
 */
package oracle.sysman.ccr.netmgr;

import oracle.sysman.ccr.common.exception.CCRException;

/**
 * An exchange with the server failed.
 */
public class NetworkException extends CCRException
{
    public NetworkException(String mesg)
    {
        super(mesg);
    }

    public NetworkException(String mesg, Throwable root)
    {
        super(mesg, root);
    }
}
