/*
 * Holds the server and client trace settings of a network profile: the level, directory and file
 * for each side, plus a client unique-file flag. initialize stores a ConfigContext and calls
 * loadTraceInfo. loadTraceInfo decides from the installed components which sides apply, builds a
 * Profile from the context's Config, and fills each setting from its profile parameter or from a
 * default. The setters record a change flag. save writes the enabled sides back into the profile
 * and saves it, but only once some setter has flagged a change. loadTraceInfo must run before
 * save, because save works through the profile it creates.
 */
package oracle.sysman.emo.net.config.profile;

import oracle.net.config.Config;
import oracle.net.config.Profile;
import oracle.net.config.ProfileException;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.net.common.ConfigContext;
import oracle.sysman.emo.net.common.Host;
import oracle.sysman.emo.net.common.NetProperties;
import oracle.sysman.emo.net.config.NetworkObjectAttributes;

import org.apache.log4j.Category;

/**
 * <P> This class represents a Trace object that contains information regarding
 * client and server tracing options.
 */
public class Tracer extends NetworkObjectAttributes implements Cloneable
{
    /**
     * Logger for the network configuration.
     */
    private static final Category s_log = Category.getInstance("emo.net");


    /**
     * Trace levels read from the profile are upper-cased, and a missing level becomes "USER".
     */
    private String m_serverTrcLevel      = null;
    private String m_serverDirName       = null;
    private String m_serverFileName      = null;
    private String m_clientTrcLevel      = null;
    private String m_clientDirName       = null;
    private String m_clientFileName      = null;
    /**
     * True when TRACE_UNIQUE_CLIENT is missing or "ON" in the profile; save writes it back as "ON"
     * or "OFF".
     */
    private boolean m_uniqueTrcFileName  = false;
    /**
     * Set from the context's host in loadTraceInfo and used only to build the default trace
     * directories.
     */
    private String  m_separator          = null; // file separator
    
    private ConfigContext m_context      = null;


    /**
     * Created by loadTraceInfo; save removes, sets and saves parameters through it, so it is null
     * until initialize has run.
     */
    private Profile     m_profile    = null; //profile used by tracer ;
    /**
     * Set by the setters and read by save; nothing in this class sets it back to false.
     */
    private boolean     m_isModified = false;
    /**
     * These hold "SERVER" or "CLIENT", or null; getServerConfig and getClientConfig turn them into
     * the "true"/"false" strings that decide which side save writes.
     */
    private String      m_server     = null;
    private String      m_client     = null;

    //initialize() needs to be called once this object is created;
    //it loads the trace info and instantiates a profile.
    public void initialize(ConfigContext ctx){

        // The context must be stored first, because loadTraceInfo reads the config, host, oracle
        // home and net properties from it.
        m_context = ctx;
        loadTraceInfo();
    }

    public String getServerConfig() {

        // Returns a string rather than a boolean, and callers compare it with "true".
        if ((m_server != null) && (m_server.trim().equals("SERVER")))
                return "true";
        else
            return "false";
    }

    public String getClientConfig() {
        if ((m_client != null) && (m_client.trim().equals("CLIENT")))
                return "true";
        else
            return "false";
    }

