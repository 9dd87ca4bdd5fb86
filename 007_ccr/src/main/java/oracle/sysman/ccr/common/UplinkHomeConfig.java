package oracle.sysman.ccr.common;

import java.io.IOException;
import java.util.Enumeration;

import oracle.sysman.ccr.util.FileSpec;
import oracle.sysman.ccr.util.UplinkPath;

/**
 * Convenience class for managing (i.e. reading, persisting, changing) ccr LiveLink 
 * property sets found in desired config file 'collector.properties'.
 */


public class UplinkHomeConfig extends Config
{
  // Name of the system property that may hold the path of the property file.
  private static final String OVERRIDE_PROPERTY = "CCR_CONFIG";
  /**
   * Stays the relative "config" (resolved against the working directory) unless the root config
   * directory below is non-blank.
   */
  private static String DEFAULT_PATH = "config";

  // Flexhost support variables
  private static Config m_instance                   = null;
  static              String USER_OVERRIDE_PATH      = null;
  static              String HOST_OVERRIDE_PATH      = null;
  static              String HOST_DEF_PATH           = null;

  /**
   * The paths are set only when the root config directory is non-blank. Otherwise the user and
   * host paths stay null and loadConfig skips those layers. The host paths depend on the
   * CCR_CONFIG_HOME system property at class load time.
   */
  static
  {
    String m_mcacheRootDir = AgentConfig.getCCRRootConfigDir();
    if (  m_mcacheRootDir != null && (m_mcacheRootDir.trim()).length() != 0 )
    {
      // set up the paths to get to the property files
      DEFAULT_PATH       = FileSpec.catfile(new String[] {m_mcacheRootDir.trim(), UplinkPath.DEFAULT_CONFIG_PATH});
      USER_OVERRIDE_PATH = FileSpec.catfile(new String[] {m_mcacheRootDir.trim(), UplinkPath.CONFIG_PATH});
      // Host dependent paths
      HOST_DEF_PATH = FileSpec.catfile(new String[] {System.getProperty( "CCR_CONFIG_HOME" ), UplinkPath.DEFAULT_CONFIG_PATH});
      HOST_OVERRIDE_PATH = FileSpec.catfile(new String[] {System.getProperty( "CCR_CONFIG_HOME" ), UplinkPath.CONFIG_PATH});      
    }
  }
  static final String FILENAME = "collector.properties";

  public static final String ORACLE_HOME_PROP        = "ORACLE_HOME";
  public static final String ORACLE_CONFIG_HOME_PROP = "ORACLE_CONFIG_HOME";

  public static final String CCR_CONFIG_HOME_PROP    = "CCR_CONFIG_HOME";  
  
  public static final String PERLBIN_PROP            = "perlBin";

  public static final String SCRIPTSDIR_PROP         = "scriptsDir";

  public static final String GENTEMPLATE_PROP       = "generateTemplate";

  // Auto updater properties.
  public static final String AUTOUPDATE_ENABLED      = "ccr.autoupdate";

  public static final String DEV_FAIL_ON_1ST_ERROR   = "ccr.fail_on_error";

  public static final String CONNECTION_TIMEOUT_PROP = "ccr.netmgr.timeout.connect";
  public static final String READ_TIMEOUT_PROP       = "ccr.netmgr.timeout.read";
  public static final String REGISTER_TIMEOUT_PROP   = "ccr.netmgr.timeout.register";
  public static final String PROCESS_TIMEOUT_PROP    = "ccr.process.timeout";

  public static final String AGREEMENT_SIGNER_PROP    = "ccr.agreement_signer";

  public static final String COLLECTOR_LOG_FILE     = "log4j.appender.Rolling.File";
  public static final String LIVELINK_DISCONNECTED_PROP = "ccr.disconnected";
  public static final String DOWNLOAD_DESTINATION = "ccr.download_dest";

  /**
   * CTOR that creates a UplinkHomeConfig object via subclass.  Called from getInstance() for on-disk CCR properties in collector.properties
   * file.
   *
   * @exception IOException Error reading from collector.properties file
   */
  private UplinkHomeConfig() throws IOException
  {
    // The constructor passes no alsoSystem flag, so collector.properties values stay out of the
    // JVM system properties.
    super( FILENAME, DEFAULT_PATH, USER_OVERRIDE_PATH, OVERRIDE_PROPERTY, HOST_DEF_PATH, HOST_OVERRIDE_PATH );
    // If we are in grid mode, we need to add the perlBin property. It gets read from the system properties.
    if ( UplinkPath.gridAgentMode() )
    {
      String perlbinProp = System.getProperty(PERLBIN_PROP);

      // Add the perl bin property to internal property set.
      if ((perlbinProp != null) && (perlbinProp.length()>0))
      {
        // The value is stored in this object only (alsoSystem false). It replaces any perlBin
        // value loaded from the files.
        setProperty(PERLBIN_PROP,perlbinProp,false);
      }
    }
  }

  /**
   * Loads the class with the specified name, reporting a missing class as NoClassDefFoundError.
   * 
   * @param className a String containing the name of the class to return
   * @return a Class instance for the class with the specified name
   */
  static Class classForName( String className )
  {
    try
    {
      return Class.forName( className );
    }
    catch (ClassNotFoundException e)
    {
      // Converts the checked exception into an Error, so it can be used inside the synchronized
      // expression below.
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

  static Class uplinkHomeConfigClass;
  
  /**
   * If the m_instance class attribute is null it creates and loads the singleton class instance with the UplinkHome 
   * level property set defined in collector.properties.
   *
   * @return A Config class instance (containing look up table of all collector_properties as key/value, name/value
   * pairs).
   * @exception java.lang.IllegalStateException if the properties cannot be loaded
   */
  public static Config getInstance()
  {
    // The lock is taken only while the instance is unset. The class object used as the lock is
    // resolved on first use.
    if (m_instance == null)
    {
      synchronized (uplinkHomeConfigClass != null ? uplinkHomeConfigClass : (uplinkHomeConfigClass = classForName( "oracle.sysman.ccr.common.UplinkHomeConfig" ) ) )
      {
        // This second check stops a thread that waited for the lock from building a second
        // instance.
        if (m_instance == null)
        {
          try
          {
            m_instance = new UplinkHomeConfig();
          }
          catch (IOException ioe)
          {
            // Load failures, such as a missing default file, surface as this unchecked exception,
            // so callers need not declare IOException.
            throw new IllegalStateException( "Unable to load config properties ("+UplinkHomeConfig.FILENAME+") " + ioe.getMessage() );
          }
        } // if instantiated by prior thread
      } // synchronized block
    }
    return m_instance;
  }

  // Just a peek into the properties... makes sure we are reading the right
  // values from the right places
  public static void main(String[] args)
  {
    Config c = UplinkHomeConfig.getInstance();
    Enumeration propEnum = c.getProperties().propertyNames();
    while( propEnum.hasMoreElements() )
    {
      String name = (String)propEnum.nextElement();
      System.out.println( name+"="+c.getProperty( name ) );
    }
  }

};
