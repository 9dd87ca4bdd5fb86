/*
 * Queries the target database for its data pump jobs and holds them in parallel vectors that back
 * the Monitor Jobs table. The constructor stores the locale and navigation values and loads the
 * monitor message bundle. init stores the connection and runs the query, and each result row
 * appends a name, an owner, a state and a fixed percent at the same index of the four vectors. The
 * table UI and its data source are built lazily from this bean. The data source reads the job
 * names when it is created, so init must come first.
 */
package oracle.sysman.emo.util.data;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.rsc.impexp.MonitorMsg;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/*
 * The PT java Bean that queries the target database for information to display in
 *  the Monitor Datapump Jobs table.
 */
public class MonitorJobsBean
{
    /**
     * Target, target type, context path and cancel URL start empty until the constructor sets
     * them.
     */
    private static final String DEFAULT_STRING_VALUE = "";
    private static final Category m_logger =
        Category.getInstance("em.jobs.datapump");
    private ResourceBundle m_resourceBundle = null;
    private EMConnection m_targetConn = null;
    private MonitorJobsTableUI m_monitorJobsTableUI = null;
    /**
     * Together with the next three vectors, index i holds one job, in the job-name order of the
     * query; none of them is cleared, so each init call appends more rows.
     */
    private Vector m_jobNames = new Vector();
    private Vector m_jobOwners = new Vector();
    private Vector m_jobStatuses = new Vector();
    private Vector m_percentsDone = new Vector();
    /**
     * The constructor replaces this default with the caller's locale.
     */
    private Locale m_locale = Locale.getDefault();
    private String m_target = DEFAULT_STRING_VALUE;
    private String m_targetType = DEFAULT_STRING_VALUE;
    private String m_contextPath = DEFAULT_STRING_VALUE;
    private String m_cancelURL = DEFAULT_STRING_VALUE;

    private boolean m_isEnterpriseEdition = false;

	/** Specifies the name of the Enterprise Manager User */
	private String m_emUser = "";

    //------------------------------------------------------------------------
    // gettors and settors
    //------------------------------------------------------------------------
    public Locale getLocale()
    {
        return m_locale;
    }

    public void setLocale(Locale l)
    {
        m_locale = l;
    }

    public String getTarget()
    {
        return m_target;
    }

    public String getTargetType()
    {
        return m_targetType;
    }

    public String getContextPath()
    {
        return m_contextPath;
    }

    public String getCancelURL()
    {
        return m_cancelURL;
    }

    public boolean isEnterpriseEdition()
    {
        return m_isEnterpriseEdition;
    }

    public boolean isNotEnterpriseEdition()
    {
        // Always the opposite of isEnterpriseEdition.
        return !isEnterpriseEdition();
    }

    //------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------
    public MonitorJobsBean(Locale locale, String target, String targetType,
                           String contextPath, String cancelURL)
    {
        // getMonitorJobsTitle and getMonitorJobsHeader both read the DATAPUMP_JOBS key from this
        // bundle.
        m_resourceBundle =
                ResourceBundle.getBundle(MonitorMsg.class.getName(), locale);
        m_locale = locale;
        m_target = target;
        m_targetType = targetType;
        m_contextPath = contextPath;
        m_cancelURL = cancelURL;
    }

    //------------------------------------------------------------------------
    // public methods
    //------------------------------------------------------------------------
    public void init(EMConnection conn)
    {
        // log first
        if (m_logger.isEnabledFor(Priority.INFO))
        {
            m_logger.info("MonitorJobsBean: init method called");
        }

        // A null here makes lostTargetConnection return true, and getJobsInfo reads this field at
        // once.
        m_targetConn = conn;

		//Retrieve the datapump jobs from the target database
		getJobsInfo();
    }

	/**
	* Set the Enterprise Manager User name.
	*
	* @param emUser the Enterprise Manager User name.
	*/
	public void setEMUser(String emUser)
	{
		m_emUser = emUser;
	}

	/**
	* Return the Enterprise Manager User name.
	*
	* @return the Enterprise Manager User name.
	*/
	public String getEMUser()
	{
		return m_emUser;
	}

    private void getJobsInfo()
    {
        PreparedStatement stmt = null;
        ResultSet result = null;
        Vector filesList = new Vector();
        String[] filesArray = new String[] {};

        try
        {
            {
                stmt =
                    m_targetConn.prepareStatement(("SELECT job_name, owner_name, state FROM dba_datapump_jobs ORDER BY job_name"));
            }

            // Query columns 1 to 3 are job_name, owner_name and state, read in that order below.
            result = stmt.executeQuery();
            while (result.next())
            {
                String value;

                value = result.getString(1);
                m_jobNames.addElement(value);

                value = result.getString(2);
                m_jobOwners.addElement(value);

                value = result.getString(3);
                m_jobStatuses.addElement(value);

                // Every job gets the constant string "25", which the table's percent column shows.
                value = "25";
                m_percentsDone.addElement(value);
            }
        }
        catch (Exception e)
        {
            if (m_logger.isEnabledFor(Priority.ERROR))
            {
                m_logger.error("MonitorJobsBean: getJobsInfo(): ", e);
            }
            // On any failure the vectors keep the rows added so far, and the finally block still
            // closes the statement and result set.
            return;

        }
        finally
        {
            // make sure to close the result set and statements
            JDBCUtil.close(stmt, result);
        }

    }

    public Vector getJobNames()
    {
        return m_jobNames;
    }

    public Vector getJobOwners()
    {
        return m_jobOwners;
    }

    public Vector getJobStatuses()
    {
        return m_jobStatuses;
    }

    public Vector getPercentsDone()
    {
        return m_percentsDone;
    }

    public MonitorJobsTableUI getMonitorJobsTableUI()
    {
        // The table is built only once. Its data source makes one URL per job name in its
        // constructor, so jobs appended after this first call get no URL.
        if (m_monitorJobsTableUI == null)
        {
            // create table model
            MonitorJobsTableDS tableDS = new MonitorJobsTableDS(this);

            // create table UI
            m_monitorJobsTableUI = new MonitorJobsTableUI(tableDS);
        }
        return m_monitorJobsTableUI;
    }


    public MonitorJobsTableDS getMonitorJobsTableDS()
    {
        MonitorJobsTableUI tableUI = getMonitorJobsTableUI();
        // The cast holds because the UI above is always given a MonitorJobsTableDS.
        return (MonitorJobsTableDS)tableUI.getTwoDDataSource();
    }

	/**
	* Returns the title with the user Name specified.
	*
	* @param msg The page title which needs to be modified (suffixed) with user name.
	*/
	public String getPageTitle(String msg)
	{
		// The user name fills argument 0 and msg fills argument 1 of the TITLE_WITH_USER pattern.
		// For example, "DB" and "Jobs" go into whatever slots that pattern places them in.
		Object[] args = {getEMUser(), msg};
		String msgRet = MessageFormat.format( ResourceBundle.getBundle( SDKUIMsg.class.getName(),
                        m_locale).getString( "TITLE_WITH_USER" ), args);
		return msgRet;
	}

    public String getMonitorJobsTitle()
    {
		return getPageTitle(m_resourceBundle.getString("DATAPUMP_JOBS"));
    }

    public String getMonitorJobsHeader()
    {
        return m_resourceBundle.getString("DATAPUMP_JOBS");
    }
    /**
     * Return true if we lost the Target connection.
     */
    public boolean lostTargetConnection()
    {
        // This is true before init runs or after init is called with null.
        return (m_targetConn == null);
    }


}
