/*
 * Plain holder of spatial index parameters. IndexSpatial reads and writes the public fields
 * directly, each field starts as an empty string, never null, and IndexAttributes.clone duplicates
 * the holder through its clone method.
 */
package oracle.sysman.emo.adm.schema.index;

import oracle.sysman.emSDK.admObj.ComponentAttributes;

/**
 * The parameters of a spatial index, as text for its PARAMETERS clause: the dimensions indexed,
 * the geometry type of the layer, the free slots kept in the index nodes (percent) and the
 * tablespace of the index's work tables. An empty value is left to the database.
 */
public class IndexSpatialAttributes extends ComponentAttributes
{
  public String m_noOfDimensions = "";
  public String m_sdoGeometryType = "";
  public String m_pctFreeSlots = "";
  public String m_workTablespace = "";

  public IndexSpatialAttributes()
  {
  }
}
