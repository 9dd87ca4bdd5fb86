/*
 * Raised when the trusted certificate file is missing, unreadable, empty or invalid; the
 * two-argument form carries the cause.
 */
package oracle.sysman.ccr.util;

import oracle.sysman.ccr.common.exception.CCRException;

/**
 * The trusted certificates could not be loaded.
 */
public class TrustedKeystoreException extends CCRException
{
    public TrustedKeystoreException(String mesg)
    {
        super(mesg);
    }

    public TrustedKeystoreException(String mesg, Throwable root)
    {
        super(mesg, root);
    }
}
