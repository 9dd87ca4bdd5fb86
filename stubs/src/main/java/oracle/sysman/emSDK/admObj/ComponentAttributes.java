// Stand-in for the console platform's attribute set of a component (host platform): the values
// of one part (a row, a column, a sub-object) of an admin object.
package oracle.sysman.emSDK.admObj;

public class ComponentAttributes extends Attributes
{
  public ComponentAttributes()
  {
  }
}
