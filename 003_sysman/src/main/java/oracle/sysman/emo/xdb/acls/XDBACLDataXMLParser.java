package oracle.sysman.emo.xdb.acls;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XDBACLDataXMLParser extends DefaultHandler
{
	//Tags
	private final static String ACL_STR = "acl";
	private final static String ACE_STR = "ace";
	private final static String PRINCIPAL_STR = "principal";
	private final static String PRINCIPALID_STR = "principalID";
	private final static String GRANT_STR = "grant";
	private final static String PRIVILEGE_STR = "privilege";
	private final static String PRIVNUM_STR = "privNum";
	private final static String FLAGS_STR = "flags";
	/**
	 * Comma-joined localized privilege names from XDBACLObject.getPrivilegeNames; startElement
	 * treats an element as a privilege when its qName occurs anywhere in this string.
	 */
	private static String PRIVILEGES_STR = null;


	protected static final Category m_logger = Category.getInstance("em.xdb");

	/**
	 * Result list of XDBACEData, returned by reference from parseACLData and replaced by a fresh
	 * empty list on the logged parse errors.
	 */
	private ArrayList m_arrACE = new ArrayList();

	/**
	 * Gate for characters(): text is captured only after a principal or grant start tag, and every
	 * end tag or principalID/privNum/flags start switches capture off again.
	 */
	private boolean m_bIgnoreChars = true;
	private boolean m_bPrincipal = false;
	private boolean m_bGrant = false;
	private boolean m_bPrivilege = false;
	private boolean m_bAce = false; //currently not being used

	/**
	 * -1 means no privNum element has started since the last privilege element closed;
	 * startElement uses any other value to decide whether to emit a record for the previous
	 * privilege name.
	 */
	private int m_iPrivNumCount = -1;
	private String m_strCurrPrincipal = null;
	private String m_strCurrPrivilege = null;
	private boolean m_bCurrGranted;

    public XDBACLDataXMLParser(Locale locale)
    {
		// Filled only once, from the locale of the first instance; later instances with other
		// locales reuse the same names.
		if( PRIVILEGES_STR == null )
			PRIVILEGES_STR = XDBACLObject.getPrivilegeNames(locale);
    }

    public ArrayList parseACLData( Reader aclData )
    {
		try
		{
			// A null reader skips parsing and returns the still-empty list.
			if( aclData != null )
			{
				SAXParserFactory factory = SAXParserFactory.newInstance( );
				// do not resolve external entities
				factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
				factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
				SAXParser parser = factory.newSAXParser();

				InputSource inputSource = new InputSource( aclData );
				// The parse blocks while the callbacks below fill m_arrACE; setFeature above can
				// already throw ParserConfigurationException.
				parser.parse( inputSource, this );
			}
			return m_arrACE;
		}
		catch ( ParserConfigurationException configExcp )
		{
			String msg = "ParserConfigurationException exception while parsing ACL Data, message is:" +
				configExcp.getMessage();
			logException( msg, configExcp, Priority.ERROR );
			// A parse failure discards any records collected before the error, so callers get
			// either a complete list or an empty one.
			m_arrACE = new ArrayList();
			return m_arrACE;
		}
		catch ( SAXException saxExcp )
		{
			String msg = "SAXException exception while parsing ACL Data, message is:" +
				saxExcp.getMessage();
			logException( msg, saxExcp, Priority.ERROR );
			m_arrACE = new ArrayList();
			return m_arrACE;
		}
		catch ( IOException ioExcp )
		{
			String msg = "IOException exception while parsing ACL Data, message is:" +
				ioExcp.getMessage();
			logException( msg, ioExcp, Priority.ERROR );
			m_arrACE = new ArrayList();
			return m_arrACE;
		}
		catch ( Throwable t )
		{
			// Any other Throwable is not logged, and whatever records were collected so far are
			// returned.
			return m_arrACE;
		}
    }

	// ContentHandler methods

	public void startDocument()
		throws SAXException
	{
	}

	public void endDocument()
		throws SAXException
	{
	}

	public void startElement (String uri, String localName,
							  String qName, Attributes attrObj)
		throws SAXException
	{
		// Structural tags are compared case-insensitively, while the privilege-name test at the
		// end is a case-sensitive substring search.
		if( qName.equalsIgnoreCase( ACE_STR) )
			m_bAce = true;
		else if( qName.equalsIgnoreCase( PRINCIPAL_STR))
		{
			m_bPrincipal = true;
			m_bIgnoreChars = false;
		}
		else if( qName.equalsIgnoreCase( PRINCIPALID_STR ))
			m_bIgnoreChars = true;
		else if( qName.equalsIgnoreCase( GRANT_STR ))
		{
			m_bGrant = true;
			m_bIgnoreChars = false;
		}
		else if( qName.equalsIgnoreCase( PRIVILEGE_STR ))
		{
			m_bPrivilege = true;
			m_bIgnoreChars = false;
		}
		else if( qName.equalsIgnoreCase( PRIVNUM_STR ))
		{
			m_bIgnoreChars = true;
			m_iPrivNumCount++;
		}
		else if( qName.equalsIgnoreCase( FLAGS_STR ))
			m_bIgnoreChars = true;
		else if(    PRIVILEGES_STR.indexOf( qName ) != -1 &&
					m_bPrivilege == true )
		{
			// Example: inside privilege, privNum sets the count to 0, so a later privilege-name
			// element first emits a record for the name held in m_strCurrPrivilege before
			// replacing it.
			if( m_iPrivNumCount != -1 )
			{
				XDBACEData aceObj = new XDBACEData( m_strCurrPrincipal, m_strCurrPrivilege, m_bCurrGranted);
				m_arrACE.add( aceObj );
			}
			m_strCurrPrivilege = qName;
		}
	}

	public void endElement(String uri, String localName, String qName)
		throws SAXException
	{
            if( qName.equalsIgnoreCase( ACE_STR) )
			{
                m_bAce = false;
				m_bIgnoreChars = true;
			}
            else if( qName.equalsIgnoreCase( PRINCIPAL_STR))
			{
                m_bPrincipal = false;
				m_bIgnoreChars = true;
			}
            else if( qName.equalsIgnoreCase( PRINCIPALID_STR ))
			{
                m_bIgnoreChars = true;
			}
            else if(qName.equalsIgnoreCase( GRANT_STR ))
			{
                m_bGrant = false;
				m_bIgnoreChars = true;
			}
			else if( qName.equalsIgnoreCase( PRIVILEGE_STR ))
			{
				m_bPrivilege = false;
				m_bIgnoreChars = true;
				m_iPrivNumCount = -1;
				// Closing privilege always emits one record for the last privilege name seen, and
				// resetting the count to -1 starts the next privilege block fresh.
				XDBACEData aceObj = new XDBACEData( m_strCurrPrincipal, m_strCurrPrivilege, m_bCurrGranted);
				m_arrACE.add( aceObj );
			}
			else if( qName.equalsIgnoreCase( PRIVNUM_STR ))
				m_bIgnoreChars = true;
			else if( qName.equalsIgnoreCase( FLAGS_STR ))
				m_bIgnoreChars = true;
	}

	public void characters (char ch[], int start, int length)
		throws SAXException
	{
		String value = new String( ch, start, length);
		if(!m_bIgnoreChars)
		{
			// Principal takes precedence over grant; grant text becomes true only for "true" in
			// any case, and any other text yields false.
			if( m_bPrincipal )
				m_strCurrPrincipal = value;
			else if( m_bGrant )
				m_bCurrGranted = new Boolean(value).booleanValue();
		}
	}

	protected void logException( String msg, Throwable th, Priority priority )
	{
		// DEBUG goes through logDebugMessage so it is written only when debug logging is enabled;
		// other priorities are always logged.
		if( priority.equals( Priority.DEBUG ) )
			logDebugMessage( msg, th );
		else
			m_logger.log( priority, msg, th );
	}

	protected void logDebugMessage( String msg, Throwable th )
	{
		if( m_logger.isDebugEnabled() )
			m_logger.log( Priority.DEBUG, msg, th );
	}
}
