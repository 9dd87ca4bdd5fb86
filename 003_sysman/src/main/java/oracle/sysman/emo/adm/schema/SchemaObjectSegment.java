/*
 * Holds a schema object's segment storage values in a current attribute set and a cloned original
 * set, and turns them into SQL clauses. initialize runs the configured initializer once against
 * the parent's attributes and connection, then clones the current values as the originals.
 * getCreateSQL writes every given value, while getEditSQL writes only the values that differ from
 * the originals. The parent must be set, by the constructor or by setup, before initialize, or
 * nothing is read. Numbers below 0 and blank names count as not given throughout.
 */
package oracle.sysman.emo.adm.schema;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.emo.adm.EMObjectInitializer;

/**
 * The storage (segment) of a schema object, a part of the object's pages: its values are read
 * by the segment's initializer from the dictionary and give the storage clause of the statement
 * creating the object (getCreateSQL) or the clauses changing it (getEditSQL).
 */
public class SchemaObjectSegment
{
  private SchemaObject m_parent;
  private EMObjectInitializer m_initializer;
  private ComponentAttributes m_current;
  private ComponentAttributes m_original;
  private boolean m_changeTablespaceAvail;

  /**
   * Set before the read starts, so a read that throws is not tried again by a later call.
   */
  private boolean m_read;

  public SchemaObjectSegment()
  {
    // Default construction uses SchemaObjectSegmentAttributes with no value given;
    // getSegmentAttributes returns null for any other attribute class.
    m_current = new SchemaObjectSegmentAttributes();
  }

  public SchemaObjectSegment(SchemaObject parent)
  {
    this();
    m_parent = parent;
  }

  /** Makes the segment a part of the object. */
  public void setup(SchemaObject parent)
  {
    m_parent = parent;
  }

  /** The object whose storage this is. */
  public SchemaObject getParentAdminObject()
  {
    return m_parent;
  }

  public EMObjectInitializer getInitializer()
  {
    return m_initializer;
  }

  public void setInitializer(EMObjectInitializer initializer)
  {
    m_initializer = initializer;
  }

  public ComponentAttributes getCurrentAttributes()
  {
    return m_current;
  }

  public void setCurrentAttributes(ComponentAttributes attrs)
  {
    m_current = attrs;
  }

  public ComponentAttributes getOriginalAttributes()
  {
    return m_original;
  }

  public void setOriginalAttributes(ComponentAttributes attrs)
  {
    m_original = attrs;
  }

  /** Whether the page offers to change the tablespace (an object being created). */
  public boolean isChangeTablespaceAvail()
  {
    return m_changeTablespaceAvail;
  }

  public void setChangeTablespaceAvail(boolean avail)
  {
    m_changeTablespaceAvail = avail;
  }

  /** Puts the segment into the tablespace; the sizes it had are the tablespace's to choose. */
  public void changeTablespace(String tablespace)
  {
    SchemaObjectSegmentAttributes attrs = getSegmentAttributes();
    if (attrs == null || tablespace == null)
      return;
    // The name is stored trimmed and upper-cased; the extent sizes become -1, so a later create
    // statement omits INITIAL and NEXT.
    attrs.setTblspcName(tablespace.trim().toUpperCase());
    attrs.setInitExtentSize(-1);
    attrs.setNextExtentSize(-1);
  }

  /** The segment's own attribute set, for a subclass's constructor. */
  protected void setOwnAttributes(ComponentAttributes attrs)
  {
    m_current = attrs;
  }

  /**
   * Reads the segment's values of an existing object (none for an object being created) and
   * keeps a copy as the original ones. The values are read once: the pages call this each time
   * they show the segment, and the edits made since stay.
   */
  public void initialize() throws AdminObjectException
  {
    if (m_read)
      return;
    m_read = true;
    EMObjectInitializer init = getInitializer();
    // Nothing is read for an object being created, or when the parent, the initializer or the
    // connection is missing; the default values then become the originals.
    if (m_parent != null && init != null && !m_parent.isCreating() && m_parent.getEMConnection() != null)
    {
      // The segment is handed to the initializer first, because the initializer's initialize sets
      // the storage flags on this segment's attributes.
      if (init instanceof SchemaObjectSegmentInitializer)
        ((SchemaObjectSegmentInitializer) init).setSegment(this);
      init.setLocale(m_parent.getLocale());
      // The parent's attributes give the owner and name of the object to read.
      init.initialize(m_parent.getCurrentAttributes(), m_parent.getEMConnection());
    }
    ComponentAttributes current = getCurrentAttributes();
    if (current != null)
      setOriginalAttributes((ComponentAttributes) current.clone());
  }

  protected SchemaObjectSegmentAttributes getSegmentAttributes()
  {
    ComponentAttributes attrs = getCurrentAttributes();
    return (attrs instanceof SchemaObjectSegmentAttributes) ? (SchemaObjectSegmentAttributes) attrs : null;
  }

