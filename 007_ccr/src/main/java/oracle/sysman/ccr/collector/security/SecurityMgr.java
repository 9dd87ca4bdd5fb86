/*
 * Keeps one process-wide instance that reads the registration file at most once and answers
 * organization ID and key requests from the cached values. storeRegistration checks a new server
 * reply with the same parse used for the file, writes the reply, and then updates the cache, so no
 * reload is needed. Every public method is synchronized on the instance, so a load and a store
 * never run at the same time.
 */
package oracle.sysman.ccr.collector.security;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.sysman.ccr.common.AgentConfig;
import oracle.sysman.ccr.common.FileWriteException;
import oracle.sysman.ccr.common.UplinkSystemConfig;
import oracle.sysman.ccr.common.exception.CCRException;
import oracle.sysman.ccr.util.FileSpec;
import oracle.sysman.ccr.util.UplinkPath;

import org.w3c.dom.Element;

/**
 * Keeps this installation's registration: the customer organization ID and the authentication key
 * the server issued, as the server's registration reply
 * (&lt;Registration ORG_ID=".." AUTH_KEY=".."/&gt;) saved in registration.xml in the config folder of
 * the config home.
 */
public class SecurityMgr
{
    public static final String REGISTRATION_FILE = "registration.xml";

    private static SecurityMgr s_instance = null;

    /**
     * Marks that load has run, so the file is read at most once even when it is missing or
     * invalid; only storeRegistration changes the fields after that.
     */
    private boolean m_loaded = false;
    private String m_orgId = null;
    private String m_key = null;

    private SecurityMgr()
    {
    }

    public static synchronized SecurityMgr getInstance()
    {
        if (s_instance == null)
            s_instance = new SecurityMgr();
        return s_instance;
    }

    private static File registrationFile()
    {
        return new File(FileSpec.catfile(new String[] {AgentConfig.getRootStateDir(), UplinkPath.CONFIG_PATH,
                                                       REGISTRATION_FILE}));
    }

    private static Element parse(byte[] xml) throws Exception
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // A document that has a DOCTYPE declaration fails to parse.
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
        // The root element must be named Registration and carry non-empty ORG_ID and AUTH_KEY
        // attributes; anything else is rejected as no registration.
        if (!root.getNodeName().equals("Registration") || root.getAttribute("ORG_ID").length() == 0
            || root.getAttribute("AUTH_KEY").length() == 0)
            throw new IllegalArgumentException("no Registration with ORG_ID and AUTH_KEY");
        return root;
    }

    private void load()
    {
        if (m_loaded)
            return;
        // Set before the file is read, so a failed read is not retried on later calls.
        m_loaded = true;
        File f = registrationFile();
        if (!f.isFile())
            return;
        try
        {
            Element reg = parse(java.nio.file.Files.readAllBytes(f.toPath()));
            m_orgId = reg.getAttribute("ORG_ID");
            m_key = reg.getAttribute("AUTH_KEY");
        }
        catch (Exception e)
        {
            // an unreadable registration counts as none
        }
    }

    /** The registered organization ID; before registration, the configured support ID. */
    public synchronized String getCustomerOrgId()
    {
        load();
        if (m_orgId != null)
            return m_orgId;
        // Before registration, or when the file cannot be read, the ccr.support_id setting is
        // returned instead.
        return UplinkSystemConfig.getInstance().getProperty(UplinkSystemConfig.LIVELINK_SUPPORTID_PROP);
    }

    /** The authentication key issued at registration, or null when not registered. */
    public synchronized String getAuthenticationKeyString()
    {
        load();
        return m_key;
    }

    /**
     * Checks and saves the server's registration reply.
     *
     * @throws CCRException if the reply holds no registration, or it cannot be saved
     */
    public synchronized void storeRegistration(String reply) throws CCRException
    {
        Element reg;
        try
        {
            // The reply is checked before anything is written, so an invalid reply never
            // overwrites an existing registration file.
            reg = parse(reply.getBytes("UTF-8"));
        }
        catch (Exception e)
        {
            throw new CCRException("Invalid registration reply from the server: " + e.getMessage());
        }
        File f = registrationFile();
        // Creates the config folder if it is missing; the result is not checked, and a failure
        // shows up when the stream is opened.
        f.getParentFile().mkdirs();
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(f);
            out.write(reply.getBytes("UTF-8"));
        }
        catch (IOException e)
        {
            throw new FileWriteException("Unable to write " + f.getPath() + "\n" + e);
        }
        finally
        {
            try { if (out != null) out.close(); } catch (IOException ignore) {}
        }
        // The cache is updated only after a successful write, so memory and file hold the same
        // registration.
        m_orgId = reg.getAttribute("ORG_ID");
        m_key = reg.getAttribute("AUTH_KEY");
        m_loaded = true;
    }
}
