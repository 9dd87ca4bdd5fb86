/*
 * Backs the XML DB configuration screens, which are a main settings page, a MIME mapping page, a
 * page holding language, encoding and character set mappings, and a welcome file list page. For
 * each page it keeps a working bean that the UI edits and an original bean to compare against. A
 * caller first names the page with setCommitPage, then calls validate, which drops empty rows and
 * fills an error table, and then commit. Commit sends only that page's data to the database. Each
 * write reads the XDB configuration document with dbms_xdb.cfg_get, rewrites one node with
 * updateXML and stores the result with dbms_xdb.cfg_update.
 */
package oracle.sysman.emo.xdb.config;

import java.io.IOException;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.sql.CLOB;
import oracle.sysman.db.rsc.xdb.XDBConfigMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.xdb.XDBBaseObject;
import oracle.sysman.emo.xdb.XDBUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Priority;

/**
 * This class is a Java bean for XDB Configuration.
 *
 */
public class XDBConfigObject extends XDBBaseObject
{
    /**
     * Permission levels for the logged-in user on the configuration resource. They end up in
     * m_iACLPermissions and are passed to each page bean when that bean is created.
     */
    public static final int RES_NO_PERM    = 0;
    public static final int RES_READ_PERM  = 2;
    public static final int RES_WRITE_PERM = 4;

    //Private instance variables
    private XDBConfigInitializer  m_xdbConfigInit   = null;
    /**
     * Both the SQL generator and the initializer are created lazily by their getters and then
     * reused for the life of this object.
     */
    private XDBConfigSQLGenerator m_xdbSQLGen      = null;

    /**
     * Only getNumRows reads this holder.
     */
    private XDBConfigPageAttributes m_pageAttrs = new XDBConfigPageAttributes();

    // Destination passed on to the page beans
    private String  m_strDestination = null;

    /**
     * Working page beans that the UI edits. Each one is built on first request by its getter.
     * commit, validate, deleteEmptyRows and the revert methods read these fields directly, so the
     * matching getter must have run for the current page before those methods are called.
     */
    private XDBConfigMainPageDetailsBean m_objMainPage            = null;
    private XDBConfigMimeMapPageDetailsBean m_objMimeMapPage        = null;
    private XDBConfigOtherMapPageDetailsBean m_objOtherMapPage       = null;
    private XDBConfigWelcomePageDetailsBean m_objWelcomeFilePage     = null;

    /**
     * Snapshots of each page as loaded. Callers supply them through the setOrig* methods.
     * isPageChanged, the revert methods and the commit methods compare against or copy from them.
     */
    private XDBConfigMainPageDetailsBean m_objOrigMainPage            = null;
    private XDBConfigMimeMapPageDetailsBean m_objOrigMimeMapPage       = null;
    private XDBConfigOtherMapPageDetailsBean m_objOrigOtherMapPage      = null;
    private XDBConfigWelcomePageDetailsBean m_objOrigWelFilePage        = null;

    // Name of the page that is validated and committed
    private String            m_strPage;

    // This will be used to set the Read/Write/NO perms for the logged in
    // user for this resource
    private  int              m_iACLPermissions = 0;

    /** Creates new XDBConfigObject */
    public XDBConfigObject()
    {
        // set the current attributes and original attributes to instances of XDBConfigObjectAttributes
        setCurrentAttributes(new XDBConfigObjectAttributes());
        setOriginalAttributes(new XDBConfigObjectAttributes());
    }

    /**
     * Each page bean getter works the same way. It builds the bean once, using the permission
     * value current at that moment, so later changes to m_iACLPermissions do not reach a bean that
     * already exists. On every call it pushes the current request parameters and destination into
     * the bean before returning it.
     */
    public XDBConfigMainPageDetailsBean getMainPageBean()
    {
        if(m_objMainPage == null)
            m_objMainPage = new XDBConfigMainPageDetailsBean(m_iACLPermissions);

        // The request parameters and destination are refreshed on every call, not only at
        // creation, so the bean always reflects the request now being handled.
        m_objMainPage.setRequestParams(getRequestParams());
        m_objMainPage.setDestination(getDestination());
        return m_objMainPage;
    }
    public XDBConfigMimeMapPageDetailsBean getMimeMapPageBean()
    {
        if(m_objMimeMapPage == null)
            m_objMimeMapPage = new XDBConfigMimeMapPageDetailsBean(m_iACLPermissions);

        m_objMimeMapPage.setRequestParams(getRequestParams());
        m_objMimeMapPage.setDestination(getDestination());
        return m_objMimeMapPage;
    }
    public XDBConfigOtherMapPageDetailsBean getOtherMapPageBean()
    {
        if(m_objOtherMapPage == null)
            m_objOtherMapPage = new XDBConfigOtherMapPageDetailsBean(m_iACLPermissions);

        m_objOtherMapPage.setRequestParams(getRequestParams());
        m_objOtherMapPage.setDestination(getDestination());
        return m_objOtherMapPage;
    }
    public XDBConfigWelcomePageDetailsBean getWelcomePageBean()
    {
        if(m_objWelcomeFilePage == null)
            m_objWelcomeFilePage = new XDBConfigWelcomePageDetailsBean(m_iACLPermissions);

        m_objWelcomeFilePage.setRequestParams(getRequestParams());
        m_objWelcomeFilePage.setDestination(getDestination());
        return m_objWelcomeFilePage;
    }

