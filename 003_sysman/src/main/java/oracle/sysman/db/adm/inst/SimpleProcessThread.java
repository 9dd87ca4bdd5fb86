/*
 * Runs a page's background work: run calls doRun, turns anything it throws into a failure text,
 * and always reports the result to its SimpleProcessBean through finished.
 */
package oracle.sysman.db.adm.inst;

/**
 * The work of a background process of a page (SimpleProcessBean): doRun does it and answers null
 * when it succeeded, else the text of its failure.
 */
public abstract class SimpleProcessThread extends Thread
{
  private SimpleProcessBean m_processBean;

  /** Does the work; null on success, else what went wrong. */
  protected abstract String doRun();

  void setProcessBean(SimpleProcessBean processBean)
  {
    m_processBean = processBean;
  }

  /** The bean the process works on (SimpleProcessBean.setBean). */
  protected Object getBean()
  {
    return m_processBean.getBean();
  }

  protected oracle.sysman.util.jdbc.EMConnection getEMConnection()
  {
    return m_processBean.getEMConnection();
  }

  public void run()
  {
    String error;
    try
    {
      error = doRun();
    }
    catch (Throwable t)
    {
      // Errors as well as exceptions become the failure text; a throwable without a message is
      // reported as "null".
      error = String.valueOf(t.getMessage());
    }
    // Reached on every path, so the process always ends up marked done.
    m_processBean.finished(error);
  }
}
