/*
 * Loads the console configuration for a servlet-hosted service and keeps it until destroy(). The
 * config directory comes from a JNDI entry, or else from the EMSTATE or ORACLE_HOME system
 * property. The run mode then picks a properties file and an integration XML file, and each XML
 * element becomes one Properties entry in a name-to-list map. Every properties load passes through
 * processSensitiveProperties. That step encrypts plaintext repository and proxy credentials with
 * Crypt, rewrites the file, and leaves plaintext values in memory. The static main and
 * setEmConsolePwd reuse this load path to set or encrypt the repository password in
 * emoms.properties without a servlet.
 */
package oracle.sysman.emSDK.conf;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.svc.Service;
import oracle.sysman.emSDK.xml.ReaderFactory;
import oracle.sysman.eml.app.LocalEMDHandshakeHost;
import oracle.sysman.util.crypt.Crypt;

import org.apache.log4j.PropertyConfigurator;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
*
* reads the configuration xml file and gives access to the config information
* uses a properties file for command line access.
*
* The data read from the properties files is kept until destroy() is called.
*/

public class ConfigManager implements Service
{
  /**
   * Element and attribute names that callers can pass to getConfigOfType or read from the returned
   * Properties; they are public non-final statics.
   */
  public static String INTEGRATION = "integration";
  public static String TARGET_HOMEPAGE_URL = "targetHomePageURL";
  public static String RELATED_LINK = "relatedLink";
  public static String TARGET_TYPE = "targetType";
  public static String PAGE_TYPE = "pageType";
  public static String TEXT = "text";
  public static String URL = "url";
  public static String ENCODE_CHARACTER = "encodeCharacter";
  public static String NAME = "name";
  public static String CLASS = "class";

  /**
   * File names are appended straight onto this value, so a directory taken from JNDI must end with
   * a separator, as getConfigDir's result does.
   */
  private String configDir = null;
  /**
   * Merged key/value configuration; null before init and after destroy, and the getters then
   * return null or the default.
   */
  private Properties properties;
  /**
   * Maps an element local name to an ArrayList holding one Properties per occurrence, in document
   * order; ConfigXMLReader creates it lazily.
   */
  private Map types;

