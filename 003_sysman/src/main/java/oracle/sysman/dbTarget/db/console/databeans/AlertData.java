/*
 * Defines an abstract forward-only cursor over a page's open alerts. Callers call next() and read
 * the getters only after it returns true; each getter then returns one field of the current alert.
 */
package oracle.sysman.dbTarget.db.console.databeans;

import java.sql.Timestamp;

/**
 * The open alerts of a database home page, one at a time: next() advances,
 * the getters read the current alert.
 */
public abstract class AlertData
{
  /**
   * Returns false when no alert is left, after which the getters have no current alert to read.
   */
  public abstract boolean next();

  public abstract int getSeverity();

  public abstract String getTargetName();

  public abstract String getTargetType();

  public abstract String getTargetDisplayType();

  public abstract String getMetricName();

  public abstract String getMetricCol();

  public abstract String getMetLabel();

  public abstract String getColLabel();

  public abstract String getKeyVal();

  public abstract String getMessage();

  public abstract String getMessageId();

  public abstract String getMessageParams();

  public abstract Timestamp getTimestamp();
}
