/*
 * Gives one named propagation its database-backed views: details, schedule and three kinds of
 * statistics. Each is loaded on first request through the handler from
 * PropagateCommandHandler.getInstance() and cached in a field for later calls. Every bean is built
 * from getName(), so the name, and the locale for statistics, must be set first. The details bean
 * must be loaded before getDataSource. updatePropagateSchedule refreshes the schedule bean from
 * the database before comparing it with the submitted values.
 */
package oracle.sysman.emo.dist.streams.propagate;

import java.util.Locale;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;

import org.apache.log4j.Category;

public class PropagateAdminObject extends DBObject
{

	private static final Category s_log = Category.getInstance( "emo.streams" );
	// defining attributes
	private PropagateInitializer initializer = null;

	private PropagateSQLGenerator generator = null;

	private PropagateDetailsBean detailsBean = null;

	private PropagateStatsBean statsBean = null;
	private PropagateStatsBean statsBeanBuffQ = null;
	private PropagateStatsBean statsBeanPersQ = null;

	private PropagateScheduleBean scheduleBean = null;

	private PropagateCommandHandler handler = null;

	private ObjectsUIDataSource ds = null;

	private String name = null;
	private Locale locale = null;

	/**
	 * Event strings accepted by getPropagateStatsBean and refreshStatsBean; each selects its own
	 * cached statistics bean and queue type.
	 */
	protected static final String VIEW_STATS = "viewStatistics";
	protected static final String VIEW_STATS_PERSQ = "viewStatsPersQ";
	protected static final String VIEW_STATS_BUFFQ = "viewStatsBuffQ";


	/**
	 *  Gets the PropagateDetailsBean from the database
	 *
	 * @return    The propagateDetailsBean
	 */
	public PropagateDetailsBean getPropagateDetailsBean()
	{
		// The bean is assigned before it is populated. If populatePropagateDetails throws, the
		// exception is only logged, and later calls return the same partly filled bean without
		// retrying.
		if( detailsBean == null ) {
			try {
				detailsBean = new PropagateDetailsBean( getName() );

				if( handler == null ) {
					handler = PropagateCommandHandler.getInstance();
				}

				handler.populatePropagateDetails( getEMConnection(), detailsBean );
			}
			catch ( AdminObjectException aoe ) {
					if( s_log.isDebugEnabled() ) {
						s_log.debug( "AdminObjectException in getPropagateDetailsBean method" );
					}
			}
		}

		return detailsBean;
	}


	/**
	 *  Gets the PropagateStatsBean from the database
	 *
	 * @return    The PropagateStatsBean
	 */
	public PropagateStatsBean getPropagateStatsBean( String event ) throws AdminObjectException
	{
		if( handler == null ) {
			handler = PropagateCommandHandler.getInstance();
		}

		// event must be non-null; any string other than the three constants yields null.
		if( event.equals( VIEW_STATS ) ) {

			if( statsBean == null ) {
				statsBean = new PropagateStatsBean( getName() );
				statsBean.setLocale( locale );
				handler.populatePropagateStats( getEMConnection(), statsBean, null );
			}

			// The locale is reapplied on each call, so a setLocale made after the bean was cached
			// still takes effect.
			statsBean.setLocale( locale );
			return statsBean;
		}
		else if( event.equals( VIEW_STATS_BUFFQ ) ) {
			if( statsBeanBuffQ == null ) {
				statsBeanBuffQ = new PropagateStatsBean( getName() );
				statsBeanBuffQ.setLocale( locale );
				handler.populatePropagateStats( getEMConnection(), statsBeanBuffQ, "buffered" );
			}

			statsBeanBuffQ.setLocale( locale );
			return statsBeanBuffQ;

		}
		else if( event.equals( VIEW_STATS_PERSQ ) ) {
			if( statsBeanPersQ == null ) {
				statsBeanPersQ = new PropagateStatsBean( getName() );
				statsBeanPersQ.setLocale( locale );
				handler.populatePropagateStats( getEMConnection(), statsBeanPersQ, "persistent" );
			}

			statsBeanPersQ.setLocale( locale );
			return statsBeanPersQ;
		}
		else {
			return null;
		}

	}

	/**
	 *  refresh Stats bean.
	 *
	 * @param event type of the event
	 */
	public void refreshStatsBean( String event ) throws AdminObjectException
	{
		String qType = null;
		// VIEW_STATS leaves qType null, matching the null queue type used when that bean was first
		// built.
		if( event.equals( VIEW_STATS_BUFFQ ) ) {
			qType = "buffered";
		}
		if( event.equals( VIEW_STATS_PERSQ ) ) {
			qType = "persistent";
		}
		// On the first call for an event, getPropagateStatsBean has already populated the new
		// bean, so the statistics are queried twice.
		handler.populatePropagateStats( getEMConnection(), getPropagateStatsBean( event ), qType );
	}


	/**
	 *  Gets the propagateScheduleBean from the database
	 *
	 * @return    The propagateScheduleBean
	 */
	public PropagateScheduleBean getPropagateScheduleBean() throws AdminObjectException
	{
		// Creating the bean before calling refreshScheduleBean makes refresh take its populate
		// branch instead of calling back here, which ends the mutual recursion.
		if( scheduleBean == null ) {
			scheduleBean = new PropagateScheduleBean( getName() );
			refreshScheduleBean();
		}

		return scheduleBean;
	}

