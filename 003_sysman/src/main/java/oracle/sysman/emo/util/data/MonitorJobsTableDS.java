package oracle.sysman.emo.util.data;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.impexp.MonitorMsg;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.util.jdk.URLUtil;

/*
 * MonitorJobsTableDS.java
 *
 *  This is the TwoDDataSource implementation for the table displaying the datapump jobs.
 */
public class MonitorJobsTableDS extends SimpleTableUIDataSource
{

    // used only in the header column names array for now
    private String[] m_columnNames = null;

    private HttpServletRequest m_requestObject = null;

    // column name ids for translation
    // we use these to translate the text, it is the only way to do it easily
    // since they are used to assign the column names
    public static final int JOB_NAME_INDEX = 0;
    public static final int JOB_OWNER_INDEX = 1;
    public static final int JOB_STATUS_INDEX = 2;
    public static final int PERCENT_DONE_INDEX = 3;
    /**
     * Only three IDs are listed, so getColumnCount reports 3. PERCENT_DONE_INDEX is 3 and is
     * reached through getCigarColumnIndex and getSizeColumnIndex.
     */
    private static String[] m_columnNameIDs =
    {
        "JOB_NAME", "JOB_OWNER", "JOB_STATUS"
    };

    /**
     * Type 100 links the job name column to the URL that getUrlAt returns.
     */
    private int[] m_columnTypes =
    {
        100, // url text
        0,   // string
        0,   // string
    };

    // create the src that handles much of the data
    private MonitorJobsBean m_monitorJobsBean;

    private int m_selectedIndex = 0;

    // for fetching the correct translated messages in getColumnNames
    private Locale m_locale = Locale.getDefault();

    // do not recreate urls constantly
    private Vector m_jobNameURLs = new Vector();

    /**
     * @param monitorBean the bean that supplies the job data
     */
    public MonitorJobsTableDS(MonitorJobsBean monitorBean)
    {
        m_monitorJobsBean = monitorBean;
        setLocale(monitorBean.getLocale());

        // create needed urls
        populate();
    }

    // initialize the urls that are needed
    private void populate()
    {
        int row = 0;
        Vector jobNames = m_monitorJobsBean.getJobNames();
        Vector jobOwners = m_monitorJobsBean.getJobOwners();
        Enumeration enumNames = jobNames.elements();
        while (enumNames.hasMoreElements())
        {
            String jobName = (String)enumNames.nextElement();
            String cancelURL = m_monitorJobsBean.getCancelURL();
            HashMap props = new HashMap();
            props.put("event", "monitorDatapumpJob");
            props.put("oname", jobName);
            props.put("otype", "monitorDatapumpJobType");
            props.put("target", m_monitorJobsBean.getTarget());
            props.put("type", m_monitorJobsBean.getTargetType());
            props.put("cancelURL", cancelURL);
            // rowId is the job's position in job name order. For example, the third job gets "2".
            props.put("rowId", Integer.toString (row));

            // Every job links to the same monitor page under the context path, and the props above
            // distinguish the job.
            String monitorURL =
                m_monitorJobsBean.getContextPath()
                + "/console/database/data/monitor";
            monitorURL = URLUtil.getURL(monitorURL, props);

            m_jobNameURLs.add(monitorURL);
            row++;
        }
    }

    /**
     * Accessor to get the current locale for this Data Source
     */
    protected Locale getLocale()
    {
        return m_locale;
    }


    /**
     * Accessor to set the current locale for this Data Source
     */
    public void setLocale(Locale l)
    {
        m_locale = l;
    }


    /**
     * Returns the column types. We override this by servicing the info here from the m_columnTypes variable, since
     * this one is just as good.
     */
    public int getColumnType(int columnIndex)
    {
        // This check must come before the array lookup. m_columnTypes has three entries, so index
        // 3 would otherwise throw.
        if(columnIndex == PERCENT_DONE_INDEX)
        {
            // sized image type for the progress bar
			return 103;
        }

        return m_columnTypes[columnIndex];
    }


    /**
     * Returns the number of columns in the table, taken from the column name ids.
     */
    public int getColumnCount()
    {
        return m_columnNameIDs.length;

    }


    /**
     * Returns the number of rows in the table.
     */
    public int getRowCount()
    {
        if (m_monitorJobsBean.getJobNames() == null)
            return 0;
        else
            return m_monitorJobsBean.getJobNames().size();
    }


    /**
     * Returns the table column names.
     */
    public String[] getColumnNames()
    {
        if (m_columnNames == null)
        {
            // fetch the column id's
            m_columnNames = getTranslatedText(m_columnNameIDs);
        }

        return m_columnNames;
    }


