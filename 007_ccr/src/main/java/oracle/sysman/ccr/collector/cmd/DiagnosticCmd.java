/*
 * Maps a diagnostic evidence type to the path of its credentials file, and accepts only ML,
 * compared without regard to case.
 */
package oracle.sysman.ccr.collector.cmd;

import oracle.sysman.ccr.common.AgentConfig;
import oracle.sysman.ccr.common.exception.network.NotSupportedException;
import oracle.sysman.ccr.util.FileSpec;
import oracle.sysman.ccr.util.UplinkPath;

/**
 * The diagnostic-upload command's settings. The evidence of a diagnostic upload is the
 * support-site (ML) credentials; without prompts they come from the credentials file ml.crd in the
 * config folder of the config home.
 */
public class DiagnosticCmd
{
    /** The support-site credentials evidence. */
    public static final String ML_EVIDENCE = "ML";

    /**
     * @throws NotSupportedException for an evidence type other than ML
     */
    public static String getCRDFilePath(String evidenceType) throws NotSupportedException
    {
        if (!ML_EVIDENCE.equalsIgnoreCase(evidenceType))
            throw new NotSupportedException("Evidence type " + evidenceType + " is not supported.");
        // The path joins the root state folder, the config folder and the lower-cased evidence
        // name plus ".crd"; example: "ML" or "ml" both give …/ml.crd.
        return FileSpec.catfile(new String[] {AgentConfig.getRootStateDir(), UplinkPath.CONFIG_PATH,
                                              ML_EVIDENCE.toLowerCase() + ".crd"});
    }
}
