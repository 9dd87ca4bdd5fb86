/*
 * Carries an agent URL and the result of a reachability check.
 */
package oracle.sysman.db.dg.util;

/**
 * The agent monitoring a target: its URL and whether it answered.
 */
public class RACEmdInfo
{
  public String emdUrl;
  public boolean pingStatus;
}
