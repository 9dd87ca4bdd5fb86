package oracle.sysman.db.bsln;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.MessageData;
import oracle.sysman.emo.bsln.DataSource;

import org.apache.log4j.Priority;

/**
 * Page view for configuring adaptive thresholds. It offers the significance level and percent of
 * maximum methods, plus clearing.
 */
public class SupplyBaselineParametersPageView extends BaselinePageView
{
  /**
   * Defaults written by _initialize when no method is in the results. The level pair goes with
   * SIGLVL, the percent pair with PCTMAX, and both use 2 occurrences.
   */
  private static final String _DEFAULT_THRESHOLD_METHOD = "SIGLVL";
  private static final Float _DEFAULT_WARNING_LVL = new Float(0.99f);
  private static final Float _DEFAULT_CRITICAL_LVL = new Float(0.999f);
  private static final Integer _DEFAULT_WARNING_PCT = new Integer(110);
  private static final Integer _DEFAULT_CRITICAL_PCT = new Integer(150);
  private static final Integer _DEFAULT_OCCURRENCES = new Integer(2);
  /**
   * Also serves as the clear-thresholds value tested by isClearThresholdsSelected.
   */
  private static final String _DEFAULT_THRESHOLD_ACTION = "UNSET";


  // some PageElement attribute names
  /** chooseSiglvlText PageElement attribute name **/
  public static final String ATTR_CHOOSESIGLVLTEXT     = "chooseSiglvlText";
  /** choosePctmaxText PageElement attribute name **/
  public static final String ATTR_CHOOSEPCTMAXTEXT     = "choosePctmaxText";
  /** siglvlChosen PageElement attribute name **/
  public static final String ATTR_SIGLVLCHOSEN         = "siglvlChosen";
  /** pctmaxChosen PageElement attribute name **/
  public static final String ATTR_PCTMAXCHOSEN         = "pctmaxChosen";
  /** clearChosen PageElement attribute name **/
  public static final String ATTR_CLEARCHOSEN          = "clearChosen";

/**
 * Constructs a SupplyBaselineParametersPageView using the specified results, state, locale, and context path.
 *
 * @param results this page element's results
 * @param state this page element's state
 * @param locale this page element's locale
 * @param contextPath this page element's context path
 *
 **/
public SupplyBaselineParametersPageView(MessageData results, DataObject state, Locale locale, String contextPath)
{
  super(results, state, locale, contextPath);
}

/**
 * Constructs an SupplyBaselineParametersPageView using default results, state, locale, and context path values.
 **/
public SupplyBaselineParametersPageView()
{
  this(new MessageData(), new DictionaryData(), Locale.getDefault(), "em/");
}

/**
 * Sets this supply baseline parameters page view's data sources.
 * @param dataSrcs data sources to set
 **/
public void setDataSources( DataSource[] dataSrcs )
{
if( m_baselineView!= null ) // PRECONDITION
	{
	  // A null array becomes an empty one. Without a baseline view the call is ignored.
	  m_baselineView = new BaselineView( this, m_baselineView.getBaseline(), (dataSrcs == null) ? new DataSource[0] : dataSrcs );
	}

return;
}


/**
 * Gets Supply Baseline Parameters' choose significance level text.
 **/
public String getChooseSiglvlText()
{
	// set button text
	String text = "";
	// The message class is loaded on first use. A missing bundle raises outside the try below.
	ResourceBundle b = ResourceBundle.getBundle(
	        (baselineMsgClass == null ?
	                (baselineMsgClass = loadClass("oracle.sysman.db.bsln.BaselineMsg")) :
	                        baselineMsgClass
	        ).getName(), m_locale);

	// A missing key or a formatting failure is logged, and the button text stays an empty string.
	try
	{
		text = MessageFormat.format( b.getString( "CHOICE_SETTHRESHOLDS" ), b.getString( "ATTRVAL_SIGLVL" ));
	}
	catch ( Exception ex )
	{
		if ( s_log.isEnabledFor( Priority.ERROR ))
		{
			s_log.error( ex.getMessage());
		}
	}

	return ( text );
}


/**
 * Gets Supply Baseline Parameters' use percent of maximum text.
 **/
public String getChoosePctmaxText()
{
	// set button text
	String text = "";
	ResourceBundle b = ResourceBundle.getBundle(
	        (baselineMsgClass == null ?
	                (baselineMsgClass = loadClass("oracle.sysman.db.bsln.BaselineMsg")) :
	                      baselineMsgClass
	        ).getName(), m_locale);

	try
	{
		text = MessageFormat.format( b.getString( "CHOICE_SETTHRESHOLDS" ), b.getString( "ATTRVAL_PCTMAX" ));
	}
	catch ( Exception ex )
	{
		if ( s_log.isEnabledFor( Priority.ERROR ))
		{
			s_log.error( ex.getMessage());
		}
	}

	return ( text );
}


/**
 * Determines whether or not the Supply Parameters significance level choice is selected.
 **/
public boolean isSiglvlChosen()
{
	DataObject results = getResults();

	// A null or missing "mthd" yields false. After _initialize an empty method has become SIGLVL.
	return (_DEFAULT_THRESHOLD_METHOD.equals( results.selectValue(null, "mthd" ))) ? true: false;
}

/**
 * Determines whether or not the Supply Parameters significance level choice is selected.
 **/
public String getSiglvlChosen()
{
	// String form "true" or "false" for the siglvlChosen page attribute.
	return ( new Boolean( isSiglvlChosen()).toString());
}


/**
 * Determines whether or not the Supply Parameters use percent of maximum choice is selected.
 **/
public boolean isPctmaxChosen()
{
	DataObject results = getResults();

	return ("PCTMAX".equals( results.selectValue(null, "mthd" ))) ? true: false;
}

/**
 * Determines whether or not the Supply Parameters use percent of maximum choice is selected.
 **/
public String getPctmaxChosen()
{
	return ( new Boolean( isPctmaxChosen()).toString());
}


/**
 * Determines whether or not the Supply Parameters clear method is selected.
 **/
public boolean isClearChosen()
{
	DataObject results = getResults();

	return ("NULL".equals( results.selectValue(null, "mthd" ))) ? true: false;
}

/**
 * Determines whether or not the Supply Parameters clear method is selected.
 **/
public String getClearChosen()
{
	return ( new Boolean( isClearChosen()).toString());
}


/**
 * Determines whether or not leaving current thresholds is selected.
 **/
public boolean isLeaveThresholdsSelected()
{
	DataObject results = getResults();

	// Compared with the raw "idta" value. _initialize makes it either PRESERVE or UNSET.
	return ("PRESERVE".equals( results.selectValue(null, "idta" ))) ? true: false;
}


/**
 * Determines whether or not clearing current thresholds is selected.
 **/
public boolean isClearThresholdsSelected()
{
	DataObject results = getResults();

	return (_DEFAULT_THRESHOLD_ACTION.equals( results.selectValue(null, "idta" ))) ? true: false;
}


protected void _initialize()
{
// compute the help topic
m_helpTopic = "oemdba_consens_configure_adaptive_thresholds_page";

// set up defaults

String mthd = (String) getResults().selectValue(null, "mthd" );
        // All seven defaults are set together and only when no method is chosen. An existing
        // method keeps whatever levels the results already hold.
        if ( mthd == null  ||  mthd.length() == 0 )
         {
           m_results.put ( "mthd", _DEFAULT_THRESHOLD_METHOD );
           m_results.put ( "wlvl", _DEFAULT_WARNING_LVL );
           m_results.put ( "clvl", _DEFAULT_CRITICAL_LVL );
           m_results.put ( "olvl", _DEFAULT_OCCURRENCES );
           m_results.put ( "wpct", _DEFAULT_WARNING_PCT );
           m_results.put ( "cpct", _DEFAULT_CRITICAL_PCT );
           m_results.put ( "opct", _DEFAULT_OCCURRENCES );
         }

String thresholdAction = (String) getResults().selectValue(null, "idta" );
        // Anything other than UNSET or PRESERVE, including null or empty, is replaced by UNSET.
        // Afterwards exactly one of the two threshold-selection checks is true.
        if ( thresholdAction == null ||
             (!_DEFAULT_THRESHOLD_ACTION.equals( thresholdAction ) && !"PRESERVE".equals( thresholdAction ))  )
         {
           m_results.put ( "idta", _DEFAULT_THRESHOLD_ACTION );
         }

}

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