    public void save (Config config)
    throws AdminObjectException
    {
        if (s_log.isDebugEnabled())
        {
            s_log.debug("Tracer : save() : IN");
            s_log.debug("Client Trace level    : "+m_clientTrcLevel );
            s_log.debug("Client Trace Dir      : "+m_clientDirName );
            s_log.debug("Client Trace FileName : "+m_clientFileName );
            s_log.debug("Unique Trace FileName : "+m_uniqueTrcFileName );
            s_log.debug("Server Trace Levet    : "+m_serverTrcLevel );
            s_log.debug("Server Trace Dir      : "+m_serverDirName );
            s_log.debug("Server Trace FileName : "+m_serverFileName );

        }
        // Without a setter call save does nothing, so an unedited object never rewrites the
        // profile.
        if (m_isModified)
        {
            if( getServerConfig().equals("true"))
            {
                //First removing the parameters from profile.
                m_profile.remParameter("TRACE_LEVEL_SERVER");
                m_profile.remParameter("TRACE_DIRECTORY_SERVER");
                m_profile.remParameter("TRACE_FILE_SERVER");
                // Only non-blank values are set back after the removals above, so a null or blank
                // field leaves the parameter out of the profile; for example, an empty server
                // directory deletes TRACE_DIRECTORY_SERVER.
                if ( (m_serverTrcLevel != null) &&
                     (m_serverTrcLevel.trim().length() > 0))
                            m_profile.setParameter("TRACE_LEVEL_SERVER",
                                    m_serverTrcLevel);
                if ( (m_serverDirName != null )&&
                  (m_serverDirName.trim().length() > 0))
                            m_profile.setParameter("TRACE_DIRECTORY_SERVER",
                                                   m_serverDirName);
                if ( (m_serverFileName != null ) &&
                	  (m_serverFileName.trim().length() > 0) )
                           m_profile.setParameter("TRACE_FILE_SERVER",
                                                   m_serverFileName);
            }

            if( getClientConfig().equals("true"))
            {
                //First removing the parameters from profile.
                m_profile.remParameter("TRACE_LEVEL_CLIENT");
                m_profile.remParameter("TRACE_DIRECTORY_CLIENT");
                m_profile.remParameter("TRACE_FILE_CLIENT");
                // This parameter is removed like the others, but unlike them it is always written
                // back below, as "ON" or "OFF".
                m_profile.remParameter("TRACE_UNIQUE_CLIENT");
                if ((m_clientTrcLevel != null) &&
                	(m_clientTrcLevel.trim().length() > 0))
                            m_profile.setParameter("TRACE_LEVEL_CLIENT",
                                    m_clientTrcLevel);
                if ( (m_clientDirName != null) &&
               	 ( m_clientDirName.trim().length() > 0) )
                           m_profile.setParameter("TRACE_DIRECTORY_CLIENT",
                                                   m_clientDirName);
                if (    (m_clientFileName != null) &&
                	  	(m_clientFileName.trim().length() > 0) )
                           m_profile.setParameter("TRACE_FILE_CLIENT",
                                                   m_clientFileName);
                if ( m_uniqueTrcFileName )
                 m_profile.setParameter("TRACE_UNIQUE_CLIENT",
                                                         "ON");
                else
                 m_profile.setParameter("TRACE_UNIQUE_CLIENT",
                                                         "OFF");
            }
            try {
                // Any ProfileException from the save is rethrown as an AdminObjectException
                // carrying its message.
                m_profile.save(config, true);
            }
            catch (ProfileException pe) {
               String excpMesg = pe.getMessage();
               int idx = -1;
               // idx stays -1 when the message is null or does not contain the class name, and the
               // message is then passed on unchanged.
               if ((excpMesg != null) &&
            	   (( idx = excpMesg.indexOf("java.io.FileNotFoundException")) >= 0)) {
               		   // The class name is 29 characters long, so stepping idx back one and
               		   // skipping 31 drops the character before it, the name and the character
               		   // after it. For example, "x java.io.FileNotFoundException: y" has idx 2,
               		   // which becomes 1, and yields "x" + " y". If the name starts the message,
               		   // idx stays 0 and the two characters after the name are dropped instead.
               		   if (idx > 0)
            		       idx--; 
            	   // strip the exception class name together with the characters around it
            	   excpMesg = excpMesg.substring(0, idx) + excpMesg.substring(idx + 31);

               }
               throw new AdminObjectException(excpMesg);
            }

        }

        if (s_log.isDebugEnabled())
            s_log.debug("Tracer : save() : OUT");

    }

