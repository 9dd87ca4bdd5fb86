/*
 * Word-wraps SQL text for display by turning chosen blanks into line breaks in place.
 */
package oracle.sysman.eml.ecm.util;

/**
 * Text layout of configuration pages.
 */
public class Formatter
{
  /**
   * The statement word-wrapped for display: a line is broken at its last blank before it would
   * grow past width characters (that blank becomes the line break). Blanks inside quoted string
   * literals are never broken at, so a literal keeps its value; a line with no blank to break at
   * stays longer than width.
   */
  public static String formatSQL(String sql, int width)
  {
    if (sql == null)
      return null;
    // Only blanks are replaced by newlines, so the length and all indices stay fixed while
    // scanning.
    StringBuffer out = new StringBuffer(sql);
    int lineStart = 0;
    int lastBlank = -1;
    boolean inLiteral = false;
    for (int i = 0; i < out.length(); i++)
    {
      char c = out.charAt(i);
      if (c == '\n')
      {
        lineStart = i + 1;
        lastBlank = -1;
        continue;
      }
      // A doubled quote inside a literal toggles twice, so the scan stays inside that literal.
      if (c == '\'')
        inLiteral = !inLiteral;
      else if (c == ' ' && !inLiteral)
        lastBlank = i;
      // lastBlank is the line's last blank up to i, so the new line holds no other one
      if (i - lineStart + 1 > width && lastBlank > lineStart)
      {
        // Width 10 with "select abc from t": at the blank at index 10 the line would be 11 long,
        // so that blank breaks it into "select abc" and "from t".
        out.setCharAt(lastBlank, '\n');
        lineStart = lastBlank + 1;
        lastBlank = -1;
      }
    }
    return out.toString();
  }
}
