/*
 * Loads one kind of Oracle Net configuration from a host through an IOHandler and writes it back.
 * The kinds are listener.ora, ldap.ora, tnsnames.ora or sqlnet.ora, all read from the TNS admin
 * directory, plus an optional NetProperties file under the Oracle home. Files are parsed into a
 * Config through the ServiceNameFeatureInterface that NetUtil supplies; without that feature the
 * profile is handled as a local copy instead. Callers set the Oracle home, TNS admin and
 * credentials first, then call loadContext. loadContext records the admin type and Config, and
 * saveConfig, getConfig and the other getters read them.
 */
package oracle.sysman.emo.net.common;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;

import oracle.net.config.Config;
import oracle.net.nl.NLParamParser;
import oracle.sysman.emo.net.util.NetUtil;
import oracle.sysman.emo.net.util.ServiceNameFeatureInterface;

import org.apache.log4j.Category;

/**
 * Description: Represents a Net configuration context on a host.
 *
 * The BaseWebConfigContext object is used to access configuration files
 * that are associated with a NETWORK Oracle Home on a given Host.  The
 * configuration files are loaded by passing in an IOHandler and an admin
 * type (listener, LDAP, tnsnames or profile) to the loadContext method.
 * The loaded configuration may then be retrieved through getConfig and
 * getServiceNameFeatureInterface.
 *
 * At any time changes may be saved to the configuration files using the
 * saveConfig method.
 */
public class BaseWebConfigContext implements WebConfigContext
{
    /**
     * Default constructor
     * @param host specifies the Host object that represents the machine hosting
     *             the configuration files
     */
    public BaseWebConfigContext(Host host)
    {
        // The host is kept for its name, file separator and stored credentials, which every remote
        // path and IOHandler call below uses.
        m_host = host;
        // -1 marks that no configuration is loaded, so saveConfig matches no branch and does
        // nothing until loadContext succeeds.
        m_adminType = -1;
    }

    /**
     * Gets the Host object that represents the machine hosting the
     * configuration files of this WebConfigContext
     * @return Host
     */
    public Host getHost()
    {
        return m_host;
    }

    /**
     * Returns the OracleHome of the configuration files associated with this
     * WebConfigContext.
     * @return String the oracle home
     */
    public String getOracleHome()
    {
        // Null until setOracleHome is called, because the field has no initializer.
        return m_oracleHome;
    }

    /**
     * Returns the TNS admin location of the configuration files associated
     * with this WebConfigContext.
     * @return String the TNS admin location
     */
    public String getTNSAdmin()
    {
        // Null until setTNSAdmin is called; every .ora path is built under this directory.
        return m_tnsAdmin;
    }

    /**
    * This method sets the OracleHome using the path <param>oHome</param>.
    * @param oHome the path of the OracleHome.
    */
   public void setOracleHome(String oHome)
   {
       m_oracleHome = oHome;
   }

   /**
    * This method sets the TNSAdmin using the path <param>tnsAdmin</param>.
    * @param tnsAdmin the path of the TNSAdmin.
    */
   public void setTNSAdmin(String tnsAdmin)
   {
       m_tnsAdmin = tnsAdmin;
   }

