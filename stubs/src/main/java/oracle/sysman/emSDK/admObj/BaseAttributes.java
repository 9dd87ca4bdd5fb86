// Stand-in for the console platform's attribute set of a base admin object (host platform).
package oracle.sysman.emSDK.admObj;

public class BaseAttributes extends Attributes
{
  public BaseAttributes()
  {
  }
}
