/*
 * Holds the values shown on a capture process's details page as string fields that start out
 * empty, along with the locale, admin context and connection that callers set. getSearchStrings
 * and getTitle read localized text from resource bundles whose classes are looked up once and
 * cached in static fields. The objects table is reached through an ObjectsDataSource and its UI
 * wrapper, both built on first request. setLocale has to be called before the first
 * getObjectsDataSource, getSearchStrings or getTitle call, because the bundles are loaded for the
 * current locale and the data source keeps the locale it was built with.
 */
package oracle.sysman.emo.dist.streams.capture;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * This class is a bean class to provide model data for the details page of the capture process.
 * This class acts as data source
 */


public class CaptureDetailsBean implements Cloneable {

    //*************************************************************************
    //                        Private Declarations
    //*************************************************************************

    // Logging category
    private static final Category s_log =
                       Category.getInstance("emo.streams.capture");

    //Capture Details Bean attributes
    private String captureName= "", queueName = "", queueSchema = "", status = "", errorno = "",
                    statusChangeTime = "" , srcDb = "", srcDbID= "", captureType = "",
                    useDbLink = "", logFileAssg = "", logMinerID = "", pveRuleSetName = "",
                    pveRuleSetOwner = "", nveRuleSetName = "", nveRuleSetOwner = "", searchType = "";
    /**
     * SCN values are held as text, exactly as set, and no getter here parses or checks them as
     * numbers.
     */
    private String firstSCN = "", startSCN = "", capturedSCN = "", appliedSCN = "", maxChkptSCN = "",
                    reqChkptSCN = "";

    //Locale for the table object
    private Locale locale = null;

    /**
     * Built on the first getObjectsDataSource call and reused afterwards, so a later setLocale
     * does not change the locale this data source uses.
     */
    private ObjectsDataSource ds = null;
    /**
     * UI wrapper around ds, built on the first getDataSource call; both stay shared for the life
     * of this bean.
     */
    private ObjectsUIDataSource objds = null;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private AdminObjectContext context = null;

    // Storing the EMConnection
    private EMConnection conn = null;

    //*************************************************************************
    //                        Constructor
    //*************************************************************************
    /**
     * Constructor for CaptureDetailsBean
     */
    public CaptureDetailsBean() {
    }
    //*************************************************************************
    //                  Methods to set and get capture details
    //*************************************************************************
    public String getCaptureName() {
        return captureName;
    }

