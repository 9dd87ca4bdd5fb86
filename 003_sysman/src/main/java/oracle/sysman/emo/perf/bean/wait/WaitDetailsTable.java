/*
 * Abstract base for the wait details tables. It holds the rows in m_ashDataList and answers the
 * shared columns, leaving the key column to subclasses through four abstract hooks. setData
 * flattens ASH arrays into a fresh list, stores the sample count that serves as the percentage
 * denominator, and then calls initTwoDDataSource. reset drops the list, after which the table
 * reports no data and zero rows. Column 0 shows each row's share of all samples, either as text or
 * as a stacked bar whose width is scaled against the largest row. Column 1 shows the subclass key
 * and its link, and sorting reorders the list in place.
 */
package oracle.sysman.emo.perf.bean.wait;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emSDK.chart.ChartColorTable;
import oracle.sysman.emSDK.chart.ChartLegendEntry;
import oracle.sysman.emSDK.chart.EmChartImageMapItem;
import oracle.sysman.emSDK.chart.StackedCigar;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.ash.AshClassData;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshDataList;
import oracle.sysman.emo.perf.metric.ash.AshEventData;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.emo.perf.metric.ash.AshKeyAndData;
import oracle.sysman.emo.perf.metric.rt.SgaMetricCollectorTarget;
import oracle.sysman.emo.perf.metric.rt.WaitsList;
import oracle.sysman.emo.util.ValueResolver;

import org.apache.log4j.Category;

public abstract class WaitDetailsTable extends WaitDetailsTableJspBean
{
  /**
   * Constructor.
   *
   * @param       parentBean     parent BaseBean
   *
   * @exception   none
   */
  public WaitDetailsTable(DBMonitoringObject parentBean)
  {
    super(parentBean);
  }

  /*----------------------
   * public/package level methods;
   -----------------------*/
  /*-----------------------------------------------------------
   * public or package level methods for setting/getting data
   -----------------------------------------------------------*/
  void setData(AshData[] ashData, int sampleCount)
  {
    // A new list replaces any earlier one, so rows never carry over between calls, and entries
    // keep the order of ashData.
    m_ashDataList = new AshDataList();
    for(int i=0; i<ashData.length; i++)
    {
      m_ashDataList.add(ashData[i]);
    }
    // The percent columns and bars divide by this count, so setData must run before getDataAt is
    // called.
    m_sampleCount = sampleCount;
    initTwoDDataSource();
  }

  void setData(AshData[][] ashData, int sampleCount)
  {
    m_ashDataList = new AshDataList();
    // Inner arrays are appended one after another, so [[a,b],[c]] becomes the rows a, b, c.
    for(int i=0; i<ashData.length; i++)
    {
      for(int j=0; j<ashData[i].length; j++)
      {
        m_ashDataList.add(ashData[i][j]);
      }
    }
    m_sampleCount = sampleCount;
    initTwoDDataSource();
  }

  public String getSampleCountMessage()
  {
    return MessageFormat.format(getBundle().getString("TOTAL_SAMPLE_COUNT"), new Integer(m_sampleCount));
  }

  void reset()
  {
    super.reset();
    // Clearing the list makes _isDataAvailable false and getRowCount 0 until setData runs again.
    m_ashDataList = null;
  }
  // subclasses should implement the following functions to return a proper key i.e. event or class
  protected abstract String getUrlForKey(int rowIndex);
  protected abstract String getDisplayValueForKey(int rowIndex);
  protected abstract String getColumnNameForKey();
  protected abstract int compareKeys(AshData obj1, AshData obj2, boolean ascending);
  /**
   * returns the wait event name for the specified wait event number
   */
  protected String _getEventNameFromNum(int eventNum)
  {
    return WaitsList.getEventNameFromNum( eventNum, m_parentBean.getConnection());
  }

  /*-----------------------------------------------------------
   * Protected area
   -----------------------------------------------------------*/
  /**
   * Determines whether table data has ALREADY been
   * gathered or not from the database.
   *
   * @return  <tt>true</tt>               if data is available
   *
   * @exception   none
   */
  protected boolean _isDataAvailable()
  {
    return (m_ashDataList != null);
  }

