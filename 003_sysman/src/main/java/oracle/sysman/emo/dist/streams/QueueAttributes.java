/*
 * Holds the settings of one Advanced Queuing queue as a bean: names, queue type, payload, enqueue
 * and dequeue switches, retry and retention numbers. Name setters pass values through
 * BeanUtils.prepForSQL and the matching getters pass them back through BeanUtils.prepForDisplay,
 * so stored names are in SQL form and read names are in display form. Description and payload are
 * stored and returned unchanged. The full queue table name is split into schema and table on write
 * and joined again on read. equals compares two beans field by field through these getters.
 */
package oracle.sysman.emo.dist.streams;

import java.util.StringTokenizer;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emo.adm.schema.SchemaAttributes;

import org.apache.log4j.Category;

public class QueueAttributes extends SchemaAttributes
{
  private static final Category s_log = Category.getInstance("emo.streams");
  private String queueTableName = null;
  private int queueType = 0;
  /**
   * Defaults to 3, NORMAL_ANYDATA_QUEUE, for a queue being created, while queueType below defaults
   * to 0, NORMAL_QUEUE, for an existing queue.
   */
  private int queueTypeForCreate = 3;
  private String description = null;
  private String payload = null;
  private String queueUser = null;
  private boolean enqueueEnabled = true;
  private boolean dequeueEnabled = true;
  private int maxRetries = 5;
  private int retryDelay = 0;
  private int retentionTime = 0;
  private int payloadType = 0;
  private boolean multiSubsAllowed = true;
  public static final int NORMAL_QUEUE = 0;
  public static final int NON_PERSISTENT_QUEUE = 1;
  public static final int EXCEPTION_QUEUE = 2;
  public static final int NORMAL_ANYDATA_QUEUE = 3;
  public static final int NORMAL_FIXED_QUEUE = 4;

  /**
   * setName and setQueueName write the same inherited name field, so the last call wins.
   */
  public void setName(String name)
  {
    this.name = BeanUtils.prepForSQL(name);
  }

  public void setQueueName(String name)
  {
    this.name = BeanUtils.prepForSQL(name);
  }

  public void setQueueTableName(String queueTableName)
  {
    this.queueTableName = BeanUtils.prepForSQL(queueTableName);
  }

  public void setSchemaName(String schemaName)
  {
    super.setSchemaName(BeanUtils.prepForSQL(schemaName));
  }

