// Stand-in for the console platform's admin-object attribute set (host platform): the values of
// one object (its name and whatever a subclass adds), copied field by field by clone().
package oracle.sysman.emSDK.admObj;

public class Attributes implements Cloneable
{
  /** The object's name. */
  public String name;

  public Attributes()
  {
  }

  /** A field-by-field copy. */
  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError(e.getMessage());
    }
  }
}
