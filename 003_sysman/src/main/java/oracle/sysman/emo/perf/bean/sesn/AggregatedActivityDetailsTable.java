/*
 * Builds a sortable table of ASH session activity rows, keyed by SQL ID or by SQL plan hash, for a
 * parent activity details bean. setData flattens the incoming samples into one AshDataList and
 * totals their counts into m_sampleCount. It then calls initTwoDDataSource, which marks the node
 * as OK or empty, sorts on column 0 and preloads SQL text for the first visible rows. The cell
 * accessors read m_ashDataList by row index to produce percentages, key values, module, action and
 * client values, a stacked bar of wait events per row, and drill-down links built through
 * LinkingUtil. The key, the link form and the hidden columns depend on whether the parent
 * SessionActivityDetails reports isSvrMan; reset nulls the list so later calls see no data.
 */
package oracle.sysman.emo.perf.bean.sesn;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emSDK.chart.ChartColorTable;
import oracle.sysman.emSDK.chart.ChartLegendEntry;
import oracle.sysman.emSDK.chart.EmChartImageMapItem;
import oracle.sysman.emSDK.chart.StackedCigar;
import oracle.sysman.emo.perf.bean.ActivityDetails;
import oracle.sysman.emo.perf.bean.BaseHistActivityBean;
import oracle.sysman.emo.perf.hist.Interval;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshDataList;
import oracle.sysman.emo.perf.metric.ash.AshEventData;
import oracle.sysman.emo.perf.metric.ash.AshKeyAndData;
import oracle.sysman.emo.perf.metric.ash.AshSessDetailData;
import oracle.sysman.emo.perf.metric.rt.PerfColorUtil;

/**
 * Columns 0 to 3 (percent, key, SQL command, plan hash) are handled by literal index in the switch
 * statements, and columns 4 to 6 by the named constants; the order matches getColumnNames and
 * getColumnTypes.
 */
public class AggregatedActivityDetailsTable extends BaseActivityDetailsTable
{
    protected static final int COLUMN_MODULE    = 4;
    protected static final int COLUMN_ACTION    = 5;
    protected static final int COLUMN_CLIENT_ID = 6;
    /**
     * Holds one entry per table row once setData has run; it is null before that and after reset,
     * and _isDataAvailable and getRowCount treat null as no data.
     */
    protected AshDataList m_ashDataList;
    /**
     * Sum of getCount over every row, used as the denominator for all percentages; when it is zero
     * the percent cells show "0.0" instead of dividing.
     */
    protected int m_sampleCount;

    public AggregatedActivityDetailsTable(ActivityDetails parentBean)
    {
        super(parentBean);
    }

    /**
     * Each non-null inner array is appended in order and null outer or inner arrays are skipped;
     * for example [[a(3), b(2)], null, [c(5)]] gives three rows and m_sampleCount 10. Every
     * element must be an AshSessDetailData, because each one is cast to that type.
     */
    void setData(AshData[][] ashData)
    {
        int totalCount = 0;
        // m_ashDataList is the final list after aggregation
        m_ashDataList = new AshDataList();
        int cpuCount = 0;

        if (ashData != null)
        {
            for (int i = 0; i < ashData.length; i++)
            {
                // get the array of ashData for this row
                AshData[] subData = ashData[i];
                if (subData != null)
                {
                    // add all these counts to this row
                    for (int j = 0; j < subData.length; j++)
                    {
                        AshSessDetailData d = (AshSessDetailData) subData[j];

                        // add data to the total list
                        m_ashDataList.add(subData[j]);
                        totalCount += subData[j].getCount();
                    }
                }
            }
        }

        // compute total samples for calculating %
        m_sampleCount = totalCount;

        // The list is non-null at this point even for null input, so the node becomes okNode and
        // the sort still runs on an empty list.
        initTwoDDataSource();
    }