  protected int _compareEvents(Object e1, Object e2, boolean ascending, int columnIndex)
  {
    // Null rows sort after non-null ones in both directions. Columns beyond 1 compare as equal
    // here; WaitDetailsSqlTable adds column 2 in its own version.
    if ((e1 == null) && (e2 == null))
      return 0;
    else if ((e1 == null) && (e2 != null))
      return 1;
    else if ((e1 != null) && (e2 == null))
      return -1;

    AshKeyAndData obj1 = (AshKeyAndData)e1;
    AshKeyAndData obj2 = (AshKeyAndData)e2;
 
    int comparisonRes = 0;
    switch(columnIndex)
    {
      case 0: int count1 = obj1.getTotalCount();
              int count2 = obj2.getTotalCount();
              if (ascending == true)
                comparisonRes = (count1 > count2) ? 1 : ((count1 < count2) ? -1 : 0);
              else
                comparisonRes = (count2 > count1) ? 1 : ((count2 < count1) ? -1 : 0);

              break;
      // Only each row's first ASH entry reaches the subclass's compareKeys.
      case 1: comparisonRes = compareKeys(obj1.getFirstAshData(), obj2.getFirstAshData(), ascending);
              break;
    }
    return comparisonRes;
  }

  /*-------------------------------------------------
   * Methods implementing the new TableDataSource API
   -------------------------------------------------*/
  /**
   * @see oracle.sysman.emSDK.webbean.table.TableDataSource#getRowCount
   */
  public int getRowCount()
  {
    return (m_ashDataList == null) ? 0 : m_ashDataList.size();
  }

  protected boolean _doSort(int columnIndex, boolean ascending)
  {
    boolean resorted = false;

    // A one-row list is left as is and reported as not resorted. An empty list still goes through
    // Collections.sort and reports true. The comparator is taken from getRowComparator for the
    // given column and direction.
    if ((m_ashDataList != null) && (m_ashDataList.size() != 1))
    {
      Collections.sort(m_ashDataList, getRowComparator(columnIndex, ascending));
      resorted = true;
    }
    return resorted;
  }

  /**
   * @see oracle.sysman.emSDK.webbean.table.TableDataSource#getUrlAt
   */
  public String getUrlAt(int rowIndex, int columnIndex)
  {
    String value = null;
    // Only the key column carries a link; every other column returns null.
    if (columnIndex == 1)
    {
      value = getUrlForKey(rowIndex);
    }
    return value;
  }

  /**
   * @see oracle.sysman.emSDK.webbean.table.TableDataSource#getDataAt
   */
  public Object getDataAt(int rowIndex, int columnIndex)
  {
    Object value = null;
    switch(columnIndex)
    {
      // Gives the row's percent of all samples, with the row cast to AshEventData. A count of 30
      // out of 120 samples gives 25.0 before _formatData. With no samples the text is "0.0", so
      // nothing is divided by zero.
      case 0: if (m_sampleCount > 0)
              {
                AshEventData data = (AshEventData)m_ashDataList.getAshData(rowIndex);
                value = String.valueOf(_formatData((100.0 * data.getCount())/(double)m_sampleCount));
              }
              else
                value = "0.0";

              break;
      case 1: 
              value =  getDisplayValueForKey(rowIndex);
              break;
    }

    return value;
  }