   public InputStream getStream(IOHandler ioHandler,
                         String filename)
           throws ContextException
   {
       String remotePath;
       // Uses the host's separator because the path is resolved on the remote machine; for example
       // home "/u01/oh", separator "/" and file "NetProperties" give
       // "/u01/oh/network/tools/NetProperties".
       remotePath = new StringBuffer().append(m_oracleHome).append(m_host.getFileSeparator()).append(
               "network").append(m_host.getFileSeparator()).append("tools").append(m_host.getFileSeparator()).append(
               filename).toString();
       try
       {
           // Whatever the handler returns, null included, is passed straight back.
           return ioHandler.getFileStream(m_host.getHostName(), remotePath, m_credentials);
       }
       catch(Exception e)
       {
           // A failure only becomes a ContextException when the file exists; a missing file falls
           // through to return null.
           if(ioHandler.fileExists(m_host.getHostName(), remotePath, m_credentials))
           {
               throw new ContextException(e.getMessage());
           }
       }
       // Reached only after a failed fetch of a file that does not exist.
       return null;
   }
   /**
    * This method takes care of loading the Net Properties and the
    * Profile, Listener, LDAP or tnsnames data of the given admin type
    * that are essential to create Service Name Feature Objects.
    *
    * @param    ioHandler handler used to access the remote files
    * @param    adminType type of configuration to load
    *
    * @return   int 4 on success, 5 if no LDAP data is available
    */
   public int loadContext(IOHandler ioHandler, int adminType)
           throws ContextException
   {
       // The only other result is 5, set by the LDAP branch; failures throw instead of returning a
       // code.
       int returnCode = 4;
       if(s_log.isDebugEnabled())
       {
           s_log.debug(new StringBuffer().append(
                   "BaseWebConfigContext.loadContext IN--> adminType").append(adminType).toString());
           s_log.debug("BaseWebConfigContext Implements: HttpSessionBindingListener");
       }

       String remotePath = null;
       // Clears the state of any earlier load, so a failed or partial load cannot leave a stale
       // Config or admin type for saveConfig to use.
       m_serviceNameFeature = null;
       m_adminType = -1;
       m_netConfig = null;
       InputStream netPropStream;

       try
       {
           // Create NetProperties object
           try
           {
               // NetProperties lives under the Oracle home, not the TNS admin directory, using the
               // same layout as getStream.
               remotePath = new StringBuffer().append(m_oracleHome).append(m_host.getFileSeparator()).append(
                         "network").append(m_host.getFileSeparator()).append("tools").append(
                         m_host.getFileSeparator())
                         .append("NetProperties").toString();
               netPropStream = ioHandler.getFileStream(m_host.getHostName(),
                       remotePath, m_credentials);
               // A null stream leaves m_netProperties untouched, because this method does not
               // reset it, so an earlier value can survive.
               if(netPropStream != null)
               {
                   m_netProperties = new NetProperties(netPropStream);
               }

               if(s_log.isDebugEnabled())
               {
                   if(m_netProperties != null)
                   {
                       s_log.debug(new StringBuffer().append("Server installed =").append(
                               m_netProperties.isComponentInstalled("SERVER")).toString());
                   }
               }
           }
           catch(IOException ioe)
           {
               if(s_log.isDebugEnabled())
               {
                   s_log.debug(new StringBuffer().append(
                           "*****IOException accured while reading :")
                           .append(remotePath).toString());
                   s_log.debug(ioe.getMessage());
                   ioe.printStackTrace();
               }
               // IOExceptions always propagate; the outer catch turns them into a
               // ContextException.
               throw ioe;
           }
           catch(Exception e)
           {
               if(s_log.isDebugEnabled())
               {
                   if(m_netProperties != null)
                   {
                       s_log.debug("Exception in e creating net properties", e);
                   }
               }
               // Other exceptions are rethrown only when NetProperties exists, so a missing file
               // is tolerated and loading goes on.
               if(ioHandler.fileExists(m_host.getHostName(), remotePath, m_credentials))
               {
                   if(s_log.isDebugEnabled())
                   {
                       s_log.debug(new StringBuffer().append(
                           "Exception accured while reading :")
                           .append(remotePath).toString());
                       s_log.debug(e.getMessage());
                       e.printStackTrace();
                   }
                   throw e;
               }
           }
         // Looked up once per load; a null result means files are not parsed into the Config. The
         // exception is the profile branch, which uses a local copy.
         m_serviceNameFeature = NetUtil.getServiceNameFeatureInterface();

           // if Profile type
           if(adminType == 3)
           {
               // Without the feature the profile is copied locally, into a folder of this context's
               // own that is made on the first such load.
               if(m_serviceNameFeature == null && m_sessionDir.length() == 0)
                   m_sessionDir = Files.createTempDirectory("netconfig").toString();
               // Uses the local File.separator because this is a path on the machine running the
               // code; for example a temp dir "/tmp/netconfig42" gives
               // "/tmp/netconfig42/sqlnet.ora".
               String localFileName = new StringBuffer().append(m_sessionDir).append(File.separator).append(
                       "sqlnet.ora").toString();
               if(s_log.isDebugEnabled())
               {
                   s_log.debug(new StringBuffer().append(
                           "Profile cononical path :").append(localFileName).toString());

               }

               // Remote sqlnet.ora path under the TNS admin directory, built with the host's
               // separator.
               remotePath = new StringBuffer().append(m_tnsAdmin).append(m_host.getFileSeparator()).append(
                           "sqlnet.ora").toString();
               boolean status = false;
               InputStream profileStream = null;
               // The existence check decides between fetching the file and starting from a blank
               // profile.
               if(ioHandler.fileExists(m_host.getHostName(), remotePath, m_credentials))
               {
                   if(s_log.isDebugEnabled())
                   {
                       s_log.debug(new StringBuffer().append("Profile file  :").append(
                               remotePath).append(" exists").toString());
                   }
                   // Get LocalFile
                   if(m_serviceNameFeature == null)
                   {
                       status = ioHandler.getFile(m_host.getHostName(), remotePath,
                               localFileName, m_credentials);
                   }
                   else
                   {
                           profileStream = ioHandler.getFileStream(m_host.getHostName(),
                                   remotePath, m_credentials);
                   }
               }
               else
               {
                  if(s_log.isDebugEnabled())
                   {
                   s_log.debug(new StringBuffer().append("Profile file  :").append(
                               remotePath).append(" Does not exists").toString());
                   }
              }

               //Creating net configuration.
               m_netConfig = new Config(null, 1, null);
               // A missing remote profile, or the feature-less path where no stream was opened,
               // gets a two-space stream. The flag also makes saveConfig set permissions after the
               // first save.
               if(profileStream == null)
               {
                   profileStream = new ByteArrayInputStream("  ".getBytes("UTF-8"));
                   m_profileFileCreation = true;
               }
               if((m_serviceNameFeature != null) && (profileStream != null))
               {

                   // The profile passes null as its filename, while the listener and tnsnames
                   // branches pass their remote path.
                   m_netConfig.setFilename(2, null);
                   m_serviceNameFeature.initProfile(m_netConfig,
                           new InputStreamReader(profileStream,"UTF-8"));
               }

           }

           // if listener type ?
           if(adminType == 0)
           {
               // A separate if, not part of the profile check, so a profile load skips the
               // listener, LDAP and tnsnames chain below.
               try
               {

                   remotePath = new StringBuffer().append(m_tnsAdmin).append(
                           m_host.getFileSeparator()).append("listener.ora").toString();
                   InputStream lsnrStream = null;
                   boolean status = false;

                   // The stream is opened only when the file exists and the feature is present;
                   // otherwise a blank stream is used below.
                   if(ioHandler.fileExists(m_host.getHostName(), remotePath, m_credentials))
                   {
                       if(s_log.isDebugEnabled())
                       {
                           s_log.debug(new StringBuffer().append("File =")
                                   .append(remotePath).append(" exists").toString());
                       }
                       if(m_serviceNameFeature != null)
                       {
                           lsnrStream = ioHandler.getFileStream(m_host.getHostName(),
                                   remotePath, m_credentials);
                       }

                   }
                   else
                   {
                      if(s_log.isDebugEnabled())
                       {
                       s_log.debug(new StringBuffer().append("File =")
                           .append(remotePath).append(" Does NOT exists").toString());
                       }
                   }

                                            //Creating net configuration.
                   m_netConfig = new Config(null, 1, null);
                   // As with the profile, a missing listener.ora is parsed from a blank stream and
                   // flagged so the first save sets its permissions.
                   if(lsnrStream == null)
                   {
                       lsnrStream = new ByteArrayInputStream("  ".getBytes("UTF-8"));
                       m_fileCreation = true;
                   }
                      if((m_serviceNameFeature != null) && (lsnrStream != null))
                      {

                         m_netConfig.setFilename(3, remotePath);
                         m_serviceNameFeature.initListener(m_netConfig,
                                   new InputStreamReader(lsnrStream,"UTF-8"));
                      }
               }
               catch (Exception ex)
               {
                      // Listener errors are logged and swallowed, so loadContext still returns 4
                      // and records the listener type.
                      if(s_log.isDebugEnabled())
                       {
                       s_log.debug(new StringBuffer().append(
                               "Listener entries may not be available in listener.ora : ").append(
                               ex.getMessage()).toString());
                       }
               }

           }

           // if LDAP type
           else if(adminType == 1)
           {

               // Get remote file
               remotePath = new StringBuffer().append(m_tnsAdmin).append(
                       m_host.getFileSeparator()).append("ldap.ora").toString();

               InputStream ldapStream = null;
               try
               {
                   // A size of 0 covers both a missing and an empty ldap.ora; either way no stream
                   // is opened.
                   int size = ioHandler.getFileSize(m_host.getHostName(), remotePath, m_credentials);
                   if(size > 0)
                   {
                        if(s_log.isDebugEnabled())
                           s_log.debug(new StringBuffer().append(
                                   "File =").append(remotePath).append(" exists").toString());
                       ldapStream = ioHandler.getFileStream(m_host.getHostName(),
                               remotePath, m_credentials);
                   }
                   else
                   {
                       if(s_log.isDebugEnabled())
                           s_log.debug(new StringBuffer().append("File =")
                               .append(remotePath).append(" Does NOT exists or file size is 0 bytes").toString());
                    }
                    if(s_log.isDebugEnabled())
                       s_log.debug(new StringBuffer().append(
                            "Value of LDAP_FILENAME stream: ").append(ldapStream).toString());
               }
               catch (Exception e)
               {
                    if(s_log.isDebugEnabled())
                       s_log.debug(new StringBuffer().append(
                            "ldap data store CANNOT BE CREATED SUCCESSFULLY: ").append(e.getMessage()).toString());
                    // Rethrown so the outer catch reports it as a ContextException.
                    throw e;
               }
                // A Config is only built when ldap.ora had content; otherwise m_netConfig stays
                // null from the reset above.
                if(ldapStream != null)
                {
                      //Creating net configuration.
                      m_netConfig = new Config(null, 1, null);
                      if(s_log.isDebugEnabled())
                          s_log.debug("Creating ldap data store");

                      // create the necessary data store
                      m_serviceNameFeature.initLDAPDataSource(m_netConfig, new InputStreamReader(ldapStream,"UTF-8"));

                      if(s_log.isDebugEnabled())
                          s_log.debug("ldap data store CREATED SUCCESSFULLY");
                }
                else
                {
                     // Returning 5 leaves m_adminType at -1, so a later saveConfig writes nothing
                     // for an LDAP context.
                     returnCode = 5;
                }
           }

           // if tnsnames type
           else if(adminType == 2)
           {

               // Get remote file
               remotePath = new StringBuffer().append(m_tnsAdmin).append(
                       m_host.getFileSeparator()).append("tnsnames.ora").toString();

               InputStream tnsnamesStream = null;
               try
               {
                   // A missing or zero-byte tnsnames.ora both leave the stream null and fall back
                   // to the blank stream below.
                   int size = ioHandler.getFileSize(m_host.getHostName(), remotePath, m_credentials);
                   if(size > 0)
                   {
                       if(s_log.isDebugEnabled())
                           s_log.debug(new StringBuffer().append("File =")
                               .append(remotePath).append(" exists").toString());
                       tnsnamesStream = ioHandler.getFileStream(m_host.getHostName(),
                               remotePath, m_credentials);
                   }
                   else
                   {
                       if(s_log.isDebugEnabled())
                           s_log.debug(new StringBuffer().append("File =")
                               .append(remotePath).append(" Does NOT exists or file size is 0 bytes").toString());
                    }
                    if(s_log.isDebugEnabled())
                       s_log.debug(new StringBuffer().append(
                            "Value of LOCAL_NAMING_ADMIN stream: ").append(tnsnamesStream).toString());
               }
               catch (Exception e)
               {
                    // Passes the failure to the outer catch, which wraps it in a ContextException.
                    throw e;
               }
               //Creating net configuration.
               m_netConfig = new Config(null, 1, null);
               if(s_log.isDebugEnabled())
                   s_log.debug("Creating file data store");

                   // get the necessary data source
               if(tnsnamesStream == null)
               {
                   // A new tnsnames.ora is treated like a new listener.ora: parsed from blanks,
                   // with m_fileCreation set for the first save.
                   tnsnamesStream = new ByteArrayInputStream("  ".getBytes("UTF-8"));
                   m_fileCreation = true;
               }
               if((m_serviceNameFeature != null) && (tnsnamesStream != null))
               {

                  // The remote path is recorded on the Config, but the data source is built from
                  // the reader alone, without the Config.
                  m_netConfig.setFilename(0, remotePath);
                  m_serviceNameFeature.initFileDataSource(new InputStreamReader(tnsnamesStream,"UTF-8"));
               }

               if(s_log.isDebugEnabled())
                   s_log.debug("file data store CREATED SUCCESSFULLY");
          }

      }

      catch(Exception e)
      {
          // Every failure in the load becomes a ContextException carrying only the original
          // message. The cleared fields stay cleared, so m_adminType remains -1.
          throw new ContextException(e.getMessage());
      }

      if(s_log.isDebugEnabled())
          s_log.debug(new StringBuffer().append(
                  "BaseWebConfigContext.loadContext : OUT--> serviceNameFeature :").append(
                  m_serviceNameFeature).toString());
      // The admin type is recorded only on full success, which is what later enables saveConfig.
      if(returnCode == 4)
      {
         m_adminType = adminType;
      }

      return returnCode;
    }

