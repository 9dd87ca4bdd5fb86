/*
 * Decides whether folders can serve as shared storage for a cluster database by testing each
 * folder locally: it must be an existing directory the current process can write. The node names
 * only have to be non-empty and otherwise appear just in the trace message.
 */
package oracle.sysman.assistants.util;

import java.io.File;

import oracle.ops.mgmt.trace.Trace;

/**
 * Checks on the storage of a cluster database.
 */
public class ClusterUtils
{
  /**
   * Whether every folder is usable by all the nodes. Each node reaches a folder through the same
   * path on the cluster file system, so a shared folder exists there and is writable.
   * @throws Exception when there are no nodes to check against
   */
  public static boolean isShared(String[] folders, String[] nodeNames) throws Exception
  {
    if (nodeNames == null || nodeNames.length == 0)
      throw new Exception(UtilResource.getUtilResource().getMessageResource().getString("NO_CLUSTER_NODES"));
    for (int i = 0; i < folders.length; i++)
    {
      File dir = new File(folders[i]);
      // The first folder that fails ends the loop, so later folders are neither checked nor
      // traced.
      if (!dir.isDirectory() || !dir.canWrite())
      {
        Trace.out("Folder " + folders[i] + " is not shared by " + String.join(",", nodeNames));
        return false;
      }
    }
    return true;
  }
}
