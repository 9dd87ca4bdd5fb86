/*
 * Holds static text helpers; the private constructor keeps the class from being instantiated.
 */
package oracle.sysman.emo.adm.instance.rsrcutil;

/** Text helpers of the resource-manager pages. */
public class StringUtils
{
  private StringUtils()
  {
  }

  /** The text, or "" for null. */
  public static String nullToEmpty(String text)
  {
    return (text == null) ? "" : text;
  }
}