    // agg sessn tab uses this, after getting keyandData as a single row array
    void setData(AshData[] subData)
    {
        // Same as the two-dimensional form with a single inner array; null input gives an empty
        // list with a zero total.
        int totalCount = 0;
        // m_ashDataList is the final list after aggregation
        m_ashDataList = new AshDataList();
        int cpuCount = 0;

        if (subData != null)
        {
            // add all these counts to this row
            for (int j = 0; j < subData.length; j++)
            {
                AshSessDetailData d = (AshSessDetailData) subData[j];

                // add data to the total list
                m_ashDataList.add(subData[j]);
                totalCount += subData[j].getCount();
            }
        }

        // compute total samples for calculating %
        m_sampleCount = totalCount;

        initTwoDDataSource();
    }

    protected void reset()
    {
        // The base state is cleared first, and the list is then nulled so _isDataAvailable returns
        // false and getRowCount returns 0 until the next setData.
        super.reset();

        m_ashDataList = null;
    }

    /**
     * checks to see if the current data set is available (node is OK)
     * 
     * @return true if the data set is available, false otherwise
     */
    protected boolean _isDataAvailable()
    {
        return m_ashDataList != null;
    }

    /**
     * Returns the number of rows in the table
     * 
     * @return the number of rows
     */
    public int getRowCount()
    {
        int rowCount = (m_ashDataList == null) ? 0 : m_ashDataList.size();
        // A null list counts as zero rows, so this can be called before any data is set.
        return (m_ashDataList == null) ? 0 : m_ashDataList.size();
    }

    /**
     * Sorts the aggregated data
     * 
     * @param columnIndex
     * @param ascending
     * @return true if sorted ok
     */
    protected boolean _doSort(int columnIndex, boolean ascending)
    {
        boolean resorted = false;

        // Only a null list reports failure; an empty or single-row list counts as sorted.
        if (m_ashDataList != null)
        {
            if (m_ashDataList.size() != 1)
            {
                // The list is reordered in place, so the row indices used by getDataAt and
                // getUrlAt refer to the new order after this call.
                Collections.sort(m_ashDataList,
                                              getRowComparator(columnIndex, ascending));
            }
            resorted = true;
        }

        return resorted;
    }

    /**
     * Returns the link URL for the specified cell
     * 
     * @param rowIndex
     * @param columnIndex
     * @return the link URL for the specified cell
     */
    public String getUrlAt(int rowIndex, int columnIndex)
    {
        String value = null;

        // The row is fetched before the column is checked, but only the module, action and client
        // ID branches use it.
        AshSessDetailData rowData = (AshSessDetailData) m_ashDataList.getAshData(rowIndex);

        // The key column uses the summary link, which leaves out the plan hash in server
        // manageability mode; the plan hash column at index 3 uses the full link.
        if (columnIndex == 1)
        {
            value = getUrlForKey(rowIndex, true);
        }
        else if (columnIndex == 3)
        {
            value = getUrlForKey(rowIndex);
        }
        else if (columnIndex == COLUMN_MODULE)
        {
            // The row's service value is first passed through _getServiceName, and the module link
            // is built from the result.
            String service = _getServiceName(rowData.getService());
            return LinkingUtil.getSMDetailsURL(m_parentBean.getContextPath(),
                    "reload", m_parentBean.getTargetName(),
                    m_parentBean.getTargetType(), service, rowData.getModule(), "1",
                    m_parentBean.getRefreshChoice());
        }
        else if (columnIndex == COLUMN_ACTION)
        {
            String service = _getServiceName(rowData.getService());
            return LinkingUtil.getSMADetailsURL(
                    m_parentBean.getContextPath(),
                    "reload", m_parentBean.getTargetName(),
                    m_parentBean.getTargetType(), service, rowData.getModule(),
                    rowData.getAction(),
                    m_parentBean.getRefreshChoice());
        }
        else if (columnIndex == COLUMN_CLIENT_ID)
        {
            // The client link needs only the client ID, with no service or module.
            return LinkingUtil.getClientDetailsURL(m_parentBean.getContextPath(),
                    "doLoad", m_parentBean.getTargetName(),
                    m_parentBean.getTargetType(), rowData.getClientID(),
                    m_parentBean.getRefreshChoice());
        }

        // Columns 0 and 2 have no link and return null; columns 1 and 3 also return null when
        // getUrlForKey finds no usable SQL ID.
        return value;
    }

