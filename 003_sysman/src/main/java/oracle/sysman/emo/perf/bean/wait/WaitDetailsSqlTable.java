/*
 * Supplies the top-SQL rows of the wait details page as a table data source. Each row of the
 * inherited m_ashDataList is read as AshSqlClassData when the parent bean is in CPU or overview
 * mode, and as AshSqlEventData otherwise. The parent bean's isSvrMan flag decides four things:
 * whether column 1 shows the SQL id or the plan hash, which link builder is used, whether the SQL
 * type column 2 is visible, and whether SQL text is fetched for hover text.
 * setIndexOfFirstVisibleRow sends the SQL ids of up to ten visible rows to the value resolver in
 * one batch, and getShortDescAt then asks the resolver for each row's text.
 */
package oracle.sysman.emo.perf.bean.wait;

import java.text.MessageFormat;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshEventData;
import oracle.sysman.emo.perf.metric.ash.AshKeyAndData;
import oracle.sysman.emo.perf.metric.ash.AshSqlClassData;
import oracle.sysman.emo.perf.metric.ash.AshSqlEventData;
import oracle.sysman.emo.perf.metric.rt.PerfColorUtil;
import oracle.sysman.emo.perf.metric.rt.SgaMetricCollectorTarget;

/**
 * Nearly every method casts m_parentBean to WaitDetails, so the parent passed to the constructor
 * must be a WaitDetails for this table to work.
 */
public class WaitDetailsSqlTable extends WaitDetailsTable
{
  /**
   * Constants
   */
  protected static final int COLUMN_SQL_OPCODE = 2; 

  protected WaitDetailsSqlTable(DBMonitoringObject parentBean)
  {
    super(parentBean);
  }

  /*--------------------------------------------
   * Overrides of WaitDetailsTable methods start
   --------------------------------------------*/

  /**
   * Returns the table header
   */
  public String getHeader()
  {
    // Overview mode gets a fixed heading. Otherwise the parent bean's wait class name is
    // substituted into the WAIT_EVENTS_SQL_FOR_CLASS pattern.
    if (((WaitDetails)m_parentBean).isOverview())
    {
      return getBundle().getString("TOP_SQL_HEADER");
    }
    else
    {
      return MessageFormat.format(getBundle().getString("WAIT_EVENTS_SQL_FOR_CLASS"),
                                 ((WaitDetails)m_parentBean).getWaitClass());
    }
  }

  /**
   * Returns the clickable URL for the current key and class or event,
   * built from the SQLId, SQLPlanHash and the slider time range.
   * @return the clickable URL for the current key and class or event
   */
  protected String getUrlForKey(int rowIndex)
  {
    // If we are using the SGA mode, do not return any link for the SQL !
    if (SgaMetricCollectorTarget.isSGAMode(m_parentBean.getServletRequest()))
      return null;

    // Stays null, meaning the key cell has no link, when the row's SQL id is null or the text "0",
    // or when the plan hash text is null. The row is cast by the same CPU/overview rule used by
    // every other accessor here.
    String value = null;

    // Get the SQLId
    String sqlid = (_isCpu() || _isOverview())?
                               ((AshSqlClassData)m_ashDataList.getAshData(rowIndex)).getSqlId() :
                               ((AshSqlEventData)m_ashDataList.getAshData(rowIndex)).getSqlId();
    // Get the planHash
    String sqlPlanHash = String.valueOf((_isCpu() || _isOverview())?
                                ((AshSqlClassData)m_ashDataList.getAshData(rowIndex)).getSqlPlanHash() :
                                ((AshSqlEventData)m_ashDataList.getAshData(rowIndex)).getSqlPlanHash());

    if ((sqlid != null) && !("0".equals(sqlid)) && (sqlPlanHash != null))
    {
      WaitEventAreaChart waitEventAreaChart = ((WaitDetails)m_parentBean).getWaitAreaChart();

      String refreshChoice = ((WaitDetails)m_parentBean).getRefreshChoice();
      // A missing or empty refresh choice is replaced by RT_15, so both link builders always
      // receive a refresh value.
      if ((refreshChoice == null) || (refreshChoice.length() == 0))
        refreshChoice = "RT_15";

      // Requires the chart's slider bounds to be Long values; they are passed as text so the SQL
      // details link opens on the time range selected in the chart.
      long leftTime = ((Long)waitEventAreaChart.getSliderLeft()).longValue();
      long rightTime = ((Long)waitEventAreaChart.getSliderRight()).longValue();

      // The isSvrMan branch links with the SQL id, plan hash, refresh choice and slider range. The
      // other branch passes the plan hash and SQL id in different argument positions and sends no
      // time range.
      if (((WaitDetails)m_parentBean).isSvrMan())
      {
        // 10g
        value = LinkingUtil.getSQLDetailsURL10g(m_parentBean.getContextPath(),
                                    m_parentBean.getTargetName(),
                                    m_parentBean.getTargetType(),
                                    sqlid,
                                    sqlPlanHash,
                                    refreshChoice,
                                    null,
                                    null,
                                    String.valueOf(leftTime),
                                    String.valueOf(rightTime),
                                    null,
                                    "2");
      }
      else
      {
        // pre 10g
        value = LinkingUtil.getRTSQLDetailsURLPre10g(m_parentBean.getContextPath(),
                                    m_parentBean.getTargetName(),
                                    m_parentBean.getTargetType(),
                                    null,
                                    sqlPlanHash,
                                    sqlid,
                                    null,
                                    null,
                                    refreshChoice,
                                    null,
                                    null);
      } //end if
    } //end if
    return value;
  }

