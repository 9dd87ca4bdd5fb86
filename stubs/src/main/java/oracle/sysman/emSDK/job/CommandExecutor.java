// Stand-in for the console job system's command of a job step (host platform): runs the step
// with its parameters and returns {step status, status code}.
package oracle.sysman.emSDK.job;

import java.util.HashMap;

public interface CommandExecutor
{
  int[] executeCommand(String name, HashMap params, CommandManager cmdManager);
}