    /**
     * Returns the value, if necessary the formatted value, at the cell
     * specified by the row and column index
     * 
     * @param rowIndex the row index
     * @param columnIndex the column index
     * @return the Object at the cell specified by the row and column index
     */
    public Object getDataAt(int rowIndex, int columnIndex)
    {
        // first - get the data for this row
        AshEventData data = null;
        Object value = null;

        switch (columnIndex)
        {
            case 0:
                // the % column
                if (m_sampleCount > 0)
                {
                    // The row is computed as 100 * count / m_sampleCount; a count of 3 out of 10
                    // gives 30.0 before _formatData formats it.
                    data = (AshEventData) m_ashDataList.getAshData(rowIndex);
                    value = String.valueOf(_formatData((100.0 * data.getCount()) / (double) m_sampleCount));
                }
                else
                {
                    // With no samples the row is not read at all.
                    value = "0.0";
                }
                break;

            case 1:
                // Shows the SQL ID in server manageability mode, and otherwise the plan hash as
                // text.
                value = getDisplayValueForKey(rowIndex);

                break;

            case 2:

            {
                // The numeric opcode is turned into a command name; this case returns directly
                // instead of breaking.
                String wait = _getCommandName(((AshSessDetailData) m_ashDataList.getAshData(rowIndex)).getSqlOpcode());
                return wait;
            }
            case 3:
            {
                long sqlPlanHash = ((AshSessDetailData) m_ashDataList.getAshData(rowIndex)).getSqlPlanHash();
                // The plan hash is boxed as a Long here, while the key column returns it as a
                // String.
                return new Long(sqlPlanHash);
            }
            case COLUMN_MODULE:
            {
                String module = ((AshSessDetailData) m_ashDataList.getAshData(rowIndex)).getModule();
                return module;
            }
            case COLUMN_ACTION:
            {
                String action = ((AshSessDetailData) m_ashDataList.getAshData(rowIndex)).getAction();
                return action;
            }
            case COLUMN_CLIENT_ID:
            {
                String client = ((AshSessDetailData) m_ashDataList.getAshData(rowIndex)).getClientID();
                return client;
            }

        }

        // Cases 0 and 1 return the value set above, and any other column index returns null.
        return value;
    }

