/*
 * Carries only a message text, passed unchanged to CCRException; no constructor keeps a cause.
 */
package oracle.sysman.ccr.collector.softwareMgr;

import oracle.sysman.ccr.common.exception.CCRException;

/**
 * A component does not know the state asked for (for example whether a deployed
 * component is mandatory: only offered components know).
 */
public class ComponentStateException extends CCRException
{
    public ComponentStateException(String mesg)
    {
        super(mesg);
    }
}
