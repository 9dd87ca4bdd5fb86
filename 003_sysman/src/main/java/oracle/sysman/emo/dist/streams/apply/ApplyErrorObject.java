/*
 * Carries one error-queue transaction's values to the page that lists apply errors; all seven are
 * strings, stored and returned unchanged.
 */
package oracle.sysman.emo.dist.streams.apply;

/**
 * A transaction in an apply process's error queue: its local transaction, source database, the
 * message that failed (number) of how many, the error (number, message) and its commit SCN.
 */
public class ApplyErrorObject
{
  private String m_localTxnID;
  private String m_sourceDB;
  /**
   * The message number and count stay text, so message 3 of 5 is held as "3" and "5" exactly as
   * set, with no check that the number lies within the count.
   */
  private String m_msgNo;
  private String m_msgCnt;
  private String m_errorNo;
  private String m_errorMsg;
  /**
   * The commit SCN is text too, so a large SCN needs no numeric type here.
   */
  private String m_commitSCN;

  public ApplyErrorObject()
  {
  }

  public String getLocalTxnID()
  {
    return m_localTxnID;
  }

  public void setLocalTxnID(String localTxnID)
  {
    m_localTxnID = localTxnID;
  }

  public String getSourceDB()
  {
    return m_sourceDB;
  }

  public void setSourceDB(String sourceDB)
  {
    m_sourceDB = sourceDB;
  }

  public String getMsgNo()
  {
    return m_msgNo;
  }

  public void setMsgNo(String msgNo)
  {
    m_msgNo = msgNo;
  }

  public String getMsgCnt()
  {
    return m_msgCnt;
  }

  public void setMsgCnt(String msgCnt)
  {
    m_msgCnt = msgCnt;
  }

  public String getErrorNo()
  {
    return m_errorNo;
  }

  public void setErrorNo(String errorNo)
  {
    m_errorNo = errorNo;
  }

  public String getErrorMsg()
  {
    return m_errorMsg;
  }

  public void setErrorMsg(String errorMsg)
  {
    m_errorMsg = errorMsg;
  }

  public String getCommitSCN()
  {
    return m_commitSCN;
  }

  public void setCommitSCN(String commitSCN)
  {
    m_commitSCN = commitSCN;
  }
}
