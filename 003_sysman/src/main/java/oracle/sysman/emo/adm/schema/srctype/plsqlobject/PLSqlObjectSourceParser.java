package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the methods (procedures and functions) a package's source declares, with their
 * arguments. Comments and string literals are skipped.
 */
public class PLSqlObjectSourceParser
{
  private static final Pattern METHOD =
    Pattern.compile("\\b(procedure|function)\\s+(\"[^\"]+\"|[\\w$#]+)\\s*(\\(([^)]*)\\))?",
                    Pattern.CASE_INSENSITIVE);
  private static final Pattern MODE = Pattern.compile("^(in\\s+out|in|out)(\\s+nocopy)?\\s+", Pattern.CASE_INSENSITIVE);
  private static final Pattern DEFAULT = Pattern.compile("\\s*(:=|\\bdefault\\b).*$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

  private final String m_source;

  public PLSqlObjectSourceParser(String source)
  {
    m_source = (source == null) ? "" : source;
  }

  /** The methods (PLSqlObjectMethod) in the order of the source. */
  public Vector getMethods()
  {
    Vector methods = new Vector();
    Matcher m = METHOD.matcher(stripCommentsAndLiterals(m_source));
    while (m.find())
    {
      String args = m.group(4);
      methods.addElement(new PLSqlObjectMethod(m.group(1).toLowerCase(), m.group(2), parseArguments(args)));
    }
    return methods;
  }

  /** "p_id IN NUMBER, p_name VARCHAR2 := 'x'" gives p_id IN NUMBER and p_name IN VARCHAR2. */
  private static PLSqlObjectArgument[] parseArguments(String args)
  {
    if (args == null || args.trim().length() == 0)
      return new PLSqlObjectArgument[0];
    String[] parts = args.split(",");
    PLSqlObjectArgument[] result = new PLSqlObjectArgument[parts.length];
    for (int i = 0; i < parts.length; i++)
    {
      String part = DEFAULT.matcher(parts[i].trim()).replaceFirst("");
      String[] nameAndRest = part.split("\\s+", 2);
      String rest = (nameAndRest.length > 1) ? nameAndRest[1] : "";
      String mode = "IN";
      Matcher mm = MODE.matcher(rest);
      if (mm.find())
      {
        mode = mm.group(1).toUpperCase().replaceAll("\\s+", " ");
        rest = rest.substring(mm.end());
      }
      result[i] = new PLSqlObjectArgument(nameAndRest[0], mode, rest.trim());
    }
    return result;
  }

  /** The source with its comments and string literals blanked out. */
  private static String stripCommentsAndLiterals(String source)
  {
    StringBuffer sb = new StringBuffer(source.length());
    int i = 0;
    while (i < source.length())
    {
      char c = source.charAt(i);
      if (c == '-' && source.startsWith("--", i))
      {
        int end = source.indexOf('\n', i);
        i = (end < 0) ? source.length() : end;
      }
      else if (c == '/' && source.startsWith("/*", i))
      {
        int end = source.indexOf("*/", i + 2);
        i = (end < 0) ? source.length() : end + 2;
        sb.append(' ');
      }
      else if (c == '\'')
      {
        int end = i + 1;
        while (end < source.length() && !(source.charAt(end) == '\'' && !source.startsWith("''", end)))
          end += source.startsWith("''", end) ? 2 : 1;
        i = end + 1;
        sb.append("''");
      }
      else
      {
        sb.append(c);
        i++;
      }
    }
    return sb.toString();
  }
}
