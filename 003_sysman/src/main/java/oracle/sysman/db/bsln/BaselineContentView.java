package oracle.sysman.db.bsln;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Base class for views of content fetched from metric baselines.
 */
public class
BaselineContentView
{
// Instance fields:
	/**
	 * The baseline page view owning this content view.
	 */
	protected BaselinePageView m_pageView;

/**
 * Gets the resource bundle containing text messages for this page view.
 * <P>
 * @return	the resource bundle containing text messages for this page view.
 */
public final ResourceBundle
getBundle()
{
	// The bundle is looked up on every call using the owning page view's locale, so it follows
	// that view's request.
	return ( ResourceBundle.getBundle( BaselineMsg.class.getName(), getLocale() ) );
}

/**
 * Gets the current locale from the original request.
 * <P>
 * @return	the current locale from the original request
 */
public final Locale
getLocale()
{
	return ( m_pageView.getLocale() );
}

/**
 * Constructs a content-view.
 * <P>
 * @param	owner	the baseline page view for this content view
 */
protected
BaselineContentView( BaselinePageView owner )
{
	// The owner must not be null; getLocale and getBundle dereference it on every call.
	m_pageView = owner;
}

/**
 * Constructs a content-view,
 * not for use.
 * <P>
 */
private
BaselineContentView()
{
}

} // end of class
