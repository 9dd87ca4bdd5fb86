/*
 * Runs an SBT command-line tool for device work and turns its text output into counts, strings or
 * DevicesItem lists for a management page. Each command is built as a string that starts with the
 * inherited obCLIPath, then "--gui --user" and obUsername, and is passed to runObCommand, whose
 * list holds an error code string at index 0 ("0" on success). On a non-zero code the list goes to
 * handleRemoteOpError, and otherwise through handleOBError, before it is parsed. Most parsers
 * split each "Name: value" line at the first colon and treat a line with an empty value as the
 * header that starts a new device. getSelectedDevices builds the all, problem and active device
 * arrays on its first call and then serves one of them, chosen by the two query-status flags.
 * action only stores its command in m_command for getCommand to return; it does not run it.
 */
package oracle.sysman.emo.ob;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * SBT device functions. 
 * @see ObObject
 */

public class DeviceObject extends ObObject {

  // e.g. DEBUG, INFO, WARN, ERROR, FATAL
  private static final Category m_logger = Category.getInstance("em.ob"); 

  // device array is page dependent, i.e. used for the entire set of devices to be displayed on the page.
  private DevicesItem m_devices[]            = null;
  /**
   * Every parsed device in output order, filled by initializeDevices; null until
   * getSelectedDevices first runs.
   */
  private DevicesItem m_all_devices[]        = null;
  /**
   * Devices with no "yes" or "no" In service value, plus any library those devices name, added so
   * the page can show them.
   */
  private DevicesItem m_pd_devices[]         = null;
  /**
   * Devices that had a Reservation line, plus their libraries, built the same way as the problem
   * list.
   */
  private DevicesItem m_active_devices[]     = null;
  /**
   * When true, getSelectedDevices returns problem devices; this takes precedence over the active
   * flag.
   */
  private boolean m_pd_query_status          = false;
  /**
   * When true and the problem flag is false, getSelectedDevices returns active devices; with both
   * flags false it returns all devices.
   */
  private boolean m_active_query_status      = false;
  /**
   * Last command string built by action; null until action is called.
   */
  private String m_command                   = null;
  /**
   * Active device count, taken before libraries are appended, so it can be smaller than
   * m_active_devices.length.
   */
  private int m_active_device_ct	     = 0;
  /**
   * Problem device count, taken before libraries are appended, so it can be smaller than
   * m_pd_devices.length.
   */
  private int m_prob_device_ct		     = 0;
  
  /**
   * Constructor for DeviceObject class.
   * @param repConn EMConnection
   * @param obBundle ResourceBundle
   * @param target Selected host
   * @param targetUsername Selected username
   * @param targetPassword Selected password
   * @param currPageInfo the current PageInfo
   */
  public DeviceObject(
    EMConnection repConn, 
    ResourceBundle obBundle,
    String target,
    String targetUsername,
    String targetPassword,
    PageInfo currPageInfo
  ) {
    super(
      repConn, 
      obBundle,
      target,
      targetUsername,
      targetPassword,
      currPageInfo
    );
  }

  /**
   * Constructor for DeviceObject class.
   * @param repConn EMConnection
   * @param obBundle ResourceBundle
   * @param target Selected host
   * @param targetUsername Selected username
   * @param targetPassword Selected password
   * @param pd Getting list of problem devices.
   * @param currPageInfo the current PageInfo
   */
  public DeviceObject(
    EMConnection repConn, 
    ResourceBundle obBundle,
    String target,
    String targetUsername,
    String targetPassword,
    boolean pd,
    PageInfo currPageInfo
  ) {
    super(
      repConn, 
      obBundle,
      target,
      targetUsername,
      targetPassword,
      currPageInfo
    );
    // Exactly one flag is set here, so this constructor never selects the all-devices list; the
    // six-argument constructor leaves both flags false and so selects all devices.
    if (pd) {
      m_pd_query_status = true;
    } else {
      m_active_query_status = true;
    }
  } // end of constructor DeviceObject

  /**
   * Get the SBT-CLI command.
   * @return  m_command  CLI command SBT was last asked to execute.
   */
  public String getCommand() {
    // Holds the string built by the most recent action call, or null if action has not been called
    // on this instance.
    return m_command;
  }
  
  /**
   * Returns the number of NIS devices.
   * @return the number of NIS devices
   */
  public String getPD() {
    // Get the device info from Oracle Backup with the nis key.
    ArrayList commandOutput = getAdminDeviceNIS();
    // Element 0 is the command's exit code as a string; only "0" is treated as success.
    String errorCode = (String)commandOutput.get(0);
    String msName = null;
    Integer pd = null;
    int count = 0;
    // On a failed command the errors are reported and "0" is returned, so a caller can't tell a
    // failure from zero problem devices.
    if (!errorCode.equals("0")) {
      pd = new Integer(0);
      // Send the errors to the output
      handleRemoteOpError(commandOutput);
      return pd.toString();
    }
    // The list is replaced by what handleOBError returns, and only that list is scanned.
    commandOutput = handleOBError(commandOutput);
    for (int i = 0; i < commandOutput.size(); i++) {
      String sTmp = (String)commandOutput.get(i);
      // Blank lines and one-character lines carry no "Name: value" pair and are skipped.
      if ( (sTmp == null) || (sTmp.length() <= 1))
         continue;
      // Split at the first colon: for "In service: yes" the name is "In service" and the value is
      // "yes".
      String sName = ((sTmp.substring(0, sTmp.indexOf(":"))).trim());
      String sValue = ((sTmp.substring(sTmp.indexOf(":") + 1)).trim());
      if ( (sName == null) || (sValue == null))
        continue;
      if ( (sValue.length() == 0) && (sName.length() > 0) && (sName.indexOf("Attachment") == -1)) {
        msName = sName;
      }
      else if (sName.equals("In service")) {
        Integer f_in = new Integer(1);
	// Any In service value other than exactly "yes" or "no" counts as one problem device; "yes"
	// and "no" lines add nothing.
	if (!sValue.equals("yes") && (!sValue.equals("no"))) {
	  count++;
	}
      }
    }
    // The count is returned as a decimal string, for example "2" when two devices had other In
    // service values.
    pd = new Integer(count);
    return pd.toString();
  }
  
