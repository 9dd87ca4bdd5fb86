package oracle.sysman.db.bsln;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.cabo.ui.data.MessageData;

/**
 * View for the 'baselines/baselineConfirm' page,
 * which is used to confirm operations on metric baselines.
 */
public class
BaselineConfirmPageView extends BaselinePageView
{
// Static constants for property names:
	public static final String ATTR_CONFIRMREASONS = "confirmReasons";
	public static final String ATTR_CONFIRMQUESTION = "confirmQuestion";
	public static final String ATTR_EVENTPARAMS = "eventParams";

/**
 * Creates an confirm-operation page view.
 * <P>
 * @param	rezults			the current results data
 * @param	model		the current data model
 * @param	my_locale		the current locale of the request
 * @param	appRoot			the root URL for the application
 */
public
BaselineConfirmPageView( MessageData rezults, DataObject model, Locale my_locale, String appRoot )
{
	super( rezults, model, my_locale, appRoot );
}

/**
 * Creates an confirm-operation page view
 * with empty data and the default locale.
 */
public
BaselineConfirmPageView()
{
	this( new MessageData(), new DictionaryData(), Locale.getDefault(), "em/" );
}

/**
 * Gets the array of consequences of the current operation.
 * <P>
 * @return	the array of consequences of the current operation
 */
public DataObjectList
getConfirmReasons()
{
	ListDataObjectList reasons = new ListDataObjectList();
	String[] reasonIDs;

	// A missing or unknown event gives an empty list rather than an error.
	String event = ( String ) getResults().selectValue( null, "event" );
	if ( "activate".equals( event ) )
	{
		reasonIDs = new String[]
		{
			"MESSAGE_CONSEQ1_ACTIVATE",
			"MESSAGE_CONSEQ2_ACTIVATE"
		};
	}
	else if ( "deactivate".equals( event ) )
	{
		reasonIDs = new String[]
		{
			"MESSAGE_CONSEQ1_DEACTIVATE",
			"MESSAGE_CONSEQ2_DEACTIVATE"
		};
	}
	else if ( "drop".equals( event ) )
	{
		reasonIDs = new String[]
		{
			"MESSAGE_CONSEQ1_DROP",
			"MESSAGE_CONSEQ2_DROP"
		};
	}
	else if ( "enableCollection".equals( event ) )
	{
		reasonIDs = new String[]
		{
			"MESSAGE_CONSEQ1_ENABLECOLLECTION"
		};
	}
	else if ( "disableCollection".equals( event ) )
	{
		reasonIDs = new String[]
		{
			"MESSAGE_CONSEQ1_DISABLECOLLECTION"
		};
	}
	else
	{
		reasonIDs = new String[ 0 ];
	}

	// Keys are looked up in the request's locale; a key missing from the bundle throws
	// MissingResourceException.
	ResourceBundle r = ResourceBundle.getBundle( BaselineMsg.class.getName(), m_locale );
	for ( int i = 0; i < reasonIDs.length; i++ )
	{
		DictionaryData study = new DictionaryData( "text", r.getString( reasonIDs[ i ] ) );
		reasons.addItem( study );
	}
	return ( reasons );
}

/**
 * Gets the question for the current operation.
 * <P>
 * @return	the question for the current operation.
 */
public String
getConfirmQuestion()
{
	String questionID = "";

	// The event names must match those in getConfirmReasons so that the question and the reasons
	// describe the same operation.
	String event = ( String ) getResults().selectValue( null, "event" );
	if ( "activate".equals( event ) )
	{
		questionID = "CONFIRM_ACTIVATE";
	}
	else if ( "deactivate".equals( event ) )
	{
		questionID = "CONFIRM_DEACTIVATE";
	}
	else if ( "drop".equals( event ) )
	{
		questionID = "CONFIRM_DROP";
	}
	else if ( "enableCollection".equals( event ) )
	{
		questionID = "CONFIRM_ENABLECOLLECTION";
	}
	else if ( "disableCollection".equals( event ) )
	{
		questionID = "CONFIRM_DISABLECOLLECTION";
	}

	ResourceBundle r = ResourceBundle.getBundle( BaselineMsg.class.getName(), m_locale );
	return ( r.getString( questionID ) );
}

/**
 * Gets the array of hidden parts (included in the confirm form)
 * for all the input parameters corresonding to the current operation.
 * <P>
 * @return	the array of hidden parts (included in the confirm form)
 *			for all the input parameters corresonding to the current operation
 */
public DataObjectList
getEventParams()
{
	ListDataObjectList params = new ListDataObjectList();
	// Hidden fields are emitted in this fixed order and carry the parameters of the original
	// request, so confirming repeats the same operation.
	String[] names = new String[]
		{
			"tgnm",
			"tgtp",
			"bltp",
			"bsln",
			"sivk",
			"ivdy",
			"event"
		};

	for ( int i = 0; i < names.length; i++ )
	{
		String name = names[ i ];
		// Values come from the encoded results, not from getResults, because they are written into
		// the confirm form.
		Object value = getEncodedResults().selectValue( null, name );
		// Absent parameters are left out instead of being emitted with no value.
		if ( value != null )
		{
			DictionaryData param = new DictionaryData();
			param.put( "paramName", name );
			param.put( "paramValue", value );
			params.addItem( param );
		} // end of if ( value != null )
	} // end of loop over names
	return ( params );
}

/**
 * Sets the default help topic.
 * <P>
 */
protected void
_initialize()
{
	m_helpTopic = "oemdba_consens_metric_baselines_page";

} // end of _initialize

} // end of class