    public void loadDefaultCredentials(WebIOHandler ioHandler)
    {

        // Credentials are stored on the host per Oracle home, so setOracleHome must be called
        // first.
        m_credentials = m_host.getCredentials(m_oracleHome);
    }

    public void saveConfig(IOHandler ioHandler)
        throws ContextException
    {
        // The branch follows the type recorded by the last successful loadContext; for -1 or the
        // LDAP type nothing is written.
        if(s_log.isDebugEnabled())
        {
            s_log.debug(new StringBuffer().append(
                    "BaseWebConfigContext.saveConfig IN admintype=").append(m_adminType).toString());
        }
        //Whether it is listener admin type or tnsnames admin type
        if((m_adminType == 0) ||
           (m_adminType == 2))
        {
            String remotePath = null;
            String fileName = null;
            // Java octal literals are assigned below, so 0640 is 416 in decimal and 0644 is 420.
            int permission = 0;
            StringWriter writer = new StringWriter();
            try
            {
                if(s_log.isDebugEnabled())
                {
                       s_log.debug(new StringBuffer().append(
                            "service name feature =").append(m_serviceNameFeature).toString());
                }

                //Write to stream depending on the admin type
                if(m_adminType == 0)
                {
                   remotePath = new StringBuffer().append(m_tnsAdmin).append(m_host.getFileSeparator()).append(
                             "listener.ora").toString();
                   if(m_serviceNameFeature != null)
                   {
                      // The listener text is rendered from the loaded Config into the in-memory
                      // writer before anything is sent to the host.
                      m_serviceNameFeature.writeListenerToStream(m_netConfig, writer);
                      if(s_log.isDebugEnabled())
                      {
                          s_log.debug(new StringBuffer().append(
                               "Writing listener stream to remotePath = ").append(remotePath).toString());
                      }
                   }
                   fileName = remotePath;
                   permission = 0640;
                 }
                else if(m_adminType == 2)
                {
                   remotePath = new StringBuffer().append(m_tnsAdmin).append(m_host.getFileSeparator()).append(
                             "tnsnames.ora").toString();
                   if(m_serviceNameFeature != null)
                   {
                      // The tnsnames text comes from the feature's own data source, so no Config
                      // is passed.
                      m_serviceNameFeature.writerTnsnamesToStream(writer);
                      if(s_log.isDebugEnabled())
                      {
                          s_log.debug(new StringBuffer().append(
                               "Writing tnsnames stream to remotePath = ").append(remotePath).toString());
                      }
                   }
                   fileName = remotePath;
                   permission = 0644;
                 }
                 ByteArrayInputStream fStream = null;
                 byte [] toWrite = null;
                 long fileLength = 0 ;

                 try
                 {
                     // UTF-8 is a charset every Java platform must support, so the fallback to the
                     // default encoding does not run in practice.
                     toWrite = writer.getBuffer().toString().getBytes("UTF-8");
                 }
                 catch (UnsupportedEncodingException ew)
                 {
                     toWrite = writer.getBuffer().toString().getBytes();
                 }

                 fStream = new ByteArrayInputStream(toWrite);
                 // The length is the byte count, not the character count; for example "é" is one
                 // char but two UTF-8 bytes.
                 fileLength = toWrite.length;
                 // The save status is logged; a false result raises an exception.
                 boolean status = ioHandler.saveFile(m_host.getHostName(), remotePath, fStream, fileLength, m_credentials);
                 if(s_log.isDebugEnabled())
                 {
                     s_log.debug(new StringBuffer().append("RemoteSave status: ").append(status).toString());
                 }
                 if(!status)
                 {
                     throw new ContextException("Remote save failed for " + remotePath);
                 }
                 // Permissions are set only for a file that loadContext found missing. The flag is
                 // cleared only when the change succeeds, so a failed change is tried again on the
                 // next save.
                 if(m_fileCreation)
                 {
                     boolean isChanged = ioHandler.changePermissions(m_host.getHostName(),
                                   fileName, permission, m_credentials);
                     if(isChanged)
                     {
                         if(s_log.isDebugEnabled())
                         {
                             s_log.debug("Permissions changed succesfully !!!");
                         }
                         m_fileCreation = false;
                     }
                 }
             }
             catch(Exception e)
             {
               if(s_log.isDebugEnabled())
                  {
                  s_log.debug("exception in save config", e);
                  }
                  // Any failure, including the ContextException thrown for a failed save, is
                  // re-wrapped with just its message.
                  throw new ContextException(e.getMessage());
             }
         }
         else if(m_adminType == 3)
         {
                  try
                  {
                      String fileName = null;
                      int permission = 0;
                      // Looked up fresh here rather than reusing m_serviceNameFeature. Its
                      // presence picks between writing the parsed Config and uploading the local
                      // copy.
                      ServiceNameFeatureInterface serviceNameFeature = NetUtil.getServiceNameFeatureInterface();

                      String remotePath = new StringBuffer().append(m_tnsAdmin).append(m_host.getFileSeparator()).append(
                                "sqlnet.ora").toString();
                      if(serviceNameFeature != null)
                      {
                           StringWriter writer = new StringWriter();
                           // Reads the parser from the Config that the profile branch of
                           // loadContext built, so a profile load must come first.
                           NLParamParser l_nlpa = m_netConfig.getNlpa(2);
                           l_nlpa.writeToStream(writer, "sqlnet.ora", remotePath);

                           if(s_log.isDebugEnabled())
                           {
                              s_log.debug(new StringBuffer().append(
                                   "Writing profile stream to remotePath  :").append(remotePath).toString());
                           }

                             ByteArrayInputStream fStream = null;
                             byte [] toWrite = null;
                             long fileLength = 0 ;

                             try
                             {
                                 // Same UTF-8 conversion as the listener and tnsnames save above;
                                 // the byte count, not the string length, is sent as the file
                                 // length.
                                 toWrite = writer.getBuffer().toString().getBytes("UTF-8");
                             }
                             catch (UnsupportedEncodingException ew)
                             {
                                 toWrite = writer.getBuffer().toString().getBytes();
                             }

                             fStream = new ByteArrayInputStream(toWrite);
                             fileLength = toWrite.length;
                          boolean status = ioHandler.saveFile(m_host.getHostName(), remotePath, fStream, fileLength, m_credentials);

                          if(s_log.isDebugEnabled())
                          {
                             s_log.debug(new StringBuffer().append(
                                  "sqlnet.ora remote save status  :").append(status).toString());
                          }
                          if(!status)
                          {
                              throw new ContextException("Remote save failed for " + remotePath);
                          }

                         fileName = remotePath;
                         permission = 0640;
                         // Same rule as m_fileCreation: permissions are set once after a newly
                         // created sqlnet.ora is saved, and the flag stays set until a change
                         // succeeds.
                         if(m_profileFileCreation)
                         {
                           boolean isChanged = ioHandler.changePermissions(m_host.getHostName(),
                                   fileName, permission, m_credentials);
                              if(isChanged)
                              {
                                  if(s_log.isDebugEnabled())
                                  {
                                      s_log.debug("sqlnet.ora permissions changed succesfully....");
                                  }
                                  m_profileFileCreation = false;
                              }
                          }

                      }
                      else
                      {
                          // The same local path that loadContext copied the profile to, so it
                          // depends on m_sessionDir set during that load.
                          String localFileName = new StringBuffer().append(m_sessionDir).append(File.separator).append(
                                    "sqlnet.ora").toString();
                          // This overload sends the local file by path rather than as a byte
                          // stream.
                          ioHandler.saveFile(m_host.getHostName(), remotePath, localFileName, m_credentials);
                      }
                  }
                  catch(Exception e)
                  {
                      e.printStackTrace();
                      // The stack trace is printed regardless of the debug level before the
                      // failure is wrapped.
                      throw new ContextException(e.getMessage());
                  }
          }
    }