  /**
   * Returns the number of NIS devices with the specified host.
   * @param ms Host name.
   * @return the number of NIS devices on the specified host.
   */
  public String getPD(String ms) {
    // Get the device info from Oracle Backup with the nis key.
    ArrayList commandOutput = getAdminDeviceNIS();
    String errorCode = (String)commandOutput.get(0);
    String msName = null;
    Integer pd = null;
    int count = 0;
    // A failed command is reported and gives "0", as in the no-argument getPD.
    if (!errorCode.equals("0")) {
      pd = new Integer(0);
      // Send the errors to the output
      handleRemoteOpError(commandOutput);
      return pd.toString();
    }
    commandOutput = handleOBError(commandOutput);
    // f_in is 1 once the current device's In service value has been seen, and pdv holds that
    // value; a header line resets both.
    int f_in = 0;
    String pdv = "";
    for (int i = 0; i < commandOutput.size(); i++) {
      String sTmp = (String)commandOutput.get(i);
      if ( (sTmp == null) || (sTmp.length() <= 1))
        continue;                     
      String sName = ((sTmp.substring(0, sTmp.indexOf(":"))).trim());
      String sValue = ((sTmp.substring(sTmp.indexOf(":") + 1)).trim());
      if ( (sName == null) || (sValue == null))
        continue;
      // A header (a name with an empty value that is not an Attachment label) starts a new device,
      // so the stored state is cleared here.
      if ( (sValue.length() == 0) && (sName.length() > 0) && (sName.indexOf("Attachment") == -1)) {
        pdv = "";
        f_in = 0;
      }
      else if (sName.equals("In service")) {
        pdv = sValue;
        f_in = 1;
      }
      else if (sName.equals("Host") && sValue.equals(ms) && (f_in == 1)) {
        f_in = 0;
        // Trace: a header, then "In service: x", then "Host: h1" with ms "h1" gives count 1; "In
        // service: yes" in the same place gives 0.
        if (!pdv.equals("yes") && (!pdv.equals("no")))
	  count++;
      }
    }
    pd = new Integer(count);
    return pd.toString();    
  }