  /**
  *
  * Reads the console properties files and the integration xml file.
  * <br>Every xml element is stored as a property set under its name,
  * so a type may have multiple entries
  */
  public void init(ServletContext context) throws Exception
  {
    // Get the config dir
    try
    {
      // A NamingException or a non-String result leaves configDir null, so the system-property
      // fallback below is used.
      Context initCtx = new InitialContext();
      Object result = initCtx.lookup("java:comp/env/oracle/oem/consoleConfigDir");
      if(result != null && result instanceof String)
      {
        configDir = (String)result;
      }
    }
    catch(NamingException ne)
    {
    }

    // getConfigDir throws IllegalStateException when neither EMSTATE nor ORACLE_HOME is set, and
    // that exception leaves init.
    if (configDir == null)
    {
      configDir = getConfigDir();
    }

    /*************************************************************************
     * 2 run modes, remote or local EMD 
     *  -Doracle.sysman.emSDK.svlt.ConsoleMode=singleNode for local EMD
     *************************************************************************/
    String propFile = null;
    String mode     = null;

    // The system property decides which properties file is read; a mode found later inside that
    // file cannot change this choice.
    mode = System.getProperty("oracle.sysman.emSDK.svlt.ConsoleMode");
    if (mode != null  && mode.equalsIgnoreCase("singleNode") )
    {
      propFile = "emiasconsole.properties";
    }
    else
    {
      propFile = "emoms.properties";
    }

    // A missing or unreadable file throws IllegalStateException; a file holding plaintext
    // credentials is rewritten on disk during this call.
    properties = processProperties(configDir + propFile, null);

    // If we are running in a local emd mode but no system parameters
    // then read it off the console properties
    if (mode == null)
      mode = properties.getProperty("oracle.sysman.emSDK.svlt.ConsoleMode");

    // The mode may now come from the file. For example, with no system property and
    // ConsoleMode=singleNode in emoms.properties, emoms.properties has been read, emd.properties
    // is merged in, and emiasconsoleintg.xml is parsed.
    if (mode != null  && mode.equalsIgnoreCase("singleNode") )
    {
      // Read emd.properties and set the EMD URL parameter
      propFile    = "emd.properties";
      // emd.properties goes through the sensitive-property processing on its own keys and is then
      // merged into the same Properties, where its keys override earlier ones.
      properties.putAll(processProperties(configDir + propFile, null));

      // Set EMD url and create local handshake host
      String emdUrl = getProperty("EMD_URL");
      // Only the ORACLE_HOME system property is used here, not EMSTATE.
      String oh = System.getProperty("ORACLE_HOME");
      String version = "4.0.0";

      // The connection parameters are set even when EMD_URL is absent and emdUrl is null.
      EMDClient.setEmdConnParams(emdUrl, oh, version);
      // version is a literal, so only a null oh skips creating the handshake host.
      if ((oh != null) && (version != null))
      {
        EMDClient.setHandshakeHost(new LocalEMDHandshakeHost(oh, version));
      }
    }
    else if (mode != null && "standalone".equalsIgnoreCase(mode))
    {
      // Read emd.properties and set the EMD URL parameter
      properties  = processEMDProperties(configDir + "emd.properties", properties);
    }

    // The reader is borrowed from a shared factory, and the finally block gives it back on both
    // success and failure.
    ReaderFactory rdrFactory = ReaderFactory.instance();
    XMLReader rdr = null;
    String configFile = null;

    // Uses the same singleNode test as above to pick the integration file.
    if (mode != null  && mode.equalsIgnoreCase("singleNode") )
      configFile = "emiasconsoleintg.xml";
    else
      configFile = "emomsintg.xml";
    // Parse or file errors are printed and swallowed, so init still completes, with types null or
    // only partly filled.
    try
    {
      rdr = rdrFactory.getReader();
      rdr.setContentHandler(new ConfigXMLReader());
      // FileReader decodes the XML with the platform default charset.
      InputSource is = new InputSource(new FileReader(configDir + configFile));
      rdr.parse(is);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // rdr is null here only if getReader itself threw.
      if (rdr != null)
        rdrFactory.returnReader(rdr);
    }
  }
  //
  //  Examines system property EMSTATE for the system state
  //  directory, if not specified, uses ORACLE_HOME base value
  //
  private static String getConfigDir( String oh )
  {
      // Example: oh "/u01/app" on Unix gives "/u01/app/sysman/config/", with the trailing
      // separator that file names are appended to.
      return oh+File.separator+"sysman"+File.separator+"config"+File.separator;
  }
  private static String getConfigDir()
      throws IllegalStateException
  {
      // A non-empty EMSTATE wins; an empty string falls through to ORACLE_HOME.
      String oh = System.getProperty("EMSTATE", null);
      if (oh == null || oh.length() <= 0)
      {
          oh = System.getProperty("ORACLE_HOME");
      }

      if (oh == null)
      {
          throw
              new IllegalStateException(
                  "Environment vairable ORACLE_HOME is null.");
      }
      return getConfigDir( oh );
  }

  /*****************************************************************
   * Process emd.properties file values
   *****************************************************************/
  public static Properties processEMDProperties(String  propFile,
                                                Properties prop)
  {
    // Only EMD_URL is copied from the file into prop; its other keys are dropped and no credential
    // processing runs.
    if (prop == null)
       prop = new Properties();

    BufferedInputStream bis = null;
    FileInputStream fis = null;
 
    try
    {
      fis = new FileInputStream(propFile);
      bis = new BufferedInputStream(fis);
      Properties newProp = new Properties();
      newProp.load(bis);

      // Get the EMD_URL and create connection
      String url = newProp.getProperty("EMD_URL");
      // A missing EMD_URL throws IllegalStateException and leaves prop unchanged.
      if (url == null)
        throw new IllegalStateException("Property EMD_URL not found in " + propFile);
      else
        prop.setProperty("EMD_URL", url);
    }
    catch(FileNotFoundException fnfe)
    {
      throw new IllegalStateException("Can't find file " + propFile);
    }
    catch(IOException ioe)
    {
      throw new IllegalStateException("Error reading file " + propFile);
    }
    finally
    {
      try
      {
        // Each stream is closed separately, and close errors are ignored so they cannot hide the
        // result.
        if (bis != null)
          bis.close();

        if (fis != null)
          fis.close();
      }
      catch(Exception ignore_me)
      {
      }
    }

    return prop;
  }

