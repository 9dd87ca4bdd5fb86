/*
 * Table type object that adds nothing to SchemaObject.
 */
package oracle.sysman.emo.adm.schema.objtype.tabletype;

import oracle.sysman.emo.adm.schema.SchemaObject;

/**
 * Admin object of a table type (nested table), as the object pages open it.
 */
public class TableType extends SchemaObject
{
  public TableType()
  {
  }
}
