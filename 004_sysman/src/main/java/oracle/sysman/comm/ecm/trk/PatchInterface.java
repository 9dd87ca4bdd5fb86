/*
 * Declares a one-off patch by its id and lets the files it replaces and the bugs it fixes be
 * recorded against it.
 */
package oracle.sysman.comm.ecm.trk;

/**
 * A one-off patch: the files it replaces and the bugs it fixes.
 */
public interface PatchInterface
{
  String getId();

  void addFile(PatchedFileInterface file, String version, String checksum);

  void addBug(String bugId, InventoryComponentInterface component);
}
