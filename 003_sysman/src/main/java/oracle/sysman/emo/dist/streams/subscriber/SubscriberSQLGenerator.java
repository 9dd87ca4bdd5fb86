/*
 * Builds Oracle Advanced Queuing PL/SQL and GRANT text that adds or alters queue subscribers. It
 * reads values from a Subscriber's SubscriberAttributes and substitutes them into %s templates
 * through the inherited doSubs. One shared instance from getInstance serves all callers and keeps
 * no per-call state. getCreateSQLs chooses among three builders: a form without rule or
 * transformation when isCompatibleWith80 is true, a secure form with grants and agent setup when
 * the queue table is secure and the location is 0, and the plain add_subscriber form otherwise.
 * getEditSQL emits alter_subscriber only when current and original attributes differ.
 */
package oracle.sysman.emo.dist.streams.subscriber;

import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

import org.apache.log4j.Category;

public class SubscriberSQLGenerator extends DBObjectSQLGenerator
{
  
  
  private static final Category s_log = Category.getInstance("emo.streams");
  /**
   * Created lazily on the first getInstance call and never reset afterwards.
   */
  private static SubscriberSQLGenerator thisInstance =  null;

  /**
   * Synchronized so that two first calls racing each other cannot create two instances.
   */
  public static synchronized SubscriberSQLGenerator getInstance(){
     if(thisInstance == null)
        thisInstance = new SubscriberSQLGenerator();
     return thisInstance;
  }


  /**
   * Individual subscribers are not dropped, so no drop statements are generated.
   */
  public Vector getDropSQLs(DBObject object){
    return null;
  }

  /**
   * Returns one alter_subscriber block, or an empty string when nothing changed; the five bindings
   * fill the template's five %s markers by position: name, address, queue, rule, transformation.
   */
  public String getEditSQL(BaseAdminObject object){

    if ( s_log.isDebugEnabled() )
      s_log.debug("SubscriberSQLGenerator.getEditSQL: IN");
    Subscriber subscr = (Subscriber)object;
    
    
    SubscriberAttributes currAttributes = (SubscriberAttributes) subscr.getCurrentAttributes();
    SubscriberAttributes origAttributes = (SubscriberAttributes) subscr.getOriginalAttributes();
                
    // Change detection rests entirely on SubscriberAttributes.equals; an unchanged subscriber
    // yields an empty string rather than any SQL.
    if(currAttributes.equals(origAttributes)){
      if ( s_log.isDebugEnabled() )
      {
        s_log.debug("SubscriberSQLGenerator.getEditSQL: OUT " 
                  +". Current and Original Attributes are same." 
                  +"Returning Null");
      }
    return "";
    }    
    String[] bindings = new String[5] ;

    String name = currAttributes.getName();
    name = BeanUtils.addQuotes(BeanUtils.prepForSQL(name));
    bindings[0] = name;
    String address = currAttributes.getAddress();

    String dbLink = currAttributes.getDbLink();
    // A blank address gives an empty address binding and the database link is then ignored;
    // otherwise single quotes are doubled and '@' plus a non-blank link is appended, so address
    // O'Brien with link REM becomes O''Brien@REM.
    if(address==null || address.trim().equals(""))
      bindings[1] = "";
    else{
      address = address.replace("'", "''");
      if((dbLink != null && !dbLink.trim().equals("")))
              address = address +"@"+dbLink;
      bindings[1] = address;
    }
          

    // Only the first two dot-separated tokens are quoted and kept, so schema STRM and queue Q1
    // give addQuotes(STRM) + "." + addQuotes(Q1); a dot inside either part shifts the split.
    String queue_name = currAttributes.getQSchema()+"."+
                        currAttributes.getQName();
    StringBuffer tempSView = new StringBuffer();
    StringTokenizer  strTokenizer     =  new StringTokenizer(queue_name,"."); 

    if(strTokenizer.hasMoreElements()){
        tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
        tempSView.append(".");
      }

      if(strTokenizer.hasMoreElements())
        tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
            

    bindings[2] = tempSView.toString();
    // A missing rule or transformation becomes an empty string, so the template receives rule =>
    // '' rather than the text null.
    bindings[3]    = currAttributes.getRule();
    if (bindings[3] == null) bindings[3] = "";
    else bindings[3] = BeanUtils.prepForSQL(bindings[3]);
    bindings[4] = currAttributes.getTransformation();
    if (bindings[4] == null) bindings[4] = "";    
    else bindings[4] = BeanUtils.prepForSQL(bindings[4]);

    String returnStr =doSubs(
        "declare subscriber sys.aq$_agent; "
        +"begin "
        +"subscriber := sys.aq$_agent('%s', '%s', 0); "
        +"dbms_aqadm.alter_subscriber(queue_name => '%s', "
        +"subscriber=> subscriber, "
        +"rule => '%s', transformation => '%s'); "
        +"end;",  
        bindings);
        
  if ( s_log.isDebugEnabled() )
  {    
      s_log.debug("SubscriberSQLGenerator.getEditSQL: OUT.The return str is " + returnStr);
  }      
  return returnStr;
}

