/*
 * Holds both values as given; getMessage reads the exception's message each time it is called.
 */
package oracle.sysman.emo.adm;

import java.util.Locale;

/**
 * The error a page shows in its error region: the failure and the locale of the page it is shown
 * on.
 */
public class ErrorBean
{
  private final Locale m_locale;
  private final Exception m_exception;

  public ErrorBean(Locale locale, Exception exception)
  {
    m_locale = locale;
    m_exception = exception;
  }

  /** The text of the failure. */
  public String getMessage()
  {
    // No exception, or an exception without a message, gives null.
    return (m_exception == null) ? null : m_exception.getMessage();
  }

  public Locale getLocale()
  {
    return m_locale;
  }
}
