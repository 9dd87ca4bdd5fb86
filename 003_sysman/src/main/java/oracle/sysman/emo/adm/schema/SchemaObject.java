/*
 * Makes a DBObject whose current and original attributes are two separate SchemaAttributes sets
 * and keeps the schema name in them. It also prefixes the object's page URLs before the superclass
 * resolves them.
 */
package oracle.sysman.emo.adm.schema;

import oracle.sysman.emo.adm.DBObject;

/**
 * Admin object of an object that belongs to a schema (table, view, index, PL/SQL unit ...). Its
 * attributes are SchemaAttributes (or a subclass the object type sets), which hold the schema;
 * its pages are under /console/database/schema.
 */
public class SchemaObject extends DBObject
{
  public SchemaObject()
  {
    // Two distinct instances are used, so the original set can differ from the current one once
    // edits are made.
    setCurrentAttributes(new SchemaAttributes());
    setOriginalAttributes(new SchemaAttributes());
  }

  /** The schema (owner) of the object, from the current attributes. */
  public String getSchemaName()
  {
    SchemaAttributes attrs = (SchemaAttributes) getCurrentAttributes();
    return (attrs == null) ? null : attrs.getSchemaName();
  }

  /** Sets the schema in the current attributes, and in the original ones of an existing object. */
  public void setSchemaName(String schemaName)
  {
    SchemaAttributes attrs = (SchemaAttributes) getCurrentAttributes();
    if (attrs != null)
      attrs.setSchemaName(schemaName);
    SchemaAttributes orig = (SchemaAttributes) getOriginalAttributes();
    // The identity check skips a second write when both slots hold the same object.
    if (orig != null && orig != attrs)
      orig.setSchemaName(schemaName);
  }

  /** The schema objects' pages are under /database/schema. */
  public String resolveURLPrefix(String url)
  {
    // A null url gives just the schema prefix before the superclass resolves it.
    return super.resolveURLPrefix("/database/schema" + ((url == null) ? "" : url));
  }
}