  /**
  *
  * Reads file and fills the properties
  */
  public static Properties processProperties(String propFile,
                                             Properties prop)
  {
    // Delegates with no override properties.
    return processProperties(propFile, prop, null);
  }


  /**
  *
  * Reads file and fills the properties
  */
  public static Properties processProperties(String propFile,
                                             Properties prop,
                                             Properties newProps)
  {
    // When the caller passes prop, the file is loaded into that same object, so file values
    // replace its existing keys.
    if(prop == null)
    {
      prop = new Properties();
    }
    BufferedInputStream bis = null;
    FileInputStream fis = null;

    try
    {
      fis = new FileInputStream(propFile);
      bis = new BufferedInputStream(fis);
      prop.load(bis);

      // Overrides are applied after the load so they win over file values; setEmConsolePwdFile
      // injects a new password this way.
      if(newProps != null)
      {
        prop.putAll(newProps);
      }

      // Credential processing sees the merged result and may write all of it back to propFile.
      processSensitiveProperties(propFile, prop);
    }
    catch(FileNotFoundException fnfe)
    {
      throw new IllegalStateException("Can't find file " + propFile);
    }
    catch(IOException ioe)
    {
      throw new IllegalStateException("Error reading file " + propFile);
    }
    finally
    {
      try
      {
        if(bis != null)  bis.close();
        if(fis != null)  fis.close();
      }
      catch(Exception ignore_me)
      {
      }
    }

    return prop;
  }

