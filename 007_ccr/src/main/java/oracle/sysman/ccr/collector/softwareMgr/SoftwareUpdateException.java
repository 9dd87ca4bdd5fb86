/*
 * A checked exception on CCRException with message-only and cause-keeping forms, both passed
 * straight to the base class.
 */
package oracle.sysman.ccr.collector.softwareMgr;

import oracle.sysman.ccr.common.exception.CCRException;

/**
 * Checking for or downloading software updates failed.
 */
public class SoftwareUpdateException extends CCRException
{
    public SoftwareUpdateException(String mesg)
    {
        super(mesg);
    }

    public SoftwareUpdateException(String mesg, Throwable root)
    {
        super(mesg, root);
    }
}
