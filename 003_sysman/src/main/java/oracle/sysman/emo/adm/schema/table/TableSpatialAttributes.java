/*
 * Holds the state of one spatial column of a table: its name, SRID, coordinate-system label and
 * key, tolerance, geodetic flag and a list of dimensions. It also holds two UI flags, one
 * recording whether a spatial index exists on the column and one recording whether the column is
 * shown in view mode. The SQL generator reads the tolerance, SRID and dimensions from these values
 * to build the metadata insert. equals ignores the coordinate-system label, the key and both
 * flags, and clone leaves the key and both flags at their constructor defaults.
 */
package oracle.sysman.emo.adm.schema.table;

import oracle.sysman.emSDK.admObj.ComponentAttributes;

public class TableSpatialAttributes extends ComponentAttributes
{
  private String                  m_spatialColumnName = "";

  /**
   * Zero is the default SRID; the SQL generator writes null in place of any SRID not above zero,
   * so zero means no spatial reference system.
   */
  private long                    m_SRID = 0;

  private String                  m_coOrdinateSystem = "";

  private String                  m_cs_key = "";

  /**
   * Kept as text; the generator emits it unquoted when BigDecimal parses it and as a quoted
   * literal otherwise.
   */
  private String                  m_tolerance = "0.005";

  private boolean                 m_isGeodetic = false;

  private SpatialDimensionsList   m_dimensions = null;

  //This flag is needed to know if spatial index is associated with this spatial col.
  private boolean                 m_indexExistsOnThisColumn = false;

  //Set when the spatial column is shown in view mode.
  private boolean                 m_spatialcolumnViewMode = false;

  /**
   * Starts with the "No Coordinate System" label, an empty key and a new dimension list built with
   * the false flag.
   */
  public TableSpatialAttributes()
  {
    m_coOrdinateSystem = "No Coordinate System";
    m_cs_key = "";
    m_dimensions = new SpatialDimensionsList(false);
  }

  public String getSpatialCskey()
  {
    return m_cs_key;
  }

  public void setSpatialCskey(String key)
  {
    m_cs_key = key;
  }

  public long getSRID()
  {
    return m_SRID;
  }

  public void setSRID(long SRID)
  {
    m_SRID = SRID;
  }

  public String getCoOrdinateSystem()
  {
    return m_coOrdinateSystem;
  }

  public void setCoOrdinateSystem(String cos)
  {
    m_coOrdinateSystem = cos;
  }

  public String getTolerance()
  {
    return m_tolerance;
  }

  public void setTolerance(String tolerance)
  {
    m_tolerance = tolerance;
  }

  public SpatialDimensionsList getSpatialDimensions()
  {
    return m_dimensions;
  }

  public void setSpatialDimensions(SpatialDimensionsList dimensions)
  {
    m_dimensions = dimensions;
  }

  public String getSpatialColumnName()
  {
    return m_spatialColumnName;
  }

  public void setSpatialColumnName(String colName)
  {
    m_spatialColumnName = colName;
  }

  public boolean getIsGeodetic()
  {
    return m_isGeodetic;
  }

  public void setIsGeodetic(boolean isGeodetic)
  {
    m_isGeodetic = isGeodetic;
  }

  /**
   * Matches on column name, SRID, tolerance (null-aware), geodetic flag and dimensions. The column
   * name and dimension list of this object are dereferenced directly, so both must be non-null.
   * Two objects that differ only in coordinate-system label, key, index flag or view-mode flag are
   * equal.
   */
  public boolean equals(Object obj)
  {
    if(obj instanceof TableSpatialAttributes)
    {
      TableSpatialAttributes tsaObj = (TableSpatialAttributes)obj;
      if((m_spatialColumnName.equals(tsaObj.getSpatialColumnName())) &&
         (m_SRID == tsaObj.getSRID())   &&
         (m_tolerance == null ? tsaObj.getTolerance() == null : m_tolerance.equals(tsaObj.getTolerance())) &&
         (m_isGeodetic == tsaObj.getIsGeodetic()) &&
         (m_dimensions.equals(tsaObj.getSpatialDimensions())) )
        return true;
      else
        return false;
    }
    else
    {
      return false;
    }
  }

  /**
   * Copies through the setters and clones the dimension list, so the copy's dimensions can be
   * edited without touching this object. The key and both flags are not copied and keep the
   * constructor defaults, so a copy reports no index and no view mode.
   */
  public Object clone()
  {
    TableSpatialAttributes spatialAttr = new TableSpatialAttributes();
    spatialAttr.setSRID(m_SRID);
    spatialAttr.setSpatialColumnName(m_spatialColumnName);
    spatialAttr.setCoOrdinateSystem(m_coOrdinateSystem);
    spatialAttr.setTolerance(m_tolerance);
    spatialAttr.setIsGeodetic(m_isGeodetic);
    spatialAttr.setSpatialDimensions((SpatialDimensionsList)m_dimensions.clone());
    return spatialAttr;
  }

  public boolean isIndexExisting()
  {
    return m_indexExistsOnThisColumn;
  }

  public void setSpatialColViewMode(boolean spatialcolumnViewMode)
  {
    m_spatialcolumnViewMode = spatialcolumnViewMode;
  }

  public boolean isSpatialColinViewMode()
  {
    return m_spatialcolumnViewMode;
  }

  //This checks for both index and viewMode of Spatial col
  public boolean isViewSpatialColORindexExists()
  {
    // True when either a spatial index exists on the column or the column is in view mode; for
    // example, no index but view mode set gives true.
    return (isIndexExisting() || isSpatialColinViewMode()) ? true : false;
  }

  public void setIndexExists(boolean indexFoundOnThisColumn)
  {
    m_indexExistsOnThisColumn = indexFoundOnThisColumn;
  }

}
