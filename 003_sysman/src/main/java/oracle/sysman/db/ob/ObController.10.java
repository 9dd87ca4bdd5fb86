package oracle.sysman.db.ob;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import javax.servlet.http.HttpServletRequest;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.ob.DeviceObject;
import oracle.sysman.emo.ob.DevicesItem;
import oracle.sysman.emo.ob.ObObject;
import oracle.sysman.emo.ob.ObRemoteOpProcessBean;
import oracle.sysman.util.jdbc.EMConnection;

public class ObController extends PageHandler
{
    private ObBean         obBean                        = null;
    private Locale         m_locale                      = null;
    private ResourceBundle obBundle                      = null;
    private String         bean_action                   = null;
    private ObUtil         obUtil                        = null;
    private String         _lastPageNum                  = null;
    private EMConnection   repConn                       = null;
    private String         adminHost                     = null;
    private String         adminHostOSUser               = null;
    private String         adminHostOSPass               = null;

    /**
     * Starts a remote admin operation in the background, registers its
     * process bean in the process table and returns the progress page.
     */
    public String setupProcessPage(PageInfo pageInfo, String action, String destination, String cmd, ObObject obj)
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      EMConnection pConn = getPrivateRepConnection(pageInfo);
      bean_action = action;
      if (obj != null && pConn != null)
      {
        obj.setRepositoryConnection(pConn);
      }
      ObRemoteOpProcessBean processBean = null;
      // Volume operations carry the current volumes data source and search state so the result
      // page can be rebuilt; every other command runs on the given object.
      if (cmd.equals("manageVolumes"))
      {
        VolumesDS ds = (VolumesDS) this.getVolumesDataSourceBean(pageInfo);
        processBean = new ObRemoteOpProcessBean(ds,adminHost,adminHostOSUser,adminHostOSPass,obBean.getSearchCriteria(),
                                                obBean.getSearchSections(),pConn,pageInfo);
      }
      else
      {
        processBean = new ObRemoteOpProcessBean(obj, cmd);
      }
      processBean.setAction(action);
      processBean.setDestination(destination);
      processBean.startProcessing();
      // The table is keyed by process id, which onRefresh reads back from the request to poll the
      // same bean.
      Hashtable processTable = this.getProcessTable(pageInfo);
      processTable.put(processBean.getProcessId(), processBean);
      request.setAttribute("processId", processBean.getProcessId());
      obBean.setProcessBean(processBean);
      return "/database/ob/processPage.jsp";
    }

    protected Hashtable getProcessTable(PageInfo pageInfo)
    {
      Hashtable processTable = (Hashtable)this.getCachedObject(pageInfo, "processTable");
      // Created on first use and cached for later requests.
      if (processTable == null)
      {
        processTable = new Hashtable();
        this.setCachedObject(pageInfo, "processTable", processTable);
      }
      return processTable;
    }

    public String onRefresh(PageInfo pageInfo)
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      String processId = request.getParameter("processId");
      String pageNum = request.getParameter("pageNum");
      ObRemoteOpProcessBean processBean = null;
      // With no pageNum in the request, the last page number is used; it must be non-null whenever
      // no process bean supplies a destination.
      if (pageNum == null)
      {
        pageNum = _lastPageNum;
      }
      Hashtable processTable = getProcessTable(pageInfo);
      if (processId != null)
      {
        processBean = (ObRemoteOpProcessBean)processTable.get(processId);
      }
      if (processBean != null)
      {
        bean_action = processBean.getAction();
      }
      else
      {
        bean_action = null;
      }
      // A still-running process keeps the browser on the progress page.
      if (processBean != null && !processBean.processingDone())
      {
        //  Still processing.  Return to proc jsp.
        return "/database/ob/processPage.jsp";
      }
      String pageName = request.getParameter("pageName");
      if (pageName != null && pageName.equals("/database/ob/processPage.jsp"))
      {
        //  Came from proc jsp with result.  Output messages from proc bean and
        //  transition to destination page.
        return "/database/ob/redirect.jsp";
      }
      Hashtable errors = new Hashtable();
      String errMsg = "";
      String destination = null;
      if (processBean != null)
      {
        // After this the bean is gone from the table, so its result is shown only once.
        processBean.closeRepConnection();
        processTable.remove(processId);
        // A success note is shown only when there are no errors and the destination is not the
        // volumes page; otherwise the error list is passed on, even if empty.
        if (processBean.getErrors().size() == 0 && !"manageVolumes".equals(processBean.getDestination()))
        {
          Object args[] = { processBean.getAction() };
          String msg = MessageFormat.format(obBundle.getString("OP_MSG"),args);
          errors.put("titleText", obBundle.getString("SUCCESS"));
          errors.put("mainText", msg);
          request.setAttribute("info", errors);
        }
        else
        {
          //  Just for this request, send along the proc bean errors.
          request.setAttribute("errors", processBean.getErrors());
        }
        //  Just for this request, send along the proc bean warnings.
        request.setAttribute("warnings", processBean.getWarnings());
        destination = processBean.getDestination();
      }
      if (destination == null)
      {
        // Page "5" maps to the volumes page and "7" to the devices page; any other value falls
        // through to the default page.
        if (pageNum.equals("5"))
        {
          destination = "manageVolumes";
        }
        else
        if (pageNum.equals("7"))
        {
          destination = "manageDevices";
        }
        else
        {
          destination = "";
        }
      }
      if (destination.equals("manageDevices"))
      {
        return this.getDevicesPage(pageInfo);
      }
      else
      {
        if (destination.equals("manageVolumes"))
        {
          if (processBean != null)
          {
            VolumesDS ds = processBean.getVolumesDS();
            if (ds != null)
            {
              request.setAttribute("volumesDataSourceBean",ds);
              this.setCachedObject(pageInfo, "volumesDataSourceBean",ds);
            }
          }
          else
          {
            this.populateVolumesDataSourceBean(pageInfo);
            this.getVolumesDataSourceBean(pageInfo);
          }
          return this.getManageVolumesPage(pageInfo);
        }
        else
        {
          return this.getDefaultPage(pageInfo);
        }
      }
    }

    private void updateResourceBundle(PageInfo pi)
    {
      HttpServletRequest request = pi.getServletRequest();
      Locale tmpLoc = request.getLocale();
      // The bundle and bean are reloaded only on the first call or when the request locale
      // changes.
      if (m_locale == null || !m_locale.equals(tmpLoc))
      {
        // locale has changed
        m_locale = tmpLoc;
        obBundle = obUtil.getMsgBundle(pi);
        obBean = (ObBean) this.getBean(pi);
        obBean.setObBundle(obBundle);
        this.resetBeanForLocaleChange(pi);
      }
    }

    private String getPreviousMSDevicePage(PageInfo pi)
    {
      this.onSubmitForm(pi);
      // The target index is computed before lookForMSDevChanges, which saves the form values into
      // the device at the current index; only then does the page move back.
      int itt = obBean.getMSDevIt() - 1;
      ArrayList m_devices = obBean.getMSDev();
      this.lookForMSDevChanges(pi);
      // At the first device the page stays where it is, with the submitted edits kept.
      if (obBean.getMSDevIt() == 0)
        return "database/ob/obDiscDeviceConf.jsp";
      obBean.setMSDevIt(itt);
      this.setMSDevices(pi, m_devices, itt);
      return "database/ob/obDiscDeviceConf.jsp";
    }

    private String getFinishMSDevicePage(PageInfo pi)
    {
      HttpServletRequest request = pi.getServletRequest();
      this.onSubmitForm(pi);
      ArrayList m_devices = obBean.getMSDev();
      Hashtable errors = new Hashtable();
      // one-based index of the library to inventory, 0 for none
      int f_inv = 0;
      this.lookForMSDevChanges(pi);
      DeviceObject deviceObject = new DeviceObject(repConn, obBundle,adminHost,adminHostOSUser,adminHostOSPass,pi);
      // The iterator is reset before the loop, and the cached list is cleared on both outcomes, so
      // the next visit reloads the devices.
      obBean.setMSDevIt(0);
      for (int i = 0; m_devices != null && i < m_devices.size(); i++)
      {
        // Only devices marked dirty by lookForMSDevChanges are written back; drives and tapes go
        // through createTape, everything else through createLib.
        if (((DevicesItem)m_devices.get(i)).getDirty())
        {
          if (((DevicesItem)m_devices.get(i)).getType().equals("drive") ||
              ((DevicesItem)m_devices.get(i)).getType().equals("tape"))
          {
            deviceObject.createTape("editDevice", ((DevicesItem)m_devices.get(i)).getName(), null, null, null,
                                    ((DevicesItem)m_devices.get(i)).getLibrary(),
                                    ((DevicesItem)m_devices.get(i)).getDTE(), null, null, null, null, null, null, null, null, ((DevicesItem)m_devices.get(i)).getStatus());
          }
          else
          {
            deviceObject.createLib("editDevice", ((DevicesItem)m_devices.get(i)).getName(), null, null, null, null, null,
                                   null, null, null, null, null, ((DevicesItem)m_devices.get(i)).getStatus());
            if (((DevicesItem)m_devices.get(i)).getInventory())
            {
              f_inv = i + 1;
            }
          }
        }
      }
      if (f_inv != 0)
      {
        deviceObject.inventoryDevice(((DevicesItem)m_devices.get(f_inv - 1)).getName(), "yes");
      }
      // Errors from every edit and from the inventory collect on the one DeviceObject, so a single
      // failure shows the error page for the whole batch.
      if (deviceObject.getErrors().size() == 0)
      {
        errors.put("titleText", obBundle.getString("SUCCESS"));
        errors.put("mainText", obBundle.getString("DEVS_CHANGED"));
        request.setAttribute("info", errors);
        //  Just for this request, send along the device object warnings.
        request.setAttribute("warnings", deviceObject.getWarnings());
        obBean.setMSDev(null);
        return this.getMediaServersPage(pi);
      }
      else
      {
        request.setAttribute("errors", deviceObject.getErrors());
        obBean.setMSDev(null);
        return this.getMediaServersPage(pi);
      }
    }

    private String getNextMSDevicePage(PageInfo pi)
    {
        this.onSubmitForm(pi);
        // The form values are saved into the current device before advancing, as in the
        // previous-page handler.
        int itt = obBean.getMSDevIt() + 1;
        ArrayList m_devices = obBean.getMSDev();
        this.lookForMSDevChanges(pi);
        if (obBean.getMSDevIt() >= m_devices.size())
          return "database/ob/obDiscDeviceConf.jsp";
        obBean.setMSDevIt(itt);
        this.setMSDevices(pi, m_devices, itt);
        return "database/ob/obDiscDeviceConf.jsp";
    }

    private void lookForMSDevChanges(PageInfo pi)
    {
      HttpServletRequest request = pi.getServletRequest();
      int itt = obBean.getMSDevIt();
      ArrayList m_devices = obBean.getMSDev();
      // Any stored status other than "In service" counts as "nis" when compared with the submitted
      // code.
      String lstatus = "nis";
      if (((DevicesItem)m_devices.get(itt)).getStatus().equals("Not in service"))
      {
        lstatus = "nis";
      }
      else if (((DevicesItem)m_devices.get(itt)).getStatus().equals("In service"))
      {
        lstatus = "is";
      }
      String status = request.getParameter("status");
      // The submitted code is stored as the item's status and the item is marked dirty, so it is
      // written on finish.
      if (status != null && !lstatus.equals(status))
      {
        ((DevicesItem)m_devices.get(itt)).setDirty(true);
        ((DevicesItem)m_devices.get(itt)).setStatus(status);
      }
      // The dtype set by setMSDevices decides which form fields apply: dte and library for tapes,
      // the "dii" inventory flag for libraries.
      if (obBean.getDtype().equals("drive") || obBean.getDtype().equals("tape"))
      {
        String ldte = request.getParameter("dte");
        String llib = request.getParameter("library");
        String dte =  ((DevicesItem)m_devices.get(itt)).getDTE();
        if (ldte != null && !ldte.equals(dte))
        {
          ((DevicesItem)m_devices.get(itt)).setDirty(true);
          ((DevicesItem)m_devices.get(itt)).setDTE(ldte);
        }
        String lib =  ((DevicesItem)m_devices.get(itt)).getLibrary();
        if (llib != null && !llib.equals(lib))
        {
          ((DevicesItem)m_devices.get(itt)).setDirty(true);
          ((DevicesItem)m_devices.get(itt)).setLibrary(llib);
        }
      }
      else
      {
        String inv = request.getParameter("dii");
        // Once set, the inventory flag stays on for this list, even if a later submit leaves it
        // unchecked.
        if (inv != null && inv.equals("yes"))
        {
          ((DevicesItem)m_devices.get(itt)).setDirty(true);
          ((DevicesItem)m_devices.get(itt)).setInventory(true);
        }
      }
    }

    private String getMSDevices(PageInfo pageInfo)
    {
      this.onSubmitForm(pageInfo);
      HttpServletRequest request = pageInfo.getServletRequest();
      Hashtable errors = new Hashtable();
      ArrayList ms_devices = new ArrayList();
      MediaserverDS ds = null;
      // Starts empty so that an exception thrown before a selection is read ends in the selection
      // error below.
      String oc = "";
      try
      {
        ds = (MediaserverDS) this.getMediaserverDataSourceBean(pageInfo);
        ds.populate(repConn, adminHost,adminHostOSUser, adminHostOSPass, pageInfo);
        oc = ds.getSelectedElements(pageInfo,"mediaserverUI");
        obBean.setSelectedMS(ds.getSelectedMS());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      if ((ds == null) || (oc == null) || (oc.length() == 0))
      {
        errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
        errors.put("mainText", obBundle.getString("ERR_SELECT_MS"));
        request.setAttribute("errors", errors);
        return this.getMediaServersPage(pageInfo);
      }
      ArrayList m_devices = obBean.getMSDev();
      // When the same media server is chosen again, the cached list keeps its unsaved edits and
      // the walk restarts at the first device.
      if ((m_devices != null) && (oc.equals(obBean.getMsn())))
      {
        obBean.setMSDevIt(0);
        return "database/ob/obDiscDeviceConf.jsp";
      }
      obBean.setMsn(oc);
      DeviceObject device = new DeviceObject(repConn, obBundle,adminHost,adminHostOSUser,adminHostOSPass,pageInfo);
      m_devices = device.getSelectedDevices();
      ArrayList lTmp = device.getDeviceNames("library");
      // Slot 0 holds the bundle's NONE_UC text, so two libraries give an array of three: that
      // text, then both names.
      String aTmp[] = new String[lTmp.size() + 1];
      aTmp[0] = (String)obBundle.getString("NONE_UC");
      for (int i = 0; i < lTmp.size(); i++)
      {
        aTmp[i + 1] = (String)lTmp.get(i);
      }
      obBean.setObAdminHosts(aTmp);
      if ((m_devices == null) || (m_devices.size() == 0))
      {
        errors.put("titleText", obBundle.getString("ERROR"));
        errors.put("mainText", obBundle.getString("ERR_NO_DEVICES"));
        request.setAttribute("errors", errors);
        return this.getMediaServersPage(pageInfo);
      }
      for (int i = 0; i < m_devices.size(); i++)
      {
        DevicesItem di = (DevicesItem)m_devices.get(i);
        if (di == null)
        {
          continue;
        }
        String ms = di.getHost();
        // Only devices whose host equals the selected media server are kept; null entries are
        // skipped.
        if (ms.equals(oc))
        {
          ms_devices.add((DevicesItem)m_devices.get(i));
        }
      }
      obBean.setMSDev(ms_devices);
      obBean.setMSDevIt(0);
      if ((ms_devices == null) || (ms_devices.size() == 0))
      {
        errors.put("titleText", obBundle.getString("ERROR"));
        errors.put("mainText", obBundle.getString("ERR_NO_DEVICES"));
        request.setAttribute("errors", errors);
        return this.getMediaServersPage(pageInfo);
      }
      this.setMSDevices(pageInfo, ms_devices, 0);
      return "database/ob/obDiscDeviceConf.jsp";
    }

    private void setMSDevices(PageInfo pi, ArrayList m_devices, int itt)
    {
      // An index at or past the end of the list leaves the bean's form fields unchanged.
      pi.getServletRequest();
      if (itt >= m_devices.size())
        return;
      obBean.setDn(((DevicesItem)m_devices.get(itt)).getName());
      if (((DevicesItem)m_devices.get(itt)).getStatus().equals("In service"))
      {
        obBean.setStatus("is");
      }
      else
      {
        obBean.setStatus("nis");
      }
      // Types are matched by substring, so any type containing "tape" or "drive" gets the tape
      // form; dtype is then always set to "tape", the value lookForMSDevChanges tests for.
      if ((((DevicesItem)m_devices.get(itt)).getType().indexOf("tape") != -1) ||
          (((DevicesItem)m_devices.get(itt)).getType().indexOf("drive") != -1))
      {
        obBean.setHeading(obBundle.getString("TAPE_SETTINGS"));
        obBean.setText(obBundle.getString("HEADING_CMSD"));
        obBean.setOcn(obBundle.getString("TYPE_DRIVE"));
        obBean.setDtype("tape");
        obBean.setDte(((DevicesItem)m_devices.get(itt)).getDTE());
        obBean.setLibrary(((DevicesItem)m_devices.get(itt)).getLibrary());
        obBean.setSwitch("noinv");
      }
      else
      {
        obBean.setHeading(obBundle.getString("LIBRARY_SETTINGS"));
        obBean.setText(obBundle.getString("HEADING_CMSL"));
        obBean.setOcn(obBundle.getString("TYPE_LIB"));
        obBean.setDtype("library");
        obBean.setSwitch("inv");
      }
      // With 3 devices, index 2 gives next = null and prev = "yes"; index 0 gives next = "yes" and
      // prev = null.
      if (m_devices.size() > itt + 1)
      {
        obBean.setNext("yes");
      }
      else
      {
        obBean.setNext(null);
      }
      if (itt > 0)
      {
        obBean.setPrev("yes");
      }
      else
      {
        obBean.setPrev(null);
      }
    }
}
