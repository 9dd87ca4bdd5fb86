/*
 * Administers an XDB ACL resource on top of XDBBaseSchemaObject. It lazily creates its SQL
 * generator, its initializer and its two UIX beans. It builds the ACL XML from the description
 * plus the ACE bean's output and validates input per mode, where mode 0 is create and mode 1 is
 * edit. Commit and rollback go through the shared EM connection. Its static table maps localized
 * privilege names to resource keys; the parser uses the comma-joined names to recognise privilege
 * elements.
 */
package oracle.sysman.emo.xdb.acls;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.xdb.XDBBaseSchemaObject;
import oracle.sysman.emo.xdb.XDBUtil;

import org.apache.log4j.Priority;

public class XDBACLObject extends XDBBaseSchemaObject
{

	/**
	 * Localized privilege name to resource key, built once by initPrivsToResIDs and read by
	 * getPrivilegeNames and getPrivilegeID.
	 */
	private static Hashtable m_objhashPrivsToIDs = null;
	/**
	 * Resource keys whose localized texts form the privilege names.
	 */
	private static final String[] m_arrIDs =
	{	"XDBRES_ACL_ALL",
		"XDBRES_ACL_DAVALL",
		"XDBRES_ACL_DAVREAD",
		"XDBRES_ACL_DAVWRITE",
		"XDBRES_ACL_DAVREADACL",
		"XDBRES_ACL_DAVWRITEACL",
		"XDBRES_ACL_READPROPS",
		"XDBRES_ACL_READCONTENTS",
		"XDBRES_ACL_UPDATE",
		"XDBRES_ACL_LINK",
		"XDBRES_ACL_UNLINK",
		"XDBRES_ACL_LINKTO",
		"XDBRES_ACL_UNLINKFROM",
		"XDBRES_ACL_READACL",
		"XDBRES_ACL_WRITEACL_REF",
		"XDBRES_ACL_UPDATEACL",
		"XDBRES_ACL_RESOLVE",
		"XDBRES_ACL_DAVLOCK",
		"XDBRES_ACL_DAVUNLOCK"
	};

	private XDBACLSQLGenerator m_objSQLGen      = null;
	private XDBACLInitializer  m_objSQLInit     = null;
	private XDBACEUIXBean       m_objUIXBean    = null;
	private XDBACLShowDepUIXBean m_objShowDepUIXBean = null;

	public XDBACLObject()
	{
		super();
		setCurrentAttributes(new XDBACLAttributes());
		setOriginalAttributes(new XDBACLAttributes());
	}

	public EMObjectSQLGenerator getSQLGenerator()
	{
		if(m_objSQLGen == null)
			m_objSQLGen = new XDBACLSQLGenerator();
		return m_objSQLGen;
	}

	public EMObjectInitializer getInitializer()
	{
		if(m_objSQLInit == null)
			m_objSQLInit = new XDBACLInitializer();

		// The locale is reapplied on every call, so a reused initializer follows later locale
		// changes of this object.
		m_objSQLInit.setLocale(this.getLocale());
		return m_objSQLInit;
	}

	public XDBACEUIXBean getACEBean()
	{
		if(m_objUIXBean == null)
		{
			m_objUIXBean = new XDBACEUIXBean(this);
		}
		return m_objUIXBean;
	}

	public XDBACLShowDepUIXBean getShowDepBean()
	{
		if(m_objShowDepUIXBean == null)
		{
			m_objShowDepUIXBean = new XDBACLShowDepUIXBean(this);
		}
		return m_objShowDepUIXBean;
	}

	public void initializeAll() throws AdminObjectException
	{
		// In create mode there is no stored resource to read yet, so loading is skipped.
		if(!isCreating())
		{
			initialize();
		}
	}

	public String getHeader()
	{
		String dispText = "";
		ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.xdb.XDBResMsg.class.getName(), getLocale());

		if(getName() != null)
			dispText = getName();

		Object args[] = {dispText};

		int mode = getMode();

