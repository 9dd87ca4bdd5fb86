/*
 * Implements the HTTP library's prompter hook: the library calls getUsernamePassword when a
 * challenge arrives, and a null answer offers no credentials. Settings are read from
 * UplinkSystemConfig again on each call, so changes take effect at the next challenge.
 */
package oracle.sysman.ccr.netmgr;

import HTTPClient.AuthorizationPrompter;
import HTTPClient.NVPair;

import oracle.sysman.ccr.common.Config;
import oracle.sysman.ccr.common.UplinkSystemConfig;

/**
 * Answers a proxy's request for credentials with the proxy user and password of the collector's
 * settings (http.proxyUser, http.proxyPassword in ccr.properties). Gives none when no proxy user
 * is set, or when a server (not a proxy) asks.
 */
public class CCRProxyAuthorization implements AuthorizationPrompter
{
    /**
     * The realm is not used, so the same pair answers every proxy realm.
     */
    public NVPair getUsernamePassword(String realm, boolean forProxy)
    {
        if (!forProxy)
            return null;
        Config config = UplinkSystemConfig.getInstance();
        String user = config.getProperty(UplinkSystemConfig.PROXY_USER);
        if (user == null || user.length() == 0)
            return null;
        // An unset password is sent as the empty string, together with the configured user.
        return new NVPair(user, config.getProperty(UplinkSystemConfig.PROXY_PASSWORD, ""));
    }
}