    public Config getConfig()
    {
        // Null before any load, after a failed load, and after an LDAP load that found no
        // ldap.ora.
        return m_netConfig;
    }

    public String[] getCredentials()
    {
        return m_credentials;
    }

    public  boolean  verifyExistingCredentials(WebIOHandler ioHandler)
            throws  ContextException
    {
        // Checks the credentials already held by this context, with the same host, home and TNS
        // admin as verifyCredentials.
        return verifyCredentials(ioHandler, m_credentials);
    }

    public boolean verifyCredentials(WebIOHandler ioHandler, String credentials [])
            throws ContextException
    {
        // The handler gets the host name, Oracle home and TNS admin, so both paths should be set
        // before verifying.
        return(ioHandler.verifyCredentials(credentials, m_host.getHostName(), m_oracleHome, m_tnsAdmin));
    }
    public void setCredentials(WebIOHandler ioHandler, String[] creds)
    {
        // Stored on the host under the Oracle home as well, so a later loadDefaultCredentials for
        // the same home returns these values.
        m_host.setCredentials(m_oracleHome, creds);
        m_credentials = creds;
    }

    public NetProperties getNetProperties()
    {
        // Null unless a NetProperties stream was read during some loadContext call.
        return m_netProperties;
    }

    public ServiceNameFeatureInterface getServiceNameFeatureInterface()
    {
        // Null until loadContext runs, and whenever NetUtil supplied no feature.
        return m_serviceNameFeature;
    }

