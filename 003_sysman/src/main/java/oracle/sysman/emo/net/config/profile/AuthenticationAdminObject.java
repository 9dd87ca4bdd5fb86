package oracle.sysman.emo.net.config.profile;

import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.net.NetMsg;
import oracle.sysman.db.rsc.net.profile.ProfileMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.net.config.NetObjectInitializer;
import oracle.sysman.emo.net.config.NetworkObject;

import org.apache.log4j.Category;

/**
 * The following class is the client interface for the Authentication page.  This class is used to contain data
 * displayed by the authentication page and to check it after it was modified through the page.  It holds the
 * original set of data and the current set of data that is modified.
 */

public class AuthenticationAdminObject extends NetworkObject implements NetObjectInitializer
{
    private static final Category s_log
            = Category.getInstance("emo.net");

    private static final String AUTH_PAGE = "/net/profile/authentication";
    private static final String SSL_PARAM_PAGE = "/net/profile/sslparam";

    /**
     * The following constructor creates both sets of bean values.
     */
    public AuthenticationAdminObject() {
        // Both beans start empty and separate; initialize later replaces the current one with a
        // clone of the loaded original.
        setCurrentAttributes(new Authentication());
        setOriginalAttributes(new Authentication());
    }

    /**
     * Returns an initializer object for this admin object.
     */
    public NetObjectInitializer getInitializer() {
        // This object is its own initializer, so initialize below is what runs.
        return this;
    }

    /**
     * Initializes the current and original bean values for this admin object.
     */
    public void initialize(Attributes bean)
            throws AdminObjectException {
        // Values are loaded into the original bean and the current bean becomes a clone of it, so
        // page edits land on a separate object and isModified has an untouched baseline to compare
        // against.
        Authentication origBean = (Authentication) getOriginalAttributes();
        Authentication currentBean = (Authentication)bean;

        // Retrieve data
        origBean.initialize(getWebContext());

        // Set the current and original beans to be equal
        setCurrentAttributes((Attributes)origBean.clone());
    }

    /**
     * Returns the list of authentication methods
     */
    public String[] getAuthMethods()
    {
        // Every accessor reads or writes the current bean only. The original bean changes only in
        // initialize, which keeps it as the baseline for isModified.
        return ((Authentication)getCurrentAttributes()).getAuthMethods();
    }

    /**
     * Sets the list of authentication methods
     */
    public void setAuthMethods(String[] methods)
    {
        ((Authentication)getCurrentAttributes()).setAuthMethods(methods);
    }

    /**
     * Returns the list of available methods
     */
    public String[] getAvailableMethods() {
        return ((Authentication)getCurrentAttributes()).getAvailableMethods();
    }

    /**
     * Returns the name of the cache file
     */
    public String getCacheFile() {
        return ((Authentication)getCurrentAttributes()).getCacheFile();
    }

    /**
     * Returns the max time skew allowed in the clock of the clients and the servers
     */
    public String getClockSkew() {
        return ((Authentication)getCurrentAttributes()).getClockSkew();
    }

    /**
     * Returns the name of the config file
     */
    public String getConfigFile() {
        return ((Authentication)getCurrentAttributes()).getConfigFile();
    }

    /**
     * Returns the name of the key table
     */
    public String getKeyTable() {
        return ((Authentication)getCurrentAttributes()).getKeyTable();
    }

    /**
     * Returns the name of the kerberos service
     */
    public String getKerberosService() {
        return ((Authentication)getCurrentAttributes()).getKerberosService();
    }

    /**
     * Returns the name of the realm translation file
     */
    public String getTranslationFile() {
        return ((Authentication)getCurrentAttributes()).getTranslationFile();
    }

    /**
     * Sets the name of the cache file
     */
    public void setCacheFile(String cacheFile) {
        ((Authentication)getCurrentAttributes()).setCacheFile(cacheFile);
    }

    /**
     * Sets the max clockskew
     */
    public void setClockSkew(String clockSckew) {
        ((Authentication)getCurrentAttributes()).setClockSkew(clockSckew);
    }

    /**
     * Sets the name of the config file
     */
    public void setConfigFile(String configFile) {
        ((Authentication)getCurrentAttributes()).setConfigFile(configFile);
    }