    /**
     * Returns the SQL generator for this object
     * @return EMObjectSQLGenerator - The SQL Generator for this object
     */
    public EMObjectSQLGenerator    getSQLGenerator()
    {
        // The generator is created on first call and the same instance is returned after that.
        logDebugMessage("XDBConfigObject getSQLGenerator() called..");
        // Create the SQL generator on first use
        if(m_xdbSQLGen == null)
            m_xdbSQLGen     = new XDBConfigSQLGenerator();

        return m_xdbSQLGen;
    }

    /**
     * The returned object is an XDBConfigInitializer; readLoggedInUserPerms casts it back to that
     * type.
     */
    public EMObjectInitializer     getInitializer()
    {
        logDebugMessage("XDBConfigObject getInitializer() called..");
        if(m_xdbConfigInit == null)
            m_xdbConfigInit      = new XDBConfigInitializer();

        return m_xdbConfigInit;
    }

    /**
     * Initialization of this object is entirely the base class initialize().
     */
    public void                 initializeAll()
    throws AdminObjectException
    {
        initialize();
    }
    /**
     * Passes the row count straight through from the page attributes holder.
     */
    public String getNumRows()
    {
        return m_pageAttrs.getNumRows();
    }

    public String getDestination()
    {
        return m_strDestination;
    }
    public void setDestination(String val)
    {
        m_strDestination = val;
    }

    /**
     * Dispatches on m_strPage, compared without regard to case, to the commit method for that
     * page. A page name that matches none of the four paths commits nothing. m_strPage must be set
     * first, or the first comparison throws a NullPointerException. SQL and I/O failures are
     * logged at error level and rethrown as AdminObjectException carrying only the message.
     */
    public void commit()
    throws AdminObjectException
    {
        logDebugMessage("XDBConfigObject.commit() called... ");
        try{
            if(m_strPage.equalsIgnoreCase("/database/xdb/config/mainPage"))
                commitMainPage();
            else if(m_strPage.equalsIgnoreCase("/database/xdb/config/mimeMappings"))
                commitMimeMappingPage();
            else if(m_strPage.equalsIgnoreCase("/database/xdb/config/otherMappings"))
                commitOtherMappingPage();
            else if(m_strPage.equalsIgnoreCase("/database/xdb/config/welcomeFileList"))
                commitWelcomeFilePage();
         }
        catch( java.sql.SQLException excp)
        {
            logException("SQL Exception in committing XDBConfigObject", excp, Priority.ERROR);
            throw new AdminObjectException(excp.getMessage());
        }
        catch( java.io.IOException excp)
        {
            logException("IOException in committing XDBConfigObject", excp, Priority.ERROR);
            throw new AdminObjectException(excp.getMessage());
        }
        logDebugMessage("XDBConfigObject.commit() ended... ");
    }

    /**
     * The page path set here steers commit, validate and deleteEmptyRows.
     */
    public void setCommitPage(String val)
    {
        m_strPage = val;
    }
    public String getCommitPage()
    {
        return m_strPage;
    }

    /**
     * Supplies the original main page bean. isPageChanged compares against it, and commitMainPage
     * reads it field by field, so it must be set before either runs for the main page.
     */
    public void setOrigMainPageBean(XDBConfigMainPageDetailsBean val)
    {
        m_objOrigMainPage = val;
    }
    public XDBConfigMainPageDetailsBean getOrigMainPageBean()
    {
        return m_objOrigMainPage;
    }

    public void setOrigMimeMapPageBean(XDBConfigMimeMapPageDetailsBean val)
    {
        m_objOrigMimeMapPage = val;
    }

    public XDBConfigMimeMapPageDetailsBean getOrigMimeMapBean()
    {
        return m_objOrigMimeMapPage;
    }

    public void setOrigOtherMapPageBean(XDBConfigOtherMapPageDetailsBean val)
    {
        m_objOrigOtherMapPage = val;
    }

    public void setOrigWelFilePageBean(XDBConfigWelcomePageDetailsBean val)
    {
        m_objOrigWelFilePage = val;
    }

    /**
     * Reports whether the working bean for the named page differs from its original, using the
     * beans' equals. If either bean is null, or the name matches none of the four page paths, the
     * result is false. For example, with the main page beans unset it returns false, not true.
     */
    public boolean isPageChanged(String pageName)
    {
        boolean changed = false;
        if("/database/xdb/config/mainPage".equalsIgnoreCase(pageName))
        {
            if(m_objMainPage != null && m_objOrigMainPage != null)
                changed = !m_objMainPage.equals(m_objOrigMainPage);
        }
        else if("/database/xdb/config/mimeMappings".equalsIgnoreCase(pageName))
        {
            if(m_objMimeMapPage != null && m_objOrigMimeMapPage != null)
                changed = !m_objMimeMapPage.equals(m_objOrigMimeMapPage);
        }
        else if("/database/xdb/config/otherMappings".equalsIgnoreCase(pageName))
        {
            if(m_objOtherMapPage != null && m_objOrigOtherMapPage != null)
                changed = !m_objOtherMapPage.equals(m_objOrigOtherMapPage);
        }
        else if("/database/xdb/config/welcomeFileList".equalsIgnoreCase(pageName))
        {
            if(m_objWelcomeFilePage != null && m_objOrigWelFilePage != null)
                changed = !m_objWelcomeFilePage.equals(m_objOrigWelFilePage);
        }
        return changed;
    }

