/*
 * Refresh group object with no behaviour beyond SchemaObject's.
 */
package oracle.sysman.emo.adm.schema.refgroup;

import oracle.sysman.emo.adm.schema.SchemaObject;

/**
 * Admin object of a refresh group, as the object pages open it.
 */
public class RefGroup extends SchemaObject
{
  public RefGroup()
  {
  }
}
