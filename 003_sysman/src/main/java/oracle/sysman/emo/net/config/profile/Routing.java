/*
 * Holds a network profile's routing and connection parameters as plain fields, loads them from a
 * Profile built from the context's Config, and writes them back. initialize must run before save:
 * it stores the context and calls loadRoutingInfo, which creates m_profile and turns the stored
 * strings into booleans and comma lists. The setters change only fields, and nothing is written
 * until save rewrites the parameters on m_profile and calls its save with the given Config. A
 * failed save surfaces as AdminObjectException, with the message text shortened.
 */
package oracle.sysman.emo.net.config.profile;

import java.util.StringTokenizer;

import oracle.net.config.Config;
import oracle.net.config.Profile;
import oracle.net.config.ProfileException;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.net.common.ConfigContext;
import oracle.sysman.emo.net.config.NetworkObjectAttributes;

import org.apache.log4j.Category;

public class Routing extends NetworkObjectAttributes implements Cloneable
{
  /**
   *  logger category
   */
  private static final Category s_log = Category.getInstance( "emo.net" );
  
  /**
   * Profile object 
   */
  private Profile         m_profile = null;
    
  /**
   * context
   */
  private ConfigContext   m_context = null;
    
  /**
   * CMAN
   */
  private boolean m_usecman = false;

   /**
   * Dedicated_Server
   */
  private boolean m_useDedicatedServer = false;

  /**
   * TCP Validnode Checking
   */
  private boolean m_tcpValidNodeCheck = false;

  /**
   * TCP Invited Nodes
   */
  private String m_invitedNodes = null;


  /**
   * TCP Excluded Nodes
   */
  private String m_excludedNodes = null;

  /**
   *  Send Timeout
   */
  private String m_sendTimeout = null;

  /**
   *  Receive Timeout
   */
  private String m_receiveTimeout = null;

  /**
   *  Allowed Logon Version
   */
  private String m_logonVersion = null;
  
  /**
   *  Client Registration
   */
  private String m_clientReg = null;

  /**
   *  Send Buffer Size
   */
  private String m_sendBufSize = null;

  /**
   *  Receive BufferSize
   */
  private String m_receiveBufSize = null;

  /**
   *  Inbound Connect Timeout
   */
  private String m_inboundConnectTimeout = null;

  /**
   *  Expire Time
   */
  private String m_expireTime = null;
  
  /**
   *  Signal Handling
   */
  private boolean m_signalHandle = false;

  /**
   *  Disable OOB
   */
  private boolean m_disableOob = false;

  /**
   * Initialization method. Loads the routing parameters from the profile.
   */
  public void initialize(ConfigContext ctx)
  {
    // The context has to be stored before loadRoutingInfo runs, because that method takes its
    // Config from it.
    m_context = ctx;
    loadRoutingInfo();
  } 
  
  /**
   * USE_CMAN
   */
  public boolean getUseCman()
  {
    return m_usecman;
  }
    
  public void setUseCman(boolean cman)
  {
    m_usecman = cman;
  }    

  /**
   * USE_DEDICATED_SERVER
   */
  public boolean getUseDedicatedServer()
  {
    return m_useDedicatedServer;
  }

  public void setUseDedicatedServer(boolean dedicatedServer)
  {
    m_useDedicatedServer = dedicatedServer;
  }

 /**
   * TCP Validnode Checking
   */
  public boolean getTcpValidNodeCheck()
  {
    return m_tcpValidNodeCheck;
  }

  public void setTcpValidNodeCheck(boolean validcheck)
  {
    m_tcpValidNodeCheck = validcheck;
  }

  /**
   * TCP Invited Nodes
   */
  public String getInvitedNodes()
  {
    // Holds the node list without parentheses and with each token trimmed, as joined by
    // loadRoutingInfo; save adds the parentheses back.
    return m_invitedNodes;
  }

  public void setInvitedNodes(String nodes)
  {
    m_invitedNodes = nodes;
  }
  
  /**
   * TCP Excluded Nodes
   */
  public String getExcludedNodes()
  {
    return m_excludedNodes;
  }

  public void setExcludedNodes(String nodes)
  {
    m_excludedNodes = nodes;
  }

  /**
   * Disable OOB
   */
  public boolean getDisableOob()
  {
    return m_disableOob;
  }

  public void setDisableOob(boolean disable)
  {
    m_disableOob = disable;
  }
  
  /**
   *  Send Timeout
   */
  public String getSendTimeout()
  {
    // Timeouts, buffer sizes, logon version and client registration are kept as raw unparsed
    // strings. They are null when the profile lacks them.
    return m_sendTimeout;
  }

  public void setSendTimeout(String timeout)
  {
    m_sendTimeout = timeout;
  }