	/**
	 *  refresh Schedule bean.
	 *
	 */
	public void refreshScheduleBean() throws AdminObjectException
	{
		try {
			if( handler == null ) {
				handler = PropagateCommandHandler.getInstance();
			}

			// When the schedule bean does not exist yet, delegating to getPropagateScheduleBean
			// creates it and re-enters this method once to populate it.
			if( scheduleBean == null ) {
				getPropagateScheduleBean();
			}
			else {
				handler.populateScheduleBean( getEMConnection(), scheduleBean );
			}

		}
		catch ( Exception ex ) {
			if( s_log.isDebugEnabled() ) {
				s_log.debug( "Exception in getPropagateScheduleBean method : " + ex );
			}

			// Every failure, including an AdminObjectException from the nested call, is rewrapped
			// keeping only its message.
			throw new AdminObjectException( ex.getMessage() );
		}
	}

	/**
	 *  Constructor (default with no parameters)
	 *
	 */
	public PropagateAdminObject()
	{
		setCurrentAttributes( new PropagateAttributes() );
		setOriginalAttributes( new PropagateAttributes() );
		handler = PropagateCommandHandler.getInstance();
	}

	/**
	 *  Sets the name attribute of the PropagateAdminObject object
	 *
	 * @param  name  The new name value
	 */
	public void setName( String name )
	{
		this.name = name;
	}


	/**
	 *  Gets the name attribute of the PropagateAdminObject object
	 *
	 * @return    The name value
	 */
	public String getName()
	{
		return name;
	}

	public void commit() throws AdminObjectException
	{
	}

	public void initializeAll() throws AdminObjectException
	{
	}

	/**
	 *  Gets the sQLGenerator attribute of the PropagateAdminObject object
	 *
	 * @return    The sQLGenerator value
	 */
	public EMObjectSQLGenerator getSQLGenerator()
	{
		if( generator == null ) {
			generator = PropagateSQLGenerator.getInstance();
		}

		return generator;
	}

	/**
	 *  Gets the initializer attribute of the PropagateAdminObject object
	 *
	 * @return    The initializer value
	 */
	public EMObjectInitializer getInitializer()
	{
		if( initializer == null ) {
			initializer = PropagateInitializer.getInstance();
		}

		return initializer;
	}

	/**
	 *  Gets the Data Source of the details bean
	 * @return    The DataSource value
	 */
	public ObjectsUIDataSource getDataSource()
	{

		if( ds == null ) {
			// detailsBean is dereferenced directly, so getPropagateDetailsBean or
			// populateSearchData must have run first. The result is cached and not fetched again
			// afterwards.
			ds = detailsBean.getDataSource();
		}

		return ds;
	}

	/**
	 *  populate Search Data
	 */
	public void populateSearchData( String searchType, String searchString )
	{
		if( s_log.isDebugEnabled() ) {
			s_log.debug( "PropagateAdminObject.populateSearchData -> IN\n" );
		}

		try {
			if( detailsBean == null ) {
				detailsBean = getPropagateDetailsBean();
			}

			// Search failures are logged at debug level and not passed to the caller.
			handler.populateSearchData( searchType, searchString, getEMConnection(), detailsBean );
		}
		catch( AdminObjectException ex ) {
			if( s_log.isDebugEnabled() ) {
				s_log.debug( "CaptureAdminObject.populateCaptureDetailsBean() -> Exception : " + ex.toString() );
			}
		}

	}

	/**
	 *  Updates propagate schedule details
	 */
	public boolean updatePropagateSchedule( String disabled,
											String startDate,
											String startTime,
											String durationValue,
											String nextTimeValue,
											String latencyValue) throws AdminObjectException

	{
		// Refreshing first means the comparison below is against the schedule now stored in the
		// database, not a cached copy.
		refreshScheduleBean();

		// Only status, duration, next time and latency are compared. startDate and startTime are
		// passed to the handler but never compared, so a call that changes only them returns false
		// and writes nothing. For example, a stored latency of 60 with a submitted 60, and the
		// other three equal, skips the update.
		boolean updating = false;

		// we have to update ONLY if data differs from the current schedule

		if( !scheduleBean.getCurrentStatus().equals( disabled ) ) {
			updating = true;
		}

		if( !scheduleBean.getDuration().equals( durationValue ) ) {
			updating = true;
		}

		if( !scheduleBean.getNextTime().equals( nextTimeValue ) ) {
			updating = true;
		}
		if( !scheduleBean.getLatency().equals( latencyValue ) ) {
			updating = true;
		}


		if( updating ) {
			try {
				handler.updatePropagateSchedule( getEMConnection(),
								scheduleBean,
								disabled,
								startDate,
								startTime,
								durationValue,
								nextTimeValue,
								latencyValue);
			}
			catch( Exception ex ) {
				// Handler failures are rewrapped with the full toString of the original exception.
				throw new AdminObjectException( ex.toString() );
			}
		}

		return updating;
	}

	/**
	 *  Returns Locale value
	 */
	public Locale getLocale()
	{
		// Null until setLocale is called; the statistics beans receive whatever value is held
		// here.
		return this.locale;
	}

	/**
	 *  Sets Locale value
	 */
	public void setLocale( Locale loc )
	{
		this.locale = loc;
	}
}