    /**
     * Scrolls the table or tables of the named page back to the first row. For the other mappings
     * page, that means all three tables. The getters are used, so a page bean is created if it
     * does not exist yet. The main page has no table, and unknown names do nothing.
     */
    public void resetStartIndex(String pageName)
    {
        if("/database/xdb/config/mimeMappings".equalsIgnoreCase(pageName))
            getMimeMapPageBean().getMimeMapDataSourceUI().setIndexOfFirstVisibleRow(0);
        else if("/database/xdb/config/otherMappings".equalsIgnoreCase(pageName))
        {
            getOtherMapPageBean().getLangMapDataSourceUI().setIndexOfFirstVisibleRow(0);
            getOtherMapPageBean().getEncMapDataSourceUI().setIndexOfFirstVisibleRow(0);
            getOtherMapPageBean().getCharSetDataSourceUI().setIndexOfFirstVisibleRow(0);
        }
        else if("/database/xdb/config/welcomeFileList".equalsIgnoreCase(pageName))
            getWelcomePageBean().getWelcomeFileUI().setIndexOfFirstVisibleRow(0);
    }

    /**
     * Empty rows are removed before the checks run, so validation and the later commit both see
     * only complete rows. Errors go into the caller's table, keyed by the localized field label
     * with the localized message as the value. Two errors under the same label replace each other.
     */
    public void validate(Hashtable errors)
    {
        deleteEmptyRows();

        if(m_strPage.equalsIgnoreCase("/database/xdb/config/mainPage"))
            validateMainPage(errors);
        else if(m_strPage.equalsIgnoreCase("/database/xdb/config/mimeMappings"))
            validateMimeMappingPage(errors);
        else if(m_strPage.equalsIgnoreCase("/database/xdb/config/otherMappings"))
            validateOtherMappingPage(errors);
        else if(m_strPage.equalsIgnoreCase("/database/xdb/config/welcomeFileList"))
            validateWelcomePage(errors);
    }

    /**
     * Cleans only the table or tables of the page in m_strPage. It reads the page bean fields
     * directly, so for the mapping and welcome file pages the bean must already exist, or a
     * NullPointerException follows. The main page has no rows and is left alone.
     */
    public void deleteEmptyRows()
    {
        logDebugMessage(" ### XDBConfigObject.deleteEmptyRows called... ");
        if(m_strPage.equalsIgnoreCase("/database/xdb/config/mimeMappings"))
        {
            XDBConfigMappingDataSourceUI uiDS = m_objMimeMapPage.getMimeMapDataSourceUI();
            deleteEmptyRows(uiDS);
        }
        else if(m_strPage.equalsIgnoreCase("/database/xdb/config/otherMappings"))
        {
            XDBConfigMappingDataSourceUI uiDS = m_objOtherMapPage.getCharSetDataSourceUI();
            deleteEmptyRows(uiDS);
            uiDS = m_objOtherMapPage.getEncMapDataSourceUI();
            deleteEmptyRows(uiDS);
            uiDS = m_objOtherMapPage.getLangMapDataSourceUI();
            deleteEmptyRows(uiDS);
        }
        else if(m_strPage.equalsIgnoreCase("/database/xdb/config/welcomeFileList"))
        {
            XDBConfigWelcomeFileDataSourceUI uiDS = m_objWelcomeFilePage.getWelcomeFileUI();
            deleteEmptyRows(uiDS);
        }
        logDebugMessage(" ### XDBConfigObject.deleteEmptyRows completed... ");
    }


    /**
     * Asks the initializer to look up this user's privileges on the connection. The lookup is
     * expected to store them through setLoggedInUserResPrivs, so call it before the page getters
     * create their beans.
     */
    public void readLoggedInUserPerms()
    throws AdminObjectException
    {
        ((XDBConfigInitializer)getInitializer()).initPrivilegesForUser(this, getEMConnection());
    }

    /**
     * Each revert replaces the working data source with a clone of the original one. Later edits
     * then do not touch the snapshot. Both the working and the original bean must be set.
     */
    public void revertMimeMapData()
    {
        m_objMimeMapPage.m_mimeMappingDS = (XDBConfigMappingDataSourceUI) m_objOrigMimeMapPage.m_mimeMappingDS.clone();
    }

