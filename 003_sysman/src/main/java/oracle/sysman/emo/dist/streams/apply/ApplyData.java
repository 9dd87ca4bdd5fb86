/*
 * Carries one apply process's values from the apply list's query to its page; every value is a
 * string, stored unchanged by its setter and returned by its getter.
 */
package oracle.sysman.emo.dist.streams.apply;

/**
 * An apply process of the apply list: its name, queue, rule sets (positive, negative), handlers
 * (DML, DDL, message, precommit, error), tag, whether it applies captured changes, the source
 * database, its status and its state.
 */
public class ApplyData
{
  private String m_applyName;
  private String m_queue;
  /**
   * The positive and negative rule sets are kept as two separate names; either can be null when
   * not set.
   */
  private String m_pveRuleset;
  private String m_nveRuleset;
  /**
   * Each of the five handler names is independent and null until its setter runs.
   */
  private String m_dmlHandler;
  private String m_ddlHandler;
  private String m_messageHandler;
  private String m_precommitHandler;
  private String m_errorHandler;
  /**
   * The tag is held as text as received.
   */
  private String m_applyTag;
  /**
   * Whether captured changes are applied is held as text, not a boolean, so the value passes
   * through exactly as the caller gave it.
   */
  private String m_applyCaptured;
  private String m_srcDb;
  /**
   * Status and state are two separate strings kept side by side, both stored as received.
   */
  private String m_status;
  private String m_state;

  /**
   * All fourteen fields start null.
   */
  public ApplyData()
  {
  }

  public String getApplyName()
  {
    return m_applyName;
  }

  public void setApplyName(String applyName)
  {
    m_applyName = applyName;
  }

  public String getQueue()
  {
    return m_queue;
  }

  public void setQueue(String queue)
  {
    m_queue = queue;
  }

  public String getPveRuleset()
  {
    return m_pveRuleset;
  }

  public void setPveRuleset(String pveRuleset)
  {
    m_pveRuleset = pveRuleset;
  }

  public String getNveRuleset()
  {
    return m_nveRuleset;
  }

  public void setNveRuleset(String nveRuleset)
  {
    m_nveRuleset = nveRuleset;
  }

  public String getDmlHandler()
  {
    return m_dmlHandler;
  }

  public void setDmlHandler(String dmlHandler)
  {
    m_dmlHandler = dmlHandler;
  }

  public String getDdlHandler()
  {
    return m_ddlHandler;
  }

  public void setDdlHandler(String ddlHandler)
  {
    m_ddlHandler = ddlHandler;
  }

  public String getMessageHandler()
  {
    return m_messageHandler;
  }

  public void setMessageHandler(String messageHandler)
  {
    m_messageHandler = messageHandler;
  }

  public String getPrecommitHandler()
  {
    return m_precommitHandler;
  }

  public void setPrecommitHandler(String precommitHandler)
  {
    m_precommitHandler = precommitHandler;
  }

  public String getErrorHandler()
  {
    return m_errorHandler;
  }

  public void setErrorHandler(String errorHandler)
  {
    m_errorHandler = errorHandler;
  }

  public String getApplyTag()
  {
    return m_applyTag;
  }

  public void setApplyTag(String applyTag)
  {
    m_applyTag = applyTag;
  }

  public String getApplyCaptured()
  {
    return m_applyCaptured;
  }

  public void setApplyCaptured(String applyCaptured)
  {
    m_applyCaptured = applyCaptured;
  }

  public String getSrcDb()
  {
    return m_srcDb;
  }

  public void setSrcDb(String srcDb)
  {
    m_srcDb = srcDb;
  }

  public String getStatus()
  {
    return m_status;
  }

  public void setStatus(String status)
  {
    m_status = status;
  }

  public String getState()
  {
    return m_state;
  }

  public void setState(String state)
  {
    m_state = state;
  }
}
