package oracle.sysman.db.bsln;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.cabo.ui.data.MessageData;
import oracle.sysman.emo.bsln.Baseline;

/**
 * Page view for the system baselines status page. It covers the active and static baselines,
 * moving intervals, and the accumulation and retention periods.
 */
public class SystemStatusPageView extends BaselinePageView
{
    /**
     * Offered interval lengths, stored under "ivdy". They must stay in ascending order because
     * _getMaximumInterval scans from the end.
     */
    static final int[] _MOVING_INTERVALS = new int[] {7, 21, 35, 91};
  // some PageElement attribute names
  /** type PageElement attribute name **/
  public static final String ATTR_TYPE = "type";
  /** activeBaseline PageElement attribute name **/
  public static final String ATTR_ACTIVEBASELINE = "activeBaseline";
  /** staticBaselines PageElement attribute name **/
  public static final String ATTR_STATICBASELINES = "staticBaselines";
  /** movingIntervals PageElement attribute name **/
  public static final String ATTR_MOVINGINTERVALS = "movingIntervals";
  /** subdividedBys PageElement attribute name **/
  public static final String ATTR_SUBDIVIDEDBYS = "subdividedBys";
  /** accumulation PageElement attribute name **/
  public static final String ATTR_ACCUMULATION = "accumulation";
  /** retention PageElement attribute name **/
  public static final String ATTR_RETENTION = "retention";
  /** targetGranularity PageElement attribute name **/
  public static final String ATTR_TARGETGRANULARITY = "targetGranularity";
  /** enableBaseliningAction PageElement attribute name **/
  public static final String ATTR_ENABLEBASELININGACTION = "enableBaseliningAction";
  /** enableBaseliningURI PageElement attribute name **/
  public static final String ATTR_ENABLEBASELININGURI = "enableBaseliningURI";
  /** retentionURI PageElement attribute name **/
  public static final String ATTR_AWRRETENTIONURI = "retentionURI";
  /** dataSourceGranularity PageElement attribute name **/
  public static final String ATTR_DATASOURCEGRANULARITY = "dataSourceGranularity";
  /** registerDataSourcesURI PageElement attribute name **/
  public static final String ATTR_REGISTERDATASOURCESURI = "registerDataSourcesURI";
  /** thresholdsURI PageElement attribute name **/
  public static final String ATTR_THRESHOLDSURI = "baselineThresholdsURI";
  /** cancelURI PageElement attribute name **/
  public static final String ATTR_CANCELURI = "cancelURI";

