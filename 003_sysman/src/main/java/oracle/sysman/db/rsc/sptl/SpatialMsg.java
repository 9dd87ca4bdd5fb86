/*
 * Holds the texts of a column's spatial settings, served by key through ListResourceBundle: the
 * grid labels for dimensions and bounds, and the checks on each dimension row and on the
 * tolerance.
 */
package oracle.sysman.db.rsc.sptl;

import java.util.ListResourceBundle;

/**
 * Texts of the spatial settings of a table column. The dimension messages take the row number
 * ({0}) and the dimension's name ({1}).
 **/
public class SpatialMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * The bound checks take the row number and the dimension name, so (2, Y) gives "The upper bound
   * of dimension 2 (Y) is below its lower bound." DIMENSION_EMPTY uses only {0} and the TOLERANCE_
   * texts use none. The 0.05 is literal text, not a placeholder.
   */
  static final Object[][] contents = {
    { "BOUNDS_ORDER", "The upper bound of dimension {0} ({1}) is below its lower bound." },
    { "COORDINATE_SYSTEM", "Coordinate System" },
    { "DIMENSION_DESCRIPTION", "Description" },
    { "DIMENSION_EMPTY", "Enter the name of dimension {0}." },
    { "DIMENSION_NAME", "Dimension" },
    { "LOWER_BOUND", "Lower Bound" },
    { "LOWER_BOUND_EMPTY", "Enter the lower bound of dimension {0} ({1})." },
    { "LOWER_BOUND_NUMBER", "The lower bound of dimension {0} ({1}) must be a number." },
    { "SRID", "SRID" },
    { "TOLERANCE_EMPTY", "Enter the tolerance." },
    { "TOLERANCE_NUMBER", "The tolerance must be a number." },
    { "TOLERANCE_RANGE", "The tolerance must be greater than 0." },
    { "TOLERANCE_RANGE_GEODETIC", "The tolerance of geodetic data must be at least 0.05 (meters)." },
    { "UPPER_BOUND", "Upper Bound" },
    { "UPPER_BOUND_EMPTY", "Enter the upper bound of dimension {0} ({1})." },
    { "UPPER_BOUND_NUMBER", "The upper bound of dimension {0} ({1}) must be a number." },
  };
}
