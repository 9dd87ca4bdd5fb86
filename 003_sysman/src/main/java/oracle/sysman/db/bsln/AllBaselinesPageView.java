package oracle.sysman.db.bsln;

import java.util.Locale;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.MessageData;
import oracle.sysman.emo.bsln.Baseline;

/**
 * View for the 'baselines/allBaselines' page,
 * which lists all metric baselines for the current target.
 */
public class
AllBaselinesPageView extends BaselinePageView
{
// Static constants for property names:
	/**
	 * A String containing the Struts URI
	 * of the "baselines/baselineThresholds" page.
	 */
	public static final String ATTR_THRESHOLDSURI = "baselineThresholdsURI";

	/**
	 * A String containing the Struts URI
	 * of the "baselines/defineBaseline" page.
	 */
	public static final String ATTR_DEFINEURI = "defineBaselineURI";

// Instance fields:
	/**
	 * The baseline table.
	 */
	protected BaselinesView m_baselinesView = new BaselinesView(this, new Baseline[0]);

	/**
	 * The Struts URI
	 * of the "baselines/baselineThresholds" page.
	 */
	protected String m_thresholdsURI = "";

	/**
	 * The Struts URI
	 * of the "baselines/defineBaseline" page.
	 */
	protected String m_defineURI;

/**
 * Creates an all-baselines page view.
 * <P>
 * @param	rezults			the current results data
 * @param	model		the current data model
 * @param	my_locale		the current locale of the request
 * @param	appRoot			the root URL for the application
 */
public
AllBaselinesPageView( MessageData rezults, DataObject model, Locale my_locale, String appRoot )
{
	super( rezults, model, my_locale, appRoot );
}

/**
 * Creates an all-baselines page view
 * with empty data and the default locale.
 */
public
AllBaselinesPageView()
{
	// An empty results and data model with the default locale and "em/" as the application root.
	this( new MessageData(), new DictionaryData(), Locale.getDefault(), "em/" );
}

/**
 * Gets the baseline table.
 * <P>
 * @return	the baseline table
 */
public BaselinesView
getBaselinesView()
{
	return ( m_baselinesView );
}

/**
 * Sets the array of all baselines.
 * <P>
 * @param		value	the array of all baselines
 */
public void
setBaselines( Baseline[] value )
{
	if ( value == null )
	{
		// A null array becomes an empty table rather than failing later when the rows are
		// rendered.
		value = new Baseline[ 0 ];
	}

	m_baselinesView = new BaselinesView( this, value );
	// The table is rebuilt on every call, so the current baseline has to be selected again after
	// each replacement.
	m_baselinesView.setSelectedBaseline( getBaselineName() );
}

/**
 * Gets the Struts URI
 * of the "baselines/baselineThresholds" page.
 * <P>
 * @return	the Struts URI
 *			of the "baselines/baselineThresholds" page
 */
public String
getBaselineThresholdsURI()
{
	return ( m_thresholdsURI );
}

/**
 * Sets the Struts URI
 * of the "baselines/baselineThresholds" page.
 * <P>
 * @param	value	the Struts URI
 *					of the "baselines/baselineThresholds" page
 */
public void
setBaselineThresholdsURI( String value )
{
	m_thresholdsURI = value;
}

/**
 * Gets the Struts URI
 * of the "baselines/defineBaseline" page.
 * <P>
 * @return	the Struts URI
 *			of the "baselines/defineBaseline" page
 */
public String
getDefineBaselineURI()
{
	// Returns null until setDefineBaselineURI is called, while the thresholds URI starts as "".
	return ( m_defineURI );
}

/**
 * Sets the Struts URI
 * of the "baselines/defineBaseline" page.
 * <P>
 * @param	value	the Struts URI
 *			of the "baselines/defineBaseline" page
 */
public void
setDefineBaselineURI( String value )
{
	m_defineURI = value;
}

/**
 * Sets the default help topic.
 * <P>
 */
protected void
_initialize()
{
	// Sets this page's help topic; the confirm page uses a different one.
	m_helpTopic = "oemdba_consens_manage_metric_baselines_page";
}

} // end of class