  /**
   * static synchronized locks on the class, so two loads cannot interleave their read, encrypt and
   * rewrite of a file.
   */
  private static synchronized void processSensitiveProperties(String repPropFile, Properties repProp)
  {
     String username = repProp.getProperty("oracle.sysman.eml.mntr.emdRepUser");
     String password = repProp.getProperty("oracle.sysman.eml.mntr.emdRepPwd");
     String encpassword = null;
     String proxyUser = repProp.getProperty("proxyUser");
     String encproxyUser = null;
     String proxyPwd = repProp.getProperty("proxyPwd");
     String encproxyPwd = null;
     boolean proxyPropsSpecified = false;
     // Repository processing needs both user and password; the username also serves as the
     // fallback decryption seed.
     boolean repPwdSpecified = (username != null && password != null);

     // With no repository pair and no proxyUser, the properties are left untouched.
     if ((username != null && password != null) || (proxyUser != null))
     {
       Crypt crypt = new Crypt();
       String encryptSeed = repProp.getProperty("oracle.sysman.eml.mntr.emdRepPwdSeed");
       // A missing flag counts as FALSE, so credentials without flags are treated as plaintext.
       String emRepPwdEncrypted = repProp.getProperty("oracle.sysman.eml.mntr.emdRepPwdEncrypted", "FALSE");
       String proxyPropsEncrypted = repProp.getProperty("proxyPropsEncrypted", "FALSE");

       if (proxyUser != null && proxyPwd != null)
         proxyPropsSpecified = true;

       // A new random seed is made only when neither group is flagged encrypted; otherwise the
       // stored seed is kept so existing ciphertext can still be decrypted.
       if ("FALSE".equalsIgnoreCase(emRepPwdEncrypted) &&
           "FALSE".equalsIgnoreCase(proxyPropsEncrypted))
       {
         java.security.SecureRandom rndm = new java.security.SecureRandom();
         
         // save the seed
         encryptSeed = Long.toString(Math.abs(rndm.nextLong()));
         repProp.setProperty("oracle.sysman.eml.mntr.emdRepPwdSeed", encryptSeed);
       }

       // Plaintext repository password: encrypt it and flip the flag in memory; the file is
       // written further down.
       if (repPwdSpecified && "FALSE".equalsIgnoreCase(emRepPwdEncrypted))
       {
         encpassword = crypt.encrypt(password, encryptSeed);
         repProp.setProperty("oracle.sysman.eml.mntr.emdRepPwdEncrypted", "TRUE");
       }
       else if (repPwdSpecified)
       {
         // An encrypted password with no stored seed is decrypted with the uppercased username as
         // seed.
         if (encryptSeed == null)
         {
           encryptSeed = username.toUpperCase();
         }

         encpassword = password;
         // Both forms are kept: the ciphertext for the file, the plaintext for memory.
         password = crypt.decrypt(encpassword, encryptSeed);
       }

       // Proxy credentials are handled only as a pair; a proxyUser without proxyPwd passes the
       // outer test but changes nothing here.
       if ("FALSE".equalsIgnoreCase(proxyPropsEncrypted))
       {
         if (proxyUser != null && proxyPwd != null)
         {
           encproxyUser = crypt.encrypt(proxyUser, encryptSeed);
           encproxyPwd = crypt.encrypt(proxyPwd, encryptSeed);
           repProp.setProperty("proxyPropsEncrypted", "TRUE");
         }
       }
       else
       {
         if (proxyUser != null && proxyPwd != null)
         {
           encproxyUser = proxyUser;
           proxyUser = crypt.decrypt(proxyUser, encryptSeed);
           encproxyPwd = proxyPwd;
           proxyPwd = crypt.decrypt(proxyPwd, encryptSeed);
         }
       }
       
       // The file is rewritten only when something was newly encrypted, so a file whose
       // credentials are all flagged encrypted is left alone.
       if ((repPwdSpecified && "FALSE".equalsIgnoreCase(emRepPwdEncrypted)) ||
           ("FALSE".equalsIgnoreCase(proxyPropsEncrypted) && proxyPropsSpecified))
       {
         // Set values and save props file
         if (repPwdSpecified)
           repProp.setProperty("oracle.sysman.eml.mntr.emdRepPwd", encpassword);
         
         if (proxyPropsSpecified)
         {
           repProp.setProperty("proxyUser", encproxyUser);
           repProp.setProperty("proxyPwd", encproxyPwd);
         }

         FileOutputStream fos = null;
         try
         {
           // store rewrites the whole file from repProp, so original comments and key order are
           // lost and any merged override keys are saved too.
           fos = new FileOutputStream(repPropFile);
           repProp.store(fos, null);
         }
         catch(FileNotFoundException fnfe)
         {
           throw new IllegalStateException("Can't find file " + repPropFile);
         }
         catch(IOException ioe)
         {
           throw new IllegalStateException("Error reading file " + repPropFile);
         }
         finally
         {
           try
           {
             if(fos != null)
             {
               fos.close();
             }
           }
           catch(Exception ignore_me)
           {
           }
         }
       }

       // Set it back to unencrypted password
       if (repPwdSpecified)
         repProp.setProperty("oracle.sysman.eml.mntr.emdRepPwd", password);

       // After this point, callers see plaintext proxy values in both the newly encrypted and
       // already encrypted cases.
       if (proxyPropsSpecified)
       {
         repProp.setProperty("proxyUser", proxyUser);
         repProp.setProperty("proxyPwd",  proxyPwd);
       }
     }
  }
  
 
  /**
  * Releases the properties and the configuration types
  */
  public void destroy()
  {
    // After this, the getters return null or their defaults; setProperty creates a fresh
    // Properties again.
    if(properties != null)
    {
      properties = null;
    }
    if(types != null)
    {
      types = null;
    }
  }

  /**
  * returns the configuration directory
  */
  public String getConfigDirectory()
  {
    return configDir;
  }

  /**
  *
  * get the value of a config parameter from properties file
  */
  public String getProperty(String name)
  {
    // Checks for null so it can be called before init or after destroy.
    return (properties == null) ? null : properties.getProperty(name);
  }

  /**
  *
  * get the value of a config parameter from properties file
  */
  public String getProperty(String name, String defaultValue)
  {
    String val = getProperty(name);
    return (val == null) ? defaultValue : val;
  }
  
