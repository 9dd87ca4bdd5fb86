/*
 * Checks a CryptoMethods bean and reports each problem under the form field name the caller
 * passes. Messages come from a localized resource bundle and are formatted with the offending
 * value.
 */
package oracle.sysman.emo.net.config.profile;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Checks encryption or integrity settings: the levels must be known levels and the algorithms
 * must be among those offered. Errors go under the form field names given.
 */
class CryptoValidator
{
  static void validate(CryptoMethods m, String serverLevelField, String clientLevelField,
                       String serverListField, String clientListField, Locale locale, Hashtable errors)
  {
    ResourceBundle rb = ResourceBundle.getBundle("oracle.sysman.db.rsc.net.profile.ProfileMsg", locale);
    checkLevel(m.getServerLevel(), serverLevelField, rb, errors);
    checkLevel(m.getClientLevel(), clientLevelField, rb, errors);
    checkList(m, m.getServerAlgorithms(), serverListField, rb, errors);
    checkList(m, m.getClientAlgorithms(), clientListField, rb, errors);
  }

  private static void checkLevel(String level, String field, ResourceBundle rb, Hashtable errors)
  {
    // Any value not exactly equal to one of the four levels fails, for example "accepted" in lower
    // case.
    for (int i = 0; i < CryptoMethods.LEVELS.length; i++)
      if (CryptoMethods.LEVELS[i].equals(level))
        return;
    errors.put(field, MessageFormat.format(rb.getString("INVALID_LEVEL"), new Object[] { level }));
  }

  private static void checkList(CryptoMethods m, String[] list, String field, ResourceBundle rb, Hashtable errors)
  {
    // Every algorithm is checked, but all failures in one list share a key, so the table keeps
    // only the last unoffered one.
    for (int i = 0; i < list.length; i++)
      if (!m.isOffered(list[i]))
        errors.put(field, MessageFormat.format(rb.getString("INVALID_ALGORITHM"), new Object[] { list[i] }));
  }
}