  /**
   * Overrides WaitDetailsTable.getDisplayValueForKey
   */
  protected String getDisplayValueForKey(int rowIndex)
  {
    // Column 1 text switches on the same isSvrMan flag as getColumnNameForKey and compareKeys, so
    // the label, the shown value and the sort order always refer to the same key.
    if (((WaitDetails)m_parentBean).isSvrMan())
    {
      return String.valueOf((_isCpu() || _isOverview())? 
                               ((AshSqlClassData)m_ashDataList.getAshData(rowIndex)).getSqlId() :
                               ((AshSqlEventData)m_ashDataList.getAshData(rowIndex)).getSqlId());
    }
    else
    {
      return String.valueOf((_isCpu() || _isOverview())?
                               ((AshSqlClassData)m_ashDataList.getAshData(rowIndex)).getSqlPlanHash() :
                               ((AshSqlEventData)m_ashDataList.getAshData(rowIndex)).getSqlPlanHash());
    } 
  }

  /**
   * returns ash data presented by this table at a row index
   */
  public AshData getAshData(int rowIndex)
  {
    // Returns the row at its current sort position, because _doSort reorders m_ashDataList in
    // place.
    return (AshData)m_ashDataList.getAshData(rowIndex);
  }

  /**
   * Overrides WaitDetailsTable.getColumnNameForKey
   */
  protected String getColumnNameForKey()
  {
    if (((WaitDetails)m_parentBean).isSvrMan())
      return getBundle().getString("SQL_ID");
    else
      return getBundle().getString("SQL_HASH");
  }

  protected int compareKeys(AshEventData obj1, AshEventData obj2, boolean ascending)
  {
    // The cast routes arguments that are statically AshEventData to the AshData version, so both
    // static types get the same ordering. Without the cast, overload resolution would pick this
    // method again and it would call itself.
    return compareKeys((AshData)obj1, (AshData)obj2, ascending);
  }

  /**
   * Overrides WaitDetailsTable.compareKeys
   */
  protected int compareKeys(AshData obj1, AshData obj2, boolean ascending)
  {
    // Both rows are cast by the current CPU/overview mode, so they must be of the same kind. A
    // null SQL id sorts before a non-null one in both directions, because the null branches ignore
    // ascending.
    if (((WaitDetails)m_parentBean).isSvrMan())
    {
      String sqlId1 = (_isCpu() || _isOverview())? 
                                 ((AshSqlClassData)obj1).getSqlId() :
                                 ((AshSqlEventData)obj1).getSqlId();
      String sqlId2 = (_isCpu() || _isOverview())? 
                                 ((AshSqlClassData)obj2).getSqlId() : 
                                 ((AshSqlEventData)obj2).getSqlId();

      if ((sqlId1 != null) && (sqlId2 != null))
      {
        if (ascending == true)
          return sqlId1.compareTo(sqlId2);
        else
          return (sqlId2.compareTo(sqlId1));
      }
      else if ((sqlId1 == null) && (sqlId2 == null))
      {
        return 0;
      }
      else if (sqlId1 == null)
      {
        return -1;
      }
      else
      {
        return 1;
      }
    }
    else
    {
      // Plan hashes are compared as text, not as numbers: in ascending order "123" comes before
      // "45".
      String sqlHash1 = String.valueOf((_isCpu() || _isOverview())? 
                                        ((AshSqlClassData)obj1).getSqlPlanHash() :
                                        ((AshSqlEventData)obj1).getSqlPlanHash());
      String sqlHash2 = String.valueOf((_isCpu() || _isOverview())? 
                                        ((AshSqlClassData)obj2).getSqlPlanHash() :
                                        ((AshSqlEventData)obj2).getSqlPlanHash());
      if ((sqlHash1 != null) && (sqlHash2 != null))
      {
        if (ascending == true)
          return sqlHash1.compareTo(sqlHash2);
        else
          return (sqlHash2.compareTo(sqlHash1));
      }
      else if ((sqlHash1 == null) && (sqlHash2 == null))
      {
        return 0;
      }
      else if (sqlHash1 == null)
      {
        return -1;
      }
      else
      {
        return 1;
      }
    }
  }

