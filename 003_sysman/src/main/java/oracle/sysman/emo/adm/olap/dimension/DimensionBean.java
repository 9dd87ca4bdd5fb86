/*
 * A plain SchemaObject subclass that adds only a public no-argument constructor.
 */
package oracle.sysman.emo.adm.olap.dimension;

import oracle.sysman.emo.adm.schema.SchemaObject;

/**
 * Admin object of a dimension, as the object pages open it.
 */
public class DimensionBean extends SchemaObject
{
  public DimensionBean()
  {
  }
}
