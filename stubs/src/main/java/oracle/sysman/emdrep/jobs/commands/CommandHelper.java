// Stand-in for the console job system's helpers of job steps (host platform): reading a step
// parameter and writing the step's output.
package oracle.sysman.emdrep.jobs.commands;

import java.util.HashMap;

import oracle.sysman.emSDK.job.CommandManager;

public class CommandHelper
{
  /**
   * The parameter's value; null when it is missing or empty, with the
   * message in errMsg[0].
   */
  public static String getStringParam(HashMap params, String name, String[] errMsg)
  {
    Object v = (params == null) ? null : params.get(name);
    if (v instanceof String[])
      v = (((String[]) v).length > 0) ? ((String[]) v)[0] : null;
    if (v == null || v.toString().length() == 0)
    {
      if (errMsg != null && errMsg.length > 0)
        errMsg[0] = "Missing required parameter: " + name;
      return null;
    }
    return v.toString();
  }

  public static void writeOutput(CommandManager cmdManager, String text)
  {
    if (cmdManager != null && text != null)
      cmdManager.writeOutput(text);
  }
}
