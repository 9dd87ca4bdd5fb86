// Stand-in for the console job system's handle of a running job step (host platform): the step's
// repository connection, execution id, the console's servlet context and the step's output.
package oracle.sysman.emSDK.job;

import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletContext;

public interface CommandManager
{
  /** A new repository connection for the step; the step closes it. */
  Connection getConnection() throws SQLException;

  String getExecutionId();

  ServletContext getServletContext();

  /** Adds text to the step's output. */
  void writeOutput(String text);

  /** A repository connection as the job's owner; the step closes it. */
  default Connection getJobOwnerConnection() throws SQLException
  {
    return getConnection();
  }

  /** A writer of the step's output: what is written is added to it when the writer is flushed or closed. */
  default java.io.Writer getOutputWriter(Connection conn)
  {
    final CommandManager manager = this;
    return new java.io.StringWriter()
    {
      public void flush()
      {
        StringBuffer buf = getBuffer();
        if (buf.length() > 0)
        {
          manager.writeOutput(buf.toString());
          buf.setLength(0);
        }
      }

      public void close()
      {
        flush();
      }
    };
  }
}