    /**
     * Sets the name of the key table
     */
    public void setKeyTable(String keyTable) {
        ((Authentication)getCurrentAttributes()).setKeyTable(keyTable);
    }

    /**
     * Sets the name of the kerberos service
     */
    public void setKerberosService(String kerService) {
        ((Authentication)getCurrentAttributes()).setKerberosService(kerService);
    }

    /**
     * Sets the name of the translation file
     */
    public void setTranslationFile(String transFile) {
        ((Authentication)getCurrentAttributes()).setTranslationFile(transFile);
    }

    /**
     * Returns the challenge response parameter
     */
    public String getChallengeResponse() {
        return ((Authentication)getCurrentAttributes()).getChallengeResponse();
    }

    /**
     * Returns the default keyword
     */
    public String getDefaultKeyword() {
        return ((Authentication)getCurrentAttributes()).getDefaultKeyword();
    }

    /**
     * Returns the host name entered in the input box.
     */
    public String getHostName() {
        return ((Authentication)getCurrentAttributes()).getHostName();
    }

    /**
     * Return the number of retries entered in the Input box.
     */
    public String getNoOfRetries() {
        return ((Authentication)getCurrentAttributes()).getNoOfRetries();
    }

    /**
     * Returns the port number entered in the input box.
     */
    public String getPortNumber() {
        return ((Authentication)getCurrentAttributes()).getPortNumber();
    }

    /**
     * Returns the secret file entered in the input box.
     */
    public String getSecretFile() {
        return ((Authentication)getCurrentAttributes()).getSecretFile();
    }

    /**
     * Returns the send accounting parameter
     */
    public String getSendAccounting() {
        return ((Authentication)getCurrentAttributes()).getSendAccounting();
    }

    /**
     * Returns the time out parameter
     */
    public String getTimeout() {
        return ((Authentication)getCurrentAttributes()).getTimeout();
    }

    /**
     * Returns the interface class name
     */
    public String getInterfaceClassName() {
        return ((Authentication)getCurrentAttributes()).getInterfaceClassName();
    }

    /**
     * Sets the challenge Response parameter
     */
    public void setChallengeResponse(String challengeRes) {
        ((Authentication)getCurrentAttributes()).setChallengeResponse(challengeRes);
    }

    /**
     * Sets the default keyword
     */
    public void setDefaultKeyword(String defaultKeyword) {
        ((Authentication)getCurrentAttributes()).setDefaultKeyword(defaultKeyword);
    }

    /**
     * Sets the host name
     */
    public void setHostName(String hostName) {
        ((Authentication)getCurrentAttributes()).setHostName(hostName);
    }

    /**
     * Sets the number of retries
     */
    public void setNoOfRetries(String noRetries) {
        ((Authentication)getCurrentAttributes()).setNoOfRetries(noRetries);
    }

    /**
     * Sets the portnumber
     */
    public void setPortNumber(String portNumber) {
        ((Authentication)getCurrentAttributes()).setPortNumber(portNumber);
    }

    /**
     * Sets the secret file
     */
    public void setSecretFile(String secretFile) {
        ((Authentication)getCurrentAttributes()).setSecretFile(secretFile);
    }

    /**
     * Sets the send accounting parameter
     */
    public void setSendAccounting(String sendAccounting) {
        ((Authentication)getCurrentAttributes()).setSendAccounting(sendAccounting);
    }

    /**
     * Sets the time out
     */
    public void setTimeout(String timeOut) {
        ((Authentication)getCurrentAttributes()).setTimeout(timeOut);
    }

    /**
     * Sets the interface class name
     */
    public void setInterfaceClassName(String intClassName) {
        ((Authentication)getCurrentAttributes()).setInterfaceClassName(intClassName);
    }

    /**
     * Checks if kerberos is selected and returns a string true value if it is
     * else returns false
     * @return String
     */
    public String getKerberos() {
        // A null method list gives "false". Matching is exact and case-sensitive, and every entry
        // must be non-null because equals is called on it. The loop runs to the end, but the
        // result is the same as stopping at the first match.
        String[] methods = getAuthMethods();
        String result = "false";
        if (methods!=null) {
            for (int i=0 ; i<methods.length ; i++) {
                if (methods[i].equals("KERBEROS5"))
                    result = "true";
            }
        }
        return result;
    }

