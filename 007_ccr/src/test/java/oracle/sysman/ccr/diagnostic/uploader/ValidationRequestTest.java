/*
 * Checks the credential request built for a diagnostic upload. One test feeds a user name and
 * password through System.in, captures the prompts from System.out and compares the request's XML
 * text. The other test damages the stored credentials file in the test state and runs the
 * collector's diag command without prompting. It expects status 1 and one error line on System.err
 * for each case. Every redirected stream and the file itself are restored in finally blocks.
 */
package oracle.sysman.ccr.diagnostic.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import oracle.sysman.ccr.CcrTestHome;

import org.junit.BeforeClass;
import org.junit.Test;

/** The support-site credential check of a diagnostic upload (prompts; the credentials file is used by ServerExchangeTest). */
public class ValidationRequestTest
{
    @BeforeClass
    public static void home() throws Exception
    {
        CcrTestHome.setUp();
    }

    @Test
    public void promptedCredentialsMakeTheRequest() throws Exception
    {
        InputStream oldIn = System.in;
        PrintStream oldOut = System.out;
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // a password holding the CDATA end "]]>" must not end the section
        System.setIn(new ByteArrayInputStream("admin@example.com\r\nwel]]>come1\n".getBytes("UTF-8")));
        System.setOut(new PrintStream(shown, true));
        ValidationRequest req = new ValidationRequest();
        try
        {
            req.prepareValidationRequest("ML");
        }
        finally
        {
            System.setIn(oldIn);
            System.setOut(oldOut);
        }
        assertTrue(shown.toString().contains("Support site user name: "));
        assertTrue(shown.toString().contains("Support site password: "));
        // "]]>" cannot appear inside CDATA, so the password is split into two sections. The first
        // holds "wel]]" and the second starts with ">come1", so a parser joins them back to the
        // original text.
        assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?><ML_CRD VERSION=\"1.0\">"
                     + "<METALINK_USER><![CDATA[admin@example.com]]></METALINK_USER>"
                     + "<METALINK_PSWD><![CDATA[wel]]]]><![CDATA[>come1]]></METALINK_PSWD></ML_CRD>", req.toString());
        req.close();
    }

    @Test
    public void damagedCredentialsFileOrUnknownEvidenceIsRefused() throws Exception
    {
        File crd = new File(CcrTestHome.state, "config/ml.crd");
        // The original bytes are kept so the finally block can write them back for later tests
        // that read this file.
        byte[] good = Files.readAllBytes(crd.toPath());
        PrintStream oldErr = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        try
        {
            // ISO-8859-1 maps each byte to one char and back, so the rest of the file is written
            // back byte for byte while the seed value gets a "1" in front.
            Files.write(crd.toPath(), new String(good, "ISO-8859-1").replace("CRYPT_SEED=", "CRYPT_SEED=1").getBytes("ISO-8859-1"));
            assertEquals("1\n", CcrTestHome.collector("-nointeractive", "diag", "ML"));
            // A file that holds only a user name, with no password and no seed.
            Files.write(crd.toPath(), "METALINK_USER=x\n".getBytes("ISO-8859-1"));
            assertEquals("1\n", CcrTestHome.collector("-nointeractive", "diag", "ML"));
            assertEquals("1\n", CcrTestHome.collector("-nointeractive", "diag", "XX"));
        }
        finally
        {
            Files.write(crd.toPath(), good);
            System.setErr(oldErr);
        }
        // One line per failing run, in order: the altered seed, the file holding only a user name,
        // then the unknown evidence type XX.
        assertEquals("Error occurred while de-obfuscating credentials information. Please make sure the obfuscated"
                     + " information is correctly provided.\nInvalid credentials information.\n"
                     + "Evidence type XX is not supported.\n", err.toString());
    }
}
