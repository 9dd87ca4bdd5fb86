/*
 * A package goes through three checks in order: building a Component from the file, loading the
 * trusted keystore, then opening the file as a verifying jar and reading every non-signature
 * entry. After an entry is read it must have code signers, and signedByTrusted walks each signer's
 * certificate path until it meets a keystore certificate. Signature failures become
 * ComponentVerificationException, while read failures and empty packages become
 * InvalidComponentException. The jar is closed on every path.
 */
package oracle.sysman.ccr.collector.softwareMgr;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import oracle.sysman.ccr.util.TrustedKeystore;
import oracle.sysman.ccr.util.TrustedKeystoreException;

/**
 * Checks a downloaded component package: it must describe a component, every file in it must be
 * signed and unchanged since signing, and each signer's certificate chain must lead to a
 * certificate of the trusted keystore.
 */
public class SignedComponent
{
    public static void verify(String path) throws ComponentVerificationException, InvalidComponentException
    {
        // The Component is discarded; only whether its constructor throws matters, and that
        // happens before the keystore or jar is touched.
        new Component(new File(path));

        KeyStore trusted;
        try
        {
            trusted = TrustedKeystore.getInstance();
        }
        catch (TrustedKeystoreException e)
        {
            throw new ComponentVerificationException("No trusted certificates to verify with", e);
        }

        JarFile jar = null;
        try
        {
            // The second argument makes JarFile verify signatures, so a digest mismatch surfaces
            // as SecurityException while an entry is read.
            jar = new JarFile(path, true);
            int files = 0;
            for (Enumeration en = jar.entries(); en.hasMoreElements(); )
            {
                JarEntry entry = (JarEntry) en.nextElement();
                // Directories carry no content and signature files are not covered by the
                // signatures, so both are skipped and not counted.
                if (entry.isDirectory() || isSignatureFile(entry.getName()))
                    continue;
                // Reading the whole entry checks its digest against the signature.
                InputStream in = jar.getInputStream(entry);
                try
                {
                    in.readAllBytes();
                }
                finally
                {
                    in.close();
                }
                // Code signers are only known once the entry's bytes have been fully read, which
                // is why the read comes first.
                CodeSigner[] signers = entry.getCodeSigners();
                if (signers == null || signers.length == 0)
                    throw new ComponentVerificationException(entry.getName() + " is not signed");
                if (!signedByTrusted(signers, trusted))
                    throw new ComponentVerificationException(entry.getName() + " is not signed by a trusted signer");
                files++;
            }
            // This is thrown inside the try but not caught by it, so it reaches the caller
            // unchanged after the finally closes the jar.
            if (files == 0)
                throw new InvalidComponentException(new File(path).getName() + " holds no files");
        }
        catch (SecurityException e)
        {
            throw new ComponentVerificationException("Package changed after signing: " + e.getMessage(), e);
        }
        catch (IOException e)
        {
            throw new InvalidComponentException("Unable to read package " + path, e);
        }
        finally
        {
            try { if (jar != null) jar.close(); } catch (IOException ignore) {}
        }
    }

    private static boolean isSignatureFile(String name)
    {
        String upper = name.toUpperCase(Locale.ROOT);
        // "META-INF/" is 9 characters, so a '/' at index 9 or later means a subfolder.
        // META-INF/CERT.SF matches, while META-INF/sub/X.SF is ordinary content that must be
        // signed. Upper-casing makes the suffix test ignore case.
        if (!upper.startsWith("META-INF/") || upper.indexOf('/', 9) >= 0)
            return false;
        return upper.equals("META-INF/MANIFEST.MF") || upper.endsWith(".SF") || upper.endsWith(".RSA")
            || upper.endsWith(".DSA") || upper.endsWith(".EC") || upper.startsWith("META-INF/SIG-");
    }

    /** True if a signer's chain, each link checked, reaches a trusted certificate. */
    private static boolean signedByTrusted(CodeSigner[] signers, KeyStore trusted)
    {
        for (int s = 0; s < signers.length; s++)
        {
            List chain = signers[s].getSignerCertPath().getCertificates();
            try
            {
                for (int i = 0; i < chain.size(); i++)
                {
                    Certificate cert = (Certificate) chain.get(i);
                    // A CertPath lists the leaf first. For leaf, intermediate, root with only the
                    // intermediate in the keystore, the leaf is not found and is verified against
                    // the intermediate's key, and then the intermediate matches. A failed link
                    // skips to the next signer.
                    if (trusted.getCertificateAlias(cert) != null)
                        return true;
                    if (i + 1 < chain.size())
                        cert.verify(((Certificate) chain.get(i + 1)).getPublicKey());
                }
            }
            catch (Exception e)
            {
                // a broken chain: this signer is not trusted
            }
        }
        return false;
    }
}