    public void revertOtherMapData()
    {
        m_objOtherMapPage.m_langMappingDS = (XDBConfigMappingDataSourceUI) m_objOrigOtherMapPage.m_langMappingDS.clone();
        m_objOtherMapPage.m_encMappingDS = (XDBConfigMappingDataSourceUI) m_objOrigOtherMapPage.m_encMappingDS.clone();
        m_objOtherMapPage.m_charSetMappingDS = (XDBConfigMappingDataSourceUI) m_objOrigOtherMapPage.m_charSetMappingDS.clone();
    }

    public void revertWelcomeFileData()
    {
        m_objWelcomeFilePage.m_welcomeFileDS = (XDBConfigWelcomeFileDataSourceUI) m_objOrigWelFilePage.m_welcomeFileDS.clone();
    }

    /**
     * Page beans created after this call receive the new value. Beans that already exist keep the
     * one they were given.
     */
    protected void setLoggedInUserResPrivs( int  val)
    {
        m_iACLPermissions = val;
    }

    protected int getLoggedInUserResPrivs()
    {
        return m_iACLPermissions ;
    }

    /**
     * Keeps only the mapping rows where both the extension and the value are non-null and
     * non-empty, and writes them back through the UI data source in their original order. For
     * example, rows (htm, text/html), (xml, empty) and (empty, empty) reduce to just the first
     * row.
     */
    private void deleteEmptyRows(XDBConfigMappingDataSourceUI uiDS)
    {
        logDebugMessage(" ### XDBConfigObject.deleteEmptyRows called for XDBConfigMappingDataSourceUI... ");
        XDBConfigMappingDataSource ds = (XDBConfigMappingDataSource) uiDS.getTwoDDataSource();
        ArrayList arrTemp = ds.getObjects();
        ArrayList arrData = new ArrayList(arrTemp.size());
        int size = arrTemp.size();
        logDebugMessage("Array returned size is: "+arrTemp.size());
        for(int i=0; i < size; i++)
        {
            XDBConfigMappingData data = (XDBConfigMappingData) arrTemp.get(i);
            // A row missing either half is dropped, so a user can leave a blank row in the table
            // without it being saved.
            if((data.getExtension() != null) && (data.getExtension().length() > 0) &&
                (data.getValue()!= null) && (data.getValue().length() > 0))
                arrData.add(data);
        }
        // now set the data
        uiDS.setObjects(arrData);
        logDebugMessage(" ### XDBConfigObject.deleteEmptyRows completed for XDBConfigMappingDataSourceUI... ");
    }

    /**
     * Same filtering for the welcome file list, where each row is a single string. Null and empty
     * entries are removed and order is kept.
     */
    private void deleteEmptyRows(XDBConfigWelcomeFileDataSourceUI uiDS)
    {
        logDebugMessage(" ### XDBConfigObject.deleteEmptyRows called for XDBConfigWelcomeFileDataSourceUI... ");
        XDBConfigWelcomeFileDataSource  ds = (XDBConfigWelcomeFileDataSource) uiDS.getTwoDDataSource();
        ArrayList arrTemp = ds.getObjects();
        ArrayList arrData = new ArrayList(arrTemp.size());
        int size = arrTemp.size();
        for(int i=0; i < size; i++)
        {
            String data = (String) arrTemp.get(i);
            if((data != null) && (data.length() > 0))
                arrData.add(data);
        }
        // now set the data
        uiDS.setObjects(arrData);
        logDebugMessage(" ### XDBConfigObject.deleteEmptyRows completedd for XDBConfigWelcomeFileDataSourceUI... ");
    }


