/*
 * Wraps the jobs' data source for the page table and hands all behavior to
 * SimpleTableUIDataSource.
 */
package oracle.sysman.emo.util.data;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * The page table of the export and import jobs of a database, over their data source.
 */
public class MonitorJobsTableUI extends SimpleTableUIDataSource
{
  public MonitorJobsTableUI(MonitorJobsTableDS tableDS)
  {
    super(tableDS);
  }
}
