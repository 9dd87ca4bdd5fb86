package oracle.sysman.ccr.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import oracle.sysman.ccr.util.FileSpec;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Config is a convenience class for reading ConfigInfo property sets.
 * <BR><BR>
 * Config locates the desired config info file by reading a system property whose name is
 * given by the caller.  If that system property is not set, the config file is located in
 * the specified default path.  If the property is set, its value is used as the directory
 * that contains the config file.
 *
 * The property set is read once at construction and kept in memory.  Settings may be
 * overridden by further config files and by JVM system properties.
 */

public abstract class Config
{
  // List of properties (persisted on-disk)
  private Properties m_props = null;
  private String m_strPropFilename = null;	// Local .properties filename (including path)
  static final String CCR_PROP_PREFIX = "oracle.sysman.ccr";
  
  // Used to instantiate system properties referenced in property settings.
  private static MessageBundle s_bundle = MessageBundle.getInstance("oracle.sysman.ccr.common.Common");
  /**
   * Matches ${name}, where the name is one or more characters other than '}'. Paren 1 holds the
   * bare name and paren 0 the whole reference.
   */
  private static final String SYSPROP_PATTERN = "\\$\\{([^}]+)\\}";
  private static RE s_patternProperties = null;
  static 
  {
    try 
    {
      // This pattern is compiled once and shared by every Config instance, so all use of it is
      // synchronized in instantiateSystemPropertyValues.
      s_patternProperties = new RE(SYSPROP_PATTERN);
    }
    catch (RESyntaxException e) 
    {
      // A pattern that fails to compile is thrown from the static initializer, so the class itself
      // fails to initialize.
      throw new RuntimeException( s_bundle.getMessage(CommonMsgID.INVALID_PATTERN,
                                  false,
                                  new String[]{SYSPROP_PATTERN} ) );
    }
  }
  
 /**
   * Instantiate a Config object using property settings defined in config file 'filename'.
   * This file is located according to the following rules:
   *    1. The default config filename is built by concatenating defaultFilePath and filename variables.
   *       If the system property envName is set, its value is used instead of defaultFilePath.
   *    2. A local config filename override is built by concatenating userFilePath and filename variables.
   *    3. Config is built from values in file 1 above and then overridden with values in file 2 above.
   * All property settings are instantiated.  If any setting contains a reference of the form ${var}
   * and a system property of that name exists in the same process, the reference is replaced with
   * the value of that system property.  Otherwise the reference is left unchanged.
   * <BR><BR>
   *
   * @param  filename        Name of the config file
   * @param  defaultFilePath Default path to the install dir where all defaults for this
   *                         config file reside
   * @param  userFilePath    User file path, overrides values in default file
   * @param  envName         Name of the system property holding the path of the default config file
   * @exception IOException Error reading from config file
   */
  protected Config(String filename, String defaultFilePath, String userFilePath, String envName) throws IOException
  {
    // There are no host-specific layers here; only the default file and the user override are
    // read.
    this(filename, defaultFilePath, userFilePath, envName, (String)null, (String)null, false);
  }


  /**
   * Intended for incorporation into superclasses/consumers supporting "flex host"
   * capability.
   * <BR>
   *  Instantiate a Config object using property settings defined in config file 'filename'.
   * This file is located according to the following rules:
   *    1.  The default config filename is built by concatenating defaultFilePath and filename variables.
   *        If the system property envName is set, its value is used instead of defaultFilePath.
   *    2.  A local config filename override is built by concatenating userFilePath and filename variables.
   *    3.  The host specific config filename is built by 
   *        concatenating hostDefaultFilePath and filename variables.
   *    4.  A local host specific config filename override is built by concatenating hostUserFilePath and filename variables.  
   *    5.  Config is built from values in file 1 above, then 2, then 3, then 4 above.
   *   All property settings are instantiated.  If any setting contains a reference of the form ${var}
   *   and a system property of that name exists in the same process, the reference is replaced with
   *   the value of that system property.  Otherwise the reference is left unchanged.
   * <BR><BR>
   *
   * @param  filename        Name of the config file
   * @param  defaultFilePath Default path to the install dir where all defaults for this
   *                         config file reside
   * @param  userFilePath    User file path, overrides values in default file
   * @param  envName         Name of the system property holding the path of the default config file.
   *                         This may be used to specify a location outside the installation if the
   *                         instantiating component is to be "flexhost" capable.
   * @param  hostDefaultFilePath  similar to userFilePath, except dependent on "host"
   * @param  hostUserFilePath     similar to userFilePath, except dependent on "host"
   * @exception IOException Error reading from config file
   */
  protected Config(String filename, String defaultFilePath, String userFilePath, String envName, String hostDefaultFilePath, String hostUserFilePath) throws IOException
  {
    // Properties are kept in this object only and are not copied into the JVM system properties.
    this(filename, defaultFilePath, userFilePath, envName, hostDefaultFilePath, hostUserFilePath, false);
  }  

