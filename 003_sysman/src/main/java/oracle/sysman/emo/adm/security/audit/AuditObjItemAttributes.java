/*
 * Holds the form state for auditing options on one database object or synonym, on top of the
 * shared AuditAttributes. Vectors track the available, selected and current options, and
 * m_onObjOrSyn records whether the options refer to an object or a synonym. Static tables list
 * object audit options as pairs of a three-letter code and a full keyword; the lists differ in
 * which options they include. clone gives the copy its own option vectors.
 */
package oracle.sysman.emo.adm.security.audit;

import java.util.Vector;

/**
 * Attributes for an AuditObjItem object
 *
 */

public class AuditObjItemAttributes extends AuditAttributes {

	String m_owner = null;
	String m_name = null;

	String m_auditedOptions = "";

	/**
	 * The object type defaults to TABLE, both for the audited object and for the type a synonym
	 * refers to.
	 */
	public String m_auditObject = "TABLE";

	public String m_synRefOType = "TABLE";

	public String m_onAuditObjectType = "";

	public String m_onObjectName = "";

	public String m_onSynonymName = "";

	public Vector m_objectAuditOptions = null;

	public Vector m_objectAuditSynonymOTypeOptions = null;

	public java.util.Vector m_availObjectOptions = new java.util.Vector();
	public java.util.Vector m_selectedObjectOptions = new java.util.Vector();

	// Tells whether the selected options come from an object or a synonym.
	public String m_onObjOrSyn = "onObject";

	public Vector m_currentAuditOptions = new Vector();
	public Vector m_selectedAuditOptions = new Vector();

	public Vector m_availAuditOptions = new Vector();

	public boolean m_noaudWhenever = false;
	public String m_noaudWheneverChoice = "SUCCESSFUL";

	/**
	 * Column index of the full keyword in each pair of the tables below; column 0 holds the short
	 * code.
	 */
	public static final int AUDIT_OPTION_IDX = 1;

	/**
	 * Same as the _9I table, plus FBK/FLASHBACK.
	 */
	public static final String[][] DB_AVAIL_OBJ_AUDIT_OPTIONS_10G = {
			 {"ALT" , "ALTER"},
			 {"AUD" , "AUDIT"},
			 {"COM" , "COMMENT"},
			 {"DEL" , "DELETE"},
			 {"GRA" , "GRANT"},
			 {"IND" , "INDEX"},
			 {"INS" , "INSERT"},
			 {"LOC" , "LOCK"},
			 {"REN" , "RENAME"},
			 {"SEL" , "SELECT"},
			 {"UPD" , "UPDATE"},
			 {"REF" , "REFERENCE"},
			 {"EXE" , "EXECUTE"},
			 {"CRE" , "CREATE"},
			 {"REA" , "READ"},
			 {"WRI" , "WRITE"},
			 {"FBK" , "FLASHBACK"},
	};
	public static final String[][] DB_AVAIL_OBJ_AUDIT_OPTIONS_9I = {
			 {"ALT" , "ALTER"},
			 {"AUD" , "AUDIT"},
			 {"COM" , "COMMENT"},
			 {"DEL" , "DELETE"},
			 {"GRA" , "GRANT"},
			 {"IND" , "INDEX"},
			 {"INS" , "INSERT"},
			 {"LOC" , "LOCK"},
			 {"REN" , "RENAME"},
			 {"SEL" , "SELECT"},
			 {"UPD" , "UPDATE"},
			 {"REF" , "REFERENCE"},
			 {"EXE" , "EXECUTE"},
			 {"CRE" , "CREATE"},
			 {"REA" , "READ"},
			 {"WRI" , "WRITE"},
	};

	// default audit options
	// Create and read options are not included.

	public static final String[][] DEFAULT_AUDIT_OPTIONS_10G = {
			 // standard ones.
			 {"ALT" , "ALTER"},
			 {"AUD" , "AUDIT"},
			 {"COM" , "COMMENT"},
			 {"DEL" , "DELETE"},
			 {"GRA" , "GRANT"},
			 {"IND" , "INDEX"},
			 {"INS" , "INSERT"},
			 {"LOC" , "LOCK"},
			 {"REN" , "RENAME"},
			 {"SEL" , "SELECT"},
			 {"UPD" , "UPDATE"},
			 {"REF" , "REFERENCE"},
			 {"EXE" , "EXECUTE"},
			 // 10g addition.
			 {"FBK" , "FLASHBACK"},
	};

	/**
	 * Same as DEFAULT_AUDIT_OPTIONS_10G without FLASHBACK. Besides CREATE and READ, WRITE is also
	 * left out of both default lists.
	 */
	public static final String[][] DEFAULT_AUDIT_OPTIONS = {
			 {"ALT" , "ALTER"},
			 {"AUD" , "AUDIT"},
			 {"COM" , "COMMENT"},
			 {"DEL" , "DELETE"},
			 {"GRA" , "GRANT"},
			 {"IND" , "INDEX"},
			 {"INS" , "INSERT"},
			 {"LOC" , "LOCK"},
			 {"REN" , "RENAME"},
			 {"SEL" , "SELECT"},
			 {"UPD" , "UPDATE"},
			 {"REF" , "REFERENCE"},
			 {"EXE" , "EXECUTE"},
	};

	/**
	 * The shortest list: it stops at UPDATE and lacks REFERENCE, EXECUTE, CREATE, READ and WRITE.
	 */
	public static final String[][] DB_AVAIL_OBJ_AUDIT_OPTIONS_8I = {
			 {"ALT" , "ALTER"},
			 {"AUD" , "AUDIT"},
			 {"COM" , "COMMENT"},
			 {"DEL" , "DELETE"},
			 {"GRA" , "GRANT"},
			 {"IND" , "INDEX"},
			 {"INS" , "INSERT"},
			 {"LOC" , "LOCK"},
			 {"REN" , "RENAME"},
			 {"SEL" , "SELECT"},
			 {"UPD" , "UPDATE"},
	};

	//********************************************************
    // Clone methods.
	//********************************************************

	public Object clone() {

		// If the superclass clone returns null, null is returned unchanged.
		AuditObjItemAttributes obj = (AuditObjItemAttributes)super.clone();
	    if (obj != null) {
			// These three vectors get their own copies, so adding or removing options on the clone
			// does not change the original's lists. Vector.clone copies the list, not the elements
			// in it.
			obj.m_selectedAuditOptions = (Vector)m_selectedAuditOptions.clone();
			obj.m_currentAuditOptions = (Vector)m_currentAuditOptions.clone();
			obj.m_availAuditOptions = (Vector)m_availAuditOptions.clone();
	    }

	    return obj;
    }  // end of clone

}
