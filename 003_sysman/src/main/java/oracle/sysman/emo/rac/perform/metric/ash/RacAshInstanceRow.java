/*
 * Lets the roll-up code read the instance of any row type through one method.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

/**
 * A row of the cluster's active session history that knows the instance its samples were taken
 * on (the inst_id of gv$active_session_history).
 */
public interface RacAshInstanceRow
{
  String getInstID();
}
