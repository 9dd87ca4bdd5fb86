/*
 * Turns the top wait entries for data files, each an AshFileClassData, into a single-row bar chart
 * of sample share and average wait time, plus the column labels, visibility flags and clickable
 * image map that go with it. setData stores the entries and, when the list may have been cut off
 * at topCount, derives an "other" bar from what the listed entries leave unaccounted. Every chart
 * method puts that "other" bar first and then walks the array from last to first. File names come
 * from a lazily built map that setData clears, and WaitDetailsFileTable reads the same cached map.
 */
package oracle.sysman.emo.perf.bean.wait;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.bali.share.util.IntegerUtils;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emSDK.chart.ChartDataSource;
import oracle.sysman.emSDK.chart.EmChartImageMapDataSource;
import oracle.sysman.emSDK.chart.EmChartImageMapItem;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshFileClassData;
import oracle.sysman.emo.util.DbFileAttr;
import oracle.sysman.emo.util.ValueResolver;

import org.apache.log4j.Category;

public class WaitDetailsFileBar extends WaitDetailsFileBarJspBean
{

    /*	Constructors	*/

    public WaitDetailsFileBar(DBMonitoringObject parentBean)
    {
        m_parentBean = parentBean;
    }


    /**
     * Call this before any getter: it replaces the entries and clears both caches that depend on
     * them. totalTime is used only to derive the "other" time.
     */
    void setData(AshData ashData[], int sampleCount,
        long totalTime, int topCount)
    {
        m_ashData = ashData;
        m_sampleCount = sampleCount;

        m_topCount = topCount;

        // With 100 samples, total time 900000 and two entries counting 40 and 30 with times 400000
        // and 200000, the "other" count is 30 and the "other" time is 300000. A shorter array
        // holds every entry, so nothing is left over for "other".
        if (ashData.length == topCount) {
            // Compute amount and count of the "other" "other wait" includes
            // - other top elements that we didn't retrieve from repository
            // - wait time and count from all samples that didn't have wait
            //   time or count
            int dataCount = 0;
            long dataTime = 0;
            for (int i = 0; i < m_ashData.length; i++) {
                dataCount += m_ashData[i].getCount();
                dataTime += m_ashData[i].getTime();
            }

            m_otherCount = m_sampleCount - dataCount;
            m_otherTime = totalTime - dataTime;
        }
        else {
            m_otherCount = 0;
            m_otherTime = 0;
        }

        // Cleared so that the file-name map and the image map are rebuilt from the new entries on
        // their next use.
        m_filenameMap = null;

        m_imageMapDataSource = null;

    }

    /**
     * @param   w   The WaitDetails tab to which we can refer for the url
     *              context().
     */
    void setWaitDetails(WaitDetails w)
    {
        m_waitDetails = w;
    }


    /**
     * After this _isDataAvailable reports false and the tab link is dropped, so setData and
     * setWaitDetails must be called again before the chart is drawn.
     */
    void reset()
    {
        m_ashData = null;
        m_sampleCount = 0;
        m_otherTime = 0;
        m_otherCount = 0;
        m_waitDetails = null;
    }

    /**
     * Returns whether each bar column is rendered, keyed by the 1-based
     * column index.
     */
    public Map getColumnRendered()
    {
        // Keys run from "1" to _sTOP_FILE_COUNT + 1, and only the first numBars are TRUE. With
        // three entries and a positive "other" count, keys "1" to "4" are rendered.
        int numBars = m_otherCount > 0 ? m_ashData.length + 1 : m_ashData.length;
        int entryCount = _sTOP_FILE_COUNT + 1;

        HashMap renderedMap = new HashMap(entryCount);

        for (int i = 0; i < entryCount; i++)
        {
            Boolean rendered = Boolean.FALSE;
            if (i < numBars)
            {
                rendered = Boolean.TRUE;
            }
            renderedMap.put(String.valueOf(i+1), rendered);
        }
        return renderedMap;
    }


    /**
     * Key "1" holds the "OTHER" label when other samples exist, and the files follow in reverse
     * array order. Each label pairs a name with its percentage of all samples, and a file the
     * resolver could not name shows its number instead.
     */
    public Map getCountColumnLabel()
    {
        int entryCount = _sTOP_FILE_COUNT + 1;

        HashMap labelMap = new HashMap(entryCount);

        int i = 1;
        if (m_otherCount > 0)
        {
            ResourceBundle b = ResourceBundle.getBundle(
                    DBMsg.class.getName(),
                    m_parentBean.getLocale());

            String otherLabel = b.getString("OTHER");
            labelMap.put(String.valueOf(i),
                         formatCountFileLabel(otherLabel,
                                              getPercentFloat(m_otherCount)));
            i++;
        }
        Map filenameMap = _getFilenameMap();
        for (int j = 0; j < m_ashData.length; j++)
        {
            // Reads the array backwards: with three entries, j = 0 takes index 2 and j = 2 takes
            // index 0. This keeps labels, data cells and image-map items in the same order.
            AshFileClassData cData = (AshFileClassData)m_ashData[(m_ashData.length - j) - 1];
            DbFileAttr attr = (DbFileAttr)filenameMap.get(IntegerUtils.getInteger(cData.getfileNum()));
            String filename = null;
            if (attr != null)
            {
                filename = attr.name;
            }
            else
            {
                filename = String.valueOf(cData.getfileNum());
            }
            labelMap.put(String.valueOf(i),
                         formatCountFileLabel(filename,
                                              getPercentFloat(cData.getCount())));
            i++;
        }
        return labelMap;
    }