    public Object getDataAt(int rowIndex, int columnIndex, int itemIndex)
    {
        // itemIndex 1 returns the row's percentage as text; any other itemIndex returns the
        // stacked bar for the row's wait events.
        Object value = null;
        float count;
        // if this is just the number, not cigar
        if (itemIndex == 1)
        {

            if (m_sampleCount > 0)
            {

                // getCount(rowIndex) is the row's aggregated count, not the count of a single wait
                // event.
                count = m_ashDataList.getCount(rowIndex);

                value = String.valueOf(_formatData((100.0 * count) /
                                                    (double) m_sampleCount));
            }
            else
            {
                value = "0.0";
            }
        }
        else
        {

            ArrayList chartData = new ArrayList();
            ArrayList waitEvents = new ArrayList();
            int totalWaitCount = 0;
            // The row's per-event entries are read here; each entry becomes one segment, one
            // legend entry and one tooltip, all in the same order.
            ArrayList ashDataList = m_ashDataList.getAshDataList(rowIndex);

            for (int i = 0; i < ashDataList.size(); i++)
            {
                AshSessDetailData sessDetailData = (AshSessDetailData) ashDataList.get(i);

                // unique legend entry for each wait event
                String name = sessDetailData.getWaitEvent();

                ChartLegendEntry entry = new ChartLegendEntry(name, null,
                                                              null);
                waitEvents.add(entry);

                // The counts are gathered as Integers and converted below to the double[] that
                // StackedCigar takes; totalWaitCount sets the bar width.
                chartData.add(
                        new Integer(((AshEventData) ashDataList.get(i)).getCount()));
                totalWaitCount += ((AshEventData) ashDataList.get(i)).getCount();
            }

            {
                double[] cigarData = new double[chartData.size()];

                for (int i = 0; i < cigarData.length; i++)
                {
                    cigarData[i] = ((Integer) chartData.get(i)).doubleValue();

                }

                // The bar has a single series, so segmentDescriptors has a single row, and
                // getCigar(0) returns that one bar.
                ArrayList cigarList = new ArrayList(1);
                cigarList.add(cigarData);

                String[] colorChips = new String[cigarData.length];

                // now to grab colors for each
                HashMap colorMap =
                        ((SessionActivityDetails) this.m_parentBean).getMasterChartColors();
                ArrayList colorTable = ((SessionActivityDetails) m_parentBean).getActivityDetailsChart().getWaitColorsTable();
                int colorChipIndex = 0;
                EmChartImageMapItem[][] segmentDescriptors =
                        new EmChartImageMapItem[1][cigarData.length];
                for (int i = 0; i < ashDataList.size(); i++)
                {

                    count = ((AshEventData) ashDataList.get(i)).getCount();
                    String name = ((AshSessDetailData) ashDataList.get(i)).getWaitEvent();
                    String waitEventUrl = null;
                    Integer mapIndex = (Integer) colorMap.get(name);
                    // CPU gets no wait histogram link, so its segment carries a null URL.
                    if (!"CPU".equals(name))
                    {

                        waitEventUrl = getWaitDetailsLinkForEvent(name);
                    }
                    Color color = null;
                    if (mapIndex != null)
                    {
                        color = (Color) colorTable.get(mapIndex.intValue());
                    }
                    else
                    {
                        // An event missing from the map falls back to its position i in the colour
                        // table, so the table must have at least as many entries as the row has
                        // events.
                        color = (Color) colorTable.get(i);
                    }

                    if (name.equals("CPU"))
                    {
                        // CPU always gets the fixed CPU colour, whether or not it was found in the
                        // map.
                        color = PerfColorUtil.CPU_COLOR;
                    }

                    colorChips[colorChipIndex] = ChartColorTable.getDefault().getColorChip(color);
                    // The tooltip percentage is measured against the table-wide m_sampleCount, not
                    // the row total; a count of 5 with m_sampleCount 20 shows the name followed by
                    // (25.0%) before formatting.
                    segmentDescriptors[0][colorChipIndex++] =
                            new EmChartImageMapItem(name + " (" +
                                                      _formatData((100
                                              * (double) (count))
                                                                      /
                                                      (double) m_sampleCount) +
                                                      "%)", waitEventUrl);
                }

                StackedCigar cigar = new StackedCigar(cigarList);
                cigar.setColumns(waitEvents);
                cigar.setSegmentColorChips(colorChips);
                // scale the bar width relative to the row with the most samples
                int columnWidth = (totalWaitCount * 150) / m_ashDataList.getMaximumCount();
                cigar.setColumnWidth(columnWidth);
                cigar.setLegendLabel("dummy");
                cigar.setSegmentDescriptors(segmentDescriptors);
                return cigar.getCigar(0);
            }
        }

        return value;
    }

    /**
     * get the urlForKey....keys differ in RT and SM
     **/
    protected String getUrlForKey(int rowIndex)
    {
        // The non-summary form keeps the plan hash in the server manageability link.
        return getUrlForKey(rowIndex, false);
    }

