/*
 * Plain holder of a database object's schema, name and type; toString joins schema and name with a
 * dot, leaving the type out.
 */
package oracle.sysman.emo.util;

/**
 * An object of a database: its owner (schema), name and type.
 */
public class DbObjAttr
{
  public String schema;
  public String name;
  public String type;

  public DbObjAttr(String schema, String name, String type)
  {
    this.schema = schema;
    this.name = name;
    this.type = type;
  }

  public String toString()
  {
    return schema + "." + name;
  }
}
