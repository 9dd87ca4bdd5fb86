/*
 * Presents a Tracer's trace settings to the UI layer as an admin object that keeps an original
 * Tracer and a current one. initialize loads the original from the web context and installs a
 * clone of it as the current attributes. Every getter and setter here then forwards to the current
 * Tracer. validate checks the enabled client and server settings and fills a table that maps field
 * names to localized messages. isModified compares current against original field by field, and
 * getTraceLevelsInfo supplies the localized choices for a trace-level drop-down.
 */
package oracle.sysman.emo.net.config.profile;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.net.config.NetObjectInitializer;
import oracle.sysman.emo.net.config.NetworkObject;

import org.apache.log4j.Category;

public class TracerAdminObject extends NetworkObject implements NetObjectInitializer
{

        private static final Category s_log = Category.getInstance("emo.net");

    /**
     * These are the keys under which each drop-down entry built by getTraceLevelsInfo stores its
     * value and its display text.
     */
    public final static String TEXT_KEY = "textKey";
    public final static String VALUE_KEY = "valueKey";
    /**
     * Each is filled through classForName the first time it is needed and reused afterwards; its
     * class name serves as a resource bundle base name.
     */
    static Class profileMsgClass;
    static Class netMsgClass;

    public TracerAdminObject()
    {
        super();
        // These are placeholders until initialize replaces them; they have not loaded trace info,
        // so their string fields are still null.
        setCurrentAttributes(new Tracer());
        setOriginalAttributes(new Tracer());
    }

      /**
       * <p> Get the object initializer for this admin object. This object
       * itself serves as the initializer. </p>
       *
       * @return any class that implements NetObjectInitializer.
       */
    public NetObjectInitializer getInitializer() {
        return (NetObjectInitializer) this;
    }

    /**
     * <p> Initializes the original attributes and sets a clone of them as the
     * current attributes. </p>
     *
     * @param <code>attributes </code> : Attributes Object.
    */


     public void initialize(Attributes attributes)
                throws AdminObjectException
     {
       Tracer    origBean    = (Tracer) getOriginalAttributes();
       Tracer    currentBean = (Tracer) attributes;
       // The original is loaded from the web context before cloning, so the clone starts with the
       // loaded values rather than empty fields.
       origBean.initialize(getWebContext()); /* initialize the original attributes */
       origBean    = (Tracer) getOriginalAttributes();
       // Setters called through this object change the clone, while isModified compares it against
       // the original loaded here.
       setCurrentAttributes(
       ((Attributes) origBean.clone())); /* current attributes are a clone of the initialized original attributes */
    }

     public String getServerConfig() {

         // Answers "true" or "false" from the current attributes; validate uses these answers to
         // decide which sides to check.
         return ((Tracer)getCurrentAttributes()).getServerConfig();
     }

     public String getClientConfig() {
        return ((Tracer)getCurrentAttributes()).getClientConfig();
     }



      public void setServerDirName(String dirName) {
          ((Tracer)getCurrentAttributes()).setServerDirName(dirName);
      }

      public String getServerDirName() {
          return (((Tracer)getCurrentAttributes()).getServerDirName());
      }

      public void setServerFileName( String fileName)
      {

          ((Tracer)getCurrentAttributes()).setServerFileName(fileName);
      }

      public String getServerFileName()
      {

         return  (((Tracer)getCurrentAttributes()).getServerFileName());
      }

       public String getServerTraceLevel() {
         return (((Tracer)getCurrentAttributes()).getServerTraceLevel());
     }


     public void setServerTraceLevel(String level) {
          ((Tracer)getCurrentAttributes()).setServerTraceLevel(level);
     }



      public void setClientDirName(String dirName) {
         ((Tracer)getCurrentAttributes()).setClientDirName(dirName);
    }

    public String getClientDirName() {
        return (((Tracer)getCurrentAttributes()).getClientDirName());
    }

    public void setClientFileName( String fileName)
    {
        ((Tracer)getCurrentAttributes()).setClientFileName(fileName);
    }

    public String getClientFileName()
    {
        return  (((Tracer)getCurrentAttributes()).getClientFileName());
    }

     public String getClientTraceLevel() {
       return (((Tracer)getCurrentAttributes()).getClientTraceLevel());
     }


    public void setClientTraceLevel(String level) {
        ((Tracer)getCurrentAttributes()).setClientTraceLevel(level);
    }

    public void setUniqueTrcFileName(boolean used)
    {
      ((Tracer)getCurrentAttributes()).setUniqueTrcFileName(used);
    }

