/*
 * Reads the optional START_VER, END_VER and PLUG_IN attributes of a ValidMidTierVersions element.
 * evaluate then checks whether the current version lies in the range from START_VER inclusive to
 * END_VER exclusive. That version is the plug-in's when PLUG_IN is set, otherwise the overall
 * metadata version from CCRMetadataVer. Lookup and comparison failures are rethrown as
 * SAXException.
 */
package oracle.sysman.ccr.collector.targets.metadata;

import oracle.sysman.ccr.collector.softwareMgr.ComponentVersion;
import oracle.sysman.ccr.collector.softwareMgr.InvalidComponentVersionException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/** Version range, optionally for a plug-in, within which metadata is valid.
* 
*/
public class ValidMidTierVersions
{
	static final String TAGNAME = "ValidMidTierVersions";

    private static final String ATTR_STARTVER = "START_VER";
    private static final String ATTR_ENDVER = "END_VER";
    private static final String ATTR_PLUGIN = "PLUG_IN";

	private String m_startVer = null;
	private String m_endVer = null;
	private String m_plugin = null;

	public ValidMidTierVersions (Element vmtv)
	{
		if (vmtv.hasAttribute(ATTR_STARTVER))		
			m_startVer = vmtv.getAttribute(ATTR_STARTVER);
		
		if (vmtv.hasAttribute(ATTR_ENDVER))		
			m_endVer = vmtv.getAttribute(ATTR_ENDVER);
			
		if (vmtv.hasAttribute(ATTR_PLUGIN))
			m_plugin = vmtv.getAttribute(ATTR_PLUGIN);
	}

	public boolean evaluate () throws SAXException
	{
		String omsVersion = null;
		try
		{
			if (m_plugin != null)
				omsVersion = CCRMetadataVer.getPluginVer(m_plugin);
			else
				omsVersion = CCRMetadataVer.getMetadataVer();
		} catch (RuntimeException x)
		{
			throw new SAXException (x.getMessage());
		}
		
		if (omsVersion == null)
			throw new SAXException ("OMS Version is null");
		try
		{
			// The start is inclusive and the end exclusive: with START_VER 10.2 and END_VER 11.1,
			// version 10.2 passes and 11.1 fails.
			if ((ComponentVersion.compare(m_startVer, omsVersion) <= 0) &&
				(ComponentVersion.compare(omsVersion, m_endVer) < 0))
			{
				return true;
			}
		}
		catch (InvalidComponentVersionException x)
		{
			throw new SAXException (x.getMessage());
		}
		return false;
	}
}
