/*
 * Implemented for each network object to fill an Attributes instance with that object's values;
 * NetworkObject.initialize calls it.
 */
package oracle.sysman.emo.net.config;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;

/**
 * Reads the values of a network object into its attributes.
 */
public interface NetObjectInitializer
{
  void initialize(Attributes attributes) throws AdminObjectException;
}