  /**
   *  Receive Timeout
   */
  public String getReceiveTimeout()
  {
    return m_receiveTimeout;
  }

  public void setReceiveTimeout(String timeout)
  {
    m_receiveTimeout = timeout;
  }
  
  /**
   *  Allowed Logon Version
   */
  public String getLogonVersion()
  {
    return m_logonVersion;
  }

  public void setLogonVersion(String version)
  {
    m_logonVersion = version;
  }

  /**
   *  Client Registration
   */
  public String getClientRegistration()
  {
    return m_clientReg;
  }

  public void setClientRegistration(String reg)
  {
    m_clientReg = reg;
  }

  /**
   *  Send Buffer Size
   */
  public String getSendBufferSize()
  {
    return m_sendBufSize;
  }

  public void setSendBufferSize(String bufsize)
  {
    m_sendBufSize = bufsize;
  }

  /**
   *  Receive Buffer Size
   */
  public String getReceiveBufferSize()
  {
    return m_receiveBufSize;
  }

  public void setReceiveBufferSize(String bufsize)
  {
    m_receiveBufSize = bufsize;
  }

  /**
   *  Connect Timeout
   */
  public String getConnectTimeout()
  {
    return m_inboundConnectTimeout;
  }

  public void setConnectTimeout(String timeout)
  {
    m_inboundConnectTimeout = timeout;
  }

  /**
   *  Expire Time
   */
  public String getExpireTime()
  {
    return m_expireTime;
  }

  public void setExpireTime(String time)
  {
    m_expireTime = time;
  }

 /**
   *  Signal Handling
   */
  public boolean getSignalHandling()
  {
    return m_signalHandle;
  }

  public void setSignalHandling(boolean signal)
  {
    m_signalHandle = signal;
  }

