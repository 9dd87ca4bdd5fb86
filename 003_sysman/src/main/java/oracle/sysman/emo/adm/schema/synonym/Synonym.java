/*
 * Gives the synonym pages an admin object that adds nothing to SchemaObject.
 */
package oracle.sysman.emo.adm.schema.synonym;

import oracle.sysman.emo.adm.schema.SchemaObject;

/**
 * Admin object of a synonym, as the object pages open it.
 */
public class Synonym extends SchemaObject
{
  public Synonym()
  {
  }
}
