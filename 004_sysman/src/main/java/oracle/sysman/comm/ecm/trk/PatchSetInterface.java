/*
 * Gives the versioned patches a patch set brought, as an untyped list.
 */
package oracle.sysman.comm.ecm.trk;

import java.util.ArrayList;

/**
 * A patch set: the versioned patches it brought.
 */
public interface PatchSetInterface
{
  ArrayList getVersionedPatches();
}