  /*--------------------------------------------
   * Overrides of WaitDetailsTable methods end
   --------------------------------------------*/

  /**
   * compare events at the given column index
   */
  protected int _compareEvents(Object e1, Object e2, boolean ascending, int columnIndex)
  {
    // Null rows are placed after non-null ones whatever the direction, which is the opposite of
    // how compareKeys places null keys.
    if ((e1 == null) && (e2 == null))
      return 0;
    else if ((e1 == null) && (e2 != null))
      return 1;
    else if ((e1 != null) && (e2 == null))
      return -1;

    AshKeyAndData a1 = (AshKeyAndData)e1;
    AshKeyAndData a2 = (AshKeyAndData)e2;
 
    int comparisonRes = 0;
    switch(columnIndex)
    {
      // Column 0 orders by total sample count. For counts 7 and 3 the result is 1 when ascending
      // and -1 when descending.
      case 0: int count1 = a1.getTotalCount();
              int count2 = a2.getTotalCount();
              if (ascending == true)
                comparisonRes= (count1 > count2) ? 1 : ((count1 < count2) ? -1 : 0);
              else
                comparisonRes= (count2 > count1) ? 1 : ((count2 < count1) ? -1 : 0);

              break;
      // Only the first ASH entry of each row takes part in the key comparison.
      case 1: comparisonRes = compareKeys(a1.getFirstAshData(), a2.getFirstAshData(), ascending);
              break;
      // Column 2 sorts by resolved command name. Where no name is found, _getCommandName returns
      // the opcode digits, so those rows sort as text such as "3". This case returns directly
      // instead of reaching the shared return.
      case 2: String opcode1 = (_isCpu() || _isOverview())?
                               _getCommandName(((AshSqlClassData)a1.getFirstAshData()).getSqlOpcode()) :
                               _getCommandName(((AshSqlEventData)a1.getFirstAshData()).getSqlOpcode()); 
              String opcode2 = (_isCpu() || _isOverview())?
                               _getCommandName(((AshSqlClassData)a2.getFirstAshData()).getSqlOpcode()) :
                               _getCommandName(((AshSqlEventData)a2.getFirstAshData()).getSqlOpcode());

              if ((opcode1 != null) && (opcode2 != null))
              {
                if (ascending == true)
                  return opcode1.compareTo(opcode2);
                else
                  return (opcode2.compareTo(opcode1));
              }
              else if ((opcode1 == null) && (opcode2 == null))
              {
                return 0;
              }
              else if (opcode1 == null)
              {
                return -1;
              }
              else
              {
                return 1;
              }
    }
    // Any other column index leaves the result at 0, so rows compare equal on those columns.
    return comparisonRes;
  }

  /*-------------------------------------------------
   * Methods implementing the new TableDataSource API
   -------------------------------------------------*/
  /**
   * @see oracle.sysman.emSDK.webbean.table.TableDataSource#getColumnTypes
   */
  public int[] getColumnTypes()
  {
    // Built once and kept in m_columnTypes. Its three entries line up with the three labels from
    // getColumnNames.
    if (m_columnTypes == null)
    {
      int columnTypes[] =
      {
        103,
        100,
        0
      };

      m_columnTypes = columnTypes;
    }

    return m_columnTypes;
  }
  /**
   * @see oracle.sysman.emSDK.webbean.table.TableDataSource#getColumnNames
   */
  public String[] getColumnNames()
  {
    if (m_columnNames == null)
    {

      // Cached like the types. The key label comes from getColumnNameForKey at the moment the
      // array is first built, so it reflects isSvrMan at that time.
      String columnNames[] =
      {
        getBundle().getString("ACTIVITY_PER"),
        getColumnNameForKey(),
        getBundle().getString("SQL_TYPE")
      };

      m_columnNames = columnNames;
    }
    return m_columnNames;
  }

