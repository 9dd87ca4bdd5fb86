/*
 * Extends the configuration context with the home and TNS admin paths a session edits. It loads
 * and saves by admin type through an IOHandler. It also holds the session's host credentials,
 * which are checked and set through a WebIOHandler.
 */
package oracle.sysman.emo.net.common;

import oracle.sysman.emo.net.util.ServiceNameFeatureInterface;

/**
 * The network configuration a console session administers: the files of one home (its TNS admin
 * folder) on a host, loaded and saved through the host's agent with the session's host
 * credentials. Admin types: 0 listener, 1 directory (LDAP), 2 local naming (tnsnames), 3 profile.
 */
public interface WebConfigContext extends ConfigContext
{
  String getTNSAdmin();

  void setOracleHome(String oracleHome);

  void setTNSAdmin(String tnsAdmin);

  /** Loads the configuration of the admin type; 4 when loaded, 5 when there is no data. */
  int loadContext(IOHandler ioHandler, int adminType) throws ContextException;

  void saveConfig(IOHandler ioHandler) throws ContextException;

  int getConfigType();

  String[] getCredentials();

  void loadDefaultCredentials(WebIOHandler ioHandler);

  boolean verifyCredentials(WebIOHandler ioHandler, String[] credentials) throws ContextException;

  void setCredentials(WebIOHandler ioHandler, String[] credentials);

  ServiceNameFeatureInterface getServiceNameFeatureInterface();
}
