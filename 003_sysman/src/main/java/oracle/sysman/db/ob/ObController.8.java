package oracle.sysman.db.ob;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import javax.servlet.http.HttpServletRequest;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.ob.DeviceObject;
import oracle.sysman.util.jdbc.EMConnection;

public class ObController extends PageHandler {

  private ObBean obBean = null;
  private ResourceBundle obBundle = null;
  private String current_device = null;
  private String current_ms = null;
  private EMConnection repConn = null;
  private String adminHost = null;
  private String adminHostOSUser = null;
  private String adminHostOSPass = null;

  /** Populate all device attributes to determine type of device and
* show corresponding device form. Display default device settings.
*
* @param pageInfo The servlet pageinfo for this page.
* @param dn The name of the device to read.
*/
  public void deviceBean(PageInfo pageInfo, String dn) {
    DeviceObject device = new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
    ArrayList commandOutput = device.getObDevices(dn);
    int commandOutputLineCount = commandOutput.size();
    obBean.setDn(dn);
    obBean.setOldEvent("editDevice");

    for (int i = 0; i < commandOutputLineCount; i++) {
      String sTmp = (String) commandOutput.get(i);
      if (sTmp != null && !sTmp.equals("")) {
        String sName = sTmp.substring(0, sTmp.indexOf(":")).trim();
        String sValue = sTmp.substring(sTmp.indexOf(":") + 1).trim();

        if (sName.equals("Device type")) {
          if (sValue.indexOf("tape") != -1) {
            obBean.setDtype(obBundle.getString("TYPE_TAPE"));
          } else {
            obBean.setDtype(obBundle.getString("TYPE_LIB"));
          }
        } else if (sName.equals("World Wide Name") || sName.equals("WWN")) {
          if (sValue != null) {
            obBean.setWwn(sValue);
          }
        } else if (sName.equals("Debug mode")) {
          if (sValue != null) {
            obBean.setDebug(sValue);
          }
        } else if (sName.equals("Barcode reader")) {
          if (sValue != null) {
            if (sValue.indexOf("default") > -1) {
              obBean.setBarcodeReader("default");
            } else {
              if (sValue.indexOf("enabled") > -1) {
                obBean.setBarcodeReader("yes");
              } else if (sValue.indexOf("disabled") > -1) {
                obBean.setBarcodeReader("no");
              }
            }
          }
        } else if (sName.equals("Barcodes required")) {
          if (sValue != null) {
            obBean.setBarcodeRequired(sValue);
          }
        } else if (sName.equals("Auto clean")) {
          if (sValue != null) {
            obBean.setAutoClean(sValue);
          }
        } else if (sName.equals("Clean interval")) {
          if (sValue != null) {
            if (sValue.indexOf("set") > -1) {
              obBean.setCleanIntervalUnit("");
              obBean.setCleanIntervalValue("");
            } else {
              if (sValue.equals("disabled")) {
                obBean.setCleanIntervalUnit(sValue);
                obBean.setCleanIntervalValue("");
              } else {
                String ciValue = sValue.substring(0, sValue.indexOf((char) 32)).trim();
                String ciUnit = sValue.substring(sValue.indexOf((char) 32) + 1).trim();
                obBean.setCleanIntervalValue(ciValue);
                obBean.setCleanIntervalUnit(ciUnit);
              }
            }
          }
        } else if (sName.equals("Clean using emptiest")) {
          if (sValue != null) {
            obBean.setCleanEmptiest(sValue);
          }
        } else if (sName.equals("Unload required")) {
          if (sValue != null) {
            obBean.setUnloadRequired(sValue);
          }
        } else if (sName.equals("Library")) {
          if (sValue != null) {
            obBean.setLibrary(sValue);
          }
        } else if (sName.equals("DTE")) {
          if (sValue != null) {
            obBean.setDte(sValue);
          }
        } else if (sName.equals("Automount")) {
          if (sValue != null) {
            obBean.setAutomount(sValue);
          }
        } else if (sName.equals("Error rate")) {
          if (sValue != null) {
            obBean.setErrorRate(sValue);
          }
        } else if (sName.equals("Blocking factor")) {
          if (sValue != null && sValue.indexOf("default") == -1) {
            obBean.setBlockingFactor(sValue);
          }
        } else if (sName.equals("Max blocking factor")) {
          if (sValue != null && sValue.indexOf("default") == -1) {
            obBean.setMaxBlockingFactor(sValue);
          }
        } else if (sName.equals("Current tape")) {
          if (sValue != null && sValue.indexOf("unknown") == -1) {
            obBean.setCurrentTape(sValue);
          }
        } else if (sName.equals("Use list")) {
          if (sValue != null) {
            if (sValue.equals("all")) {
              obBean.setUseList(sValue);
            } else if (sValue.equals("none") || sValue.length() <= 0) {
              obBean.setUseList("none");
            } else {
              obBean.setUseList("se");
              obBean.setUseListRange(sValue);
            }
          }
        } else if (sName.equals("Drive usage")) {
          if (sValue != null) {
            if (sValue.indexOf("set") > -1) {
              obBean.setUsageUnit("");
              obBean.setUsageValue("");
            } else {
              if (sValue.equals("none")) {
                obBean.setUsageUnit(sValue);
                obBean.setUsageValue("");
              } else {
                String ciValue = sValue.substring(0, sValue.indexOf((char) 32)).trim();
                String ciUnit = sValue.substring(sValue.indexOf((char) 32) + 1).trim();
                obBean.setUsageValue(ciValue);
                obBean.setUsageUnit(ciUnit);
              }
            }
          }
        }
      }
    }

    setCachedObject(pageInfo, "obBean", obBean);
    return;
  }

