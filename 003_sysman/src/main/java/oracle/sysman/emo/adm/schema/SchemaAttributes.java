/*
 * Adds to the SDK Attributes a public schema (owner) field with its getter and setter, which
 * DbLinkAttributes and other attribute classes build on.
 */
package oracle.sysman.emo.adm.schema;

import oracle.sysman.emSDK.admObj.Attributes;

/**
 * Attributes of an object that belongs to a schema: its name and its schema (owner).
 */
public class SchemaAttributes extends Attributes
{
  /** The schema (owner) of the object. */
  public String m_schemaName;

  public String getSchemaName()
  {
    return m_schemaName;
  }

  public void setSchemaName(String schemaName)
  {
    m_schemaName = schemaName;
  }
}
