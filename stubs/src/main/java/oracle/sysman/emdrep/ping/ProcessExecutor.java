// Stand-in for the console platform's process executor (host platform): runs a command with the
// JDK's ProcessBuilder, collects what it writes to stderr, and kills it when it overruns its time.
package oracle.sysman.emdrep.ping;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public class ProcessExecutor
{
  /** What a finished command left behind. */
  public static class ProcessExecutionResult
  {
    /** The bytes the command wrote to stderr (empty when none). */
    public byte[] m_error;
  }

  /**
   * Runs cmd with environment env ("NAME=value" entries; null inherits this process's
   * environment) and waits at most timeout milliseconds (0 or less: no limit). Its stdout is
   * discarded. An overrun command is killed and InterruptedIOException is thrown.
   */
  public ProcessExecutionResult execute(String[] cmd, String[] env, int timeout)
      throws IOException, InterruptedException
  {
    ProcessBuilder pb = new ProcessBuilder(cmd);
    pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
    if (env != null)
    {
      pb.environment().clear();
      for (int i = 0; i < env.length; i++)
      {
        int eq = env[i].indexOf('=');
        if (eq > 0)
          pb.environment().put(env[i].substring(0, eq), env[i].substring(eq + 1));
      }
    }
    Process proc = pb.start();
    proc.getOutputStream().close();

    final InputStream err = proc.getErrorStream();
    final ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
    Thread errReader = new Thread()
    {
      public void run()
      {
        byte[] buf = new byte[4096];
        int n;
        try
        {
          while ((n = err.read(buf)) != -1)
            errBytes.write(buf, 0, n);
        }
        catch (IOException ignore)
        {
        }
      }
    };
    errReader.setDaemon(true);
    errReader.start();

    if (timeout > 0)
    {
      if (!proc.waitFor(timeout, TimeUnit.MILLISECONDS))
      {
        proc.destroyForcibly();
        throw new InterruptedIOException("Command " + cmd[0] + " timed out after " + timeout + " ms");
      }
    }
    else
    {
      proc.waitFor();
    }
    errReader.join();

    ProcessExecutionResult result = new ProcessExecutionResult();
    result.m_error = errBytes.toByteArray();
    return result;
  }
}