  /**
   * With both at 0, getMovingIntervals offers no interval, since even 7 exceeds a retention of 0.
   */
  protected int m_accumulation = 0;
  protected int m_retention = 0;
  protected String[] m_subintervalKeys;
  protected BaselineView m_activeBaselineView = null;
  /**
   * Starts as an empty list so getStaticBaselines has a view before addStaticBaselines is called.
   */
  protected BaselinesView m_staticBaselinesView = new BaselinesView( this, new Baseline[0] );
  /**
   * A null URI marks its feature as unsupported; see getTargetGranularity and
   * getDataSourceGranularity.
   */
  protected String m_enableBaseliningURI = null;
  protected String m_retentionURI = null;
  protected String m_registerDataSourcesURI = null;
  /**
   * These two default to an empty string rather than null.
   */
  protected String m_thresholdsURI = "";
  protected String m_cancelURI = "";
/**
 * Constructs a SystemStatusPageView using the specified results, state, locale, and context path.
 *
 * @param results this page element's results
 * @param state this page element's state
 * @param locale this page element's locale
 * @param contextPath this page element's context path
 *
 **/
public SystemStatusPageView(MessageData results, DataObject state, Locale locale, String contextPath)
{
  super(results, state, locale, contextPath);
}

/**
 * Constructs an SystemStatusPageView using default results, state, locale, and context path values.
 **/
public SystemStatusPageView()
{
  this(new MessageData(), new DictionaryData(), Locale.getDefault(), "em/");
}

/**
 * Gets the type of active baseline
 **/
public String getType()
{
	// "X" is returned when baselining is disabled or the results hold no "bltp".
	String type = "X";

	if ( getBaseliningEnabled())
	{
		DataObject results = getResults();
		String resultType = (String) results.selectValue(null, "bltp");

		if (resultType != null && resultType.length() > 0) type = resultType;
	}

	return type;
}


/**
 * Gets this system baselines page view's active baseline.
 **/
public BaselineView getActiveBaseline()
{
	return m_activeBaselineView;
}

/**
 * Sets this system baselines page view's active baseline.
 * For simplicity, the baseline passed may be null
 * @param active baseline to set
 **/
public void setActiveBaseline( Baseline active )
{
	// A view is built even for a null baseline, so hasActiveBaseline reports true after any call
	// here.
	m_activeBaselineView = new BaselineView( this, active );

	// setAddedEmpty is called with -1 here and with 0 in addStaticBaselines. addStaticBaselines
	// replaces the view, so calling it later discards this -1.
	if ( active != null  &&  active.isStatic())
	{
		m_staticBaselinesView.setAddedEmpty( -1 );
	}
}


/**
 * Determines whether or not this system status page view has an active baseline
 **/
public Boolean hasActiveBaseline()
{
	return ( new Boolean( m_activeBaselineView != null ));
}

/**
 * Gets this system status page view's static baselines.
 **/
public BaselinesView getStaticBaselines()
{
	return m_staticBaselinesView;
}

/**
 * Adds static baselines to this system status page view.
 * @param statics static baseline to add
 **/
public void addStaticBaselines( Baseline[] statics )
{
	// When the active baseline is static, setAddedEmpty is not called, and the new view keeps
	// whatever its constructor set.
	m_staticBaselinesView = new BaselinesView( this, statics );

	if ( m_activeBaselineView == null  ||  !m_activeBaselineView.getBaseline().isStatic())
	{
		m_staticBaselinesView.setAddedEmpty( 0 );
	}
}

/**
 * Gets list of static baseline moving intervals.
 **/
public DataObjectList getMovingIntervals()
{
	ListDataObjectList movingIntervals = new ListDataObjectList();

        ResourceBundle msgs = ResourceBundle.getBundle(
                (baselineMsgClass == null ?
                        (baselineMsgClass = loadClass("oracle.sysman.db.bsln.BaselineMsg")) :
                                baselineMsgClass
                ).getName(), getLocale());

	// A leading blank entry is added when no active baseline exists or the active one is static.
	if ( m_activeBaselineView == null  ||  m_activeBaselineView.getBaseline().isStatic())
	{
		movingIntervals.addItem( new DictionaryData());
	}

	String fmt = msgs.getString( "ATTRVALFMT_NAMEMOVING" );
	final int _IVAL_C = _MOVING_INTERVALS.length;

	for ( int ivalI = 0; ivalI < _IVAL_C; ivalI++ )
	{
		// Only intervals not longer than the retention are listed. For example, a retention of 30
		// lists 7 and 21.
		if ( _MOVING_INTERVALS[ivalI] <= m_retention )
		{
			DictionaryData interval = new DictionaryData();

			interval.put( "bsln", MessageFormat.format( fmt, new Integer( _MOVING_INTERVALS[ivalI])));
			interval.put( "ivdy", Integer.toString( _MOVING_INTERVALS[ivalI]));
			movingIntervals.addItem( interval );
		}
	}

	return movingIntervals;
}


/**
 * Gets list of how moving intervals can be subdivided.
 **/
public DataObjectList getSubdividedBys()
{
	ListDataObjectList subdividedBys = new ListDataObjectList();

      ResourceBundle msgs = ResourceBundle.getBundle(
              (baselineMsgClass == null ?
                      (baselineMsgClass = loadClass("oracle.sysman.db.bsln.BaselineMsg")) :
                              baselineMsgClass
              ).getName(), getLocale());
	DataObject results = getResults();
	String intervalDays = (String) results.selectValue(null, "ivdy");

 // && binds tighter than ||: a moving active baseline, or a chosen interval. setSubintervalKeys
 // must have run before this branch, since the field starts null.
 if ( m_activeBaselineView != null && !m_activeBaselineView.getBaseline().isStatic()
		|| intervalDays != null  &&  intervalDays.length() != 0)
	{
		final int _SIVK_C = m_subintervalKeys.length;

		for ( int sivkI = 0; sivkI < _SIVK_C; sivkI++ )
		{
			DictionaryData subdividedBy = new DictionaryData();

			subdividedBy.put( "name", BaselineView.getSubdividedByLabel( m_subintervalKeys[sivkI], msgs ));
			subdividedBy.put( "subdividedBy", m_subintervalKeys[sivkI] );
			subdividedBys.addItem( subdividedBy );
		}
	}
	else
	{
		// A single "not applicable" row under "bsln" instead of the subdivision choices.
		subdividedBys.addItem( new DictionaryData( "bsln", msgs.getString( "ATTRVAL_NOTAPPLICABLE" )));
	}

	return subdividedBys;
}


/**
 * Sets subdivided by subinterval keys.
 * @param subintervalKeys
 **/
public void setSubintervalKeys(String[] subintervalKeys)
{
	// Null becomes an empty array, so getSubdividedBys can rely on a length.
	if ( subintervalKeys == null )
	{
		m_subintervalKeys = new String[0];
	}
	else
	{
		m_subintervalKeys = subintervalKeys;
	}
}


/**
 * Gets the accumulation period that will always be available
 **/
public String getAccumulation()
{
      ResourceBundle msgs = ResourceBundle.getBundle(
              (baselineMsgClass == null ?
                      (baselineMsgClass = loadClass("oracle.sysman.db.bsln.BaselineMsg")) :
                              baselineMsgClass
              ).getName(), getLocale());

	return MessageFormat.format( msgs.getString( "ATTRVAL_ACCUMULATION" ), new Integer( m_accumulation ));
}

/**
 * Gets the retention period, if it exceeds the accumulation period
 **/
public String getRetention()
{
	String retention = null;

	// Returns null unless the retention is longer than the accumulation.
	if ( m_retention > m_accumulation )
	{
	      ResourceBundle msgs = ResourceBundle.getBundle(
	              (baselineMsgClass == null ?
	                      (baselineMsgClass = loadClass("oracle.sysman.db.bsln.BaselineMsg")) :
	                              baselineMsgClass
	              ).getName(), getLocale());
		retention = MessageFormat.format( msgs.getString( "ATTRVAL_RETENTION" ), new Integer( m_retention ));
	}

	return retention;
}


/**
 * Sets the accumulation and retention periods that will always be available
 * @param accumulation entered
 * @param retention entered
 **/
public void setAccumulationAndRetention(int accumulation, int retention)
{
	// A negative argument keeps the current value, so one period can be updated alone by passing
	// -1 for the other.
	if ( accumulation >= 0 )
	{
		m_accumulation = accumulation;
	}

	if ( retention >= 0 )
	{
		m_retention = retention;
	}
}


/**
 * Determines whether or not user can specify expected target granularity
 * Note that 'enable baselining' URI must be specified to indicate that this feature is supported
 * @return true iff user is allowed to specify expected target granularity
 **/
public boolean getTargetGranularity()
{
	// A non-null enable-baselining URI is what marks this feature as supported.
	return m_enableBaseliningURI != null;
}


/**
 * Gets the enable or disable baselining link text
 **/
public String getEnableBaseliningAction()
{
      ResourceBundle msgs = ResourceBundle.getBundle(
              (baselineMsgClass == null ?
                      (baselineMsgClass = loadClass("oracle.sysman.db.bsln.BaselineMsg")) :
                              baselineMsgClass
              ).getName(), getLocale());

	// The link offers the opposite of the current state: enable when disabled, disable otherwise.
	String actionKey = ( m_baseliningDisabled ) ? "ACTION_ENABLECOLLECTION" : "ACTION_DISABLECOLLECTION";
	String action = msgs.getString( actionKey );

	return (action);
}

/**
 * Gets this system baseline page view's enable baselining URI
 * Note that this must be defined to indicate that this feature is supported
 **/
public String getEnableBaseliningURI()
{
	return m_enableBaseliningURI;
}

/**
 * Sets this system baseline page view's enable baselining URI
 * @param enableBaseliningURI URI to set
 **/
public void setEnableBaseliningURI( String enableBaseliningURI )
{
	m_enableBaseliningURI = enableBaseliningURI;
}


/**
 * Gets this system baseline page view's retention link URI
 **/
public String getRetentionURI()
{
	return m_retentionURI;
}

/**
 * Sets this system baseline page view's retention link URI
 * @param retentionURI URI to set
 **/
public void setRetentionURI( String retentionURI )
{
	m_retentionURI = retentionURI;
}


/**
 * Determines whether or not user can specify source and group/type rollup
 * Note that 'register data sources' URI must be specified to indicate that this feature is supported
 * @return true iff user is allowed to  user can specify source and group/type rollup
 **/
public boolean getDataSourceGranularity()
{
	return ( m_registerDataSourcesURI != null );
}


/**
 * Gets this system baseline page view's register data sources URI
 * Note that this must be defined to indicate that this feature is supported
 **/
public String getRegisterDataSourcesURI()
{
	return m_registerDataSourcesURI;
}


/**
 * Gets this system baseline page view's set baseline thresholds URI
 **/
public String getBaselineThresholdsURI()
{
	return m_thresholdsURI;
}


/**
 * Sets this system baseline page view's set baseline thresholds URI
 * @param thresholdsURI URI to set
 **/
public void setBaselineThresholdsURI( String thresholdsURI )
{
	m_thresholdsURI = thresholdsURI;
}


/**
 * Gets this system baseline page view's cancel URI
 **/
public String getCancelURI()
{
	return m_cancelURI;
}

/**
 * Sets this system baseline page view's cancel URI
 * @param cancelURI URI to set
 **/
public void setCancelURI( String cancelURI )
{
	m_cancelURI = cancelURI;
}



protected void _initialize()
{
// compute the help topic
m_helpTopic = "oemdba_consens_metric_baselines_page";
}


// return the largest _MOVING_INTERVALS[] value not exceeding m_retention, if any,
// else return the smallest _MOVING_INTERVALS[] value
int _getMaximumInterval()
{
final int _IVAL_C = _MOVING_INTERVALS.length;
int ivalI = _IVAL_C - 1;

	// Stops at index 1, so index 0 is the fallback. A retention of 30 gives 21, 100 gives 91, and
	// 5 gives 7.
	for ( ; ivalI >= 1  &&  _MOVING_INTERVALS[ivalI] > m_retention; ivalI-- );
	return _MOVING_INTERVALS[ivalI];
}

    /**
     * Cached message bundle class, set lazily by the getters.
     */
    static Class baselineMsgClass;

    /*
      Loads the named class.

      @param className      name of the class to be loaded

      @return               loaded class

      @throws               NoClassDefFoundError

    */
    static Class loadClass(String className)
    {
        try
        {
            return(Class.forName(className));
        }

        catch(ClassNotFoundException exception)
        {
            throw(new NoClassDefFoundError(exception.getMessage()));
        }

    }

}
