/*
 * A CCRException subtype that only passes its message, and optionally a root cause, to its
 * superclass.
 */
package oracle.sysman.ccr.collector.cmd;

import oracle.sysman.ccr.common.exception.CCRException;

/**
 * Discovering the targets of this host failed.
 */
public class DiscoveryCommandException extends CCRException
{
    public DiscoveryCommandException(String mesg)
    {
        super(mesg);
    }

    public DiscoveryCommandException(String mesg, Throwable root)
    {
        super(mesg, root);
    }
}
