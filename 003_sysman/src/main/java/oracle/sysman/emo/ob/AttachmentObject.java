/*
 * Reads the attachments of one backup device by running the CLI long device listing and turning
 * its "Name: value" lines into AttachmentsItem objects. getSelectedAttachments loads them on its
 * first call, then splits them by selection flag into two lists kept in fields and returns the
 * unselected ones.
 */
package oracle.sysman.emo.ob;

import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class AttachmentObject extends ObObject {
  private static final Category m_logger = Category.getInstance("em.ob");

  private AttachmentsItem[] m_attachments = null;                                              //Attachments array
  private ArrayList m_availAttachments = null;
  private ArrayList m_selAttachments = null;

    /*
     * Constructor
     */
    public AttachmentObject(EMConnection repConn, ResourceBundle obBundle,  String target, String targetUsername, String targetPassword, PageInfo pageInfo) {
        super(repConn, obBundle, target, targetUsername, targetPassword, pageInfo);
    }

    /*
     * Get list of attachments for a given device
     */
    private void initializeAttachments(String device) {
      // Each "Host" line closes the item being built and starts a new one, and the other keys fill
      // in the current item. For the lines "Host: h1", "Raw device: r1", "Host: h2", two items
      // result: h1 with file r1, and h2 with no file. f_in records whether any item has been
      // started.
      Vector ahVector = new Vector();
      AttachmentsItem item = null;
      ArrayList commandOutput = getDeviceAttachments(device);
      String lComponent = null;
      String lHost = null;
      int f_in = 0;

      for (int i = 0; i < commandOutput.size(); i++) {
        String sTmp = (String) commandOutput.get(i);

        if (sTmp != null && sTmp.length() > 1) {
          String sName = sTmp.substring(0, sTmp.indexOf(":")).trim();
          String sValue = sTmp.substring(sTmp.indexOf(":") + 1).trim();

          if (sName != null && sValue != null) {
            if (sName.equals("Host")) {
              if (f_in != 0) {
                ahVector.add(item);
              } else {
                f_in = 1;
              }
              item = new AttachmentsItem();
              item.setHost(sValue);
	          } else if (sName.equals("Raw device"))  {
                item.setFile(sValue);
            } else if (sName.equals("SCSI device")) {
				        item.setSCSIDevice(sValue);
		        } else if (sName.equals("ST device"))  {
							  item.setSTDevice(sValue);
		        } else if (sName.equals("ST controller"))  {
							  item.setSTController(sValue);
		        } else if (sName.equals("ST target")) {
							  item.setSTTarget(sValue);
		        } else if (sName.equals("ST lun"))  {
							  item.setSTLun(sValue);
            }
          }
        }
      }
      // The last item has no later "Host" line to close it, so it is added here. With no Host line
      // at all, the array is empty.
      if (f_in != 0) {
        ahVector.add(item);
      }
      m_attachments = new AttachmentsItem [ahVector.size()];
      ahVector.copyInto(m_attachments);
	}
    /*
     * lsdev --nohierarchy --long "dev name"
     * get long output
     */

    public ArrayList getDeviceAttachments(String dev) {
        // Builds "<obCLIPath> --gui --user <obUsername> lsdev --nohierarchy --long "<dev>"",
        // quoting the device name so it stays one argument. A non-zero status goes to
        // handleRemoteOpError.
        StringBuffer obCommand = new StringBuffer(obCLIPath);

        obCommand.append(" ");
        obCommand.append("--gui");
        obCommand.append(" ");
        obCommand.append("--user");
        obCommand.append(" ");
        obCommand.append(obUsername);
        obCommand.append(" ");
        obCommand.append("ls");
        obCommand.append("dev");
        obCommand.append(" ");
        obCommand.append("--nohierarchy");
        obCommand.append(" ");
        obCommand.append("--long");
        obCommand.append(" \"");
        obCommand.append(dev);
        obCommand.append("\"");

        ArrayList results = runObCommand(obCommand.toString());
        String errorCode = (String) results.get(0);					//Status
        if (!errorCode.equals ("0"))
          return handleRemoteOpError (results);

        return handleOBError (results);
    }

    /*
     * returns available AttachmentsItems in list
     */
    public ArrayList getSelectedAttachments(String device) {
        // Attachments are loaded only while m_attachments is null, so the device argument takes
        // effect only on the first call for this object.
        if (m_attachments == null) {
            initializeAttachments(device);
        }
        try {
          // Both lists are reused and cleared on later calls, so a list returned earlier changes
          // with the next call. Any exception is logged, and the list is returned as filled so
          // far.
          if (m_selAttachments == null) {
              m_availAttachments = new ArrayList();
      		    m_selAttachments = new ArrayList();
          } else {
            m_availAttachments.clear();
            m_selAttachments.clear();
          }
  		    for (int i = 0; i < m_attachments.length; i++) {
            if (m_attachments[i].getSelected())  {
    				    m_selAttachments.add (m_attachments[i]);
            } else {
    				    m_availAttachments.add (m_attachments[i]);
      		  }
		      }
        } catch (Exception e) {
          m_logger.error("Exception: ObObject.getSelectedAttachments(): " + e);
        }
        return m_availAttachments;
  }

}
