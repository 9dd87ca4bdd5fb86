/*
 * Models one queue table as an admin object whose current and original values are two
 * QueueTableAttributes. For an existing table the nested initializer fills the attributes from
 * SYS.DBA_QUEUE_TABLES once schema and name are set; the page then edits the current values
 * through the delegating getters and setters, validate checks them, and the SQL generator turns
 * them into statements. The storage and payload LOB helpers are built on first request and kept
 * afterwards.
 */
package oracle.sysman.emo.dist.streams.qtable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.streams.AQMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.Validation;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * An AQ queue table: read from SYS.DBA_QUEUE_TABLES, created, changed (its comment, its
 * storage, its compatibility by a migration) by the PL/SQL blocks of QueueTableSQLGenerator.
 * The general page of the queue table edits this object's values directly.
 */
public class QueueTable extends SchemaObject implements Validation
{
  /**
   * The index in this array is the sort option number, so the order must match the numbering in
   * QueueTableAttributes; entries use the dictionary's spelling with ", " between keys.
   */
  private static final String[] SORT_ORDERS = {
    "ENQUEUE_TIME", "PRIORITY", "COMMIT_TIME", "PRIORITY, ENQUEUE_TIME", "PRIORITY, COMMIT_TIME",
    "ENQUEUE_TIME, PRIORITY"
  };

  private QueueTableSQLGenerator m_sqlGenerator;
  private QueueTableSegment m_segment;
  private QueueTablePayloadLOBs m_payloadLobs;

  public QueueTable()
  {
    setCurrentAttributes(new QueueTableAttributes());
    setOriginalAttributes(new QueueTableAttributes());
  }

  private QueueTableAttributes attrs()
  {
    return (QueueTableAttributes) getCurrentAttributes();
  }

  public EMObjectInitializer getInitializer()
  {
    return new QueueTableInitializer();
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    if (m_sqlGenerator == null)
      m_sqlGenerator = new QueueTableSQLGenerator();
    return m_sqlGenerator;
  }

  /** The storage of the queue table's table. */
  public QueueTableSegment getQueueTableSegment()
  {
    if (m_segment == null)
    {
      m_segment = new QueueTableSegment();
      m_segment.setup(this);
      // Whether the tablespace can change is decided from isCreating() on the first call only;
      // later calls return the same segment unchanged.
      m_segment.setChangeTablespaceAvail(isCreating());
    }
    return m_segment;
  }

  /** The LOBs of the payload. */
  public QueueTablePayloadLOBs getQueueTablePayloadLOBs()
  {
    if (m_payloadLobs == null)
      m_payloadLobs = new QueueTablePayloadLOBs(this);
    return m_payloadLobs;
  }

  // ---------------------------------------------------------------- values of the general page

  public String getName()
  {
    return attrs().getQTableName();
  }

  public String getQTableName()
  {
    return attrs().getQTableName();
  }

  public void setQTableName(String name)
  {
    attrs().setQTableName(name);
  }

  public void setSchemaName(String schemaName)
  {
    attrs().setSchemaName(schemaName);
    // For an existing queue table the original values get the same schema, so current and original
    // stay equal there and only the edited values differ.
    if (!isCreating() && getOriginalAttributes() != null)
      ((QueueTableAttributes) getOriginalAttributes()).setSchemaName(schemaName);
  }

  public int getPayloadType()
  {
    return attrs().getPayloadType();
  }

  public void setPayloadType(int payloadType)
  {
    attrs().setPayloadType(payloadType);
  }

  public String getPayloadObjectType()
  {
    return attrs().getPayloadObjectType();
  }

  public void setPayloadObjectType(String type)
  {
    attrs().setPayloadObjectType(type);
  }

  public int getSortOption()
  {
    return attrs().getSortOption();
  }

  public void setSortOption(int sortOption)
  {
    attrs().setSortOption(sortOption);
  }

  public boolean isAllowSubs()
  {
    return attrs().isAllowSubs();
  }

  public void setAllowSubs(boolean allowSubs)
  {
    attrs().setAllowSubs(allowSubs);
  }

  public boolean isMessageGroup()
  {
    return attrs().isMessageGroup();
  }

  public void setMessageGroup(boolean messageGroup)
  {
    attrs().setMessageGroup(messageGroup);
  }

  public String getDescription()
  {
    return attrs().getDescription();
  }

  public void setDescription(String description)
  {
    attrs().setDescription(description);
  }

  public String getCompatible()
  {
    return attrs().getCompatible();
  }

  public void setCompatible(String compatible)
  {
    attrs().setCompatible(compatible);
  }

