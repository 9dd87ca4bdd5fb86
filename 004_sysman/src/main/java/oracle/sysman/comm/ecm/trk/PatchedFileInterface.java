/*
 * Names a component file that patches can replace, by its file name.
 */
package oracle.sysman.comm.ecm.trk;

/**
 * A file of a component that patches replace.
 */
public interface PatchedFileInterface
{
  String getFileName();
}
