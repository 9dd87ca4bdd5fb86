/*
 * Static helpers that copy posted form fields into a bean and read bean properties back by name
 * through reflection. They also convert object names between the typed form, the dictionary form
 * and SQL text. Copying goes through setProperty, which picks a setter by name and uses convert to
 * build its argument. Conversion failures are collected in the caller's errors table instead of
 * being thrown, so a form can report them all at once.
 */
package oracle.sysman.db.adm.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Bean helpers of the database pages: copying a posted form into a bean
 * through its setters, reading a bean property by name, and turning object
 * names between the form a user types, the dictionary form and SQL text.
 **/
public class BeanUtils
{
  /**
   * Sets each request parameter on the bean whose setter of the same name
   * (parameter "userName" to setUserName) takes a String, a number or a
   * boolean. A value that does not convert is recorded in errors under the
   * parameter name; parameters without a setter are ignored.
   */
  public static void setPropertiesFromRequest(Object bean, HttpServletRequest request, Hashtable errors)
  {
    setPropertiesFromRequest(bean, request, errors, null);
  }

  /**
   * The same; each checkbox named in checkboxNames that the form did not
   * post (an unchecked box) is set to false.
   */
  public static void setPropertiesFromRequest(Object bean, HttpServletRequest request, Hashtable errors,
                                              Vector checkboxNames)
  {
    if (bean == null)
      return;
    // Unchecked boxes are set first; they are absent from the posted parameters, so the loop below
    // never overwrites them.
    if (checkboxNames != null)
    {
      for (int i = 0; i < checkboxNames.size(); i++)
      {
        String name = (String) checkboxNames.elementAt(i);
        if (request.getParameter(name) == null)
          setProperty(bean, name, "false", errors);
      }
    }
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements(); )
    {
      String name = (String) e.nextElement();
      setProperty(bean, name, request.getParameter(name), errors);
    }
  }

  private static void setProperty(Object bean, String name, String value, Hashtable errors)
  {
    if (name == null || name.length() == 0)
      return;
    // Parameter "userName" looks for setUserName; only the first character is upper-cased.
    String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    Method[] methods = bean.getClass().getMethods();
    for (int i = 0; i < methods.length; i++)
    {
      Method m = methods[i];
      // Overloads are tried in getMethods order; a setter whose type convert cannot handle is
      // skipped so another overload can take the value.
      if (!m.getName().equals(setter) || m.getParameterTypes().length != 1)
        continue;
      Class type = m.getParameterTypes()[0];
      Object arg;
      try
      {
        arg = convert(value, type);
      }
      catch (NumberFormatException nfe)
      {
        // A malformed number, e.g. "12x" for setAge(int), records the raw value under the
        // parameter name and stops without calling any setter.
        errors.put(name, value);
        return;
      }
      if (arg == NOT_CONVERTIBLE)
        continue;
      try
      {
        m.invoke(bean, new Object[] { arg });
      }
      catch (IllegalAccessException iae)
      {
        errors.put(name, iae.toString());
      }
      catch (InvocationTargetException ite)
      {
        Throwable t = ite.getTargetException();
        errors.put(name, String.valueOf(t.getMessage()));
      }
      // At most one setter is invoked per parameter, even when it failed.
      return;
    }
  }

  /**
   * Marker returned by convert for a type it cannot fill, distinct from null, which is a valid
   * argument for object types.
   */
  private static final Object NOT_CONVERTIBLE = new Object();

  private static Object convert(String value, Class type)
  {
    if (type == String.class)
      return value;
    if (type == boolean.class || type == Boolean.class)
      return Boolean.valueOf(value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on")
                                               || value.equalsIgnoreCase("yes")));
    if (value == null || value.trim().length() == 0)
      return type.isPrimitive() ? NOT_CONVERTIBLE : null;
    String v = value.trim();
    if (type == int.class || type == Integer.class)
      return Integer.valueOf(v);
    if (type == long.class || type == Long.class)
      return Long.valueOf(v);
    if (type == double.class || type == Double.class)
      return Double.valueOf(v);
    if (type == float.class || type == Float.class)
      return Float.valueOf(v);
    return NOT_CONVERTIBLE;
  }

  /**
   * The value of the bean's property through its getter (getName or isName),
   * or null if the bean has no such getter.
   */
  public static Object readBeanProperty(Object bean, String property)
  {
    if (bean == null || property == null || property.length() == 0)
      return null;
    String cap = Character.toUpperCase(property.charAt(0)) + property.substring(1);
    String[] names = { "get" + cap, "is" + cap };
    // The get form is tried before the is form, so getActive wins over isActive.
    for (int i = 0; i < names.length; i++)
    {
      try
      {
        Method m = bean.getClass().getMethod(names[i], new Class[0]);
        return m.invoke(bean, new Object[0]);
      }
      catch (NoSuchMethodException e)
      {
        // try the next form
      }
      catch (IllegalAccessException e)
      {
        return null;
      }
      catch (InvocationTargetException e)
      {
        // An exception thrown by the getter itself is rethrown unchecked with its message, unlike
        // a missing getter, which gives null.
        throw new IllegalStateException(String.valueOf(e.getTargetException().getMessage()));
      }
    }
    return null;
  }

  /** The name in double quotes, as SQL text takes a case-sensitive identifier. */
  public static String addQuotes(String name)
  {
    if (name == null)
      return null;
    return "\"" + name + "\"";
  }

  /**
   * The dictionary form of a typed name: "\"Emp\"" gives Emp, emp gives EMP; a name already quoted
   * in parts ("\"SCOTT\".\"Q\"") stays as it is.
   */
  public static String prepForSQL(String name)
  {
    if (name == null)
      return null;
    String n = name.trim();
    // A quote after the first character other than the last means quoted parts: "\"SCOTT\".\"Q\""
    // has its next quote at index 6 of 11 and is returned as is; an opening quote with no closing
    // one also returns unchanged.
    if (n.startsWith("\"") && n.indexOf('"', 1) < n.length() - 1)
      return n;
    if (n.length() >= 2 && n.startsWith("\"") && n.endsWith("\""))
      return n.substring(1, n.length() - 1);
    return n.toUpperCase();
  }

  /**
   * The form a user types for a dictionary name: an upper-case plain name
   * is shown as it is, any other name in double quotes (Emp gives "\"Emp\"").
   */
  public static String prepForDisplay(String name)
  {
    if (name == null || name.length() == 0)
      return name;
    // "EMP_1" or "A$#9" stay unquoted; "emp" or "1EMP" fail the check and become quoted.
    if (isPlainUpperName(name))
      return name;
    return "\"" + name + "\"";
  }

  private static boolean isPlainUpperName(String name)
  {
    // The first character must be an upper-case ASCII letter; digits, _, $ and # are allowed only
    // after it.
    if (!(name.charAt(0) >= 'A' && name.charAt(0) <= 'Z'))
      return false;
    for (int i = 1; i < name.length(); i++)
    {
      char c = name.charAt(i);
      if (!((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '$' || c == '#'))
        return false;
    }
    return true;
  }

  /** The text with each single quote doubled, for a SQL string literal. */
  public static String escapeQuote(String text)
  {
    if (text == null)
      return null;
    StringBuffer sb = new StringBuffer();
    // "O'Brien" becomes "O''Brien"; text without quotes comes back as an equal copy.
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      sb.append(c);
      if (c == '\'')
        sb.append('\'');
    }
    return sb.toString();
  }
}