    /**
     * Writes each main page field whose value differs from the original, as judged by
     * XDBUtil.isSame, inside one transaction. One prepared block is reused, and its three
     * parameters are bound again for each field before it runs. Each run reads the current
     * configuration and stores it back, so later updates build on earlier ones. The statement is
     * closed in finally whether or not the work succeeds.
     */
    private void commitMainPage()
    throws SQLException
    {
        logDebugMessage("XDBConfigObject.commitMainPage() called....");
        CallableStatement callStmt = null;
        try{
            EMConnection conn = getEMConnection();
            long startTime = System.currentTimeMillis();

            logDebugMessage("Starting transaction....");
            // Auto-commit is switched off so that all the field updates are committed together at
            // the end. The previous setting is remembered so it can be put back after the commit.
            boolean prevStatus = conn.getAutoCommit();
            if( prevStatus)
                conn.setAutoCommit(false);

            long t1 = System.currentTimeMillis();
            // The block runs in three steps: it fetches the whole configuration document, replaces
            // the node at the XPath in parameter 1 with the text in parameter 2 using updateXML,
            // and saves the changed document. Parameter 3 maps the default namespace so the XPath
            // can match the xdbconfig schema elements.
            String strCallStmt =
                        "DECLARE \n" +
                        " doc XMLTYPE;\n" +
                        " doc1 XMLTYPE; \n" +
                        " BEGIN\n" +
                        "   doc := dbms_xdb.cfg_get();\n"+
                        "   select updateXML( doc, ?, ?, ? ) into doc1 from dual; \n" +
                        "   dbms_xdb.cfg_update( doc1 );\n" +
                        " END; \n";

            callStmt = conn.prepareCall(strCallStmt);
            long t2 = System.currentTimeMillis();
            logDebugMessage("Prepared callable statement in: " + (new Long(t2-t1)).toString());

            // Time fields go through convertSecondsToMilliSeconds before they are bound. Pool
            // size, ports and server name are bound as entered.
            if( ! XDBUtil.isSame(m_objMainPage.getCommonCallTimeout(), m_objOrigMainPage.getCommonCallTimeout()) )
            {
                callStmt.setString(1, "/xdbconfig/sysconfig/call-timeout/text()");
                callStmt.setString(2, convertSecondsToMilliSeconds(m_objMainPage.getCommonCallTimeout()));
                callStmt.setString(3, "xmlns=\"http://xmlns.oracle.com/xdb/xdbconfig.xsd\"");
                callStmt.executeUpdate();
            }

            if( ! XDBUtil.isSame(m_objMainPage.getCommonLockTimeout(), m_objOrigMainPage.getCommonLockTimeout()) )
            {
                callStmt.setString(1, "/xdbconfig/sysconfig/default-lock-timeout/text()");
                callStmt.setString(2, convertSecondsToMilliSeconds(m_objMainPage.getCommonLockTimeout()));
                callStmt.setString(3, "xmlns=\"http://xmlns.oracle.com/xdb/xdbconfig.xsd\"");
                callStmt.executeUpdate();
            }

            if( ! XDBUtil.isSame(m_objMainPage.getCommonSessionPoolSize(), m_objOrigMainPage.getCommonSessionPoolSize()) )
            {
                callStmt.setString(1, "/xdbconfig/sysconfig/protocolconfig/common/session-pool-size/text()");
                callStmt.setString(2, m_objMainPage.getCommonSessionPoolSize());
                callStmt.setString(3, "xmlns=\"http://xmlns.oracle.com/xdb/xdbconfig.xsd\"");
                callStmt.executeUpdate();
            }

            if( ! XDBUtil.isSame(m_objMainPage.getCommonSessionTimeout(), m_objOrigMainPage.getCommonSessionTimeout()) )
            {
                callStmt.setString(1, "/xdbconfig/sysconfig/protocolconfig/common/session-timeout/text()");
                callStmt.setString(2, convertSecondsToMilliSeconds(m_objMainPage.getCommonSessionTimeout()));
                callStmt.setString(3, "xmlns=\"http://xmlns.oracle.com/xdb/xdbconfig.xsd\"");
                callStmt.executeUpdate();
            }

            if( ! XDBUtil.isSame(m_objMainPage.getFtpPort(), m_objOrigMainPage.getFtpPort()) )
            {
                callStmt.setString(1, "/xdbconfig/sysconfig/protocolconfig/ftpconfig/ftp-port/text()");
                callStmt.setString(2, m_objMainPage.getFtpPort());
                callStmt.setString(3, "xmlns=\"http://xmlns.oracle.com/xdb/xdbconfig.xsd\"");
                callStmt.executeUpdate();
            }

            if( ! XDBUtil.isSame(m_objMainPage.getFtpSessionTimeout(), m_objOrigMainPage.getFtpSessionTimeout()) )
            {
                callStmt.setString(1, "/xdbconfig/sysconfig/protocolconfig/ftpconfig/session-timeout/text()");
                callStmt.setString(2, convertSecondsToMilliSeconds(m_objMainPage.getFtpSessionTimeout()));
                callStmt.setString(3, "xmlns=\"http://xmlns.oracle.com/xdb/xdbconfig.xsd\"");
                callStmt.executeUpdate();
            }

            if( ! XDBUtil.isSame(m_objMainPage.getHttpMaxHdrSize(), m_objOrigMainPage.getHttpMaxHdrSize()) )
            {
                callStmt.setString(1, "/xdbconfig/sysconfig/protocolconfig/httpconfig/max-header-size/text()");
                // The header size is entered in kilobytes and the request body size in megabytes.
                // Both are converted to bytes before they are bound.
                callStmt.setString(2, convertKBToBytes(m_objMainPage.getHttpMaxHdrSize()));
                callStmt.setString(3, "xmlns=\"http://xmlns.oracle.com/xdb/xdbconfig.xsd\"");
                callStmt.executeUpdate();
            }

            if( ! XDBUtil.isSame(m_objMainPage.getHttpMaxReqBody(), m_objOrigMainPage.getHttpMaxReqBody()) )
            {
                callStmt.setString(1, "/xdbconfig/sysconfig/protocolconfig/httpconfig/max-request-body/text()");
                callStmt.setString(2, convertMBToBytes(m_objMainPage.getHttpMaxReqBody()));
                callStmt.setString(3, "xmlns=\"http://xmlns.oracle.com/xdb/xdbconfig.xsd\"");
                callStmt.executeUpdate();
            }

            if( ! XDBUtil.isSame(m_objMainPage.getHttpPort(), m_objOrigMainPage.getHttpPort()) )
            {
                callStmt.setString(1, "/xdbconfig/sysconfig/protocolconfig/httpconfig/http-port/text()");
                callStmt.setString(2, m_objMainPage.getHttpPort());
                callStmt.setString(3, "xmlns=\"http://xmlns.oracle.com/xdb/xdbconfig.xsd\"");
                callStmt.executeUpdate();
            }

            if( ! XDBUtil.isSame(m_objMainPage.getHttpServerName(), m_objOrigMainPage.getHttpServerName()) )
            {
                callStmt.setString(1, "/xdbconfig/sysconfig/protocolconfig/httpconfig/server-name/text()");
                callStmt.setString(2, m_objMainPage.getHttpServerName());
                callStmt.setString(3, "xmlns=\"http://xmlns.oracle.com/xdb/xdbconfig.xsd\"");
                callStmt.executeUpdate();
            }

            if( ! XDBUtil.isSame(m_objMainPage.getHttpSessionTimeout(), m_objOrigMainPage.getHttpSessionTimeout()) )
            {
                callStmt.setString(1, "/xdbconfig/sysconfig/protocolconfig/httpconfig/session-timeout/text()");
                callStmt.setString(2, convertSecondsToMilliSeconds(m_objMainPage.getHttpSessionTimeout()));
                callStmt.setString(3, "xmlns=\"http://xmlns.oracle.com/xdb/xdbconfig.xsd\"");
                callStmt.executeUpdate();
            }


            logDebugMessage("Committing transaction....");
            // The commit covers every updated field at once. If any update throws, this line is
            // never reached.
            conn.commit();
            long endTime = System.currentTimeMillis();
            logDebugMessage("Method execution time is: " + (new Long(endTime-startTime)).toString());

            // Restores the auto-commit mode the connection had before this method changed it.
            conn.setAutoCommit(prevStatus);
        }
        finally{
            JDBCUtil.close(callStmt);
        }
    }

