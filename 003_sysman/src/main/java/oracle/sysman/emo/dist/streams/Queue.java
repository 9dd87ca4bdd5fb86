/*
 * Represents an Oracle AQ queue as an editable schema object with current and original
 * QueueAttributes. It lazily creates its initializer and SQL generator and, only while the queue
 * is being created, a queue-table segment. Localized AQ messages come from the AQMsg bundle and
 * supply the field errors that validate collects.
 */
package oracle.sysman.emo.dist.streams;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import oracle.sysman.db.rsc.streams.AQMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.emo.dist.streams.qtable.QueueTableSegment;

import org.apache.log4j.Category;

public class Queue extends SchemaObject
{
  private static final Category s_log = Category.getInstance("eml.streams");

  private QueueInitializer queueInitializer = null;
  private QueueSQLGenerator sqlGenerator = null;
  private QueueTableSegment qTableSegment = null;
  private ResourceBundle aqMsgs = null;


  public Queue()
  {
    // Both attribute sets start as fresh QueueAttributes; validate reads only the current set.
    setCurrentAttributes(new QueueAttributes());
    setOriginalAttributes(new QueueAttributes());
  }

  public EMObjectInitializer getInitializer()
  {
    if (queueInitializer == null)
    {
      // Built once with the locale current at first use, then reused.
      queueInitializer = new QueueInitializer(getLocale());
    }

    return queueInitializer;
  }

  public void initializeAll() throws AdminObjectException
  {
     initialize();

  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    if (sqlGenerator == null)
    {
      sqlGenerator = new QueueSQLGenerator();
    }

    return sqlGenerator;
  }

  public QueueTableSegment getQueueTableSegment()
  {
    // A segment exists only while the queue is being created; it is built once, linked to this
    // queue through setup, and allows a tablespace change. Outside creation the method returns
    // null.
    if (isCreating())
    {
      if (qTableSegment == null)
      {
        qTableSegment = new QueueTableSegment();
        qTableSegment.setup(this);
        qTableSegment.setChangeTablespaceAvail(true);
      }

      return qTableSegment;
    }
    else
    {
      return null;
    }
  }

  public String getAQNLSMsg(String msgID)
  {
    // The bundle is loaded on first use with the locale of that moment and cached for both
    // overloads.
    if (aqMsgs == null)
    {
      aqMsgs = ResourceBundle.getBundle(AQMsg.class.getName(),getLocale());
    }
    return aqMsgs.getString(msgID);
  }


  public String getAQNLSMsg(String msgID,Object[] args)
  {
    if (aqMsgs == null)
    {
      aqMsgs = ResourceBundle.getBundle(AQMsg.class.getName(),getLocale());
    }
    // Message text is a MessageFormat pattern, so placeholders such as {0} are filled from args in
    // order.
    MessageFormat msgFormat = new MessageFormat(aqMsgs.getString(msgID));
    return msgFormat.format(args);
  }


  public void validate(Hashtable errors)
  {
    if (s_log.isDebugEnabled())
    {
      s_log.debug("  Queue:validate()  => VALIDATING THE CLIENT DATA.... ");
    }

    String qName =
          ((QueueAttributes)getCurrentAttributes()).getQueueName();
    if ( (qName == null) ||
         (qName.trim().equals("")) )
    {
      errors.put("queueName",getAQNLSMsg("V_QUEUE_NAME"));
    }
    // Queue type 1 needs only a schema; any other type needs a queue table name instead.
    if (((QueueAttributes)getCurrentAttributes()).getQueueTypeForCreate() == 1)
    {
      String schema =
            ((QueueAttributes)getCurrentAttributes()).getSchemaName();
      if ((schema == null) ||
          (schema.trim().equals("")) )
      {
        errors.put("schemaName",getAQNLSMsg("V_SCHEMA_NAME"));
      }
    }
    else
    {
      String qTableName =
          ((QueueAttributes)getCurrentAttributes()).getFullQueueTableName();
      if ( (qTableName == null) ||
            (qTableName.trim().equals("")) )
      {
        errors.put("fullQueueTableName",getAQNLSMsg("V_QTABLE_NAME"));
      }
      else if ( (qTableName != null) &&
                !(qTableName.trim().equals("")) )
      {
        // expected form is schema.table
        StringTokenizer tokenizer = new StringTokenizer(qTableName,".");
        // Empty tokens are skipped, so SCOTT.QT and even SCOTT..QT count 2 and pass, while QT or
        // A.B.C fail.
        if (tokenizer.countTokens() != 2)
        {
          errors.put("fullQueueTableName",getAQNLSMsg("V_QTABLE_NAME_FORMAT"));
        }
      }
    }

  }

}
