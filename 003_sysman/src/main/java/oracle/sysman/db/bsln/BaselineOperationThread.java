package oracle.sysman.db.bsln;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.MessageData;
import oracle.sysman.emo.bsln.Baseline;

/**
 * Thread to perform a long operation on a metric baseline,
 * such as computing baseline statistics.
 */
public class
BaselineOperationThread extends Thread
{
// Instance fields:
	/**
	 * The message data object, which receives the operation results.
	 */
	protected MessageData m_results;

	/**
	 * The current locale of the request.
	 */
	protected Locale m_locale;

	/**
	 * The baseline to operate on.
	 */
	protected Baseline m_bsln;

	/**
	 * The current content map of the request,
	 * used to store the computed statistics.
	 */
	protected Map m_content;

	/**
	 * The category by which to subdivide a static baseline.
	 */
	protected String m_subdividedBy;

	/**
	 * The beginning date of a static baseline.
	 */
	protected Timestamp m_intervalBegin;

	/**
	 * The ending date of a static baseline.
	 */
	protected Timestamp m_intervalEnd;


/**
 * Constructs an operation thread.
 * <P>
 * @param	req		the current request
 * @param	bsln	the baseline to operate on
 */
BaselineOperationThread( HttpServletRequest req, Baseline bsln )
{
	// Results, locale and content map are read from the request now, so the operation never
	// touches the request again.
	m_results = BaselineController._getResultData( req );
	m_locale = req.getLocale();
	m_content = BaselineController._getContentMap( req );
	m_bsln = bsln;
	// The connection is kept open here, on the request thread, so it survives until the operation
	// runs. Each do method releases it in its finally block, so one instance pairs one preserve
	// with one operation.
	m_bsln.preserveConnection();

} // end of constructor (request, bsln)

/**
 * Gets the dimension used to subdivide the baseline.
 * <P>
 * @return	the dimension used to subdivide the baseline
 */
public String
getSubdividedBy()
{
	return ( m_subdividedBy );
}

/**
 * Sets the dimension used to subdivide the baseline.
 * <P>
 * @param	value	the dimension used to subdivide the baseline
 */
public void
setSubdividedBy( String value )
{
	m_subdividedBy = value;
}

/**
 * Gets the beginning date of the interval for the baseline.
 * <P>
 * @return	the beginning date of the interval for the baseline
 */
public Timestamp
getIntervalBegin()
{
	return ( m_intervalBegin );
}

/**
 * Sets the beginning date of the interval for the baseline.
 * <P>
 * @param	value	the beginning date of the interval for the baseline
 */
public void
setIntervalBegin( Timestamp value )
{
	m_intervalBegin = value;
}

/**
 * Gets the ending date of the interval for the baseline.
 * <P>
 * @return	the ending date of the interval for the baseline
 */
public Timestamp
getIntervalEnd()
{
	return ( m_intervalEnd );
}

/**
 * Sets the ending date of the interval for the baseline.
 * <P>
 * @param	value	the ending date of the interval for the baseline
 */
public void
setIntervalEnd( Timestamp value )
{
	m_intervalEnd = value;
}

/**
 * Computes statistics for a baseline within the current thread.
 */
public void
run()
{
	// Only statistics are computed on a separate thread; create and activate are called directly
	// and run on the caller's thread.
	doComputeStatistics();

} // end of run()

/**
 * Computes statistics for a baseline.
 * <P>
 */
public void
doComputeStatistics()
{
	try
	{
		// The statistics stay in the content map under "preCreateStats" until a static baseline is
		// created successfully.
		m_content.put( "preCreateStats", m_bsln.computeStatistics() );
	}
	catch ( Throwable t )
	{
		// Errors are turned into a plain Exception that keeps only the message, so the original
		// type and stack trace are not passed on.
		Exception x;
		if ( t instanceof Exception )
		{
			x = ( Exception ) t;
		}
		else
		{
			x = new Exception( t.getMessage() );
		}
		// The failure is tied to the "defineBaselineForm" form, the form that asked for the
		// statistics.
		BaselineController._setOperationFailure( m_results, "defineBaselineForm", ResourceBundle.getBundle( BaselineMsg.class.getName(), m_locale ).getString( "MESSAGE_ERROR_COMPUTE" ), x );
	}
	finally
	{
		m_bsln.recycleConnection();
	}

} // end of doComputeStatistics()

/**
 * Creates a static baseline.
 * <P>
 */
public void
doCreateStaticBaseline()
{
	try
	{
		// The subdivision and interval fields must be set before this call; nothing here checks
		// them.
		m_bsln.create( m_subdividedBy, m_intervalBegin, m_intervalEnd );

		String pattern = ResourceBundle.getBundle( BaselineMsg.class.getName(), m_locale ).getString( "MESSAGE_CONF_CREATE" );
		String message = MessageFormat.format( pattern, new Object[] { BaselineView.getName( m_bsln, m_locale ) } );
		BaselineController._setOperationSuccess( m_results, message );
		// Removed only on success, so the statistics remain available for another attempt after a
		// failure.
		m_content.remove( "preCreateStats" );
	}
	catch ( Exception x )
	{
		String pattern = ResourceBundle.getBundle( BaselineMsg.class.getName(), m_locale ).getString( "MESSAGE_ERROR_CREATE" );
		String message = MessageFormat.format( pattern, new Object[] { BaselineView.getName( m_bsln, m_locale ) } );
		BaselineController._setOperationFailure( m_results, message, x );
	}
	finally
	{
		m_bsln.recycleConnection();
	}

} // end of doCreateStaticBaseline()

/**
 * Activates a metric baseline.
 * <P>
 */
public void
doActivateRollingBaseline()
{
	try
	{
		m_bsln.setActive( true );

		String pattern = ResourceBundle.getBundle( BaselineMsg.class.getName(), m_locale ).getString( "MESSAGE_CONF_ACTIVATE" );
		String message = MessageFormat.format( pattern, new Object[] { BaselineView.getName( m_bsln, m_locale ) } );
		BaselineController._setOperationSuccess( m_results, message );
	}
	catch ( Exception x )
	{
		String pattern = ResourceBundle.getBundle( BaselineMsg.class.getName(), m_locale ).getString( "MESSAGE_ERROR_ACTIVATE" );
		String message = MessageFormat.format( pattern, new Object[] { BaselineView.getName( m_bsln, m_locale ) } );
		BaselineController._setOperationFailure( m_results, message, x );
	}
	finally
	{
		m_bsln.recycleConnection();
	}

} // end of doActivateRollingBaseline()

} // end of class
