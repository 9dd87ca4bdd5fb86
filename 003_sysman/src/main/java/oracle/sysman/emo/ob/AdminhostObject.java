/*
 * Manages backup admin hosts in two ways: it reads and writes the MGMT_OB_ADMIN_HOSTS and
 * MGMT_OB_ADMIN_CLIENT_DB repository tables through the repConn connection inherited from
 * ObObject, and it builds command lines for the backup CLI at obCLIPath, which runObCommand
 * executes. Every CLI result is a list whose element 0 is the exit status string. A status of "0"
 * sends the output to handleOBError, and anything else goes to handleRemoteOpError. getAdminInfo
 * with type "1" parses the long host listing and records the mediaserver role in m_is_ms, which
 * isMS then reports, so that call must come first. The admin host array is loaded once, lazily, on
 * the first getSelectedAdminhosts call.
 */
package oracle.sysman.emo.ob;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.crypt.Crypt;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class AdminhostObject extends ObObject {
  private static final Category m_logger = Category.getInstance("em.ob");

	/**
	 * Filled only by initializeAdminhosts and null until then; it holds one item per repository
	 * row, in query order.
	 */
	private AdminhostItem m_adminhosts[] = null;				//AdminhostItem array for ob hosts list
  /**
   * Kept so getAdminInfo can pass the same page context to the MediaserverObject and
   * MediafamilyObject it creates.
   */
  PageInfo pageInfo = null;
  /**
   * Created when addAdminHost or updateAdminHost first needs it, then reused.
   */
  private Crypt crypt = null;
  // Flag to indicate if the host also has the mediaserver role
  private boolean m_is_ms = false;

    /*
     * Constructor
     */
	public AdminhostObject (EMConnection repConn, ResourceBundle obBundle, String target, String targetUsername, String targetPassword, PageInfo pi) {
		super(repConn, obBundle, target, targetUsername, targetPassword,pi);
    pageInfo = pi;
	}
  /*
   * Get all admin hosts and put them in the m_adminhosts AdminhostItem array
   */
	private void initializeAdminhosts() {
    // Reads every row of MGMT_OB_ADMIN_HOSTS into items that carry host name, install path and
    // user name; the password column is not read. On SQLException the error is logged and the
    // array is still built from the rows read so far, so after a failure it is empty or partial,
    // never null.
    PreparedStatement stmt = null;
    ResultSet rs = null;
    Vector ahVector = new Vector();

		try {
      stmt = repConn.prepareStatement("SELECT ob_admin_host, ob_path, ob_username FROM MGMT_OB_ADMIN_HOSTS");
      rs = stmt.executeQuery();
      AdminhostItem item = null;
			int f_in = 0;
      while (rs.next ()) {
				item = new AdminhostItem();
				if (f_in == 0) {
					f_in = 1;
					item.setSelected(true);
				} else {
					item.setSelected(false);
				}
        item.setName(rs.getString(1));                       //ob_admin_host
        item.setInstallPath(rs.getString(2));                //ob_path
        item.setUsername(rs.getString(3));                   //ob_username
        // Every item gets PD "0"; nothing else in this class sets it.
        item.setPD("0");
				item.setSelected(false);
	      ahVector.add(item);
      }
      stmt.close();
		} catch (
      SQLException e) {
        m_logger.error("AdminhostObject.initializeAdminhosts() SQLException: " + e);
		} finally {
      JDBCUtil.close(stmt, rs);
    }

		// The array is sized from the vector after the try block, so an empty table gives a
		// zero-length array that callers can loop over without a null check.
		m_adminhosts = new AdminhostItem [ahVector.size()];
		ahVector.copyInto(m_adminhosts);
	}

    /*
     * lshost --short --roles admin
     * returns ArrayList with ob exit code and output
     */

  public ArrayList getObAdminShort() {
    // Builds the short admin-role host listing. "ls" and "host" are appended with no space between
    // them, so the command reads "<obCLIPath> --gui --user <obUsername> lshost --short --roles
    // admin". The raw runObCommand list is returned without its status element being checked.
    StringBuffer obCommand = new StringBuffer(obCLIPath);

    obCommand.append(" ");
    obCommand.append("--gui");
    obCommand.append(" ");
    obCommand.append("--user");
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append("ls");
    obCommand.append ("host");
    obCommand.append(" ");
    obCommand.append("--short");
    obCommand.append(" ");
    obCommand.append("--roles");
    obCommand.append(" ");
    obCommand.append("admin");

    return runObCommand(obCommand.toString());
  }

  public ArrayList getObAdmin() {
    // Same command as getObAdminShort but with --long and a trailing space. The long form yields
    // the "Name: value" lines that getAdminInfo parses.
    StringBuffer obCommand = new StringBuffer(obCLIPath);

    obCommand.append(" ");
    obCommand.append("--gui");
    obCommand.append(" ");
    obCommand.append("--user");
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append("ls");
    obCommand.append ("host");
    obCommand.append(" ");
    obCommand.append("--long");
    obCommand.append(" ");
    obCommand.append("--roles");
    obCommand.append(" ");
    obCommand.append("admin");
    obCommand.append(" ");

    return runObCommand(obCommand.toString());
  }

  public ArrayList getAdminHostName(EMConnection repConn) {
    // Produces the same short listing as getObAdminShort, plus a trailing space, and returns the
    // unchecked command output; the connection argument is not read here.
    StringBuffer obCommand = new StringBuffer(obCLIPath);

    obCommand.append(" ");
    obCommand.append("--gui");
    obCommand.append(" ");
    obCommand.append("--user");
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append("ls");
    obCommand.append ("host");
    obCommand.append(" ");
    obCommand.append("--short");
    obCommand.append(" ");
    obCommand.append("--roles");
    obCommand.append(" ");
    obCommand.append("admin");
    obCommand.append(" ");

    return runObCommand(obCommand.toString());
  }

    /*
     * Sets the selection flag of the first admin host only
     */
	public void setAdminhostItemSelection(AdminhostItem item, boolean selected) {
		int i = 0;
		if (i < m_adminhosts.length)
			m_adminhosts[i].setSelected(selected);
	}
    /*
     * returns all AdminhostItems in ArrayList
     */
	public ArrayList getSelectedAdminhosts() {
		int i;
    // The admin hosts are loaded on the first call, and later calls copy the cached array, so rows
    // added to the repository afterwards are not seen by this object. Each call returns a new list
    // that holds the same item objects, so a selection change on an item shows up in later calls.
    ArrayList m_availAdminhosts = new ArrayList ();

		if (m_adminhosts == null) {
			initializeAdminhosts();
    }
		for (i = 0; i < m_adminhosts.length; i++)
				m_availAdminhosts.add(m_adminhosts[i]);

    return m_availAdminhosts;
  }

	/**
	 * Returns a display string for one node type. "1" gives the admin host service status, "3" and
	 * "4" give the counts of media servers and media families, "6" gives the count of
	 * noninitialized media servers, and any other type gives an empty string. For type "1", a
	 * non-zero CLI status goes to handleRemoteOpError and "" is returned.
	 */
	public String getAdminInfo (String typeString, String adminName) {
		String tmpRet = "";
		Integer c=null;

    //Host containers handled by adminhost
		if (typeString.equals ("1")) {				//Host
  	    ArrayList commandOutput = getObAdmin ();
      String errorCode = (String) commandOutput.get (0);					//Status

      if (!errorCode.equals ("0")) {
        handleRemoteOpError (commandOutput);
        return "";
      }
      commandOutput = handleOBError (commandOutput);
      // The status stays "Not in service" when the output has no "In service" line.
      String sStatus = "Not in service";
      for (int i = 0; i < commandOutput.size(); i++) {
        String sTmp = (String) commandOutput.get(i);

        if (sTmp != null && sTmp.length() > 1) {
          // Each line is split at its first colon, so "In service: yes" gives the name "In
          // service" and the value "yes", which maps to "In service". The value "no" maps to "Not
          // in service", and any other value, such as "maybe", is returned as it stands.
          String sName = sTmp.substring(0, sTmp.indexOf(":")).trim();
          String sValue = sTmp.substring(sTmp.indexOf(":") + 1).trim();

          if (sName != null && sValue != null) {
	          if (sName.equals ("In service")) {
						  if (sValue.equals ("yes"))
							  sStatus = "In service";
              else if (sValue.equals ("no"))
						    sStatus = "Not in service";
	            else
						    sStatus = sValue;
					  }	else if (sName.equals ("Roles"))  {
						  // Only ever set to true here, and nothing in this class sets it back to
						  // false, so once a listing shows the mediaserver role, isMS stays true
						  // for this object.
						  if (sValue.indexOf ("mediaserver") != -1)
							  m_is_ms = true;
            }
          }
        }
		  }
			tmpRet = sStatus;
		} else if (typeString.equals ("3")) {	//Mediaserver container
      MediaserverObject mediaserverObject = new MediaserverObject (repConn, obBundle, targetName, targetUsername, targetPassword, pageInfo);
			
      ArrayList commandOutput = mediaserverObject.getObMSNames ();

      c = new Integer (commandOutput.size());
			
			tmpRet = c.toString();
		} else if (typeString.equals ("4")) {	//Mediafamily
      MediafamilyObject mediafamilyObject = new MediafamilyObject (repConn, obBundle, targetName, targetUsername, targetPassword, pageInfo);
      ArrayList commandOutput = mediafamilyObject.getObMFNames ();

      // A null name list counts as 0, so "0" is returned instead of an exception.
      if (commandOutput != null) 
        c = new Integer (commandOutput.size());
      else
        c = new Integer (0);
			
			tmpRet = c.toString();
		} else if (typeString.equals ("6")) {	//NoninitializedMedia container
      MediaserverObject mediaserverObject = new MediaserverObject (repConn, obBundle, targetName, targetUsername, targetPassword, pageInfo);
      ArrayList commandOutput = mediaserverObject.getObNISMSNames ();
    
      int c1 = 0;
      if (commandOutput != null) 
        c1 = commandOutput.size();

      // Returns at once and skips tmpRet, giving the count in the same string form as the other
      // branches.
      return ("" + c1);
    }
		return tmpRet;		
	}

  public boolean isMS () {
    return m_is_ms;
  }
  /*
   * Returns true when no Oracle Secure Backup Admin Server is registered
   * in the repository
   */
	public boolean isObConfigured() {
		boolean tmpRet = false;

		String adminServers[] = getStringListSQLQuery ("SELECT ob_admin_host FROM MGMT_OB_ADMIN_HOSTS");
		if (adminServers == null || adminServers.length == 0)
			tmpRet = true;
		return tmpRet;
	}

  /*
   * Get repository list used for populate adminhost choices
   */
	public String[] adminHostList(String choiceDefault, EMConnection repConn) {
		// Returns the admin host names from the repository in query order, or null if the query
		// fails; a table with no rows gives an empty array. The choiceDefault value is not put
		// into the returned array.
		String adminHost = choiceDefault;
    String[] tmpList = {adminHost};
    String[] results = null;
    PreparedStatement stmt = null;
    Vector vector = new Vector();
    ResultSet rs = null;
    String name = null;

    try {
      stmt = repConn.prepareStatement("SELECT ob_admin_host FROM MGMT_OB_ADMIN_HOSTS");
      rs = stmt.executeQuery();
      while (rs.next()) {
        name = rs.getString(1);
        vector.add(name);
      }
      results = new String[vector.size()];
      vector.copyInto(results);
      vector.removeAllElements();
    } catch (SQLException e) {
      m_logger.error("AdminhostObject.adminHostList() SQLException: " + e) ;
    } finally {
      JDBCUtil.close(stmt, rs);
    }
		return results;
	}
    /*
     * Register client host
     */
  public ArrayList registerClientHost(String aHost) {
    // Sends "<obCLIPath> --gui --user <obUsername> mkhost <aHost>" with the host name unquoted. On
    // status "0", handleOBError is called, but the unmodified results list is returned, element 0
    // included.
    StringBuffer obCommand = new StringBuffer(obCLIPath);

    obCommand.append(" ");
    obCommand.append("--gui");
    obCommand.append(" ");
    obCommand.append("--user");
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append("mk");
    obCommand.append("host");
    obCommand.append(" ");
    obCommand.append(aHost);
    ArrayList results = runObCommand(obCommand.toString());
    String errorCode = (String) results.get(0);					//Status
    if (!errorCode.equals ("0"))
      return handleRemoteOpError (results);

    handleOBError (results);
    return results;
  }
    /*
     * ping client host
     */
  public ArrayList pingHost(String aHost) {
    // Builds "... pinghost "<aHost>"" with the host in quotes, so a name with spaces stays one
    // argument. The status handling and return value match registerClientHost.
    StringBuffer obCommand = new StringBuffer(obCLIPath);

    obCommand.append(" ");
    obCommand.append("--gui");
    obCommand.append(" ");
    obCommand.append("--user");
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append("ping");
    obCommand.append("host");
    obCommand.append(" \"");
    obCommand.append(aHost);
    obCommand.append("\"");

    ArrayList results = runObCommand(obCommand.toString());
    String errorCode = (String) results.get(0);					//Status
    if (!errorCode.equals ("0"))
      return handleRemoteOpError (results);

    handleOBError (results);
    return results;
  }

  public ArrayList getJobCount(String jtype) {
    // Only "--inputrequest" and "--pending" are accepted as job filters; anything else, including
    // null, returns null before any command runs.
    if (jtype == null || !(jtype.equals ("--inputrequest") || jtype.equals ("--pending")))
      return null;
    // Lists backup and restore jobs in one call, for example "... lsjob --short --type
    // orabackup,orarestore --pending". Unlike the host commands, it returns the result of
    // handleOBError rather than the raw list.
    StringBuffer obCommand = new StringBuffer(obCLIPath);

    obCommand.append(" ");
    obCommand.append("--gui");
    obCommand.append(" ");
    obCommand.append("--user");
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append("ls");
    obCommand.append ("job");
    obCommand.append(" ");
    obCommand.append("--short");
    obCommand.append(" ");
    obCommand.append("--type");
    obCommand.append(" ");
    obCommand.append("orabackup");
    obCommand.append(",");
    obCommand.append("orarestore");
    obCommand.append(" ");
    obCommand.append(jtype);

    ArrayList results = runObCommand(obCommand.toString());

    String errorCode = (String) results.get(0);					//Status
    if (!errorCode.equals ("0"))
      return handleRemoteOpError (results);
    return handleOBError (results);
  }

  public ArrayList setMSRole(String host) {
      // remove the domain name
      int dot = host.indexOf(".");
      // Cuts the host at its first dot, so "hostA.dom" becomes "hostA"; a name without a dot is
      // used as given. The shortened name is quoted into "chhost --addrole mediaserver".
      if (dot != -1)
          host = host.substring(0, dot).trim();
      StringBuffer obCommand = new StringBuffer(obCLIPath);

      obCommand.append(" ");
      obCommand.append("--gui");
      obCommand.append(" ");
      obCommand.append("--user");
      obCommand.append(" ");
      obCommand.append(obUsername);
      obCommand.append(" ");
      obCommand.append("ch");
      obCommand.append("host");
      obCommand.append(" ");
      obCommand.append("--addrole");
      obCommand.append(" ");
      obCommand.append("mediaserver");
      obCommand.append(" \"");
      obCommand.append(host);
      obCommand.append("\"");

      ArrayList results = runObCommand(obCommand.toString());
      String errorCode = (String) results.get(0);					//Status
      if (!errorCode.equals ("0"))
          return handleRemoteOpError (results);

      handleOBError (results);
      return results;
  }

  public ArrayList unsetMSRole(String host) {
      // remove the domain name
      int dot = host.indexOf(".");
      // Strips the domain and quotes the host as setMSRole does, but passes --rmrole to remove the
      // mediaserver role.
      if (dot != -1)
          host = host.substring(0, dot).trim();
      StringBuffer obCommand = new StringBuffer(obCLIPath);

      obCommand.append(" ");
      obCommand.append("--gui");
      obCommand.append(" ");
      obCommand.append("--user");
      obCommand.append(" ");
      obCommand.append(obUsername);
      obCommand.append(" ");
      obCommand.append("ch");
      obCommand.append("host");
      obCommand.append(" ");
      obCommand.append("--rmrole");
      obCommand.append(" ");
      obCommand.append("mediaserver");
      obCommand.append(" \"");
      obCommand.append(host);
      obCommand.append("\"");

      ArrayList results = runObCommand(obCommand.toString());
      String errorCode = (String) results.get(0);					//Status
      if (!errorCode.equals ("0"))
          return handleRemoteOpError (results);

      handleOBError (results);
      return results;
  }

    /*
     * Add Admin Host to the repository
     */
	public boolean addAdminHost(String adminHost, String installPath, String userName, String password) {
		boolean status = false;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    // The password is encrypted before the INSERT, so only the encrypted form is written to
    // OB_PASSWORD.
    if (crypt == null) {
      crypt = new Crypt();
    }
    String encryptedPassword = crypt.encrypt(password, "mgmt_ob_admin_hosts");

    try {
      stmt = repConn.prepareStatement("INSERT INTO MGMT_OB_ADMIN_HOSTS (OB_ADMIN_HOST, OB_PATH, OB_USERNAME, OB_PASSWORD) values (?,?,?,?)");
      if (m_logger.isDebugEnabled())
        m_logger.debug("adminObject.addAdminHost " + adminHost) ;
      stmt.setString(1, adminHost);
      stmt.setString(2, installPath);
      stmt.setString(3, userName);
      stmt.setString(4, encryptedPassword);
      stmt.execute();
      // status becomes true only after execute returns. Any SQLException leaves it false and is
      // logged.
      status = true;
      if (m_logger.isDebugEnabled())
        m_logger.debug("adminObject.addAdminHost rows: " + stmt.getUpdateCount()) ;
      stmt.close();
    } catch (SQLException e) {
      m_logger.error("adminObject.addAdminHost SQLException: " + e) ;
    } finally {
      JDBCUtil.close(stmt, rs);
    }
		return status;
	}
	/**
	 * origAdmin selects the row to change, so this update can also rename the admin host itself.
	 */
	public boolean updateAdminHost(String adminHost, String installPath, String userName, String password, String origAdmin) {
		boolean status = false;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    if (password == null)
      password = "";
    try {
      // The ten-asterisk value is treated as the masked placeholder, and the row is then updated
      // without touching OB_PASSWORD, so the stored password is kept. Any other value, including
      // the empty string that replaces a null argument, is encrypted and stored.
      if (password.equals ("**********")) {
        stmt = repConn.prepareStatement("UPDATE MGMT_OB_ADMIN_HOSTS SET OB_ADMIN_HOST = ?,  OB_PATH = ?, OB_USERNAME = ? WHERE ob_admin_host = ?");
        stmt.setString(1, adminHost);
        stmt.setString(2, installPath);
        stmt.setString(3, userName);
        stmt.setString(4, origAdmin);
      } else {
        if (crypt == null) {
          crypt = new Crypt();
        }
        String encryptedPassword = crypt.encrypt(password, "mgmt_ob_admin_hosts");

        stmt = repConn.prepareStatement("UPDATE MGMT_OB_ADMIN_HOSTS SET OB_ADMIN_HOST = ?, OB_PATH = ?, OB_USERNAME = ?, OB_PASSWORD = ? WHERE ob_admin_host = ?");
        stmt.setString(1, adminHost);
        stmt.setString(2, installPath);
        stmt.setString(3, userName);
        stmt.setString(4, encryptedPassword);
        stmt.setString(5, origAdmin);
      }
      if (m_logger.isDebugEnabled())
        m_logger.debug("adminObject.updateAdminHost " + adminHost) ;
      stmt.execute();
      status = true;
      if (m_logger.isDebugEnabled())
        m_logger.debug("adminObject.addAdminHost rows: " + stmt.getUpdateCount()) ;
      stmt.close();
    } catch (SQLException e) {
      m_logger.error("adminObject.addAdminHost SQLException: " + e) ;
    } finally {
      JDBCUtil.close(stmt, rs);
    }
		return status;
	}
  /*
   * Get Admin host for database target from repository
   */
	public static String lookupHostAdminDBFromRep(EMConnection repConn, String targetGUID) {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    String results = null;

    //Check for Admin server to be used to backup this database
    if (targetGUID == null || targetGUID.length() == 0)
      return results;

    // Only the first matching row is read. With no match the result stays null, which
    // registerHostAdminDB takes as the signal to INSERT.
    try {
      stmt = repConn.prepareStatement("SELECT OB_ADMIN_HOST FROM MGMT_OB_ADMIN_CLIENT_DB WHERE (OB_TARGET_GUID = ?)");
      stmt.setString(1, targetGUID);
      rs = stmt.executeQuery();
      if (rs.next())
        results = rs.getString(1);
    } catch (SQLException e) {
			m_logger.error("AdminhostObject.lookupHostAdminDBFromRep() SQLException: " + e) ;
    } finally {
      JDBCUtil.close(stmt, rs);
    }
		return results;
  }
  /*
   * Register Oracle database target in database MGMT_OB_ADMIN_CLIENT_DB for backup
   *
   */
	public boolean registerHostAdminDB(EMConnection repConn, String admin, String targetGUID) {
		// Links a database target to an admin host. With no existing row it inserts one. With a
		// row naming the same admin host, compared ignoring case, it writes nothing and returns
		// false. With a different admin host it updates that row. It returns true only when a
		// write ran.
		boolean status = false;
    PreparedStatement stmt = null;
    ResultSet rs = null;

		try {
      if (targetGUID == null || targetGUID.length() == 0) {
        return status;
			}

    	String ah = lookupHostAdminDBFromRep(repConn, targetGUID);
      if (ah == null) {
        stmt = repConn.prepareStatement("INSERT INTO MGMT_OB_ADMIN_CLIENT_DB (OB_ADMIN_HOST, OB_CLIENT_HOST, OB_TARGET_GUID) values (?,?,?)");
        if (m_logger.isDebugEnabled())
          m_logger.debug("AdminhostObject.registerHostAdminDB() insert client for database target: " + admin + targetGUID) ;
      } else if (ah.equalsIgnoreCase(admin)) {
        return status;
      } else {
        stmt = repConn.prepareStatement("UPDATE MGMT_OB_ADMIN_CLIENT_DB set OB_ADMIN_HOST = ?, OB_CLIENT_HOST = ? WHERE OB_TARGET_GUID = ?");
        if (m_logger.isDebugEnabled())
          m_logger.debug("AdminhostObject.registerHostAdminDB() update client for database target: " + admin + targetGUID) ;
      }
      // The INSERT and the UPDATE take their parameters in the same order (admin host, client
      // host, GUID), so one set of bindings serves both. The client host is always written as an
      // empty string.
      stmt.setString(1, admin);       //admin host
      stmt.setString(2, "");
      stmt.setString(3, targetGUID);  //target GUID
      stmt.execute();
      status = true;
      if (m_logger.isDebugEnabled())
        m_logger.debug("AdminhostObject.registerHostAdminDB() " + stmt.getUpdateCount()) ;
      stmt.close();
    } catch (SQLException e) {
      m_logger.error("AdminhostObject.registerHostAdminDB() SQLException: " + e) ;
    } finally {
      JDBCUtil.close(stmt, rs);
    }
		return status;
	}
}
