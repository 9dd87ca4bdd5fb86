/*
 * Binds the shared crypto admin object to the encryption parameters and the algorithms offered for
 * them. It exposes the current bean's levels and lists under encryption-specific property names,
 * and passes the matching form field names to the shared validation.
 */
package oracle.sysman.emo.net.config.profile;

import java.util.Hashtable;

/**
 * Admin object for the encryption settings of the profile: the server and client encryption
 * levels and algorithms (SQLNET.ENCRYPTION_*). The accessors act on the current settings.
 */
public class EncryptionAdminObject extends CryptoAdminObject
{
  /**
   * Each parameter name is this prefix plus a suffix from CryptoMethods, for example
   * SQLNET.ENCRYPTION_TYPES_CLIENT.
   */
  static final String PREFIX = "SQLNET.ENCRYPTION";
  /**
   * This order is the order in which getAvailable lists the unselected algorithms.
   */
  static final String[] ALGORITHMS = { "AES256", "AES192", "AES128", "RC4_256", "RC4_128", "RC4_56",
                                       "RC4_40", "3DES168", "3DES112", "DES", "DES40" };

  public EncryptionAdminObject()
  {
    super(PREFIX, ALGORITHMS);
  }

  public String getServerEncryption() { return current().getServerLevel(); }
  public void setServerEncryption(String level) { current().setServerLevel(level); }
  public String getClientEncryption() { return current().getClientLevel(); }
  public void setClientEncryption(String level) { current().setClientLevel(level); }
  /**
   * The array returned is the bean's own, not a copy.
   */
  public String[] getServerEncAlgorithms() { return current().getServerAlgorithms(); }
  public void setServerEncAlgorithms(String[] algorithms) { current().setServerAlgorithms(algorithms); }
  public String[] getClientEncAlgorithms() { return current().getClientAlgorithms(); }
  public void setClientEncAlgorithms(String[] algorithms) { current().setClientAlgorithms(algorithms); }

  /** The algorithms offered for the server side that are not selected. */
  public String[] getAvailableServerEncAlgorithms() { return current().getAvailable(getServerEncAlgorithms()); }
  public String[] getAvailableClientEncAlgorithms() { return current().getAvailable(getClientEncAlgorithms()); }

  /** Each level must be a known level and each algorithm one of those offered. */
  public void validate(Hashtable errors)
  {
    // These names are the keys under which errors are stored, matching the property names of the
    // accessors above.
    validate(errors, "serverEncryption", "clientEncryption", "serverEncAlgorithms", "clientEncAlgorithms");
  }
}
