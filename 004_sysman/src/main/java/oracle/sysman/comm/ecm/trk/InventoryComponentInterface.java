/*
 * Declares a component's name, version, added patches and patched files, and the home that holds
 * it.
 */
package oracle.sysman.comm.ecm.trk;

/**
 * A software component installed in a home.
 */
public interface InventoryComponentInterface
{
  String getName();

  String getVersion();

  void addPatch(PatchInterface patch);

  void addPatchedFile(PatchedFileInterface file);

  InventoryContainerInterface getContainer();
}
