/*
 * Presents the top data files for a wait class as a table with four columns: activity, file name,
 * tablespace and average wait time. File names come from the paired WaitDetailsFileBar's cached
 * map, so the chart and the table show the same names. Tablespace names are looked up through
 * _getValueResolver on each cell request and each comparison. Links lead to the data file or
 * tablespace pages, with a cancel URL that returns to this wait-details tab. Sorting goes through
 * _compareEvents, which orders null events last and otherwise hands off to compareKeys per column.
 */
package oracle.sysman.emo.perf.bean.wait;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import oracle.bali.share.util.IntegerUtils;
import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshFileClassData;
import oracle.sysman.emo.perf.metric.ash.AshKeyAndData;
import oracle.sysman.emo.util.DbFileAttr;
import oracle.sysman.emo.util.ValueResolver;

public class WaitDetailsFileTable extends WaitDetailsTable
{

    /*	Constructors	*/
    protected WaitDetailsFileTable(DBMonitoringObject parentBean, WaitDetailsFileBar fileBar)
    {
        super(parentBean);
        m_fileBar = fileBar;
    }



    public String getHeader()
    {
        return getBundle().getString("TOP_OBJ_FOR_EVENT");
    }


    /**
     * Builds a view link for the row's data file. When the name is unresolved the file number
     * stands in, and the cancel URL points back to the "userIOFile" tab for the current wait
     * class.
     */
    protected String getUrlForKey(int rowIndex)
    {
        // get the file number of the row for the url.
        int filenum = ((AshFileClassData)m_ashDataList.getAshData(rowIndex)).getfileNum();
        Map fileMap = m_fileBar._getFilenameMap();
        DbFileAttr attr = (DbFileAttr)fileMap.get(IntegerUtils.getInteger(filenum));

        String filename = null;
        if (attr != null)
        {
            filename = attr.name;
        }
        else
        {
            filename = String.valueOf(filenum);
        }

        if (filename != null)
        {

            String waitClass = ((WaitDetails)m_parentBean).getWaitClass();

          String context = m_parentBean.getContextPath();
          String target = m_parentBean.getTargetName();
          String type = m_parentBean.getTargetType();

          String cancelURL = LinkingUtil.getWaitDetailsTabURL(
                                       context,
                                       target,
                                       type,
                                       waitClass,
                                       "userIOFile");


           return LinkingUtil.getObjectURL(
                                       "view",
                                       null,
                                       filename,
                                       "DATAFILE",
                                       context,
                                       cancelURL,
                                       target,
                                       type);
        }
        return null;
    }

    /**
     * Only the file-name and tablespace columns are linked; every other column returns null.
     */
    public String getUrlAt(int rowIndex, int columnIndex)
    {
        if (columnIndex == COLUMN_FILE_NAME)
        {
            return getUrlForKey(rowIndex);
        }
        if (columnIndex == COLUMN_TABLESPACE_NAME)
        {
            // The tablespace link uses the cell value, so it carries a null name whenever
            // getDataAt could not resolve the tablespace.
            String tsName = (String) getDataAt(rowIndex, COLUMN_TABLESPACE_NAME);
            return LinkingUtil.getObjectURL(
                   "view",
                   null,
                   tsName,
                   "TABLESPACE",
                   m_parentBean.getContextPath(),
                   LinkingUtil.getWaitDetailsTabURL(m_parentBean.getContextPath(),
                                                    m_parentBean.getTargetName(),
                                                    m_parentBean.getTargetType(),
                                                    ((WaitDetails)m_parentBean).getWaitClass(),
                                                    "userIOFile"),
                   m_parentBean.getTargetName(),
                   m_parentBean.getTargetType());
        }
        return null;
    }

    /** Return the String that will be displayed for this object */
    protected String getDisplayValueForKey(int rowIndex)
    {
        // Reads the map shared with the bar chart and falls back to the file number, so the result
        // is never null.
        Map fileMap = m_fileBar._getFilenameMap();
        int filenum = ((AshFileClassData)m_ashDataList.getAshData(rowIndex)).getfileNum();
        DbFileAttr attr = (DbFileAttr)fileMap.get(IntegerUtils.getInteger(filenum));

        String filename = null;
        if (attr != null)
        {
            filename = attr.name;
        }
        else
        {
            filename = String.valueOf(filenum);
        }
        return filename;
    }

