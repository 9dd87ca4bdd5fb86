// Stand-in for the console platform's bean helper (host platform): reads a bean property by name
// and copies request parameters into the bean's properties of the same names, with the JDK's
// bean introspection.
package oracle.sysman.emSDK.util.jdk;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.servlet.ServletRequest;

public class BeanUtil
{
  /** The value of the bean's readable property of the name; null when it has none. */
  public static Object readBeanProperty(Object bean, String name)
    throws IntrospectionException, InvocationTargetException, IllegalAccessException
  {
    PropertyDescriptor prop = findProperty(bean, name);
    if (prop == null || prop.getReadMethod() == null)
      return null;
    return prop.getReadMethod().invoke(bean, new Object[0]);
  }

  /**
   * Sets each writable property of text, number or boolean type whose name is a request
   * parameter to that parameter's value. A value that is not of the property's type, or a setter
   * that fails, puts the property name and the reason into errors.
   */
  public static void setPropertiesFromRequest(Object bean, ServletRequest request, Hashtable errors)
  {
    PropertyDescriptor[] props;
    try
    {
      props = Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors();
    }
    catch (IntrospectionException e)
    {
      errors.put(bean.getClass().getName(), e.toString());
      return;
    }
    for (int i = 0; i < props.length; i++)
    {
      Method write = props[i].getWriteMethod();
      String value = request.getParameter(props[i].getName());
      if (write == null || value == null)
        continue;
      Class type = props[i].getPropertyType();
      try
      {
        Object arg;
        if (type == String.class)
          arg = value;
        else if (type == int.class || type == Integer.class)
          arg = Integer.valueOf(value.trim());
        else if (type == long.class || type == Long.class)
          arg = Long.valueOf(value.trim());
        else if (type == boolean.class || type == Boolean.class)
          arg = Boolean.valueOf(value.trim());
        else
          continue;
        write.invoke(bean, new Object[] { arg });
      }
      catch (NumberFormatException e)
      {
        errors.put(props[i].getName(), "not a number: " + value);
      }
      catch (Exception e)
      {
        errors.put(props[i].getName(), e.toString());
      }
    }
  }

  private static PropertyDescriptor findProperty(Object bean, String name) throws IntrospectionException
  {
    if (bean == null || name == null)
      return null;
    PropertyDescriptor[] props = Introspector.getBeanInfo(bean.getClass(), Object.class).getPropertyDescriptors();
    for (int i = 0; i < props.length; i++)
      if (props[i].getName().equals(name))
        return props[i];
    return null;
  }

  /**
   * The same; each boolean property named in checkboxNames whose parameter
   * was not posted (an unchecked box) is set to false.
   */
  public static void setPropertiesFromRequest(Object bean, ServletRequest request, Hashtable errors,
                                              java.util.Vector checkboxNames)
  {
    setPropertiesFromRequest(bean, request, errors);
    for (int i = 0; checkboxNames != null && i < checkboxNames.size(); i++)
    {
      String name = (String) checkboxNames.elementAt(i);
      if (request.getParameter(name) != null)
        continue;
      try
      {
        PropertyDescriptor prop = findProperty(bean, name);
        if (prop != null && prop.getWriteMethod() != null
            && (prop.getPropertyType() == boolean.class || prop.getPropertyType() == Boolean.class))
          prop.getWriteMethod().invoke(bean, new Object[] { Boolean.FALSE });
      }
      catch (Exception e)
      {
        errors.put(name, e.toString());
      }
    }
  }
}
