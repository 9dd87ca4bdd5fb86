/*
 * Holds one dimension with a changeable name and bounds and a fixed number and description. equals
 * compares only name and bounds, and hashCode uses only the name. The two stay consistent because
 * equal dimensions always share a name. SpatialDimensionsList relies on this equality when it
 * compares lists.
 */
package oracle.sysman.emo.adm.schema.table;

/**
 * One dimension of a spatial column's metadata: its number (from 1), name, description and lower
 * and upper bounds, the bounds kept as the text entered.
 */
public class SpatialDimension implements Cloneable
{
  private int m_dimensionNumber;
  private String m_dimensionName;
  private String m_description;
  private String m_lowerBound;
  private String m_upperBound;

  public SpatialDimension(int dimensionNumber, String dimensionName, String description, String lowerBound,
                          String upperBound)
  {
    m_dimensionNumber = dimensionNumber;
    m_dimensionName = dimensionName;
    m_description = description;
    m_lowerBound = lowerBound;
    m_upperBound = upperBound;
  }

  public int getDimensionNumber()
  {
    return m_dimensionNumber;
  }

  public String getDimensionName()
  {
    return m_dimensionName;
  }

  public void setDimensionName(String dimensionName)
  {
    m_dimensionName = dimensionName;
  }

  public String getDescription()
  {
    return m_description;
  }

  public String getLowerBound()
  {
    return m_lowerBound;
  }

  public void setLowerBound(String lowerBound)
  {
    m_lowerBound = lowerBound;
  }

  public String getUpperBound()
  {
    return m_upperBound;
  }

  public void setUpperBound(String upperBound)
  {
    m_upperBound = upperBound;
  }

  /** Equal in name and bounds. */
  public boolean equals(Object obj)
  {
    if (!(obj instanceof SpatialDimension))
      return false;
    SpatialDimension that = (SpatialDimension) obj;
    // Number and description are ignored: dimension 1 named X with bounds 0.0 and 10 equals
    // dimension 2 named X with the same bounds.
    return same(m_dimensionName, that.m_dimensionName) && same(m_lowerBound, that.m_lowerBound)
           && same(m_upperBound, that.m_upperBound);
  }

  public int hashCode()
  {
    return (m_dimensionName == null) ? 0 : m_dimensionName.hashCode();
  }

  private static boolean same(String a, String b)
  {
    // Two nulls are equal; null and any string are not.
    return (a == null) ? b == null : a.equals(b);
  }

  public Object clone()
  {
    try
    {
      // A field copy is enough because every field is an int or an immutable String.
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      // Not reached, since the class implements Cloneable.
      throw new InternalError(e.getMessage());
    }
  }
}
