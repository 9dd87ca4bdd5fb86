/*
 * Normalises names typed into search fields. The quoting helpers detect, strip and add surrounding
 * double quotes, and convertSearchKey combines them with upper-casing and a trailing wildcard to
 * build a prefix LIKE pattern.
 */
package oracle.sysman.db.adm.util;

/**
 * Turns the names a user types into search keys for the data dictionary:
 * a name in double quotes keeps its case, any other name is upper-cased, as
 * the dictionary stores unquoted names.
 **/
public class SearchKeyUtils
{
  /** True for text enclosed in double quotes, such as "\"Mixed\"". */
  public static boolean isDoubleQuoted(String key)
  {
    // Needs at least two characters, so a lone double quote does not count as quoted.
    return key != null && key.length() >= 2 && key.startsWith("\"") && key.endsWith("\"");
  }

  /** The text without its enclosing double quotes; other text is returned as it is. */
  public static String stripDoubleQuotes(String key)
  {
    return isDoubleQuoted(key) ? key.substring(1, key.length() - 1) : key;
  }

  /** The text enclosed in double quotes, unless it already is. */
  public static String addDoubleQuotes(String key)
  {
    if (key == null || isDoubleQuoted(key))
      return key;
    return "\"" + key + "\"";
  }

  /**
   * A LIKE pattern for the typed key: the quoted key keeps its case, any
   * other key is upper-cased, and a trailing % makes it a prefix search.
   * For example "emp" gives "EMP%", "\"Emp\"" gives "Emp%" and "" gives "%".
   */
  public static String convertSearchKey(String key)
  {
    if (key == null)
      return "%";
    // Trimming comes before the quote test, so a quoted name with spaces around it still keeps its
    // case. A key that already ends in % is not given a second one, e.g. "emp%" gives "EMP%".
    key = key.trim();
    String result = isDoubleQuoted(key) ? stripDoubleQuotes(key) : key.toUpperCase();
    if (!result.endsWith("%"))
      result = result + "%";
    return result;
  }
}
