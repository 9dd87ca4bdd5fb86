package oracle.sysman.db.ob;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import javax.servlet.http.HttpServletRequest;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageHandler;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emo.ob.DeviceObject;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * PageHandler class for Oracle Backup
 *
 */
public class ObController extends PageHandler {
        
	private ObBean obBean=null;
	private ResourceBundle obBundle=null;
	private String currentPage=null;
	private String current_device=null;
	
	private EMConnection repConn = null;

    private String adminHost = null;
    
    private String adminHostOSUser = null;
    
    private String adminHostOSPass = null;
    
    /**
     * Handles an action chosen for the selected OB device
     * @param pageInfo
     * @return
     */
    protected String onDeviceAction(
            PageInfo pageInfo) 
    {
    	Hashtable errors = new Hashtable();
    	onSubmitForm(pageInfo);
    	HttpServletRequest request = pageInfo.getServletRequest();
    	
    	DevicesDS ds=null;
    	String dev=null;
    	String event=request.getParameter("event");
    	if (event.equals("deviceAction"))
    		event=request.getParameter("deviceAction");
    	else if (event.equals("deviceAction2"))
    		event=request.getParameter("deviceAction2");
    	
    	
    	DeviceObject deviceObject=new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser,   adminHostOSPass,pageInfo);
    	
