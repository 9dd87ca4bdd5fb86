/*
 * Holds the uploader's two prompt message ids; their key strings must match keys in the bundle
 * named by FACILITY for MessageBundle to find their text.
 */
package oracle.sysman.ccr.diagnostic.uploader;

import oracle.sysman.ccr.common.ResourceID;

/**
 * Message keys of the diagnostic uploader, resolved against the bundle named by FACILITY.
 */
public interface UploaderMsgID
{
    public static final String FACILITY = "oracle.sysman.ccr.diagnostic.uploader.Uploader";
    public static final ResourceID ML_USERNAME_PROMPT = new ResourceID(FACILITY, "ML_USERNAME_PROMPT");
    public static final ResourceID ML_PASSWORD_PROMPT = new ResourceID(FACILITY, "ML_PASSWORD_PROMPT");
}
