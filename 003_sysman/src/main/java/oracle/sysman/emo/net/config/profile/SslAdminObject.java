/*
 * Keeps two Ssl beans, the settings as read and a working copy, and exposes the working copy's SSL
 * and wallet fields as page properties. initialize must run before the pages read anything: it
 * loads the original bean from the web context and makes the current bean a clone of it. Every
 * accessor goes through current(), so page edits never touch the original. isModified compares the
 * two beans field by field for one page, and validate checks the location fields of the copy for
 * characters the profile cannot hold.
 */
package oracle.sysman.emo.net.config.profile;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.net.config.NetObjectInitializer;
import oracle.sysman.emo.net.config.NetworkObject;

/**
 * Admin object for the SSL settings and the wallet location of the profile. The accessors act on
 * the current settings. The wallet method (sslMethod) is FILE (a wallet folder), MCS (the system
 * certificate store), REG (a registry key) or ENTR (a profile and an initialization file).
 */
public class SslAdminObject extends NetworkObject implements NetObjectInitializer
{
  private static final String SSL_PARAM_PAGE = "/net/profile/sslparam";
  private static final String WALLET_PAGE = "/net/profile/wallet";

  /**
   * Original and current start as separate empty beans; initialize later replaces the current one
   * with a clone of the loaded original.
   */
  public SslAdminObject()
  {
    setCurrentAttributes(new Ssl());
    setOriginalAttributes(new Ssl());
  }

  public NetObjectInitializer getInitializer()
  {
    return this;
  }

  /**
   * The attributes argument is not used; the values come from the web context. Cloning after the
   * load keeps the original as the baseline that isModified compares against.
   */
  public void initialize(Attributes attributes) throws AdminObjectException
  {
    Ssl origBean = (Ssl) getOriginalAttributes();
    origBean.initialize(getWebContext());
    setCurrentAttributes((Attributes) origBean.clone());
  }

  private Ssl current()
  {
    return (Ssl) getCurrentAttributes();
  }

  public String getConfiguration() { return current().getConfiguration(); }
  public void setConfiguration(String configuration) { current().setConfiguration(configuration); }
  public String[] getChiperSuites() { return current().getCipherSuites(); }
  public void setChiperSuites(String[] suites) { current().setCipherSuites(suites); }
  public String getSslVersion() { return current().getVersion(); }
  public void setSslVersion(String version) { current().setVersion(version); }
  public boolean getClientAuthentication() { return current().getClientAuthentication(); }
  public void setClientAuthentication(boolean b) { current().setClientAuthentication(b); }
  public String getRevocationCheck() { return current().getRevocationCheck(); }
  public void setRevocationCheck(String check) { current().setRevocationCheck(check); }
  public String getRevocationDir() { return current().getRevocationDir(); }
  public void setRevocationDir(String dir) { current().setRevocationDir(dir); }
  public String getRevocationFile() { return current().getRevocationFile(); }
  public void setRevocationFile(String file) { current().setRevocationFile(file); }

  public String getSslMethod() { return current().getWallet().getMethod(); }

  /** A null method leaves the method unchanged. */
  public void setSslMethod(String method)
  {
    // The method is stored in upper case, so "file" typed on a page is kept as FILE and compares
    // equal to an original FILE.
    if (method != null)
      current().getWallet().setMethod(method.toUpperCase());
  }

  public String getWalletDir() { return current().getWallet().getDirectory(); }
  public void setWalletDir(String dir) { current().getWallet().setDirectory(dir); }
  public String getRegistryKey() { return current().getWallet().getKey(); }
  public void setRegistryKey(String key) { current().getWallet().setKey(key); }
  public String getProfileLocation() { return current().getWallet().getProfile(); }
  public void setProfileLocation(String profile) { current().getWallet().setProfile(profile); }
  public String getInifileLocation() { return current().getWallet().getInifile(); }
  public void setInifileLocation(String inifile) { current().getWallet().setInifile(inifile); }

  /**
   * Whether the values of the page differ from those as read: the SSL parameters page's side,
   * suites, version, client authentication and revocation check, or the wallet page's side and
   * wallet location.
   */
  public boolean isModified(String pageName)
  {
    Ssl o = (Ssl) getOriginalAttributes();
    Ssl c = current();
    // A change of configuration side marks every page as modified, whatever its name.
    if (!o.getConfiguration().equals(c.getConfiguration()))
      return true;
    // The SSL parameters page also counts a change of wallet method, since that value is edited
    // there too.
    if (SSL_PARAM_PAGE.equals(pageName))
      return !Arrays.equals(o.getCipherSuites(), c.getCipherSuites()) || differ(o.getVersion(), c.getVersion())
             || o.getClientAuthentication() != c.getClientAuthentication()
             || differ(o.getRevocationCheck(), c.getRevocationCheck())
             || differ(o.getRevocationDir(), c.getRevocationDir()) || differ(o.getRevocationFile(), c.getRevocationFile())
             || differ(o.getWallet().getMethod(), c.getWallet().getMethod());
    if (WALLET_PAGE.equals(pageName))
    {
      Wallet ow = o.getWallet();
      Wallet cw = c.getWallet();
      return differ(ow.getMethod(), cw.getMethod()) || differ(ow.getDirectory(), cw.getDirectory())
             || differ(ow.getKey(), cw.getKey()) || differ(ow.getProfile(), cw.getProfile())
             || differ(ow.getInifile(), cw.getInifile());
    }
    // Any other page name is reported unchanged unless the configuration differs.
    return false;
  }

  private static boolean differ(String a, String b)
  {
    // Both sides are trimmed and null counts as empty, so null, "" and "  " are equal, and "
    // /wallet " equals "/wallet".
    return !(a == null ? "" : a.trim()).equals(b == null ? "" : b.trim());
  }

  /** The wallet and CRL locations must not hold characters that break the profile. */
  public void validate(Hashtable errors)
  {
    // Clearing first means the table holds only this run's errors; an empty table after the call
    // means every field passed.
    errors.clear();
    ResourceBundle rbNet = ResourceBundle.getBundle("oracle.sysman.db.rsc.net.NetMsg", getLocale());
    // Each row pairs the error key with its value, so an error is filed under the field it belongs
    // to.
    String[][] fields = { { "walletDir", getWalletDir() }, { "registryKey", getRegistryKey() },
                          { "profileLocation", getProfileLocation() }, { "inifileLocation", getInifileLocation() },
                          { "revocationDir", getRevocationDir() }, { "revocationFile", getRevocationFile() } };
    // Every failing field gets the same localized message under its own key; fields that pass add
    // nothing.
    for (int i = 0; i < fields.length; i++)
      if (invalidSpecialCharsFound(fields[i][1]))
        errors.put(fields[i][0], rbNet.getString("INVALID_INPUT_SPECIAL_CHARS_FOUND"));
  }
}