    /**
     * Column header format: no wrap on every column except the last one,
     * which may wrap.
     */
    public Object[] getColumnHeaderFormat()
    {
      // Built once and cached, so later changes to the column count are not reflected.
      if (m_columnHeaderNowrap == null)
      {
        HashMap trueMap = new HashMap(1);
        trueMap.put("cellNoWrapFormat", Boolean.TRUE);

        HashMap falseMap = new HashMap(1);
        falseMap.put("cellNoWrapFormat", Boolean.FALSE);


        // Generate ColumnHeader Format
        Object[] nowrap = new Object[getColumnCount()];

        for (int i = 0; i < nowrap.length; i++)
        {

          // Every column except the last is kept on one line, and the last may wrap. All entries
          // share the same two map instances.
          if (i < nowrap.length - 1)
          {
            nowrap[i] = trueMap;
          }
          else
          {
            nowrap[i] = falseMap;
          }
        }

        m_columnHeaderNowrap = nowrap;
      }
      return m_columnHeaderNowrap;
    }

    /** Returns the file name for the file name column, null otherwise. */
    public String getShortDescAt(int rowIndex, int columnIndex)
    {
        String desc = null;
        if (columnIndex == COLUMN_FILE_NAME)
        {
            desc = getDisplayValueForKey(rowIndex);
        }
        return desc;
    }



    /**
     * The order here must match the COLUMN_ constants below, since cells and sorting are chosen by
     * index.
     */
    public String[] getColumnNames()
    {
        if (m_columnNames == null)
        {
            String columnNames[] = {getBundle().getString("ACTIVITY_PER"),
                                    getColumnNameForKey(),
                                    getBundle().getString("TBLUSE_TABLESPACE"),
                                    getBundle().getString("AVERAGE_WAIT_TIME")
                                   };
            m_columnNames = columnNames;
        }
        return m_columnNames;
    }



    /**
     * Cached, with one entry per column in the same order as getColumnNames.
     */
    public int[] getColumnTypes()
    {
        if (m_columnTypes == null)
        {
            // activity, file name, tablespace, average wait time
            int columnTypes[] = {103,
                                 100,
                                 100,
                                 1
                                 };
            m_columnTypes = columnTypes;
        }
        return m_columnTypes;
    }


    /**
     * The activity column yields null from this overload; its bar is drawn through the
     * three-argument overload.
     */
    public Object getDataAt(int rowIndex, int columnIndex)
    {
        Object value = null;
        switch (columnIndex)
        {
            case COLUMN_FILE_NAME:
                value = formatFile(getDisplayValueForKey(rowIndex));
                break;
            case COLUMN_TABLESPACE_NAME :
                try
                {
                    // Any failure, including a null DbFileAttr for an unknown file, is caught and
                    // leaves the cell null.
                    ValueResolver resolver = _getValueResolver();
                    int filenum = ((AshFileClassData)m_ashDataList.getAshData(rowIndex)).getfileNum();
                    DbFileAttr attr = resolver.getDbFile(filenum);

                    value = attr.tablespaceName;
                }
                catch (Exception e)
                {
                    // leaves the tablespace name null
                }
                break;
            case COLUMN_WAIT_TIME :
                AshData data = (AshFileClassData)m_ashDataList.getAshData(rowIndex);
                value = getAvgTime(data.getTime(), data.getCount());
                break;
        }
        return value;
    }

    /**
     * Delegates to the base table and draws the item in blue.
     */
    public Object getDataAt(int rowIndex, int columnIndex, int itemIndex)
    {
        return super.getDataAt(rowIndex, columnIndex, itemIndex, Color.blue);
    }

    /**
     * Integer average of time over count, scaled down by 1000 in the same way as the bar chart.
     * Count must be nonzero.
     */
    private String getAvgTime(long time, int count)
    {
        return String.valueOf(time / (1000 * count));
    }


    protected String getColumnNameForKey()
    {
        return getBundle().getString("NAME");
    }
    /**
     * Defaults to the activity column, which the branch below compares by total time.
     */
    protected int compareKeys(AshData obj1, AshData obj2, boolean ascending)
    {
      return compareKeys(obj1, obj2, ascending, COLUMN_ACTIVITY);
    }