  /**   * Sets the state of the devices form based on what is contained in the HTTP request.
     *
     * @param pageInfo The servlet pageinfo for this page.
     */
  public void setDeviceBeanValues(PageInfo pageInfo) {
    HttpServletRequest request = pageInfo.getServletRequest();
    if (request.getParameter("dn") != null) {
      obBean.setDn(request.getParameter("dn"));
    }
    if (request.getParameter("dtype") != null) {
      obBean.setDtype(request.getParameter("dtype"));
    }
    if (request.getParameter("wwn") != null) {
      obBean.setWwn(request.getParameter("wwn"));
    }
    if (request.getParameter("debug") != null) {
      obBean.setDebug(request.getParameter("debug"));
    }
    if (request.getParameter("dtype") != null && request.getParameter("dtype").equals("library")) {
      if (request.getParameter("barcodeReader") != null) {
        obBean.setBarcodeReader(request.getParameter("barcodeReader"));
      }
      if (request.getParameter("barcodeRequired") != null) {
        obBean.setBarcodeRequired(request.getParameter("barcodeRequired"));
      }
      if (request.getParameter("autoClean") != null) {
        if (request.getParameter("autoClean").equals("interval")) {
          if (request.getParameter("cleanIntervalValue") != null) {
            obBean.setCleanIntervalValue(request.getParameter("cleanIntervalValue"));
          }
          if (request.getParameter("cleanIntervalUnit") != null) {
            obBean.setCleanIntervalUnit(request.getParameter("cleanIntervalUnit"));
          }
        } else {
          obBean.setAutoClean(request.getParameter("autoClean"));
        }
      }
      if (request.getParameter("cleanEmptiest") != null) {
        obBean.setCleanEmptiest(request.getParameter("cleanEmptiest"));
      }
      if (request.getParameter("unloadRequired") != null) {
        obBean.setUnloadRequired(request.getParameter("unloadRequired"));
      }
    } else if (request.getParameter("dtype") != null && (request.getParameter("dtype").equals("tape") || request.getParameter("dtype").equals("drive"))) {
      if (request.getParameter("useList") != null) {
        obBean.setUseList(request.getParameter("useList"));
      }
      if (request.getParameter("useListRange") != null) {
        obBean.setUseListRange(request.getParameter("useListRange"));
      }
      if (request.getParameter("usageValue") != null) {
        obBean.setUsageValue(request.getParameter("usageValue"));
      }
      if (request.getParameter("usageUnit") != null) {
        obBean.setUsageUnit(request.getParameter("usageUnit"));
      }
      if (request.getParameter("library") != null) {
        obBean.setLibrary(request.getParameter("library"));
      }
      if (request.getParameter("dte") != null) {
        obBean.setDte(request.getParameter("dte"));
      }
      if (request.getParameter("automount") != null) {
        obBean.setAutomount(request.getParameter("automount"));
      }
      if (request.getParameter("errorRate") != null) {
        obBean.setErrorRate(request.getParameter("errorRate"));
      }
      if (request.getParameter("blockingFactor") != null) {
        obBean.setBlockingFactor(request.getParameter("blockingFactor"));
      }
      if (request.getParameter("maxBlockingFactor") != null) {
        obBean.setMaxBlockingFactor(request.getParameter("maxBlockingFactor"));
      }
      if (request.getParameter("currentTape") != null) {
        obBean.setCurrentTape(request.getParameter("currentTape"));
      }
    }

    setCachedObject(pageInfo, "obBean", obBean);
    return;
  } // change state

