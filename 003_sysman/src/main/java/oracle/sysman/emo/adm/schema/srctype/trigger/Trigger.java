/*
 * Gives the trigger pages an admin object that adds nothing to SchemaObject.
 */
package oracle.sysman.emo.adm.schema.srctype.trigger;

import oracle.sysman.emo.adm.schema.SchemaObject;

/**
 * Admin object of a trigger, as the object pages open it.
 */
public class Trigger extends SchemaObject
{
  public Trigger()
  {
  }
}
