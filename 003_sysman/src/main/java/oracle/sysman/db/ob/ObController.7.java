package oracle.sysman.db.ob;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import javax.servlet.http.HttpServletRequest;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emo.ob.DeviceObject;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Page handler for the Oracle Backup device pages: listing, creating, editing and removing
 * devices, and configuring media server devices. State such as currentPage, current_device,
 * obBean, the repository connection and the admin host credentials is held in fields, so it
 * carries over from one call on this instance to the next.
 */
public class ObController extends PageHandler {

    private ObBean obBean = null;
    private ResourceBundle obBundle = null;

    private String currentPage = null;
    private String current_device = null;

    private EMConnection repConn = null;
    private String adminHost = null;
    private String adminHostOSUser = null;
    private String adminHostOSPass = null;




    /**
     * Populates the attachments data table using current 
     * repository data.
     * The page will be redrawn, therefore the populate method is called. 
     *
     * @param pageInfo Server request information
     * @param device Primary key of device to attach
     */
    protected void populateAttachmentsDataSourceBean(PageInfo pageInfo, String device)
    {

        HttpServletRequest request = pageInfo.getServletRequest();
        String event = request.getParameter("event");

        try
        {
            AttachmentsDS ds = (AttachmentsDS)getAttachmentsDataSourceBean(pageInfo);
            ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, device, pageInfo);

            // A "goto" event keeps the row the user paged to. Every other event, including a
            // missing one, scrolls the table back to the first row.
            if (event == null || !event.equals("goto"))
                ds.getAttachmentsUI().setIndexOfFirstVisibleRow(0);
        }
        catch (Exception e)
        {
            // Failures are printed and not rethrown, so the page still renders with whatever the
            // data source holds.
            e.printStackTrace();
        }
    }

   /**
     * Returns the vars dataSource bean for this request. If none is cached
     * then it is obtained from the ObBean. The bean is stored in the request
     * and also in the cache via setCachedObject method,
     * so the next time getCachedObject is called the bean can be returned
     * from the cache.
     *
     * @param pageInfo Server request information
     * @return dataSource bean
     * @see setCachedObject
     * @see getCachedObject
     */
    protected Object getVarsDataSourceBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();

        // A cached bean is reused; otherwise one is obtained from ObBean. In both cases it is
        // stored again in the request and the cache, so the page finds it under
        // "varsDataSourceBean".
        Object bean = getCachedObject(pageInfo, "varsDataSourceBean");
        VarsDS ds = (VarsDS)bean;

        if (bean == null)
        {
            ObBean obj = (ObBean)getBean(pageInfo);
            ds = obj.getVarsDataSource(request);
        }

        request.setAttribute("varsDataSourceBean", ds);
        setCachedObject(pageInfo, "varsDataSourceBean", ds);
        return ds;
    }

    protected void populateVarsDataSourceBean(PageInfo pageInfo, String ms)
    {
        pageInfo.getServletRequest();

        try
        {
            VarsDS ds = (VarsDS)getVarsDataSourceBean(pageInfo);
            ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, ms, pageInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Event Handler for onDevices
     *
     * @param pageInfo Server request information
     * @return Page to forward to, which is Devices page
     */
    public String getDevicesPage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_manage_devices_page");
        currentPage = "obManageDevcies";
        return onDevices(pageInfo);
    }


    /**
     * Event Handler for onDeviceAction
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String getDeviceActionPage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_device_action_page");
        currentPage = "obDeviceActions";
        return onDeviceAction(pageInfo);
    }

    /**
     * Event Handler for onDeviceOutput
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String getDeviceOutputPage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_device_output_page");
        currentPage = "obViewDeviceLog";
        return onDeviceOutput(pageInfo);
    }

    /**
     * Event Handler for onDiscoverDevices
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String getDiscoverDevicesPage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_discover_devices_page");
        currentPage = "obDiscoverDevices";
        return onDiscoverDevices(pageInfo);
    }

    /**
     * Shows the devices of a media server for configuration
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String getConfDiscDevicesPage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_edit_media_server_devices_page");
        currentPage = "obDiscDeviceConf";
        return getMSDevices(pageInfo);
    }

    /**
     * Finishes the media server device configuration
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String handleFinishMSDev(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_media_servers_page");
        currentPage = "obDiscDeviceConf";
        return getFinishMSDevicePage(pageInfo);
    }

    /**
     * Goes to the previous step of the media server device configuration
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String handlePreviousMSDev(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_edit_media_server_devices_page");
        currentPage = "obDiscDeviceConf";
        return getPreviousMSDevicePage(pageInfo);
    }

    /**
     * Cancels the media server device configuration
     *
     * @param pageInfo Server request information
     * @return Page to forward to, which is Media Servers page
     */
    public String handleCancelMSDev(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();

        // The cancel notice is shown under the SUCCESS title.
        Hashtable errors = new Hashtable();
        errors.put("titleText", obBundle.getString("SUCCESS"));
        errors.put("mainText", obBundle.getString("OP_CANCELLED"));
        request.setAttribute("info", errors);

        // The media server device state and its position are cleared, so the next configuration
        // starts from the first step.
        obBean.setMSDev(null);
        obBean.setMSDevIt(0);

        return getMediaServersPage(pageInfo);
    }

    /**
     * Goes to the next step of the media server device configuration
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String handleNextMSDev(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_edit_media_server_devices_page");
        currentPage = "obDiscDeviceConf";
        return getNextMSDevicePage(pageInfo);
    }

    /**
     * Event Handler for onDeviceVolumes
     *
     * @param pageInfo Server request information
     * @return Page to forward to, which is vols page
     */
    public String getDeviceVolumesPage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_device_volumes_page");
        currentPage = "obViewDeviceVolumes";
        return onDeviceVolumes(pageInfo);
    }

    /**
     * Event Handler for onDeviceCommand
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String getDeviceCommandPage(PageInfo pageInfo)
    {
        // Unlike the other handlers, this one sets no help topic and leaves currentPage unchanged.
        pageInfo.getServletRequest();
        return onDeviceCommand(pageInfo);
    }

    /**
     * Event Handler for onDeviceList
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String getDeviceListPage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_device_list_page");
        currentPage = "obViewDeviceList";
        return onDeviceList(pageInfo);
    }

    /**
     * Shows the confirmation page for removing a device
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String getRemoveDevicePage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_manage_devices_page");
        currentPage = "obDevices";
        return getConfirmRemoveDevicePage(pageInfo);
    }

    /**
     * Event Handler for onCreateDevice
     *
     * @param pageInfo Server request information
     * @return Page to forward to
     */
    public String getCreateDevicePage(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Help.setHelpTopic(request, "oembkup_cs_oracle_backup_create_device_page");
        currentPage = "obCreateDevice";
        return onCreateDevice(pageInfo);
    }

    /**
     * Event Handler for onSubmitDevice
     *
     * @param pageInfo Server request information
     * @return Page to forward to, which is Devices page
     */
    public String getSubmitDevicePage(PageInfo pageInfo)
    {
        return onSubmitDevice(pageInfo);
    }


    /**
     * Creates or changes a device from the submitted form
     *
     * @param pageInfo Server request information
     * @return Page to forward to, which is Devices page
     */
    protected String onSubmitDevice(PageInfo pageInfo)
    {

        Hashtable errors = onSubmitForm(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();

        // pageOp must be present, because equals is called on it without a null check.
        String oldEvent = request.getParameter("pageOp");
        String deviceType = null;
        String att = null;

        onSubmitForm(pageInfo);
        DeviceObject deviceObject = new DeviceObject(repConn, obBundle,
                adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

        String dn = null;
        // get DN
        if (oldEvent.equals("editDevice")) {
            dn = request.getParameter("newdn");
        }
        else {
            dn = request.getParameter("dn");
        }

        // get oc name
        if (obBean.getOcn() != null && obBean.getOcn().length() > 0) {
            deviceType = obBean.getOcn();
        }
        else {
            deviceType = request.getParameter("ocn");
        }

        // populate attachment list

        AttachmentsDS ds = null;
        // If populating fails, the stack trace is printed and att stays null, and null is then
        // passed on to the create call.
        try
        {
            ds = (AttachmentsDS)getAttachmentsDataSourceBean(pageInfo);
            ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, dn, pageInfo);
            ds.getAttachmentsUI().setIndexOfFirstVisibleRow(0);
            att = ds.buildAttachmentsList(pageInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // create Device
        if (deviceType.equals("tape"))
        {
            // get and validate data
            String useList = request.getParameter("useList");
            // "none" is sent as two double-quote characters, "se" sends the typed range, and
            // anything else, including a missing parameter, means "all". This mirrors the parsing
            // done when editing.
            if (useList != null && useList.equals("none")) {
                useList = "\"\"";
            }
            else if (useList != null && useList.equals("se")) {
                useList = request.getParameter("useListRange");
            }
            else {
                useList = "all";
            }

            // get and validate data
            String usage = null;
            String value = request.getParameter("usageValue");
            String units = request.getParameter("usageUnit");
            // The value and unit are joined with no separator. Usage stays null if either is
            // missing, the value is empty, or the unit is "none".
            if (value != null && units != null && value.length() > 0 &&
                    !units.equals("none"))
            {
                usage = value + units;
            }

            // get and validate data

            String lib = null;
            // Choosing the localized NONE_UC entry, which is the first library choice, leaves lib
            // null.
            if (request.getParameter("library") != null &&
                    !request.getParameter("library").
                    equals(obBundle.getString("NONE_UC"))) {
                lib = request.getParameter("library");
            }


            deviceObject.createTape(oldEvent, dn, deviceType, request.getParameter("wwn"),
                    request.getParameter("debug"), lib,
                    request.getParameter("dte"), request.getParameter("automount"),
                    request.getParameter("errorRate"), request.getParameter("blockingFactor"),
                    request.getParameter("maxBlockingFactor"), request.getParameter("currentTape"),
                    usage, useList, att, request.getParameter("status"));
        }
        else if (deviceType.equals("library"))
        {
            // get and validate data
            String cleanInterval = null;
            String value = request.getParameter("cleanIntervalValue");
            String units = request.getParameter("cleanIntervalUnit");

            // "forever" wins even if a value was typed. A value together with a unit is
            // concatenated, and a unit without a value leaves the interval null.
            if (units != null && units.equals("forever"))
            {
                cleanInterval = units;
            }
            else if (!(value == null || value.length() == 0) && units != null)
            {
                cleanInterval = value + units;
            }

            deviceObject.createLib(oldEvent, dn, deviceType, request.getParameter("wwn"),
                    request.getParameter("debug"), request.getParameter("barcodeReader"),
                    request.getParameter("barcodeRequired"), request.getParameter("autoClean"),
                    cleanInterval, request.getParameter("cleanEmptiest"),
                    request.getParameter("unloadRequired"), att,
                    request.getParameter("status"));

            String sInv = request.getParameter("dii");
            String sS = request.getParameter("status");

            // after creation do inventory if requested and the library is in service

            if (sInv != null && sInv.equals("yes") &&
                    (sS != null && sS.equals("is")))
            {
                deviceObject.inventoryDevice(dn, "yes");
            }

        }

        // clean up & repopulate devices list

        request.setAttribute("devicesDataSourceBean", null);
        setCachedObject(pageInfo, "devicesDataSourceBean", null);
        obBean.setDevicesDataSource(null);
        populateDevicesDataSourceBean(pageInfo);

        // check for errors

        if ((deviceObject.getErrors()).size() == 0)
        {
            if (oldEvent.equals("editDevice"))
            {

                errors.put("titleText", obBundle.getString("SUCCESS"));
                errors.put("mainText", obBundle.getString("DEV_CHANGED"));
                request.setAttribute("info", errors);

            }
            else
            {
                errors.put("titleText", obBundle.getString("SUCCESS"));
                errors.put("mainText", obBundle.getString("DEV_CREATED"));
                request.setAttribute("info", errors);
            }

            request.setAttribute("warnings", deviceObject.getWarnings());
	     return getDevicesPage(pageInfo);
        }

        request.setAttribute("errors", deviceObject.getErrors());
        return getDevicesPage(pageInfo);
    }


    /**
     * Event Handler for onCreateDevice and onEditDevice
     *
     * @param pageInfo Server request information
     * @return Page to forward to, which is the new device page
     */
    protected String onCreateDevice(PageInfo pageInfo)
    {
        Hashtable errors = onSubmitForm(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();
        String event = null;
        // event must be present, because equals is called on it without a null check.
        String oldEvent = request.getParameter("oldEvent");
        event = request.getParameter("event");
        String pageNum = request.getParameter("pageNum");

        // "sort", "show" and "hide" only redraw the page. They skip re-reading the device and fall
        // through to refresh the bean from the submitted form.
        if (!(event.equals("sort") || event.equals("show") || event.equals("hide")))
        {

            DeviceObject device = new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);

            // populate available library list

            String dt = request.getParameter("dtype");
            // A missing dtype is treated as "not a library", so the library choices are built.
            if (dt == null) dt = "";

            // The library choices are only needed for drives. Element 0 is the localized NONE_UC
            // entry and the library names follow it, so two libraries give an array of three.
            if (!dt.equals("library"))
            {
                ArrayList lTmp = device.getDeviceNames("library");
                String[] aTmp = new String[lTmp.size() + 1];
                aTmp[0] = obBundle.getString("NONE_UC");
                for (int i = 0; i < lTmp.size(); i++)
                {
                    aTmp[i + 1] = (String)lTmp.get(i);
                }
                obBean.setObAdminHosts(aTmp);
            }

            // if editing populate fields

            obBean.setOldEvent(oldEvent);
            // The device is read from the server only when the edit is first entered, that is,
            // while oldEvent is still missing or empty. Later round trips carry oldEvent and keep
            // whatever values the bean already holds.
            if (event.equals("editDevice") && (oldEvent == null || oldEvent.length() == 0))
            {

                obBean.setOldEvent(event);

                // get vals from checkbox or any supplied from calling pages

                if (request.getParameter("oldEvent") != null)
                    event = request.getParameter("oldEvent");
                if (request.getParameter("dn") != null)
                    obBean.setDn(request.getParameter("dn"));

                if (event.equals("editDevice"))
                {

                    DevicesDS ds = null;
                    String oc = null;
                    obBean.setOldEvent(event);

                    // reset any settings
                    resetDeviceAttributes();

                    // a device given in the request overrides the table selection
                    String vdev = request.getParameter("vdev");

                    // A device named in "vdev" overrides the table selection. The devices table is
                    // repopulated and read only when vdev is absent.
                    if (vdev == null || vdev.length() == 0)
                    {
                    try
                        {
                        ds = (DevicesDS)getDevicesDataSourceBean(pageInfo);
                        ds.populate(repConn, adminHost, adminHostOSUser, adminHostOSPass, pageInfo);
                        ds.getDevicesUI().setIndexOfFirstVisibleRow(0);
                        oc = ds.getSelectedElements(pageInfo, "devicesUI");
                    }
                        catch (Exception e) { e.printStackTrace(); }
                    }
                    else oc = vdev;

                    // Without a selected device there is nothing to edit, so an error is shown and
                    // the user is sent back to the devices page.
                    if (oc == null || oc.length() == 0)
                 {
                        errors = new Hashtable();
                        errors.put("titleText", obBundle.getString("ERR_SELECTION_ERROR"));
                        errors.put("mainText", obBundle.getString("ERR_SELECT_DEV"));
                        request.setAttribute("errors", errors);
                        return getDevicesPage(pageInfo);
                    }

                    ArrayList commandOutput = device.getObDevices(oc);

                    obBean.setDn(oc);
                    current_device = oc;
                    // The default is "noinv". It becomes "inv" only for a library that is not in
                    // service.
                    obBean.setSwitch("noinv");
                    int f_lib = 0;

                    // Each output line has the form "Name: value" and is split at the first colon,
                    // so a value may itself contain colons. For example, "Device type: tape" gives
                    // the name "Device type" and the value "tape". Names that are not listed here
                    // are ignored.
                    for (int i = 0; i < commandOutput.size(); i++)
                    {
                        String sTmp = (String)commandOutput.get(i);

                        if (sTmp != null && !sTmp.equals(""))
                        {

                            String sName = sTmp.substring(0, sTmp.indexOf(":")).trim();
                            String sValue = sTmp.substring(sTmp.indexOf(":") + 1).trim();

                            if (sName.equals("Device type"))
                            {
                                // Any type text containing "tape" is treated as a drive. Every
                                // other type is treated as a library.
                                if (sValue.indexOf("tape") != -1)
                                {
                                    obBean.setText(obBundle.getString("HEADING_ED"));
                                    obBean.setDeviceText(obBundle.getString("EDIT_DRIVE"));
                                    obBean.setDtype(obBundle.getString("TYPE_TAPE"));
                                    obBean.setOcn("tape");
                                }
                                else
                                {
                                    obBean.setText(obBundle.getString("HEADING_EL"));
                                    obBean.setDeviceText(obBundle.getString("EDIT_LIBRARY"));
                                    obBean.setDtype(obBundle.getString("TYPE_LIB"));
                                    obBean.setOcn("library");
                                    // f_lib only affects "In service" lines that come after the
                                    // "Device type" line. If the order were reversed, a library
                                    // that is out of service would keep the "noinv" switch.
                                    f_lib = 1;
                                }
                            }
                            else if (sName.equals("In service"))
                            {
                                if (sValue != null)
                                {
                                    if (sValue.equals("yes"))
                                        obBean.setStatus("is");
                                    else
                                    {
                                        obBean.setStatus("nis");
                                        if (f_lib == 1) obBean.setSwitch("inv");
                                    }
                                }
                            }
                            else if (sName.equals("World Wide Name") ||
                                    sName.equals("WWN"))
                            {
                                if (sValue != null)
                                    obBean.setWwn(sValue);
                            }
                            else if (sName.equals("Debug mode"))
                            {
                                if (sValue != null)
                                    obBean.setDebug(sValue);
                            }
                            else if (sName.equals("Barcode reader"))
                            {
                                // "yes" is tested before "no". A value containing neither maps to
                                // "default".
                                if (sValue != null)
                                    if (sValue.indexOf("yes") >
                                            -1) obBean.setBarcodeReader("yes");
                                    else if (sValue.indexOf("no") > -1) obBean.setBarcodeReader("no");
                                    else obBean.setBarcodeReader("default");
                            }
                            else if (sName.equals("Barcodes required"))
                            {
                                if (sValue != null)
                                    obBean.setBarcodeRequired(sValue);
                            }
                            else if (sName.equals("Auto clean"))
                            {
                                if (sValue != null)
                                    obBean.setAutoClean(sValue);
                            }
                            else if (sName.equals("Clean interval"))
                            {
                                if (sValue != null)
                                {
                                    // Any "Clean interval" line forces autoClean to "interval",
                                    // overriding an "Auto clean" line read earlier.
                                    obBean.setAutoClean("interval");
                                    // A value containing "set" clears both fields, and "disabled"
                                    // is kept as the unit. Anything else is split at the first
                                    // space, so "12 hours" gives the value "12" and the unit
                                    // "hours". "forever" is kept as the unit with a null value.
                                    if (sValue.indexOf("set") > -1)
                                    {
                                        obBean.setCleanIntervalUnit("");
                                        obBean.setCleanIntervalValue("");
                                    }
                                    else if (sValue.equals("disabled"))
                                    {
                                        obBean.setCleanIntervalUnit(sValue);
                                        obBean.setCleanIntervalValue("");
                                    }
                                    else
                                    {
                                        String ciValue = null;
                                        String ciUnit = null;
                                        if (!sValue.equals("forever"))
                                        {
                                            ciValue = sValue.substring(0, sValue.indexOf(' ')).trim();
                                            ciUnit = sValue.substring(sValue.indexOf(' ') + 1).trim();
                                        }
                                        else ciUnit = "forever";
                                        obBean.setCleanIntervalValue(ciValue);
                                        obBean.setCleanIntervalUnit(ciUnit);
                                    }
                                }
                            }
                            else if (sName.equals("Clean using emptiest"))
                            {
                                if (sValue != null)
                                    obBean.setCleanEmptiest(sValue);
                            }
                            else if (sName.equals("Unload required"))
                            {
                                if (sValue != null)
                                    obBean.setUnloadRequired(sValue);
                            }
                            else if (sName.equals("Library"))
                            {
                                if (sValue != null)
                                    obBean.setLibrary(sValue);
                            }
                            else if (sName.equals("DTE"))
                            {
                                if (sValue != null)
                                    obBean.setDte(sValue);
                            }
                            else if (sName.equals("Automount"))
                            {
                                if (sValue != null)
                                    obBean.setAutomount(sValue);
                            }
                            else if (sName.equals("Error rate"))
                            {
                                if (sValue != null)
                                    obBean.setErrorRate(sValue);
                            }
                            else if (sName.equals("Blocking factor"))
                            {
                                // Values mentioning "default" leave the field at the null set by
                                // resetDeviceAttributes. The same applies below to the max
                                // blocking factor, and to "unknown" for the current tape.
                                if (sValue != null && sValue.indexOf("default") == -1)
                                    obBean.setBlockingFactor(sValue);
                            }
                            else if (sName.equals("Max blocking factor"))
                            {
                                if (sValue != null && sValue.indexOf("default") == -1)
                                    obBean.setMaxBlockingFactor(sValue);
                            }
                            else if (sName.equals("Current tape"))
                            {
                                if (sValue != null && sValue.indexOf("unknown") == -1)
                                    obBean.setCurrentTape(sValue);
                            }
                            else if (sName.equals("Use list"))
                            {
                                // This is the reverse of the mapping done on submit. "all" stays
                                // "all", "none" or an empty value becomes "none", and any other
                                // text becomes "se" with that text as the range.
                                if (sValue != null)
                                {
                                    if (sValue.equals("all"))
                                    {
                                        obBean.setUseList(sValue);
                                        obBean.setUseListRange("");
                                    }
                                    else if (!sValue.equals("none") && sValue.length() > 0)
                                    {
                                        obBean.setUseList("se");
                                        obBean.setUseListRange(sValue);
                                    }
                                    else
                                    {
                                        obBean.setUseList("none");
                                        obBean.setUseListRange("");
                                    }
                                }
                            }
                            else if (sName.equals("Drive usage"))
                            {
                                if (sValue != null)
                                {
                                    // This follows the same pattern as "Clean interval": "set"
                                    // clears both fields, "none" becomes the unit, and otherwise
                                    // the text is split at the first space into value and unit.
                                    if (sValue.indexOf("set") > -1)
                                    {
                                        obBean.setUsageUnit("");
                                        obBean.setUsageValue("");
                                    }
                                    else if (sValue.equals("none"))
                                    {
                                        obBean.setUsageValue("");
                                        obBean.setUsageUnit(sValue);
                                    }
                                    else
                                    {
                                        String ciValue = sValue.substring(0, sValue.indexOf(' ')).trim();
                                        String ciUnit = sValue.substring(sValue.indexOf(' ') + 1).trim();
                                        obBean.setUsageValue(ciValue);
                                        obBean.setUsageUnit(ciUnit);
                                    }
                                }
                            }
                        }
                    }
                }

                // Messages gathered while reading the device are passed to the page whether or not
                // the read succeeded.
                request.setAttribute("errors", device.getErrors());
                request.setAttribute("warnings", device.getWarnings());
                request.setAttribute("info", device.getInfo());
            }

            else if (event.equals("createLib") || event.equals("createDrive"))
            {

                // A new device starts from an empty DN and default attributes.
                obBean.setDn("");

                // reset attributes list
                resetDeviceAttributes();

                if (event.equals("createLib"))
                {
                    obBean.setOldEvent("createLib");
                    obBean.setText(obBundle.getString("HEADING_CL"));
                    obBean.setDtype(obBundle.getString("TYPE_LIB"));
                    obBean.setOcn("library");
                    obBean.setDeviceText(obBundle.getString("CREATE_LIBRARY"));
                    // A new library opens with the "inv" switch; a new drive opens with "noinv".
                    obBean.setSwitch("inv");

		    if (EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
		    {    
                      obBean.setText(obBundle.getString("HEADING_CL_DB"));
                    }
		    else
		    {
                      obBean.setText(obBundle.getString("HEADING_CL"));
		    }

                }
                else
                {
                    obBean.setOldEvent("createDrive");
                    obBean.setText(obBundle.getString("HEADING_CD"));
                    obBean.setDtype(obBundle.getString("TYPE_TAPE"));
                    obBean.setOcn("tape");
                    obBean.setDeviceText(obBundle.getString("CREATE_DRIVE"));
                    obBean.setSwitch("noinv");

                    if (EMServletUtil.isEmbeddedDBConsoleMode(pageInfo.getServletContext()))
		    {
                        obBean.setText(obBundle.getString("HEADING_CD_DB"));
                    }
		    else
		    {
                        obBean.setText(obBundle.getString("HEADING_CD"));
                    }
                }

                // The attachments list below is populated for no device.
                current_device = "";
            }

            // don't reload the attachments list on page 35 or when removing attachments
            if (pageNum == null || !( (pageNum.equals("35")) || event.equals("removeAttachments")))
            {

                // The request attribute, the cache and the bean copy are all cleared, so the
                // populate below does not reuse an older attachments list.
                request.setAttribute("attachmentsDataSourceBean", null);
                setCachedObject(pageInfo, "attachmentsDataSourceBean", null);
                obBean.setAttachmentsDataSource(null);

                populateAttachmentsDataSourceBean(pageInfo, current_device);

                // The bean is cached again so that the next request sees the attributes set above.
                setCachedObject(pageInfo, "obBean", obBean);
            }

            return "database/ob/obCreateDevice.jsp";

        }

        // current_device is whatever the last edit entry or create recorded on this instance;
        // after a create it is "".
        obBean.setOldEvent(oldEvent);
        setDeviceBeanValues(pageInfo);

        populateAttachmentsDataSourceBean(pageInfo, current_device);
        return "database/ob/obCreateDevice.jsp";

    }

    // resets the device attributes held in the bean to their defaults

    public void resetDeviceAttributes()
    {
        obBean.setWwn(null);
        obBean.setDebug("no");
        obBean.setBarcodeReader("default");
        obBean.setBarcodeRequired("yes");
        obBean.setAutoClean("yes");
        obBean.setCleanIntervalValue(null);
        obBean.setCleanIntervalUnit(null);
        obBean.setCleanEmptiest("no");
        obBean.setUnloadRequired("no");
        obBean.setLibrary(null);
        obBean.setDte(null);
        obBean.setAutomount("yes");
        obBean.setErrorRate(null);
        obBean.setBlockingFactor(null);
        obBean.setMaxBlockingFactor(null);
        obBean.setCurrentTape(null);
        obBean.setUseList("all");
        obBean.setUseListRange(null);
        obBean.setUsageValue(null);
        obBean.setUsageUnit(null);
    }
}