  /**
   * Place any and all set property values into JVM's system properties [if alsoSystem is true].
   * @param  filename        Name of the config file
   * @param  defaultFilePath Default path to the install dir where all defaults for this
   *                         config file reside
   * @param  userFilePath    User file path, overrides values in default file
   * @param  envName         Name of the system property holding the path of the default config file.
   *                         This may be used to specify a location outside the installation if the
   *                         instantiating component is to be "flexhost" capable.
   * @param  hostDefaultFilePath  similar to userFilePath, except dependent on "host"
   * @param  hostUserFilePath     similar to userFilePath, except dependent on "host"
   * @param  alsoSystem      If "true" set the system properties.
   * @exception IOException Error reading from config file
   */
  protected Config(String filename, String defaultFilePath, String userFilePath, String envName, String hostDefaultFilePath, String hostUserFilePath, boolean alsoSystem) throws IOException
  {
    // Read values from defaults / current if they exist.
    loadConfig(filename, defaultFilePath, userFilePath, envName, hostDefaultFilePath, hostUserFilePath, alsoSystem);
  }


  /*
   * Process the provided string, and escape any characters which have
   * special meaning in regular expressions (used for pattern matching).
   */
  private String escapeString(String theString) 
  {
    // Escapes '$', '{' and '}' so a matched reference can be reused as a literal pattern. For
    // example "${HOME}" becomes "\$\{HOME\}". Other characters pass through, so a name holding
    // other regex metacharacters is not escaped.
    final String SLASH = "\\";
    
    StringBuffer newString = new StringBuffer();
    for (int i=0; i<theString.length(); i++) 
    {
      switch (theString.charAt(i)) 
      {
        case '$' :
        case '{' :
        case '}' :
          newString.append(SLASH).append(theString.charAt(i));
          break;
        default : 
          newString.append(theString.charAt(i));
          break;
      }        
    }    
    return newString.toString();
  }

  /**
   * Returns the name (including path) of the default config file used by this instance.
   */
  public String getConfigFilename() 
  {
    return m_strPropFilename;
  }

  /**
   * Returns a copy of the Properties stored in the Config object.
   * WARNING!!! Only to be used as a READ ONLY representation of the stored properties.
   */
  public Properties getProperties() 
  {
    // Builds a new Properties from the current keys, so adding or removing keys in the result does
    // not touch m_props.
    Properties retVal = new Properties();
    Enumeration enumObj = m_props.propertyNames();
    String key;
    while(enumObj.hasMoreElements()) 
    {
      key = (String)enumObj.nextElement();
      retVal.setProperty(key, m_props.getProperty(key));
    }
    return retVal;
  }

  /**
   * Returns the property 'key' in the Config object in string format.
   *
   * @param  key  Key value for property to retrieve
   * @return String_representation_of_value_for_key
   */
  public String getProperty(String key)
  {
    String propval = ((String)m_props.getProperty( key ));
    // Values are trimmed on every read, so surrounding blanks in a file never reach callers. A
    // missing key stays null.
    return (propval == null)? propval : propval.trim();
  }