  /**
   * A queue table needs a name and a schema, an object payload its type; an existing queue table
   * migrates only to a newer compatibility.
   */
  public void validate(Hashtable errors)
  {
    // Messages come from the AQMsg bundle in the object's message locale; each failure is stored
    // under the name of the field it concerns.
    ResourceBundle rb = ResourceBundle.getBundle(AQMsg.class.getName(), getMessageLocale());
    QueueTableAttributes a = attrs();
    if (a.getQTableName() == null || a.getQTableName().length() == 0)
      errors.put("QTableName", rb.getString("V_QTABLE_NAME"));
    if (a.getSchemaName() == null || a.getSchemaName().length() == 0)
      errors.put("schemaName", rb.getString("V_SCHEMA_NAME"));
    // Only an object payload needs a type name; a RAW payload passes with none.
    if (a.getPayloadType() == QueueTableAttributes.OBJECT_PAYLOAD
        && (a.getPayloadObjectType() == null || a.getPayloadObjectType().length() == 0))
      errors.put("payloadObjectType", rb.getString("V_PAYLOAD_TYPE"));
    QueueTableAttributes orig = (QueueTableAttributes) getOriginalAttributes();
    // Checked only when editing and when both versions are known: original 10.0 with new 8.1
    // compares below zero and is refused, while 8.1 to 10.0 passes.
    if (!isCreating() && orig != null && orig.getCompatible() != null && a.getCompatible() != null
        && compareVersions(a.getCompatible(), orig.getCompatible()) < 0)
      errors.put("compatible", rb.getString("V_COMPATIBLE_DOWNGRADE"));
  }

  private static int compareVersions(String a, String b)
  {
    try
    {
      // Comparing as numbers puts 8.1 below 10.0, where a text comparison would put "10.0" first.
      return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
    }
    catch (NumberFormatException e)
    {
      // A version that isn't a plain number, such as 9.2.0, falls back to text order.
      return a.compareTo(b);
    }
  }

  /** The sort order as the dictionary names it (ENQUEUE_TIME ...), as the option number. */
  static int getSortOption(String sortOrder)
  {
    if (sortOrder == null)
      return 0;
    // Case and the spacing around commas are normalised first: "priority,enqueue_time" becomes
    // "PRIORITY, ENQUEUE_TIME", which matches index 3.
    String s = sortOrder.trim().toUpperCase().replaceAll("\\s*,\\s*", ", ");
    for (int i = 0; i < SORT_ORDERS.length; i++)
      if (SORT_ORDERS[i].equals(s))
        return i;
    // Null or an unmatched order gives 0, enqueue time.
    return 0;
  }

  /** Reads the queue table (schema and name of the attributes) from SYS.DBA_QUEUE_TABLES. */
  private static class QueueTableInitializer extends EMObjectInitializer
  {
    /**
     * The schema and name must already be set on the attributes, since they are bound as the
     * query's keys.
     */
    public void initialize(Attributes attributes, EMConnection conn) throws AdminObjectException
    {
      QueueTableAttributes a = (QueueTableAttributes) attributes;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
        // DECODE keeps 8.0 and 8.1 and reports any other compatibility as 10.0, so the value read
        // is always one of the three the attributes describe.
        stmt = conn.prepareStatement("SELECT TYPE, OBJECT_TYPE, SORT_ORDER, RECIPIENTS, MESSAGE_GROUPING,"
                                     + " DECODE(SUBSTR(COMPATIBLE, 1, 3), '8.0', '8.0', '8.1', '8.1', '10.0'),"
                                     + " USER_COMMENT FROM SYS.DBA_QUEUE_TABLES WHERE OWNER = ? AND QUEUE_TABLE = ?");
        stmt.setString(1, a.getSchemaName());
        stmt.setString(2, a.getQTableName());
        rs = stmt.executeQuery();
        // No matching row means the queue table does not exist, reported as an
        // AdminObjectException.
        if (!rs.next())
          throw new AdminObjectException("The queue table " + a.getSchemaName() + "." + a.getQTableName()
                                         + " does not exist.");
        a.setPayloadType("RAW".equalsIgnoreCase(trim(rs.getString(1))) ? QueueTableAttributes.RAW_PAYLOAD
                         : QueueTableAttributes.OBJECT_PAYLOAD);
        a.setPayloadObjectType(rs.getString(2));
        a.setSortOption(getSortOption(rs.getString(3)));
        // Only MULTIPLE recipients mean several consumers and only TRANSACTIONAL grouping means
        // grouped messages; anything else, null included, gives false.
        a.setAllowSubs("MULTIPLE".equalsIgnoreCase(trim(rs.getString(4))));
        a.setMessageGroup("TRANSACTIONAL".equalsIgnoreCase(trim(rs.getString(5))));
        a.setCompatible(rs.getString(6));
        a.setDescription(rs.getString(7));
      }
      catch (SQLException e)
      {
        throw new AdminObjectException(e.getMessage());
      }
      finally
      {
        // Closes the statement and result set on every path, the no-row throw included.
        JDBCUtil.close(stmt, rs);
      }
    }

    private static String trim(String s)
    {
      // Null stays null, so the equalsIgnoreCase tests above get false rather than an exception.
      return (s == null) ? null : s.trim();
    }
  }
}