    public void loadTraceInfo() {


        if(s_log.isDebugEnabled())
            s_log.debug("Tracer : loadTraceInfo () :  IN");

        Config    config        = m_context.getConfig(); // get config from m_context
        Host      host          = m_context.getHost(); // get host from m_context
        // The separator reported by the context's host is used to join the default directories
        // built below.
        m_separator  = host.getFileSeparator();          // initialize separator variable
        String    oracleHome    = m_context.getOracleHome();
        NetProperties netProperties = m_context.getNetProperties();


        // Without net properties neither field is set, which leads to the fallback below that
        // enables both sides.
        if ( netProperties != null )
        {
            if ( netProperties.isComponentInstalled("SERVER"))
                m_server = "SERVER";
            if ( netProperties.isComponentInstalled("CLIENT"))
                m_client = "CLIENT";

            if (s_log.isDebugEnabled())
            {
                s_log.debug("Tracer : loadTraceInfo () :  Istalled Component : "+m_server);
                s_log.debug("Tracer : loadTraceInfo () :  Istalled Component : "+m_client);
            }
        }

        // no component reported: configure both server and client
         if ( ( m_server == null) &&  ( m_client == null) )
             {
            m_server = "SERVER";
            m_client = "CLIENT";
             }

        try
        {
          // A failure here is rethrown unchecked as IllegalStateException, so initialize cannot
          // complete without a usable profile.
          m_profile = new Profile(config);
        } catch (ProfileException e)
        {
            if (s_log.isDebugEnabled() )
           s_log.debug("ProfileException error num = " + e.errno);
            e.printStackTrace();
            throw new IllegalStateException("Unable to create profile: " + e.getMessage());
        }

        if (s_log.isDebugEnabled() )
             s_log.debug("Profile created : " + m_profile);

        //Server Trace level.
        m_serverTrcLevel = m_profile.getParameter("TRACE_LEVEL_SERVER");
        // Only null falls back to "USER"; an empty value is kept. The directory and file checks
        // below instead treat blank values as missing.
        if ( m_serverTrcLevel == null )
        	 m_serverTrcLevel = "USER";
        else
        {
        	m_serverTrcLevel = m_serverTrcLevel.toUpperCase();
        }

        //Server Trace Dir
        m_serverDirName = m_profile.getParameter("TRACE_DIRECTORY_SERVER");
        // For example, oracleHome "/u01/app" with separator "/" gives "/u01/app/network/trace";
        // the client directory uses the same default.
        if ( (m_serverDirName == null) || (m_serverDirName.trim().length() == 0 )  )
            m_serverDirName = oracleHome+ m_separator + "network"+ m_separator +"trace";

        //Server Trace File
        m_serverFileName = m_profile.getParameter("TRACE_FILE_SERVER");
        if ( (m_serverFileName == null) || (m_serverFileName.trim().length() == 0) )
            m_serverFileName = "svrsqlnet.ora";


        //Client Trace level.
        m_clientTrcLevel = m_profile.getParameter("TRACE_LEVEL_CLIENT");
        if ( m_clientTrcLevel == null )
        	 m_clientTrcLevel = "USER";
        else
        {
        	m_clientTrcLevel = m_clientTrcLevel.toUpperCase();
        }

        //Client Trace Dir
       m_clientDirName = m_profile.getParameter("TRACE_DIRECTORY_CLIENT");
       if ( (m_clientDirName == null) || ( m_clientDirName.trim().length() == 0 ) )
           m_clientDirName = oracleHome+ m_separator + "network"+m_separator+"trace";

       //Client Trace File name
       m_clientFileName = m_profile.getParameter("TRACE_FILE_CLIENT");
       if ( (m_clientFileName == null) || ( m_clientFileName.trim().length() == 0 )  )
           m_clientFileName = "sqlnet.trc";

       //Unique Trace File Name
       String uniqueTrc = m_profile.getParameter("TRACE_UNIQUE_CLIENT");
       // A missing parameter counts as ON, so the flag defaults to true; any other value, such as
       // "off" or "no", gives false.
       if ( (uniqueTrc == null) ||  ( uniqueTrc.equalsIgnoreCase("ON") ))
     	    m_uniqueTrcFileName = true;
       else
     	    m_uniqueTrcFileName = false;


        if(s_log.isDebugEnabled())
            s_log.debug("Tracer : loadTraceInfo OUT");

    }

    //Get and Set Methods for Tracer Information.

    public String getServerTraceLevel() {
        return m_serverTrcLevel;
    }

    public void setServerTraceLevel(String level) {
        // This setter and the other string setters flag a change even when the new value equals
        // the old one, so save will then rewrite every enabled side.
        m_isModified = true;
        m_serverTrcLevel = level ;
    }

    public String getServerDirName() {
        return m_serverDirName;
    }

    public void setServerDirName(String dirName) {
        m_serverDirName = dirName;
        m_isModified = true;
    }

    public String getServerFileName() {
        return m_serverFileName;
    }

    public void setServerFileName( String fileName)
    {
        m_serverFileName = fileName;
        m_isModified = true;
    }


    public String getClientTraceLevel() {
        return m_clientTrcLevel;
    }

    public void setClientTraceLevel(String level) {
        m_isModified = true;
        m_clientTrcLevel = level ;
    }


    public String getClientDirName() {
        return m_clientDirName;
    }

    public void setClientDirName(String dirName) {
        m_clientDirName = dirName;
        m_isModified = true;
    }

    public String getClientFileName() {
        return m_clientFileName;
    }

    public void setClientFileName( String fileName)
    {
        m_clientFileName = fileName;
        m_isModified = true;
    }


    public boolean getUniqueTrcFileName() {
        return m_uniqueTrcFileName;
    }

    public void setUniqueTrcFileName( boolean used )
    {
        if ( s_log.isDebugEnabled())
          s_log.debug("Tracer.setUniqueTrcFileName : IN "+m_uniqueTrcFileName);
        // Unlike the other setters, this one flags a change only when the value actually differs.
        if ( m_uniqueTrcFileName != used){
           m_uniqueTrcFileName = used;
           m_isModified = true;
        }
        if ( s_log.isDebugEnabled())
           s_log.debug("Tracer.setUniqueTrcFileName : OUT "+m_uniqueTrcFileName);
    }

}
