/*
 * Wraps the audit settings of a database and exposes them to pages as strings, flags and localized
 * texts. The constructor installs AuditAttributes as both current and original attributes, and
 * every accessor casts the current copy to that type, so the attributes must stay AuditAttributes.
 * initialize and reInit fill the current attributes through DBAuditInitializer using the object's
 * connection. The derived flags such as isAuditEnabled and getShowFileDestHint all build on the
 * trail and file-destination strings. The localized texts share one resource class, loaded on
 * first use and held in a static field.
 */
package oracle.sysman.emo.adm.security.audit;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;

/**
 * The Audit DB object class.
 */
public class Audit extends DBObject implements AuditConstants {

   public static final String TEXT_KEY = "textKey";
   public static final String VALUE_KEY = "valueKey";

   private Vector m_selectedValues = new Vector();

   /**
    * Kept on the Audit object itself rather than in the attributes, so initialize and reInit leave
    * it and m_selectedTab as they were.
    */
   private String m_loginName = "";
   private int m_selectedTab = 0;
   static Class auditMsgClass;

   // Constructors --------------------------------------------------

   /**
   * Constructor.
   */
   public Audit() {

		// Both copies start as empty AuditAttributes, so the casts in the getters hold from
		// construction on, before any initialize call.
		setCurrentAttributes(new AuditAttributes());
		setOriginalAttributes(new AuditAttributes());

	}

	// DBObject methods --------------------------------------------------

	public void initializeAll() throws AdminObjectException {

		// We don't want to reinitialize the object if this call is being
		// made on a newly-created object.

		if (!isCreating()) {
			initialize();
		}

	}

	public void initialize() throws AdminObjectException {

		getInitializer().initialize(getCurrentAttributes(), getEMConnection());

	}

	public void reInit() throws AdminObjectException {
		// Same initializer call as initialize, but with an extra argument of 0; what that argument
		// changes is decided inside the initializer.
		getInitializer().initialize(getCurrentAttributes(), getEMConnection(),
											 0);
	}


	/**
    * No SQL generator is used for audit objects.
    */
	public EMObjectSQLGenerator getSQLGenerator() {

		return (null);

	}

	public EMObjectInitializer getInitializer() {
		return DBAuditInitializer.getInstance();
	}

	public void validate (Hashtable errors) {

	    super.validate(errors);

	}

	public String getAuditTrail() {
		return ((AuditAttributes)getCurrentAttributes()).m_auditTrail;
	}

	public boolean getHasAuditTrail() {

		// A null or whitespace-only trail counts as no trail, so "  " gives false; the
		// file-destination and sys-operations checks use the same test.
		String tmpStr = getAuditTrail();

		if (tmpStr != null && tmpStr.trim().length() > 0)
			return true;
		else
			return false;

	}

	public boolean getNoAuditTrail() {

		return !getHasAuditTrail();
	}

	public boolean isAuditTrailSetToOS() {

		if(getHasAuditTrail()){
			// Exact match ignoring case, so "os" is true but a value such as "OS, EXTENDED" is
			// false.
			if(getAuditTrail().compareToIgnoreCase("OS") == 0)
				return true;
		}
		return false;

	}

	public boolean isAuditTrailXML() {

		if(getHasAuditTrail()){
			// Unlike the OS test, this is a case-sensitive substring search, so "XML, EXTENDED" is
			// true and "xml" is false.
			if(getAuditTrail().indexOf("XML") != -1)
				return true;
		}
		return false;

	}

	public boolean getShowFileDestHint() {

		// True only when a file destination is set and the trail is not OS; for example, a DB
		// trail with a destination gives true.
		if(getHasAuditFileDest() == true && isAuditTrailSetToOS() == false){
			return true;
		}

		return false;

	}

	public String getAuditTrailHint() {

		String tmpStr = "";
		MessageFormat msgfmt = null;
      // The class is resolved once and then reused by every Audit instance and by the three
      // tab-text methods below.
      if (auditMsgClass == null) {
            auditMsgClass = loadClass( "oracle.sysman.db.rsc.sec.AuditMsg" );
      }/*end if*/
      ResourceBundle res = ResourceBundle.getBundle(auditMsgClass.getName(), getLocale());
		Object args[] = {getAuditTrail()};

		// Disabled auditing (a blank, NONE or FALSE trail) gets a fixed message. Otherwise the
		// trail string fills the {0} slot of the AUDIT_TRAIL_HINT pattern.
		if (isAuditEnabled() == false){
			tmpStr = res.getString("AUDIT_TRAIL_NOT_VALID_HINT");
		}
		else {
			msgfmt = new MessageFormat(res.getString("AUDIT_TRAIL_HINT"));

			tmpStr = msgfmt.format(args);
		}

		return tmpStr;
	}


	public boolean isAuditEnabled() {

		if(getHasAuditTrail()){
			// Only NONE and FALSE, ignoring case, switch auditing off; any other non-blank value,
			// such as "db", counts as enabled.
			if(getAuditTrail().compareToIgnoreCase("NONE") == 0 ||
					getAuditTrail().compareToIgnoreCase("FALSE") == 0){
				return false;
			}
			else
				return true;
		}

		return false;
	}

	public int getNumDefAudOptions() {
		return ((AuditAttributes) getCurrentAttributes()).m_numDefAudOpts;
	}

