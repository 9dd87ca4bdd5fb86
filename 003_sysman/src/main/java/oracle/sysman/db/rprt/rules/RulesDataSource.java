package oracle.sysman.db.rprt.rules;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Rows of the recommended-settings (rule violation) results. The repository keeps the rule names
 * and violation messages as keys of the rules bundle (RulesMsg); a stored text that is no key of
 * the bundle is shown as it is.
 */
public class RulesDataSource
{
  private static final String RULES_MSG = "oracle.sysman.db.rsc.rprt.rules.RulesMsg";

  /** The rule's display name in the locale. */
  public static String getLocalizableRuleName(Locale locale, String name)
  {
    return localize(locale, name);
  }

  /** The violation message in the locale. */
  public static String getLocalizableRuleMsg(Locale locale, String msg)
  {
    return localize(locale, msg);
  }

  /**
   * The stored rule name whose display name in the locale is displayName (the reverse of
   * getLocalizableRuleName); displayName itself when no rule shows under it.
   */
  public static String getRuleKey(Locale locale, String displayName)
  {
    ResourceBundle rb = getBundle(locale);
    if (rb != null && displayName != null)
    {
      for (Enumeration e = rb.getKeys(); e.hasMoreElements(); )
      {
        String key = (String) e.nextElement();
        if (displayName.equals(rb.getString(key)))
          return key;
      }
    }
    return displayName;
  }

  /**
   * The query gives one row per violating item. Rows of the same rule (ruleIndex) on the same
   * target (targetIndex) become one row, in the order they were first met, whose item cell
   * (itemIndex) lists the items in order, separated by ", "; its other cells are those of the
   * group's first row. The rows are copied; the given list is left as it is.
   */
  public static List reMapRows(int ruleIndex, int targetIndex, int itemIndex, List rows)
  {
    LinkedHashMap groups = new LinkedHashMap();
    for (int i = 0; i < rows.size(); i++)
    {
      String[] row = (String[]) rows.get(i);
      String key = row[ruleIndex] + "\u0000" + row[targetIndex];
      String[] merged = (String[]) groups.get(key);
      if (merged == null)
      {
        groups.put(key, row.clone());
      }
      else if (row[itemIndex].length() > 0)
      {
        merged[itemIndex] = (merged[itemIndex].length() == 0) ? row[itemIndex]
                                                               : merged[itemIndex] + ", " + row[itemIndex];
      }
    }
    return new ArrayList(groups.values());
  }

  private static String localize(Locale locale, String key)
  {
    ResourceBundle rb = getBundle(locale);
    if (rb == null || key == null)
      return key;
    try
    {
      return rb.getString(key);
    }
    catch (MissingResourceException e)
    {
      return key;
    }
  }

  private static ResourceBundle getBundle(Locale locale)
  {
    try
    {
      return ResourceBundle.getBundle(RULES_MSG, (locale == null) ? Locale.getDefault() : locale);
    }
    catch (MissingResourceException e)
    {
      return null;
    }
  }
}
