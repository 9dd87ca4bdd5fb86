// Stand-in for the console's target display helper (host platform): the style classes the pages
// show warning and critical alert counts in.
package oracle.sysman.eml.mntr.target;

public class TargetData
{
  private TargetData()
  {
  }

  public static String getWarningStyle()
  {
    return "OraWarningText";
  }

  public static String getCriticalStyle()
  {
    return "OraErrorText";
  }
}
