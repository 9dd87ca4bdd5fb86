// Stand-in for the agent protocol's metric description (host platform): the column type names a
// metric's columns are declared with.
package oracle.sysman.emSDK.emd.dtd;

public class Metric
{
  /** Column types: NUMBER (0) and STRING (1). */
  public static final String[] TYPES = { "NUMBER", "STRING" };
}
