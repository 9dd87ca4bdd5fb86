// Stand-in for the network library's parameter-file parser (outside library, not served): reads
// a network configuration file (sqlnet.ora, tnsnames.ora, listener.ora: "NAME = value" entries,
// values spanning lines inside parentheses, '#' comments) into named values kept in file order,
// and writes them back.
package oracle.net.nl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NLParamParser
{
  /** Name (upper case) to the value text as written, whitespace between lines folded. */
  private final LinkedHashMap m_params = new LinkedHashMap();
  /** Upper-case name to the name as written. */
  private final Map m_names = new LinkedHashMap();

  public NLParamParser()
  {
  }

  public NLParamParser(Reader reader) throws IOException, NLException
  {
    BufferedReader in = new BufferedReader(reader);
    String name = null;
    StringBuffer value = null;
    int depth = 0;
    for (String line; (line = in.readLine()) != null; )
    {
      String t = line.trim();
      if (t.length() == 0 || t.startsWith("#"))
        continue;
      if (depth == 0 && !Character.isWhitespace(line.charAt(0)) && t.charAt(0) != ')')
      {
        if (name != null)
          put(name, value.toString().trim());
        int eq = t.indexOf('=');
        if (eq <= 0)
          throw new InvalidSyntaxException("'NAME = value' expected: " + t);
        name = t.substring(0, eq).trim();
        value = new StringBuffer();
        t = t.substring(eq + 1).trim();
      }
      else if (name == null)
        throw new InvalidSyntaxException("value without a name: " + t);
      if (value.length() > 0 && t.length() > 0)
        value.append(' ');
      value.append(t);
      for (int i = 0; i < t.length(); i++)
      {
        if (t.charAt(i) == '(')
          depth++;
        else if (t.charAt(i) == ')')
          depth--;
      }
      if (depth < 0)
        throw new InvalidSyntaxException("unbalanced ')' in " + name);
    }
    if (name != null)
      put(name, value.toString().trim());
    if (depth != 0)
      throw new InvalidSyntaxException("unbalanced '(' in " + name);
  }

  private void put(String name, String value)
  {
    String key = name.toUpperCase();
    m_names.put(key, name);
    m_params.put(key, value);
  }

  /** The value of the name (any case) as written, or null. */
  public String getParameter(String name)
  {
    return (String) m_params.get(name.toUpperCase());
  }

  /** Sets the value of the name; a new name goes to the end of the file. */
  public void setParameter(String name, String value)
  {
    String key = name.toUpperCase();
    if (!m_names.containsKey(key))
      m_names.put(key, name);
    m_params.put(key, value);
  }

  public void removeParameter(String name)
  {
    String key = name.toUpperCase();
    m_params.remove(key);
    m_names.remove(key);
  }

  /** The names in file order, as written. */
  public String[] getNames()
  {
    List names = new ArrayList();
    for (Iterator it = m_params.keySet().iterator(); it.hasNext(); )
      names.add(m_names.get(it.next()));
    return (String[]) names.toArray(new String[names.size()]);
  }

  /** A copy of this file's values. */
  public NLParamParser copy()
  {
    NLParamParser c = new NLParamParser();
    c.m_params.putAll(m_params);
    c.m_names.putAll(m_names);
    return c;
  }

  /** Writes a header naming the file and its location, then "NAME = value" per entry. */
  public void writeToStream(Writer writer, String fileType, String location) throws IOException
  {
    writer.write("# " + fileType + " Network Configuration File"
                 + ((location == null || location.length() == 0) ? "" : ": " + location) + "\n\n");
    for (Iterator it = m_params.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry e = (Map.Entry) it.next();
      writer.write(m_names.get(e.getKey()) + " = " + e.getValue() + "\n\n");
    }
    writer.flush();
  }
}
