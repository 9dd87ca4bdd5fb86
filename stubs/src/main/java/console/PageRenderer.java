// Stand-in for the page toolkit's renderer (outside library, not served): instead of the page's
// markup it prints, as plain text, the page file name and the page's data: each request
// attribute, the properties of the beans they hold, the rows of the lists, tables and data
// sources among them (under a page table's row, the links its cells give) and the keyed values of
// dictionary data objects (those without a text of their own).
package console;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PageRenderer
{
  private static final int MAX_DEPTH = 3;

  /** Prints the page file name and the request attributes. */
  public static void render(HttpServletRequest request, HttpServletResponse response, String page)
    throws IOException
  {
    response.setContentType("text/plain;charset=UTF-8");
    PrintWriter out = response.getWriter();
    out.println("page: " + page);
    List names = Collections.list(request.getAttributeNames());
    Collections.sort(names);
    for (Iterator it = names.iterator(); it.hasNext(); )
    {
      String name = (String) it.next();
      if (name.startsWith("javax.") || name.startsWith("org.eclipse.") || name.indexOf('.') > 0)
        continue;
      out.print(name + " = ");
      print(out, request.getAttribute(name), "  ", 0);
    }
    out.flush();
  }

  /** A console page of plain text. */
  public static void renderText(HttpServletResponse response, String page, String text) throws IOException
  {
    response.setContentType("text/plain;charset=UTF-8");
    PrintWriter out = response.getWriter();
    out.println("page: " + page);
    out.println(text);
    out.flush();
  }

  private static void print(PrintWriter out, Object value, String indent, int depth)
  {
    if (value instanceof oracle.cabo.ui.data.DictionaryData && !printsItself(value))
    {
      oracle.cabo.ui.data.DictionaryData data = (oracle.cabo.ui.data.DictionaryData) value;
      Map entries = new TreeMap();
      for (Enumeration e = data.keys(null); e.hasMoreElements(); )
      {
        Object key = e.nextElement();
        entries.put(String.valueOf(key), data.selectValue(null, key));
      }
      if (depth >= MAX_DEPTH)
      {
        out.println(entries);
        return;
      }
      out.print("(" + value.getClass().getName() + ")");
      value = entries;
    }
    // a table prints its rows at any depth
    if (value instanceof oracle.sysman.emSDK.data.TwoDDataSource)
    {
      printTable(out, (oracle.sysman.emSDK.data.TwoDDataSource) value, indent);
      return;
    }
    if (value == null || isSimple(value) || depth >= MAX_DEPTH)
    {
      out.println(value);
      return;
    }
    if (value instanceof java.util.ResourceBundle)
    {
      java.util.ResourceBundle rb = (java.util.ResourceBundle) value;
      Map entries = new TreeMap();
      for (Enumeration e = rb.getKeys(); e.hasMoreElements(); )
      {
        String key = (String) e.nextElement();
        entries.put(key, rb.getObject(key));
      }
      value = entries;
    }
    if (value instanceof Map)
    {
      out.println();
      Map sorted = new TreeMap();
      for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext(); )
      {
        Map.Entry e = (Map.Entry) it.next();
        sorted.put(String.valueOf(e.getKey()), e.getValue());
      }
      for (Iterator it = sorted.entrySet().iterator(); it.hasNext(); )
      {
        Map.Entry e = (Map.Entry) it.next();
        out.print(indent + e.getKey() + " = ");
        print(out, e.getValue(), indent + "  ", depth + 1);
      }
      return;
    }
    if (value instanceof Iterable || value instanceof Enumeration || value.getClass().isArray())
    {
      if (isRow(value))
      {
        out.println(row(value));
        return;
      }
      out.println();
      Iterator it = iterator(value);
      while (it.hasNext())
      {
        out.print(indent + "- ");
        print(out, it.next(), indent + "  ", depth + 1);
      }
      return;
    }
    if (value.getClass().getName().startsWith("java."))
    {
      out.println(value);
      return;
    }
    printBean(out, value, indent, depth);
  }

  /**
   * A table data source: its class, the column names and each row on a line; under a page table's
   * row, each link its cells give (once, with the first column that gives it).
   */
  private static void printTable(PrintWriter out, oracle.sysman.emSDK.data.TwoDDataSource table, String indent)
  {
    out.println("(" + table.getClass().getName() + ")");
    try
    {
      String[] names = table.getColumnNames();
      out.println(indent + "columns = " + (names == null ? null : row(names)));
      int rows = table.getRowCount();
      int cols = table.getColumnCount();
      for (int r = 0; r < rows; r++)
      {
        Object[] cells = new Object[cols];
        for (int c = 0; c < cols; c++)
          cells[c] = table.getDataAt(r, c);
        out.println(indent + "- " + row(cells));
        if (table instanceof oracle.sysman.emSDK.data.TableUIDataSource)
          printLinks(out, (oracle.sysman.emSDK.data.TableUIDataSource) table, r, names, indent + "  ");
      }
    }
    catch (RuntimeException e)
    {
      out.println(indent + e);
    }
  }

  /** The row's links: "link COLUMN = url" for each link the row's cells give, once. */
  private static void printLinks(PrintWriter out, oracle.sysman.emSDK.data.TableUIDataSource table, int r,
                                 String[] names, String indent)
  {
    java.util.Set printed = new java.util.HashSet();
    for (int c = 0; c < table.getColumnCount(); c++)
    {
      String url;
      try
      {
        url = table.getUrlAt(r, c);
      }
      catch (RuntimeException e)
      {
        // the page asks only its linked columns; a column that makes no link has none
        continue;
      }
      if (url != null && url.length() > 0 && printed.add(url))
        out.println(indent + "link " + (names == null || c >= names.length ? String.valueOf(c) : names[c]) + " = " + url);
    }
  }

  /** The readable properties of the bean, each with its value. */
  private static void printBean(PrintWriter out, Object bean, String indent, int depth)
  {
    out.println("(" + bean.getClass().getName() + ")");
    try
    {
      BeanInfo info = Introspector.getBeanInfo(bean.getClass(), Object.class);
      PropertyDescriptor[] props = info.getPropertyDescriptors();
      for (int i = 0; i < props.length; i++)
      {
        Method read = props[i].getReadMethod();
        if (read == null || read.getParameterTypes().length != 0)
          continue;
        // a boolean get-method without a setter (getDBState) is a query the controller runs, not a property
        if (read.getReturnType() == boolean.class && read.getName().startsWith("get")
            && props[i].getWriteMethod() == null)
          continue;
        Object v;
        try
        {
          v = read.invoke(bean, new Object[0]);
        }
        catch (Exception e)
        {
          continue;
        }
        out.print(indent + props[i].getName() + " = ");
        if (props[i].getName().toLowerCase().indexOf("password") >= 0)
          out.println(v == null ? null : "********");
        else
          print(out, v, indent + "  ", depth + 1);
      }
    }
    catch (Exception e)
    {
      out.println(indent + bean);
    }
  }

  /** Whether the value's class has a text of its own (toString). */
  private static boolean printsItself(Object v)
  {
    try
    {
      return v.getClass().getMethod("toString").getDeclaringClass() != Object.class;
    }
    catch (NoSuchMethodException e)
    {
      return false;
    }
  }

  private static boolean isSimple(Object v)
  {
    return v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Character
           || v instanceof Enum || v instanceof java.util.Date || v instanceof java.util.Locale
           || v instanceof Class;
  }

  /** A row: an array or list of simple values, printed on one line. */
  private static boolean isRow(Object value)
  {
    Iterator it = iterator(value);
    if (!it.hasNext())
      return false;
    while (it.hasNext())
    {
      Object v = it.next();
      if (v != null && !isSimple(v))
        return false;
    }
    return value.getClass().isArray();
  }

  private static String row(Object value)
  {
    StringBuffer sb = new StringBuffer();
    for (Iterator it = iterator(value); it.hasNext(); )
    {
      sb.append(it.next());
      if (it.hasNext())
        sb.append(" | ");
    }
    return sb.toString();
  }

  private static Iterator iterator(Object value)
  {
    if (value instanceof Iterable)
      return ((Iterable) value).iterator();
    if (value instanceof Enumeration)
      return Collections.list((Enumeration) value).iterator();
    List list = new java.util.ArrayList();
    for (int i = 0; i < Array.getLength(value); i++)
      list.add(Array.get(value, i));
    return list.iterator();
  }
}