		// Create mode uses a fixed header; the other modes insert the object name, or "" when it
		// is null, as argument {0}.
		if( 0 == mode )
		{
			dispText = rb.getString("XDBRES_ACL_CREATEHEADER");
		}
		else
		{
			MessageFormat fmt = null;

			// 1 = edit, 2 = view, 3 = delete
			switch ( mode )
			{
				case 1:
					fmt = new MessageFormat(rb.getString("XDBRES_ACL_EDITHEADER"));
					break;
				case 2:
					fmt = new MessageFormat(rb.getString("XDBRES_ACL_VIEWHEADER"));
					break;
				case 3:
					fmt = new MessageFormat((String)rb.getString("XDBRES_ACL_DELETEHEADER"));
					break;
				default:
					break;
			}
			dispText = fmt.format(args);
		}
		return dispText;
	}

	public String getDataAsXML()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("<acl ");
		// An empty or null description omits the attribute entirely rather than writing
		// description="".
		if(getACLDescription() != null 	&& getACLDescription().length() > 0)
		{
			buff.append("description");
			buff.append("=");
			buff.append("\"");
			buff.append(escapeAttr(getACLDescription()));
			buff.append("\"");
		}
		buff.append("\n xmlns=\"http://xmlns.oracle.com/xdb/acl.xsd\"\n");
		buff.append(" xmlns:dav=\"DAV:\"\n");
		buff.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
		buff.append(" xsi:schemaLocation=\"http://xmlns.oracle.com/xdb/acl.xsd http://xmlns.oracle.com/xdb/acl.xsd\"\n");
		buff.append(">\n");

		// The ACE bean supplies the child elements, so the bean must already hold the entries to
		// be written.
		buff.append(getACEBean().getDataAsXML());

		buff.append("</acl>");
		logDebugMessage(" XDBACLObject.getDataAsXML() " +
											"returned: " +
											buff.toString());
		return buff.toString();
	}

	private static String escapeAttr(String val)
	{
		// Ampersand is replaced first so that the entities added by the later replacements are not
		// escaped again; for example a"b&c becomes a&quot;b&amp;c.
		return val.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public boolean isResFileType()
	{
		return true;
	}

	/**
	 * Errors are keyed by field label, so a second error for the same label overwrites the first;
	 * modes other than create and edit add no errors.
	 */
	public void validate(Hashtable htErrors)
	{
		logDebugMessage(" ##### XDBACLObject.validate called... ");

		int nMode = getMode();

		ResourceBundle dbMsgBundle = ResourceBundle.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(), getLocale());
		ResourceBundle xdbResBundle = ResourceBundle.getBundle(oracle.sysman.db.rsc.xdb.XDBResMsg.class.getName(), getLocale());

		// 0 = create mode
		if( 0 == nMode)
		{
			if(getSchemaName() == null
				|| getSchemaName().length() == 0 )
			{
				htErrors.put(	dbMsgBundle.getString("OWNER"),
								getValidationMsg("SCHEMA_MUST_SPECIFY"));
			}
			if( getACLFileName() ==null
				|| getACLFileName().length() == 0)
			{
				htErrors.put(xdbResBundle.getString( "XDBRES_ACL_FILENAME" ),
						getValidationMsg( "ACLFILENAME_MUST_SPECIFY" ) );
			}
			else
			{
				// The .xml extension check is case-sensitive, so a name like acl.XML is reported
				// as an error.
				if(	getACLFileName() != null	&&
					!getACLFileName().endsWith( ".xml" ))
				{
					htErrors.put(xdbResBundle.getString( "XDBRES_ACL_FILENAME" ),
						getValidationMsg( "ACLFILENAME_EXTN_XML") );
				}
			}
			if(	getACLFileLocation() == null	||
				getACLFileLocation().length() == 0)
			{
				htErrors.put(xdbResBundle.getString( "XDBRES_ACL_FOLDER" ),
								getValidationMsg( "ACLFOLDER_MUST_SPECIFY") );
			}
			if( getACEData() == null ||
				getACEData().size() < 1)
			{
				htErrors.put(xdbResBundle.getString( "XDBRES_ACL_ACE_PLURAL"),
								getValidationMsg( "ACLACEDATA_MUST_SPECIFY") );
			}
		}
		// 1 = edit mode
		else if( 1 == nMode )
		{
			// Edit mode checks only that at least one ACE remains, because owner, file name and
			// folder are fixed once the resource exists.
			if( getACEData() == null ||
				getACEData().size() < 1)
			{
				htErrors.put(xdbResBundle.getString( "XDBRES_ACL_ACE_PLURAL"),
								getValidationMsg( "ACLACEDATA_MUST_SPECIFY") );
			}
		}
		logDebugMessage(" ##### XDBACLObject.validate completed... ");
	}

	public String getShowDepHeader()
	{
		return getShowDepBean().getHeader();
	}

	public ArrayList getACEData()
	{
		return ((XDBACLAttributes)getCurrentAttributes()).getACEData();
	}

	public void setACEData(ArrayList val)
	{
		((XDBACLAttributes)getCurrentAttributes()).setACEData(val);
	}

	public String getACLFileLocation()
	{
		return ((XDBACLAttributes)getCurrentAttributes()).getACLFileLocation();
	}

	public void setACLFileLocation(String val)
	{
		((XDBACLAttributes)getCurrentAttributes()).setACLFileLocation(val);
	}

	public String getACLDescription()
	{
		return ((XDBACLAttributes)getCurrentAttributes()).getACLDescription();
	}

	public void setACLDescription(String val)
	{
		((XDBACLAttributes)getCurrentAttributes()).setACLDescription(val);
	}

	public String getACLFileName()
	{
		// The stored name is passed through XDBUtil.prepForDisplay before it is returned.
		return XDBUtil.prepForDisplay(((XDBACLAttributes)getCurrentAttributes()).getACLFileName(), true);
	}

	public void setACLFileName(String val)
	{
		((XDBACLAttributes)getCurrentAttributes()).setACLFileName(val);
	}


	/**
	 * Names come out in Hashtable enumeration order, not array order, joined with commas and no
	 * spaces.
	 */
	public static String getPrivilegeNames( Locale locale )
	{
		StringBuffer buff = new StringBuffer();
		initPrivsToResIDs( locale );
		Enumeration privNamesEnum = m_objhashPrivsToIDs.keys();
		boolean first = true;
		while( privNamesEnum.hasMoreElements() )
		{
			if( first == false )
			{
				buff.append(",");
			}
			else
				first = false;
			buff.append(privNamesEnum.nextElement());
		}
		return buff.toString();
	}

	public void commit() throws AdminObjectException
	{
		logDebugMessage("XDBACLObject.commit() called... ");

		ResourceBundle.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(), getLocale());
		try
		{
			if( isEditing() )
			{
				super.commit();
				// After an edit is saved the bean's data is reset and reloaded from the current
				// attributes, so the page shows what was committed.
				m_objUIXBean.resetData();
				m_objUIXBean.setACEData( getACEData() );
			}
			else
			{
				super.commit();
			}
			getEMConnection().commit();
		}
		catch(SQLException excp)
		{
			try
			{
				// A failed rollback is ignored so that the original exception is the one reported
				// to the caller.
				getEMConnection().rollback();
			}
			catch(SQLException sqle){}
			logException("SQL Exception in committing XDBACLObject", excp, Priority.ERROR);
			throw new AdminObjectException("Failed to commit: "+excp.getMessage());
		}
		catch(AdminObjectException admexcp)
		{
			try
			{
				getEMConnection().rollback();
			}
			catch(SQLException sqle)
			{}
			logException("AdminObjectException in committing XDBACLObject", admexcp, Priority.ERROR);
			throw admexcp;
		}

		logDebugMessage("XDBACLObject.commit() ended... ");
	}

	public static Object getPrivilegeID( String strPriv )
	{
		// Returns null for an unknown name; the map is filled only after getPrivilegeNames has
		// been called.
		return (String)m_objhashPrivsToIDs.get( strPriv );
	}

	private static synchronized void initPrivsToResIDs( Locale locale )
	{
		// Synchronized and built once, so the first locale passed wins; when two keys share a
		// localized text, the later key replaces the earlier one.
		if( m_objhashPrivsToIDs == null)
		{
			m_objhashPrivsToIDs = new Hashtable();
			if( locale == null )
			{
				locale  = Locale.getDefault();
			}
			ResourceBundle rb = ResourceBundle.getBundle(oracle.sysman.db.rsc.xdb.XDBResMsg.class.getName(), locale);
			for( int i=0; i<m_arrIDs.length; i++ )
				m_objhashPrivsToIDs.put( rb.getString(m_arrIDs[i]), m_arrIDs[i] );
		}
	}
}
