package oracle.sysman.db.adm;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;

/**
 * Renders the session timeout page. It has no bean and no navigator path.
 */
public class SessionTimeoutController extends RootController
{

	// the key for session attribute value
	// containing error text blop, in case of redirect-on-error case
	public static final String SESSIONCTRL_ERRORKEY = "sessionctrller_mainerrorkey";

	protected Object getBean(PageInfo pageInfo)
	{
		return null;
	}

	// Shows the session timeout page, or an error message if an error was cached
	protected PageForward handleEvent(PageInfo pageInfo)
			throws ServletException, IOException
	{

	  	HttpServletRequest request = pageInfo.getServletRequest();

		String destURL;
    		// Outside enterprise mode the target is "/console/database/home", and otherwise
    		// "/console/home", both under the context path.
    		if(!EMServletUtil.isEnterpriseMode(pageInfo.getServletContext()))
    		{
        		// not in enterprise mode
                	destURL = request.getContextPath() + "/console/database/home";
    		}
    		else
    		{
        		// enterprise mode
                	destURL = request.getContextPath() + "/console/home";
    		}
    		request.setAttribute("destinationURL", destURL);

	    	Hashtable table = new Hashtable();

	    	ResourceBundle dbObjectMsg = NLSUtil.getBundle(
	      		(dbObjectMsgClass==null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")): dbObjectMsgClass).getName(), request);

	    	// a cached error is shown instead of the timeout message
	    	String error = (String) getCachedError(pageInfo, SESSIONCTRL_ERRORKEY);
	    	// An empty cached error counts as none, so the timeout message is shown.
	    	if ( (error != null) && (error.length() != 0) )
	    	{
		    	// coming in from error case;
		    	table.put( "titleText", dbObjectMsg.getString("ERRORS"));
		    	// The error text is appended straight after the bundle message, with no separator.
		    	table.put( "msgText", dbObjectMsg.getString("SESSION_TIMEOUT_ERRORMSG") + error);
	      		request.setAttribute( "errorMsgTable","true" );
	        }
	    	else
	    	{
		        // coming in from timeout case;
		    	table.put( "titleText", dbObjectMsg.getString("SESSION_TIMEOUT_TITLE"));
		    	table.put( "msgText", dbObjectMsg.getString("SESSION_TIMEOUT"));
			request.setAttribute( "errorMsgTable","false" );
	   	}

    		// The same bundle is wrapped for UIX pages under "uixDBObjectBundle".
    		BundleDataObject uix =
        		new BundleDataObject(NLSUtil.getBundle(
        	  		(dbObjectMsgClass==null ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg")): dbObjectMsgClass).getName(), request));

    		request.setAttribute("uixDBObjectBundle", uix);

		request.setAttribute( "msgTable",table );
	   	pageInfo.setFileName("/database/sessionTimeout");

	   	// reset the error in the session
    		request.getSession(false).setAttribute("errors", null);

		return null; // this page forward is always terminating
	}

	public Link[] getNavigatorPath(PageInfo pageInfo)
	{
		return null;
	}

	static Class dbObjectMsgClass;

	static Class loadClass(String paramString)
	{
	try
	{
	  return Class.forName(paramString);
	}
	catch (ClassNotFoundException localClassNotFoundException)
	{
	  throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
	}
	}
}