	public String getAuditFileDest() {
		return ((AuditAttributes)getCurrentAttributes()).m_auditFileDest;
	}

	public boolean getHasAuditFileDest() {

		String tmpStr = getAuditFileDest();

		if (tmpStr != null && tmpStr.trim().length() > 0)
			return true;
		else
			return false;
	}

	public boolean getNoAuditFileDest() {

		return !getHasAuditFileDest();

	}

	public String getAuditSysOperations() {
		return ((AuditAttributes)getCurrentAttributes()).m_auditSysOp;
	}

	public boolean getHasAuditSysOperations() {

		String tmpStr = getAuditSysOperations();

		if (tmpStr != null && tmpStr.trim().length() > 0)
			return true;
		else
			return false;
	}

	public boolean getNoAuditSysOperations() {

		return !getHasAuditSysOperations();

	}

	public int getNumAuditObjs() {

		return ((AuditAttributes)getCurrentAttributes()).m_iNumAuditObjs;

	}


	public int getNumAuditPrivs() {

		return ((AuditAttributes)getCurrentAttributes()).m_iNumAuditPrivs;

	}

	public int getNumAuditStmts() {

		return ((AuditAttributes)getCurrentAttributes()).m_iNumAuditStmts;

	}

	public String getAuditedPrivTabText() {


      if (auditMsgClass == null) {
            auditMsgClass = loadClass( "oracle.sysman.db.rsc.sec.AuditMsg" );
      }/*end if*/
      ResourceBundle res = ResourceBundle.getBundle(auditMsgClass.getName(), getLocale());
		// The count fills argument {0} of the bundle pattern, so 3 audited privileges yields the
		// pattern with 3 in that slot. The object and statement tab texts work the same way.
		MessageFormat msgfmt = new MessageFormat(res.getString("NUM_AUDITED_PRIVS"));
		Integer npriv = new Integer(getNumAuditPrivs());
		Object args12[] = { npriv };
		String tmpstr = msgfmt.format(args12);
		return tmpstr;

	}

	public String getAuditedObjsTabText() {

      if (auditMsgClass == null) {
            auditMsgClass = loadClass( "oracle.sysman.db.rsc.sec.AuditMsg" );
      }/*end if*/
      ResourceBundle res = ResourceBundle.getBundle(auditMsgClass.getName(), getLocale());
		MessageFormat msgfmt = new MessageFormat(res.getString("NUM_AUDITED_OBJS"));
		Integer nobjs = new Integer(getNumAuditObjs());
		Object args12[] = { nobjs };
		String tmpstr = msgfmt.format(args12);

		return tmpstr;

	}

	public String getAuditedStmtsTabText() {

      if (auditMsgClass == null) {
            auditMsgClass = loadClass( "oracle.sysman.db.rsc.sec.AuditMsg" );
      }/*end if*/
      ResourceBundle res = ResourceBundle.getBundle(auditMsgClass.getName(), getLocale());
		MessageFormat msgfmt = new MessageFormat(res.getString("NUM_AUDITED_STMTS"));
		Integer stmts = new Integer(getNumAuditStmts());
		Object args12[] = { stmts };
		String tmpstr = msgfmt.format(args12);

		return tmpstr;

	}


	public String getDestination() {
		return resolveURLPrefix("/database/security/audit/audit");
	}

	public DataObjectList getColumnHeaderData() {

		// Builds two header entries in fixed order, each a DictionaryData under the key "text";
		// the labels are literal English, not bundle strings.
		GenDataObjectList dol = new GenDataObjectList(false);

		DictionaryData dd = new DictionaryData();

		dd.put("text", "Statement Option");

		dol.addItem(dd);

		dd = new DictionaryData();

		dd.put("text", "SQL Statements and Operations");

		dol.addItem(dd);

		return dol;

	}

    /**
     * This setter and the ones below write only the current attributes, leaving the original copy
     * set in the constructor unchanged.
     */
    public void setUseRolePriv(String roleOption) {
        ( (AuditAttributes) getCurrentAttributes()).m_useRolePriv = roleOption;
    }

    public String getUseRolePriv() {
        return ( (AuditAttributes) getCurrentAttributes()).m_useRolePriv;
    }

    public void setConnect(boolean connectYN) {
        ( (AuditAttributes) getCurrentAttributes()).m_connect = connectYN;
    }
    public boolean isConnect() {
        return ( (AuditAttributes) getCurrentAttributes()).m_connect;
    }

    public void setResource(boolean resourceYN) {
        ( (AuditAttributes) getCurrentAttributes()).m_resource = resourceYN;
    }
    public boolean isResource() {
        return ( (AuditAttributes) getCurrentAttributes()).m_resource;
    }

    public void setDba(boolean dbaYN) {
        ( (AuditAttributes) getCurrentAttributes()).m_dba = dbaYN;
    }
    public boolean isDba() {
        return ( (AuditAttributes) getCurrentAttributes()).m_dba;
    }

    public void setLoginName(String name) {
        m_loginName = name;
    }
    public String getLoginName() {
        return m_loginName;
    }

    public void setSelectedTab(int tab) {
        m_selectedTab = tab;
    }
    public int getSelectedTab() {
        return m_selectedTab;
    }

   /**
    * Wraps Class.forName so callers need no checked exception; a missing class surfaces as
    * NoClassDefFoundError carrying the original message.
    */
   static Class loadClass(String name) {

        try {
           return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }



} // Audit