  /**
  *
  * get the int value of a config parameter from properties file
  */
  public int getIntProperty(String name, int defaultValue)
  {
    // An absent or non-numeric value gives the default; for example "abc" returns defaultValue.
    String val = getProperty(name);
    if(val == null)
    {
      return defaultValue;
    }
    else
    {
      try
      {
        return Integer.parseInt(val);
      }
      catch(NumberFormatException nfe)
      {
        return defaultValue;
      }
    }
  }
  
  public Boolean getBooleanProperty(String name, Boolean defaultValue)
  {
      String val = getProperty(name);
      if ( val == null )
      {
          return defaultValue;
      }
      else
      {
          try
          {
              // Boolean.valueOf is true only for "true", ignoring case, so "yes" gives FALSE, not
              // the default.
              return Boolean.valueOf(val);
          }
          catch(Exception e)
          {
              return defaultValue;
          }
      }
  }
  

  /**
  *
  * get the int value of a config parameter from properties file
  */
  public int getIntProperty(String name, int defaultValue, Integer min, Integer max)
  {
    // The default is clamped too. Example: value "5" with min 10 returns 10; an absent value with
    // default 200 and max 100 returns 100.
    int val = getIntProperty(name, defaultValue);

    if ((min != null)&&(val < min.intValue())) {
      val = min.intValue();
    }

    if ((max != null)&&(val > max.intValue())) {
      val = max.intValue();
    }

    return val;
  }

  /**
  * To set the property dynamically
  */
  public void setProperty(String name, String value)
  {
    // Values set before init are lost, because init replaces properties with a newly loaded
    // object.
    if(properties == null)
    {
      properties = new Properties();
    }
    properties.setProperty(name, value);
  }

  /**
  * get the names of all the properties defined in config file
  */
  public Enumeration getPropertyNames()
  {
    return (properties == null) ? null : properties.propertyNames();
  }

  /**
  *
  * returns the configuration types configured or null if none
  */
  public String[] getConfigTypes()
  {
    // Returns a snapshot of the element names in HashMap order, not document order.
    if(types == null) return null;
    Object[] keys = types.keySet().toArray();
    String[] types = new String[keys.length];
    System.arraycopy(keys, 0, types, 0, keys.length);
    return types;
  }

  /**
  *
  * returns the different configurations (property sets), for a name
  */
  public Properties[] getConfigOfType(String type)
  {
    // Each array entry is the attribute set of one occurrence of the element.
    ArrayList list = (ArrayList) types.get(type);
    if(list == null) return null;
    Object[] objects = list.toArray();
    Properties[] props = new Properties[objects.length];
    System.arraycopy(objects, 0, props, 0, objects.length);
    return  props;
  }

  /**
   * SAX handler that fills the outer instance's types map while init parses.
   */
  private class ConfigXMLReader extends DefaultHandler
  {
    public void startDocument()
    {
    }

    public void endDocument()
    {
    }

    /**
     * Elements are keyed by local name, and repeated names add to the same list.
     */
    public void startElement(String uri, String name,
                             String qName, Attributes atts)
    {
      if(types == null)
      {
        types = new HashMap();
      }
      ArrayList elements = (ArrayList) types.get(name);
      if(elements == null)
      {
        elements = new ArrayList();
        types.put(name, elements);
      }
      // each element has a bunch of attribute-value pairs
      Properties prop = new Properties();
      // The Properties is added before it is filled; the list holds the same object, so the
      // attributes set below are still seen through it.
      elements.add(prop);

      int length = atts.getLength();
      for (int i = 0;  i < length;  i++) {
          // Attribute local names become keys, so a repeated local name keeps the last value.
          prop.setProperty(atts.getLocalName(i), atts.getValue(i));
      }
    }

    public void endElement(String uri, String name, String qName)
    {
    }
  }

  /**
   * Looks up the ServletContext attribute named by this class's fully qualified name; this class
   * never sets that attribute itself.
   */
  public static ConfigManager getInstance(ServletContext context)
  {
    return (ConfigManager)context.getAttribute((configManagerClass==null?
      (configManagerClass=loadClass("oracle.sysman.emSDK.conf.ConfigManager")):
      configManagerClass).getName());
  }

  /**
   * Filled on the first getInstance call and reused after that.
   */
  static Class configManagerClass;

