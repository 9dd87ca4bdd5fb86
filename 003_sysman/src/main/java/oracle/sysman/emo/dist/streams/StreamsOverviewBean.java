/*
 * Holds the counts for a Streams overview page: capture and apply processes and their errors,
 * propagation jobs and failing propagations, queue tables, queues, and total queue schedule
 * failures. populate delegates to the shared SQL utility, which fills the fields through the
 * setters. The four status getters turn an error count into a flag that is true when the count is
 * non-zero.
 */
package oracle.sysman.emo.dist.streams;

import java.sql.SQLException;

import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class StreamsOverviewBean
{
  private static final Category s_log = Category.getInstance("emo.streams");
  private int captureProcs;
  private int captureErrors;
  private int propagationJobs;
  private int propagationErrors;
  private int applyProcs;
  private int applyErrors;
  private int qTables;
  private int queues;
  private int qPropagationErrors;

  /**
   * Every count starts at zero. A count whose query returns no row therefore stays 0, and its
   * status getter reports false.
   */
  public StreamsOverviewBean()
  {
    this.captureProcs = 0;
    this.captureErrors = 0;
    this.propagationJobs = 0;
    this.propagationErrors = 0;
    this.applyProcs = 0;
    this.applyErrors = 0;
    this.qTables = 0;
    this.queues = 0;
    this.qPropagationErrors = 0;
  }

  /**
   * Any SQLException propagates. Fields set before the failure keep their new values, and the rest
   * keep their old ones.
   */
  public void populate(EMConnection emConnection) throws SQLException
  {
    StreamsOverviewSQLUtil util = StreamsOverviewSQLUtil.getInstance();

    util.populateOverviewStats(this, emConnection);
  }

  public int getCaptureProcs() {
    return this.captureProcs;
  }

  public void setCaptureProcs(int captureProcs) {
    this.captureProcs = captureProcs;
  }

  public int getCaptureErrors() {
    return this.captureErrors;
  }

  public void setCaptureErrors(int captureErrors) {
    this.captureErrors = captureErrors;
  }

  public int getPropagationJobs() {
    return this.propagationJobs;
  }

  public void setPropagationJobs(int propagationJobs) {
    this.propagationJobs = propagationJobs;
  }

  public int getPropagationErrors() {
    return this.propagationErrors;
  }

  public void setPropagationErrors(int propagationErrors) {
    this.propagationErrors = propagationErrors;
  }

  public int getApplyProcs() {
    return this.applyProcs;
  }

  public void setApplyProcs(int applyProcs) {
    this.applyProcs = applyProcs;
  }

  public int getApplyErrors() {
    return this.applyErrors;
  }

  public void setApplyErrors(int applyErrors) {
    this.applyErrors = applyErrors;
  }

  public int getQTables() {
    return this.qTables;
  }

  public void setQTables(int tables) {
    this.qTables = tables;
  }

  public int getQueues() {
    return this.queues;
  }

  public void setQueues(int queues) {
    this.queues = queues;
  }

  /**
   * This is a sum of failures across all queue schedules. propagationErrors instead counts
   * distinct propagations with any failure, so three failures on one propagation give 3 here and 1
   * there.
   */
  public int getQPropagationErrors() {
    return this.qPropagationErrors;
  }

  public void setQPropagationErrors(int qPropagationErrors) {
    this.qPropagationErrors = qPropagationErrors;
  }

  /**
   * Returns a new Boolean on each call. A count of 2 gives true, 0 gives false, and any other
   * non-zero value also gives true.
   */
  public Boolean getPropagationErrorsStatus() {
    if (getPropagationErrors() != 0)
    {
      return new Boolean(true);
    }
    return new Boolean(false);
  }

  public Boolean getApplyErrorsStatus()
  {
    if (getApplyErrors() != 0)
    {
      return new Boolean(true);
    }
    return new Boolean(false);
  }

  public Boolean getCaptureErrorsStatus()
  {
    if (getCaptureErrors() != 0)
    {
      return new Boolean(true);
    }
    return new Boolean(false);
  }

  public Boolean getQPropagationErrorsStatus() {
    if (getQPropagationErrors() != 0) {
      return new Boolean(true);
    }
    return new Boolean(false);
  }
}
