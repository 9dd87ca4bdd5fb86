/*
 * Holds the locale and the rule table for the rule set page. The table is made once, with the
 * locale in force at that moment, so a later setLocale does not change it. A null locale stands
 * for the default one.
 */
package oracle.sysman.emo.dist.streams.rules;

import java.util.Locale;

/**
 * The rule set page's bean: the table of the rules of the rule set shown (each rule's name,
 * owner, kind, scope, object and evaluation context).
 */
public class RuleSet
{
  private Locale m_locale = Locale.getDefault();
  private RuleSetDataSource m_dataSource;

  public void setLocale(Locale locale)
  {
    m_locale = (locale == null) ? Locale.getDefault() : locale;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  /** The table of the rules, made for the locale the first time. */
  public RuleSetUIDataSource getRuleSetDataSource()
  {
    if (m_dataSource == null)
      m_dataSource = new RuleSetDataSource(m_locale);
    return m_dataSource.getUIDataSource();
  }
}
