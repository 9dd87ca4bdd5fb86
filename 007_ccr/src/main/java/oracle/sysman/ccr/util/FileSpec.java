/*
 * Builds file paths by joining name parts with the platform's separator; the collector's fixed
 * relative folders and its config file locations are made this way.
 */
package oracle.sysman.ccr.util;

import java.io.File;

/**
 * File name helpers.
 */
public class FileSpec
{
    /**
     * Joins the parts with the platform's separator, for example {"/opt", "ccr", "config"} gives
     * "/opt/ccr/config". Null or empty parts are skipped, and a separator already ending a part is
     * not doubled.
     */
    public static String catfile(String[] parts)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.length; i++)
        {
            String part = parts[i];
            // A skipped part adds no separator either, so {null, "ccr"} gives "ccr", and an empty
            // array gives "".
            if (part == null || part.length() == 0)
                continue;
            // Only the last character already written is checked, so {"/opt/", "ccr"} gives
            // "/opt/ccr" rather than "/opt//ccr".
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != File.separatorChar)
                sb.append(File.separatorChar);
            sb.append(part);
        }
        return sb.toString();
    }
}
