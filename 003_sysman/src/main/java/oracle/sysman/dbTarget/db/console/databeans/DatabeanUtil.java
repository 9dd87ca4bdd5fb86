/*
 * Maps bean time-period codes to AWR query-period constants; any code not listed, including
 * unknown values, falls through to the hour.
 */
package oracle.sysman.dbTarget.db.console.databeans;

import oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx.DatabeanBase;

/**
 * Helpers of the database data beans.
 */
public class DatabeanUtil
{
  /**
   * The AWR query period of a bean time period (DatabeanBase.TimePeriod):
   * the current value, the last hour and 90 minutes read the hour's data.
   * The constants themselves are returned, as AWRAgentQuery compares them by
   * identity.
   */
  public static String BeanPeriodToAwrPeriod(int timePeriod)
  {
    switch (timePeriod)
    {
      case DatabeanBase.TimePeriod.MTRX_DAY: return AWRAgentQuery.TimePeriod.AWR_DAY;
      case DatabeanBase.TimePeriod.MTRX_WEEK: return AWRAgentQuery.TimePeriod.AWR_WEEK;
      case DatabeanBase.TimePeriod.MTRX_MONTH: return AWRAgentQuery.TimePeriod.AWR_MONTH;
      case DatabeanBase.TimePeriod.MTRX_CUSTOM: return AWRAgentQuery.TimePeriod.AWR_CUSTOM;
      // The default also catches codes outside DatabeanBase.TimePeriod, so an unexpected value
      // still reads one hour of data instead of failing.
      default: return AWRAgentQuery.TimePeriod.AWR_HOUR;
    }
  }
}