    /**
     * get the urlForKey....keys differ in RT and SM
     **/
    protected String getUrlForKey(int rowIndex, boolean bSummary)
    {
        String value = null;

        String sqlId = ((AshSessDetailData) m_ashDataList.getAshData(rowIndex)).getSqlId();
        String sqlPlanHash = String.valueOf(((AshSessDetailData) m_ashDataList.getAshData(rowIndex)).getSqlPlanHash());
        // A missing SQL ID or the value "0" produces no link, which getUrlAt passes through as
        // null.
        if (sqlId == null || "0".equals(sqlId) || sqlPlanHash == null)
        {
            return value;
        }
        // Server manageability mode builds the 10g SQL details link, with an optional time window
        // and the slider positions; otherwise the pre-10g RT link is built from the SQL ID and the
        // plan hash.
        if (((SessionActivityDetails) m_parentBean).isSvrMan())
        {
            if (bSummary)
            {
                // Summary links drop the plan hash, so the link is built from the SQL ID alone.
                sqlPlanHash = null;
            }

            String beginTimestamp = null;
            String endTimestamp = null;

            if (m_parentBean.isHistorical() == true)
            {
                // add timestamp in URL for hist mode

                Interval masterInterval = ((BaseHistActivityBean) m_parentBean).getTimeInterval().getInterval();
                beginTimestamp = String.valueOf(masterInterval.getStartTime().getTime());
                endTimestamp = String.valueOf(masterInterval.getEndTime().getTime());
            }

            value =
                    LinkingUtil.getSQLDetailsURL10g(m_parentBean.getContextPath(),
                                                      m_parentBean.getTargetName(),
                                                      m_parentBean.getTargetType(),
                                                      sqlId, sqlPlanHash,
                                                      m_parentBean.getRefreshChoice(),
                                                      beginTimestamp,
                                                      endTimestamp,
                                                      // use cursor position
                                                      m_parentBean.getWaitAreaChart().getSliderLeft().toString(),
                                                      m_parentBean.getWaitAreaChart().getSliderRight().toString(),
                                                      null, "2");

        }
        else
        {
            // This link is built from the SQL ID and the plan hash under "RT_MAN" and carries no
            // time window.
            value =
                    LinkingUtil.getRTSQLDetailsURLPre10g(m_parentBean.getContextPath(),
                                                           m_parentBean.getTargetName(),
                                                           m_parentBean.getTargetType(),
                                                           null, sqlId,
                                                           null, null,
                                                           sqlPlanHash,
                                                           "RT_MAN", null,
                                                           null);
        }

        return value;

    }

    /**
     * Unique for Session-based. get the key to display in the UI
     **/
    protected String getDisplayValueForKey(int rowIndex)
    {
        // The same key is used for column 1, the tooltip lookup and the SQL text preload, so all
        // three agree in each mode.
        if (((SessionActivityDetails) m_parentBean).isSvrMan())
        {
            return ((AshSessDetailData) m_ashDataList.getAshData(rowIndex)).getSqlId();
        }
        return String.valueOf(((AshSessDetailData) m_ashDataList.getAshData(rowIndex)).getSqlPlanHash());
    }

    /**
     * Unique for Session-based. get the column name for the key column
     * (SQL ID or SQL hash)
     **/
    protected String getColumnNameForKey()
    {
        // The column title follows the same mode check as getDisplayValueForKey.
        if (((SessionActivityDetails) m_parentBean).isSvrMan())
        {
            return getBundle().getString("SQL_ID");
        }
        return getBundle().getString("SQL_HASH");
    }

    /**
     * Unique for Session-based. compare two keys (SQL ID or SQL hash)
     **/
    protected int compareKeys(AshData obj1, AshData obj2, boolean ascending)
    {
        String key1 = "";
        String key2 = "";

        // The key is chosen the same way as getDisplayValueForKey chooses it, and both keys are
        // compared as strings, so plan hashes sort by their text, not by numeric value.
        if (((SessionActivityDetails) m_parentBean).isSvrMan())
        {
            key1 = ((AshSessDetailData) obj1).getSqlId();
            key2 = ((AshSessDetailData) obj2).getSqlId();
        }
        else
        {
            key1 = String.valueOf(((AshSessDetailData) obj1).getSqlPlanHash());
            key2 = String.valueOf(((AshSessDetailData) obj2).getSqlPlanHash());
        }

        return compareStrings(key1, key2, ascending);

    }

