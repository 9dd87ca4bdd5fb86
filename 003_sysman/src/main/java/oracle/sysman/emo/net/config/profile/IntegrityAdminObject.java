package oracle.sysman.emo.net.config.profile;

import java.util.Hashtable;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.net.config.NetObjectInitializer;
import oracle.sysman.emo.net.config.NetworkObject;

/**
 * Admin object for the integrity settings of the profile: the server and client checksum levels
 * and algorithms (SQLNET.CRYPTO_CHECKSUM_*). The accessors act on the current settings.
 */
public class IntegrityAdminObject extends NetworkObject implements NetObjectInitializer
{
  static final String PREFIX = "SQLNET.CRYPTO_CHECKSUM";
  static final String[] ALGORITHMS = { "SHA1", "MD5" };

  public IntegrityAdminObject()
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

  public boolean isModified()
  {
    return current().differsFrom((CryptoMethods) getOriginalAttributes());
  }

  /** Each level must be a known level and each algorithm one of those offered. */
  public void validate(Hashtable errors)
  {
    errors.clear();
    CryptoValidator.validate(current(), "serverChecksum", "clientChecksum", "serverAlgorithms",
                             "clientAlgorithms", getLocale(), errors);
  }
}