  /**
   * Returns the property 'key', after converting it to an integer.  A
   * default value is provided to be returned if the property cannot be
   * found or the retrieved value cannot be converted to an integer.
   *
   * @param key Key value for property to retrieve
   * @param def Default value to use if the specified property cannot be found,
   *            or the property's value cannot be converted to an integer.
   * @return int representation of the value for key
   */
  public int getProperty(String key, int def)
  {
    String prop = getProperty( key );
    if (prop == null)
      return def;
    else
    {
      // For example " 30 " gives 30, while "30s", "" or a value beyond int range gives def.
      int ret=def;
      try
      {
        ret = Integer.valueOf( prop.trim() ).intValue();
      }
      catch (NumberFormatException nfe)
      {
        ret = def;
      }
      return  ret;  
    }
  }

  /**
   * Returns the property 'key' in the Config object in string format.
   * Provides a default value to be returned if property does not exist.
   *
   * @param key Key value for property to retrieve
   * @param def Default property
   * @return String_representation_of_value_for_key
   */
  public String getProperty(String key, String def)
  {
    String prop = getProperty( key );
    if (prop == null)
      return def;
    else
      return prop;
  }

  /**
   * Returns the property 'key' in the Config object in boolean format.
   * Provides a default value to be returned if property does not exist.
   *
   * @param  key  Key value for property to retrieve
   * @param  def  Default property
   * @return boolean_representation_of_value_for_key
   */
  public boolean getProperty(String key, boolean def)
  {
    // A present value that is anything but "true" (in any case) yields false, not def.
    String prop = getProperty( key );
    if (prop == null)
      return def;
    else
      return Boolean.valueOf( prop.trim() ).booleanValue();
  }

  /*
   * Returns a copy of m_props in which references to system properties
   * (as referenced via ${<var>} ) are replaced with their values.
   */
  private Properties instantiateSystemPropertyValues() {
    String newPropValue;
    Properties newprops = new Properties();
    // Values may contain variables surrounded by ${}.
    // The variable contained in the set is the System Property that should exist
    // in this JVM (e.g, ccr.manifest.dir = ${MCACHE_ROOT}\sublocation then
    // System.getProperty( "MCACHE_ROOT" ) retrieves the value that replaces
    // this variable in the property).
    // Uses the jakarta regular expression lib.
    Enumeration enumObj = m_props.propertyNames();
    String key;
    // For each setting in the config file, ensure variables are instantiated.
    while(enumObj.hasMoreElements()) {
      // For each setting, examine for the presence of a variable.
      // If found, look for a System property with the same name in this JVM.
      key = (String)enumObj.nextElement();
      newPropValue = m_props.getProperty( key );

      // For each matched variable pattern in this property
      synchronized (s_patternProperties)
      {
        // Each value is scanned from its start. startIndex only moves forward, so the loop ends
        // once no reference remains past it.
        int startIndex = 0;
        while ( s_patternProperties.match( newPropValue, startIndex ) )
        {
          String fullSpec = s_patternProperties.getParen( 0 );  // The complex ${Var} string
          String sysProp = s_patternProperties.getParen( 1 );   // The variable reference.
          // Only JVM system properties are used here, not other entries of this config.
          String sysPropVal = System.getProperty( sysProp );
          RE  envPropPattern = null;
          if (sysPropVal != null) 
          {
            // If the System property exists for this value, replace property setting in
            // memory with system property value using a global substitution.
            try 
            {
              // The reference found is turned into a literal pattern, so subst replaces every
              // occurrence of that same reference in the value at once.
              envPropPattern = new RE( escapeString( fullSpec ) );
              newPropValue = envPropPattern.subst( newPropValue, sysPropVal );
            }
            catch (RESyntaxException rse) 
            {
              throw new RuntimeException( s_bundle.getMessage(CommonMsgID.SUBSTRING_SUBST_ERR,
                                                              false,
                                                              new String[]{fullSpec, key}) );
            }
            // Scanning resumes right after the inserted text, so a reference inside the
            // substituted value is never expanded. For example "${A}/x" with A="/opt" becomes
            // "/opt/x" and scanning resumes at 0 + 4 = 4. For an unset name, the else branch skips
            // past the reference and leaves it in place.
            startIndex = s_patternProperties.getParenStart(0) + sysPropVal.length();
          }
          else 
          {
            // System Property does NOT exist, continue looking for other variables.
            startIndex = s_patternProperties.getParenEnd( 0 );
          } // if/else system property found for value
        } // while matches found in this property
      } // synchronized access to s_patternProperties.
      
      // Every key is copied, whether or not it held a reference.
      newprops.setProperty( key, newPropValue );
    } // while more property names exist

    return newprops;
  }