    /**
     * Sends the entire MIME mapping table as one XML fragment that replaces the mime-mappings
     * node. After the write, the table view is scrolled back to its first row.
     */
    private void commitMimeMappingPage()
    throws SQLException, IOException
    {
        logDebugMessage("XDBConfigObject.commitMimeMappingPage() called...");
        XDBConfigMappingDataSourceUI uiDS = m_objMimeMapPage.getMimeMapDataSourceUI();
        String xmlData = uiDS.getDataAsXML();
        commitXMLData("/xdbconfig/sysconfig/protocolconfig/common/extension-mappings/mime-mappings", xmlData);
        uiDS.setIndexOfFirstVisibleRow(0);
    }

    /**
     * Replaces the configuration node at xPath with the XML in xmlData. The text travels through a
     * temporary session-duration CLOB, so a long fragment is not passed as a plain string, and it
     * is turned into XMLTYPE on the server with xmltype.createxml. The method does not change
     * auto-commit and does not commit itself. The writer, the temporary CLOB and the statement are
     * all released in finally.
     */
    private void commitXMLData(String xPath, String xmlData)
    throws SQLException, IOException
    {
        logDebugMessage("XDBConfigObject.commitXMLData() called...");
        long startTime = System.currentTimeMillis();
        CallableStatement callStmt = null;
        CLOB xmlCLOB = null;
        Writer writer = null;
        try{
            EMConnection conn = getEMConnection();
            long t1 = System.currentTimeMillis();
            // This is the same read, update and store block as in commitMainPage. The difference
            // is that parameter 2 is parsed as XML, so a whole element subtree replaces the node
            // rather than just a text value.
            String strCallStmt =
                        "DECLARE \n" +
                        " doc XMLTYPE;\n" +
                        " doc1 XMLTYPE; \n" +
                        " BEGIN\n" +
                        "   doc := dbms_xdb.cfg_get();\n"+
                        "   select updateXML( doc, ?, xmltype.createxml( ? ), ? ) into doc1 from dual; \n" +
                        "   dbms_xdb.cfg_update( doc1 );\n" +
                        " END; \n";

            callStmt = conn.prepareCall(strCallStmt);
            long t2 = System.currentTimeMillis();
            logDebugMessage("Prepared callable statement in: " + (new Long(t2-t1)).toString());

            callStmt.setString(1, xPath);

            logDebugMessage("Using CLOB.DURATION_SESSION for CLOB.createTemporary");
            // The temporary CLOB lives for the session unless freed. It is created on the
            // unwrapped driver connection, which the oracle.sql.CLOB API requires.
            xmlCLOB = CLOB.createTemporary(conn.getUnWrappedConnection(), false, CLOB.DURATION_SESSION);  //10
            writer = xmlCLOB.setCharacterStream(0);
            writer.write(xmlData);
            writer.flush();
            // The writer is closed and set to null here, so the finally block does not close it a
            // second time on the normal path.
            writer.close();
            writer = null;
            callStmt.setClob(2, xmlCLOB);
            callStmt.setString(3, "xmlns=\"http://xmlns.oracle.com/xdb/xdbconfig.xsd\"");

            callStmt.executeUpdate();
            long endTime = System.currentTimeMillis();
            logDebugMessage("Method execution time is: " + (new Long(endTime-startTime)).toString());
        }
        finally{
            if(writer !=null)
            {
                writer.close();
                writer = null;
            }
            if(xmlCLOB != null)
            {
                // Frees the temporary CLOB on every path, so it does not hold space for the rest
                // of the session.
                CLOB.freeTemporary(xmlCLOB);
                xmlCLOB = null;
            }

            JDBCUtil.close(callStmt);
        }
    }

