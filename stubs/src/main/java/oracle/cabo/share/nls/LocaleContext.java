// Stand-in for the page toolkit's locale context (outside library, not served): the locale that
// values are formatted in.
package oracle.cabo.share.nls;

import java.util.Locale;

public class LocaleContext
{
  private final Locale m_locale;

  public LocaleContext(Locale locale)
  {
    m_locale = (locale == null) ? Locale.getDefault() : locale;
  }

  public Locale getLocale()
  {
    return m_locale;
  }
}
