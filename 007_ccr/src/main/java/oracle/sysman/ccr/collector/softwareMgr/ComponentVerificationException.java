/*
 * SignedComponent.verify raises this when an entry is unsigned, is signed only by untrusted
 * chains, was changed after signing, or when no trusted keystore loads.
 */
package oracle.sysman.ccr.collector.softwareMgr;

import oracle.sysman.ccr.common.exception.CCRException;

/**
 * A downloaded package failed its signature check.
 */
public class ComponentVerificationException extends CCRException
{
    public ComponentVerificationException(String mesg)
    {
        super(mesg);
    }

    /**
     * The cause form keeps the underlying SecurityException or TrustedKeystoreException, so its
     * stack trace stays attached.
     */
    public ComponentVerificationException(String mesg, Throwable root)
    {
        super(mesg, root);
    }
}