    private void commitOtherMappingPage()
    throws SQLException, IOException
    {
        // Each of the three mapping tables is written only if its data source differs from the
        // original, compared with equals. Each table replaces its own node through a separate
        // commitXMLData call. A failure partway leaves the earlier tables already sent.
        logDebugMessage("XDBConfigObject.commitOtherMappingPage() method called...");

        // First look whether there are any changes to language mapping or not
        if(!m_objOtherMapPage.getLangMapDataSourceUI().getTwoDDataSource().equals(m_objOrigOtherMapPage.getLangMapDataSourceUI().getTwoDDataSource()))
        {
            logDebugMessage("Language Mappings are changed, need to save it...");
            XDBConfigMappingDataSourceUI uiDS = m_objOtherMapPage.getLangMapDataSourceUI();

            commitXMLData("/xdbconfig/sysconfig/protocolconfig/common/extension-mappings/lang-mappings", uiDS.getDataAsXML());
            uiDS.setIndexOfFirstVisibleRow(0);
        }

        // First look whether there are any changes to encoding mapping or not
        if(!m_objOtherMapPage.getEncMapDataSourceUI().getTwoDDataSource().equals(m_objOrigOtherMapPage.getEncMapDataSourceUI().getTwoDDataSource()))
        {
            logDebugMessage("Encoding Mappings are changed, need to save it...");
            XDBConfigMappingDataSourceUI uiDS = m_objOtherMapPage.getEncMapDataSourceUI();

            commitXMLData("/xdbconfig/sysconfig/protocolconfig/common/extension-mappings/encoding-mappings", uiDS.getDataAsXML());
            uiDS.setIndexOfFirstVisibleRow(0);
        }

        // First look whether there are any changes to charactgerset mapping or not
        if(!m_objOtherMapPage.getCharSetDataSourceUI().getTwoDDataSource().equals(m_objOrigOtherMapPage.getCharSetDataSourceUI().getTwoDDataSource()))
        {
            logDebugMessage("Character set mappings are changed, need to save it...");
            XDBConfigMappingDataSourceUI uiDS = m_objOtherMapPage.getCharSetDataSourceUI();

            commitXMLData("/xdbconfig/sysconfig/protocolconfig/common/extension-mappings/charset-mappings", uiDS.getDataAsXML());
            uiDS.setIndexOfFirstVisibleRow(0);
        }
    }

    /**
     * Replaces the welcome-file-list node with the cleaned list as XML, then scrolls the table
     * back to the top.
     */
    private void commitWelcomeFilePage()
    throws SQLException, IOException
    {
        logDebugMessage("XDBConfigObject.commitWelcomeFilePage() method called...");
        XDBConfigWelcomeFileDataSourceUI uiDS = m_objWelcomeFilePage.getWelcomeFileUI();
        commitXMLData("/xdbconfig/sysconfig/protocolconfig/httpconfig/webappconfig/welcome-file-list", uiDS.getDataAsXML());
        uiDS.setIndexOfFirstVisibleRow(0);
    }

    /**
     * A null or blank input gives null, which is then bound as the new node text. Other input is
     * trimmed and parsed as an int, so a non-integer such as 1.5 throws NumberFormatException.
     */
    private String convertSecondsToMilliSeconds(String input)
    {
        if((input != null) && (input.trim().length()>0))
        {
            int inputValue = Integer.parseInt(input.trim());
            return (new Integer(inputValue*100)).toString();
        }
        else
            return null;
    }

    /**
     * Parses a decimal number of kilobytes and multiplies it by 1024. The result uses Double's
     * string form, so 8 becomes 8192.0. Null gives null, and text that is not a number throws
     * NumberFormatException.
     */
    private String convertKBToBytes(String input)
    {
        if(input != null)
        {
            double inputValue = Double.parseDouble(input);
            return (new Double(inputValue * 1024.0)).toString();
        }
        return null;
    }

    /**
     * Parses a decimal number of megabytes and multiplies it by 1024 twice. For example, 2 becomes
     * 2097152.0. Null gives null.
     */
    private String convertMBToBytes(String input)
    {
        if(input != null)
        {
            double inputValue = Double.parseDouble(input);
            return (new Double(inputValue * 1024.0 * 1024.0)).toString();
        }
        return null;
    }

