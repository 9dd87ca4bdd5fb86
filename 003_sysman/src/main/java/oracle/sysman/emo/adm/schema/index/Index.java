package oracle.sysman.emo.adm.schema.index;

import oracle.sysman.emo.adm.schema.SchemaObject;

/**
 * Admin object of an index, as the object pages open it. The event it is opened with (view, edit,
 * create ...) decides what its pages show.
 */
public class Index extends SchemaObject
{
  private String m_eventType;

  public Index()
  {
  }

  public String getEventType()
  {
    return m_eventType;
  }

  public void setEventType(String event)
  {
    m_eventType = event;
  }
}
