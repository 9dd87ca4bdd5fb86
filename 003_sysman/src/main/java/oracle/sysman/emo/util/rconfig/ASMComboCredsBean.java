/*
 * Credentials bean that carries host login fields next to the database credentials held by
 * DBCredsBean. The current cred set decides where the generic username and password accessors go:
 * "DBHostCreds" routes them to the host fields, and any other set routes them to the superclass.
 * loadCreds, saveCreds and getIsPrefCreds first handle the database side through the superclass.
 * They then switch the set to "DBHostCreds" around one CredsUtil call and restore the previous set
 * in a finally block. Validation checks the host fields, then the database fields, then the host
 * login itself; the host and database stages can each be skipped by their own flag.
 */
package oracle.sysman.emo.util.rconfig;

import java.sql.SQLException;

import oracle.sysman.emSDK.creds.DBCredsBean;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.creds.CredsException;
import oracle.sysman.eml.creds.CredsUtil;

// Combined DB and host credentials bean
public class ASMComboCredsBean extends DBCredsBean
{

        private String        hostUserName;
        private String        hostPassword;

        // Error flags
        private String hostUserNameError;
        private String hostPasswordError;

        /**
         * When true, validateTypeCreds skips both the empty-field checks and the validateHostCreds
         * call for the host login.
         */
        private boolean skipHostVal;
        /**
         * When true, validateTypeCreds does not call the superclass database checks.
         */
        private boolean skipDBVal;

        public ASMComboCredsBean() {

        }
	
        
        public ASMComboCredsBean(PageInfo pageinfo, String storageName) {
            super(pageinfo, storageName);
        }
        
        public ASMComboCredsBean(PageInfo pageinfo, String targetName, String targetType) {
            super(pageinfo, targetName, targetType);
        }

        /**
         * Routing depends on getCredSet() at call time, so a value set while the set is
         * "DBHostCreds" lands in hostUserName and is not seen by the superclass getter afterwards.
         */
        public void setUserName (String user) {

                if (getCredSet().equals("DBHostCreds")) {
                        setHostUserName(user);
                }
                else {
                        super.setUserName(user);
                }
        }

        public String getUserName () {

                if (getCredSet().equals("DBHostCreds")) {
                        return getHostUserName();
                }
                else {
                        return super.getUserName();
                }
        }

        /**
         * In the host set the value goes through setHostSecretPassword, so a null or the mask
         * string is ignored rather than stored.
         */
        public void setSecretPassword (String password) {

                if (getCredSet().equals("DBHostCreds")) {
                        setHostSecretPassword(password);
                }
                else {
                        super.setSecretPassword(password);
                }
        }

        /**
         * Returns the real password, not the mask; the masked form is only available through
         * getHostSecretPassword.
         */
        public String getPassword () {

                if (getCredSet().equals("DBHostCreds")) {
                        return getHostPassword();
                }
                else {
                        return super.getPassword();
                }
        }


        //Host Username
        public String getHostUserName() {
                return hostUserName;
        }

        public void setHostUserName(String user) {
                hostUserName = user;
        }

        //Host Username error
        public String getHostUserNameError() {
                return hostUserNameError;
        }

        public void setHostUserNameError (String val) {
                hostUserNameError = val;
        }

        /**
         * Returns "error" whenever a message is set, even an empty one, and null otherwise, so the
         * page can use it as a field error marker.
         */
        public String getHostUserNameErrorType() {
                if (hostUserNameError != null)
                        return "error";
                else
                        return null;
        }


        // HostPassword
        public String getHostSecretPassword() {
                // Any non-empty stored password is shown as the fixed mask; null and "" are
                // returned as they are, so an unset field stays blank.
                if (hostPassword != null && !hostPassword.equals(""))
                        return "**********";
                else
                        return hostPassword;
        }

        public void setHostSecretPassword (String password) {
                // Ignores null and the mask itself, so a form that posts the masked value back
                // unchanged keeps the stored password. With "p1" stored, posting the mask leaves
                // "p1", while posting "" clears it.
                if (password != null && !password.equals("**********"))
                        hostPassword = password;
        }

        public String getHostPassword() {
                return hostPassword;
        }

        public String getHostPasswordError(){
                return hostPasswordError;
        }

        public void setHostPasswordError (String val) {
                hostPasswordError = val;
        }

        public String getHostPasswordErrorType () {
                if (hostPasswordError != null)
                        return "error";
                else
                        return null;
        }