    /**
     * Validate the main Page
     *
     */
    private void validateMainPage(Hashtable errors)
    {
        // The getter is used here, not the field, so a main page bean exists even if none was
        // requested earlier.
        XDBConfigMainPageDetailsBean bean = getMainPageBean();
        // Field labels come from the XDBConfigMsg bundle in the current locale. They serve as the
        // keys in the error table.
        ResourceBundle xdbCfgBundle = ResourceBundle.getBundle(XDBConfigMsg.class.getName(), getLocale());

        // The second argument of the XDBUtil checks matches the message chosen. When it is true,
        // the message used is greater than zero. When it is false, the message used is
        // non-negative.
        if( ! XDBUtil.isValidPositiveInt (bean.getCommonSessionPoolSize(), true))
            errors.put(xdbCfgBundle.getString("XDBCONFIG_SESSION_POOL_SIZE"), getValidationMsg("INTEGER_GREATER_THAN_ZERO"));

        if( ! XDBUtil.isValidPositiveInt(bean.getCommonCallTimeout(),true))
            errors.put(xdbCfgBundle.getString("XDBCONFIG_CALLTIMEOUT"), getValidationMsg("INTEGER_GREATER_THAN_ZERO"));

        if( ! XDBUtil.isValidPositiveInt(bean.getCommonSessionTimeout(), true))
            errors.put(xdbCfgBundle.getString("XDBCONFIG_SESSIONTIMEOUT"), getValidationMsg("INTEGER_GREATER_THAN_ZERO"));

        if( ! XDBUtil.isValidPositiveInt(bean.getCommonLockTimeout(), true))
            errors.put(xdbCfgBundle.getString("XDBCONFIG_DEFLOCKTIMEOUT"), getValidationMsg("INTEGER_GREATER_THAN_ZERO"));

        if( ! XDBUtil.isValidPositiveInt(bean.getFtpPort(), false))
            errors.put(xdbCfgBundle.getString("XDBCONFIG_FTPPORT"), getValidationMsg("INTEGER_NON_NEGATIVE"));

        if( ! XDBUtil.isValidPositiveInt(bean.getHttpPort(), false))
            errors.put(xdbCfgBundle.getString("XDBCONFIG_HTTPPORT"), getValidationMsg("INTEGER_NON_NEGATIVE"));

        // The two size fields are checked as decimals greater than zero, matching the Double
        // parsing done before commit.
        if( ! XDBUtil.isValidPositiveDouble(bean.getHttpMaxHdrSize(), true))
            errors.put(xdbCfgBundle.getString("XDBCONFIG_MAXHDRSIZE"), getValidationMsg("NUMBER_GREATER_THAN_ZERO"));

        if( ! XDBUtil.isValidPositiveDouble(bean.getHttpMaxReqBody(), true))
            errors.put(xdbCfgBundle.getString("XDBCONFIG_MAXREQBODY"), getValidationMsg("NUMBER_GREATER_THAN_ZERO"));

        if( ! XDBUtil.isValidPositiveInt(bean.getFtpSessionTimeout(), false))
            errors.put(xdbCfgBundle.getString("XDBCONFIG_SESSIONTIMEOUT"), getValidationMsg("INTEGER_NON_NEGATIVE"));

        if( ! XDBUtil.isValidPositiveInt(bean.getHttpSessionTimeout(), false))
            errors.put(xdbCfgBundle.getString("XDBCONFIG_SESSIONTIMEOUT"), getValidationMsg("INTEGER_NON_NEGATIVE"));

        // An empty server name is caught here because commitMainPage would otherwise send it as
        // entered.
        if( (bean.getHttpServerName() == null) || (bean.getHttpServerName().length() == 0))
            errors.put(xdbCfgBundle.getString("XDBCONFIG_SERVERNAME"), getValidationMsg("XDBCONFIG_HTTPSRVRNAME_MUST_SPECIFY"));
    }

    /**
     * Rejects the MIME mapping page if any extension is numeric according to XDBUtil.isNumeric. At
     * most one error is added, however many rows fail.
     */
    private void validateMimeMappingPage(Hashtable errors)
    {
        // First Get the XDBConfigMappingDataSourceUI
        XDBConfigMappingDataSourceUI uiDS = getMimeMapPageBean().getMimeMapDataSourceUI();
        // Get the data source
        XDBConfigMappingDataSource ds = (XDBConfigMappingDataSource) uiDS.getTwoDDataSource();
        ResourceBundle xdbCfgBundle = ResourceBundle.getBundle(XDBConfigMsg.class.getName(), getLocale());
        // Check that no extension is numeric
        ArrayList arrData = ds.getObjects();
        // A null row list skips the check and adds no error.
        if(arrData !=null)
        {
            int size = arrData.size();
            boolean numeric = false;
            // The loop stops at the first numeric extension, since a single failing row is enough
            // to report the error.
            for(int i=0; i<size; i++)
            {
                XDBConfigMappingData mapData = (XDBConfigMappingData) arrData.get(i);
                numeric = XDBUtil.isNumeric(mapData.getExtension());
                if(numeric)
                    break;
            }
            if(numeric)
                errors.put(xdbCfgBundle.getString("XDBCONFIG_MIMEMAPPINGS"), getValidationMsg("XDBCONFIG_MIMEMAP_EXTN_NONUM"));
        }
    }

    /**
     * No checks are made for the other mappings page or the welcome file page. validate still
     * drops their empty rows before reaching these methods.
     */
    private void validateOtherMappingPage(Hashtable errors)
    {    }
    private void validateWelcomePage(Hashtable errors)
    {    }
}