    /**
     * Same keys and order as the count labels, but each label carries the average wait time, that
     * is, total time over count scaled by getAvgTime.
     */
    public Map getTimeColumnLabel()
    {
        int entryCount = _sTOP_FILE_COUNT + 1;

        HashMap labelMap = new HashMap(entryCount);

        // Create labels for all the samples:
        int i = 1;
        if (m_otherCount > 0)
        {
            ResourceBundle b = ResourceBundle.getBundle(
                    DBMsg.class.getName(),
                    m_parentBean.getLocale());

            String otherLabel = b.getString("OTHER");
            labelMap.put(String.valueOf(i),
                         formatTimeFileLabel(otherLabel,
                                             getAvgTime(m_otherTime, m_otherCount)));
            i++;
        }
        Map filenameMap = _getFilenameMap();
        for (int j = 0; j < m_ashData.length; j++)
        {
            AshFileClassData cData = (AshFileClassData)m_ashData[(m_ashData.length - j) - 1];
            DbFileAttr attr = (DbFileAttr)filenameMap.get(IntegerUtils.getInteger(cData.getfileNum()));

            String filename = null;
            if (attr != null)
            {
                filename = attr.name;
            }
            else
            {
                filename = String.valueOf(cData.getfileNum());
            }
            labelMap.put(String.valueOf(i),
                         formatTimeFileLabel(filename,
                                             getAvgTime(cData.getTime(), cData.getCount())));
            i++;
        }
        return labelMap;
    }


    /**
     * One row whose first cell is an empty string, followed by one percentage per bar in the same
     * order as the labels. With no entries it returns an empty source.
     */
    public ChartDataSource getCountDataSource()
        throws Exception
    {
        if (m_ashData != null && m_ashData.length != 0)
        {
            int numBars = m_otherCount > 0 ? m_ashData.length + 1 : m_ashData.length;
            String dataRows[][] = new String[1][numBars+1];

            int i = 0;
            dataRows[0][i++] = "";
            if (m_otherCount > 0)
            {
                dataRows[0][i++] = getPercent(m_otherCount);
            }
            for (int j = 0; j < m_ashData.length; j++)
            {
                AshFileClassData cData = (AshFileClassData)m_ashData[(m_ashData.length - j) - 1];
                dataRows[0][i++] = getPercent(cData.getCount());
            }
            if (m_otherCount > 0 || m_ashData.length > 0)
            {
              return new SimpleChartDataSource(dataRows);
            }
        }
        return new SimpleChartDataSource(new String[0][0]);

    }


    /**
     * Same layout as the count source, but each cell is an average time. The "other" bar uses the
     * derived time and count from setData.
     */
    public ChartDataSource getWaitTimeDataSource()
        throws Exception
    {
        if (m_ashData != null && m_ashData.length != 0)
        {
            int numBars = m_otherCount > 0 ? m_ashData.length + 1 : m_ashData.length;
            String dataRows[][] = new String[1][numBars+1];

            int i = 0;
            dataRows[0][i++] = "";
            if (m_otherCount > 0)
            {
                dataRows[0][i++] = getAvgTime(m_otherTime, m_otherCount);
            }
            for (int j = 0; j < m_ashData.length; j++)
            {
                AshFileClassData cData = (AshFileClassData)m_ashData[(m_ashData.length - j) - 1];
                dataRows[0][i++] = getAvgTime(cData.getTime(), cData.getCount());
            }
            if (m_otherCount > 0 || m_ashData.length > 0)
            {
              return new SimpleChartDataSource(dataRows);
            }
        }
        return new SimpleChartDataSource(new String[0][0]);
    }

