/*
 * Sequence object with no behaviour beyond SchemaObject's.
 */
package oracle.sysman.emo.adm.schema.sequence;

import oracle.sysman.emo.adm.schema.SchemaObject;

/**
 * Admin object of a sequence, as the object pages open it.
 */
public class Sequence extends SchemaObject
{
  public Sequence()
  {
  }
}
