package oracle.sysman.emo.dist.streams.capture;

import java.sql.SQLException;
import java.util.Locale;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Backing bean for the capture list page. It owns the lazily built data source, the UI data
 * source, and the command handler used for queries and deletes.
 */
public class CaptureMainBean implements Cloneable {
    //*************************************************************************
    //                        Private Declarations
    //*************************************************************************

    // Logging category
    private static final Category s_log =
                       Category.getInstance("eml.streams.capture");

    EMConnection con = null;

    CaptureDataSource capds = null;

    CaptureUIDataSource capuids = null;

    CaptureCommandHandler commandHandler = null;

    String dbName = null;
    String dbType = null;
    String contextPath = null;
    //Locale
    Locale locale = null;
    //*************************************************************************
    //                        Constructor
    //*************************************************************************
    /**
     * Constructor for CaptureMainBean
     */
    public CaptureMainBean(String path) {
        // The handler is fetched once per bean and used by every database call below.
        commandHandler = CaptureCommandHandler.getInstance();
        contextPath = path;
    }
    //*************************************************************************
    //                  Methods to get conection and locale
    //*************************************************************************
    public void setEMConnection(EMConnection conn){
        con = conn;
    }

    public EMConnection getEMConnection(){
        return con;
    }

    public void setLocale(Locale locale){
        this.locale = locale;
    }

    public Locale getLocale(){
        return locale;
    }

    /**
	  * Method to retreive data and populate the data source.
     */
     public void refreshData() throws AdminObjectException {

        try {
            // The new rows replace the old ones and are then re-sorted by capture name in
            // ascending order.
            Vector vCaptureProcesses = commandHandler.getStrmCaptureData(getEMConnection());
            getCaptureDataSource().populateData(vCaptureProcesses);
            getCaptureDataSource().sort(0, true);
        } catch (Exception ex) {
              // Every failure, including runtime ones, is rethrown with only its toString() text,
              // so the original stack trace is lost.
              throw new AdminObjectException(ex.toString());
        }
    }

    //*************************************************************************
    //        Methods to get and set d/b name, type, DS and UI DS
    //*************************************************************************
    public void setDbName(String s){
        dbName = s;
    }

    public String getDbName(){
        return dbName;
    }

    public void setDbType(String s) {
        dbType = s;
    }

    public String getDbType(){
        return dbType;
    }

    public CaptureUIDataSource getCaptureUIDataSource() throws AdminObjectException{
        if(capuids == null){
            // dbName and dbType are copied only here. Setting them after the first call does not
            // reach the UI data source.
            capuids = new CaptureUIDataSource(getCaptureDataSource(), contextPath);
            capuids.setDbName(dbName);
            capuids.setDbType(dbType);
            // The first request loads the data. Later calls return the cached instance without
            // refreshing.
            refreshData();
        }
        return capuids;
    }

    public CaptureDataSource getCaptureDataSource() {
        if (capds == null) {
            if (s_log.isDebugEnabled()) {
                s_log.debug("CaptureMainBean.getCaptureDataSource() -> calling CaptureDataSource");
            }
            // The locale and connection are captured at first creation, so setLocale and
            // setEMConnection must be called before this.
            capds = new CaptureDataSource(locale, getEMConnection());
        }
        return capds;
    }

    public String getCaptureName(int row) throws AdminObjectException {
        // row is relative to the first visible row. For example, if the first visible row is 20
        // and row is 3, the name at index 23 is returned. An out-of-range index gives "".
        String captureName = (String) getCaptureDataSource().getDataAt(
            getCaptureUIDataSource().getIndexOfFirstVisibleRow() + row, 0);
        return captureName;
    }

    //*************************************************************************
    //    Methods to delete a capture process and get it' error details
    //*************************************************************************

   /**
    * Deletes a capture process.
    * @param captureName Name of the capture process
    * @exception AdminObjectException if an exception occured while deleting the capture process.
    */
    public void deleteCapture(String captureName) throws AdminObjectException {
        try {
            if (s_log.isDebugEnabled()) s_log.debug(new StringBuffer()
                    .append("CaptureMainBean : deleteCapture()  -> captureName ")
                    .append(captureName)
                    .toString());
            commandHandler.deleteCapture(getEMConnection(), captureName);
        }
        catch (Exception ex) {
            throw new AdminObjectException(ex.toString());
        }
    }

   /**
    * Get error details for a capture process.
    * @param captureName Name of the capture process
    * @exception AdminObjectException if SQLException occured while getting the details of the capture process.
    */
    public String[] getErrorDetails(String captureName) throws AdminObjectException {
        String[] details = new String[2];
        try {
            // The handler's array replaces the preallocated one, so its length is whatever the
            // handler returns.
            details = commandHandler.getErrorDetails(getEMConnection(), captureName);
        }
        catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
        }
        return details;
    }

}
