// Stand-in for the console job system's mark of a step that may run long (host platform).
package oracle.sysman.emSDK.job;

public interface LongRunningCommand
{
}
