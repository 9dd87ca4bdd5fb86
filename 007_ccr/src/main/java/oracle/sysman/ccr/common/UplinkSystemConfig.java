package oracle.sysman.ccr.common;

import java.io.IOException;
import java.util.Enumeration;

import oracle.sysman.ccr.util.FileSpec;
import oracle.sysman.ccr.util.UplinkPath;

/**
 * Convenience class for managing configuration info found in ccr.properties.
 *
 */

public class UplinkSystemConfig extends Config
{
  private static final String OVERRIDE_PROPERTY = "CCR_SYSTEM_CONFIG";
  private static String       DEFAULT_PATH      = "config";
  /**
   * Holds the single ccr.properties instance, created lazily by getInstance.
   */
  private static Config       m_instance        = null;
  // Flex host support:
  static              String USER_OVERRIDE_PATH      = null; 
  static              String HOST_OVERRIDE_PATH      = null; 
  static              String HOST_DEF_PATH           = null;

  /**
   * Same path rules as UplinkHomeConfig: without a non-blank root config directory, only the
   * relative "config" default file is read.
   */
  static
  {
    String m_mcacheRootDir = AgentConfig.getCCRRootConfigDir();
    if (  m_mcacheRootDir != null && (m_mcacheRootDir.trim()).length() != 0 )
    {
      // set up the paths to get to the property files
      DEFAULT_PATH       = FileSpec.catfile(new String[] {m_mcacheRootDir.trim(), UplinkPath.DEFAULT_CONFIG_PATH});
      USER_OVERRIDE_PATH = FileSpec.catfile(new String[] {m_mcacheRootDir.trim(), UplinkPath.CONFIG_PATH});
      // For flex host support.  
      HOST_DEF_PATH      = FileSpec.catfile(new String[] {System.getProperty( "CCR_CONFIG_HOME" ), UplinkPath.DEFAULT_CONFIG_PATH});
      HOST_OVERRIDE_PATH = FileSpec.catfile(new String[] {System.getProperty( "CCR_CONFIG_HOME" ), UplinkPath.CONFIG_PATH});      
    }
  }
  static final String FILENAME = "ccr.properties";

  // From ccr.properties

  // Define commonly used ccr system properties here.
  public static final String LIVELINK_ENDPOINT_PROP       = "ccr.endpoint";
  public static final String LIVELINK_CERTIFICATE_FILE_PROP   = "certificate_file";
  public static final String LIVELINK_SUPPORTID_PROP        = "ccr.support_id";
  public static final String LIVELINK_METALINKID_PROP       = "ccr.metalink_id";
  public static final String LIVELINK_COUNTRYCODE_PROP      = "ccr.country_code";

  // Define properties unrelated to LiveLink, but still system specific.
  public static final String HOSTNAME_PROP        = Config.CCR_PROP_PREFIX + ".hostname";   // The host name
  /**
   * "os.name" is a standard JVM property, not a ccr.properties key.
   */
  public static final String PLATFORM_PROP        = "os.name";                // The platform
  /**
   * The value names which environment variable holds the shared-library path on this platform.
   */
  public static final String LD_SHLIB_PROP        = "SHLIB_VAR";            // shlib variable defined for this platform

  // Define proxy URL and credential properties.
  // NOTE: These are JVM wide, not CCR specific. 
  public static final String PROXY_USER             = "http.proxyUser";
  /**
   * Because this config is loaded with alsoSystem true, values for these keys in ccr.properties
   * become JVM-wide proxy settings for the standard java.net HTTP handling.
   */
  public static final String PROXY_PASSWORD         = "http.proxyPassword";
  public static final String PROXY_HOST         = "http.proxyHost";
  public static final String PROXY_PORT           = "http.proxyPort";

  // Proxy password encryption props:
  public static final String CCR_PROXY_PSWD_SEED      = "ccr.proxypswd.seed";
  public static final String PROXY_PSWD_ENCRYPTED     = "ccr.proxyPaswdEncrypted";
  
  

  /**
   * CTOR that creates a UplinkSystemConfig object via subclass.  Called from getInstance() for on-disk CCR properties in ccr.properties
   * file.  All properties are also set as system properties.
   *
   * @exception IOException Error reading from ccr.properties file
   */
  private UplinkSystemConfig() throws IOException
  {
    // The final true copies every merged ccr.properties entry into the JVM system properties.
    // Config objects built later can then resolve ${name} references against them.
    super( FILENAME, DEFAULT_PATH, USER_OVERRIDE_PATH, OVERRIDE_PROPERTY, HOST_DEF_PATH, HOST_OVERRIDE_PATH, true);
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
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }

  static Class uplinkSystemConfigClass;
  
  /**
   * If the m_instance class attribute is null it creates and loads the singleton class instance with the 
   * uplink properties in the ccr.properties CCR configuration file.
   *
   * @return A Config class instance (containing look up table of all config_properties as key/value, name/value
   *         pairs).
   * @exception IllegalStateException if the properties cannot be loaded
   */
  public static Config getInstance()
  {
    if( m_instance == null )
    {
    
      // Double-checked locking on this class object. The inner check prevents a second
      // construction by a thread that waited for the lock.
      synchronized (uplinkSystemConfigClass != null ? uplinkSystemConfigClass : (uplinkSystemConfigClass = classForName( "oracle.sysman.ccr.common.UplinkSystemConfig" ) ) )
      {   
      if( m_instance == null )
      {
          try
          {
            m_instance = new UplinkSystemConfig();
          }
          catch ( IOException ioe )
          {
            // IOException from loading, such as a missing ccr.properties default file, is rethrown
            // unchecked with the file name.
            throw new IllegalStateException( "Unable to load config properties ("+UplinkSystemConfig.FILENAME+") " + ioe.getMessage() );
          }
        }
      }
    }
    return m_instance;
  }

  // Just a peek into the properties... makes sure we are reading the right
  //  values from the right places
  public static void main( String[] args )
  {
    Config c = UplinkSystemConfig.getInstance();
    Enumeration propEnum = c.getProperties().propertyNames();
    while( propEnum.hasMoreElements() )
    {
      String name = (String)propEnum.nextElement();
      System.out.println( name+"="+c.getProperty( name ) );
    }
  }
}
