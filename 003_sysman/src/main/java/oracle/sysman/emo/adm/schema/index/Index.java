/*
 * Index admin object whose current and original attributes start as empty IndexAttributes, so
 * callers can fill both before anything else. The spatial part and the SQL generator are each
 * created on first request and then reused, so every caller of getIndexSpatial shares one
 * IndexSpatial bound to this index.
 */
package oracle.sysman.emo.adm.schema.index;

import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.schema.SchemaObject;

/**
 * Admin object of an index, as the object pages open it. The event it is opened with (view, edit,
 * create ...) decides what its pages show. A spatial index has its spatial part (IndexSpatial).
 */
public class Index extends SchemaObject
{
  /**
   * Event name as the caller set it; null until setEventType runs.
   */
  private String m_eventType;
  private IndexSpatial m_indexSpatial;
  private IndexSQLGenerator m_sqlGenerator;

  public Index()
  {
    setCurrentAttributes(new IndexAttributes());
    setOriginalAttributes(new IndexAttributes());
  }

  public String getEventType()
  {
    return m_eventType;
  }

  public void setEventType(String event)
  {
    m_eventType = event;
  }

  /** The spatial part of the index; the index becomes a spatial one. */
  public IndexSpatial getIndexSpatial()
  {
    if (m_indexSpatial == null)
    {
      m_indexSpatial = new IndexSpatial(this);
      m_indexSpatial.setup(this);
    }
    return m_indexSpatial;
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    if (m_sqlGenerator == null)
      m_sqlGenerator = new IndexSQLGenerator();
    return m_sqlGenerator;
  }
}