  /**
   * @see oracle.sysman.emSDK.webbean.table.TableDataSource#getDataAt
   */
  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // Column 2 is answered here with the command name for the row's opcode. Columns 0 and 1 fall
    // to the base class, which supplies the activity percent and the key.
    if (columnIndex == COLUMN_SQL_OPCODE)
      return String.valueOf((_isCpu() || _isOverview())? 
                              _getCommandName(((AshSqlClassData)m_ashDataList.getAshData(rowIndex)).getSqlOpcode()) :
                              _getCommandName(((AshSqlEventData)m_ashDataList.getAshData(rowIndex)).getSqlOpcode()));
    else
      return super.getDataAt(rowIndex, columnIndex);
  }

  public Object getDataAt(int rowIndex, int columnIndex, int itemIndex)
  {
    Object value = null;
    // CPU rows draw a single bar in the CPU colour through the four-argument base method. Other
    // rows get the base's multi-segment bar, coloured per event or class.
    if (_isCpu())
      return super.getDataAt(rowIndex, columnIndex, itemIndex, PerfColorUtil.CPU_COLOR);

    return super.getDataAt(rowIndex, columnIndex, itemIndex);
  }

  /**
   * Gets the command name from the opcode 
   */
  private String _getCommandName(int sqlOpcode)
  {
    String commandName = null;
    try
    {
      // A resolver failure or a missing name falls back to the opcode as text, so an opcode of 3
      // with no known name shows as "3". The result is therefore never null.
      commandName = _getValueResolver().getSqlCommandName(sqlOpcode);
    }
    catch (Exception e)
    {
    //Does nothing
    }
    if(commandName == null)
      commandName = String.valueOf(sqlOpcode);
    return commandName;
  }

  /**
   * @see oracle.sysman.emSDK.webbean.table.TableDataSource#isColumnHidden
   */
  public boolean isColumnHidden(int columnIndex)
  {
    // The SQL type column is shown only when isSvrMan is true; every other case is decided by the
    // base class.
    if ((columnIndex == COLUMN_SQL_OPCODE) && (!((WaitDetails)m_parentBean).isSvrMan()))
      return true;
    else
      return super.isColumnHidden(columnIndex);
  }

  /**
   * Both mode flags are read from the parent bean on every call, so the row casts always follow
   * the bean's current mode.
   */
  protected boolean _isCpu()
  {
    return ((WaitDetails)m_parentBean).isCpu();
  }

  protected boolean _isOverview()
  {
    return ((WaitDetails)m_parentBean).isOverview();
  }

  /**
   * This method returns the text that is displayed upon hovering 
   * over the key. In pre 10g world, we cannot get this sqltext,
   * so we return the default short description in that case.
   */
  public String getShortDescAt(int rowIndex, int columnIndex)
  {
    // Only the key column in isSvrMan mode gets SQL text as its hover text. A resolver failure
    // yields an empty string instead of an exception.
    if (((WaitDetails)m_parentBean).isSvrMan() && (columnIndex == 1))
    {
      String sqlId = ((_isCpu() || _isOverview()))?
                        ((AshSqlClassData)m_ashDataList.getAshData(rowIndex)).getSqlId() :
                        ((AshSqlEventData)m_ashDataList.getAshData(rowIndex)).getSqlId();
      try
      {
        return _getValueResolver().getSqlText((String)sqlId);
      }
      catch (Exception e)
      {
        return "";
      }
    }
    return super.getShortDescAt(rowIndex, columnIndex);
  }

  /**
   * This method is the place to pre-get the texts of all the sqlIds that
   * are going to be displayed on the first few rows.
   */
  public void setIndexOfFirstVisibleRow(int index)
  {
    // The base call runs before the isSvrMan check, so paging still reaches the base class when no
    // prefetch follows.
    super.setIndexOfFirstVisibleRow(index);

    if ( !((WaitDetails)m_parentBean).isSvrMan() )
    {
      return;
    }

    // We'll get the total number of sqlids that are displayed on the first page
    // or less depending on existence and a maximum of 10 sqlids
    int sql_count = getRowCount() - index;
    // The prefetch covers at most rows index through index+9. With 25 rows and index 20, sql_count
    // is 5; with index 0 it is 10.
    if (sql_count > 10)
      sql_count = 10;

    // No need to initialize the sql texts if there are none
    if (sql_count == 0)
      return;

    // Rows are read in the current sort order, so the ids gathered are the ones displayed from
    // index onward.
    String sqlIdArray[] = new String[sql_count]; 
    for (int i = 0; i < sql_count; i++)
    {
      sqlIdArray[i] = (_isCpu() || _isOverview())?
                      ((AshSqlClassData)m_ashDataList.getAshData(index+i)).getSqlId() :
                      ((AshSqlEventData)m_ashDataList.getAshData(index+i)).getSqlId(); 
    }

    // Failures are swallowed. getShortDescAt still asks the resolver row by row and turns its
    // errors into an empty string.
    try
    {
      // We want to do it in batched mode
      _getValueResolver().initSqlText(sqlIdArray, true);
    }
    catch (Exception e)
    {
      // Do Nothing
    }
  }
}
