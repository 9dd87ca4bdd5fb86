/*
 * Builds an XML request that carries a user name and password for validation. The credentials come
 * from a CRD properties file when the nointeractive qualifier is given, and from the console
 * otherwise. prepareValidationRequest empties the shared buffer, gathers the credentials as char
 * arrays and appends the ML_CRD document. toString then returns that text, so it must follow
 * preparation. close nulls the buffer, so it must come last. On Windows an Eraser thread
 * overwrites the console while input is typed.
 */
package oracle.sysman.ccr.diagnostic.uploader;

import java.io.IOException;
import java.io.PushbackInputStream;
import java.util.Arrays;
import java.util.Properties;

import oracle.sysman.ccr.collector.Collector;
import oracle.sysman.ccr.collector.cmd.DiagnosticCmd;
import oracle.sysman.ccr.common.MessageBundle;
import oracle.sysman.ccr.common.exception.CredentialsNotFoundException;
import oracle.sysman.ccr.common.exception.InvalidCredentialsException;
import oracle.sysman.ccr.common.exception.network.NotSupportedException;
import oracle.sysman.ccr.common.logging.Logger;
import oracle.sysman.ccr.util.Utils;

/**
 * This represents the credentials validation request.
 */
public class ValidationRequest extends Request
{
    private static Logger s_logger = Logger.getInstance(ValidationRequest.class);
    private static MessageBundle s_msgBundle = MessageBundle.getInstance(
                                                                         "oracle.sysman.ccr.diagnostic.uploader.Uploader");

    /**
     * Holds the XML of the most recent request; it is reused across calls rather than reallocated.
     */
    private StringBuffer m_xmlRequestBuffer = null;

    /**
     * Written into the ML_CRD VERSION attribute when the CRD file has no CRD_VERSION, and always
     * for console input.
     */
    private static final String DEFAULT_VERSION = "1.0";

    public ValidationRequest()
    {
        m_xmlRequestBuffer = new StringBuffer(1024);
    }

    public void close()
    {
        // After this the buffer is null, so a later prepare or toString call throws
        // NullPointerException.
        m_xmlRequestBuffer.delete(0, m_xmlRequestBuffer.length());
        m_xmlRequestBuffer = null;
    }

    /**
     * Prepare validation request. This step involves loading credentials
     * information, validating credentials, decrypting credentials and
     * creating validation request XML document.
     */
    public void prepareValidationRequest(String evidenceType)
        throws CredentialsNotFoundException, InvalidCredentialsException, NotSupportedException
    {
        char[] userArray = null;
        char[] pwordArray = null;
        Properties credInfo = null;
        String user = null;
        String pword = null;
        String encryptKey = null;
        String crdVersion = DEFAULT_VERSION;

        // Clears any earlier request so that repeated calls do not concatenate two documents.
        m_xmlRequestBuffer.delete(0, m_xmlRequestBuffer.length());

        if (Collector.qualifierSpecified("nointeractive"))
        {
            if (s_logger.isDebugEnabled())
                s_logger.debug("nointeractive qualifier specified. Loading CRD file.");

            // The CRD file is chosen by evidenceType through DiagnosticCmd.
            credInfo = Utils.getCredInfo(DiagnosticCmd.getCRDFilePath(evidenceType));
            crdVersion = (String) credInfo.getProperty("CRD_VERSION");
            if (crdVersion == null)
                crdVersion = DEFAULT_VERSION;

            user = (String) credInfo.getProperty("METALINK_USER");
            pword = (String) credInfo.getProperty("METALINK_PSWD");
            encryptKey = (String) credInfo.getProperty("CRYPT_SEED");

            if (s_logger.isDebugEnabled())
            {
                s_logger.debug("Credentials information loaded.");
                s_logger.debug("user name: " + user +
                               ", version: " + crdVersion);
            }
            // need to check if we got credentials
            if (user == null || pword == null || encryptKey == null)
            {
                throw new InvalidCredentialsException("Invalid credentials information.");
            }
            // Both values are decrypted with CRYPT_SEED into char arrays; a malformed value that
            // surfaces as an out-of-bounds index is rethrown as InvalidCredentialsException.
            try
            {
                userArray = Utils.decryptValue(user, encryptKey);
                pwordArray = Utils.decryptValue(pword, encryptKey);
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                // malformed obfuscated values in the CRD file
                throw new InvalidCredentialsException("Error occurred while de-obfuscating " +
                                                      "credentials information. Please make sure " +
                                                      "the obfuscated information is correctly provided.");
            }
        }
        else
        {
            try
            {
                String prompt = s_msgBundle.getMessage(UploaderMsgID.ML_USERNAME_PROMPT, false);
                System.out.println();

                // Matched by substring on the lowercased name, so for example "Windows Server"
                // takes the erasing path.
                String osName = System.getProperty("os.name").toLowerCase();
                if ((osName != null) && (osName.indexOf("windows") >= 0))
                {
                    // The Eraser constructor prints the prompt itself. The thread then overwrites
                    // echoed characters until stopErasing clears its flag once the line has been
                    // read.
                    Eraser eraser = new Eraser(this, prompt + " ");
                    eraser.start();
                    userArray = readInput();
                    eraser.stopErasing();
                }
                else
                {
                    // Elsewhere the prompt is printed directly and typed input echoes normally.
                    System.out.print(prompt + " ");
                    userArray = readInput();
                }

                prompt = s_msgBundle.getMessage(UploaderMsgID.ML_PASSWORD_PROMPT, false);
                System.out.println();

                if ((osName != null) && (osName.indexOf("windows") >= 0))
                {
                    Eraser eraser = new Eraser(this, prompt + " ");
                    eraser.start();
                    pwordArray = readInput();
                    eraser.stopErasing();
                }
                else
                {
                    System.out.print(prompt + " ");
                    pwordArray = readInput();
                }
                System.out.println();
            }
            catch (java.io.IOException e)
            {
                // Console read failures are wrapped with the original IOException as their cause.
                throw new CredentialsNotFoundException("Could not obtain credentials information.", e);
            }
        }

        if (s_logger.isDebugEnabled())
            s_logger.debug("Credentials information obtained and validated. Preparing validation request XML.");

        // build request
        m_xmlRequestBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>");
        // crdVersion is inserted into the attribute as is.
        m_xmlRequestBuffer.append("<ML_CRD VERSION=\"").append(crdVersion).append("\">");
        m_xmlRequestBuffer.append("<METALINK_USER>");
        // Both values go inside CDATA sections after escapeCData, so characters such as < or &
        // need no entity escaping.
        m_xmlRequestBuffer.append("<![CDATA[").append(escapeCData(new String(userArray))).append("]]>");
        m_xmlRequestBuffer.append("</METALINK_USER>");
        m_xmlRequestBuffer.append("<METALINK_PSWD>");
        m_xmlRequestBuffer.append("<![CDATA[").append(escapeCData(new String(pwordArray))).append("]]>");
        m_xmlRequestBuffer.append("</METALINK_PSWD>");
        m_xmlRequestBuffer.append("</ML_CRD>");
    }

