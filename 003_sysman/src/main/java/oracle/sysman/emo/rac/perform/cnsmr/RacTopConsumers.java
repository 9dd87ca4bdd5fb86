package oracle.sysman.emo.rac.perform.cnsmr;

import java.util.Hashtable;

import oracle.cabo.ui.data.tree.ClientStateHGridDataProxy;
import oracle.sysman.emo.perf.bean.cnsmr.TopConsumers;

/**
 * The top consumers of a cluster database, shown as a tree grid (its state in the proxy), with
 * the messages of its last event and the disabling of SQL trace for the selected consumers.
 */
public class RacTopConsumers extends TopConsumers
{
  private ClientStateHGridDataProxy m_proxy = new ClientStateHGridDataProxy();
  private Hashtable m_infoMsg = new Hashtable();
  private Hashtable m_errorMsg = new Hashtable();
  private SQLTraceDisableDataSource m_traceDisable;

  public ClientStateHGridDataProxy getProxy()
  {
    return m_proxy;
  }

  public void setProxy(ClientStateHGridDataProxy proxy)
  {
    m_proxy = proxy;
  }

  public Hashtable getInfoMsg()
  {
    return m_infoMsg;
  }

  public void setInfoMsg(Hashtable info)
  {
    m_infoMsg = info;
  }

  public Hashtable getErrorMsg()
  {
    return m_errorMsg;
  }

  public void setErrorMsg(Hashtable errors)
  {
    m_errorMsg = errors;
  }

  public SQLTraceDisableDataSource getSQLTraceDisableDataSource()
  {
    if (m_traceDisable == null)
      m_traceDisable = new SQLTraceDisableDataSource(this);
    return m_traceDisable;
  }
}
