/*
 * Reads a credentials properties file and decodes its encrypted values. A caller loads the file
 * first, then passes each encrypted value together with the file's CRYPT_SEED to decryptValue.
 * Both failure paths are turned into exception types the callers already handle.
 */
package oracle.sysman.ccr.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import oracle.sysman.ccr.common.exception.CredentialsNotFoundException;
import oracle.sysman.util.crypt.Crypt;

/**
 * Helpers for the credentials (CRD) files of diagnostic uploads.
 */
public class Utils
{
    /**
     * Loads a credentials file (properties: CRD_VERSION, METALINK_USER, METALINK_PSWD, CRYPT_SEED).
     *
     * @throws CredentialsNotFoundException if the file is missing or cannot be read
     */
    public static Properties getCredInfo(String path) throws CredentialsNotFoundException
    {
        File f = new File(path);
        // isFile is false both for a missing path and for a directory, so both report "not found".
        if (!f.isFile())
            throw new CredentialsNotFoundException("Credentials file " + path + " not found.");
        Properties p = new Properties();
        InputStream in = null;
        try
        {
            in = new FileInputStream(f);
            p.load(in);
        }
        catch (IOException e)
        {
            // A read error gets its own message but the same exception type as a missing file, so
            // callers handle one kind of failure.
            throw new CredentialsNotFoundException("Unable to read credentials file " + path, e);
        }
        finally
        {
            try { if (in != null) in.close(); } catch (IOException ignore) {}
        }
        return p;
    }

    /**
     * Decodes a value of a credentials file, encrypted with the file's CRYPT_SEED.
     *
     * @throws ArrayIndexOutOfBoundsException if the value is malformed or does not belong to the
     *         seed; callers report that as invalid credentials
     */
    public static char[] decryptValue(String value, String seed)
    {
        try
        {
            // The decoded text is returned as a char array, as the callers expect.
            return new Crypt().decrypt(value, seed).toCharArray();
        }
        catch (IllegalArgumentException e)
        {
            // Only the message of the IllegalArgumentException is kept in the new exception's
            // text; it is not attached as a cause.
            throw new ArrayIndexOutOfBoundsException("Malformed encrypted value: " + e.getMessage());
        }
    }
}
