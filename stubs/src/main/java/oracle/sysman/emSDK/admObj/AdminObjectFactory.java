// Stand-in for the console platform's admin-object factory (host platform): creates the admin
// object of a class name, either new (to be created) or for an existing object of a name.
package oracle.sysman.emSDK.admObj;

public class AdminObjectFactory
{
  private AdminObjectFactory()
  {
  }

  /** A new object of the class, to be created. */
  public static AdminObject getObjectForCreate(String className) throws AdminObjectException
  {
    AdminObject object = newObject(className);
    object.setCreating(true);
    object.initCreating();
    return object;
  }

  /** A new object of the class, to be created as a copy of likeObject. */
  public static AdminObject getObjectForCreateLike(String className, AdminObjectContext context,
                                                   AdminObject likeObject)
    throws AdminObjectException
  {
    AdminObject object = newObject(className);
    object.setContext(context);
    object.setCreating(true);
    if (likeObject instanceof BaseAdminObject)
      object.initializeCreating((BaseAdminObject) likeObject);
    else
      object.initCreating();
    return object;
  }

  /**
   * The object of the class for the existing object of the name, in the context. With initialize
   * set, its values are read at once (initialize()); otherwise the caller initializes it.
   */
  public static AdminObject getExistingObject(String className, String name, AdminObjectContext context,
                                              boolean initialize)
    throws AdminObjectException
  {
    AdminObject object = newObject(className);
    object.setContext(context);
    object.setCreating(false);
    object.setName(name);
    if (initialize)
      object.initialize();
    return object;
  }

  private static AdminObject newObject(String className) throws AdminObjectException
  {
    try
    {
      return (AdminObject) Class.forName(className).getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      throw new AdminObjectException("cannot create the admin object " + className + ": " + e, e);
    }
  }
}