    public int getConfigType()
    {
         // -1 means no successful load; otherwise 0 listener, 2 tnsnames or 3 profile. The LDAP
         // type is never recorded, because its load returns 5.
         return m_adminType;
    }

    public String    getLocalFile(IOHandler ioHandler, String filename)
    		throws ContextException
    		{
    			return null;
    		}

   /**
    * Description: This method fetches the file stream for a given admin
    * type
    * @param ioHandler handler used to access the remote files
    * @param adminType type of configuration; only the tnsnames type yields a stream
    * @return    InputStream
    */
    public InputStream getAdminStream(IOHandler ioHandler, int adminType)
           throws ContextException
    {
          InputStream adminStream = null;
          // Every type other than tnsnames returns null without touching the host.
          if(adminType == 2)
          {
              // Get remote file
              String remotePath = new StringBuffer().append(m_tnsAdmin).append(
                      m_host.getFileSeparator()).append("tnsnames.ora").toString();

              try
              {
                  int size = ioHandler.getFileSize(m_host.getHostName(), remotePath, m_credentials);
                  // Zero covers both a missing and an empty file; in either case null is returned.
                  if(size > 0)
                  {
                       if(s_log.isDebugEnabled())
                           s_log.debug(new StringBuffer().append(
                                    "File =").append(remotePath).append(" exists").toString());
                        adminStream = ioHandler.getFileStream(m_host.getHostName(),
                               remotePath, m_credentials);
                  }
                  else
                  {
                       if(s_log.isDebugEnabled())
                           s_log.debug(new StringBuffer().append("File =")
                               .append(remotePath).append(" Does NOT exists or file size is 0 bytes").toString());

                  }
                  if(s_log.isDebugEnabled())
                      s_log.debug(new StringBuffer().append(
                          "Value of LOCAL_NAMING_ADMIN stream: ").append(adminStream).toString());
              }
              catch (Exception e)
              {
                  // Failures from the size check or the fetch are reported with their message
                  // only.
                  throw new ContextException(e.getMessage());
              }
          }
          return adminStream;
    }