  /** The storage clause of the statement creating the object, from the values given. */
  public String getCreateSQL()
  {
    SchemaObjectSegmentAttributes a = getSegmentAttributes();
    if (a == null)
      return "";
    StringBuffer sql = new StringBuffer();
    // The tablespace name is written trimmed and unquoted, for example " TABLESPACE USERS".
    if (!isBlank(a.getTblspcName()))
      sql.append(" TABLESPACE ").append(a.getTblspcName().trim());
    sql.append(getBlockClause(a, null));
    sql.append(getStorageClause(a, null, true));
    sql.append(getLoggingClause(a, null));
    return sql.toString();
  }

  /** The clauses changing the values edited (those that differ from the original ones). */
  public String getEditSQL()
  {
    SchemaObjectSegmentAttributes a = getSegmentAttributes();
    ComponentAttributes o = getOriginalAttributes();
    // Without segment attributes or original values, no clauses are written.
    if (a == null || !(o instanceof SchemaObjectSegmentAttributes))
      return "";
    SchemaObjectSegmentAttributes orig = (SchemaObjectSegmentAttributes) o;
    StringBuffer sql = new StringBuffer();
    sql.append(getBlockClause(a, orig));
    sql.append(getStorageClause(a, orig, false));
    sql.append(getLoggingClause(a, orig));
    return sql.toString();
  }

  /** PCTFREE, PCTUSED, INITRANS, MAXTRANS: those given (and, when orig is given, changed). */
  protected String getBlockClause(SchemaObjectSegmentAttributes a, SchemaObjectSegmentAttributes orig)
  {
    StringBuffer sql = new StringBuffer();
    // An original of -2 never equals a given value (0 or more), so with no originals every given
    // value is written.
    append(sql, "PCTFREE", a.getPctFree(), (orig == null) ? -2 : orig.getPctFree(), "");
    append(sql, "PCTUSED", a.getPctUsed(), (orig == null) ? -2 : orig.getPctUsed(), "");
    append(sql, "INITRANS", a.getInitTrans(), (orig == null) ? -2 : orig.getInitTrans(), "");
    append(sql, "MAXTRANS", a.getMaxTrans(), (orig == null) ? -2 : orig.getMaxTrans(), "");
    return sql.toString();
  }

  /**
   * STORAGE ( ... ) of the extents, free lists and buffer pool; the initial extent only when the
   * object is created.
   */
  protected String getStorageClause(SchemaObjectSegmentAttributes a, SchemaObjectSegmentAttributes orig,
                                    boolean creating)
  {
    StringBuffer sql = new StringBuffer();
    // INITIAL, MINEXTENTS and FREELIST GROUPS are written only on create; an edit never changes
    // them.
    if (creating)
      append(sql, "INITIAL", a.getInitExtentSize(), -2, "K");
    append(sql, "NEXT", a.getNextExtentSize(), (orig == null) ? -2 : orig.getNextExtentSize(), "K");
    if (creating)
      append(sql, "MINEXTENTS", a.getMinExtents(), -2, "");
    append(sql, "MAXEXTENTS", a.getMaxExtents(), (orig == null) ? -2 : orig.getMaxExtents(), "");
    append(sql, "PCTINCREASE", a.getPctIncrease(), (orig == null) ? -2 : orig.getPctIncrease(), "");
    // Free list values are written only while the flag says the tablespace keeps them.
    if (a.isExtAttrsAvailable())
    {
      append(sql, "FREELISTS", a.getFreeLists(), (orig == null) ? -2 : orig.getFreeLists(), "");
      if (creating)
        append(sql, "FREELIST GROUPS", a.getFreeListGroups(), -2, "");
    }
    String pool = a.getBufferPool();
    // The buffer pool is compared untrimmed, so a change of spacing alone counts as a change.
    if (!isBlank(pool) && (orig == null || !pool.equals(orig.getBufferPool())))
      sql.append(" BUFFER_POOL ").append(pool.trim());
    // Example: NEXT 64 and MAXEXTENTS 100 give " STORAGE ( NEXT 64K MAXEXTENTS 100 )"; with no
    // value given the whole clause is left out.
    return (sql.length() == 0) ? "" : " STORAGE (" + sql.toString() + " )";
  }

  protected String getLoggingClause(SchemaObjectSegmentAttributes a, SchemaObjectSegmentAttributes orig)
  {
    // -1 means not given, and on an edit an unchanged value writes nothing; 1 gives LOGGING and
    // any other value from 0 up gives NOLOGGING.
    if (a.getLogging() < 0 || (orig != null && orig.getLogging() == a.getLogging()))
      return "";
    return (a.getLogging() == 1) ? " LOGGING" : " NOLOGGING";
  }

  private static void append(StringBuffer sql, String keyword, int value, int orig, String unit)
  {
    // Example: PCTFREE 20 with an original of 10 appends " PCTFREE 20"; 10 with an original of 10,
    // or -1, appends nothing.
    if (value >= 0 && value != orig)
      sql.append(' ').append(keyword).append(' ').append(value).append(unit);
  }

  protected static boolean isBlank(String s)
  {
    return s == null || s.trim().length() == 0;
  }
}