  /**
   * The isCompatibleWith80 check comes first, so an 80-compatible subscriber never reaches the
   * secure branch inside getCreateSQLForSubscribers even when its queue table is secure.
   */
  public Vector getCreateSQLs(BaseAdminObject object){
  if ( s_log.isDebugEnabled() )
    s_log.debug("SubscriberSQLGenerator.getCreateSQL: IN");

      Subscriber subscr = (Subscriber)object;
    SubscriberAttributes currAttributes = (SubscriberAttributes) subscr.getCurrentAttributes();
    if( s_log.isDebugEnabled() )
    	s_log.debug("SubscriberSQLGenerator.getCreateSQL: currAttributes.isCompatibleWith80(): "  + currAttributes.isCompatibleWith80());
      
    
    if(currAttributes.isCompatibleWith80()) 
    	return getCreateSQLFor80Subscribers(currAttributes);

    return  getCreateSQLForSubscribers(currAttributes);
  }

  /**
   * Returns a one-statement vector holding add_subscriber, except that a secure queue table at
   * location 0 is handed whole to getCreateSQLForSecureSubscribers, whose vector is returned
   * instead.
   */
  private Vector getCreateSQLForSubscribers(SubscriberAttributes currAttributes){

    Vector stmts = new Vector();
    boolean isSecure = currAttributes.isSecureQueueTable();
    int selectedDBLocation = currAttributes.getDbLocation();
    if(isSecure && selectedDBLocation == 0){
      Vector secureSubsSQLs = getCreateSQLForSecureSubscribers(currAttributes);
      return secureSubsSQLs;
    }
    String[] bindings = new String[5] ;

    String name = currAttributes.getName();
    name = BeanUtils.addQuotes(BeanUtils.prepForSQL(name));
    bindings[0] = name;
    String address = currAttributes.getAddress();
    StringBuffer tempSView = new StringBuffer();
    // Unlike the edit path, the address itself is split on dots and each of its first two parts is
    // prepared and quoted, then single quotes in the joined text are doubled.
    StringTokenizer  strTokenizer     =  new StringTokenizer(address,".");

    if(strTokenizer.hasMoreElements()){
       tempSView.append(BeanUtils.addQuotes(BeanUtils.prepForSQL(strTokenizer.nextToken())));
       tempSView.append(".");
    }

    if(strTokenizer.hasMoreElements())
      tempSView.append(BeanUtils.addQuotes(BeanUtils.prepForSQL(strTokenizer.nextToken())));
    address = tempSView.toString().replace("'", "''");
    String dbLink = null;
    // Location 0 takes the link from getLocalDBLink, any other value from getDbLink.
    int dbLocation = currAttributes.getDbLocation();
    if(dbLocation == 0)
      dbLink = currAttributes.getLocalDBLink();
    else
      dbLink = currAttributes.getDbLink();
   
   // The joined address is never null here; it is empty only when the address had no tokens, and
   // then no link is appended.
   if(address==null || address.trim().equals(""))
    bindings[1] = "";
   else {
     if((dbLink != null && !dbLink.trim().equals("")))
             address = address +"@"+dbLink;
      bindings[1] = address;
    }
  
    // Same two-token quoting of schema and queue name as in getEditSQL.
    String queue_name = currAttributes.getQSchema()+"."+
                        currAttributes.getQName();
    tempSView = new StringBuffer();
    strTokenizer     =  new StringTokenizer(queue_name,".");

    if(strTokenizer.hasMoreElements()){
      tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
      tempSView.append(".");
    }

    if(strTokenizer.hasMoreElements())
      tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
            

    bindings[2] = tempSView.toString();
    bindings[3]    = currAttributes.getRule();
    if (bindings[3] == null) bindings[3] = "";
    else bindings[3] = BeanUtils.prepForSQL(bindings[3]);
    bindings[4] = currAttributes.getTransformation();
    if (bindings[4] == null) bindings[4] = "";
    else bindings[4] = BeanUtils.prepForSQL(bindings[4]);

    String returnStr =doSubs("declare subscriber sys.aq$_agent; "
                             +"begin "
                             +"subscriber := sys.aq$_agent('%s', '%s', 0); "
                             +"dbms_aqadm.add_subscriber(queue_name => '%s', "
                             +"subscriber=> subscriber, "
                             +"rule=> '%s' , transformation=> '%s'); "
                             +"end; ",  
                          bindings);
  if ( s_log.isDebugEnabled() )
  {    
      s_log.debug("SubscriberSQLGenerator.getCreateSQLForSubscribers: OUT.The return str is " + returnStr);
  }      
    stmts.add(returnStr);
    return stmts;
  }

  
  /**
   * Same address, link and queue handling as getCreateSQLForSubscribers, but with no secure branch
   * and a template without rule and transformation; only the first three bindings are filled and
   * the template has three markers.
   */
  private Vector getCreateSQLFor80Subscribers(SubscriberAttributes currAttributes){

	    Vector stmts = new Vector();
	    String[] bindings = new String[5] ;

	    String name = currAttributes.getName();
	    name = BeanUtils.addQuotes(BeanUtils.prepForSQL(name));
	    bindings[0] = name;
	    String address = currAttributes.getAddress();
	    StringBuffer tempSView = new StringBuffer();
	    StringTokenizer  strTokenizer     =  new StringTokenizer(address,".");

	    if(strTokenizer.hasMoreElements()){
	       tempSView.append(BeanUtils.addQuotes(BeanUtils.prepForSQL(strTokenizer.nextToken())));
	       tempSView.append(".");
	    }

	    if(strTokenizer.hasMoreElements())
	      tempSView.append(BeanUtils.addQuotes(BeanUtils.prepForSQL(strTokenizer.nextToken())));
	    address = tempSView.toString().replace("'", "''");
	    String dbLink = null;
	    int dbLocation = currAttributes.getDbLocation();
	    // The link choice by location matches getCreateSQLForSubscribers: 0 uses the local link,
	    // anything else the configured one.
	    if(dbLocation == 0)
	      dbLink = currAttributes.getLocalDBLink();
	    else
	      dbLink = currAttributes.getDbLink();
	   
	   if(address==null || address.trim().equals(""))
	    bindings[1] = "";
	   else {
	     if((dbLink != null && !dbLink.trim().equals("")))
	             address = address +"@"+dbLink;
	      bindings[1] = address;
	    }
	  
	    String queue_name = currAttributes.getQSchema()+"."+
	                        currAttributes.getQName();
	    tempSView = new StringBuffer();
	    strTokenizer     =  new StringTokenizer(queue_name,".");

	    if(strTokenizer.hasMoreElements()){
	      tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
	      tempSView.append(".");
	    }

	    if(strTokenizer.hasMoreElements())
	      tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
	            

	    bindings[2] = tempSView.toString();
	    
	    String returnStr =doSubs("declare subscriber sys.aq$_agent; "
	                             +"begin "
	                             +"subscriber := sys.aq$_agent('%s', '%s', 0); "
	                             +"dbms_aqadm.add_subscriber(queue_name => '%s', "
	                             +"subscriber=> subscriber); "
	                             +"end; ",  
	                          bindings);
	  if ( s_log.isDebugEnabled() )
	  {    
	      s_log.debug("SubscriberSQLGenerator.getCreateSQLFor80Subscribers: OUT.The return str is " + returnStr);
	  }      
	    stmts.add(returnStr);
	    return stmts;
	  }
	  
  
  /**
   * Produces three statements in this order: a grant on DBMS_STREAMS_MESSAGING, a grant on
   * DBMS_AQ, then one block that creates an agent named after the subscriber, adds it as
   * subscriber and enables database access for the user.
   */
  private Vector getCreateSQLForSecureSubscribers(SubscriberAttributes currAttributes){
    Vector stmts = new Vector();
    String userName = currAttributes.getUserName();
    userName = BeanUtils.addQuotes(BeanUtils.prepForSQL(userName));
    // Both grants share this single binding, the quoted user name, which also fills the last
    // marker of the block below.
    String[] bindings = new String[1] ;
    bindings[0] = userName;
    if (bindings[0] == null) bindings[0] = "";
    String returnStr = doSubs("GRANT EXECUTE ON SYS.DBMS_STREAMS_MESSAGING TO %s \n" 
                                  ,bindings);
    stmts.add(returnStr);
    returnStr = doSubs("GRANT EXECUTE ON SYS.DBMS_AQ TO %s \n" 
                                  ,bindings);
    stmts.add(returnStr);

    //create subscriber sql for rule and transformation and enable db access
    bindings = new String[8];
    String name = currAttributes.getName();
    name = BeanUtils.addQuotes(BeanUtils.prepForSQL(name));
    // The subscriber name fills three markers, the agent to create, the agent inside the
    // subscriber object and the agent given database access, so bindings 0, 1 and 6 always hold
    // the same value.
    bindings[0] = name;
    bindings[1] = name;
    String address = currAttributes.getAddress();
    StringBuffer tempSView = new StringBuffer();
    StringTokenizer  strTokenizer     =  new StringTokenizer(address,".");

    if(strTokenizer.hasMoreElements()){
       tempSView.append(BeanUtils.addQuotes(BeanUtils.prepForSQL(strTokenizer.nextToken())));
       tempSView.append(".");
    }

    if(strTokenizer.hasMoreElements())
      tempSView.append(BeanUtils.addQuotes(BeanUtils.prepForSQL(strTokenizer.nextToken())));
    address = tempSView.toString().replace("'", "''");
    // Always the local link, since within this class the only caller reaches this method when the
    // location is 0.
    String dbLink = currAttributes.getLocalDBLink();
   
   if(address==null || address.trim().equals(""))
    bindings[2] = "";
   else {
     if((dbLink != null && !dbLink.trim().equals("")))
             address = address +"@"+dbLink;
     bindings[2] = address;
    }
          

    String queue_name = currAttributes.getQSchema()+"."+
                        currAttributes.getQName();
    tempSView = new StringBuffer();
    strTokenizer     =  new StringTokenizer(queue_name,".");

    if(strTokenizer.hasMoreElements()){
      tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
      tempSView.append(".");
    }

    if(strTokenizer.hasMoreElements())
      tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
            

    // Queue binding shifts to index 3 here because index 1 is taken by the repeated agent name.
    bindings[3] = tempSView.toString();
    bindings[4]    = currAttributes.getRule();
    if (bindings[4] == null) bindings[4] = "";
    else bindings[4] = BeanUtils.prepForSQL(bindings[4]);
    bindings[5] = currAttributes.getTransformation();
    if (bindings[5] == null) bindings[5] = "";    
    else bindings[5] = BeanUtils.prepForSQL(bindings[5]);
    bindings[6] = name;
    bindings[7] = userName;
    if (bindings[7] == null) bindings[7] = "";

    // The eight bindings match the eight markers by position: agent, agent, address, queue, rule,
    // transformation, agent, user.
    String createSecureSubscr = doSubs(
    "DECLARE \n"+
    "subscriber sys.aq$_agent; \n"
    +"BEGIN \n"
    +"DBMS_AQADM.CREATE_AQ_AGENT(agent_name => '%s'); \n"
    +"subscriber := sys.aq$_agent('%s', '%s', 0); \n"
    +"dbms_aqadm.add_subscriber(queue_name => '%s', subscriber=> subscriber, rule=> '%s' , transformation=> '%s'); \n"
    +"DBMS_AQADM.ENABLE_DB_ACCESS(agent_name  => '%s', db_username => '%s'); \n"
    +"END;\n ",
     bindings);
    stmts.add(createSecureSubscr); 

    if ( s_log.isDebugEnabled() )
  {    
      // Logs the whole vector, so both grants and the block appear in one debug line.
      s_log.debug("SubscriberSQLGenerator.getCreateSQLForSecureSubscribers: OUT.The return str is " + stmts.toString());
  }      
    
    return stmts;
  }

}