        /**
         * Loads both the DBCreds and HostCreds preferred values into the bean
         *
         * @param pageinfo
         *            PageInfo object for token retrieval
         */
        public void loadCreds(PageInfo pageinfo) {
                // load db creds
                super.loadCreds(pageinfo);

                // load host creds
                String origset = getCredSet(); //Set pre-default credset

                // default cred set to host
                setCredSet("DBHostCreds");

                // The previous set is captured before switching so the finally block can restore
                // it even when loading fails. A SQLException is only logged at debug level, and
                // the bean keeps whatever host values it already had.
                try {
                        CredsUtil.loadCreds(this);
                } catch (SQLException e) {
                        m_log.debug("CredsBean.loadCreds(): Error loading credentials: "
                                + e.getMessage());
                } finally {
						setCredSet(origset);
                }
        }

        /**
         * Saves both the DB creds and Host creds into the repository.
         *
         * @param pageinfo
         *            PageInfo object for token retrieval
         */
        public final void saveCreds(PageInfo pageinfo) {
                // save db creds
                super.saveCreds(pageinfo);

                // save host creds
                String origset = getCredSet(); //Set pre-default credset

                // default cred set to host
                setCredSet("DBHostCreds");

                // Database credentials have already been saved by the superclass at this point. A
                // host save failure is logged at debug level and swallowed, so the caller gets no
                // signal of it.
                try {
                        CredsUtil.saveCreds(this);
                } catch (SQLException e) {
                        m_log.debug("CredsBean.saveCreds(): Error saving credentials: "
                                + e.getMessage());

                        // don't throw exception here, fail silently
                } finally {
                        setCredSet(origset);
                }
        }

        public void setSkipHostValidation(boolean val) {
            skipHostVal = val;
        }
        public boolean getSkipHostValidation() {
            return skipHostVal;
        }

        public void setSkipDBValidation(boolean val) {
            skipDBVal = val;
        }
        public boolean getSkipDBValidation() {
            return skipDBVal;
        }

        /**
         * Utility method to perform validations on the stored credentials.
         *
         * @throws CredsException
         */
        protected void validateTypeCreds() throws CredsException {

                // perform local validations on host creds
            
                if (!skipHostVal) {
                        // Username is checked before password, so when both are empty only the
                        // username error is recorded and thrown; the message stays in the error
                        // field for the page to show.
                        if (hostUserName == null || hostUserName.equals("")) {
                                hostUserNameError = msgBundle.getString("userNameError");
                                throw new CredsException(hostUserNameError);
                        }
                        if (hostPassword == null || hostPassword.equals("")) {
                                hostPasswordError = msgBundle.getString("passwordError");
                                throw new CredsException(hostPasswordError);
                        }
                }

                // call the superclass to perform local DB creds checks
                // db cred
                if (!skipDBVal) {
                    // Runs before the host login check, so any CredsException from the database
                    // checks ends validation before validateHostCreds is reached.
                    super.validateTypeCreds();
                }

                // host creds
                m_log.debug("ASMComboCredsBean, hostuserName="+getHostUserName());
            
                if (!skipHostVal) {
                        // A failed host check does not throw; it only sets dbaError to the
                        // OSDBA_REQUIRED message, so callers must inspect that field.
                        String[] creds = {getHostUserName(), getHostPassword()};

                        m_log.debug("Entering validateHostCreds");

                        // The creds given were valid so validate the creds object
                        if (!validateHostCreds(creds)) {
                                dbaError = msgBundle.getString("OSDBA_REQUIRED");
                        }
                }
        }

        /**
         * Check if the credentials provided match the stored preferred
         * credentials for the stored repository username. Both host and DB
         * credentials are compared against the repository.
         *
         * @param pageinfo
         *            PageInfo object for to get user info
         * @return boolean
         * @throws SQLException
         *             Propagates SQLException thrown by the credential checks
         */
        public boolean getIsPrefCreds(PageInfo pageinfo) throws SQLException {

                // check for db prefs
                boolean match = super.getIsPrefCreds(pageinfo);
                // A database mismatch returns false at once, so the host credentials are never
                // compared in that case.
                if (!match) return false;

                //then check host creds
                String origset = getCredSet(); //Set pre-default credset
                setCredSet("DBHostCreds");
                // The finally block restores the cred set whether matchCreds returns or throws; a
                // SQLException still propagates to the caller.
                try {
                        return CredsUtil.matchCreds(this);
                } finally {
                        setCredSet(origset);
                }
        }

}
