/*
 * Declares only the location of what holds installed components.
 */
package oracle.sysman.comm.ecm.trk;

/**
 * What holds installed components: a home.
 */
public interface InventoryContainerInterface
{
  String getLocation();
}
