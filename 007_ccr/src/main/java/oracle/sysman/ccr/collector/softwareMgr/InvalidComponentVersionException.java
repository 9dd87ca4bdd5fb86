/*
 * ComponentVersion's constructor, and so compare, throws this with a message naming the rejected
 * text.
 */
package oracle.sysman.ccr.collector.softwareMgr;

import oracle.sysman.ccr.common.exception.CCRException;

/**
 * A component version is missing or not a dotted list of numbers.
 */
public class InvalidComponentVersionException extends CCRException
{
    public InvalidComponentVersionException(String mesg)
    {
        super(mesg);
    }
}