    	if (request.getParameter("vdev")!=null)
    		dev=request.getParameter("vdev");
    	else
    	{
	    	try{
	    		ds = (DevicesDS)getDevicesDataSourceBean(pageInfo);
	    		ds.populate(repConn,adminHost, adminHostOSUser,adminHostOSPass,pageInfo);
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		
	    	}
			if (ds!=null) 
			{
				dev = ds.getSelectedElements(pageInfo, "devicesUI");
			}
    	}
		if (event!=null && event.equals("inventory") && deviceObject.getDeviceType(dev).equals("tape"))
		{
			errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
    		errors.put("mainText",obBundle.getString("ERR_SELECT_LIB"));
            request.setAttribute("errors", errors);   
            return getDevicesPage(pageInfo);
		}
		else if (dev != null && !dev.equals("")) 
		{
			
			current_device=dev;
			obBean.setSelectedDevice(dev);
    		if (event!=null && (event.equals("extractvol")||event.equals("importvol")||event.equals("labelvol")||event.equals("unlabelvol")
    			||event.equals("mountdev") || event.equals("unmountdev") || event.equals("loadvol") ||event.equals("unloadvol")
    			|| event.equals("movevol") || event.equals("insertvol") || event.equals("inventory") || event.equals("identifyvol")
    			||event.equals("clean") || event.equals("insertvol")||event.equals("exportvol")))
    		{
    			String dump=deviceObject.getDeviceVolumes(dev);
    			obBean.setDeviceVolumes(dump);
				obBean.setShowVols("vol");
    		}
    		
			Object[] args={event};
    		String msg=MessageFormat.format(obBundle.getString("DEVICE_ACTION"),args);
			obBean.setDeviceText(msg);
			obBean.setDn(dev);
			obBean.setDtype(deviceObject.getDeviceType(dev));
			obBean.setText(obBundle.getString("TYPE_LIB"));
			if (event.equals("inventory"))
			{
				obBean.setDeviceCommand("inventory");
				obBean.setDevOp("inventory");
				obBean.setDeviceOutput(obBundle.getString("INVENTORY_TIP"));
			}
			else if (event.equals("importvol")) 
			{
				msg=MessageFormat.format(obBundle.getString("SPECIFY_VOLUMES"),args);
				obBean.setComment(msg);
	    		obBean.setDeviceCommand("importvol");
				obBean.setDeviceOutput(obBundle.getString("IMPORT_VOL_TIP"));
			}
			else if (event.equals("exportvol")) 
			{
				msg=MessageFormat.format(obBundle.getString("SPECIFY_VOLUMES"),args);
				obBean.setComment(msg);
	    		obBean.setDeviceCommand("exportvol");
				obBean.setDeviceOutput(obBundle.getString("EXPORT_VOL_TIP"));
			}
			else if (event.equals("extractvol"))
			{
				msg=MessageFormat.format(obBundle.getString("SPECIFY_VOLUMES"),args);
				obBean.setComment(msg);
	    		obBean.setDeviceCommand("extractvol");
				obBean.setDeviceOutput(obBundle.getString("EXTRACT_TIP"));
			}
			else if (event.equals("borrow"))
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("borrow");
				obBean.setDeviceOutput(obBundle.getString("BORROW_VOLUME_TIP"));
			}
			else if (event.equals("return")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("return");
				obBean.setDeviceOutput(obBundle.getString("RETURN_TIP"));
			}
			else if (event.equals("reuse")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("reuse");
				obBean.setDeviceOutput(obBundle.getString("REUSE_VOLUME_TIP"));
			}
			else if (event.equals("insertvol")) 
			{
				obBean.setDeviceCommand("insertvol");
				obBean.setDeviceOutput(obBundle.getString("INSERT_VOLUME_TIP"));
			}
			else if (event.equals("movevol")) 
			{
				obBean.setDeviceCommand("movevol");
				obBean.setDeviceOutput(obBundle.getString("MOVE_VOL_TIP"));
			}
			else if (event.equals("labelvol")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("labelvol");
				obBean.setDeviceOutput(obBundle.getString("LABEL_VOLUME_TIP"));
			}
			else if (event.equals("unmountdev"))
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("unmountdev");
				obBean.setDeviceOutput(obBundle.getString("UNMOUNT_HEADING"));
			}
			else if (event.equals("mountdev")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("mountdev");
				obBean.setDeviceOutput(obBundle.getString("MOUNT_TIP"));
			}
			else if (event.equals("unlabelvol")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("unlabelvol");
				obBean.setDeviceOutput(obBundle.getString("UNLABEL_VOLUME_TIP"));
			}
			else if (event.equals("clean")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("clean");
				obBean.setDeviceOutput(obBundle.getString("CLEAN_TIP"));
			}
			else if (event.equals("loadvol")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("loadvol");
				obBean.setDeviceOutput(obBundle.getString("LOAD_VOL_TIP"));
			}
			else if (event.equals("identifyvol")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("identifyvol");
				obBean.setDeviceOutput(obBundle.getString("IDENTIFY_VOLUME_TIP"));
			}
			else if (event.equals("unloadvol")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("unloadvol");
				obBean.setDeviceOutput(obBundle.getString("UNLOAD_VOL_TIP"));
			}
			else if (event.equals("clean")) 
			{
				if (obBean.getDtype().equals("library"))
				{
					errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
		    		errors.put("mainText",obBundle.getString("DRIVE_ONLY_ERROR"));
		            request.setAttribute("errors", errors);   
		            return getDevicesPage(pageInfo);
				}
				obBean.setDeviceCommand("clean");
				obBean.setDeviceOutput(obBundle.getString("CLEAN_TIP"));
			}
			
			
			request.setAttribute("errors",deviceObject.getErrors());
	    	request.setAttribute("warnings",deviceObject.getWarnings());
	    	request.setAttribute("info",deviceObject.getInfo());
	    	setCachedObject(pageInfo,"obBean",obBean);
			
			if (event.equals("clean") || event.equals("return") || event.equals("identifyvol") || event.equals("borrow"))
				return "database/ob/obActions.jsp";
			else
	    		return "database/ob/obDeviceActions.jsp";
		}
		
		else
		{
		//else give error, need to select a device
    		errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
    		errors.put("mainText",obBundle.getString("ERR_SELECT_DEV"));
            request.setAttribute("errors", errors);   
            return getDevicesPage(pageInfo);
		}
    }
    
    /**
     * Shows the OB devices management page
     */
    protected String onDevices(PageInfo pageInfo){
    	onSubmitForm(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();
        String ah=null;
        ah=getAdminFromTable(pageInfo);
    	String refresh=request.getParameter("refreshButton");
        if (refresh!=null && request.getParameter("refreshButton").equals("yes"))
        {
        	request.setAttribute("devicesDataSourceBean", null);
        	setCachedObject(pageInfo,"devicesDataSourceBean",null);
        	obBean.setDevicesDataSource(null);
        }
        if (ah==null || ah.length()==0)
              ah=request.getParameter("adminName");
        obBean.setAdminNameShort(ah);
        
        if (request.getParameter("deviceListOptions")!=null && 
        		(request.getParameter("deviceListOptions").equals("probDevices") ||
        		 request.getParameter("deviceListOptions").equals("activeDevices"))
        		&& (request.getParameter("pageNum")==null 
        				|| !request.getParameter("pageNum").equals("21"))
                                                          )
        {
            if (request.getParameter("deviceListOptions").equals("activeDevices")) {
                populateDevicesDataSourceBean(pageInfo,false);
                obBean.setOptype("activeDevices");
            }
            else {
                populateDevicesDataSourceBean(pageInfo,true);
                obBean.setOptype("probDevices");    
            }
        } else {
            populateDevicesDataSourceBean(pageInfo);
            obBean.setOptype("allDevices");
        }
    	return "database/ob/obManageDevices.jsp";
    }
    
    /**
     * Runs the submitted device command and shows the process page
     */
    protected String onDeviceCommand(PageInfo pageInfo){
    	onSubmitForm(pageInfo);
        HttpServletRequest request = pageInfo.getServletRequest();
        String vid=null;
        String bc=null;
        String se=null;
        String read=null;
        String write=null;
        String overwrite=null;
        String unload=null;
        String unmount=null;
        String norewind=null;
        String use=null;
        String att1=null;
        String att2=null;
        String unknown=null;
        String unlabeled=null;
        String uses=null;
        String maxuses=null;
        String mount=null;
        String clean=request.getParameter("clean");
        
        DeviceObject deviceObject=new DeviceObject(repConn, obBundle, adminHost, adminHostOSUser,   adminHostOSPass,pageInfo);
        String event=request.getParameter("deviceCommand");        
        if (event != null && event.equals("loadvol"))
    	{
    		if (request.getParameter("mount")!=null && request.getParameter("mount").length()>0)
    		{
	    		String op=request.getParameter("mountmode");
	    		if (op!=null)
		    		mount=op;
    		}
    		
    		String op=request.getParameter("loadvolop");
    		if (op!=null && op.equals("vid"))
    			vid=request.getParameter("vid");
    		else if (op!=null && op.equals("bc"))
    			bc=request.getParameter("bc");
    		else if (op!=null && op.equals("es"))
    			se=request.getParameter("es");
    		
    	}
    	else if (event != null && event.equals("clean"))
    	{
    		att1=request.getParameter("es");
    		if (att1!=null)
    			use="yes";
    	}
    	else if (event != null && event.equals("insertvol"))
    	{
    		
    		String op=request.getParameter("insertop");
    		if (op!=null && op.equals("vid"))
    			vid=request.getParameter("vid");
    		else if (op!=null && op.equals("bc"))
    			bc=request.getParameter("bc");
    		else if (op!=null && op.equals("unknown"))
    			unknown="yes";
    		else if (op!=null && op.equals("unlabeled"))
    			unlabeled="yes";
    		else if (op!=null && op.equals("clean"))
    		{
    			uses="yes";
    			maxuses="yes";
    			att1=request.getParameter("att1");
    			att2=request.getParameter("att2");
    			clean="yes";
    		}
    	}
    	else if (event != null && event.equals("extractvol")) 
    	{
    		
    		String volume=request.getParameter("volume");
    		if (volume!=null && volume.equals("vid"))
    			vid=request.getParameter("vid");
    		else if (volume!=null && volume.equals("bc"))
    			bc=request.getParameter("bc");
    		else if (volume!=null && volume.equals("se"))
    			se=request.getParameter("se");
    	}
    	else if (event != null && event.equals("unmountdev")) 
    	{
    		if (request.getParameter("mountatt")!=null && request.getParameter("mountatt").equals("unload"))
    			unload="yes";
    		else if (request.getParameter("mountatt")!=null && request.getParameter("mountatt").equals("norewind"))
    			norewind="yes";
    	}
    	else if (event != null && event.equals("mountdev")) 
    	{
    		if (request.getParameter("mountopt")!=null && request.getParameter("mountopt").equals("read"))
    			read="yes";
    		else if (request.getParameter("mountopt")!=null && request.getParameter("mountopt").equals("write"))
    			write="yes";
    		else if (request.getParameter("mountopt")!=null && request.getParameter("mountopt").equals("overwrite"))
    			overwrite="yes";
    		
    		if (request.getParameter("mountatt")!=null && request.getParameter("mountatt").equals("unmount"))
    			unmount="yes";
    		else if (request.getParameter("mountatt")!=null && request.getParameter("mountatt").equals("norewind"))
    			norewind="yes";
    	}
    	else 
    	{
    		vid=request.getParameter("vid");
    		bc=request.getParameter("bc");
    		se=request.getParameter("se");
    	}
    	

    	
    	deviceObject.action(request.getParameter("deviceCommand"), request.getParameter("dn"), 
    			request.getParameter("dtype"), se, request.getParameter("vol"), vid, bc, 
    			clean,request.getParameter("force"),request.getParameter("obtaropt"),request.getParameter("iee"), 
    			request.getParameter("se_dest"),unload, unmount, norewind,request.getParameter("importopt"),
    			write,overwrite,read,use,mount,request.getParameter("req"),unknown,unlabeled,uses,maxuses,att1,att2);
		
    	return setupProcessPage(pageInfo,request.getParameter("deviceCommand"), "manageDevices", deviceObject.getCommand(), deviceObject);
	}
    
    /**
     * Returns the cached devices data source, creating it from the bean when none is cached
     */
    protected Object getDevicesDataSourceBean(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        Object bean = getCachedObject(pageInfo,"devicesDataSourceBean");
        DevicesDS ds = (DevicesDS)bean;
        if(bean == null)
        {
            ObBean obj = (ObBean)getBean(pageInfo);
            ds = obj.getDevicesDataSource(request);
        }
        request.setAttribute("devicesDataSourceBean", ds);
        setCachedObject(pageInfo,"devicesDataSourceBean", ds);
        return ds;
    }
    
    
    protected void populateDevicesDataSourceBean(PageInfo pageInfo)
    {
    	try{
        DevicesDS ds = (DevicesDS)getDevicesDataSourceBean(pageInfo);
        ds.populate(repConn,adminHost, adminHostOSUser,adminHostOSPass,pageInfo);
        ds.getDevicesUI().setIndexOfFirstVisibleRow(0);
        ObBean obj = (ObBean)getBean(pageInfo);
        obj.setDeviceObject(ds.getDeviceObject());
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    protected void populateDevicesDataSourceBean(PageInfo pageInfo,boolean pd)
    {
        try{
        DevicesDS ds = (DevicesDS)getDevicesDataSourceBean(pageInfo);
        ds.populate(repConn,adminHost, adminHostOSUser,adminHostOSPass,pd,pageInfo);
        ds.getDevicesUI().setIndexOfFirstVisibleRow(0);
        ObBean obj = (ObBean)getBean(pageInfo);
        obj.setDeviceObject(ds.getDeviceObject());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    
    public String getConfirmRemoveMediaserverPage(PageInfo pageInfo)
    {
    	MediaserverDS ds=null;
    	String confirmMsg=null;
    	String ms=null;
    	
        HttpServletRequest request = pageInfo.getServletRequest();
                
		onSubmitForm(pageInfo);

        try{
    		ds = (MediaserverDS)getMediaserverDataSourceBean(pageInfo);
    		ds.populate(repConn,adminHost, adminHostOSUser,adminHostOSPass,pageInfo);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		if (ds!=null) {
			ms = ds.getSelectedElements(pageInfo, "mediaserverUI");
				
			Object[] args={ms};
			confirmMsg=MessageFormat.format(obBundle.getString("CONFIRM_RMS"),args);
	        	
	        obBean.setActionObject(ms);
	    	Help.setHelpTopic(request, "oembkup_cs_oracle_backup_media_servers_page");
	        obBean.setSelectedMS(0);
			obBean.setConfirmAction("removeMediaserver");
			obBean.setBaseAction("confMediaserver");
	        obBean.setConfirmMsg(confirmMsg);
	 		setCachedObject(pageInfo,"obBean",obBean);
	
	 		currentPage = "obDevices";
	 		return "database/ob/obConfirm.jsp";
	          
        }else{
    	//else give error, need to select server to remove
			Hashtable errors = new Hashtable();
    		errors.put("titleText",obBundle.getString("ERR_SELECTION_ERROR"));
    		errors.put("mainText",obBundle.getString("ERR_SELECT_MS"));
            request.setAttribute("errors", errors);   
            return onMediaServer(pageInfo);
		}

    }
    
    public String getTodoPage(PageInfo pageInfo){
    	currentPage = "obTodo";
		return "database/ob/todo.jsp";
    }
        
	 /**
     * Method to get a private connection to the repository database.
     */
    protected EMConnection getPrivateRepConnection(PageInfo pageInfo)
    {
        ConnectionService connSrv = (ConnectionService)ServiceUtil.getService(
                pageInfo.getServletContext(),
                ConnectionService.class.getName());
        EMConnection conn = null;
        try{
            conn = (EMConnection)connSrv.getPrivateConnection(pageInfo.getServletRequest());
        }catch(SQLException e){
            e.printStackTrace();
        }
        return conn;
    }
}
