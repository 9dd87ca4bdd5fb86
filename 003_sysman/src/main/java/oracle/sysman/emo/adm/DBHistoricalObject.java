package oracle.sysman.emo.adm;

/**
 * Model of a monitoring page that shows a past period of the target (from the workload
 * repository) rather than its present state.
 */
public abstract class DBHistoricalObject extends DBMonitoringObject
{
}
