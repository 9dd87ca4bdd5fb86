package oracle.sysman.db.bsln;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.nav.BaseLinkFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.nav.LinkUtil;
import oracle.sysman.emSDK.nav.SelectionLink;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emSDK.util.mtrx.TargetMetricUtil;

	/**
	 * Factory class to generate the breadcrumb navigation links.
	 *
	 */
public class
BaselineLinkFactory extends BaseLinkFactory
{
	/**
	 * Constructor.
	 */
	public
	BaselineLinkFactory()
	{
		// Page names handled by this factory carry this "baselines/" prefix.
		setName( "baselines" );
	}

	/**
	 * Creates the array of breadcrumbs for the selected link.
	 * @param ctx	The servlet context.
	 * @param request	The servlet request.
	 * @param selectedLink The link selected.
	 * @return	An array of links.
	 */
	public Link[]
	getNavigatorPath( ServletContext ctx, HttpServletRequest request, Link selectedLink )
	{
		Link[] pathArray = null;

		Vector vect = new Vector();
		String linkSelected = selectedLink.getName();

		// This list must stay in step with the branches in _getNavigatorPath; pages not listed
		// here get an empty path.
		if ("baselines/systemStatus".equals(linkSelected) || "baselines/allBaselines".equals(linkSelected)
				|| "baselines/normalizedBaseline".equals(linkSelected) || "baselines/configureNormalization".equals(linkSelected)
				|| "baselines/configureCustomNormalization".equals(linkSelected) || "baselines/defineBaseline".equals(linkSelected)
				|| "baselines/baselineThresholds".equals(linkSelected) || "baselines/supplyBaselineParameters".equals(linkSelected))
		{
			pathArray = _getNavigatorPath( ctx, request, selectedLink, vect);
		}

		// _getNavigatorPath never returns null, so every listed page returns here. For any other
		// page vect is still empty.
		if ( pathArray != null )
		{
			return pathArray;
		}

		// none of the above, so assume it knows what it is doing
		// and return an empty path
		pathArray = new Link[vect.size()];
		vect.copyInto(pathArray);

		return pathArray;
	}

	/**
	 * Return relative links for the "related links" portlet.
	 * @param pageInfo Information about the current page.
	 * @return An array of links to display on the current page in the
	 * "related links" portlet.
	 */
	public static Link[]
	getRelatedLinks( PageInfo pageInfo )
	{
		Link[] links = new Link[0];

		String linkSelected = pageInfo.getPath();

		HttpServletRequest req = pageInfo.getServletRequest();
		ResourceBundle rb = ResourceBundle.getBundle( BaselineMsg.class.getName(), req.getLocale() );

		if ("baselines/systemStatus".equals(linkSelected))
		{
			// Query parameters override page properties that have the same key. "bsln" is dropped
			// so related links do not point at the current baseline.
			HashMap props = new HashMap( pageInfo.getProperties() );
			props.putAll( pageInfo.getQueryParams() );
			props.remove( "bsln" );

			ArrayList linksVect = new ArrayList( 2 );

			Link link = new Link();
			link.setText( rb.getString( "TITLE_NORMALIZATION" ) );
			link.setDestination( BaselineController._getPageDestination( req, "baselines/normalizedBaseline", props ) );
			linksVect.add( link );

			link = new Link();
			link.setText( rb.getString( "TITLE_ALLBASELINES" ) );
			link.setDestination( BaselineController._getPageDestination( req, "baselines/allBaselines", props ) );
			linksVect.add( link );

			// The zero-length array serves only to give the type; toArray allocates a new array of
			// the right size.
			links = ( Link[] ) linksVect.toArray( links );
		}

		return links;
	}

  	protected Link[]
	_getNavigatorPath(ServletContext ctx, HttpServletRequest request, Link selectedLink, Vector vect)
	{
		Link[] pathArray = null;

		String linkSelected = selectedLink.getName();
		ResourceBundle rb = ResourceBundle.getBundle( BaselineMsg.class.getName(), request.getLocale() );
		// Each branch adds the common prefix first, then the intermediate pages, then the current
		// page, which is the order the breadcrumbs are shown in.
		if ("baselines/systemStatus".equals(linkSelected))
		{
			// add previous links
			_addPreviousLinks( ctx, request, selectedLink, vect);

			// add current link
			_addCurrentLink( selectedLink, vect, rb.getString( "TITLE_MANAGEBASELINING" ) );
		}

		else if ("baselines/allBaselines".equals(linkSelected))
		{
			// add previous links
			_addPreviousLinks( ctx, request, selectedLink, vect);
			_addPreviousLink( request, selectedLink, vect, rb.getString( "TITLE_MANAGEBASELINING" ), "baselines/systemStatus" );

			// add current link
			_addCurrentLink( selectedLink, vect, rb.getString( "TITLE_ALLBASELINES" ) );
		}

		else if ("baselines/normalizedBaseline".equals(linkSelected))
		{
			// add previous links
			_addPreviousLinks( ctx, request, selectedLink, vect);

			_addPreviousLink( request, selectedLink, vect, rb.getString( "TITLE_MANAGEBASELINING" ), "baselines/systemStatus" );

			// add current link
			String bsln = _getBaselineName( request );
			// With no baseline named, the generic title is shown; otherwise the baseline name is
			// put into the title.
			if ( (bsln == null) || (bsln.length() == 0) )
			{
				_addCurrentLink( selectedLink, vect, rb.getString( "TITLE_NORMALIZATION" ) );
			}
			else
			{
				_addCurrentLink( selectedLink, vect, rb.getString( "TITLE_NORMALIZEDBASELINE" ), bsln );
			}
		}

		else if ("baselines/configureCustomNormalization".equals(linkSelected))
		{
			// add previous links
			_addPreviousLinks( ctx, request, selectedLink, vect);

			// add previous link
			_addPreviousLink( request, selectedLink, vect, rb.getString( "TITLE_ALLBASELINES" ), new String[] {"tgnm", "tgtp", "bsln"}, "baselines/allBaselines" );
			// The normalization page's interval and metric parameters are carried back so that
			// page reopens in the same state.
			_addPreviousLink( request, selectedLink, vect, rb.getString( "TITLE_NORMALIZATION" ), new String[] {"tgnm", "tgtp", "bsln", "mtrx", "ivdb", "ivde", "ivhb", "ivhe", "ndmp", "rfrt"}, "baselines/normalizedBaseline" );

			// add current link
			_addCurrentLink( selectedLink, vect, rb.getString( "TITLE_CONFIGCUSTOMNORMALIZATION" ), _getBaselineName( request ) );
		}

		else if ("baselines/configureNormalization".equals(linkSelected))
		{
			// add previous links
			_addPreviousLinks( ctx, request, selectedLink, vect);

			// add previous link
			_addPreviousLink( request, selectedLink, vect, rb.getString( "TITLE_MANAGEBASELINING" ), "baselines/systemStatus" );
			_addPreviousLink( request, selectedLink, vect, rb.getString( "TITLE_NORMALIZATION" ), new String[] {"tgnm", "tgtp", "bsln", "mtrx", "ivdb", "ivde", "ivhb", "ivhe", "ndmp", "rfrt"}, "baselines/normalizedBaseline" );

			// add current link
			_addCurrentLink( selectedLink, vect, rb.getString( "TITLE_CONFIGNORMALIZATION" ), _getBaselineName( request ) );
		}

		else if ("baselines/defineBaseline".equals(linkSelected))
		{
			// add previous links
			_addPreviousLinks( ctx, request, selectedLink, vect);

			// add previous links
			_addPreviousLink( request, selectedLink, vect, rb.getString( "TITLE_MANAGEBASELINING" ), "baselines/systemStatus" );
			_addPreviousLink( request, selectedLink, vect, rb.getString( "TITLE_ALLBASELINES" ), "baselines/allBaselines" );

			// add current link
			_addCurrentLink( selectedLink, vect, rb.getString( "TITLE_CREATEBASELINE" ) );
		}

		else if ("baselines/baselineThresholds".equals(linkSelected))
		{
			// add previous links
			_addPreviousLinks( ctx, request, selectedLink, vect);

			// add previous links
			_addPreviousLink( request, selectedLink, vect, rb.getString( "TITLE_MANAGEBASELINING" ), "baselines/systemStatus" );

			// add current link
			_addCurrentLink( selectedLink, vect, rb.getString( "TITLE_BASELINETHRESHOLDS" ), _getBaselineName( request ) );
		}

		else if ("baselines/supplyBaselineParameters".equals(linkSelected))
		{
			// add previous links
			_addPreviousLinks( ctx, request, selectedLink, vect);

			// add previous link
			_addPreviousLink( request, selectedLink, vect, rb.getString( "TITLE_MANAGEBASELINING" ), "baselines/systemStatus" );
			_addPreviousLink( request, selectedLink, vect, rb.getString( "TITLE_VIEWPARAMETERS" ), new String[] {"tgnm", "tgtp", "bsln"}, "baselines/baselineThresholds" );

			// add current link
			_addCurrentLink( selectedLink, vect, rb.getString( "TITLE_SUPPLYPARAMETERS" ), _getBaselineName( request ) );
		}

		// none of the above, so it should know what it is doing
		// and return an empty path
		pathArray = new Link[vect.size()];
		vect.copyInto(pathArray);
		return pathArray;
	}

	/**
	 * Constructs the links preceding those constructed in <i>getNavigatorPath()</i>.
	 * @param ctx	The servlet context.
	 * @param request	The servlet request
	 * @param selectedLink	The link selected
	 * @param vect	A Vector of links.  The links are added to this Vector.
	 */
	protected void
	_addPreviousLinks(ServletContext ctx, HttpServletRequest request, Link selectedLink, Vector vect)
	{
		vect.addElement(new SelectionLink("/"));
		vect.addElement(new SelectionLink("targets"));
		vect.addElement(new SelectionLink("pref"));

		LinkUtil.addTargetLinks(ctx, request, selectedLink, vect);

		// change the text of the last link in the vector
		int vectSize = vect.size();
		// The first three entries are the fixed links above, so a size over three means
		// addTargetLinks added at least one link. The last one is relabelled "<type label>:
		// <target>".
		if ( vectSize > 3 )
		{
			// The "target" and "type" parameters win over "tgnm" and "tgtp" when both are present.
			String target = request.getParameter("target");
			if (target == null)
			{
				target = request.getParameter("tgnm");
			}
			String type = request.getParameter("type");
			if (type == null)
			{
				type = request.getParameter("tgtp");
			}
			((Link)vect.elementAt(vectSize - 1)).setText( TargetMetricUtil.getLocalizedTargetTypeLabel( request, type ) + ": " + target );

		}
	}

  	/**
  	 * The link is added with the selected link's data, and then its destination is replaced. For
  	 * example, "baselines/systemStatus" becomes "<context path>/console/baselines/systemStatus",
  	 * with only the listed properties from the result data as its query.
  	 */
  	protected void
	_addPreviousLink( HttpServletRequest request, Link selectedLink, Vector vect, String text, String[] linkProperties, String pageName )
	{
		// add the current link
		_addCurrentLink( selectedLink, vect, text );

		// change the url of the previous link added
		Map properties = BaselineController._unmarshalParams( BaselineController._getResultData( request ), linkProperties );
		((Link)vect.lastElement()).setDestination( URLUtil.getURL( request.getContextPath() + "/console/" + pageName, properties ) );
	}

	protected void
	_addPreviousLink( HttpServletRequest request, Link selectedLink, Vector vect, String text, String pageName )
	{
		// Only the target name and type are carried by default, so the page it links to opens
		// without baseline-specific state.
		_addPreviousLink( request, selectedLink, vect, text, new String[] {"tgnm", "tgtp"}, pageName );
	}

	protected void
	_addCurrentLink( Link selectedLink, Vector vect, String text )
	{
		// add the current link
		LinkUtil.addLink( selectedLink, vect, text );
	}

	protected void
	_addCurrentLink( Link selectedLink, Vector vect, String text, String extraText )
	{
		// The text is a MessageFormat pattern, and {0} receives extraText. A literal apostrophe in
		// the bundle text must be doubled.
		_addCurrentLink( selectedLink, vect, MessageFormat.format( text, new Object[] { extraText } ) );
	}

	protected String
	_getBaselineName( HttpServletRequest request )
	{
		String bsln = "";
		try
		{
			// A missing attribute, a wrong type or any other failure is logged, and the method
			// returns "". A null name from the view is returned as null.
			BaselinePageView bpv = ( BaselinePageView ) request.getAttribute( "baselinePageView" );
			bsln = bpv.getBaselineName();
		}
		catch ( Throwable t )
		{
			BaselineController.s_log.error( t.getMessage() );
		}
		return ( bsln );
	}

}
