/*
 * Binds the shared crypto admin object to the checksum parameters and the two algorithms offered
 * for them. Its accessors reach the current bean under checksum-specific names, and validate
 * passes the matching form field names to the shared validation.
 */
package oracle.sysman.emo.net.config.profile;

import java.util.Hashtable;

/**
 * Admin object for the integrity settings of the profile: the server and client checksum levels
 * and algorithms (SQLNET.CRYPTO_CHECKSUM_*). The accessors act on the current settings.
 */
public class IntegrityAdminObject extends CryptoAdminObject
{
  /**
   * Parameter names are this prefix plus a suffix, for example SQLNET.CRYPTO_CHECKSUM_SERVER.
   */
  static final String PREFIX = "SQLNET.CRYPTO_CHECKSUM";
  /**
   * Only these names pass isOffered, and getAvailable lists them in this order.
   */
  static final String[] ALGORITHMS = { "SHA1", "MD5" };

  public IntegrityAdminObject()
  {
    super(PREFIX, ALGORITHMS);
  }

  public String getServerChecksum() { return current().getServerLevel(); }
  public void setServerChecksum(String level) { current().setServerLevel(level); }
  public String getClientChecksum() { return current().getClientLevel(); }
  public void setClientChecksum(String level) { current().setClientLevel(level); }
  public String[] getServerAlgorithms() { return current().getServerAlgorithms(); }
  public void setServerAlgorithms(String[] algorithms) { current().setServerAlgorithms(algorithms); }
  public String[] getClientAlgorithms() { return current().getClientAlgorithms(); }
  public void setClientAlgorithms(String[] algorithms) { current().setClientAlgorithms(algorithms); }

  /** The algorithms offered for the server side that are not selected. */
  public String[] getAvailableServerAlgorithms() { return current().getAvailable(getServerAlgorithms()); }
  public String[] getAvailableClientAlgorithms() { return current().getAvailable(getClientAlgorithms()); }

  /** Each level must be a known level and each algorithm one of those offered. */
  public void validate(Hashtable errors)
  {
    // The error keys match the accessor property names, so a form can place each message next to
    // its field.
    validate(errors, "serverChecksum", "clientChecksum", "serverAlgorithms", "clientAlgorithms");
  }
}