    /**
     * Checks if radius is selected and returns a string true value if it is
     * else returns false
     * @return String
     */
    public String getRadius() {
        // Same rules as getKerberos, for "RADIUS".
        String[] methods = getAuthMethods();
        String result = "false";
        if (methods!=null) {
            for (int i=0 ; i<methods.length ; i++) {
                if (methods[i].equals("RADIUS"))
                    result = "true";
            }
        }
        return result;
    }

    /**
     * Checks if NTS is selected and returns a string true value if it is
     * else returns false
     * @return String
     */
    public String getNTS() {
        // Same rules as getKerberos, for "NTS".
        String[] methods = getAuthMethods();
        String result = "false";
        if (methods!=null) {
            for (int i=0 ; i<methods.length ; i++) {
                if (methods[i].equals("NTS"))
                    result = "true";
            }
        }
        return result;
    }

    /**
     * Validates the entered values of the authentication object
     * @param errors This is a hashtable to save error messages
     */
    public void validate(Hashtable errors) {
        if (s_log.isDebugEnabled())
            s_log.debug("AuthenticationAdminObject : validate() : IN");
        // Cleared first so the table holds only the errors from this run. Entries are keyed by the
        // localized field label with the localized message as value, so each field keeps at most
        // one error.
        errors.clear();
        ResourceBundle rb = ResourceBundle.getBundle(ProfileMsg.class.getName() , getLocale());
        String [] authMethods = getAuthMethods();
        // A null or empty method list validates nothing and leaves the table empty.
        if (authMethods != null && authMethods.length > 0)
        {
            for(int i=0; i<authMethods.length; i++)
            {
                String method = authMethods[i];

                // Only KERBEROS5 and RADIUS have field checks; NTS and any other method add no
                // errors. Both can be selected, in which case both sets of fields are checked.
                if (method.equals("KERBEROS5"))
                    validateKerberos(errors);
                if ( method.equals("RADIUS"))
                    validateRadius(errors);
            }
        }
        if (s_log.isDebugEnabled())
            s_log.debug("AuthenticationAdminObject  : validate() : OUT");
    }

    /**
     * Checks if any of the parameters are modified or not
     */
    public boolean isModified() {

        Authentication orgBean = (Authentication)getOriginalAttributes();
        Authentication currBean = (Authentication)getCurrentAttributes();

        String orgAuthMethods[] = orgBean.getAuthMethods();
        String currAuthMethods[] = currBean.getAuthMethods();

        // A different number of methods is always a change, and the loop below then only checks
        // that each original method appears somewhere in the current list. Order is ignored, so
        // {"RADIUS","KERBEROS5"} against {"KERBEROS5","RADIUS"} is unchanged.
        if(orgAuthMethods.length != currAuthMethods.length)
            return true;

        for(int i=0; i < orgAuthMethods.length; i++)
        {
            boolean present = false;
            for(int j=0; j < currAuthMethods.length; j++)
                if(orgAuthMethods[i].equals(currAuthMethods[j]))
                    present=true;
            if(present==false)
                return true;
        }

        // Each field compares the trimmed current value with the untrimmed original, so whitespace
        // added around an unchanged value does not count. When the original is null the field
        // never counts as changed, whatever the current value. The current getters must return
        // non-null here, since trim() is called on them.
        if (!currBean.getKerberosService().trim().equals(orgBean.getKerberosService()))
            if (orgBean.getKerberosService() != null)
                return true;
        if (!currBean.getCacheFile().trim().equals(orgBean.getCacheFile()))
            if (orgBean.getCacheFile() != null)
                return true;
        if (!currBean.getConfigFile().trim().equals(orgBean.getConfigFile()))
            if (orgBean.getConfigFile() != null)
                return true;

        if (!currBean.getTranslationFile().trim().equals(orgBean.getTranslationFile()))
            if (orgBean.getTranslationFile() != null)
                return true;
        if (!currBean.getKeyTable().trim().equals(orgBean.getKeyTable()))
            if (orgBean.getKeyTable() != null)
                return true;
        if (!currBean.getClockSkew().trim().equals(orgBean.getClockSkew()))
            if (orgBean.getClockSkew() != null)
                return true;
        if (!currBean.getHostName().trim().equals(orgBean.getHostName()))
            if (orgBean.getHostName() != null)
                return true;
        if (!currBean.getPortNumber().trim().equals(orgBean.getPortNumber()))
            if (orgBean.getPortNumber() != null)
                return true;
        if (!currBean.getTimeout().trim().equals(orgBean.getTimeout()))
            if (orgBean.getTimeout() != null)
                return true;
        if (!currBean.getNoOfRetries().trim().equals(orgBean.getNoOfRetries()))
            if (orgBean.getNoOfRetries() != null)
                return true;
        if (!currBean.getSecretFile().trim().equals(orgBean.getSecretFile()))
            if (orgBean.getSecretFile() != null)
                return true;
        if (!currBean.getSendAccounting().trim().equals(orgBean.getSendAccounting()))
            if (orgBean.getSendAccounting() != null)
                return true;
        if (!currBean.getChallengeResponse().trim().equals(orgBean.getChallengeResponse()))
            if (orgBean.getChallengeResponse() != null)
                return true;
        if (!currBean.getDefaultKeyword().trim().equals(orgBean.getDefaultKeyword()))
            if (orgBean.getDefaultKeyword() != null)
                return true;
        if (!currBean.getInterfaceClassName().trim().equals(orgBean.getInterfaceClassName()))
            if (orgBean.getInterfaceClassName() != null)
                return true;

        // Reached only when the method lists match and every field passed the comparison above.
        return false;
    }

