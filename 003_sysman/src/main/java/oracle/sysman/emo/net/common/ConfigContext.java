/*
 * Gives the configuration objects the loaded network configuration, the host and home it belongs
 * to, and the home's network properties.
 */
package oracle.sysman.emo.net.common;

import oracle.net.config.Config;

/**
 * A loaded network configuration of a home on a host, as the configuration objects read it.
 */
public interface ConfigContext
{
  Config getConfig();

  Host getHost();

  String getOracleHome();

  NetProperties getNetProperties();
}
