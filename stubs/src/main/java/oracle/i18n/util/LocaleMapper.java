// Stand-in for the globalization library's locale mapper (outside library, not served): maps Java
// locales and character sets to the database's language and character set names with a plain table.
package oracle.i18n.util;

import java.nio.charset.Charset;
import java.util.Locale;

public class LocaleMapper
{
  /** Database character set names and the Java charset each stands for. */
  private static final String[][] CHARSETS = {
    { "AL32UTF8", "UTF-8" },
    { "UTF8", "UTF-8" },
    { "AL16UTF16", "UTF-16" },
    { "US7ASCII", "US-ASCII" },
    { "WE8ISO8859P1", "ISO-8859-1" },
    { "WE8ISO8859P15", "ISO-8859-15" },
    { "WE8MSWIN1252", "windows-1252" },
    { "EE8ISO8859P2", "ISO-8859-2" },
    { "EE8MSWIN1250", "windows-1250" },
    { "CL8ISO8859P5", "ISO-8859-5" },
    { "CL8MSWIN1251", "windows-1251" },
    { "EL8ISO8859P7", "ISO-8859-7" },
    { "IW8ISO8859P8", "ISO-8859-8" },
    { "AR8ISO8859P6", "ISO-8859-6" },
    { "TR8MSWIN1254", "windows-1254" },
    { "JA16SJIS", "Shift_JIS" },
    { "JA16EUC", "EUC-JP" },
    { "ZHS16GBK", "GBK" },
    { "ZHT16BIG5", "Big5" },
    { "KO16KSC5601", "EUC-KR" },
    { "TH8TISASCII", "TIS-620" },
  };

  /** Languages whose database name is not the English name of the Java language. */
  private static final String[][] LANGUAGES = {
    { "en_US", "AMERICAN" },
    { "en", "AMERICAN" },
    { "en_GB", "ENGLISH" },
    { "pt_BR", "BRAZILIAN PORTUGUESE" },
    { "zh_CN", "SIMPLIFIED CHINESE" },
    { "zh", "SIMPLIFIED CHINESE" },
    { "zh_TW", "TRADITIONAL CHINESE" },
    { "es_MX", "MEXICAN SPANISH" },
    { "fr_CA", "CANADIAN FRENCH" },
    { "nb", "NORWEGIAN" },
    { "no", "NORWEGIAN" },
  };

  /** The database language name for a Java locale, for example AMERICAN for en_US. */
  public static String getOraLanguage(Locale locale)
  {
    if (locale == null)
      return null;
    String full = locale.getLanguage() + (locale.getCountry().length() > 0 ? "_" + locale.getCountry() : "");
    for (int i = 0; i < LANGUAGES.length; i++)
      if (LANGUAGES[i][0].equals(full))
        return LANGUAGES[i][1];
    for (int i = 0; i < LANGUAGES.length; i++)
      if (LANGUAGES[i][0].equals(locale.getLanguage()))
        return LANGUAGES[i][1];
    String name = locale.getDisplayLanguage(Locale.ENGLISH);
    return name.length() == 0 ? null : name.toUpperCase(Locale.ENGLISH);
  }

  /** The database character sets that this JVM can encode. */
  public static String[] getAvailableOraCharacterSets()
  {
    java.util.Vector names = new java.util.Vector();
    // Only the sets in this table can be listed, whereas the real mapper knows many more database
    // character sets.
    for (int i = 0; i < CHARSETS.length; i++)
      if (Charset.isSupported(CHARSETS[i][1]))
        names.addElement(CHARSETS[i][0]);
    return (String[])names.toArray(new String[names.size()]);
  }

  /**
   * The Java charset for a database character set name, or null when there is none. The kind
   * selects the naming: 1 gives the IANA name, anything else the JVM's canonical name.
   */
  public static String getJavaCharacterSet(int kind, String oraCharSet)
  {
    for (int i = 0; i < CHARSETS.length; i++)
    {
      if (CHARSETS[i][0].equalsIgnoreCase(oraCharSet))
      {
        if (kind == 1 || !Charset.isSupported(CHARSETS[i][1]))
          return CHARSETS[i][1];
        return Charset.forName(CHARSETS[i][1]).name();
      }
    }
    // Any name outside the table gives null here, even one that the real mapper would map to a
    // Java charset.
    return null;
  }
}
