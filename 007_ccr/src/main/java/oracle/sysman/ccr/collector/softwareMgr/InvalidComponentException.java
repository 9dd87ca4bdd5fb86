/*
 * A message-only or cause-keeping checked exception on CCRException. SignedComponent.verify uses
 * the cause form for read failures.
 */
package oracle.sysman.ccr.collector.softwareMgr;

import oracle.sysman.ccr.common.exception.CCRException;

/**
 * A package or component definition is not a valid component.
 */
public class InvalidComponentException extends CCRException
{
    public InvalidComponentException(String mesg)
    {
        super(mesg);
    }

    /**
     * root keeps the IOException that stopped the package from being read.
     */
    public InvalidComponentException(String mesg, Throwable root)
    {
        super(mesg, root);
    }
}
