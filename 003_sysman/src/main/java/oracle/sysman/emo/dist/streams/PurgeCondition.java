/*
 * Holds the filter choices for purging messages from one queue of an Oracle AQ queue table, and
 * turns them into a PL/SQL block. Callers set the options through the setters.
 * getFinalPurgeCondition then builds a where-clause on qtview as a quoted PL/SQL string literal,
 * and getFinalPurgeQuery wraps it in an anonymous block that calls dbms_aqadm.purge_queue_table.
 * doPurge hands this object and a request-scoped connection to SQLCommandUtil. Consumer name and
 * address can also be read or set together as one name:address string.
 */
package oracle.sysman.emo.dist.streams;

import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleConnection;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class PurgeCondition
{
  /**
   * Values compared against qtview.msg_state; MSG_STATE_ALL is the only one that adds no state
   * filter, and any other value is inserted as written.
   */
  public static final String MSG_STATE_ALL = "ALL";
  public static final String MSG_STATE_READY = "READY";
  public static final String MSG_STATE_PROCESSED = "PROCESSED";
  public static final String MSG_STATE_UNDELIVERABLE = "UNDELIVERABLE";
  public static final String MSG_STATE_WAIT = "WAIT";
  public static final String MSG_STATE_EXPIRED = "EXPIRED";
  public static final String MSG_STATE_SPILLED = "SPILLED";
  public static final String MSG_STATE_IN_MEMORY = "IN MEMORY";
  public static final String MSG_STATE_DEFERRED = "DEFERRED";  
  public static final String MSG_STATE_DEFERRED_SPILLED = "DEFERRED_SPILLED";  
  public static final String MSG_STATE_BUFFERED_EXPIRED = "BUFFERED_EXPIRED";
  
  /**
   * Time-window codes that getEnqueueTimeInMinutes and getDequeueTimeInMinutes map to minutes;
   * TIME_ALL adds no time filter at all.
   */
  public static final int TIME_ALL               = 0;
  public static final int TIME_LAST_15_MINS      = 1;
  public static final int TIME_LAST_30_MINS      = 2;
  public static final int TIME_LAST_HOUR         = 3;
  public static final int TIME_LAST_24_HOUR      = 4;
  public static final int TIME_LAST_7_DAYS       = 5;
  public static final int TIME_BEFORE_LAST_7_DAYS = 6;
  
  /**
   * Comparison codes for the priority filter; getFinalPurgeCondition treats any value other than
   * the first three as less-than.
   */
  public static final int PRIORITY_IS           = 0;
  public static final int PRIORITY_IS_NOT       = 1;
  public static final int PRIORITY_GREATER_THAN = 2;
  public static final int PRIORITY_LESS_THAN    = 3;

  private static final Category s_log = Category.getInstance("emo.streams");
  
  
  private String schema = null;
  private String qTableName = null;
  private String qName = null;
  
  private String messageState = MSG_STATE_ALL; 
  private int dequeueTimeOption = TIME_ALL;
  private int enqueueTimeOption = TIME_ALL;
  
  private int priorityOption = PRIORITY_IS;
  /**
   * Kept as text and inserted into the condition without surrounding quotes, so it must form a
   * valid SQL expression; null or blank adds no priority filter.
   */
  private String priority = null;  
  /**
   * Written into the PL/SQL block as po.block := true or false.
   */
  private boolean block = true;  
  
  /**
   * When true, the condition filters on the queue name alone and every other option is ignored.
   */
  private boolean purgeAll = true;
  /**
   * Chooses between the individual options (true) and advPurgeCondition (false); it is only read
   * when purgeAll is false.
   */
  private boolean simpleCondition = true; 
  private String advPurgeCondition = null;
  private String consName=null;
  private String consAddress = null;

  /**
   * Used only by the version checks; doPurge takes its own connection from the request instead.
   */
  private EMConnection conn = null;
  
  /**
   * sgName becomes the schema that qualifies the queue table name in getFinalPurgeQuery.
   */
  public PurgeCondition(EMConnection econn,
                        String sgName, 
                        String qTableName, 
                        String qName)
  {
    setSchema(sgName);
    setQTableName(qTableName);
    setQName(qName);
    setConn(econn);
  } 
  
  public String getSchema()
  {
    return schema;
  }

  public void setSchema(String schema)
  {
    this.schema = schema;
  }

  public String getQTableName()
  {
    return qTableName;
  }

  public void setQTableName(String qTableName)
  {
    this.qTableName = qTableName;
  }

  public String getQName()
  {
    return qName;
  }

  public void setQName(String qName)
  {
    this.qName = qName;
  }

  public String getMessageState()
  {
    return messageState;
  }

  public void setMessageState(String messageState)
  {
    this.messageState = messageState;
  }

  public int getDequeueTimeOption()
  {
    return dequeueTimeOption;
  }

  public String getDequeueTimeOptionString()
  {
    return String.valueOf(dequeueTimeOption);
  }
    
  /**
   * Maps the option code to a window in minutes: TIME_LAST_24_HOUR gives 60*24 = 1440 and
   * TIME_LAST_7_DAYS gives 10080. TIME_BEFORE_LAST_7_DAYS yields -1, and TIME_ALL or an unknown
   * code yields 0. getFinalPurgeCondition never uses the -1, because it writes the 10080-minute
   * bound itself for that case.
   */
  public int getDequeueTimeInMinutes()
  {
    if(getDequeueTimeOption() == TIME_LAST_15_MINS)
    {
      return 15;  
    }
    else if(getDequeueTimeOption() == TIME_LAST_30_MINS)
    {
      return 30;
    }
    else if(getDequeueTimeOption() == TIME_LAST_HOUR)
    {
      return 60;
    }
    else if(getDequeueTimeOption() == TIME_LAST_24_HOUR)
    {
      return 60*24;
    }
    else if(getDequeueTimeOption() == TIME_LAST_7_DAYS)
    {
      return 60*24*7;
    }
    else if(getDequeueTimeOption() == TIME_BEFORE_LAST_7_DAYS)
    {
      return -1;
    }
    else
    {
      return 0;
    }
  }
  
  public void setDequeueTimeOption(int dequeueTimeOption)
  {
    this.dequeueTimeOption = dequeueTimeOption;
  }

  public int getEnqueueTimeOption()
  {
    return enqueueTimeOption;
  }

  public String getEnqueueTimeOptionString()
  {
    return String.valueOf(enqueueTimeOption);
  }  
  /**
   * Same mapping as getDequeueTimeInMinutes, applied to the enqueue option.
   */
  public int getEnqueueTimeInMinutes()
  {
    if(getEnqueueTimeOption() == TIME_LAST_15_MINS)
    {
      return 15;  
    }
    else if(getEnqueueTimeOption() == TIME_LAST_30_MINS)
    {
      return 30;
    }
    else if(getEnqueueTimeOption() == TIME_LAST_HOUR)
    {
      return 60;
    }
    else if(getEnqueueTimeOption() == TIME_LAST_24_HOUR)
    {
      return 60*24;
    }
    else if(getEnqueueTimeOption() == TIME_LAST_7_DAYS)
    {
      return 60*24*7;
    }
    else if(getEnqueueTimeOption() == TIME_BEFORE_LAST_7_DAYS)
    {
      return -1;
    }
    else
    {
      return 0;
    }
  }  

  public void setEnqueueTimeOption(int enqueueTimeOption)
  {
    this.enqueueTimeOption = enqueueTimeOption;
  }

  public String getPriority()
  {
    return priority;
  }
  
  public int getPriorityOption()
  {
    return priorityOption;
  }
  
  public String getPriorityOptionString()
  {
    return String.valueOf(priorityOption);
  }  
  
  public void setPriorityOption(int priorityOption)
  {
    this.priorityOption = priorityOption;
  } 
  
  public void setPriority(String priority)
  {
    this.priority = priority;
  }

  public boolean isBlock()
  {
    return block;
  }

  public void setBlock(boolean block)
  {
    this.block = block;
  }

  public boolean isPurgeAll()
  {
    return purgeAll;
  }
  
  public String getPurgeAllString()
  {
    return String.valueOf(purgeAll);
  }  

  public void setPurgeAll(boolean purgeAll)
  {
    this.purgeAll = purgeAll;
  }  
  
  public boolean isSimpleCondition()
  {
    return simpleCondition;
  }
  
  public String getSimpleConditionString()
  {
    return String.valueOf(simpleCondition);
  }
  public void setSimpleCondition(boolean simpleCondition)
  {
    this.simpleCondition = simpleCondition;
  }

  public String getAdvPurgeCondition()
  {
    return advPurgeCondition;
  }

  public void setAdvPurgeCondition(String advPurgeCondition)
  {
    this.advPurgeCondition = advPurgeCondition;
  }
  /**
   * Doubles every single quote so the text can sit inside a SQL string literal, e.g. O'Neil
   * becomes O''Neil; null comes back as null.
   */
  private static String doubleQuotes(String value)
  {
    if (value == null)
    {
      return value;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      sb.append(c);
      if (c == '\'')
      {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  // The condition is itself a PL/SQL string literal, so quotes inside it are doubled.
  public String getFinalPurgeCondition()
  {
    // The result opens and closes with a single quote because it is passed as a literal argument.
    // With purgeAll set and queue MYQ the result is 'qtview.queue=''MYQ'''.
    StringBuffer condition = new StringBuffer("'");
    // Values quoted inside the condition are doubled twice, once for their own inner literal and
    // once for the outer one, so a queue named A'B appears as A''''B between the '' delimiters.
    String baseCondition = new StringBuffer()
            .append("qtview.queue=''")
            .append(doubleQuotes(doubleQuotes(getQName())))
            .append("''")
            .toString();
      condition = condition.append(baseCondition);      
    if(!isPurgeAll())
    {
      if(isSimpleCondition())
      {
        // messageState must be non-null on this path, since equals is called on it.
        if(!getMessageState().equals(MSG_STATE_ALL))
        {
          condition = condition.append(new StringBuffer()
                    .append(" and qtview.msg_state = ''")
                    .append(doubleQuotes(doubleQuotes(getMessageState())))
                    .append("'' ")
                    .toString());
        }       
        // Priority is doubled only once because it is not wrapped in an inner literal.
        if(getPriority() != null && !getPriority().trim().equals(""))
        {
          if(getPriorityOption() == PRIORITY_IS)
          {
            condition = condition.append(new StringBuffer() 
                      .append(" and qtview.msg_priority = ")
                      .append(doubleQuotes(priority))
                      .append(" ")
                      .toString());
          }
          else if(getPriorityOption() == PRIORITY_IS_NOT)
          {
            condition = condition.append(new StringBuffer()
                        .append(" and qtview.msg_priority <> ")
                        .append(doubleQuotes(priority))
                        .append(" ")
                        .toString());
          }
          else if(getPriorityOption() == PRIORITY_GREATER_THAN)
          {
            condition = condition.append(new StringBuffer()
                        .append(" and qtview.msg_priority > ")
                        .append(doubleQuotes(priority))
                        .append(" ")
                        .toString());
          }
          else
          {
            condition = condition.append(new StringBuffer()
                        .append(" and qtview.msg_priority < ")
                        .append(doubleQuotes(priority))
                        .append(" ")
                        .toString());
          }
        }
        //enqueue time
        if(getEnqueueTimeOption()!=TIME_ALL)
        {
          // Older than seven days uses a greater-than bound of 10080 minutes. Every other option
          // keeps messages newer than its window; for example, TIME_LAST_HOUR appends
          // numtodsinterval(60,''MINUTE'').
          if(getEnqueueTimeOption() == TIME_BEFORE_LAST_7_DAYS)
          {
            condition = condition.append(" and ((systimestamp - qtview.enq_timestamp) > numtodsinterval(10080,''MINUTE'')) ");
          }
          else
          {
            condition = condition.append(new StringBuffer()
                        .append(" and ((systimestamp - qtview.enq_timestamp) < numtodsinterval(")
                        .append(getEnqueueTimeInMinutes())
                        .append(",''MINUTE'')) ")
                        .toString());
          }
        } 
        
        if(getDequeueTimeOption()!=TIME_ALL)
        {
          // Same windows as the enqueue filter, applied to deq_timestamp.
          if(getDequeueTimeOption()==TIME_BEFORE_LAST_7_DAYS)
          {
            condition = condition.append(" and ((systimestamp - qtview.deq_timestamp) > numtodsinterval(10080,''MINUTE'')) ");
          }
          else
          {
            condition = condition.append(new StringBuffer()
                        .append(" and ((systimestamp - qtview.deq_timestamp) < numtodsinterval(")
                        .append(getDequeueTimeInMinutes())
                        .append(",''MINUTE'')) ")
                        .toString());
          }
        }
        // Consumer name and address are trimmed before quoting and skipped when blank, so each
        // filter is added independently of the other.
        String consumerName = getConsName();
        if(consumerName != null && !consumerName.trim().equals(""))
        {
          condition = condition.append(new StringBuffer()
                      .append(" and qtview.consumer_name=''")
                      .append(doubleQuotes(doubleQuotes(consumerName.trim())))
                      .append("'' ")
                      .toString());
        }
        String consumerAddress = getConsAddress();
        if(consumerAddress != null && !consumerAddress.trim().equals(""))
        {
          condition = condition.append(new StringBuffer()
                      .append(" and qtview.address=''")
                      .append(doubleQuotes(doubleQuotes(consumerAddress.trim())))
                      .append("'' ")
                      .toString());
        }
           
      }
      else
      {
        // The free-form condition follows the queue filter with one quote doubling, so quotes
        // written in it still work inside the outer literal; a null condition leaves only the
        // queue filter.
        if(getAdvPurgeCondition()!=null)
        {
          condition = condition.append(new StringBuffer()
                     .append(" and ")
                     .append(doubleQuotes(getAdvPurgeCondition()))
                     .toString());
        }   
        
      } 
    } 
    condition = condition.append("'");
    return condition.toString();
  }
  public String getFinalPurgeQuery()
  {
    // Boolean text true or false, which the PL/SQL assignment to po.block takes as a literal.
    String block = String.valueOf(isBlock());    
    
    // Schema-qualified table name; its quotes are doubled below because it is placed inside a
    // '...' literal.
    String qTableName = new StringBuffer()
            .append(BeanUtils.addQuotes(getSchema()))
            .append(".")
            .append(BeanUtils.addQuotes(getQTableName()))
            .toString();    
    
    String purgeCondition = getFinalPurgeCondition();
           
    // Produces declare po ...; begin po.block := true; dbms_aqadm.purge_queue_table(queue_table =>
    // '...', purge_condition => '...', purge_options => po); end; followed by a line holding only
    // a slash.
    String purgeQuery = new StringBuffer()
            .append("declare po dbms_aqadm.aq$_purge_options_t; \n")
				    .append("begin \n")
            .append("po.block := ")
            .append(block)
            .append("; \n")
            .append("dbms_aqadm.purge_queue_table(")
            .append("queue_table     => '")						
            .append(doubleQuotes(qTableName))
            .append("',") 							
            .append("purge_condition => ") 
            .append(purgeCondition)
            .append(",")
            .append("purge_options   => po); \n")
            .append("end; \n")							
            .append("/")
            .toString();    
    
    return purgeQuery;
  }
  
  /**
   * Wraps the single purge block in a Vector for callers that take a list of statements.
   */
  public Vector getFinalPurgeQueryList()
  {
    Vector vec = new Vector();                                                                    
    vec.add(getFinalPurgeQuery());
    return vec;
  }  

  public String[] doPurge(ServletContext ctx,
                          HttpServletRequest request,
                          String dbTarget,
                          String type,
                          String dbUserName, 
                          String dbUserPwd, 
                          String dbUserRole,
                          String hostUserName, 
                          String hostUserPwd, 
                          String jobName, 
                          String jobDesc)
                          throws SQLException
  {
    // Gets a database connection for this request from the ConnectionService registered in the
    // servlet context. It then passes that connection, this condition, the credentials and the job
    // name and description to SQLCommandUtil.purgeMessages.
    ConnectionService connSrvc = (ConnectionService)ServiceUtil.getService(ctx,ConnectionService.class.getName());
    OracleConnection dbConn = (OracleConnection) connSrvc.getConnection(request);    
    SQLCommandUtil util = SQLCommandUtil.getInstance();  
    return util.purgeMessages(this,dbConn,dbTarget,type,dbUserName,dbUserPwd,dbUserRole,hostUserName,hostUserPwd,jobName,jobDesc);
  }
  
  public String getConsName() {
    return consName;
  }
  
  public void setConsName(String consumerName) {
    this.consName = consumerName;
  }
  
  public String getConsAddress() {
    return consAddress;
  }
  
  public void setConsAddress(String consumerAddress) {
    this.consAddress = consumerAddress;
  }
  
  public EMConnection getConn() {
    return conn;
  }
  
  public void setConn(EMConnection connection) {
    conn = connection;
  }
  
  /**
   * False whenever no EMConnection was supplied; otherwise the connection's own version test
   * decides.
   */
  public boolean isVersionEqualOrHigher102() {
    EMConnection econn = getConn();
    if (econn != null && econn.isVersionEqualOrHigher("10.2")) {
      return true;
    }
    return false;
  }
  
  public boolean isVersionEqualOrHigher101() {
    EMConnection econn = getConn();
    if (econn != null && econn.isVersionEqualOrHigher("10.1")) {
      return true;
    }
    return false;
  }  
  
  /**
   * Joins name and address as name:address when at least one is non-blank: C1 and null give C1:,
   * and null and A give :A. Returns null when both are null or blank.
   */
  public String getFullConsName() {
    String fullName = null;
    if (
        ((consName != null) && !(consName.trim().equals("")))
        ||
        ( ((consAddress != null) && !(consAddress.trim().equals("")) ))
       ) {
      // An empty name produces the same lone colon prefix as a null one, so exactly one separator
      // is always added here.
      if (consName != null) {
        fullName = new StringBuffer().append(consName).append(":").toString();
      }
      else {
        fullName = ":";
      }
      if (consAddress != null) {
        fullName = new StringBuffer().append(fullName).append(consAddress).toString();
      }
      return fullName;
    }
    else {
      return null;
    }
  }
  
  /**
   * Inverse of getFullConsName: blank input clears both fields, and a leading colon sets only the
   * address. Otherwise the first token is the name and the second, if present, is the address.
   * StringTokenizer skips empty tokens and anything past the second token is ignored, so C1:a:b
   * yields name C1 and address a.
   */
  public void setFullConsName(String fullConsName) {
    if ((fullConsName == null) || fullConsName.trim().equals("")) {
      setConsName(null);
      setConsAddress(null);
    }
    else if (fullConsName.trim().startsWith(":")) {
      setConsName(null);
      StringTokenizer tokenizer = new StringTokenizer(fullConsName, ":");
      if (tokenizer.hasMoreElements()) {
        setConsAddress(tokenizer.nextToken());
      }
    }
    else {
      StringTokenizer tokenizer = new StringTokenizer(fullConsName, ":");
      setConsName(tokenizer.nextToken());
      if (tokenizer.hasMoreElements()) {
        setConsAddress(tokenizer.nextToken());
      }
      else {
        setConsAddress(null);
      }
    }
  }  
}