    /**
     * extra column comparators
     */
    protected int _compare(Object e1, Object e2, boolean ascending,
                           int columnIndex)
    {
        // A null element sorts after a non-null one whichever direction is chosen; non-null
        // elements must be AshKeyAndData.
        if ((e1 == null) && (e2 == null))
        {
            return 0;
        }
        else if ((e1 == null) && (e2 != null))
        {
            return 1;
        }
        else if ((e1 != null) && (e2 == null))
        {
            return -1;
        }
        else
        {
            AshKeyAndData a1 = (AshKeyAndData) e1;
            AshKeyAndData a2 = (AshKeyAndData) e2;

            int comparisonRes = 0;

            switch (columnIndex)
            {
                case 0:
                {

                    int count1 = a1.getTotalCount();
                    int count2 = a2.getTotalCount();

                    // Column 0 compares total counts; ascending with counts 3 and 5 gives -1, and
                    // descending gives 1.
                    if (ascending)
                    {
                        comparisonRes = (count1 > count2) ? 1 :
                                        ((count1 < count2) ? -1 : 0);
                    }
                    else
                    {
                        comparisonRes = (count2 > count1) ? 1 :
                                        ((count2 < count1) ? -1 : 0);
                    }

                    return comparisonRes;
                }

                case 1:
                    // Columns 1 to 6 compare only the first AshData of each element.
                    return compareKeys(a1.getFirstAshData(), a2.getFirstAshData(),
                                       ascending);

                case 2:
                {
                    String opcode1 = _getCommandName(((AshSessDetailData) a1.getFirstAshData()).getSqlOpcode());
                    String opcode2 = _getCommandName(((AshSessDetailData) a2.getFirstAshData()).getSqlOpcode());
                    return compareStrings(opcode1, opcode2, ascending);
                }

                case 3:
                {

                    long sqlPlanHash1 =
                            ((AshSessDetailData) a1.getFirstAshData()).getSqlPlanHash();
                    long sqlPlanHash2 =
                            ((AshSessDetailData) a2.getFirstAshData()).getSqlPlanHash();

                    return compareLongs(sqlPlanHash1, sqlPlanHash2, ascending);
                }

                case COLUMN_MODULE:
                {

                    String module1 = ((AshSessDetailData) a1.getFirstAshData()).getModule();
                    String module2 = ((AshSessDetailData) a2.getFirstAshData()).getModule();

                    return compareStrings(module1, module2, ascending);
                }

                case COLUMN_ACTION:
                {

                    String action1 = ((AshSessDetailData) a1.getFirstAshData()).getAction();
                    String action2 = ((AshSessDetailData) a2.getFirstAshData()).getAction();

                    return compareStrings(action1, action2, ascending);
                }

                case COLUMN_CLIENT_ID:
                {

                    String clientID1 = ((AshSessDetailData) a1.getFirstAshData()).getClientID();
                    String clientID2 = ((AshSessDetailData) a2.getFirstAshData()).getClientID();

                    return compareStrings(clientID1, clientID2, ascending);
                }
            }

            // An unknown column index gives 0, which leaves the order of those elements unchanged.
            return comparisonRes;
        }
    }

    /**
     * This is for the column type specification, used in the bean
     * array too
     */
    public int[] getColumnTypes()
    {
        // The array is built on the first call and cached, with seven entries, one per column name
        // in the same order.
        if (m_columnTypes == null)
        {
            m_columnTypes =
                    new int[] { 103,
                                100,
                                0,
                                100,
                                100,
                                100,
                                100 };
        }
        return m_columnTypes;
    }

