/*
 * Holds an apply process's parameters as strings for its parameters page; the setters store values
 * as given and nothing here parses, checks or converts them.
 */
package oracle.sysman.emo.dist.streams.apply;

/**
 * The parameters of an apply process, as its parameters page edits them. The limits
 * (startup seconds, time limit, transaction limit, maximum SCN) are INFINITE or FINITE with a value.
 */
public class ApplyParamsBean
{
  private String m_applyName;
  /**
   * Parallelism is text; a value such as "4" is not checked for being a positive number.
   */
  private String m_parallelism;
  private String m_commitSerialization;
  private String m_disableOnError;
  private String m_disableOnLimit;
  /**
   * Each limit is a pair of fields, a mode and a value; setting one leaves the other untouched, so
   * a value stays stored after the mode is set back to INFINITE.
   */
  private String m_startupSeconds;
  private String m_startupSecondsValue;
  private String m_timeLimit;
  private String m_timeLimitValue;
  private String m_txnLimit;
  private String m_txnLimitValue;
  /**
   * The maximum SCN follows the same mode-and-value pairing as the three limits above it.
   */
  private String m_maxSCN;
  private String m_maxSCNValue;
  /**
   * Trace level and alert-log flag are text like the rest; the bean does not map them to numbers
   * or booleans.
   */
  private String m_traceLevel;
  private String m_writeAlertLog;

  /**
   * An empty bean: every field, the process name included, is null.
   */
  public ApplyParamsBean()
  {
  }

  /**
   * Sets only the process name; all parameters stay null until their setters run.
   */
  public ApplyParamsBean(String applyName)
  {
    m_applyName = applyName;
  }

  public String getApplyName()
  {
    return m_applyName;
  }

  public void setApplyName(String applyName)
  {
    m_applyName = applyName;
  }

  public String getParallelism()
  {
    return m_parallelism;
  }

  public void setParallelism(String parallelism)
  {
    m_parallelism = parallelism;
  }

  public String getCommitSerialization()
  {
    return m_commitSerialization;
  }

  public void setCommitSerialization(String commitSerialization)
  {
    m_commitSerialization = commitSerialization;
  }

  public String getDisableOnError()
  {
    return m_disableOnError;
  }

  public void setDisableOnError(String disableOnError)
  {
    m_disableOnError = disableOnError;
  }

  public String getDisableOnLimit()
  {
    return m_disableOnLimit;
  }

  public void setDisableOnLimit(String disableOnLimit)
  {
    m_disableOnLimit = disableOnLimit;
  }

  public String getStartupSeconds()
  {
    return m_startupSeconds;
  }

  public void setStartupSeconds(String startupSeconds)
  {
    m_startupSeconds = startupSeconds;
  }

  public String getStartupSecondsValue()
  {
    return m_startupSecondsValue;
  }

  public void setStartupSecondsValue(String startupSecondsValue)
  {
    m_startupSecondsValue = startupSecondsValue;
  }

  public String getTimeLimit()
  {
    return m_timeLimit;
  }

  public void setTimeLimit(String timeLimit)
  {
    m_timeLimit = timeLimit;
  }

  public String getTimeLimitValue()
  {
    return m_timeLimitValue;
  }

  public void setTimeLimitValue(String timeLimitValue)
  {
    m_timeLimitValue = timeLimitValue;
  }

  public String getTxnLimit()
  {
    return m_txnLimit;
  }

  public void setTxnLimit(String txnLimit)
  {
    m_txnLimit = txnLimit;
  }

  public String getTxnLimitValue()
  {
    return m_txnLimitValue;
  }

  public void setTxnLimitValue(String txnLimitValue)
  {
    m_txnLimitValue = txnLimitValue;
  }

  public String getMaxSCN()
  {
    return m_maxSCN;
  }

  public void setMaxSCN(String maxSCN)
  {
    m_maxSCN = maxSCN;
  }

  public String getMaxSCNValue()
  {
    return m_maxSCNValue;
  }

  public void setMaxSCNValue(String maxSCNValue)
  {
    m_maxSCNValue = maxSCNValue;
  }

  public String getTraceLevel()
  {
    return m_traceLevel;
  }

  public void setTraceLevel(String traceLevel)
  {
    m_traceLevel = traceLevel;
  }

  public String getWriteAlertLog()
  {
    return m_writeAlertLog;
  }

  public void setWriteAlertLog(String writeAlertLog)
  {
    m_writeAlertLog = writeAlertLog;
  }
}
