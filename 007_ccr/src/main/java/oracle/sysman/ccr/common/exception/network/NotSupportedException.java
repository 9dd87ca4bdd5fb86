/*
 * A message-only checked exception on CCRException, in the network exception package, with no form
 * that keeps a cause.
 */
package oracle.sysman.ccr.common.exception.network;

import oracle.sysman.ccr.common.exception.CCRException;

/**
 * A requested kind of network exchange (for example an evidence type of a diagnostic upload) is not
 * supported.
 */
public class NotSupportedException extends CCRException
{
    public NotSupportedException(String mesg)
    {
        super(mesg);
    }
}
