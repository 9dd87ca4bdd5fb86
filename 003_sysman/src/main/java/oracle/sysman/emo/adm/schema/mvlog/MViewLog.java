/*
 * Materialized view log object that adds nothing to SchemaObject.
 */
package oracle.sysman.emo.adm.schema.mvlog;

import oracle.sysman.emo.adm.schema.SchemaObject;

/**
 * Admin object of a materialized view log, as the object pages open it.
 */
public class MViewLog extends SchemaObject
{
  public MViewLog()
  {
  }
}
