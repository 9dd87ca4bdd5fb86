package oracle.sysman.ccr.common;

import java.security.SecureRandom;
import java.util.Properties;

import oracle.sysman.util.crypt.Crypt;

/**
 * This class writes uplink user system properties.
 */

public class UplinkSystemConfigWriter extends ConfigWriter
{
    /**
     * Loaded from the user override file. Only the instance-level map, never this one, receives
     * values passed to setProperty.
     */
    private Properties   m_systemUserProps = null;
    /**
     * Loaded from the host override file. An instance-level proxy password takes precedence over
     * the system-level one.
     */
    private Properties   m_instanceUserProps = null;
    private static UplinkSystemConfigWriter m_instance = null;

     /**
     * Constructor
     */
    private UplinkSystemConfigWriter () throws FileReadException, FileWriteException
    {
        super( UplinkSystemConfig.getInstance() );
        m_systemUserProps = loadProperties( UplinkSystemConfig.USER_OVERRIDE_PATH, "ccr.properties" );
        m_instanceUserProps = loadProperties( UplinkSystemConfig.HOST_OVERRIDE_PATH, "ccr.properties" );
        // Both maps must be loaded before this call, since it reads them. Passing true makes a
        // plain stored password get encrypted and saved with a fresh seed.
        processSensitiveProperties(true);
    } // UplinkSystemConfigWriter()

    /**
     * Writes the password encrypted to the chosen override file, then puts the plain value back in
     * memory. It does nothing unless createSeed is set or settings have changed.
     */
    private void encryptSave( String proxyPswd, boolean createSeed, boolean system ) throws FileWriteException
    {
        Crypt crypt = new Crypt();
        String seed = null;
        String propertySeed = null;
        Properties props = (system) ? m_systemUserProps : m_instanceUserProps;

        propertySeed = props.getProperty( "ccr.proxypswd.seed" );

        if( createSeed || this.getSettingsChanged() )
        {
            // create a seed
            seed = Long.toString( Math.abs( new SecureRandom().nextLong() ));

            // Encrypt the user's password and store the seed and the encrypted password.

            String encrypted = crypt.encrypt( proxyPswd, seed );
            props.setProperty( "http.proxyPassword",  encrypted );
            props.setProperty( "ccr.proxyPaswdEncrypted", String.valueOf(true) );
            props.setProperty( "ccr.proxypswd.seed", seed );
            // The seed goes through this.setProperty, so it reaches the base settings and, when
            // accepted, the instance-level map.
            this.setProperty( "ccr.proxypswd.seed", seed );

            this.setSettingsChanged( true );
            if (system)
                persistProperties( UplinkSystemConfig.USER_OVERRIDE_PATH, "ccr.properties", m_systemUserProps );
            else
                persistProperties( UplinkSystemConfig.HOST_OVERRIDE_PATH, "ccr.properties", m_instanceUserProps );
            // With the password at the system level the instance-level map holds none; the settings
            // changed there are saved now, as the caller's own write is skipped afterwards.
            if (system && !createSeed)
            {
                this.setSettingsChanged( true );
                persistProperties( UplinkSystemConfig.HOST_OVERRIDE_PATH, "ccr.properties", m_instanceUserProps );
            }

            // Only the file holds the encrypted form. Callers reading these properties afterwards
            // get the plain password with the flag false.
            props.setProperty( "http.proxyPassword",  proxyPswd );
            props.setProperty( "ccr.proxyPaswdEncrypted", String.valueOf(false) );
            this.setProperty( "ccr.proxyPaswdEncrypted", String.valueOf(false) );
        }
    } // encryptSave()

    /**
    * Returns an instance of this class.
    *
    * @returns An instance of this class.
    * @throws FileReadException
    * @throws FileWriteException
    */
    public static ConfigWriter getInstance() throws FileReadException, FileWriteException
    {
        if( m_instance == null )
        {
            // The lock is UplinkSystemConfig.class. The second null check keeps threads that raced
            // past the first check from building a second writer.
            synchronized( UplinkSystemConfig.class )
            {
                if( m_instance == null )
                    m_instance = new UplinkSystemConfigWriter();
            }
        }
        return m_instance;
    } // getInstance()

    /**
    * Persist the properties to the filesystem.  Any properties set with setProperty are
     * persisted when possible.
    *
    * @throws FileWriteException
    */
    public void persistProperties()
            throws FileWriteException
    {
        // Encrypts the proxy password when settings have changed, before the general write.
        processSensitiveProperties(false);
        // Writing the first file may alter the changed flag. Restoring it lets the host file write
        // see the same state.
        boolean settingsChanged = this.getSettingsChanged();
        persistProperties( UplinkSystemConfig.USER_OVERRIDE_PATH, "ccr.properties", m_systemUserProps );
        this.setSettingsChanged( settingsChanged );
        persistProperties( UplinkSystemConfig.HOST_OVERRIDE_PATH, "ccr.properties", m_instanceUserProps );
        return;
    } // persistProperties()

    public void processSensitiveProperties( boolean createSeed ) throws FileWriteException
    {
        String proxyPswd = null, propertySeed = null;
        Properties targetProp;
        boolean isSystem = false;
        Crypt crypt;

        // The instance-level password wins. The system map is consulted only when the instance has
        // none.
        proxyPswd = m_instanceUserProps.getProperty( "http.proxyPassword" );

        if( proxyPswd == null )
        {
            proxyPswd = m_systemUserProps.getProperty( "http.proxyPassword" );
            isSystem = true;
            // No password at either level, so any leftover seed and encryption flag are dropped
            // from every map.
            if (proxyPswd == null )
            {
                this.removeProperty( "ccr.proxypswd.seed" );
                this.removeProperty( "ccr.proxyPaswdEncrypted" );
                return;
            }
            targetProp = m_systemUserProps;
        }
        else
            targetProp = m_instanceUserProps;

        // Since the proxy password exists, encrypt it and write it out.
        // Check to see if the proxy password is already encrypted.

        if( !Boolean.valueOf( targetProp.getProperty( "ccr.proxyPaswdEncrypted", "false" )) )
            encryptSave( proxyPswd, createSeed, isSystem );
        else
        {
            // The stored password is encrypted; decrypt it with the stored seed
            // and keep the plain value in memory.
            propertySeed = targetProp.getProperty( "ccr.proxypswd.seed" );
            crypt = new Crypt();
            // Decrypts with the seed stored beside the password. The plain value and a false flag
            // are kept in memory.
            proxyPswd = crypt.decrypt( proxyPswd, propertySeed );
            targetProp.setProperty( "http.proxyPassword",  proxyPswd );
            targetProp.setProperty( "ccr.proxyPaswdEncrypted", String.valueOf( false ) );
        }
        // Leaves the in-memory state as unchanged after loading or encrypting.
        this.setSettingsChanged( false );
    } // processSensitiveProperties()

    /**
     * Removes the name from the base settings and both override maps.
     */
    public void removeProperty( String name )
    {
        super.remove( name, true );
        m_systemUserProps.remove(name);
        m_instanceUserProps.remove(name);
    } // removeProperty()

    public void setProperty( String name, String value )
    {
        // The instance-level map is updated only when the base setProperty returns true.
        if( this.setProperty( name, value, true ))
            m_instanceUserProps.setProperty( name, value );
    } // setProperty()

} // class UplinkSystemConfigWriter
