/*
 * Keeps the dimensions of a spatial column, in order, in a Vector. One constructor seeds the two
 * starting dimensions; the other leaves the list empty for callers that add dimensions one by one.
 * equals, hashCode and clone all work element by element through SpatialDimension.
 */
package oracle.sysman.emo.adm.schema.table;

import java.util.Vector;

/**
 * The dimensions of a spatial column's metadata, two to four. A new list holds the two the data
 * starts with: longitude (-180 to 180) and latitude (-90 to 90) for geodetic data, X and Y
 * (bounds to be entered) otherwise.
 */
public class SpatialDimensionsList implements Cloneable
{
  /**
   * A capacity of 4 matches the most dimensions the class comment allows.
   */
  private Vector m_dimensions = new Vector(4);

  public SpatialDimensionsList(boolean isGeodetic)
  {
    if (isGeodetic)
    {
      addDimension(new SpatialDimension(1, "Longitude", "Earth Longitude", "-180", "180"));
      addDimension(new SpatialDimension(2, "Latitude", "Earth Latitude", "-90", "90"));
    }
    else
    {
      addDimension(new SpatialDimension(1, "X", "X-Axis", "0.0", "0.0"));
      addDimension(new SpatialDimension(2, "Y", "Y-Axis", "0.0", "0.0"));
    }
  }

  /** An empty list, for dimensions read from the dictionary. */
  public SpatialDimensionsList()
  {
  }

  public int getNoOfDimensions()
  {
    return m_dimensions.size();
  }

  public SpatialDimension getDimension(int index)
  {
    // Positions are zero-based, while the dimension numbers start at 1.
    return (SpatialDimension) m_dimensions.elementAt(index);
  }

  public void addDimension(SpatialDimension dimension)
  {
    m_dimensions.addElement(dimension);
  }

  /** Removes the dimension at the (zero-based) position; an index outside the list removes none. */
  public void removeDimension(int index)
  {
    // The dimensions after the removed one keep their numbers; nothing renumbers them.
    if (index >= 0 && index < m_dimensions.size())
      m_dimensions.removeElementAt(index);
  }

  public boolean equals(Object obj)
  {
    // Compares in order with SpatialDimension.equals, so numbers and descriptions do not count.
    return (obj instanceof SpatialDimensionsList) && m_dimensions.equals(((SpatialDimensionsList) obj).m_dimensions);
  }

  public int hashCode()
  {
    return m_dimensions.hashCode();
  }

  /** A copy with copies of the dimensions. */
  public Object clone()
  {
    // The copy gets its own dimension objects, so editing a bound in one list leaves the other
    // unchanged.
    SpatialDimensionsList copy = new SpatialDimensionsList();
    for (int i = 0; i < m_dimensions.size(); i++)
      copy.addDimension((SpatialDimension) getDimension(i).clone());
    return copy;
  }
}