    // Splits any "]]>" so the value cannot terminate the CDATA section early.
    private static String escapeCData(String value)
    {
        // For example, "a]]>b" becomes "a]]]]><![CDATA[>b". The first section ends after "a]]" and
        // the second begins with ">b", so a parser reads back "a]]>b".
        return value.replace("]]>", "]]]]><![CDATA[>");
    }

    /**
     * Reads bytes from System.in up to "\n", "\r\n", a "\r" at end of stream, or end of stream.
     * Each byte becomes one char, and the result is an array of exactly the characters read.
     */
    private char[] readInput() throws java.io.IOException
    {
        // Starts at 128 chars and grows by 128 each time it fills.
        char[] tempBuf = new char[128];
        int length = 0;
        int bufSize = tempBuf.length;

        java.io.PushbackInputStream in = new java.io.PushbackInputStream(System.in);
        int value = in.read();
        for (char c; (value != -1) &&
                 ((c = (char) value) != '\n');
             value = in.read())
        {
            // A "\r" followed by anything other than "\n" is kept as a character, and the
            // following byte is pushed back to be read next.
            if (c == '\r')
            {
                int next = in.read();
                if (next == '\n' || next == -1)
                {
                    break;
                }
                in.unread(next);
            }
            tempBuf[length] = c;
            length++;

            // For example, when the 128th char is stored, the contents move to a 256-char array
            // and the old array is overwritten with spaces.
            if (length == bufSize)
            {
                char[] newBuf = new char[bufSize + 128];
                bufSize += 128;
                System.arraycopy(tempBuf, 0, newBuf, 0, length);
                Arrays.fill(tempBuf, ' ');
                tempBuf = newBuf;
            }
        }

        // Copies out just the filled part, so "abc\n" yields a 3-char array, then blanks the
        // working buffer.
        char[] buf = new char[length];
        System.arraycopy(tempBuf, 0, buf, 0, length);
        Arrays.fill(tempBuf, ' ');
        return buf;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Returns the XML from the last prepareValidationRequest call, or an empty string if none
        // has run.
        return m_xmlRequestBuffer.toString();
    }

    /**
     * Repeatedly prints a backspace followed by a space, overwriting each echoed character of
     * console input.
     */
    static class Eraser extends Thread
    {
        private final ValidationRequest owner;
        /**
         * Volatile, so a clear made by the reading thread is seen by the loop in run.
         */
        private volatile boolean keepErasing;
        private String prompt;

        public Eraser(ValidationRequest ref, String prompt)
        {
            this.owner = ref;
            keepErasing = true;
            this.prompt = null;
            System.out.print(prompt);
        }

        private void erase()
        {
            System.out.print("\b ");
        }

        public void run()
        {
            int priority = Thread.currentThread().getPriority();
            // Runs at maximum priority so that erasing keeps pace with echoing; the earlier
            // priority is restored when the loop ends.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            while (keepErasing)
            {
                try
                {
                    erase();
                    // Pauses 1 ms between erasures. An interrupt is ignored, and the loop
                    // continues until keepErasing is false.
                    Thread.sleep(1);
                }
                catch (InterruptedException e)
                {
                }
            }
            Thread.currentThread().setPriority(priority);
        }

        public void stopErasing()
        {
            // Only clears the flag; run exits on its next check, and the caller does not wait for
            // it.
            keepErasing = false;
        }
    }

}
