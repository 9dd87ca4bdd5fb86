/*
 * Shares the load, edit, compare and validate cycle of the encryption and integrity admin objects,
 * each holding an original and a current CryptoMethods bean. initialize fills the original from
 * the web context's profile and makes the current one a clone of it. Setters change only the
 * current bean, and isModified compares the two.
 */
package oracle.sysman.emo.net.config.profile;

import java.util.Hashtable;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.net.config.NetObjectInitializer;
import oracle.sysman.emo.net.config.NetworkObject;

/**
 * What the encryption and integrity admin objects share: the server and client levels and
 * algorithms of one group of profile settings (prefix_*), read and compared as CryptoMethods.
 */
public abstract class CryptoAdminObject extends NetworkObject implements NetObjectInitializer
{
  protected CryptoAdminObject(String prefix, String[] algorithms)
  {
    // Both beans get the same prefix and offered algorithms, so until initialize runs they hold
    // equal defaults.
    setCurrentAttributes(new CryptoMethods(prefix, algorithms));
    setOriginalAttributes(new CryptoMethods(prefix, algorithms));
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

  protected CryptoMethods current()
  {
    return (CryptoMethods) getCurrentAttributes();
  }

  public boolean isModified()
  {
    return current().differsFrom((CryptoMethods) getOriginalAttributes());
  }

  /** Each level must be a known level and each algorithm one of those offered. */
  protected void validate(Hashtable errors, String serverLevel, String clientLevel, String serverAlgorithms,
                          String clientAlgorithms)
  {
    // Findings from an earlier call are dropped first.
    errors.clear();
    CryptoValidator.validate(current(), serverLevel, clientLevel, serverAlgorithms, clientAlgorithms,
                             getLocale(), errors);
  }
}