  /**
   * Method called to save routing information to the profile
   * @param config <code>Config</code> of the profile
   */
  public void save(Config config) throws AdminObjectException
  {
    if(s_log.isDebugEnabled() ) { s_log.debug( "Routing : save : IN" ); }
    // m_profile stays null when the Profile constructor failed in loadRoutingInfo, so the call
    // returns quietly and no field is written.
    if (m_profile == null)
    {
      return;
    }
    
    // Removing these first means a string field left null or blank ends with its parameter absent,
    // because the matching setParameter below is skipped. The TCP.* parameters are not in this
    // list and are handled one by one.
    m_profile.remParameter( "USE_CMAN" );
    m_profile.remParameter( "USE_DEDICATED_SERVER" );
    m_profile.remParameter( "SQLNET.SEND_TIMEOUT" );
    m_profile.remParameter( "SQLNET.RECV_TIMEOUT" );
    m_profile.remParameter( "SQLNET_ALLOWED_LOGON_VERSIONS" );
    m_profile.remParameter( "SQLNET.CLIENT_REGISTRATION" );
    m_profile.remParameter( "SQLNET.SEND_BUF_SIZE" );
    m_profile.remParameter( "SQLNET.RECV_BUF_SIZE" );
    m_profile.remParameter( "SQLNET.INBOUND_CONNECT_TIMEOUT" );
    m_profile.remParameter( "SQLNET.EXPIRE_TIME" );
    m_profile.remParameter( "BEQUEATH_DETACH" );
    m_profile.remParameter( "DISABLE_OOB" );

    // Boolean settings are always written, each in its own vocabulary: true/false, on/off or
    // yes/no.
    if( m_usecman )
    {
       m_profile.setParameter("USE_CMAN","true");
    }
    else
    {
      m_profile.setParameter("USE_CMAN","false");
    }
    if( m_useDedicatedServer)
    {
      m_profile.setParameter("USE_DEDICATED_SERVER","on");
    }
    else
    {
      m_profile.setParameter("USE_DEDICATED_SERVER","off");
    }
    // When checking is off, the parameter is rewritten as "no" only if the profile already held a
    // non-blank value; otherwise it stays absent.
    if( m_tcpValidNodeCheck)
    {
      m_profile.setParameter("TCP.VALIDNODE_CHECKING","YES");
    }
    else if(m_profile.getParameter("TCP.VALIDNODE_CHECKING") != null && 
            m_profile.getParameter("TCP.VALIDNODE_CHECKING").trim().length() > 0)
    {
      m_profile.remParameter("TCP.VALIDNODE_CHECKING");
      m_profile.setParameter("TCP.VALIDNODE_CHECKING","no");
    }	
	 // Node lists are stored in parentheses, e.g. the field "host1,host2" becomes "(host1,host2)".
	 // An empty field instead removes an existing entry.
	 if(m_invitedNodes != null && m_invitedNodes.length() > 0)
	 {
	    m_profile.setParameter("TCP.INVITED_NODES","("+m_invitedNodes+")");	    
	 }
	 else if(m_profile.getParameter("TCP.INVITED_NODES") != null && 
	         m_profile.getParameter("TCP.INVITED_NODES").trim().length() > 0)
 	 {
         m_profile.remParameter("TCP.INVITED_NODES");
	 }

     if(m_excludedNodes != null && m_excludedNodes.length() > 0)
	 {
	    m_profile.setParameter("TCP.EXCLUDED_NODES","("+m_excludedNodes+")");
	 }
	 else if(m_profile.getParameter("TCP.EXCLUDED_NODES") != null && 
             m_profile.getParameter("TCP.EXCLUDED_NODES").trim().length() > 0)	 
   	 {
         m_profile.remParameter("TCP.EXCLUDED_NODES");
	 }

   // Values are written untrimmed; the trim only decides whether to write.
   if(m_sendTimeout != null && m_sendTimeout.trim().length() > 0)
    {
      m_profile.setParameter("SQLNET.SEND_TIMEOUT",m_sendTimeout);
    }
   	
   if(m_receiveTimeout != null && m_receiveTimeout.trim().length() > 0)
    {
      m_profile.setParameter("SQLNET.RECV_TIMEOUT",m_receiveTimeout);
    }

   if(m_logonVersion != null && m_logonVersion.trim().length() > 0)
    { 	  
      m_profile.setParameter("SQLNET_ALLOWED_LOGON_VERSIONS",m_logonVersion);
	}

	if(m_clientReg != null && m_clientReg.trim().length() > 0)
    {   
      m_profile.setParameter("SQLNET.CLIENT_REGISTRATION",m_clientReg);
	} 

   if(m_sendBufSize != null && m_sendBufSize.trim().length() > 0)
    { 	  
      m_profile.setParameter("SQLNET.SEND_BUF_SIZE",m_sendBufSize);
    } 
	
   if(m_receiveBufSize != null && m_receiveBufSize.trim().length() > 0)
    {    
      m_profile.setParameter("SQLNET.RECV_BUF_SIZE",m_receiveBufSize);
    } 

	if(m_inboundConnectTimeout != null && m_inboundConnectTimeout.trim().length() > 0)
    {    
      m_profile.setParameter("SQLNET.INBOUND_CONNECT_TIMEOUT",m_inboundConnectTimeout);
    } 
 
	if(m_expireTime != null && m_expireTime.trim().length() > 0)
    {   
      m_profile.setParameter("SQLNET.EXPIRE_TIME",m_expireTime);
    } 

	if( m_signalHandle)
    {
      m_profile.setParameter("BEQUEATH_DETACH","yes");
    }
    else
    {
      m_profile.setParameter("BEQUEATH_DETACH","no");
    }
	if( m_disableOob)
    {
      m_profile.setParameter("DISABLE_OOB","on");
    }
    else
    {
      m_profile.setParameter("DISABLE_OOB","off");
    }
	try
    {
      m_profile.save(config,true);
    }    	
    catch (ProfileException pe)
    {
      String excpMesg = pe.getMessage();
      int idx = -1;
      // If the message mentions java.io.FileNotFoundException, that 29-character name is cut
      // together with one character before it and one after, 31 in all. When the name starts at
      // index 0, the cut covers the name and the next two characters instead. For "x:
      // java.io.FileNotFoundException: y", idx goes from 3 to 2, and "x:" plus " y" gives "x: y".
      if (excpMesg != null && (idx = excpMesg.indexOf("java.io.FileNotFoundException")) >= 0) {
        if (idx > 0) {
          idx--;
        }
        // cut the exception class name together with the surrounding separators
        excpMesg = excpMesg.substring(0, idx) + excpMesg.substring(idx + 31);
      }
      throw new AdminObjectException( excpMesg );
    }
    if(s_log.isDebugEnabled() ) { s_log.debug( "Routing : save : OUT" ); }
  }//end save() 