  public Object getDataAt(int rowIndex, int columnIndex, int itemIndex)
  {
    Object value = null;
    
    // Item 1 is the row's percent text, computed from m_ashDataList.getCount. Any other item is
    // drawn as a stacked bar.
    if (itemIndex == 1)
    {
      if (m_sampleCount > 0)
      {
        float count = (float)m_ashDataList.getCount(rowIndex);
        value = String.valueOf(_formatData((100.0*count)/(double)m_sampleCount));
       }
       else
         value = "0.0";
       return value;
    }

    ArrayList chartData = new ArrayList();
    // First put the data into the cigar :-
    ArrayList ashDataList = m_ashDataList.getAshDataList(rowIndex);
    // The type of row 0 decides event or class level for every row, so the list must hold a single
    // kind of entry.
    boolean eventLevel = m_ashDataList.getAshData(0) instanceof AshEventData;
    if (eventLevel)
    {
      for(int i=0; i<ashDataList.size(); i++)
      {
        // Each count is turned into an Integer through its text and later read back as a double
        // segment value.
        chartData.add(Integer.valueOf(String.valueOf(((AshEventData)ashDataList.get(i)).getCount())));
      }
    }
    else
    {
      for(int i=0; i<ashDataList.size(); i++)
      {
        chartData.add(Integer.valueOf(String.valueOf(((AshClassData)ashDataList.get(i)).getCount())));
      }
    }

    double cigarData[] = new double[chartData.size()];
    for (int i = 0; i < cigarData.length; i++)
    {
      cigarData[i] = ((Number)chartData.get(i)).doubleValue();
    }

    ArrayList cigarList = new ArrayList(1);
    cigarList.add(cigarData);

    String colorChips[] = new String[cigarData.length];

    ArrayList waitEvents = new ArrayList();

    HashMap colorMap = ((WaitDetailsJspBean)m_parentBean).getMasterChartColors();
    ArrayList colorTable = ((WaitDetailsJspBean)m_parentBean).getWaitAreaChart().getWaitColorsTable();

    int colorChipIndex=0;
    EmChartImageMapItem segmentDescriptors[][] = new EmChartImageMapItem[1][cigarData.length];

    int count = 0;
    int totalWaitCount = 0;
    // For each entry, the loop builds a legend label, a colour chip, a link and a hover label.
    // colorChipIndex rises in step with i, so the chips, descriptors and cigar values share one
    // index.
    for(int i=0; i<ashDataList.size(); i++)
    {
      int classIdx = -1;
      count = ((AshData)ashDataList.get(i)).getCount();
      Integer mapIndex = null;
      Color color = null;
      String displayName = " ";
      if (eventLevel)
      {
        displayName = ((AshEventData)ashDataList.get(i)).getWaitEvent();
        waitEvents.add(new ChartLegendEntry(displayName, null, null));
        // get the color if any for the type of this event
        mapIndex = (Integer)colorMap.get(displayName);
      }
      else
      {
        classIdx = ((AshClassData)ashDataList.get(i)).getWaitStateIdx();
        displayName = AshHelper.getClassForWaitStateIndex(classIdx);
        waitEvents.add(new ChartLegendEntry(displayName, null, null));
        // get the color if any for the type of this class
        mapIndex = (Integer)colorMap.get(Integer.valueOf(classIdx));
      }

      // A colour assigned by the master chart is used when one exists, keyed by event name or by
      // Integer class index. Otherwise the entry's position in the row picks a colour from the
      // same colour table.
      if(mapIndex != null)
      {
        color = (Color)colorTable.get(mapIndex.intValue());
      }
      else
        color = (Color)colorTable.get(i);

      ChartColorTable chTable = ChartColorTable.getDefault();
      colorChips[colorChipIndex] = chTable.getColorChip(color);

      String url = null;

      if(eventLevel)
      {
        // Event segments link to a wait histogram only outside SGA mode and on database version 10
        // or higher. Otherwise url stays null and the segment has no link.
        boolean isSGA = SgaMetricCollectorTarget.isSGAMode(m_parentBean.getServletRequest());
        if(!isSGA && m_parentBean.getConnection().isVersionEqualOrHigher("10"))
            url = LinkingUtil.getWaitHistogramURL(m_parentBean.getContextPath(),
                                                m_parentBean.getTargetName(),
                                                m_parentBean.getTargetType(),
                                                displayName);
      }
      else
      {
        WaitEventAreaChart area = ((WaitDetails)m_parentBean).getWaitAreaChart();
        // Class segments carry the chart's slider range only when both bounds are Long; otherwise
        // the link has no time range.
        if (area.getSliderLeft() instanceof Long && area.getSliderRight() instanceof Long)
        {
          url = LinkingUtil.getWaitDetailsURL(m_parentBean.getContextPath(),
                                              m_parentBean.getTargetName(),
                                              m_parentBean.getTargetType(),
                                              displayName,
                                              ((WaitDetails)m_parentBean).getTabName(),
                                              ((Long)area.getSliderLeft()).longValue(), 
                                              ((Long)area.getSliderRight()).longValue());
        }
        else
        {
          url = LinkingUtil.getWaitDetailsURL(m_parentBean.getContextPath(),
                                              m_parentBean.getTargetName(),
                                              m_parentBean.getTargetType(),
                                              displayName);
        }
      }

      // set the url and short description for this segment
      segmentDescriptors[0][colorChipIndex] = new EmChartImageMapItem(displayName+" ("+String.valueOf(_formatData((100.0*count)/(double)m_sampleCount)) +
                                               "%)", url);

      colorChipIndex++;
      // Summing each entry's count gives the row total that sets the bar width below.
      totalWaitCount += ((AshData)ashDataList.get(i)).getCount();
    }

    // create the cigar
    StackedCigar cigar = new StackedCigar(cigarList);
    cigar.setColumns(waitEvents);
    cigar.setSegmentColorChips(colorChips);
    // Integer arithmetic scales the bar so the row with the highest count is 150 wide. A row total
    // of 40 against a maximum of 120 gives 6000/120 = 50.
    cigar.setColumnWidth(150*totalWaitCount/m_ashDataList.getMaximumCount());
    cigar.setLegendLabel("dummy");
    cigar.setSegmentDescriptors(segmentDescriptors);

    return cigar.getCigar(0);
  }