  /***********************************************************
   * emoms.properties string value
   *  oracle.sysman.eml.mntr.emdRepPwd
   *  oracle.sysman.eml.mntr.emdRepPwdEncrypted
   *  oracle.sysman.eml.mntr.emdRepPwdSeed
   *
   ************************************************************/
  private static void setEmConsolePwdFile(String repPropFile, String newPwd)
  {
     // The new plaintext password with flag FALSE is passed as overrides, so it replaces the
     // file's values; credential processing then encrypts it and rewrites the file.
     Properties props = new Properties();

     props.setProperty("oracle.sysman.eml.mntr.emdRepPwd", newPwd);
     props.setProperty("oracle.sysman.eml.mntr.emdRepPwdEncrypted", "FALSE");

     // This should convert the password. Store the props 
     props = processProperties(repPropFile, null, props);
  }


  /******************************************************************
   * Set new password
   */
  public static void setEmConsolePwd(String oh, String newPwd)
  {
    // Default path of emoms.properties file
    String configFile = null;
 
    // Uses the given home directly and does not consult EMSTATE.
    configFile = getConfigDir( oh )  + "emoms.properties";
    setEmConsolePwdFile(configFile, newPwd);

  }

  
  /**
   * Sends log4j output to the console; the system property debug=true selects DEBUG, any other
   * value selects WARN.
   */
  private static void initLogging()
  {
    Properties prop = new Properties();
    prop.put("log4j.appender.STDOUT", "org.apache.log4j.ConsoleAppender");
    prop.put("log4j.appender.STDOUT.layout", "org.apache.log4j.PatternLayout");
    // [Thread-0] INFO   FrontEnd  - Exception while connecting to repository:
    prop.put("log4j.appender.STDOUT.layout.ConversionPattern",
       "[%t] %-5p %c %x - %m%n");

    String debug = null;
    if((debug = (String) System.getProperties().get("debug")) != null &&
       debug.equalsIgnoreCase("true"))
    {
      prop.put("log4j.rootCategory", "DEBUG, STDOUT");
    }
    else
    {
      prop.put("log4j.rootCategory", "WARN, STDOUT");
    }

    PropertyConfigurator.configure(prop);
  }


  /*************************************************************
   * Main
   *************************************************************/
  public static void main(String[] args)
  {
    // The first argument must be exactly one of the two flags; any further arguments are ignored.
    if(args.length < 1 ||
       (!args[0].equals("-setPasswd") &&
        !args[0].equals("-encryptPasswd")))
    {
      System.err.println("Usage is: \"java ConfigManager [-setPasswd|-encryptPasswd]\"");
      System.exit(1);
    }

    /*******************************************************
     * Initialize configuration directory
     *******************************************************/
    initLogging();
    
    // Default path of emoms.properties file
    String configFile = null;

    try
    {
        // Uses the same EMSTATE-then-ORACLE_HOME lookup as init, turning the exception into an
        // exit code of 1.
        configFile = getConfigDir() + "emoms.properties";
    }
    catch (IllegalStateException e)
    {
        System.err.println("ORACLE_HOME or EMSTATE must be set.");
        System.exit(1);
    }


    if(args[0].equals("-setPasswd"))
    {
        // One read of at most 256 bytes; longer input is cut off, and trim removes the trailing
        // newline.
        final byte[] bytes = new byte[256];
        int pwdSz = 0;

        try
        {
          System.out.print("Enter new password: ");
          pwdSz = System.in.read(bytes);
        }
        catch(java.io.IOException ex)
        {
          System.err.println(ex);
        }

        // read returns -1 at end of input
        final String newPwd = new String(bytes, 0, Math.max(pwdSz, 0)).trim();
        
        // Input that is empty or only whitespace is rejected before anything is written.
        if(newPwd.length() < 1)
        {
          System.err.println("Password may not be empty.");
          System.exit(1);
        }
        
        // Set that password
        setEmConsolePwdFile(configFile, newPwd);
    }
    else
    {
        // Loading the file is enough: credential processing encrypts any plaintext credentials and
        // rewrites the file.
        processProperties(configFile, null);
    }
  }
  
  /**
   * Turns the checked exception into an Error so getInstance can call this inside an expression.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }
}