    /*
     * Return the array of column titles
     */
    public String[] getColumnNames()
    {
        if (m_columnNames == null)
        {
            // The names are cached on the first call, so the key column title follows the mode of
            // the parent at that moment.
            m_columnNames = new String[] { getBundle().getString("ACTIVITY_PER"),
                                           getColumnNameForKey(),
                                           getBundle().getString("SQL_COMMAND_HEADER"),
                                           getBundle().getString("PLAN_HASH_VALUE_HEADER"),
                                           getBundle().getString("MODULE_HEADER"),
                                           getBundle().getString("ACTION_HEADER"),
                                           getBundle().getString("CLIENT_ID_HEADER") };
        }
        return m_columnNames;
    }

    public boolean isColumnHidden(final int columnIndex)
    {
        // command and plan hash columns are only shown for server manageability
        if ((columnIndex == 2) || (columnIndex == 3))
        {
            if (! ((SessionActivityDetails) m_parentBean).isSvrMan())
            {
                return true;
            }
        }

        // Columns other than 2 and 3 are never hidden.
        return false;
    }

    protected int[] getSortingStatus()
    {
        if (m_sortingStatus == null)
        {
            // The array is sized by getColumnCount and created only once; every column starts with
            // status 1.
            m_sortingStatus = new int[getColumnCount()];
            for (int i = 0; i < getColumnCount(); i++)
            {
                m_sortingStatus[i] = 1;
            }
        }

        return m_sortingStatus;
    }

    protected void initTwoDDataSource()
    {
        // if data is not available (node is empty) set the empty node
        // and return before sorting
        if (! _isDataAvailable())
        {
            // An empty node skips sorting and the SQL text preload.
            m_node = "emptyNode";
        }
        else
        {
            m_node = "okNode";

            // make sure the array is here before sorting
            // which is called below
            getSortingStatus();
            // Sorts on column 0 with ascending false; setIndexOfFirstVisibleRow(0) then preloads
            // SQL text starting from the top sorted row.
            sort(0, false);
            setIndexOfFirstVisibleRow(0);
        }
    }

    private String getWaitDetailsLinkForEvent(String displayName)
    {
        // Builds the wait histogram link for the event from its display name, with the parent's
        // context path and target.
        String url =
                LinkingUtil.getWaitHistogramURL(m_parentBean.getContextPath(),
                                    m_parentBean.getTargetName(),
                                    m_parentBean.getTargetType(),
                                    displayName);
        return url;
    }

    // Override to show tooltip for column 1
    public String getShortDescAt(final int rowIndex, final int columnIndex)
    {
        // Only the key column has its own tooltip; every other column uses the base class tooltip.
        if (columnIndex != 1)
        {
            return super.getShortDescAt(rowIndex, columnIndex);
        }

        String sqlId = getDisplayValueForKey(rowIndex);

        try
        {
            // The tooltip is the SQL text for the row's key; any exception yields an empty
            // tooltip.
            return _getValueResolver().getSqlText(sqlId);
        }
        catch (Exception e)
        {
            return "";
        }
    }

    // Override to load SQL text for the top 10 visible rows

    public void setIndexOfFirstVisibleRow(final int index)
    // this method will be called after sort
    // we call setIndexOfFirstVisibleRow(0) after sort
    // therefore it is always true sorted data begin from row 0
    {
        super.setIndexOfFirstVisibleRow(index);

        // Preloads at most 10 keys starting at index; with 25 rows and index 20 it loads 5, and
        // with no rows left it returns without calling the resolver.
        int sql_count = getRowCount() - index;
        if (sql_count > 10)
        {
            sql_count = 10;
        }
        if (sql_count == 0)
        {
            return;
        }
        String[] sqlIds = new String[sql_count];
        for (int i = 0; i < sql_count; i++)
        {
            sqlIds[i] = getDisplayValueForKey(index + i);
        }

        try
        {
            // The second argument is true only outside historical mode; exceptions are swallowed,
            // so sorting and scrolling still complete when the text cannot be loaded.
            _getValueResolver().initSqlText(sqlIds, ! m_parentBean.isHistorical());
        }
        catch (Exception e)
        {
        }
    }
}