  public String getConfirmRemoveDevicePage(PageInfo pageInfo) {
    HttpServletRequest request = pageInfo.getServletRequest();
    DevicesDS ds = null;
    String oc = null; // Devices that have been selected
    String confirmMsg = null;
    Hashtable errors;

    try {
      ds = (DevicesDS) getDevicesDataSourceBean(pageInfo);
      ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
      ds.getDevicesUI().setIndexOfFirstVisibleRow(0);
      oc = ds.getSelectedElements(pageInfo, "devicesUI");
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (ds != null) {
      Object[] args = {oc};
      confirmMsg = MessageFormat.format(obBundle.getString("CONFIRM_RMDEV"), args);

      obBean.setActionObject(oc);
      obBean.setConfirmAction("removeDevice");
      obBean.setBaseAction("manageDevices");
      obBean.setConfirmMsg(confirmMsg);

      setCachedObject(pageInfo, "obBean", obBean);
      return "database/ob/obConfirm.jsp"; // show confirmation page
    } else {
      errors = new Hashtable();
      errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
      errors.put("mainText", obBundle.getString("ERR_SELECT_DEV"));
      request.setAttribute("errors", errors);

      return getDevicesPage(pageInfo);
    }
  }

  protected String onRemoveDevice(PageInfo pageInfo) {
    Hashtable errors = onSubmitForm(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    String oc = request.getParameter("oaction");
    request.getParameter("adminName");

    DeviceObject deviceObject = new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

    deviceObject.removeDevice(oc);

    // make sure the table contents are rebuilt from the current devices
    request.setAttribute("devicesDataSourceBean", null);
    setCachedObject(pageInfo, "devicesDataSourceBean", null);
    obBean.setDevicesDataSource(null);
    populateDevicesDataSourceBean(pageInfo);

    if (deviceObject.getErrors().size() == 0) {
      Object[] args = {oc};
      String msg = MessageFormat.format(obBundle.getString("DEVICE_REMOVED"), args);
      errors.put("titleText", obBundle.getString("SUCCESS"));
      errors.put("mainText", msg);
      request.setAttribute("info", errors);
    } else {
      request.setAttribute("errors", deviceObject.getErrors());
      request.setAttribute("warnings", deviceObject.getWarnings());
      request.setAttribute("info", deviceObject.getInfo());
    }

    return getDevicesPage(pageInfo);
  }

  /**
 * Discovers the devices of the selected media server.
 *
 * @param pageInfo The servlet pageinfo for this page.
 */
  protected String onDiscoverDevices(PageInfo pageInfo) {
    onSubmitForm(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    MediaserverDS ds = null;
    String ms = request.getParameter("msn");
    String pageNum = request.getParameter("pageNum");
    String output = null;
    Hashtable errors = new Hashtable();

    DeviceObject deviceObject = new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

    if (pageNum == null || !pageNum.equals("44") || ms == null || ms.length() == 0) {
      try {
        ds = (MediaserverDS) getMediaserverDataSourceBean(pageInfo);
        ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (ds != null) {
        ms = ds.getSelectedElements(pageInfo, "mediaserverUI");
      }

      if (ms == null || ms.equals("")) {
        errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
        errors.put("mainText", obBundle.getString("ERR_SELECT_MS"));
        request.setAttribute("errors", errors);

        return getMediaServersPage(pageInfo);
      }
    }

    current_ms = ms;
    output = deviceObject.discoverDevices(ms);

    obBean.setDeviceText(output);
    obBean.setHostName(ms);

    request.setAttribute("devicesDataSourceBean", null);
    setCachedObject(pageInfo, "devicesDataSourceBean", null);
    obBean.setDevicesDataSource(null);

    setCachedObject(pageInfo, "obBean", obBean);

    errors.put("titleText", obBundle.getString("SUCCESS"));
    errors.put("mainText", obBundle.getString("MS_CREATED_AND_DISC"));
    request.setAttribute("info", errors);
    request.setAttribute("errors", deviceObject.getErrors());
    request.setAttribute("warnings", deviceObject.getWarnings());
    if (deviceObject.getErrors().size() != 0) {
      return getMediaServersPage(pageInfo);
    } else {
      return "database/ob/obDiscoverDevices.jsp";
    }
  }

  protected String onDeviceOutput(PageInfo pageInfo) {
    onSubmitForm(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    DevicesDS ds = null;
    String dev = null;
    String dump = null;
    String event = request.getParameter("event");

    DeviceObject deviceObject = new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

    if (event != null && event.equals("clearLog")) {
      dev = request.getParameter("deviceName");
    } else {
      try {
        ds = (DevicesDS) getDevicesDataSourceBean(pageInfo);
        ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (ds != null) {
        dev = ds.getSelectedElements(pageInfo, "devicesUI");
      }
    }

    if (dev == null || dev.equals("")) {
      Hashtable errors = new Hashtable();
      errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
      errors.put("mainText", obBundle.getString("ERR_SELECT_DEV"));
      request.setAttribute("errors", errors);

      return getDevicesPage(pageInfo);
    }

    current_device = dev;

    if (event != null && event.equals("clearLog")) {
      dump = deviceObject.getDeviceDump(dev, true);
    } else {
      dump = deviceObject.getDeviceDump(dev, false);
    }

    obBean.setDeviceOutput(dump);
    obBean.setDeviceName(dev);

    setCachedObject(pageInfo, "obBean", obBean);
    if (event != null && event.equals("clearLog") && deviceObject.getErrors().size() == 0) {
      Hashtable errors = new Hashtable();
      errors.put("titleText", obBundle.getString("SUCCESS"));
      errors.put("mainText", obBundle.getString("CLEAR_LOG_SUCCESS"));
      request.setAttribute("info", errors);
    }

    request.setAttribute("errors", deviceObject.getErrors());
    request.setAttribute("warnings", deviceObject.getWarnings());
    return "database/ob/obViewDeviceLog.jsp";
  }

  protected String onDeviceVolumes(PageInfo pageInfo) {
    onSubmitForm(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    DevicesDS ds = null;
    String dev = null;
    String dump = null;

    DeviceObject deviceObject = new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

    try {
      ds = (DevicesDS) getDevicesDataSourceBean(pageInfo);
      ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (ds != null) {
      dev = ds.getSelectedElements(pageInfo, "devicesUI");
    }

    if (dev == null || dev.equals("")) {
      Hashtable errors = new Hashtable();
      errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
      errors.put("mainText", obBundle.getString("ERR_SELECT_DEV"));
      request.setAttribute("errors", errors);

      return getDevicesPage(pageInfo);
    }

    current_device = dev;
    dump = deviceObject.getDeviceVolumes(dev);
    obBean.setDeviceVolumes(dump);
    obBean.setDeviceName(dev);

    setCachedObject(pageInfo, "obBean", obBean);

    request.setAttribute("errors", deviceObject.getErrors());
    request.setAttribute("warnings", deviceObject.getWarnings());
    request.setAttribute("info", deviceObject.getInfo());

    return "database/ob/obViewDeviceVolumes.jsp";
  }

  protected String onPingDev(PageInfo pageInfo) {
    onSubmitForm(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    DevicesDS ds = null;
    String dev = null;
    String dump = null;

    DeviceObject deviceObject = new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

    try {
      ds = (DevicesDS) getDevicesDataSourceBean(pageInfo);
      ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (ds != null) {
      dev = ds.getSelectedElements(pageInfo, "devicesUI");
    }

    if (dev == null || dev.equals("")) {
      Hashtable errors = new Hashtable();
      errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
      errors.put("mainText", obBundle.getString("ERR_SELECT_DEV"));
      request.setAttribute("errors", errors);

      return getDevicesPage(pageInfo);
    }

    current_device = dev;
    dump = deviceObject.pingDev(dev);

    Hashtable info = new Hashtable();
    int f_err = 0;

    if (dump.length() > 0) {
      info.put("mainText", dump);
    } else if (dump.length() == 0 && deviceObject.getErrors().size() == 0 && deviceObject.getWarnings().size() == 0) {
      f_err = 1;
      info.put("mainText", obBundle.getString("PING_DEV_NO_INFO"));
      request.setAttribute("errors", info);
    }

    if (deviceObject.getErrors().size() > 0) {
      request.setAttribute("errors", deviceObject.getErrors());
    }
    if (info.size() > 0 && f_err == 0) {
      request.setAttribute("info", info);
    }
    if (deviceObject.getWarnings().size() > 0) {
      request.setAttribute("warnings", deviceObject.getWarnings());
    }

    setCachedObject(pageInfo, "obBean", obBean);

    return getDevicesPage(pageInfo);
  }

  protected String onDeviceList(PageInfo pageInfo) {
    onSubmitForm(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    DevicesDS ds = null;
    String dev = null;
    String dump = null;

    DeviceObject deviceObject = new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

    try {
      ds = (DevicesDS) getDevicesDataSourceBean(pageInfo);
      ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (ds != null) {
      dev = ds.getSelectedElements(pageInfo, "devicesUI");
    }

    if (dev == null || dev.equals("")) {
      Hashtable errors = new Hashtable();
      errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
      errors.put("mainText", obBundle.getString("ERR_SELECT_DEV"));
      request.setAttribute("errors", errors);

      return getDevicesPage(pageInfo);
    }

    current_device = dev;
    dump = deviceObject.getDeviceList(dev);
    obBean.setDeviceOutput(dump);
    request.setAttribute("errors", deviceObject.getErrors());
    request.setAttribute("warnings", deviceObject.getWarnings());
    request.setAttribute("info", deviceObject.getInfo());

    setCachedObject(pageInfo, "obBean", obBean);

    return "database/ob/obViewDeviceList.jsp";
  }

}
