/*
 * Resource identifiers that SoftwareMgr hands to its logger and message bundle, each pairing one
 * shared facility name with a message key.
 */
package oracle.sysman.ccr.collector.softwareMgr;

import oracle.sysman.ccr.common.ResourceID;

public interface SoftwareMgrMsgId
{
    /**
     * Same string that SoftwareMgr passes to MessageBundle.getInstance.
     */
    public static final String FACILITY                      = "oracle.sysman.ccr.collector.softwareMgr.SoftwareMgr";
    public static final ResourceID INV_COMPONENT                       = new ResourceID(FACILITY, "INV_COMPONENT");
    /**
     * SoftwareMgr supplies two arguments with this key: the SAX error message and the raw server
     * XML.
     */
    public static final ResourceID CS_RESPONSE_ERR                     = new ResourceID(FACILITY, "CS_RESPONSE_ERR");
    public static final ResourceID DOWNLOAD_UNAVAILABLE                = new ResourceID(FACILITY, "DOWNLOAD_UNAVAILABLE");
    public static final ResourceID DOWNLOAD_VERIFICATION_FAILURE       = new ResourceID(FACILITY, "DOWNLOAD_VERIFICATION_FAILURE");
}