  public Object getDataAt(int rowIndex, int columnIndex, int itemIndex, Color color)
  {
    // Draws a single segment of the given colour for the whole row count, labelled with its
    // percent and without a link. Item 1 returns the same percent text as the three-argument
    // version.
    Object value = null;

    if (itemIndex == 1)
    {
      if (m_sampleCount > 0)
      {
        float count = (float)m_ashDataList.getCount(rowIndex);
        value = String.valueOf(_formatData((100.0*count)/(double)m_sampleCount));
       }
       else
         value = "0.0";
       return value;
    }

    ArrayList chartData = new ArrayList();

    // First put the data into the cigar :-
    // 
    double cigarData[] = new double[1];
    cigarData[0] = (double)m_ashDataList.getCount(rowIndex);
    ArrayList columns = new ArrayList();
    columns.add(new ChartLegendEntry(" ", null, null));
    ArrayList cigarList = new ArrayList(1);
    cigarList.add(cigarData);

    String colorChips[] = new String[cigarData.length];

    int count = 0;
    EmChartImageMapItem segmentDescriptors[][] = new EmChartImageMapItem[1][cigarData.length];
    count = m_ashDataList.getCount(rowIndex);
    ChartColorTable chTable = ChartColorTable.getDefault();
    colorChips[0] = chTable.getColorChip(color);
    segmentDescriptors[0][0] = new EmChartImageMapItem(String.valueOf(_formatData((100.0*count)/(double)m_sampleCount))+"%", null);

    StackedCigar cigar = new StackedCigar(cigarList);
    cigar.setColumns(columns);
    cigar.setSegmentColorChips(colorChips);
    // Uses the same width rule: a count of 60 against a maximum of 120 gives 75.
    cigar.setColumnWidth(150*count/m_ashDataList.getMaximumCount());
    cigar.setLegendLabel("dummy");
    cigar.setSegmentDescriptors(segmentDescriptors);

    return cigar.getCigar(0);
  }

  /*------------------------------
   * Access to the value resolver
   ------------------------------*/
  protected ValueResolver _getValueResolver()
      throws Exception
  {
    ValueResolver  vr = null;
    // A resolver is looked up for the parent bean's connection on every call. Its exceptions pass
    // to the caller, and the shown callers in WaitDetailsSqlTable catch them.
    vr = ValueResolver.getValueResolver(m_parentBean.getConnection());
    return vr;
  }

  private static Category s_log        = Category.getInstance("em.db.perf.session");

  /*---------------------
   * protected attributes
   -----------------------*/
  /**
   * ashData data
   */
  protected AshDataList m_ashDataList;
}