  /**
   * Loads the Config instance.  First, the default properties are loaded.  Then the local
   * override properties are loaded.  Then the properties from the System environment are 
   * loaded.  After each load, the properties are put into memory in their loaded order.  
   * <p>
   *
   * @param  strCFileName        Name of the config file
   * @param  defaultFilePath Default path to the install dir where all defaults for this
   *                         config file reside
   * @param  userFilePath    User file path, overrides values in default file
   * @param  envName         Name of the system property holding the path of the default config file.
   *                         This may be used to specify a location outside the installation if the
   *                         instantiating component is to be "flexhost" capable.
   * @param  hostDefaultFilePath  similar to userFilePath, except dependent on "host"
   * @param  hostUserFilePath     similar to userFilePath, except dependent on "host"
   * @exception IOException Error reading from config file
   */
  private void loadConfig(String strCFileName, String defaultFilePath, String userFilePath, String envName, String hostDefaultFilePath, String hostUserFilePath) throws IOException
  {
    loadConfig(strCFileName,defaultFilePath,userFilePath,envName,hostDefaultFilePath,hostUserFilePath,false);
  }
  
  /**
   * Loads the Config instance.  First, the default properties are loaded.  
   * Then the local override properties are loaded.  Then the properties 
   * from the System environment are loaded.  
   * After each load, the properties are put into memory in their loaded
   * order.  If alsoSystem is true then put all property values in JVM system properties. 
   * <p>
   *
   * @param  strCFileName        Name of the config file
   * @param  defaultFilePath Default path to the install dir where all defaults for this
   *                         config file reside
   * @param  userFilePath    User file path, overrides values in default file
   * @param  envName         Name of the system property holding the path of the default config file.
   *                         This may be used to specify a location outside the installation if the
   *                         instantiating component is to be "flexhost" capable.
   * @param  hostDefaultFilePath  similar to userFilePath, except dependent on "host"
   * @param  hostUserFilePath     similar to userFilePath, except dependent on "host"
   * @param  alsoSystem      If "true" put the property values in the System properties
   * @exception IOException Error reading from config file
   */
  private void loadConfig(String strCFileName, String defaultFilePath, String userFilePath, String envName, String hostDefaultFilePath, String hostUserFilePath,boolean alsoSystem) throws IOException
  {
    // If set, the system property named by envName replaces defaultFilePath, but only for the
    // default file. The other layers keep their own paths.
    String strCFilePath = null;

    // #0 Get the path name from the system property, if it exists.
    if (envName != null)
      strCFilePath = System.getProperty( envName );

    // #1 Load properties from the default config file (contained in installation directory).
    String strDefaultCFilePath = new String();
    if (strCFilePath != null)
    {
      strDefaultCFilePath = strCFilePath;
    }
    else
      strDefaultCFilePath = defaultFilePath;

    // Read in the properties from the property file.
    m_strPropFilename = FileSpec.catfile(new String[] {strDefaultCFilePath, strCFileName});
    // The default file is required: a missing file gives FileNotFoundException, which leaves this
    // method and the constructor. Later layers are merged into this set, so the last layer read
    // wins for any key.
    m_props = loadProperties( m_strPropFilename );

  // #2 Local default (user default) override
  if(userFilePath!=null)
  {  // if file specified exists, use the properties in it to override the ones set so far
    // The override layers are optional. A missing file is skipped, but an existing file that
    // cannot be read aborts loading with a RuntimeException.
    String strLocalOverrideName = FileSpec.catfile(new String[] {userFilePath, strCFileName});
    try
    {
      // Pass in the (parsed) local override name as the properties to be used to override.
      overrideProperties(loadProperties(strLocalOverrideName), false);
    }
    catch(java.io.FileNotFoundException e)
    {
      // Don't do anything as the file need not exist unlike the one in the installation.
      // This is not a problem.
    }
    catch(java.io.IOException e)
    {
      // Report the error that existing local overriding properties cannot be read.
      throw new RuntimeException( "Unable to load user configuration properties ("
                                  +strLocalOverrideName+")\n"+e.toString() );
    }
  }

  // #3 Load properties from the (flex) host dependent default config file.
  if(hostDefaultFilePath!=null)
  {
    // A null path skips this layer entirely, as it does for the user and host-user layers.
    String strHostDefaultCFilePath = FileSpec.catfile(new String[] {hostDefaultFilePath, strCFileName});
    try
    {
       overrideProperties(loadProperties(strHostDefaultCFilePath), false);
    }
    catch( java.io.FileNotFoundException e )
    {
      // Don't do anything as the file need not exist unlike the one in the installation.
      // This is not a problem.
    }
    catch( java.io.IOException e)
    {
        // Report the error that existing overriding properties cannot be read.
        throw new RuntimeException( "Unable to load configuration properties ("
                                    +strHostDefaultCFilePath+")\n"+e.toString() );
    }
  }

    // #4 Local host default override (user default)
    if(hostUserFilePath!=null)
    {  // if file specified exists, use the properties in it to override the ones set so far
      String strLocalHostOverrideName = FileSpec.catfile(new String[] {hostUserFilePath, strCFileName});
      try
      {
         // Pass in the (parsed) local override name as the properties to be used to override.
         overrideProperties(loadProperties(strLocalHostOverrideName), false);
      }
      catch(java.io.FileNotFoundException e)
      {
            // Don't do anything as the file need not exist unlike the one in the installation.
            // This is not a problem.
      }
      catch(java.io.IOException e)
      {
          // Report the error that existing local overriding properties cannot be read.
          throw new RuntimeException( "Unable to load user configuration properties ("
                                      +strLocalHostOverrideName+")\n"+e.toString() );
      }
    }
    
  // #5: Get JVM system properties overriden over the current ones.
  // NOTE: only system properties whose name begins with "oracle.sysman.ccr", or matching
  // the check in overrideProperties, are taken over; all other JVM system properties are ignored.
  overrideProperties(System.getProperties(), true);

  // Substitute system property references
  m_props = instantiateSystemPropertyValues();

  // This runs after the JVM system properties are merged and references are substituted. So the
  // values pushed into the system properties are final, and a later Config can use them as ${name}
  // values.
  if (alsoSystem) 
  {
    Enumeration enumObj = m_props.propertyNames();
    String key;
    while(enumObj.hasMoreElements())
    {
      key = (String)enumObj.nextElement();
      System.setProperty( key, m_props.getProperty( key ) );
    }
  }  
  }

/**
 * Loads the properties from the provided path to a filename.
 *
 * @param  filePathName        Path to a property file
 */
protected Properties loadProperties(String filePathName) throws java.io.FileNotFoundException, java.io.IOException
{
    // Load the properties from the file.
    Properties props = new Properties();
    // The existence check comes first so that a missing file gives FileNotFoundException. Callers
    // treat that as an optional layer, unlike other read errors.
    File fProps = new File(filePathName);

    FileInputStream fin = null;
    try{

      if (!fProps.exists())
        throw new java.io.FileNotFoundException("Cannot find Property file: " + fProps.getPath());
      fin = new FileInputStream( fProps );
      props.load( fin );
    }
    catch( java.io.FileNotFoundException fnfe )
    {
      throw fnfe;
    }
    catch( java.io.IOException ioe )
    {
      // The new exception keeps the path but not the original message or cause.
      throw new java.io.IOException( "Cannot read Property file: " + fProps.getPath() );
    }
    finally
    {
      // Closing is done in finally so the stream is released on both success and failure. A
      // failure to close is ignored.
      try { if( fin != null ) fin.close(); } catch (java.io.IOException ignore){}
    }
    return props;
}

/**
 * This method overrides the current properties with those provided in the arg defOverrideProps
 * properties.
 * If checkForCCRProps is false, all properties in defOverrideProps are taken over.
 * Otherwise only those whose key is found among the current keys (m_props.containsKey)
 * or whose key begins with the oracle.sysman.ccr prefix are taken over.
 * Nothing is done if m_props is null.
 *
 * @param defOverrideProps Properties to override m_props in Config object.
 * @param checkForCCRProps Check to make sure that supplied defaults begin with
 *             oracle.sysman.ccr prefix.
 */
  private void overrideProperties(Properties defOverrideProps, boolean checkForCCRProps)
  {
    // Only a loaded set is overridden. loadConfig assigns m_props before any call, so every layer
    // is applied there.
    if( m_props != null)
    {
      // Enumerate over the keys (names) of the property object
      Enumeration enumObj = defOverrideProps.propertyNames();
      String key;
      while( enumObj.hasMoreElements() )
      {
        key = (String)enumObj.nextElement();
        // When called with checkForCCRProps true (the JVM system properties layer), a key such as
        // "oracle.sysman.ccr.hostname" is taken over by its prefix. Unrelated JVM properties such
        // as "java.version" are not.
        if (  m_props.containsKey( key ) || !checkForCCRProps || //or if the key starts with oracle.sysman.ccr
              key.startsWith(Config.CCR_PROP_PREFIX) )
        {
          m_props.put( key, defOverrideProps.getProperty( key ) );
        }
      } // while more property names exist
    }
  }