    public boolean getUniqueTrcFileName() {
       return (((Tracer)getCurrentAttributes()).getUniqueTrcFileName());
    }

     public ListDataObjectList getTraceLevelsInfo()
      {
          ResourceBundle  profileRB;
          ListDataObjectList dataObjList = new ListDataObjectList();
          // Each value is also the key for its display text in the ProfileMsg bundle, so getString
          // throws MissingResourceException if an entry is missing.
          String[] values = {"OFF", "USER", "ADMIN", "SUPPORT"};
          DictionaryData data ;
          // The bundle is resolved for this object's locale, so the drop-down text follows the
          // user's language while the stored values stay fixed.
          profileRB = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = classForName("oracle.sysman.db.rsc.net.profile.ProfileMsg")) :profileMsgClass).getName(), getLocale());
          String text = "";
          for (int i = 0; i < values.length; i++)
          {
              data = new DictionaryData();
              // First element $ value ;second element $ Text for  Drop Down List
                data.put(VALUE_KEY, values[i]);
                text = (String) profileRB.getString(values[i]);
                data.put(TEXT_KEY, text);
                dataObjList.addItem(data);
          }
       return dataObjList;
       }


     public void validate(Hashtable errors)
     {
         if ( s_log.isDebugEnabled() ) s_log.debug("TracerAdminObject  :validate IN");
          /* Clear the old messages */
        errors.clear();
        // A side is checked only when it is enabled, so a side whose component is absent adds no
        // errors.
        if ( getClientConfig().equals("true") )
             validateClientInfo(errors);
        if ( getServerConfig().equals("true"))
             validateServerInfo(errors);
        if ( s_log.isDebugEnabled() ) s_log.debug("TracerAdminObject  :validate OUT");
     }

    private void validateClientInfo(Hashtable errors)
    {
           String traceDir = getClientDirName();
           String traceFile = getClientFileName();
           String traceLevel = getClientTraceLevel();
           //if Trace Level is not OFF
           if (!isTraceLevelOff(getClientTraceLevel()) )
        {
            ResourceBundle  profileRB = ResourceBundle.getBundle((
            		       profileMsgClass == null ? (profileMsgClass = classForName("oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName(),
            		       getLocale()
            		       );
            ResourceBundle  netRB = ResourceBundle.getBundle((
            		netMsgClass == null ? (netMsgClass = classForName("oracle.sysman.db.rsc.net.NetMsg")) : netMsgClass).getName(),
            		getLocale()
            		);
            // A later put for the same key replaces an earlier one, so a directory that fails both
            // checks reports only the special-character message.
            if ( (traceDir == null) || ( traceDir.trim().length() == 0) )
                   errors.put("clientDirName", profileRB.getString("INVALID_CLIENT_TRC_DIR"));
            if(invalidSpecialCharsFound(traceDir))
                   errors.put("clientDirName", netRB.getString("INVALID_INPUT_SPECIAL_CHARS_FOUND"));
            // A null file name is reported twice under the same key, because isValidName also
            // rejects null; the second put simply overwrites the first.
            if (traceFile == null)
                   errors.put("clientFileName", profileRB.getString("INVALID_CLIENT_TRC_FILE"));
            if ( !isValidName(traceFile))
                  errors.put("clientFileName", profileRB.getString("INVALID_CLIENT_TRC_FILE"));
        }

    }


    private void validateServerInfo(Hashtable errors)
    {
           String traceDir = getServerDirName();
           String traceFile = getServerFileName();

             //if Trace Level is not OFF
             if (!isTraceLevelOff(getServerTraceLevel()) )
           {
            ResourceBundle  profileRB = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = classForName("oracle.sysman.db.rsc.net.profile.ProfileMsg")) :profileMsgClass).getName(), getLocale());
            ResourceBundle  netRB = ResourceBundle.getBundle((netMsgClass == null ? (netMsgClass = classForName("oracle.sysman.db.rsc.net.NetMsg")) :netMsgClass).getName(), getLocale());
            if ( (traceDir == null) || ( traceDir.trim().length() == 0) )
                   errors.put("serverDirName", profileRB.getString("INVALID_SERVER_TRC_DIR"));
            // As on the client side, the special-character message replaces the blank-directory
            // message under the same key.
            if(invalidSpecialCharsFound(traceDir))
               errors.put("serverDirName", netRB.getString("INVALID_INPUT_SPECIAL_CHARS_FOUND"));
            if (traceFile == null)
                   errors.put("serverFileName", profileRB.getString("INVALID_SERVER_TRC_FILE"));
            if ( !isValidName(traceFile))
                   errors.put("serverFileName", profileRB.getString("INVALID_SERVER_TRC_FILE"));
          }

    }
    private boolean isValidFileName(String fileName)
    {
        boolean result = false;
        if ( (fileName != null) && (fileName.trim().length() > 0) )
              result = isValidName(fileName);
        return result;
    }

    /**
     * Accepts a name only if it does not start or end with a dot and every character falls in the
     * allowed code ranges or is '.', '_' or '-'. For example, "sqlnet.trc" passes and "trace."
     * fails the dot check. An empty name fails because the loop never runs and result stays false.
     */
    private boolean isValidName(String name)
    {
      boolean result= false;
      if ( name == null )
 	    return (result);

      if ( (name.startsWith(".") ) || ( name.endsWith(".")))
          return (result);
      StringBuffer buffer = new StringBuffer(name);
      for ( int i=0; i < buffer.length(); i++)
      {
        int value = (int) buffer.charAt(i);
        // result is reset for each character and the loop stops at the first rejected one, so the
        // final value is true only when every character was accepted.
        result = false;
        if ((value > 47) && ( value < 58 ) )
            result = true;
        if ( (value > 64) && (value <91) )
            result = true;
        if ( (value > 96) && (value <123))
          result = true;
        if (value == 46)
			result = true;
							// allow '_' character
        if ( value == 95) result = true;
							// allow '-' character
        if ( value == 45) result = true;
        if ( ! result )
            break;
      }
     return result;
    }


     private boolean isTraceLevelOff(String level)
     {
         // Upper-casing first makes the test case-insensitive, so "off" counts as OFF.
         level = level.toUpperCase();
         if ( level.equals("OFF") )
             return true;
         else
             return false;
     }


    public void printHashtable(Hashtable table)
    {
         // Prints every key:value pair of the table to standard output between banner lines; a
         // null table prints only the banners.
         System.out.println("************************************************************");
          System.out.println("                      Hashtable - Errors");
          System.out.println("************************************************************");
          if ( table != null)
          {
             Enumeration e = table.keys();
             while(e.hasMoreElements())
             {
                String key   = (String)e.nextElement();
                String value = (String) table.get(key);
                System.out.println(key + ":" + value);
            }
          }
          System.out.println("************************************************************");
    }

    public boolean isModified()
    {

       // Fields are compared in a fixed order, and the method returns true at the first difference
       // it finds.
       Tracer orgBean    = (Tracer) getOriginalAttributes();
       Tracer currBean = (Tracer) getCurrentAttributes();
        // Trace levels are compared exactly, so "user" against "USER" counts as a change.
        if ( ! currBean.getClientTraceLevel().equals(orgBean.getClientTraceLevel()) )
  	           return true;

        // The current directory and file names are trimmed before comparing while the original
        // ones are not, so "/tmp " against "/tmp" counts as unchanged. When the original is null,
        // any non-blank current value counts as a change.
        if ( orgBean.getClientDirName() == null)
        {
            if ( currBean.getClientDirName().trim().length() != 0 )
                return true;
        }
	    else
            if (!currBean.getClientDirName().trim().equals(orgBean.getClientDirName()))
  	                 return true;

        if ( orgBean.getClientFileName() == null)
        {
           if ( currBean.getClientFileName().trim().length() != 0 )
               return true;
        }
        else
           if ( !currBean.getClientFileName().trim().equals(orgBean.getClientFileName()) )
  	             return true;
         // The unique-file flags are plain booleans, so any difference counts as a change.
         if ( currBean.getUniqueTrcFileName() != orgBean.getUniqueTrcFileName() )
  	         return true;

        if ( !currBean.getServerTraceLevel().equals(orgBean.getServerTraceLevel()) )
  	           return true;
        if ( orgBean.getServerDirName() == null)
        {
            if ( currBean.getServerDirName().trim().length() != 0 )
                return true;
        }
	    else
            if (!currBean.getServerDirName().trim().equals(orgBean.getServerDirName()))
  	                 return true;

        if ( orgBean.getServerFileName() == null)
        {
           if ( currBean.getServerFileName().trim().length() != 0 )
               return true;
        }
        else
           if ( !currBean.getServerFileName().trim().equals(orgBean.getServerFileName()) )
  	             return true;
        // Reached only when every client and server field matches its original.
        return false;
    }

/**
* Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
*/
private static Class classForName(String className) {
    try {
        // Turning the checked exception into an Error lets this call sit inside the conditional
        // expressions that fill profileMsgClass and netMsgClass.
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
}
}
