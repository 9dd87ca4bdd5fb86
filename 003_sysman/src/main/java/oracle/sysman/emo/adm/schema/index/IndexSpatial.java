/*
 * Spatial component of an Index. It holds no attributes of its own: it reads and writes the
 * spatial parameters stored in the parent index's current or original IndexAttributes. The page
 * accessors below work on the current parameters; they trim input and upper-case the geometry type
 * and work tablespace. getSQLGenerator returns the shared IndexSpatialSQLGenerator that builds the
 * clause. Current parameters must exist, through setCurrentAndOriginal or setCurrentAttributes,
 * before any accessor is used, because every accessor dereferences them.
 */
package oracle.sysman.emo.adm.schema.index;

import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.emo.adm.ComponentDBObject;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The spatial part of an index, a part of the Index object: the parameters of a spatial index
 * (IndexSpatialAttributes, held in the index's attributes) and the INDEXTYPE clause they give
 * (IndexSpatialSQLGenerator).
 */
public class IndexSpatial extends ComponentDBObject
{
  public IndexSpatial(Index index)
  {
    // The parent must be an Index, because getIndexAttributes casts it.
    setParentAdminObject(index);
  }

  private IndexAttributes getIndexAttributes(boolean current)
  {
    Index index = (Index) getParentAdminObject();
    return (IndexAttributes) (current ? index.getCurrentAttributes() : index.getOriginalAttributes());
  }

  public ComponentAttributes getCurrentAttributes()
  {
    return getIndexAttributes(true).getSpatialAttrs();
  }

  public ComponentAttributes getOriginalAttributes()
  {
    // Original attributes may be absent, so this method and setOriginalAttributes check for null
    // instead of failing.
    IndexAttributes attrs = getIndexAttributes(false);
    return (attrs == null) ? null : attrs.getSpatialAttrs();
  }

  public void setCurrentAttributes(ComponentAttributes attributes)
  {
    getIndexAttributes(true).setSpatialAttrs((IndexSpatialAttributes) attributes);
  }

  public void setOriginalAttributes(ComponentAttributes attributes)
  {
    IndexAttributes attrs = getIndexAttributes(false);
    if (attrs != null)
      attrs.setSpatialAttrs((IndexSpatialAttributes) attributes);
  }

  /** The index gets spatial parameters (none given yet) when it has none. */
  protected void setCurrentAndOriginal()
  {
    // Fills only a missing current set; existing parameters and the original side stay as they
    // are.
    if (getCurrentAttributes() == null)
      setCurrentAttributes(new IndexSpatialAttributes());
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    return IndexSpatialSQLGenerator.getInstance();
  }

  private IndexSpatialAttributes attrs()
  {
    return (IndexSpatialAttributes) getCurrentAttributes();
  }

  /** The number of dimensions the index covers. */
  public String getNoOfDimensions()
  {
    return attrs().m_noOfDimensions;
  }

  public void setNoOfDimensions(String noOfDimensions)
  {
    // trim turns null into an empty string, so the stored values are never null.
    attrs().m_noOfDimensions = trim(noOfDimensions);
  }

  /** Whether the index covers more than the two first dimensions (a number above 2). */
  public boolean isNoOfDimensionGreater2()
  {
    try
    {
      // e.g. "3" gives true and "2" gives false; an empty or non-numeric value throws
      // NumberFormatException and counts as false.
      return Integer.parseInt(getNoOfDimensions()) > 2;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }

  /** The geometry type of the layer (POINT, LINE, POLYGON ...). */
  public String getSdoGeometryType()
  {
    return attrs().m_sdoGeometryType;
  }

  public void setSdoGeometryType(String sdoGeometryType)
  {
    // e.g. " point " is stored as POINT.
    attrs().m_sdoGeometryType = trim(sdoGeometryType).toUpperCase();
  }

  /** The free slots kept in the index nodes, in percent. */
  public String getpctFreeSlotsinIndex()
  {
    return attrs().m_pctFreeSlots;
  }

  public void setPctFreeSlotsinIndex(String pctFreeSlots)
  {
    attrs().m_pctFreeSlots = trim(pctFreeSlots);
  }

  /** The tablespace of the index's work tables (a 10g database's). */
  public String getworkTableSpace()
  {
    return attrs().m_workTablespace;
  }

  public void setWorkTableSpace(String workTablespace)
  {
    attrs().m_workTablespace = trim(workTablespace).toUpperCase();
  }

  /** Whether the database is release 10 or later, which takes the work tablespace. */
  public boolean isVersionEqualOrHigher10()
  {
    EMConnection conn = getEMConnection();
    // Without a connection the answer is false rather than an error.
    return conn != null && conn.isVersionEqualOrHigher("10.0");
  }

  private static String trim(String value)
  {
    return (value == null) ? "" : value.trim();
  }
}
