/*
 * Object type object that adds nothing to SchemaObject.
 */
package oracle.sysman.emo.adm.schema.objtype.objecttype;

import oracle.sysman.emo.adm.schema.SchemaObject;

/**
 * Admin object of an object type, as the object pages open it.
 */
public class ObjectType extends SchemaObject
{
  public ObjectType()
  {
  }
}