  /**
   * Splits "SCHEMA.TABLE" on dots: "SCOTT.QT" gives two tokens, so schema becomes SCOTT and table
   * becomes QT. "QT" alone gives one token, so the table is QT and the schema stays null. With
   * three parts, as in "a.b.c", the schema is not set and only "a" is kept as the table name.
   */
  public void setFullQueueTableName(String fullQueueTableName)
  {
    StringTokenizer tokenizer = null;

    // Both parts are cleared first, so null or blank input leaves schema and table null rather
    // than keeping earlier values.
    setSchemaName(null);
    setQueueTableName(null);

    if ((fullQueueTableName != null) && (!(fullQueueTableName.trim().equals(""))))
    {
      tokenizer = new StringTokenizer(fullQueueTableName, ".");
      if (tokenizer.countTokens() == 2)
      {
        setSchemaName(tokenizer.nextToken());
      }
      setQueueTableName(tokenizer.nextToken());
    }
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void setQueueType(int queueType)
  {
    this.queueType = queueType;
  }

  public void setQueueTypeForCreate(int queueTypeForCreate)
  {
    this.queueTypeForCreate = queueTypeForCreate;
  }

  public void setPayload(String payload)
  {
    this.payload = payload;
  }

  public void setEnqueueEnabled(boolean enqueueEnabled)
  {
    this.enqueueEnabled = enqueueEnabled;
  }

  public void setDequeueEnabled(boolean dequeueEnabled)
  {
    this.dequeueEnabled = dequeueEnabled;
  }

  public void setMaxRetries(int maxRetries)
  {
    this.maxRetries = maxRetries;
  }

  public void setQueueUser(String queueUser)
  {
    this.queueUser = BeanUtils.prepForSQL(queueUser);
  }

  public void setRetryDelay(int retryDelay)
  {
    this.retryDelay = retryDelay;
  }

  public void setRetentionTime(int retentionTime)
  {
    this.retentionTime = retentionTime;
  }

  public void setMultiSubsAllowed(boolean multiSubsAllowed)
  {
    this.multiSubsAllowed = multiSubsAllowed;
  }

  public String getName()
  {
    return BeanUtils.prepForDisplay(this.name);
  }

  public String getQueueName()
  {
    return BeanUtils.prepForDisplay(this.name);
  }

  public String getQueueTableName()
  {
    return BeanUtils.prepForDisplay(this.queueTableName);
  }

  public String getSchemaName()
  {
    return BeanUtils.prepForDisplay(super.getSchemaName());
  }

  /**
   * Joins the display forms of schema and table. With table QT and schema SCOTT this gives
   * "SCOTT.QT". With a blank schema it gives just "QT". With a null or blank table it returns
   * null, even if a schema is set.
   */
  public String getFullQueueTableName()
  {
    String schema = getSchemaName();
    String qTable = getQueueTableName();
    String fullQueueTableName = null;
    if ((qTable != null) && (!(qTable.trim().equals(""))))
    {
      if ((schema != null) && (!(schema.trim().equals(""))))
      {
        fullQueueTableName = new StringBuffer().append(schema).append(".").append(qTable).toString();
      }
      else fullQueueTableName = qTable;

    }

    return fullQueueTableName;
  }

  /**
   * Returns the same value as getQueueTableName. The other ForEdit getters below also mirror their
   * plain counterparts.
   */
  public String getQueueTableNameForEdit()
  {
    return BeanUtils.prepForDisplay(this.queueTableName);
  }

  public String getDescription()
  {
    return this.description;
  }

  public String getQueueUser()
  {
    return BeanUtils.prepForDisplay(this.queueUser);
  }

  public int getQueueType()
  {
    return this.queueType;
  }

  public int getQueueTypeForCreate()
  {
    return this.queueTypeForCreate;
  }

  /**
   * Gives the create type as decimal text, so the default 3 becomes "3".
   */
  public String getQueueTypeForCreateToString()
  {
    return Integer.toString(getQueueTypeForCreate());
  }

  public int getQueueTypeForEdit()
  {
    return this.queueType;
  }

  public String getPayload()
  {
    return this.payload;
  }

  public boolean isEnqueueEnabled()
  {
    return this.enqueueEnabled;
  }

  public boolean isEnqueueEnabledForEdit()
  {
    return this.enqueueEnabled;
  }

  public boolean isDequeueEnabled()
  {
    return this.dequeueEnabled;
  }

  public boolean isDequeueEnabledForEdit()
  {
    return this.dequeueEnabled;
  }

  public int getMaxRetries()
  {
    return this.maxRetries;
  }

  public int getRetryDelay()
  {
    return this.retryDelay;
  }

  public int getRetentionTime()
  {
    return this.retentionTime;
  }

  public boolean isMultiSubsAllowed()
  {
    return this.multiSubsAllowed;
  }

  /**
   * Only logs before delegating, so the copy is whatever the superclass clone produces.
   */
  public Object clone()
  {
    if (s_log.isDebugEnabled())
      s_log.debug("QueueAttributes.clone() :IN ");

    return super.clone();
  }

  /**
   * Compares name, schema, table, queue type, payload, the enqueue and dequeue flags, max retries,
   * retry delay and retention time. Names and payload count as equal when both are null. A null or
   * blank description counts as equal to another null or blank description, so null and "  "
   * match. queueTypeForCreate, queueUser and multiSubsAllowed are not compared.
   */
  public boolean equals(Object obj)
  {
    if (obj instanceof QueueAttributes)
    {
      QueueAttributes otherAttr = (QueueAttributes)obj;

      if (getName() == null)
      {
        if (otherAttr.getName() != null)
        {
          return false;
        }
      }
      else if (!(getName().equals(otherAttr.getName())))
      {
        return false;
      }if (getSchemaName() == null)
      {
        if (otherAttr.getSchemaName() != null)
        {
          return false;
        }
      }
      else if (!(getSchemaName().equals(otherAttr.getSchemaName())))
      {
        return false;
      }if (getQueueTableName() == null)
      {
        if (otherAttr.getQueueTableName() != null)
        {
          return false;
        }
      }
      else if (!(getQueueTableName().equals(otherAttr.getQueueTableName())))
      {
        return false;
      }if ((getDescription() != null) && (!(getDescription().trim().equals(""))))
      {
        // A non-blank description must match exactly, including surrounding spaces.
        if (!(getDescription().equals(otherAttr.getDescription())))
          return false;
      }
      else if ((otherAttr.getDescription() != null) && (!(otherAttr.getDescription().trim().equals(""))))
      {
        return false;
      }

      if (getQueueType() != otherAttr.getQueueType())
      {
        return false;
      }
      if (getPayload() == null)
      {
        if (otherAttr.getPayload() != null)
        {
          return false;
        }
      }
      else if (!(getPayload().equals(otherAttr.getPayload())))
      {
        return false;
      }if (isEnqueueEnabled() != otherAttr.isEnqueueEnabled())
      {
        return false;
      }
      if (isDequeueEnabled() != otherAttr.isDequeueEnabled())
      {
        return false;
      }
      if (getMaxRetries() != otherAttr.getMaxRetries())
      {
        return false;
      }
      if (getRetryDelay() != otherAttr.getRetryDelay())
      {
        return false;
      }
      if (getRetentionTime() != otherAttr.getRetentionTime())
      {
        return false;
      }
    }
    return true;
  }
}