    protected int compareKeys(AshData obj1, AshData obj2, boolean ascending, int columnIndex)
    {
        // Compares raw file numbers, not names: files 3 and 7 give -1 ascending and 1 descending.
        if (columnIndex == COLUMN_FILE_NAME)
        {

            int comparisonRes = 0;
            // This is an int.
            int objnum1 = ((AshFileClassData)obj1).getfileNum();
            int objnum2 = ((AshFileClassData)obj2).getfileNum();

            if (ascending)
            {
                comparisonRes =
                    objnum1 > objnum2 ? 1 :
                    objnum1 < objnum2 ?-1 :0;
            }
            else
            {
                comparisonRes =
                    objnum2 > objnum1 ? 1 :
                    objnum2 < objnum1 ?-1 :0;
            }
            return comparisonRes;
        }
        else if (columnIndex == COLUMN_TABLESPACE_NAME)
        {
            try
            {
                ValueResolver resolver = _getValueResolver();
                int filenum1 = ((AshFileClassData)obj1).getfileNum();
                int filenum2 = ((AshFileClassData)obj2).getfileNum();
                DbFileAttr attr1;
                DbFileAttr attr2;

                attr1 = resolver.getDbFile(filenum1);
                attr2 = resolver.getDbFile(filenum2);

                // When both files resolve, their tablespace names are compared as Strings, and
                // descending simply swaps the operands.
                if (attr1 != null && attr2 != null)
                {
                    if (ascending)
                    {
                      return attr1.tablespaceName.compareTo(attr2.tablespaceName);
                    }
                    else
                    {
                      return attr2.tablespaceName.compareTo(attr1.tablespaceName);
                    }
                }
                else if (attr1 == null)
                {
                    // unresolved files sort before resolved ones when ascending
                    if (attr2 == null)
                    {
                       return 0;
                    }

                    // An unresolved first file sorts before a resolved second when ascending, and
                    // after it when descending.
                    return ascending ? -1 : 1;
                }
            }
            catch (Exception e)
            {
                // treat as equal
                return 0;
            }
            // Reached when only the second file is unresolved, which mirrors the previous case.
            return ascending ? 1 : -1;
        }
        else
        {
          // Every column other than file name and tablespace, including activity, is ordered by
          // total wait time.
          long time1 = ((AshFileClassData)obj1).getTime();
          long time2 = ((AshFileClassData)obj2).getTime();

          if (ascending)
          {
              return time1 > time2 ? 1 : time1 < time2 ? -1: 0;
          }
          else
          {
              return time2 > time1 ? 1 : time2 < time1 ? -1: 0;
          }
        }
    }


    /**
     * Compares grouped events for sorting: activity uses total sample counts, and every other
     * column compares each group's first entry through compareKeys.
     */
    protected int _compareEvents(Object e1, Object e2,
                                 boolean ascending,
                                 int columnIndex)
    {
        // Null events sort last in both directions: e1 null against a non-null e2 returns 1.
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

        int comparisonRes = 0;
        AshKeyAndData a1 = (AshKeyAndData)e1;
        AshKeyAndData a2 = (AshKeyAndData)e2;
        switch(columnIndex)
        {
            case COLUMN_ACTIVITY :
                // compare the counts
                int count1 = a1.getTotalCount();
                int count2 = a2.getTotalCount();

                if (ascending)
                {
                    comparisonRes =
                        count1 >  count2 ?  1 :
                        count1 < count2  ? -1 :0;
                }
                else
                {
                    comparisonRes =
                        count2 > count1  ?  1 :
                        count2 <  count1 ?  -1 :0;
                }

                break;

            default :
                comparisonRes = compareKeys(a1.getFirstAshData(),
                                            a2.getFirstAshData(),
                                            ascending,
                                            columnIndex);
                break;
        }


        return comparisonRes;
    }


    /**
     * Column indexes, in the same order as getColumnNames and getColumnTypes.
     */
    private static final int COLUMN_ACTIVITY    = 0;
    private static final int COLUMN_FILE_NAME   = 1;
    private static final int COLUMN_TABLESPACE_NAME = 2;
    private static final int COLUMN_WAIT_TIME   = 3;


    /**
     * The chart bean whose cached file-name map this table reads.
     */
    private WaitDetailsFileBar m_fileBar;
}
