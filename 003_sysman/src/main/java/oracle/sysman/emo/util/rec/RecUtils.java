/*
 * Static text helpers with no shared state: one escapes text for a Perl string, one strips
 * wildcards from a search text, and one converts a size to kilobytes.
 */
package oracle.sysman.emo.util.rec;

/**
 * Text helpers of the backup and recovery pages.
 **/
public class RecUtils
{
  /**
   * The text as the inside of a Perl double-quoted string: backslash,
   * double quote, $ and @ are escaped, so the text stays as it is.
   */
  public static String getEscapedOutputForPerl(String value)
  {
    if (value == null)
      return "";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      // Example: a"b$c@d becomes a\"b\$c\@d; every other character is copied unchanged.
      if (c == '\\' || c == '"' || c == '$' || c == '@')
        sb.append('\\');
      sb.append(c);
    }
    return sb.toString();
  }

  /**
   * A search text as the pages match it: trimmed, with the wildcards % and
   * * taken out (a search matches any part of a name); "" for none.
   */
  public static String getCleanedSearchFilter(String filter)
  {
    if (filter == null)
      return "";
    StringBuffer sb = new StringBuffer();
    String f = filter.trim();
    for (int i = 0; i < f.length(); i++)
    {
      char c = f.charAt(i);
      if (c != '%' && c != '*')
        sb.append(c);
    }
    // Trimmed again because removing wildcards can expose spaces: " % sys * " becomes "sys".
    return sb.toString().trim();
  }

  /** A size in the unit (K, M or G) in kilobytes; "" when the size is not a number. */
  public static String getSizeInKbytes(String size, String unit)
  {
    long n;
    try
    {
      n = Long.parseLong(size.trim());
    }
    catch (RuntimeException e)
    {
      return "";
    }
    // Any other unit, K or null included, leaves the number unchanged; a null or non-numeric size
    // was already caught above. Example: 2 with G gives 2097152.
    if ("G".equalsIgnoreCase(unit))
      n *= 1024L * 1024L;
    else if ("M".equalsIgnoreCase(unit))
      n *= 1024L;
    return String.valueOf(n);
  }
}
