/*
 * Holds this package's message id. Logger and MessageBundle look up its key in the bundle named by
 * FACILITY.
 */
package oracle.sysman.ccr.collector.targets.metadata;

import oracle.sysman.ccr.common.ResourceID;

/**
 * Message keys of the target metadata, resolved against the bundle named by FACILITY.
 */
public interface TargetsMetadataMsgID
{
    public static final String FACILITY = "oracle.sysman.ccr.collector.targets.metadata.TargetsMetadata";
    public static final ResourceID META_VER_MISSING = new ResourceID(FACILITY, "META_VER_MISSING");
}