    public void setCaptureName(String cpn) {
        captureName = cpn;
    }

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String qn) {
        queueName = qn;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String qn) {
        searchType = qn;
    }

    /**
     * Builds drop-down items for the current searchType, each a DictionaryData whose valueKey is a
     * fixed code and whose textKey is that code's label from the streams bundle. For example,
     * "CHANGE_TYPE" gives two items, DML then DDL; the default empty searchType or any unmatched
     * value gives an empty list. A null searchType makes the equals calls below throw
     * NullPointerException.
     */
    public ListDataObjectList getSearchStrings() {
        ListDataObjectList dataObjList = new ListDataObjectList();

        String[] values = null;
        String[] texts = null;

        // The bundle class is resolved by name only while streamsMsgClass is still null, then
        // reused by every later call and every instance.
        ResourceBundle rb = ResourceBundle.getBundle((streamsMsgClass == null ?
                                                      (streamsMsgClass = CaptureDetailsBean.classForName("oracle.sysman.db.rsc.streams.StreamsMsg"))
                                                       : streamsMsgClass).getName(), getLocale());
        // The values and texts arrays are filled in matching order, so item i pairs code i with
        // its label; adding a code means adding its label at the same position.
        if (searchType.equals("RULE_TYPE")) {
            values = new String[] {"TABLE", "SCHEMA", "GLOBAL", "SUBSET"};
            texts = new String[] {rb.getString("TABLE"),
                                  rb.getString("SCHEMA"),
                                  rb.getString("GLOBAL"),
                                  rb.getString("SUBSET")};
        }
        else if (searchType.equals("CHANGE_TYPE")) {
            values = new String[] {"DML", "DDL"};
            texts = new String[] {rb.getString("DML"), rb.getString("DDL")};
        }
        // values stays null when searchType matches neither branch, which leaves the returned list
        // empty rather than failing.
        if (values != null) {
            // Each pass builds a fresh DictionaryData, so items share no state.
            for (int i = 0; i < values.length; i++) {
                DictionaryData data = new DictionaryData();
                data.put("valueKey", values[i]);
                data.put("textKey", texts[i]);
                dataObjList.addItem(data);
            }
        }
        return dataObjList;
    }

    public String getQueueSchema() {
        return queueSchema;
    }

    public void setQueueSchema(String qs) {
        queueSchema = qs;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String s) {
        status = s;
    }

    public String getErrorno() {
        return errorno;
    }

    public void setErrorno(String en) {
        errorno = en;
    }

    public String getStatusChangeTime() {
        return statusChangeTime;
    }

    public void setStatusChangeTime(String s) {
        statusChangeTime = s;
    }

    public String getSrcDb() {
        return srcDb;
    }

    public void setSrcDb(String s) {
        srcDb = s;
    }

    public String getSrcDbID() {
        return srcDbID;
    }

    public void setSrcDbID(String s) {
        srcDbID = s;
    }

    public String getCaptureType() {
        return captureType;
    }

    public void setCaptureType(String s) {
        captureType = s;
    }

    public String getUseDbLink() {
        return useDbLink;
    }

    public void setUseDbLink(String s) {
        useDbLink = s;
    }

    public String getLogFileAssg() {
        return logFileAssg;
    }

    public void setLogFileAssg(String s) {
        logFileAssg = s;
    }

    public String getLogMinerID() {
        return logMinerID;
    }

    public void setLogMinerID(String s) {
        logMinerID = s;
    }

    public String getPveRuleSetName() {
        return pveRuleSetName;
    }

    public void setPveRuleSetName(String s) {
        pveRuleSetName = s;
    }

    public String getNveRuleSetName() {
        return nveRuleSetName;
    }

    public void setNveRuleSetName(String s) {
        nveRuleSetName = s;
    }

    public String getPveRuleSetOwner() {
        return pveRuleSetOwner;
    }

    public void setPveRuleSetOwner(String s) {
        pveRuleSetOwner = s;
    }

    public String getNveRuleSetOwner() {
        return nveRuleSetOwner;
    }

    public void setNveRuleSetOwner(String s) {
        nveRuleSetOwner = s;
    }

    public String getFirstSCN() {
        return firstSCN;
    }

    public void setFirstSCN(String s) {
        firstSCN = s;
    }

    public String getStartSCN() {
        return startSCN;
    }

    public void setStartSCN(String s) {
        startSCN = s;
    }

    public String getCapturedSCN() {
        return capturedSCN;
    }

    public void setCapturedSCN(String s) {
        capturedSCN = s;
    }

    public String getAppliedSCN() {
        return appliedSCN;
    }

    public void setAppliedSCN(String s) {
        appliedSCN = s;
    }

    public String getMaxChkptSCN() {
        return maxChkptSCN;
    }

    public void setMaxChkptSCN(String s) {
        maxChkptSCN = s;
    }

    public String getReqChkptSCN() {
        return reqChkptSCN;
    }

    public void setReqChkptSCN(String s) {
        reqChkptSCN = s;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale loc) {
        locale = loc;
    }

    public void setContext(AdminObjectContext ctx) {
        context = ctx;
    }

    public AdminObjectContext getContext() {
        return context;
    }

    public void setEMConnection(EMConnection conn) {
        this.conn = conn;
    }

    public EMConnection getEMConnection() {
        return conn;
    }

    //*************************************************************************
    //                  Methods to set up the object view
    //*************************************************************************

    public ObjectsUIDataSource getDataSource() {
        // Created only once; it wraps whatever getObjectsDataSource returns, which builds the
        // underlying data source too if needed.
        if (objds == null) {
            objds = new ObjectsUIDataSource(getObjectsDataSource());
        }

        // Logs whether the wrapper can serve as a TableUIDataSource, so the page can check the
        // type it gets.
        if (s_log.isDebugEnabled()) {
            s_log.debug(new StringBuffer().append("ObjectsDataSource : getDataSource(): (objds instanceof TableUIDataSource) :")
                        .append(objds instanceof TableUIDataSource).toString());
        }
        return objds;
    }

    /**
     * returns DataSource object for this table.
     *
     * @return the datasource object being used for this table.
     */
    public ObjectsDataSource getObjectsDataSource() {
        if (ds == null) {
            // Reads the locale as set at this first call; this local shadows the field of the same
            // name.
            Locale locale = getLocale();
            ds = new ObjectsDataSource(locale);
        }
        return ds;
    }

    public String getTitle() {
        // Resolves and caches the capture message bundle class the same way as getSearchStrings,
        // but in its own static field.
        ResourceBundle rb = ResourceBundle.getBundle((captureMsgClass == null ?
                                                       (captureMsgClass = CaptureDetailsBean.classForName("oracle.sysman.db.rsc.streams.CaptureMsg"))
                                                       : captureMsgClass).getName(), getLocale());
        // Yields the localized VIEW_DETAILS text, a colon and a space, then the capture name,
        // which is an empty name on a fresh bean.
        return new StringBuffer().append(rb.getString("VIEW_DETAILS")).append(": ").append(getCaptureName()).toString();
    }
    // Cached classes of the message resource bundles
    static Class streamsMsgClass;
    /**
     * Shared by all instances and filled lazily, so concurrent first calls may each do the lookup,
     * but they store the same class.
     */
    static Class captureMsgClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error rather than an Exception,
     * so callers that only catch Exception will not stop it when a bundle class is missing.
     */
    static Class classForName(String className){
        try {
            Class cls = Class.forName(className);
            return cls;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
