/*
 * Carries one message of a failed apply transaction to the page that lists them, with strings for
 * its descriptive values and ints for its number and column counts.
 */
package oracle.sysman.emo.dist.streams.apply;

/**
 * A message (LCR) of a failed apply transaction: its number, kind, the source database, the
 * object (owner, name) and operation it changes, and how many old and new column values it holds.
 */
public class LCRObject
{
  /**
   * The message number is an int starting at 0; nothing checks it against the transaction's
   * message count.
   */
  private int m_messageNumber = 0;
  private String m_lcrType;
  private String m_srcDB;
  private String m_owner;
  private String m_objectName;
  /**
   * The operation and the LCR kind are free text as received; no codes are checked here.
   */
  private String m_operationType;
  /**
   * The old and new column counts are separate and both start at 0, so either can be set without
   * the other.
   */
  private int m_oldColCnt = 0;
  private int m_newColCnt = 0;

  public LCRObject()
  {
  }

  public int getMessageNumber()
  {
    return m_messageNumber;
  }

  public void setMessageNumber(int messageNumber)
  {
    m_messageNumber = messageNumber;
  }

  public String getLcrType()
  {
    return m_lcrType;
  }

  public void setLcrType(String lcrType)
  {
    m_lcrType = lcrType;
  }

  public String getSrcDB()
  {
    return m_srcDB;
  }

  public void setSrcDB(String srcDB)
  {
    m_srcDB = srcDB;
  }

  public String getOwner()
  {
    return m_owner;
  }

  public void setOwner(String owner)
  {
    m_owner = owner;
  }

  public String getObjectName()
  {
    return m_objectName;
  }

  public void setObjectName(String objectName)
  {
    m_objectName = objectName;
  }

  public String getOperationType()
  {
    return m_operationType;
  }

  public void setOperationType(String operationType)
  {
    m_operationType = operationType;
  }

  public int getOldColCnt()
  {
    return m_oldColCnt;
  }

  public void setOldColCnt(int oldColCnt)
  {
    m_oldColCnt = oldColCnt;
  }

  public int getNewColCnt()
  {
    return m_newColCnt;
  }

  public void setNewColCnt(int newColCnt)
  {
    m_newColCnt = newColCnt;
  }
}