  /** 
   * Removes/unsets a saved property.  The property is removed from the local copy of properties. 
   * If arg clearSystem is 'true' the property and its value is 
   * removed from system properties.
   * 
   * @param key  Name of property to remove.
   * @param clearSystem  If true, remove property value from JVM system properties as well.
   * @return String The value of old (removed) property.
   */
  public String removeProperty(String key, boolean clearSystem)
  {   
    // Remove now the saved local values.
    Hashtable sysprops = System.getProperties();
    if (clearSystem)
      sysprops.remove(key);
      
    // Returns null when the key was not present. The system property is still removed if
    // clearSystem is true.
    return (String)m_props.remove(key);
  }

  /** 
   * Sets one or more property (key,value) in the constructed obj values.
   * Both key and value are required.
   * If argument alsoSystem is true,
   * the system property is set with the same key, value.
   * This method does not write the properties to an on-disk file. To do that,
   * use the corresponding ConfigWriter method and persistProperties.
   * 
   * @param props Valid object containing property values to set in live object.
   * @param alsoSystem If true put the property values in the System properties.
   */
  protected void setProperties(Properties props, boolean alsoSystem)
  {   
    // Before loading completes, nothing is stored and nothing is set in the system properties.
    if ( m_props != null)
    {
      // Enumerate over all properties, getting settings from 'props'.
      Enumeration enumObj = props.propertyNames();
      String key;
      String value;
      while( enumObj.hasMoreElements() )
      {
        key = (String)enumObj.nextElement();
        value = props.getProperty(key); 
        // Properties is a Hashtable, so a null key or value throws NullPointerException here.
        m_props.put(key,value);

        if (alsoSystem) 
        {
          System.setProperty(key,value);
        }
      } // while another property exists in props
    } // if m_props is not null
  }

  /** 
   * Sets a single property (key,value,alsoSystem) in the constructed obj values.
   * The alsoSystem value defines if the system property is also set at the same time.
   * This method does not write the properties to an on-disk file. To do that,
   * use the corresponding method in the ConfigWriter class and persistProperties.
   * 
   * @param key Key value to set
   * @param value Value to set for key
   * @param alsoSystem If true put the property values in the System properties.
   */
  public void setProperty(String key, String value, boolean alsoSystem)
  {
    // Unlike setProperties, this stores a single pair. The same null rule applies.
    if ( m_props != null)
    {
      m_props.put(key,value);
      if (alsoSystem) 
      {
        System.setProperty(key,value);
      }
    }
  }
};
