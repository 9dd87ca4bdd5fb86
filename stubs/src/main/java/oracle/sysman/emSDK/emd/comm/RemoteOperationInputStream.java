// Stand-in for the console platform's agent remote-operation output (host platform): the text a
// command run by the agent printed, read as a stream, with the command's exit value.
package oracle.sysman.emSDK.emd.comm;

import java.io.ByteArrayInputStream;

public class RemoteOperationInputStream extends ByteArrayInputStream
{
  private final int m_exitValue;

  public RemoteOperationInputStream(byte[] output, int exitValue)
  {
    super(output);
    m_exitValue = exitValue;
  }

  /** The exit value of the command: 0 when it succeeded. */
  public int getExitValue()
  {
    return m_exitValue;
  }
}
