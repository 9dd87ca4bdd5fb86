/*
 * Loads the trusted X.509 certificates from one file into an in-memory keystore on first use, then
 * hands that same keystore to every later caller. The file name comes from the settings and is
 * resolved against the default config folder when it is relative. Each certificate becomes its own
 * trusted entry. Any failure leaves the cache null, so the next call tries the whole load again.
 */
package oracle.sysman.ccr.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;
import java.util.Iterator;

import oracle.sysman.ccr.common.AgentConfig;
import oracle.sysman.ccr.common.UplinkSystemConfig;

/**
 * The keystore of the certificates the collector trusts: for the server's SSL certificate and for
 * the signers of downloaded software packages. It is built once from the certificate file named by
 * the ccr.properties setting certificate_file (PEM or DER, one or more X.509 certificates); a
 * relative name, or the default trusted_certs.pem, is taken in the default config folder.
 */
public class TrustedKeystore
{
    public static final String DEFAULT_CERTIFICATE_FILE = "trusted_certs.pem";

    private static KeyStore s_keystore = null;

    public static synchronized KeyStore getInstance() throws TrustedKeystoreException
    {
        if (s_keystore == null)
        {
            String name = UplinkSystemConfig.getInstance().getProperty(
                UplinkSystemConfig.LIVELINK_CERTIFICATE_FILE_PROP, DEFAULT_CERTIFICATE_FILE);
            File file = new File(name);
            // A relative name such as certs.pem becomes <root config
            // dir>/config/default/certs.pem; an absolute name is used as given.
            if (!file.isAbsolute())
                file = new File(FileSpec.catfile(new String[] {AgentConfig.getCCRRootConfigDir(),
                                                              UplinkPath.DEFAULT_CONFIG_PATH, name}));
            InputStream in = null;
            try
            {
                in = new FileInputStream(file);
                // generateCertificates reads every certificate in the stream, PEM or DER, so a
                // file can hold several.
                Collection certs = CertificateFactory.getInstance("X.509").generateCertificates(in);
                // An empty file, or one with no certificate, gets its own message instead of
                // yielding a keystore that trusts nothing.
                if (certs.isEmpty())
                    throw new TrustedKeystoreException("No certificate in " + file.getPath());
                KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
                // A keystore must be loaded before entries can be added; loading from null creates
                // an empty one.
                ks.load(null, null);
                // Aliases follow the file order: a file with three certificates gives trusted0,
                // trusted1 and trusted2.
                int i = 0;
                for (Iterator it = certs.iterator(); it.hasNext(); )
                    ks.setCertificateEntry("trusted" + (i++), (Certificate) it.next());
                // Assigned only after every entry is added, so a failed load never leaves a
                // partial keystore cached.
                s_keystore = ks;
            }
            catch (IOException e)
            {
                throw new TrustedKeystoreException("Cannot read the trusted certificates " + file.getPath(), e);
            }
            catch (GeneralSecurityException e)
            {
                throw new TrustedKeystoreException("Invalid trusted certificates in " + file.getPath(), e);
            }
            finally
            {
                // Close errors are dropped so they cannot replace the result or the exception
                // already thrown.
                try { if (in != null) in.close(); } catch (IOException ignore) {}
            }
        }
        return s_keystore;
    }
}
