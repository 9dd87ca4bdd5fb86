/*
 * Holds one queue table's values, with defaults for a new one: RAW payload, sort option 0, several
 * consumers allowed, no grouping and compatibility 10.0. Name and schema pass through
 * BeanUtils.prepForSQL on the way in, and the payload object type and compatibility are trimmed.
 * The copy that clone returns gets its own storage object.
 */
package oracle.sysman.emo.dist.streams.qtable;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emo.adm.schema.SchemaAttributes;
import oracle.sysman.emo.adm.schema.SchemaObjectSegmentAttributes;

/**
 * Values of a queue table: its name and schema, the payload (0 RAW, 1 an object type), the sort
 * order of its messages (0 enqueue time, 1 priority, 2 commit time, 3 priority and enqueue time,
 * 4 priority and commit time, 5 enqueue time and priority), whether a message has several
 * consumers, transactional grouping, the comment, the compatibility (8.0, 8.1, 10.0) and the
 * storage of its table.
 */
public class QueueTableAttributes extends SchemaAttributes
{
  /**
   * Payload codes 0 and 1; QueueTable's initializer picks 0 only for a RAW type.
   */
  public static final int RAW_PAYLOAD = 0;
  public static final int OBJECT_PAYLOAD = 1;

  private int m_payloadType = RAW_PAYLOAD;
  private String m_payloadObjectType;
  private int m_sortOption = 0;
  private boolean m_allowSubs = true;
  private boolean m_messageGroup = false;
  private String m_description;
  private String m_compatible = "10.0";
  private SchemaObjectSegmentAttributes m_segmentAttributes = new SchemaObjectSegmentAttributes();

  public String getQTableName()
  {
    return name;
  }

  public void setQTableName(String qTableName)
  {
    // Passing through BeanUtils.prepForSQL means the stored name may differ from what was typed;
    // the getter returns the prepared form.
    name = BeanUtils.prepForSQL(qTableName);
  }

  public void setSchemaName(String schemaName)
  {
    super.setSchemaName(BeanUtils.prepForSQL(schemaName));
  }

  public int getPayloadType()
  {
    return m_payloadType;
  }

  public void setPayloadType(int payloadType)
  {
    m_payloadType = payloadType;
  }

  /** The payload's object type, schema.type. */
  public String getPayloadObjectType()
  {
    return m_payloadObjectType;
  }

  public void setPayloadObjectType(String payloadObjectType)
  {
    // Trimmed, so " app.msg " is stored as "app.msg"; null stays null.
    m_payloadObjectType = (payloadObjectType == null) ? null : payloadObjectType.trim();
  }

  public int getSortOption()
  {
    return m_sortOption;
  }

  public void setSortOption(int sortOption)
  {
    m_sortOption = sortOption;
  }

  public boolean isAllowSubs()
  {
    return m_allowSubs;
  }

  public void setAllowSubs(boolean allowSubs)
  {
    m_allowSubs = allowSubs;
  }

  public boolean isMessageGroup()
  {
    return m_messageGroup;
  }

  public void setMessageGroup(boolean messageGroup)
  {
    m_messageGroup = messageGroup;
  }

  public String getDescription()
  {
    return m_description;
  }

  public void setDescription(String description)
  {
    m_description = description;
  }

  public String getCompatible()
  {
    return m_compatible;
  }

  public void setCompatible(String compatible)
  {
    // Trimmed like the object type; a null stays null, which QueueTable's downgrade check skips.
    m_compatible = (compatible == null) ? null : compatible.trim();
  }

  /** The storage of the queue table's table. */
  public SchemaObjectSegmentAttributes getSegmentAttributes()
  {
    return m_segmentAttributes;
  }

  public void setSegmentAttributes(SchemaObjectSegmentAttributes segmentAttributes)
  {
    m_segmentAttributes = segmentAttributes;
  }

  /** Whether the values an existing queue table can change (its comment) are the same. */
  public boolean equalsForEdit(QueueTableAttributes other)
  {
    // A null other is never equal.
    if (other == null)
      return false;
    // Null and empty comments count as equal, so changing a null comment to "" is no change.
    String a = (m_description == null) ? "" : m_description;
    String b = (other.m_description == null) ? "" : other.m_description;
    return a.equals(b);
  }

  /** A copy with its own storage values. */
  public Object clone()
  {
    QueueTableAttributes copy = (QueueTableAttributes) super.clone();
    // Replaces the copied storage reference with a clone of it, so the copy and the original do
    // not share one storage object; a null storage stays null.
    if (m_segmentAttributes != null)
      copy.m_segmentAttributes = (SchemaObjectSegmentAttributes) m_segmentAttributes.clone();
    return copy;
  }
}
