/*
 * Each id pairs FACILITY with a key string that must match a key of that bundle, since
 * MessageBundle looks it up by that text. A missing key is not an error: the message shows as the
 * key followed by its arguments.
 */
package oracle.sysman.ccr.common;

/**
 * Message keys of the common facility, resolved against the bundle named by FACILITY.
 */
public interface CommonMsgID
{
    public static final String FACILITY = "oracle.sysman.ccr.common.Common";
    public static final ResourceID INVALID_PATTERN     = new ResourceID(FACILITY, "INVALID_PATTERN");
    public static final ResourceID SUBSTRING_SUBST_ERR = new ResourceID(FACILITY, "SUBSTRING_SUBST_ERR");
    public static final ResourceID FILE_READ_ERR       = new ResourceID(FACILITY, "FILE_READ_ERR");
    public static final ResourceID FILE_OPEN_ERR       = new ResourceID(FACILITY, "FILE_OPEN_ERR");
    public static final ResourceID FILE_WRITE_ERR      = new ResourceID(FACILITY, "FILE_WRITE_ERR");
}