    /**
     * Builds one image-map item per bar, with a legend that reuses the same items. It needs
     * setWaitDetails to have supplied a tab whenever there is an "other" bar or any resolved file
     * name, since the locale and URL parts come from it.
     */
    protected void _refreshImageMapDataSource()
        throws Exception
    {
        if (m_ashData == null)
        {
            return;
        }

        int numBars = m_otherCount > 0 ? m_ashData.length + 1 : m_ashData.length;
        EmChartImageMapItem mapItems[][] = new EmChartImageMapItem[1][numBars];

        int i = 0;
        if (m_otherCount > 0)
        {
            ResourceBundle b = ResourceBundle.getBundle(
                    DBMsg.class.getName(),
                    m_waitDetails.getLocale());
            // The "other" bar carries the ALL_OTHERS label and no link.
            mapItems[0][i++] = new EmChartImageMapItem(b.getString("ALL_OTHERS"), null);
        }

        Map filenameMap = _getFilenameMap();
        for (int j = 0; j < m_ashData.length; j++)
        {
            AshFileClassData cData = (AshFileClassData)m_ashData[(m_ashData.length - j) - 1];
            DbFileAttr attr = (DbFileAttr)filenameMap.get(IntegerUtils.getInteger(cData.getfileNum()));
            String filename = null;

            if (attr != null)
            {
                filename = attr.name;
            }
            String url = null;


            // A link is built only for a file name the resolver found. Otherwise both the item's
            // name and its URL stay null.
            if (filename != null)
            {
                url = LinkingUtil.getObjectURL(
                      "edit",
                      null,
                      filename,
                      "DATAFILE",
                      m_waitDetails.getContextPath(),
                      m_waitDetails.getContextPath() + "/console/database/databaseObjectsSearch?event=search",
                      m_waitDetails.getTargetName(),
                      m_waitDetails.getTargetType());
            }
            mapItems[0][i++] = new EmChartImageMapItem(filename, url);
        }
        // The legend holds the very same item objects as the single chart row, in the same order.
        EmChartImageMapItem legendItems[] = new EmChartImageMapItem[numBars];
        for (int j = 0; j < legendItems.length; j++)
        {
            legendItems[j] = mapItems[0][j];
        }

        m_imageMapDataSource =
            new EmChartImageMapDataSource(mapItems, legendItems, null);
    }

    int getSampleCount()
    {
        return m_sampleCount;
    }


    boolean _isDataAvailable()
    {
        return m_ashData != null;
    }

    /**
     * Get a dbfileNum, dbfileAttr Map.
     * Returns a Map of Integers as keys to DbFileAttr as values.
     */
    protected Map _getFilenameMap()
    {
        // Built once per setData and shared with the table, so the resolver is queried for all
        // file numbers in one call.
        if (m_filenameMap == null)
        {
            HashMap filenameMap = new HashMap();
            ValueResolver resolver = null;

            try
            {
                resolver = ValueResolver.getValueResolver(m_parentBean.getConnection());
            }
            catch (Exception e)
            {
                // If no resolver can be obtained, the map stays empty and every caller falls back
                // to showing the file number.
                if (s_log.isDebugEnabled())
                {
                    s_log.debug(e,e);
                }
            }

            if (resolver != null)
            {
                int num[] = new int[m_ashData.length];

                for (int i = 0; i < m_ashData.length; i++)
                {
                    num[i] = ((AshFileClassData)m_ashData[i]).getfileNum();
                }

                // Results are keyed by each attribute's own num, not by position, so missing or
                // reordered answers still map correctly.
                DbFileAttr attr[] = resolver.getDbFile(num);

                if (attr != null)
                {
                    for (int i = 0; i < attr.length; i++)
                    {
                        if (attr[i] != null)
                        {
                            filenameMap.put(IntegerUtils.getInteger(attr[i].num), attr[i]);
                        }
                    }
                }
            }
            m_filenameMap = filenameMap;
        }
        return m_filenameMap;
    }

    private float getPercentFloat(int count)
    {
      // Rounds to two decimals: count 3 of 7 samples gives 30000/7 = 4285.71, which rounds to 4286
      // and becomes 42.86.
      return Math.round(10000F*count/m_sampleCount)/100F;
    }

    private String getPercent(int count)
    {
        return String.valueOf(getPercentFloat(count));
    }

    private String getAvgTime(long time, int count)
    {
        // Integer division truncates: time 5000 over count 2 gives 5000/2000 = 2. Count must be
        // nonzero.
        return String.valueOf(time/(1000*count));
    }

    /**
     * Looks up a class by name and rethrows a missing class as NoClassDefFoundError; it is used
     * only to initialise the logger.
     */
    static Class class$(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }



    /**
     * These fields are set by setData and read by every chart getter; a null array means there is
     * no data.
     */
    protected AshData m_ashData[];
    protected int     m_sampleCount;
    protected long    m_otherTime;
    protected int     m_otherCount;

    private WaitDetails m_waitDetails;
    /**
     * Maps file numbers, as Integer, to DbFileAttr. It is null until first use after each setData.
     */
    private Map m_filenameMap;

    static Class waitDetailsFileBarClass;
    /**
     * The logger is keyed by this class, and the Class object is cached in waitDetailsFileBarClass
     * the first time it is needed.
     */
    private static Category s_log = Category.getInstance(waitDetailsFileBarClass == null ?
        (waitDetailsFileBarClass = class$("oracle.sysman.emo.perf.bean.wait.WaitDetailsFileBar")) :
        waitDetailsFileBarClass);

}
