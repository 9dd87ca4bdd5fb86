package oracle.sysman.emo.net.config;

import oracle.net.config.Config;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;

/**
 * The values of one part of a network configuration file, read from and saved into the loaded
 * configuration.
 */
public abstract class NetworkObjectAttributes extends Attributes
{
  /** Writes the values into the configuration. */
  public abstract void save(Config config) throws AdminObjectException;
}