  /**
   * Method called to load Routing Parameters from profile to local variable
   */
  private void loadRoutingInfo()
  {
     if(s_log.isDebugEnabled() ) { s_log.debug( "Routing  : loadRoutingInfo : IN" ); }
    
    Config config = m_context.getConfig();
    try
    {
      m_profile = new Profile( config );
    }
    catch (ProfileException e)
    {
      // On failure the profile stays null and every field keeps its default, so the object shows
      // defaults and a later save writes nothing.
      if(s_log.isDebugEnabled() ) { s_log.debug( "ProfileException error num = " + e.errno); }
        e.printStackTrace();
        return;
    }
        
    if(s_log.isDebugEnabled() ) { s_log.debug( "Routing : Profile created : " + m_profile ); }
    
    String usecman = m_profile.getParameter( "USE_CMAN" );
    if( usecman != null && usecman.length()> 0 )
    {
      // Boolean.valueOf gives true only for "true" in any letter case, so a value such as "yes"
      // reads as false.
      m_usecman = Boolean.valueOf(usecman).booleanValue();
    }
    
    String useDedicatedServer = m_profile.getParameter( "USE_DEDICATED_SERVER" );
    // Only "ON" in any case maps to true. Like the other flags here, the field is never set back
    // to false, so it relies on its initial false.
    if( useDedicatedServer != null && useDedicatedServer.trim().length()> 0 && "ON".equalsIgnoreCase(useDedicatedServer))
    {
      m_useDedicatedServer = true;
    }
     
    String tcpValidNodeCheck = m_profile.getParameter( "TCP.VALIDNODE_CHECKING" );
    if( tcpValidNodeCheck != null && tcpValidNodeCheck.length() > 0 && "YES".equalsIgnoreCase(tcpValidNodeCheck))
    {
      m_tcpValidNodeCheck = true;
    }

    String invitedNodes = m_profile.getParameter( "TCP.INVITED_NODES" );	
    if( invitedNodes != null && invitedNodes.length() > 0)
    {
	 invitedNodes = invitedNodes.trim();
     // Drops the first and last characters (the parentheses that save writes), then trims each
     // comma-separated token and rejoins them. For "(host1, host2 )" the inner text "host1, host2
     // " gives the tokens "host1" and "host2", which are joined as "host1,host2," and cut to
     // "host1,host2".
     invitedNodes = invitedNodes.substring(1,(invitedNodes.length()-1));

     StringTokenizer stok = new StringTokenizer(invitedNodes,",");
     StringBuffer sbuff = new StringBuffer();
     while(stok.hasMoreTokens())
     {
         sbuff.append(stok.nextToken().trim());
         sbuff.append(",");
     }
	 m_invitedNodes = sbuff.toString();
	 // Removes the trailing comma added after the last token.
	 m_invitedNodes =  m_invitedNodes.substring(0,(m_invitedNodes.length() - 1));
    }


    String excludedNodes = m_profile.getParameter( "TCP.EXCLUDED_NODES" );	
    if( excludedNodes != null && excludedNodes.length() > 0)
    {
	  excludedNodes = excludedNodes.trim();
      // Same parsing as the invited list above.
      excludedNodes = excludedNodes.substring(1,(excludedNodes.length()-1));
	  
      StringTokenizer stok = new StringTokenizer(excludedNodes,",");
      StringBuffer sbuff = new StringBuffer();
      while(stok.hasMoreTokens())
      {
         sbuff.append(stok.nextToken().trim());
         sbuff.append(",");
      }
	  m_excludedNodes = sbuff.toString();
	  m_excludedNodes =  m_excludedNodes.substring(0,(m_excludedNodes.length() - 1));	  
    }

    // These are copied as stored, null when absent, and save writes them back only when they are
    // non-blank.
    m_sendTimeout = m_profile.getParameter( "SQLNET.SEND_TIMEOUT" );

    m_receiveTimeout = m_profile.getParameter( "SQLNET.RECV_TIMEOUT" );

    m_logonVersion =  m_profile.getParameter( "SQLNET_ALLOWED_LOGON_VERSIONS" );

    m_clientReg = m_profile.getParameter( "SQLNET.CLIENT_REGISTRATION" );

    m_sendBufSize = m_profile.getParameter( "SQLNET.SEND_BUF_SIZE" );

    m_receiveBufSize = m_profile.getParameter( "SQLNET.RECV_BUF_SIZE" );

    m_inboundConnectTimeout = m_profile.getParameter( "SQLNET.INBOUND_CONNECT_TIMEOUT" );

    m_expireTime = m_profile.getParameter( "SQLNET.EXPIRE_TIME" );

    String signalHandle = m_profile.getParameter( "BEQUEATH_DETACH" );
    // Only "YES" in any case turns signal handling on; save writes it back as yes or no.
    if( signalHandle != null && signalHandle.trim().length() > 0 && "YES".equalsIgnoreCase(signalHandle))
    {
      m_signalHandle = true;
    }

    String disableOob = m_profile.getParameter( "DISABLE_OOB" );
    if( disableOob != null && disableOob.trim().length() > 0 && "ON".equalsIgnoreCase(disableOob))
    {
      m_disableOob = true;
    }
        

     if(s_log.isDebugEnabled() ) { s_log.debug( "Routing  : loadRoutingInfo : OUT" ); }
  }
}