    /**
     * For a given set of text id's, get the translated text for this locale.
     *
     * @param textIDs Set of resource id's from which to get the translated text
     *
     * @return Set of translated text corresponding to the passed in id's.
     */
    private String[] getTranslatedText(String[] textIDs)
    {
        if (textIDs == null)
            return null;

        int length = textIDs.length;
        String[] columnNames = new String[length];

        ResourceBundle monitorRb =
            ResourceBundle.getBundle(MonitorMsg.class.getName(), getLocale());


        for (int i = 0; i < length; i++)
        {
            // A missing key leaves an empty header instead of throwing.
            String name = "";
            try
            {
                name = monitorRb.getString(textIDs[i]);
            }
            catch (MissingResourceException e)
            {
                // leave name for now as a default string
            }

            columnNames[i] = name;
        }

        return columnNames;
    }



    public boolean isReadOnly(int rowIndex, int columnIndex)
    {
        return true;
    }


    public int getMaximumLength(int columnIndex)
    {
        // Column indexes without a maximum length get 0.
        if (columnIndex == JOB_NAME_INDEX)
            return 40;
        else if (columnIndex == JOB_OWNER_INDEX)
            return 40;
        else if (columnIndex == JOB_STATUS_INDEX)
            return 10;
        else if (columnIndex == PERCENT_DONE_INDEX)
            return 40;
        return 0;
    }

    /**
     * Returns a data vector based on a column index
     */
    private Vector getVectorAt(int columnIndex)
    {
        Vector vector = null;
        if (columnIndex == JOB_NAME_INDEX)
            vector = m_monitorJobsBean.getJobNames();
        else if (columnIndex == JOB_OWNER_INDEX)
            vector = m_monitorJobsBean.getJobOwners();
        else if (columnIndex == JOB_STATUS_INDEX)
            vector = m_monitorJobsBean.getJobStatuses();
        else if (columnIndex == PERCENT_DONE_INDEX)
            vector = m_monitorJobsBean.getPercentsDone();
        return vector;
    }


    /**
     *
     * Returns the data at the given location.  Used when the DataSource is text based.
     */
    public Object getDataAt(int rowIndex, int columnIndex)
    {
        Vector vector = getVectorAt(columnIndex);

        if (vector == null)
        {
            return null;
        }

        // A row index past the end of the Vector throws ArrayIndexOutOfBoundsException.
        Object item = vector.elementAt(rowIndex);

        return item;
    }


    // get the image represented at the given indices
    public String getImageAt(int rowIndex, int columnIndex)
    {
        return (String)getDataAt(rowIndex, columnIndex);
    }

    /**
     * get the url represented at the given indices maps to a method in SimpleTableUIDataSource
     */
    public String getUrlAt(int rowIndex, int columnIndex)
    {
        // Only the job name column has a link. A row index past the URLs built in populate throws.
        if(columnIndex == JOB_NAME_INDEX)
        {
            return (String)m_jobNameURLs.get(rowIndex);
        }
        return null;
    }


    /**
     * saves the request object in a member variable.
     *
     * Anyone that wants to use the getBeanValue to set the arguments
     * for display, or who wants to get message parameters embedded into strings, etc
     * (or the Format stuff in EMDataSource), they will want to call this with
     * a non-null value (via the action handler) to avoid nasty
     * exceptions
     */
    public void setRequestObject(HttpServletRequest request)
    {
        if (request != null)
        {
            // A null request is ignored, so any request saved earlier is kept.
            m_requestObject = request;
        }
    }


    /**
     * get the request object
     */
    public HttpServletRequest getRequestObject()
    {
        return m_requestObject;
    }


    /**
     * Get the column to be displayed as a progress bar
     * - yes, might as well zip through on any row/column combination ...
     */
    public int getCigarColumnIndex()
    {
        return PERCENT_DONE_INDEX;
    }


    /**
     * Get the column that's size to be looked up.
     * We'll have to fetch this from the containing table since this
     * will not be necessarily a column defined in the actual data table
     * - do what we have done for the size as well...
     */
    public int getSizeColumnIndex()
    {
        //should be same as cigar column for size
        return PERCENT_DONE_INDEX;
    }

    /**
     * The size to be displayed for the percent done column
     */
    public String getPercentDoneData(int rowIndex, int columnIndex)
    {
        // ignore the passed in columnIndex, go after percent done
        return (String)getDataAt(rowIndex, PERCENT_DONE_INDEX);
    }

}
