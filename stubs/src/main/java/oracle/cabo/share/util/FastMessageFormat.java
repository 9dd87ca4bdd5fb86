// Stand-in for the page toolkit's light message formatter (outside library, not served): fills
// the {0}, {1} ... placeholders of a pattern with the arguments' text; a quote pair '' gives '.
package oracle.cabo.share.util;

public class FastMessageFormat
{
  private final String m_pattern;

  public FastMessageFormat(String pattern)
  {
    m_pattern = pattern;
  }

  public String format(Object[] args)
  {
    StringBuffer sb = new StringBuffer();
    String p = m_pattern;
    int i = 0;
    while (i < p.length())
    {
      char c = p.charAt(i);
      if (c == '\'' && i + 1 < p.length() && p.charAt(i + 1) == '\'')
      {
        sb.append('\'');
        i += 2;
        continue;
      }
      if (c == '{')
      {
        int end = p.indexOf('}', i);
        if (end > i + 1)
        {
          try
          {
            int n = Integer.parseInt(p.substring(i + 1, end));
            Object arg = (args != null && n < args.length) ? args[n] : null;
            sb.append(arg);
            i = end + 1;
            continue;
          }
          catch (NumberFormatException e)
          {
            // not a placeholder: copied as it is
          }
        }
      }
      sb.append(c);
      i++;
    }
    return sb.toString();
  }
}
