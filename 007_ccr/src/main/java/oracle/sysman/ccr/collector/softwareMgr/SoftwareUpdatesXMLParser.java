package oracle.sysman.ccr.collector.softwareMgr;

import java.util.Vector;

import oracle.sysman.ccr.common.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the list of files offered for download by the contentServer.
 */
public class SoftwareUpdatesXMLParser extends DefaultHandler
// Use Default handler so we don't overload hander method we are not changing
{
    // local vars

    private Vector        m_vecFiles       = new Vector();

    static Logger         s_log            = Logger.getInstance(SoftwareUpdatesXMLParser.class);

    // statics

    static final String   CONTENT_SERVER_FILES_ELEMENT = "ContentServerFiles";

    static final String   FILES_ELEMENT                = "File";

    static final String   FILES_NAME_ATTR              = "name";

    static final String   FILES_PACKAGE_ATTR           = "package";

    static final String   FILES_VERSION_ATTR           = "version";

    static final String   FILES_MANDATORY_ATTR         = "mandatory";

    /**
     * Returns a new array in document order; it is empty, never null, when no File element was
     * seen.
     */
    public Component[] getFilesForDownload()
    {
        Component[] strFiles = new Component[m_vecFiles.size()];

        // Copy the vec over into an array , then return:
        m_vecFiles.copyInto(strFiles);

        return strFiles;
    }

    /**
     * Records a component for each File element.
     */
    public void startElement(String sURI, String sName, String sQName, Attributes attrs)
                    throws SAXException
    {
        super.startElement(sURI, sName, sQName, attrs);

        // Do actual processing
        if (sName.equals(FILES_ELEMENT) == true)
        {
            // Read the file attributes
            String sVersion = attrs.getValue(FILES_VERSION_ATTR);
            // mandatory may be absent. A missing name, version or package aborts the whole parse,
            // so no components are returned.
            String sMandatoryAttr = attrs.getValue(FILES_MANDATORY_ATTR);
            String strBundleType = attrs.getValue(FILES_PACKAGE_ATTR);
            String strPkgName = attrs.getValue(FILES_NAME_ATTR);

            if (strPkgName == null)
            {
                throw new SAXException("Missing name of package file for upload");
            }

            if (sVersion == null)
            {
                throw new SAXException("Missing version of package for upload");
            }

            if (strBundleType == null)
            {
                throw new SAXException("Missing package bundle type");
            }

            // Add the specifics:
            try
            {
                m_vecFiles.add(new Component(strBundleType, sVersion, sMandatoryAttr,
                                             strPkgName));
            }
            catch (InvalidComponentException e)
            {
                // The cause's message is dropped; the caller sees only this generic text wrapped
                // in a SoftwareUpdateException.
                throw new SAXException("Invalid component definition");
            }
        }
    }
}
