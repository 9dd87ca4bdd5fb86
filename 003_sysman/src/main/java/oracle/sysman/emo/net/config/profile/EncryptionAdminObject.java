package oracle.sysman.emo.net.config.profile;

import java.util.Hashtable;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.net.config.NetObjectInitializer;
import oracle.sysman.emo.net.config.NetworkObject;

/**
 * Admin object for the encryption settings of the profile: the server and client encryption
 * levels and algorithms (SQLNET.ENCRYPTION_*). The accessors act on the current settings.
 */
public class EncryptionAdminObject extends NetworkObject implements NetObjectInitializer
{
  static final String PREFIX = "SQLNET.ENCRYPTION";
  static final String[] ALGORITHMS = { "AES256", "AES192", "AES128", "RC4_256", "RC4_128", "RC4_56",
                                       "RC4_40", "3DES168", "3DES112", "DES", "DES40" };

  public EncryptionAdminObject()
  {
    setCurrentAttributes(new CryptoMethods(PREFIX, ALGORITHMS));
    setOriginalAttributes(new CryptoMethods(PREFIX, ALGORITHMS));
  }

  public NetObjectInitializer getInitializer()
  {
    return this;
  }

  public void initialize(Attributes attributes) throws AdminObjectException
  {
    CryptoMethods origBean = (CryptoMethods) getOriginalAttributes();
    origBean.initialize(getWebContext());
    setCurrentAttributes((Attributes) origBean.clone());
  }

  private CryptoMethods current()
  {
    return (CryptoMethods) getCurrentAttributes();
  }

  public String getServerEncryption() { return current().getServerLevel(); }
  public void setServerEncryption(String level) { current().setServerLevel(level); }
  public String getClientEncryption() { return current().getClientLevel(); }
  public void setClientEncryption(String level) { current().setClientLevel(level); }
  public String[] getServerEncAlgorithms() { return current().getServerAlgorithms(); }
  public void setServerEncAlgorithms(String[] algorithms) { current().setServerAlgorithms(algorithms); }
  public String[] getClientEncAlgorithms() { return current().getClientAlgorithms(); }
  public void setClientEncAlgorithms(String[] algorithms) { current().setClientAlgorithms(algorithms); }

  /** The algorithms offered for the server side that are not selected. */
  public String[] getAvailableServerEncAlgorithms() { return current().getAvailable(getServerEncAlgorithms()); }
  public String[] getAvailableClientEncAlgorithms() { return current().getAvailable(getClientEncAlgorithms()); }

  public boolean isModified()
  {
    return current().differsFrom((CryptoMethods) getOriginalAttributes());
  }

  /** Each level must be a known level and each algorithm one of those offered. */
  public void validate(Hashtable errors)
  {
    errors.clear();
    CryptoValidator.validate(current(), "serverEncryption", "clientEncryption", "serverEncAlgorithms",
                             "clientEncAlgorithms", getLocale(), errors);
  }
}
