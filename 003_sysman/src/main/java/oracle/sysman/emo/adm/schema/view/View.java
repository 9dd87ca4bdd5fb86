/*
 * A SchemaObject with a no-argument constructor; all of its behavior comes from SchemaObject.
 */
package oracle.sysman.emo.adm.schema.view;

import oracle.sysman.emo.adm.schema.SchemaObject;

/**
 * Admin object of a view, as the object pages open it.
 */
public class View extends SchemaObject
{
  public View()
  {
  }
}
