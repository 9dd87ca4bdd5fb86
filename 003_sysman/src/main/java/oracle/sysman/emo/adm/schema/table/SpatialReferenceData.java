/*
 * Holds one coordinate system from the spatial catalog as a fixed pair: the constructor sets the
 * SRID and the name, and the getters only read them back.
 */
package oracle.sysman.emo.adm.schema.table;

/** A coordinate system of the spatial catalog: its SRID and name. */
public class SpatialReferenceData
{
  private final int m_srid;
  private final String m_csName;

  public SpatialReferenceData(int srid, String csName)
  {
    m_srid = srid;
    m_csName = csName;
  }

  public int getSrid()
  {
    return m_srid;
  }

  public String getCsName()
  {
    return m_csName;
  }
}