    /**
     * Every debug call here is guarded by isDebugEnabled, so the message strings are only built
     * when debug logging is on.
     */
    private static final Category s_log = Category.getInstance("emo.net");

    private Host m_host;
    private String m_oracleHome;
    private String m_tnsAdmin;
    /**
     * Holds the type recorded by the last successful loadContext, or -1; saveConfig uses it to
     * pick which file to write.
     */
    private int m_adminType;
    /**
     * Passed to every IOHandler call; set by setCredentials or loadDefaultCredentials.
     */
    private String [] m_credentials;
    private NetProperties m_netProperties;
    /**
     * Replaced on each load; the profile save reads its parser back from here.
     */
    private Config m_netConfig;
    /**
     * Package-visible, unlike the other fields; loadContext sets it and the listener and tnsnames
     * save paths use it.
     */
    ServiceNameFeatureInterface m_serviceNameFeature;
    /**
     * Shared by the listener and tnsnames loads; set when the remote file was missing and cleared
     * once saveConfig has changed its permissions.
     */
    private boolean m_fileCreation = false;
    /**
     * Empty until the first feature-less profile load creates a temp directory. The length check
     * there means the directory is made at most once per context.
     */
    private String m_sessionDir = "";
    /**
     * The profile's counterpart to m_fileCreation, set when no sqlnet.ora stream was read and
     * cleared after a successful permission change.
     */
    private boolean m_profileFileCreation = false;
}
