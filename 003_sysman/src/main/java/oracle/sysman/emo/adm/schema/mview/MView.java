/*
 * Materialized view object with no state or behavior beyond SchemaObject.
 */
package oracle.sysman.emo.adm.schema.mview;

import oracle.sysman.emo.adm.schema.SchemaObject;

/**
 * Admin object of a materialized view, as the object pages open it.
 */
public class MView extends SchemaObject
{
  public MView()
  {
  }
}
