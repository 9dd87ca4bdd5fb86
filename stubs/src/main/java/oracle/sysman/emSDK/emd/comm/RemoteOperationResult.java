// Stand-in for the console platform's result of an agent remote operation (host platform): the
// text the command printed and its exit value.
package oracle.sysman.emSDK.emd.comm;

public class RemoteOperationResult
{
  private String m_output;
  private int m_exitVal;

  public RemoteOperationResult()
  {
    this("", 0);
  }

  public RemoteOperationResult(String output, int exitVal)
  {
    m_output = (output == null) ? "" : output;
    m_exitVal = exitVal;
  }

  /** What the command printed. */
  public String getOutput()
  {
    return m_output;
  }

  /** The exit value of the command: 0 when it succeeded. */
  public int getExitVal()
  {
    return m_exitVal;
  }
}