    /**
     * The RADIUS host name, port, timeout, retry count, default keyword and interface class name
     * are mandatory, since an empty value fails isValidName or isValidNumber. The secret file is
     * optional.
     */
    private void validateRadius(Hashtable errors)
    {
        ResourceBundle rb = ResourceBundle.getBundle(ProfileMsg.class.getName() , getLocale());

        String hostName = getHostName();
        if (!isValidName(hostName))
        {
            errors.put(rb.getString("HOST_NAME"), rb.getString("INVALID_HOST"));
        }

        String portNo = getPortNumber();
        if (!isValidNumber(portNo))
        {
            errors.put(rb.getString("PORT_NUMBER"), rb.getString("INVALID_PORT"));
        }

        String timeOut = getTimeout();
        if (!isValidNumber(timeOut))
        {
            errors.put(rb.getString("TIMEOUT"), rb.getString("INVALID_TIMEOUT"));
        }

        String noRetries = getNoOfRetries();
        if (!isValidNumber(noRetries))
        {
            errors.put(rb.getString("NUMBER_OF_RETRIES"), rb.getString("INVALID_NO_RETRY"));
        }

        // Labels come from the ProfileMsg bundle, while the special-character message comes from
        // the NetMsg bundle.
        ResourceBundle rbNet = ResourceBundle.getBundle(NetMsg.class.getName(), getLocale());
        String valU = getSecretFile();
        // A null or blank secret file is skipped. Otherwise only the character check is applied,
        // with the untrimmed value.
        if (valU != null) {
            if (valU.trim().length()>0)
            {
                if(invalidSpecialCharsFound(valU) == true) //INVALID_INPUT
                {
                    errors.put (rb.getString("SECRET_FILE"),rbNet.getString("INVALID_INPUT_SPECIAL_CHARS_FOUND"));
                }
            }
        }

        String defaultKeyword = getDefaultKeyword();
        if (!isValidName(defaultKeyword))
        {
            errors.put(rb.getString("DEFAULT_KEYWORD"), rb.getString("INVALID_KEYWORD"));
        }

        String intClassName = getInterfaceClassName();
        if (!isValidName(intClassName))
        {
            errors.put(rb.getString("INTERFACE_CLASS_NAME"), rb.getString("INVALID_CLSNAME"));
        }
    }

