package oracle.sysman.emo.dist.streams.schedule;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectCommandMsg;
import oracle.sysman.db.rsc.streams.QueueScheduleMsg;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;

import org.apache.log4j.Category;

/**
 This class implements the logic for generating the SQL to Delete
 a Propagation Schedule for a Local Queue-Remote Queue pair.
 */

public class    ScheduleCommandHandler
extends     DBObjectCommandHandler

{
    
    /*
     Logger
     */
    
    private static final Category s_log = Category.getInstance("emo.streams");
    
    /*
     Singleton Instance
     */
    
    private static ScheduleCommandHandler thisInstance = null;
    
    /*
     Private Constructor
     */
    
    private ScheduleCommandHandler()
    {
      // Empty Constructor
    }
    
    /**
     Get the Singleton instance of ScheduleCommandHandler
     
     @return the Singleton instance of ScheduleCommandHandler
     */
    
    public static synchronized ScheduleCommandHandler getInstance()
    {
        
        // Created lazily under the class lock, so concurrent first callers all receive the same
        // instance.
        if (thisInstance == null)
        {
            thisInstance = new ScheduleCommandHandler();
        }
        return thisInstance;
    }
    
    /**
     @param context Admin Object Context whose parameters are used to formulate
     the SQL
     @return String The SQL which will be executed to Delete
     the Schedule
      
     @exception DBObjectCommandException Thrown by this method
     */
    protected String getDeleteSQL(AdminObjectContext context) throws DBObjectCommandException
    {
        if (s_log.isDebugEnabled()) {
            s_log.debug("ScheduleCommandHandler.getScheduleDeleteSQLs:IN");
        }
        String[] bindings = null;
        String deleteSQL = "begin DBMS_AQADM.UNSCHEDULE_PROPAGATION (queue_name  => '%s', destination => %s); end; ";
        bindings = new String[2];
        
        String qName = 
                (String) context.getContextAttribute("QNAME");
        String qSchema = 
                (String) context.getContextAttribute("QSCHEMA");
        String destination = 
                (String) context.getContextAttribute("oname");
        
        // Both parts are needed to build the qualified queue name, so a missing one raises the
        // localized PARAMETER_NOT_AVAILABLE message in the handler's locale.
        if ((qSchema == null) || (qName == null))
        {
            ResourceBundle msgRB =
                           ResourceBundle.getBundle(DBObjectCommandMsg.class.getName(),
                                                    getLocale());
            throw new DBObjectCommandException(msgRB.getString("PARAMETER_NOT_AVAILABLE"));
        }
        // End of if (qSchema == null) || (qName == null)
        else {
            // Schema S and queue Q become the two addQuotes results joined by a dot, which the
            // template then wraps in single quotes.
            bindings[0] = BeanUtils.addQuotes(qSchema) + "." + 
                    BeanUtils.addQuotes(qName);
            
            // A blank destination builds no literal, and neither does the local database label.
            if ((destination == null) || (destination.trim().equals("")))
                bindings[1] = null;
            else {
                // The label is looked up in the locale held in the context's LOCALE attribute, not
                // in the handler's own locale used for the error above.
                Locale locale = (Locale)context.getContextAttribute("LOCALE");
				ResourceBundle msgRB =
                               ResourceBundle.getBundle(QueueScheduleMsg.class.getName(), locale);
                // This is an exact, case-sensitive match against the label that SchedulesList
                // shows in place of AQ$_LOCAL.
                if (destination.equals(msgRB.getString("LOCAL_DATABASE")))
                    bindings[1] = null;
                else
                    // Single quotes are doubled to keep the SQL literal intact
                    bindings[1] = "'" + destination.replace("'", "''") + "'";
            } // End of else
            
            // The destination placeholder is unquoted in the template, so bindings[1] must already
            // carry its own quotes.
            deleteSQL = doSubs(deleteSQL, bindings);
            
           if (s_log.isDebugEnabled()) {
                s_log.debug("ScheduleCommandHandler.getScheduleDeleteSQLs:OUT. The SQL is " + deleteSQL);
            }
            return deleteSQL;
        } // End of else
    }
    
}
