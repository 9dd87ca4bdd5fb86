/*
 * Array type object that adds nothing to SchemaObject.
 */
package oracle.sysman.emo.adm.schema.objtype.arraytype;

import oracle.sysman.emo.adm.schema.SchemaObject;

/**
 * Admin object of an array type (VARRAY), as the object pages open it.
 */
public class ArrayType extends SchemaObject
{
  public ArrayType()
  {
  }
}
