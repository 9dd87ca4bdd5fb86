package oracle.sysman.emo.adm.schema.table;

import oracle.sysman.emo.adm.schema.SchemaObject;

/**
 * Admin object of a table, as the object pages open it.
 */
public class Table extends SchemaObject
{
  public Table()
  {
  }
}