  /**
   * Remove a device through SBT-CLI.
   * @return    ArrayList Error code and output of command.
   */
  public ArrayList removeDevice(
    String device  
  ) {
    // Builds "<cli> --gui --user <user> rmdev --nq <device>"; "rm" and "dev" are appended with no
    // space between them.
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--gui"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--user"));
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("rm"));
    obCommand.append(new StringBuffer("dev"));
    obCommand.append(" ");    
    obCommand.append(new StringBuffer("--nq"));
    obCommand.append(" ");
    obCommand.append(device);    
    ArrayList results = runObCommand(obCommand.toString());
    String errorCode = (String)results.get(0);
    // A failed run returns whatever handleRemoteOpError returns; otherwise the handleOBError
    // result is returned.
    if (!errorCode.equals("0")) {
      return handleRemoteOpError(results);
    }
    return (handleOBError(results));
  }

  /**
   * Reads the long listing of one device and reduces its "Device type" line to "tape" or
   * "library". A type containing "tape" gives "tape" and any other type gives "library". When no
   * such line exists the result is the empty string, and when the command fails it is "0".
   * getDeviceVolumes and inventoryDevice choose "-D" only for "tape", so an empty or "0" result
   * makes them use "-L".
   */
  public String getDeviceType(
    String device  
  ) {
    // Get the detailed device info from Oracle Backup.
    ArrayList commandOutput = getObLongDevice(device);
    String errorCode = (String)commandOutput.get(0);
    String msName = null;
    Integer pd = null;
    int count = 0;
    if (!errorCode.equals("0")) {
      pd = new Integer(0);
      // Send the errors to the output
      handleRemoteOpError(commandOutput);
      return pd.toString();
    }
    commandOutput = handleOBError(commandOutput);
    for (int i = 0; i < commandOutput.size(); i++) {
      String sTmp = (String)commandOutput.get(i);
      if ( (sTmp == null) || (sTmp.length() <= 1))
        continue;                     
      String sName = ((sTmp.substring(0, sTmp.indexOf(":"))).trim());
      String sValue = ((sTmp.substring(sTmp.indexOf(":") + 1)).trim());
      if ( (sName == null) || (sValue == null))
        continue;
      // The first "Device type" line decides the result and the loop ends there.
      if (sName.equals("Device type")) {
	if (sValue.indexOf("tape") != -1) {
	  return("tape");
	}
	return("library");
      }
    }
    return("");    
  }
  
  /**
   * Initiates the arrays for total, pd and active devices.
   */
  private void initializeDevices() {
    // Reads "ls dev --long" output for every device and builds one DevicesItem per header line.
    // The flags f_in (the device has no "yes"/"no" In service value yet), itemIsActive (a
    // Reservation line was seen) and f_looper (a previous item exists) decide which vectors get
    // the finished item when the next header arrives, or after the loop for the last device.
    Vector ahVector = new Vector();
    Vector pdVector = new Vector();
    Vector activeVector = new Vector();
    DevicesItem devItem = null;
    // Passing "" leaves out --nohierarchy, so the listing keeps its hierarchy.
    ArrayList commandOutput = getObDevices("");
    String lComponent = null;
    String lHost = null;
    boolean itemIsActive = false;
    int f_in = 0;
    int f_looper = 0;
    int mscount = 0;
    for (int i = 0; i < commandOutput.size(); i++) {
      String sTmp = (String)commandOutput.get(i);
      if ( (sTmp == null) || (sTmp.length() <= 1))
        continue;
      String sName = ((sTmp.substring(0, sTmp.indexOf(":"))).trim());
      String sValue = ((sTmp.substring(sTmp.indexOf(":") + 1)).trim());
      if ( (sName == null) || (sValue == null))
        continue;
      // A name with an empty value is a device header unless it is one of these sub-section
      // labels, which also have empty values but belong to the current device.
      if ( (sValue.length() == 0) && 
	   (sName.length() > 0) &&
	   (sName.indexOf("Reservation") == -1) && 
	   (sName.indexOf("Vendor") == -1) && 
	   (sName.indexOf("Product") == -1) && 
	   (sName.indexOf("Firmware") == -1) && 
	   (sName.indexOf("Use list") == -1) && 
	   (sName.indexOf("Inquiry data") == -1) &&
	   (sName.indexOf("Attachment") == -1)
	   ) {
	// indicates a section header. By definition, this signals the end
	// of the previous section. We have to make the pdVector count check
	// after the section has been fully read, i.e. here.
	if (f_in != 0) {
	  // f_in is still set, so the device that just ended reported no "yes" or "no" In service
	  // value and is a problem device.
	  pdVector.add(devItem);
	} else {
	  // The first header only arms the flag; after that f_in stays 1 until an In service line
	  // clears it.
	  f_in = 1;
	}
	if (itemIsActive) {
	  activeVector.add(devItem);
	  itemIsActive = false;
	}
	// No item exists before the first header, so nothing is added to ahVector then.
	if (f_looper == 0) {
	  // The first one, which may be a header for an attachment
	  f_looper = 1;
	} else {
	  ahVector.add(devItem);
	}
	// create a new container, finish saving the old one
	devItem = new DevicesItem();
        initDevicesItem(devItem);
	devItem.setName(sName);
	mscount = 0;
      }
      else if (sName.equals("DTE")) {
        devItem.setDTE(sValue);
      }
      else if (sName.equals("Library")) {
        devItem.setLibrary(sValue);
      }
      else if (sName.equals("Device type")) {
	// A "tape" device type is shown as "drive"; other types are kept as given.
	if (sValue.equals("tape")) {
	  devItem.setType("drive");
	} else {
          devItem.setType(sValue);
	}
      }
      else if (sName.equals("Vendor")) {
        devItem.setVendor(sValue);
      }
      else if (sName.equals("Product")) {
	// The product is appended to the vendor with a space; with no earlier Vendor line it follows
	// the NOT_SPECIFIED default.
	String vendor = devItem.getVendor() + " " + sValue;
        devItem.setVendor(vendor);
      }      
      else if (sName.equals("Firmware")) {
        devItem.setFirmware(sValue);
      }
      else if (sName.equals("Component")) {
        // Component and Host are kept in locals because the Process line that follows builds its
        // message from the latest values of both.
        lComponent = sValue;
      }
      else if (sName.equals("Host")) {
        lHost = sValue;
	// force a max of three comma-separated values
	if ((devItem.getHost() != null) &&
	    (devItem.getHost().length() > 0) &&
	    !devItem.getHost().equals(obBundle.getString("NOT_SPECIFIED")) &&
	    ( mscount < 3 )
	) {
	  // A host already in the list, found by a substring match, is skipped and does not add to
	  // mscount.
	  if (devItem.getHost().indexOf(sValue) == -1) {
	    String hostList = devItem.getHost() + "," + sValue;
	    devItem.setHost(hostList);
	    mscount++;
	  }	  
	} else if ( mscount < 3 ) {
	  // This branch replaces the NOT_SPECIFIED default with the first host.
	  devItem.setHost(sValue);
	  mscount++;
	} else if ( mscount == 3 ) {
	  String hostList = devItem.getHost() + "," + "...";
	  devItem.setHost(hostList);
	  mscount++;
	}
      }
      else if (sName.equals("Process")) {
        // Builds "<IN_USE_BY> <component> (<PID> <pid>) <ON> <host>" from the bundle strings,
        // replacing the IDLE default state.
        StringBuffer msg = new StringBuffer(obBundle.getString("IN_USE_BY"));
	msg.append(" ");
	msg.append(lComponent);
	msg.append(" (");
	msg.append(obBundle.getString("PID"));
	msg.append(" ");
	msg.append(sValue);
	msg.append(") ");
	msg.append(obBundle.getString("ON"));
	msg.append(" ");
	msg.append(lHost);
        devItem.setState(msg.toString());
      }
      else if (sName.equals("Cleaning required")) {
	if (sValue.equals("yes")) {
	  devItem.setClean("Cleaning required");
	}
      }
      else if (sName.equals("In service")) {
	// Only an exact "yes" or "no" clears f_in; any other value leaves the device marked as a
	// problem when its section ends.
	if (sValue.equals("yes") || sValue.equals("no")) {
	  f_in = 0;
	}
	if (sValue.equals("yes")) {
	  devItem.setStatus("In service");
	} else if (sValue.equals("no")) {
	  devItem.setStatus("Not in service");
	} else {
          devItem.setStatus(sValue);
	}
      }
      else if (sName.indexOf("Reservation") != -1) {
        // Any line whose name contains Reservation marks the current device as active.
        itemIsActive = true;
      }
    }
    // The last device has no following header, so its problem, active and all-devices membership
    // is settled here.
    if (f_in != 0) {
      pdVector.add(devItem);
    }
    if (itemIsActive) {
      activeVector.add(devItem);
    }
    // devItem is null only when no header was found, and then all three vectors stay empty.
    if (devItem != null) {
      ahVector.add(devItem);
    }

    // The counts are taken before library entries are added, so getProblemDeviceCount and
    // getActiveDeviceCount report only the devices that qualified themselves.
    m_active_device_ct = activeVector.size();
    m_prob_device_ct = pdVector.size(); 

    // if the device is a drive and the library isn't in a problem state,
    // we need to ensure the library is included, for formatting.
    pdVector = ensureLibIsPresent(pdVector, ahVector);
    activeVector = ensureLibIsPresent(activeVector, ahVector);

    // The arrays are sized exactly to the vectors, and copyInto fills them in vector order.
    m_all_devices = new DevicesItem[ahVector.size()];
    m_pd_devices = new DevicesItem[pdVector.size()];
    m_active_devices = new DevicesItem[activeVector.size()];
    ahVector.copyInto(m_all_devices);
    pdVector.copyInto(m_pd_devices);
    activeVector.copyInto(m_active_devices);
  } // end of initializeDevices
  
  /**
   * Initializes a DevicesItem to default values.
   */  
  private void initDevicesItem(
    DevicesItem devItem  
  ) {
    // Name, type, DTE and status start empty; the name is set right after this by the caller.
    devItem.setName("");
    devItem.setType("");
    devItem.setDTE("");
    devItem.setStatus("");
    devItem.setState(obBundle.getString("IDLE"));
    devItem.setClean(obBundle.getString("NONE_REQUIRED"));
    devItem.setHost(obBundle.getString("NOT_SPECIFIED"));
    devItem.setVendor(obBundle.getString("NOT_SPECIFIED"));
    devItem.setFirmware(obBundle.getString("NOT_SPECIFIED"));
  }

  /**
   * Get the device dump from SBT-CLI.
   * @return    String Results of dump command.
   */
  public String getDeviceDump(
    String device,
    boolean clear
  ) {
    // Returns an empty string when the command fails; otherwise each output line followed by a
    // newline.
    String sReturn = "";
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--gui"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--user"));
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("dump"));
    obCommand.append(new StringBuffer("dev"));
    obCommand.append(" ");
    // With clear set, "--clear --nq" comes before the device name: "<cli> --gui --user <user>
    // dumpdev --clear --nq <device>".
    if (clear) {
      obCommand.append(new StringBuffer("--clear"));
      obCommand.append(" ");
      obCommand.append(new StringBuffer("--nq"));
      obCommand.append(" ");
    }
    obCommand.append(device);    
    ArrayList commandOutput = runObCommand(obCommand.toString());
    String errorCode = (String)commandOutput.get(0);
    if (!errorCode.equals("0")) {
      handleRemoteOpError(commandOutput);
      return sReturn;
    }
    commandOutput = handleOBError(commandOutput);
    // Each line is joined with "\n" after it, so three lines give "l1\nl2\nl3\n".
    for (int i = 0; i < commandOutput.size(); i++) {
      sReturn = sReturn + (String)commandOutput.get(i) + "\n";
    }
    return sReturn;
  }

  /**
   * Get the SBT volumes for a device from SBT-CLI.
   * @return    String Results of device volume command.
   */
  public String getDeviceVolumes(
    String device
  ) {
    String sReturn = "";
    // The type lookup runs a separate listing command before the volume command is built.
    String type = getDeviceType(device);
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--gui"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--user"));
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("ls"));
    obCommand.append(new StringBuffer("vol"));
    obCommand.append(" ");
    // "-D" selects a drive only when getDeviceType returned "tape"; "library", "" and the failure
    // value "0" all give "-L".
    if (type.equals("tape")) {
      obCommand.append("-D");
    } else {
      obCommand.append("-L");
    }
    obCommand.append(" ");
    obCommand.append(device);    
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--long"));
    ArrayList commandOutput = runObCommand(obCommand.toString());
    String errorCode = (String)commandOutput.get(0);
    if (!errorCode.equals("0")) {
      handleRemoteOpError(commandOutput);
      return sReturn;
    }
    commandOutput = handleOBError(commandOutput);
    for (int i = 0; i < commandOutput.size(); i++) {
      sReturn = sReturn + (String)commandOutput.get(i) + "\n";
    }
    return sReturn;
  }
  
  /**
   * Discover devices from SBT-CLI.
   * @return    String Results of discover command.
   */
  public String discoverDevices(
    String ms
  ) {
    // Builds "<cli> --gui --user <user> discoverdev --host <ms> --verbose" and formats its output
    // without calling handleOBError.
    String sReturn = "";
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--gui"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--user"));
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("discover"));
    obCommand.append(new StringBuffer("dev"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--host"));
    obCommand.append(" "); 
    obCommand.append(ms);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--verbose"));
    ArrayList commandOutput = runObCommand(obCommand.toString());
    String errorCode = (String)commandOutput.get(0);
    if (!errorCode.equals("0")) {
      handleRemoteOpError(commandOutput);
      return sReturn;
    }
    for (int i = 0; i < commandOutput.size(); i++) {
      String sTmp = (String)commandOutput.get(i);
      // This compares references with ==, so only a line that is the same object as the literal ""
      // is skipped here.
      if ( (sTmp == null) || (sTmp == ""))
        continue;
      // A line without a colon is copied as it is, which also keeps the substring calls below from
      // running on it.
      if (sTmp.indexOf(":") == -1) {
	sReturn = sReturn + sTmp + "\n";
	continue;
      }
      String sName = ((sTmp.substring(0, sTmp.indexOf(":"))).trim());
      String sValue = ((sTmp.substring(sTmp.indexOf(":") + 1)).trim());
      // For these three prefixes only the text after the colon is kept: "Note: x" becomes "x";
      // other lines are kept whole.
      if (sName.equals("Success") ||
	  sName.equals("Note") ||
	  sName.equals("Info")
	  ) {
	// strip off the message prefix
	sReturn = sReturn + sValue + "\n";
      } else {
	sReturn = sReturn + (String)commandOutput.get(i) + "\n";
      }
    }    
    return sReturn;
  }
  
  /**
   * Inventory a device from SBT-CLI.
   * @return    String Results of inventory command.
   */
  public String inventoryDevice(
    String device,
    String force    
  ) {
    String sReturn = "";
    // The device type is looked up first so that the "-D" or "-L" option can be chosen.
    String type = getDeviceType(device);
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--gui"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--user"));
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("inventory"));
    obCommand.append(" ");
    // Any non-empty force string adds "--force"; its content is not used.
    if (force != null && force.length() > 0) {
      obCommand.append(new StringBuffer("--force"));
      obCommand.append(" ");
    }
    if (type.equals("tape")) {
      obCommand.append("-D");
    } else {
      obCommand.append("-L");
    }
    obCommand.append(" ");
    obCommand.append(device);
    ArrayList commandOutput = runObCommand(obCommand.toString());
    String errorCode = (String)commandOutput.get(0);
    if (!errorCode.equals("0")) {
      handleRemoteOpError(commandOutput);
      return sReturn;
    }
    commandOutput = handleOBError(commandOutput);
    for (int i = 0; i < commandOutput.size(); i++) {
      sReturn = sReturn + (String)commandOutput.get(i) + "\n";
    }
    return sReturn;
  }

  /**
   * Ping a device from SBT-CLI.
   * @return    String Results of ping command.
   */
  public String pingDev(
    String device
  ) {
    // Only lines containing "Info:" are returned, each reduced to the text after its first colon,
    // one per line.
    String sReturn = "";
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--gui"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--user"));
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("ping"));
    obCommand.append(new StringBuffer("dev"));
    obCommand.append(" ");    
    obCommand.append(device);    
    ArrayList commandOutput = runObCommand(obCommand.toString());
    String errorCode = (String)commandOutput.get(0);
    if (!errorCode.equals("0")) {
      handleRemoteOpError(commandOutput);
      return sReturn;
    }
    for (int i = 0; i < commandOutput.size(); i++) {
      String sTmp = (String)commandOutput.get(i);
      if (sTmp.indexOf("Info:") != -1) {
        String sName = ((sTmp.substring(0, sTmp.indexOf(":"))).trim());
        String sValue = ((sTmp.substring(sTmp.indexOf(":") + 1)).trim());
	sReturn = sReturn + sValue + "\n";
      }
    }    
    commandOutput = handleOBError(commandOutput);
    return sReturn;
  }

  /**
   * List all devices, detailed.
   * @return    String Results of list command.
   */
  public String getDeviceList(
    String device
  ) {
    // Returns the long listing with description, geometry and no hierarchy, or an empty string on
    // failure.
    String sReturn = "";
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--gui"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--user"));
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("ls"));
    obCommand.append(new StringBuffer("dev"));
    obCommand.append(" ");    
    obCommand.append(new StringBuffer("--long"));
    obCommand.append(" ");    
    obCommand.append(new StringBuffer("--description"));
    obCommand.append(" ");    
    obCommand.append(new StringBuffer("--geometry"));
    obCommand.append(" ");    
    obCommand.append(new StringBuffer("--nohierarchy"));
    obCommand.append(" ");    
    obCommand.append(device);    
    obCommand.append(" ");
    ArrayList commandOutput = runObCommand(obCommand.toString());
    String errorCode = (String)commandOutput.get(0);
    if (!errorCode.equals("0")) {
      handleRemoteOpError(commandOutput);
      return sReturn;
    }
    commandOutput = handleOBError(commandOutput);
    for (int i = 0; i < commandOutput.size(); i++) {
      sReturn = sReturn + (String)commandOutput.get(i) + "\n";
    }
    return sReturn;
  }

  // get a list of devices with the nis key.
  protected ArrayList getAdminDeviceNIS() {
    // Unlike most builders here, this returns the raw runObCommand list, so the caller must check
    // element 0 and call handleOBError itself, as both getPD methods do.
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--gui"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--user"));
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("ls"));
    obCommand.append(new StringBuffer("dev"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--long"));
    obCommand.append(" ");    
    // --notinservice limits the listing to devices that are not in service, which both getPD
    // methods then count.
    obCommand.append(new StringBuffer("--notinservice"));
    obCommand.append(" ");    
    return runObCommand(obCommand.toString());
  }

  // create a library device
  public ArrayList createLib(
     String oldEvent,
     String dname,
     String dtype,
     String wwn,
     String debug,
     String barcodeReader,
     String barcodeRequired,
     String autoClean,
     String cleanInterval,
     String cleanEmptiest,
     String unloadRequired,
     String att,
     String status
  ) {
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--gui"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--user"));
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    // An oldEvent of "editDevice" changes an existing device (chdev); any other value, including
    // null, creates one (mkdev).
    if (oldEvent != null && oldEvent.equals("editDevice")) {
      obCommand.append("ch");
    } else {
      obCommand.append("mk");
    }
    obCommand.append("dev");
    obCommand.append(" ");
    // Each option is added only when its argument is non-null and non-empty, so blank form fields
    // leave the tool's own value in place.
    if (dtype != null && dtype.length() > 0) {
      obCommand.append(new StringBuffer("--type"));
      obCommand.append(" ");
      obCommand.append(dtype);
      obCommand.append(" ");
    }
    if (wwn != null && wwn.length() > 0) {
      obCommand.append(new StringBuffer("--wwn"));
      obCommand.append(" ");
      obCommand.append(wwn);
      obCommand.append(" ");
    }
    if (barcodeReader != null && barcodeReader.length() > 0) {
      obCommand.append(new StringBuffer("--barcodereader"));
      obCommand.append(" ");
      // a default value for the barcode reader is passed as empty double quotes
      if (barcodeReader.equals("default")) {
        // This extra space and the empty quoted string follow "--barcodereader", so the value sent
        // is "".
        obCommand.append(" ");
	obCommand.append("\"\"");
      } else {
        obCommand.append(barcodeReader);
      }
      obCommand.append(" ");
    }
    if (barcodeRequired != null && barcodeRequired.length() > 0) {
      obCommand.append(new StringBuffer("--barcodesrequired"));
      obCommand.append(" ");
      obCommand.append(barcodeRequired);
      obCommand.append(" ");
    }
    if (autoClean != null && autoClean.length() > 0) {
      obCommand.append(new StringBuffer("--autoclean"));
      obCommand.append(" ");
      // An autoClean of "interval" is sent as "--autoclean yes"; any other value is passed through
      // unchanged.
      if (autoClean.equals("interval")) {
        obCommand.append("yes");
      } else {
        obCommand.append(autoClean);
      }
      obCommand.append(" ");
    }
    if (unloadRequired != null && unloadRequired.length() > 0) {
      obCommand.append(new StringBuffer("--unloadrequired"));
      obCommand.append(" ");
      obCommand.append(unloadRequired);
      obCommand.append(" ");
    }
    // --cleaninterval is sent only when autoClean is "interval", so an interval typed with another
    // autoclean choice is dropped.
    if (cleanInterval != null && cleanInterval.length() > 0 &&
	autoClean.equals("interval")) {
      obCommand.append(new StringBuffer("--cleaninterval"));
      obCommand.append(" ");
      obCommand.append(cleanInterval);
      obCommand.append(" ");
    }
    if (cleanEmptiest != null && cleanEmptiest.length() > 0) {
      obCommand.append(new StringBuffer("--cleanemptiest"));
      obCommand.append(" ");
      obCommand.append(cleanEmptiest);
      obCommand.append(" ");
    }
    if (att != null && att.length() > 0) {
      obCommand.append(new StringBuffer("--attach"));
      obCommand.append(" ");
      obCommand.append(att);
      obCommand.append(" ");
    }
    // "is" adds --inservice and "nis" adds --notinservice; any other status adds neither.
    if (status != null && status.equals("is")) {
      obCommand.append(new StringBuffer("--inservice"));
    } else if (status != null && status.equals("nis")) {
      obCommand.append(new StringBuffer("--notinservice"));
    }
    obCommand.append(" ");
    // The device name is always the last argument and is wrapped in double quotes, so a name with
    // spaces stays a single argument.
    obCommand.append(" \"");
    obCommand.append(dname);    
    obCommand.append("\"");
    ArrayList results = runObCommand(obCommand.toString());
    String errorCode = (String)results.get(0);
    if (!errorCode.equals("0")) {
      return handleRemoteOpError(results);
    }
    return (handleOBError(results));
  }

  // create a tape device
  public ArrayList createTape(
     String oldEvent,
     String dname,
     String dtype,
     String wwn,
     String debug,
     String library,
     String dte,
     String automount,
     String errorRate,
     String blockingFactor,
     String maxBlockingFactor,
     String currentTape,
     String usage,
     String useList,
     String att,
     String status
  ) {
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--gui"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--user"));
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    // Same chdev/mkdev choice as createLib; after it the tape-only options are added, each only
    // when its argument is non-empty.
    if (oldEvent != null && oldEvent.equals("editDevice")) {
      obCommand.append("ch");
    } else {
      obCommand.append("mk");
    }
    obCommand.append("dev");
    obCommand.append(" ");
    if (dtype != null && dtype.length() > 0) {
      obCommand.append(new StringBuffer("--type"));
      obCommand.append(" ");
      obCommand.append(dtype);
      obCommand.append(" ");
    }
    if (library != null && library.length() > 0) {
      obCommand.append(new StringBuffer("--library"));
      obCommand.append(" ");
      obCommand.append(library);
      obCommand.append(" ");
    }
    if (dte != null && dte.length() > 0) {
      obCommand.append(new StringBuffer("--dte"));
      obCommand.append(" ");
      obCommand.append(dte);
      obCommand.append(" ");
    }
    if (automount != null && automount.length() > 0) {
      obCommand.append(new StringBuffer("--automount"));
      obCommand.append(" ");
      obCommand.append(automount);
      obCommand.append(" ");
    }
    if (errorRate != null && errorRate.length() > 0) {
      obCommand.append(new StringBuffer("--erate"));
      obCommand.append(" ");
      obCommand.append(errorRate);
      obCommand.append(" ");
    }
    if (blockingFactor != null && blockingFactor.length() > 0) {
      obCommand.append(new StringBuffer("--blockingfactor"));
      obCommand.append(" ");
      obCommand.append(blockingFactor);
      obCommand.append(" ");
    }
    if (maxBlockingFactor != null && maxBlockingFactor.length() > 0) {
      obCommand.append(new StringBuffer("--maxblockingfactor"));
      obCommand.append(" ");
      obCommand.append(maxBlockingFactor);
      obCommand.append(" ");
    }
    if (currentTape != null && currentTape.length() > 0) {
      obCommand.append(new StringBuffer("--current"));
      obCommand.append(" ");
      obCommand.append(currentTape);
      obCommand.append(" ");
    }
    if (useList != null && useList.length() > 0) {
      obCommand.append(new StringBuffer("--uselist"));
      obCommand.append(" ");
      obCommand.append(useList);
      obCommand.append(" ");
    }
    if (usage != null && usage.length() > 0) {
      obCommand.append(new StringBuffer("--usage"));
      obCommand.append(" ");
      obCommand.append(usage);
      obCommand.append(" ");
    }
    if (att != null && att.length() > 0) {
      obCommand.append(new StringBuffer("--attach"));
      obCommand.append(" ");
      obCommand.append(att);
      obCommand.append(" ");
    }
    if (status != null && status.equals("is")) {
      obCommand.append(new StringBuffer("--inservice"));
      obCommand.append(" ");
    } else if (status != null && status.equals("nis")) {
      obCommand.append(new StringBuffer("--notinservice"));
      obCommand.append(" ");
    }    
    // The quoted device name goes last, after the status option and its trailing space.
    obCommand.append(" \"");
    obCommand.append(dname);    
    obCommand.append("\"");
    ArrayList results = runObCommand(obCommand.toString());
    String errorCode = (String)results.get(0);
    if (!errorCode.equals("0")) {
      return handleRemoteOpError(results);
    }
    return (handleOBError(results));
  }
  
  // get a list of device names, optionally filtered by type
  public ArrayList getDeviceNames(
     String type
  ) {
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--gui"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--user"));
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("ls"));
    obCommand.append(new StringBuffer("dev"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--short"));
    obCommand.append(" ");
    // A type of one character or less is ignored and all device names are listed.
    if (type != null && type.length() > 1) {
      obCommand.append(new StringBuffer("--type"));
      obCommand.append(" ");
      obCommand.append(type);
    }
    ArrayList results = runObCommand(obCommand.toString());
    String errorCode = (String)results.get(0);
    if (!errorCode.equals("0")) {
      return handleRemoteOpError(results);
    }
    return (handleOBError(results));
  }

  // get a generic list of Oracle Device objects
  public ArrayList getObDevices(String dev) {
    // Runs "ls dev --long" with reservations and descriptions; initializeDevices parses its
    // result.
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--gui"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--user"));
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("ls"));
    obCommand.append(new StringBuffer("dev"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--long"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--reservations"));
    obCommand.append(" ");
    // when we have a list of devices, only list them -- no hierarchy
    if ((dev != null) && (dev.length() > 0)) {
      obCommand.append(new StringBuffer("--nohierarchy"));
      obCommand.append(" ");
    }
    obCommand.append(new StringBuffer("--reservations"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--description"));
    obCommand.append(" ");
    // dev is appended even when empty, which lists every device; a non-empty dev also adds
    // --nohierarchy above.
    obCommand.append(dev);
    obCommand.append(" ");
    ArrayList results = runObCommand(obCommand.toString());
    String errorCode = (String)results.get(0);
    if (!errorCode.equals("0")) {
      return handleRemoteOpError(results);
    }
    return (handleOBError(results));
  }

  /**
   * Returns the raw long listing of one device, so the caller checks element 0 and calls
   * handleOBError, as getDeviceType does.
   */
  protected ArrayList getObLongDevice(
    String device
  ) {
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--gui"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--user"));
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("ls"));
    obCommand.append(new StringBuffer("dev"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--long"));
    obCommand.append(" ");
    obCommand.append(device);
    return runObCommand(obCommand.toString());
  }

  /**
   * Builds a device operation command from op and many optional form values and stores it in
   * m_command without running it. A non-empty flag argument adds its switch, and its text is not
   * used. The value-carrying options follow, and then the positional values se, iee, vol and
   * se_dest in that order. For mountdev and unmountdev the device name goes last; for other
   * operations it follows op. Trace: op "borrow", type "tape", device "t1" and nothing else gives
   * "<cli> --gui --user <user> borrow t1 ".
   */
  public void action(
     String op,
     String device,
     String type,
     String se,
     String vol,
     String vid,
     String bc,
     String clean,
     String force,
     String obtaropt,
     String iee,
     String se_dest,
     String unload,
     String unmount,
     String norewind,
     String importOpt,
     String write,
     String overwrite,
     String read,
     String use,
     String mount,
     String req,
     String unknown,
     String unlabeled,
     String uses,
     String maxuses,
     String att1,
     String att2
  ) {
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--gui"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--user"));
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append(op);
    obCommand.append(" ");
    // For any op other than mountdev or unmountdev the device target comes right after op.
    if (op != null && !op.equals("mountdev") && !op.equals("unmountdev")) {
      if (type != null && type.equals("tape")) {
	// For tape devices, borrow and return take the bare device name and other ops take "-D
	// <device>".
	if (op.equals("borrow") || op.equals("return")) {
	  obCommand.append(device);
          obCommand.append(" ");
	} else {
          obCommand.append("-D");
          obCommand.append(" ");
          obCommand.append(device);
          obCommand.append(" ");
	}
      } else {
        // Any type other than "tape", including null, is addressed as a library with "-L".
        obCommand.append("-L");
        obCommand.append(" ");
        obCommand.append(device);
        obCommand.append(" ");
      }
    }
    // Only the three named import values add a switch; any other non-empty value adds nothing.
    if (importOpt != null && importOpt.length() > 0) {
      if (importOpt.equals("importdevice")) {
        obCommand.append(new StringBuffer("--import"));
        obCommand.append(" ");
      } else if (importOpt.equals("identifydevice")) {
        obCommand.append(new StringBuffer("--identify"));
        obCommand.append(" ");
      } else if (importOpt.equals("unlabeldevice")) {
        obCommand.append(new StringBuffer("--unlabel"));
        obCommand.append(" ");
      }
    }
    if (force != null && force.length() > 0) {
      obCommand.append(new StringBuffer("--force"));
      obCommand.append(" ");
    }
    if (obtaropt != null && obtaropt.length() > 0) {
      obCommand.append(new StringBuffer("--obtaropt"));
      obCommand.append(" ");
      obCommand.append(obtaropt);
      obCommand.append(" ");
    }
    if (read != null && read.length() > 0) {
      obCommand.append(new StringBuffer("--read"));
      obCommand.append(" ");
    }
    if (write != null && write.length() > 0) {
      obCommand.append(new StringBuffer("--write"));
      obCommand.append(" ");
    }
    if (overwrite != null && overwrite.length() > 0) {
      obCommand.append(new StringBuffer("--overwrite"));
      obCommand.append(" ");
    }
    if (unload != null && unload.length() > 0) {
      obCommand.append(new StringBuffer("--unload"));
      obCommand.append(" ");
    }
    if (unmount != null && unmount.length() > 0) {
      obCommand.append(new StringBuffer("--unmount"));
      obCommand.append(" ");
    }
    if (norewind != null && norewind.length() > 0) {
      obCommand.append(new StringBuffer("--norewind"));
      obCommand.append(" ");
    }
    if (req != null && req.length() > 0) {
      obCommand.append(new StringBuffer("--req"));
      obCommand.append(" ");
    }
    if (mount != null && mount.length() > 0) {
      obCommand.append(new StringBuffer("--mount"));
      obCommand.append(" ");
      obCommand.append(mount);
      obCommand.append(" ");
    }
    if (unknown != null && unknown.length() > 0) {
      obCommand.append(new StringBuffer("unknown"));
      obCommand.append(" ");
    }
    if (unlabeled != null && unlabeled.length() > 0) {
      obCommand.append(new StringBuffer("unlabeled"));
      obCommand.append(" ");
    }
    // The clean clause is added only when clean, uses, maxuses, att1 and att2 are all non-empty;
    // att1 is the --uses value and att2 the --maxuses value.
    if (clean != null && clean.length() > 0 &&
	uses != null && uses.length() > 0 &&
	att1 != null && att1.length() > 0 &&
	maxuses != null && maxuses.length() > 0 &&
	att2 != null && att2.length() > 0) {
      obCommand.append(new StringBuffer("clean"));
      obCommand.append(" ");
      obCommand.append(new StringBuffer("--uses"));
      obCommand.append(" ");
      obCommand.append(att1);
      obCommand.append(" ");
      obCommand.append(new StringBuffer("--maxuses"));
      obCommand.append(" ");
      obCommand.append(att2);
      obCommand.append(" ");
    }
    // --use also takes its value from att1, so a call with both clean and use sends att1 twice.
    if (use != null && use.length() > 0 &&
	att1 != null && att1.length() > 0) {
      obCommand.append(new StringBuffer("--use"));
      obCommand.append(" ");
      obCommand.append(att1);
      obCommand.append(" ");
    }
    if (vid != null && vid.length() > 0) {
      obCommand.append(new StringBuffer("--volume"));
      obCommand.append(" ");
      obCommand.append(vid);
      obCommand.append(" ");
    }
    if (bc != null && bc.length() > 0) {
      obCommand.append(new StringBuffer("--barcode"));
      obCommand.append(" ");
      obCommand.append(bc);
      obCommand.append(" ");
    }
    // These four values are appended as bare arguments with no option name.
    if (se != null && se.length() > 0) {
      obCommand.append(se);
      obCommand.append(" ");
    }
    if (iee != null && iee.length() > 0) {
      obCommand.append(iee);
      obCommand.append(" ");
    }
    if (vol != null && vol.length() > 0) {
      obCommand.append(vol);
      obCommand.append(" ");
    }    	
    if (se_dest != null && se_dest.length() > 0) {
      obCommand.append(se_dest);
      obCommand.append(" ");
    }
    // mountdev and unmountdev skipped the target above, so the device name is the final argument
    // for them.
    if (op != null &&
	(op.equals("mountdev") || op.equals("unmountdev"))) {
      obCommand.append(device);
      obCommand.append(" ");
    }
    // Overwrites any earlier command; getCommand returns this string.
    m_command = obCommand.toString();
  }

  // Get a list of the names of the devices on the SBT host
  protected ArrayList getObDeviceNames() {
    // Same "ls dev --short" listing as getDeviceNames with no type filter.
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--gui"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--user"));
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("ls"));
    obCommand.append(new StringBuffer("dev"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--short"));
    obCommand.append(" ");
    ArrayList results = runObCommand(obCommand.toString());
    String errorCode = (String)results.get(0);
    if (!errorCode.equals("0")) {
      return handleRemoteOpError(results);
    }
    return (handleOBError(results));
  }

  // get a list of tape devices and their device@host combinations
  public ArrayList getObResDev() {
    // Scans the long listing for tape devices and returns their names together with "device@host"
    // and "@host" entries. A header sets the current device, a non-tape Device type clears it, and
    // each Host line of a tape device adds entries. Trace: t1 on hosts h1 then h2, followed by t2
    // on h1, gives [t1, t1@h2, t1@h1, t2, @h1].
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--gui"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--user"));
    obCommand.append(" ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append(new StringBuffer("ls"));
    obCommand.append(new StringBuffer("dev"));
    obCommand.append(" ");
    obCommand.append(new StringBuffer("--long"));
    ArrayList commandOutput = runObCommand(obCommand.toString());
    String errorCode = (String)commandOutput.get(0);
    // On failure the handleRemoteOpError result is returned instead of the parsed list.
    if (!errorCode.equals("0")) {
      return handleRemoteOpError(commandOutput);
    }
    commandOutput = handleOBError(commandOutput);
    ArrayList results = new ArrayList();
    ArrayList hosts = new ArrayList();
    String tape = null;
    String first_host = null;
    for (int i = 0; i < commandOutput.size(); i++) {
      String sTmp = (String)commandOutput.get(i);
      if ( (sTmp == null) || (sTmp.length() <= 1))
        continue;
      String sName = ((sTmp.substring(0, sTmp.indexOf(":"))).trim());
      String sValue = ((sTmp.substring(sTmp.indexOf(":") + 1)).trim());
      if ( (sName == null) || (sValue == null))
        continue;
      // The same header rule as initializeDevices, with fewer excluded sub-section labels.
      if ( (sValue.length() == 0) &&
	   (sName.length() > 0) &&
	   (sName.indexOf("Reservation") == -1) &&
	   (sName.indexOf("Inquiry data") == -1) &&
	   (sName.indexOf("Use list") == -1) &&
	   (sName.indexOf("Attachment") == -1)) {
        // first_host is reset so host pairs are built separately for each device.
        tape = sName;
        first_host = null;
      }
      else if ( sName.equals("Device type") && (sValue.indexOf("tape") == -1)) {		
        tape = null;
      }
      else if ( sName.equals("Host") && ( tape != null )) {
        if (results.indexOf(tape) == -1) {
          results.add(tape);
	}
        // hosts holds every host seen so far across all tape devices, so "@host" is added (once)
        // when a host appears a second time.
        if (hosts.indexOf(sValue) != -1) {
          // host already seen for another device
	  String htmp = "@" + sValue;
	  if (results.indexOf(htmp) == -1) {
            results.add(htmp); 
	  }
	}
        else {
          hosts.add(sValue);
	}
	// The first host of a device adds no pair; each later host adds "device@host" and, once,
	// "device@firsthost".
	if (first_host == null) {
          first_host = sValue;
	} else {
          String dhtmp = tape + "@" + sValue;
          results.add(dhtmp);
          dhtmp = tape + "@" + first_host;
	  if (results.indexOf(dhtmp) == -1) {
	    results.add(dhtmp); 	    
          }
        }
      }
    }
    return(results);
  }

  /**
   * Check if the devices array is null.
   * @return         Boolean true if devices array is null, else false.
   */
  public boolean deviceListNull() 
  {
    // m_devices is set only by getSelectedDevices, so this is true until that method has run.
    if (m_devices == null) {
      return(true);
    } else {
      return(false);
    }
  }
  
  /**
   * Get the list of selected devices for the current query status.
   * @return         ArrayList of devices info.
   */
  public ArrayList getSelectedDevices()
  {
    // The three arrays are built together on the first call; later calls reuse them until the
    // instance is discarded.
    if (m_all_devices == null || 
	m_active_devices == null || 
	m_pd_devices == null) {
      initializeDevices();
    }
    // The problem flag wins over the active flag; with both false, all devices are returned.
    if (m_pd_query_status) {
      m_devices = new DevicesItem[m_pd_devices.length];
      for ( int i = 0; i < m_pd_devices.length; i++ ) {
	m_devices[i] = m_pd_devices[i];
      }
    } else if (m_active_query_status) {
      m_devices = new DevicesItem[m_active_devices.length];
      for ( int i = 0; i < m_active_devices.length; i++ ) {
	m_devices[i] = m_active_devices[i];
      }
    } else {
      m_devices = new DevicesItem[m_all_devices.length];
      for ( int i = 0; i < m_all_devices.length; i++ ) {
	m_devices[i] = m_all_devices[i];
      }
    }
    // The result is a new list over the same DevicesItem objects, so changes to an item show in
    // the cached arrays.
    ArrayList m_devs = new ArrayList();
    for (int i = 0; i < m_devices.length; i++) { 
      m_devs.add(m_devices[i]);
    }
    return(m_devs);
  }

  /** 
   * Gets whether we are querying for active devices
   * @return Boolean on whether we are querying for active devices
   */
  public boolean getActiveQueryStatus() {
    return m_active_query_status;
  }
  
  /** 
   * Sets whether we are querying for active devices
   * @param b whether we are querying for active devices
   */
  public void setActiveQueryStatus(boolean b) {
    m_active_query_status = b;
  }
    
  /** 
   * Gets whether we are querying for problem devices
   * @return Boolean on whether we are querying for problem devices
   */
  public boolean getPDQueryStatus() {
    return m_pd_query_status;
  }
  
  /** 
   * Sets whether we are querying for problem devices
   * @param b whether we are querying for problem devices
   */
  public void setPDQueryStatus(boolean b) {
    m_pd_query_status = b;
  }
  
  /**
   * Gets the number of all devices attached to Backup
   * @return int of the number of devices attached to Backup
   */
  public int getAllDeviceCount() {
    // Returns 0 until getSelectedDevices has built the arrays.
    if ( m_all_devices == null ) {
      return(0);
    } else {
      return m_all_devices.length;
    }
  }
  
  /**
   * Gets the number of problem devices attached to Backup
   * @return int of the number of problem devices attached to Backup
   */
  public int getProblemDeviceCount() {
    if ( m_pd_devices == null ) {
      return(0);
    } else {
      // Returns the count taken before library entries were added, not the length of m_pd_devices.
      return m_prob_device_ct;
    }
  }
  
  /**
   * Gets the number of active devices attached to Backup
   * @return int of the number of active devices attached to Backup
   */
  public int getActiveDeviceCount() {
    if ( m_active_devices == null ) {
      return(0);
    } else {
      // Returns the active count taken before library entries were added, not the length of
      // m_active_devices.
      return m_active_device_ct;
    }
  }
  
  /**
   * False only when the all-devices list is selected (both flags false); true otherwise.
   */
  public boolean mustResetForAll() {
      if (!m_pd_query_status && !m_active_query_status) {
    	  // all devices was the selection, so don't reset
    	  return(false);
      } else {
    	  return(true);
      }
  }
  
  /**
   * True when the all-devices list or the problem list is selected; false when only the active
   * flag is set.
   */
  public boolean mustResetForActive() {
	  if (!m_pd_query_status && !m_active_query_status) {
		  return(true);
	  }
	  if (m_pd_query_status) {
		  return(true);
	  } else {
		  return(false);
	  }
  }
  
  /**
   * True when the all-devices list or the active list is selected; false when only the problem
   * flag is set.
   */
  public boolean mustResetForProblem() {
	  if (!m_pd_query_status && !m_active_query_status) {
		  return(true);
	  }
	  if (m_active_query_status) {
		return true;
	  } else {
		return false;
	  }
  }
  
  /**
   * Takes a list of devices to query and ensures that the associated library is present, appending it as 
   * necessary.  This is needed to produce correct output for the page.
   * @param sourceList the list of devices to inspect, which may need an added library
   * @param allList a comprehensive list of devices and libraries
   * @return a vector with the original contents of sourceList and an associated library
   */
  private Vector ensureLibIsPresent( Vector sourceList, Vector allList ) {
	  // Both tables are keyed by device name, so items with the same name keep only the last one
	  // put in.
	  Hashtable sourceHash = getDeviceHash(sourceList);
	  Hashtable allHash = getDeviceHash(allList);
	  for ( int i = 0; i < sourceList.size(); i++ ) {
		  DevicesItem item = (DevicesItem)sourceList.get(i);
		  // A device naming a library that is not already in the table gets that library looked up
		  // by name in allList and added.
		  if ( item.getLibrary() != null && sourceHash.get( item.getLibrary() ) == null ) {
			 DevicesItem lib = (DevicesItem)allHash.get(item.getLibrary());
			 sourceHash.put( lib.getName(), lib );
		  }
	  }
	  // The result follows Hashtable enumeration order, not the order of sourceList.
	  Vector retval = new Vector();
	  Enumeration enumeration = sourceHash.elements();
	  int i=0;
	  while(enumeration.hasMoreElements()) {
		  retval.add(enumeration.nextElement());
	  }
	  return retval;
  } // end of ensureLibIsPresent
  
  /**
   * Puts a list of devices into a map indexed by device name
   * @param list list to process
   * @return hashtable of devices
   */
  private Hashtable getDeviceHash( Vector list ) {
	  // A later item replaces an earlier one with the same name.
	  Hashtable map = new Hashtable( list.size() );
	  for ( int i = 0; i < list.size(); i++ ) {
		  DevicesItem item = (DevicesItem)list.get(i);
		  map.put( item.getName(), item );
	  }
	  return map;
  } // end of getDeviceHash
  
}  // end of DeviceObject class
