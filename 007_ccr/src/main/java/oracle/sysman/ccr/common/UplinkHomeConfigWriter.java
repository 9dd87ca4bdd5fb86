package oracle.sysman.ccr.common;

import java.util.Properties;

import oracle.sysman.ccr.util.FileSpec;

/**
* Class for changing and persisting the properties of the collector.properties file
* in the config directory of CCR_CONFIG_HOME.
*/
public class UplinkHomeConfigWriter extends ConfigWriter
{
  // List of initial properties (read from on-disk after construction of class).
  private Properties m_homeUserProps = null;
  /**
   * One writer per process. It wraps the UplinkHomeConfig singleton.
   */
  private static ConfigWriter m_instance = null;

  /**
   * Instantiates a UplinkHome Config Writer for the config dir of CCR_CONFIG_HOME.
   * Persist properties is deliberately not called from this method, as this would overwrite potentially useful
   * props already in the on disk file.
   *
   * @exception oracle.sysman.ccr.common.FileReadException  if the on-disk file cannot be read
   */
  private UplinkHomeConfigWriter() throws FileReadException
  {
    // Only the user file in CCR_CONFIG_HOME/config is kept for writing, not the merged set.
    // Default and host layers are never written back.
    super(UplinkHomeConfig.getInstance());
    // get the on disk props of the config dir of CCR_CONFIG_HOME
    m_homeUserProps = loadProperties( FileSpec.catfile(new String[] {System.getProperty( UplinkHomeConfig.CCR_CONFIG_HOME_PROP ),"config"}), UplinkHomeConfig.FILENAME );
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
   * If the m_instance class attribute is null it creates the singleton writer instance for the 
   * collector.properties configuration file.
   *
   * @return A ConfigWriter instance.
   * @throws oracle.sysman.ccr.common.FileReadException if the on-disk file cannot be read
   */
  public static ConfigWriter getInstance() throws FileReadException
  {
    if( m_instance == null )
    {
      // The lock is the UplinkSystemConfig class object, the same monitor
      // UplinkSystemConfig.getInstance uses.
      synchronized (uplinkSystemConfigClass != null ? uplinkSystemConfigClass : (uplinkSystemConfigClass = classForName( "oracle.sysman.ccr.common.UplinkSystemConfig" ) ) )
      {   
      if( m_instance == null )
        m_instance = new UplinkHomeConfigWriter();
      }
    }
    return m_instance;
  }

  /**
   * Writes the object's property set to the config dir of CCR_CONFIG_HOME.
   */

  public void persistProperties() throws FileWriteException
  {
    // The directory is built as in the constructor, so the file read at start is the one
    // rewritten.
    persistProperties( 
      FileSpec.catfile(new String[] {System.getProperty( UplinkHomeConfig.CCR_CONFIG_HOME_PROP ),"config"}), 
      UplinkHomeConfig.FILENAME, 
      m_homeUserProps);
  }

  public void removeProperty(String key)
  {
    // Remove now the saved values
    super.remove(key,false);
    // Removal from the on-disk set happens even when the Config did not hold the key, but then the
    // changed flag is not set.
    m_homeUserProps.remove(key);
  }

  /**
   * Sets a single property (key,value) in the constructed Config obj values and the properties to be persisted.
   * Both key and value are required. Does not set the system property.
   *
   * @param key Key value to set
   * @param value Value to set for key
   */
  public void setProperty(String key, String value)
  {
    // The pair is added to the on-disk set only when the stored value changed, so an unchanged
    // value is not added to the file.
    if (setProperty(key,value,false))
      m_homeUserProps.setProperty(key,value);
  }
}