    /**
     * The Kerberos service name and clock skew are mandatory; the four file fields are optional
     * and are only checked for special characters when non-blank.
     */
    private void validateKerberos(Hashtable errors)
    {
        ResourceBundle rb = ResourceBundle.getBundle(ProfileMsg.class.getName() , getLocale());

        String kservice = getKerberosService();
        if (!isValidName(kservice))
        {
            errors.put(rb.getString("KERBEROS_SERVICE_NAME"), rb.getString("INVALID_KERB_SERVICE"));
        }

        ResourceBundle rbNet = ResourceBundle.getBundle(NetMsg.class.getName(), getLocale());
        String valU = getCacheFile();
        if (valU != null) {
            if (valU.trim().length()>0)
            {
                if (invalidSpecialCharsFound(valU) == true) //INVALID_INPUT
                {
                    errors.put (rb.getString("CREDENTIAL_CACHE_FILE"), rbNet.getString("INVALID_INPUT_SPECIAL_CHARS_FOUND"));
                }
            }
        }

        // The same variable is reused for each file field. Each field is looked up again, so a
        // result from the previous field never carries over.
        valU = getConfigFile();
        if (valU != null) {
            if (valU.trim().length()>0)
            {
                if (invalidSpecialCharsFound(valU) == true) //INVALID_INPUT
                {
                    errors.put (rb.getString("CONFIGURATION_FILE"), rbNet.getString("INVALID_INPUT_SPECIAL_CHARS_FOUND"));
                }
            }
        }

        valU = getTranslationFile();
        if (valU != null) {
            if (valU.trim().length()>0)
            {
                if (invalidSpecialCharsFound(valU) == true) //INVALID_INPUT
                {
                    errors.put (rb.getString("REALM_TRANSLATION_FILE"), rbNet.getString("INVALID_INPUT_SPECIAL_CHARS_FOUND"));
                }
            }
        }


        valU = getKeyTable();
        if (valU != null) {
            if (valU.trim().length()>0)
            {
                if (invalidSpecialCharsFound(valU) == true) //INVALID_INPUT
                {
                    errors.put (rb.getString("KEY_TABLE"), rbNet.getString("INVALID_INPUT_SPECIAL_CHARS_FOUND"));
                }
            }
        }


        // The clock skew must be all digits, with no unit or sign; "300" passes and "300s" fails.
        String clockSkew = getClockSkew();
        if (!isValidNumber(clockSkew))
        {
            errors.put(rb.getString("CLOCK_SKEW"), rb.getString("INVALID_KERB_CLOCKSKEW"));
        }
    }

    // Accepts only letters, digits, '.', '_' and '-'; an empty name is not valid
    private boolean isValidName(String name)
    {
        // The result starts false, so an empty string returns false. It is reset for every
        // character and the loop stops at the first character outside the allowed set, so the
        // value left is true only if every character passed. Example: "ab-1" gives true; "a b"
        // stops at the space and gives false. A null name throws NullPointerException from the
        // StringBuffer constructor, so callers must pass non-null values.
        boolean result = false;
        StringBuffer buffer = new StringBuffer(name);
        for (int i=0 ; i<buffer.length() ; i++)
        {
            int value = (buffer.charAt(i));
            result =  false;
            // The ranges are ASCII: 48-57 digits, 65-90 upper-case letters, 97-122 lower-case
            // letters. The single codes below are 46 '.', 95 '_' and 45 '-'.
            if (value > 47 && value < 58)
                result = true;
            if (value > 64  && value < 91)
                result = true;
            if (value > 96  && value< 123 )
                result = true;
            if (value ==  46)
                result = true;
            if ( value ==  95)
                result = true;
            if ( value ==  45)
                result = true;
            if (result==false)
                break;
        }
        return result;
    }

    // Accepts only digits; an empty value is not valid
    private boolean isValidNumber(String name)
    {
        // Only the characters are checked, not the size: "65536" and "0" pass. "-1", "1.5" and "
        // 5" fail, as does an empty string. Null throws, as in isValidName.
        boolean result = false;
        StringBuffer buffer = new StringBuffer(name);
        for (int i=0 ; i<buffer.length() ; i++)
        {
            int value = (buffer.charAt(i));
            result =  false;
            if (value > 47 && value < 58)
                result = true;
            if (result==false)
                break;
        }
        return result;
    }
}
