package oracle.sysman.db.net.profile;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.rsc.net.NetMsg;
import oracle.sysman.db.rsc.net.profile.ProfileMsg;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.net.common.WebConfigContext;
import oracle.sysman.emo.net.config.profile.AuthenticationAdminObject;
import oracle.sysman.emo.net.config.profile.ProfileAdminContext;
import oracle.sysman.emo.net.config.profile.ProfileAdminContextFactory;
import oracle.sysman.util.servlet.ServletUtil;

import org.apache.log4j.Category;

/*
DESCRIPTION
	AuthenticationController is a controller servlet for managing Authentication
	Page in Profiles Sections. It controls a display of page and action associated
	with the Page

PUBLIC FUNCTIONS

	Void setRequestAttributes(PageInfo pageinfo)
	String onEvent(String eventName, PageInfo pageInfo)
	Hashtable onApply(PageInfo pageInfo)
	String onCancel(PageInfo pageInfo)
	Object getBean(PageInfo pageInfo)
	void addBreadCrumbs(PageInfo pageInfo,Vector linksVector)

PRIVATE FUNCTIONS

	private AuthenticationAdminObject getAuthAdminObject(pageInfo);
	private void validateRadius(errors,pageInfo);
	private void validateKerberos(errors,pageInfo);


  NOTES
	This class extends ProfileController.
	AuthenticationController overrides onApply/onEvent for its own processing specific to
	the Authentication Wizard

	The Authentication Panell allows the user to set the Authentication Methods pertaining,
	if Authentication Methods are selected, the wizard dislays the other param pages corresponding to the
	selected Authentication Methods
*/


public class AuthenticationController extends ProfileController
{

	/** Authentication Page */
	public static final String AUTH_PAGE = "/net/profile/authentication";

	/** Authentication Param Page */
	public static final String AUTH_PARAM_PAGE = "/net/profile/authenticationparam";

	// Name of the AuthenticationAdminObject class.
	public static final String AUTH_ADMIN_CLASS = AuthenticationAdminObject.class.getName();


   // Logger handle for eml.net
	private static final Category s_log=Category.getInstance("eml.net");



	/**
	 * setRequestAttributes stores the AuthenticationAdminObject in the
	 * session and request, moves the pending info message from the
	 * session into the request and then calls the superclass.
	 */
	public void setRequestAttributes(PageInfo pageInfo)
	{
		if(s_log.isDebugEnabled()) s_log.debug("AuthenticationController : setRequestAttributes() : IN");
		HttpServletRequest request = pageInfo.getServletRequest();
		HttpSession session=request.getSession();
		AuthenticationAdminObject authAdminObject = getAuthAdminObject(pageInfo);
		// The bean is kept in the session so later requests edit the same object through getBean.
		// getAuthAdminObject builds a new one only when none is stored.
		session.setAttribute("AUTH_ADMIN_BEAN", authAdminObject);
		request.setAttribute("AUTH_ADMIN_BEAN", authAdminObject);

		// The message is read before it is removed, so a message left by onApply is shown on
		// exactly one page.
		request.setAttribute("info",session.getAttribute("infoMessage"));
		session.removeAttribute("infoMessage");
		super.setRequestAttributes(pageInfo);

		if(s_log.isDebugEnabled()) s_log.debug("AuthenticationController : setRequestAttributes () : OUT");

	} //setRequestAttributes ends


	/**
	* getDefaultControllerPath does the following.
	* returns the default controller path,
	* which is then used internally to identify the associated JSP,
	* and controller.
	*/
	public String getDefaultControllerPath()
	{
		return "net/profile/authentication";
	}  //getDefaultControllerPath ends


	/**
	 * returns the help topic key for a particular JSP
	 */
	protected String getHelpTopic(PageInfo pageInfo){

		String helpTopic = null;
		String pageName = pageInfo.getFileName();
		if(pageName != null)
		{
			// Pages other than these two get a null help topic.
			if (pageName.equals(AUTH_PAGE))
				helpTopic = "net_cs_profile_authentication_config";
			else if (pageName.equals(AUTH_PARAM_PAGE))
				helpTopic = "net_cs_profile_authentication_parameters";
		}
		return helpTopic;
	}  //getHelpTopic ends


	/**
	 * onEvent handles the continue event; any other event
	 * returns to the authentication page.
	 */

	protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException{

		if(s_log.isDebugEnabled()) s_log.debug("AuthenticationController : onEvent() : IN ");
		HttpServletRequest request = pageInfo.getServletRequest();
		request.getSession();
		String destination=null;
		if(s_log.isDebugEnabled()){
			s_log.debug("AuthenticationController : onEvent() : " +
						"PageInfo = "+pageInfo);
			s_log.debug("AuthenticationController : onEvent() : " +
						"event = "+event);
		}
		// The event must be non-null. Every event other than "continue" redisplays the
		// authentication page.
		if(event.equals("continue"))
		{
			destination = handleContinue(pageInfo);
		} // if continue ends
		else
		{
			destination = AUTH_PAGE;
		}

		if(s_log.isDebugEnabled()) s_log.debug("AuthenticationController : onEvent() : OUT");
		return destination;
	} //onEvent ends


	/**
	 * onApply handles the Apply button action
	 */
	protected Hashtable onApply(PageInfo pageInfo) throws ServletException, IOException{

		if(s_log.isDebugEnabled()) s_log.debug("AuthenticationController : onApply () : IN");
        boolean stateChanged=false;
		Hashtable errors = null;
		Hashtable information = new Hashtable();
		HttpServletRequest request = pageInfo.getServletRequest();
		request.getParameter("pageName");


		// get the bean holding the data modified in the form
		AuthenticationAdminObject authBean = (AuthenticationAdminObject)getBean(pageInfo);
		// A missing bean leaves stateChanged false, so nothing is applied and the "restored
		// original" message is shown.
		if( authBean != null)
			stateChanged=authBean.isModified();

		String[] authMethods = authBean != null ? authBean.getAuthMethods() : null;
		if (authMethods != null && authMethods.length > 0)
		{
			if(errors == null)
				errors=new Hashtable();
			// Only KERBEROS5 and RADIUS get file checks. Any other method, such as NTS, passes
			// without one.
			for (int i=0; i<authMethods.length;i++)
			{
				String method = authMethods[i];
				if (method.equals("KERBEROS5"))
					validateKerberos(information, pageInfo);

				if (method.equals("RADIUS"))
					validateRadius(information, pageInfo);

			}
		}
		if(errors != null && !errors.isEmpty())
		{
			return errors;
		}

	    // Only a modified bean is applied and saved. The apply errors are checked before saving,
	    // so a bean that fails to apply is never written.
	    if(stateChanged)
		{
		    errors = applyAdminObjectBean(pageInfo,authBean);
		    if(errors != null && !errors.isEmpty())
			 return errors;
		    // try to save now
		    errors=saveProfile(pageInfo);
		    // check if errors exists, then return.
		    if( errors != null && !errors.isEmpty())
			 return errors;
		}
		// This is reached only when apply and save produced no errors. Every error path returned
		// earlier, before the forward is set.
		if( errors == null || errors.isEmpty() )
		{
			ResourceBundle rb = ResourceBundle.getBundle(NetMsg.class.getName(),
			NLSUtil.getClientLocale(request));

			ResourceBundle rbProfile = ResourceBundle.getBundle(ProfileMsg.class.getName(),
														NLSUtil.getClientLocale(request));


			information.put("titleText",rb.getString("INFO_TITLE"));
			// An unmodified bean still shows a confirmation, worded as restoring the original
			// values.
			if(stateChanged)
			{
				information.put("mainText",rbProfile.getString("AUTH_SAVED"));
			}
			else
			{
				information.put("mainText",rbProfile.getString("RESTORED_ORIGINAL"));
			}
			HttpSession session=request.getSession();
			// The message goes in the session because onApply ends by forwarding to the profile
			// page. setRequestAttributes later moves it into the request.
			session.setAttribute("infoMessage",information);
		}

		setPageForward(pageInfo,new PageForward( getServletContextPath(request, "net/profile/profile"), true ));

		if(s_log.isDebugEnabled()) s_log.debug("AuthenticationController : onApply() : OUT");
		// Null tells the caller there are no errors; the destination is set through
		// setPageForward.
		return null;

	} //onApply ends


	/**
	 * getBean does the following.
	 * returns the AuthenticationAdminObject bean if it
	 * exists.
	 */
	protected Object getBean(PageInfo pageInfo)
	{
		if(s_log.isDebugEnabled()) s_log.debug("AuthenticationController : getBean() : IN ");
		// Get hold of the requrest object , then the session object,
		// then try to get the AdminObjectBean.
		HttpServletRequest request = pageInfo.getServletRequest();
		HttpSession session=request.getSession();
		if(s_log.isDebugEnabled()) s_log.debug("AuthenticationController : getBean() : OUT");
		return session.getAttribute("AUTH_ADMIN_BEAN");
	} // getBean ends


	/**
	 * onCancel handles all the Cancel button action by
	 * restoring original values.
	 */
	protected String onCancel(PageInfo pageInfo)
	{
		if(s_log.isDebugEnabled()) s_log.debug("AuthenticationController : onCancel() : IN");
		HttpServletRequest request = pageInfo.getServletRequest();
		AuthenticationAdminObject authadminObject = getAuthAdminObject(pageInfo);
		// revert works on the session object, so the discarded edits are also gone from the next
		// page built from that bean.
		if (authadminObject != null)
			authadminObject.revert();

		setPageForward(pageInfo,new PageForward( getServletContextPath(request, "net/profile/profile"), true ));
		if(s_log.isDebugEnabled()) s_log.debug("AuthenticationController : onCancel() : OUT");
		return null;
	} //onCancel ends


	/**
	 * addBreadCrumbs adds
	 * bread crumb links for the Authentication Wizards
	 */
	protected void addBreadCrumbs(PageInfo pageInfo,Vector linksVector ){
		if(s_log.isDebugEnabled()) s_log.debug("AuthenticationController : addBreadCrumbs() : IN");
		HttpServletRequest request = pageInfo.getServletRequest();
		request.getSession();
		// The parent crumbs are added first, so the authentication crumbs follow them in order.
		super.addBreadCrumbs(pageInfo,linksVector);
		String pageName = pageInfo.getFileName();
		// page corresponding to the authentication methods link is index
		Link link = new Link();
		link.setName(pageInfo.getPath());
		ResourceBundle rb = ResourceBundle.getBundle(ProfileMsg.class.getName(),
			NLSUtil.getClientLocale(request));
		String authString=rb.getString("AUTH_TITLE");
		link.setText(authString);
		link.setName(link.getText());
		link.setDestination(ServletUtil.getServletContextPath(request, "net/profile/authentication"));
		linksVector.addElement(link);

		// pageName must be non-null here. The parameter crumb appears only on the parameter page,
		// and it also points back to the authentication page.
		if(pageName.equals(AUTH_PARAM_PAGE))
		{
			Link authParamlink = new Link();
			authParamlink.setName(pageInfo.getPath());
			String authParamString=rb.getString("AUTH_PARAM_TITLE");
			authParamlink.setText(authParamString);
			authParamlink.setName(authParamlink.getText());
			authParamlink.setDestination(ServletUtil.getServletContextPath(request, "net/profile/authentication"));
			linksVector.addElement(authParamlink);
		} // if ends
	    if(s_log.isDebugEnabled())s_log.debug("AuthenticationController : addBreadCrumbs() : OUT");
	} // addBreadCrumbs ends

	private AuthenticationAdminObject getAuthAdminObject(PageInfo pageInfo)
	{
		if(s_log.isDebugEnabled())s_log.debug("AuthenticationController : getAuthAdminObject() :  IN");
		HttpServletRequest request = pageInfo.getServletRequest();
		HttpSession session=request.getSession();
		AuthenticationAdminObject authAdmin = (AuthenticationAdminObject) session.getAttribute("AUTH_ADMIN_BEAN");
		try
		{
			// The object is created and initialized only on first use. After that the session
			// copy, with its pending edits, is reused.
			if(authAdmin == null )
			{
				if(s_log.isDebugEnabled())	s_log.debug("AuhenticationAdminObject does not exist in session.Creating new");

				WebConfigContext context = (WebConfigContext)session.getAttribute(CONTEXT_ATTR);
				// With no WebConfigContext in the session, this returns null and nothing is
				// created.
				if(context != null)
				{
					// get the associated admin Context
					ProfileAdminContext profileAdminContext =
						ProfileAdminContextFactory.getProfileAdminContext(
							context,NLSUtil.getClientLocale(request));
					authAdmin = (AuthenticationAdminObject)AdminObjectFactory.getExistingObject
						(AuthenticationController.AUTH_ADMIN_CLASS,"SQLNET",profileAdminContext,false);
				if(s_log.isDebugEnabled()) s_log.debug("The Auth Admin object created is"+authAdmin );
					authAdmin.initialize();
				    authAdmin.setLocale(NLSUtil.getClientLocale(request));
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			authAdmin = null;
		}
		if(s_log.isDebugEnabled())s_log.debug("AuthenticationController : getAuthAdminObject() : OUT");
		return authAdmin;
	} // getAuthAdminObject end



	private String handleContinue(PageInfo pageInfo)
	{
		if(s_log.isDebugEnabled())s_log.debug("AuthenticationController : handleContinue() : IN");
		String page = null;

		Object bean = getBean(pageInfo);
		// Without a bean in the session there is nothing to update, and null is returned as the
		// destination.
		if( bean == null )
			return page;

		HttpServletRequest request = pageInfo.getServletRequest();
		// The parameter holds the selected methods separated by ";". For example,
		// "KERBEROS5;RADIUS" gives two methods, and empty pieces are skipped, so "RADIUS;;" gives
		// one.
		String methods = request.getParameter("methods:trailing:items");
		if( methods != null )
			methods=methods.trim();
		if(s_log.isDebugEnabled()) s_log.debug("Selected Authentication Methods : "+ methods);

		if( methods != null && methods.length() > 0)
		{
			StringTokenizer tokenizer = new StringTokenizer(methods,";");
			// countTokens is read before any token is consumed, so the array matches the number of
			// nextToken calls below.
			String[] authMethods = new String[tokenizer.countTokens()];
			int i=0;
			while (tokenizer.hasMoreTokens())
			{
				authMethods[i] = tokenizer.nextToken();
				i++;
			}
			((AuthenticationAdminObject)bean).setAuthMethods(authMethods);
			// A lone NTS selection needs no parameter page, so it is saved at once. The null
			// destination is returned to onEvent; a failed save keeps its errors for the page.
			if (authMethods.length == 1)
			{
				if(authMethods[0].equals("NTS"))
				{
					// NTS needs no parameters, so save right away
					try {
						setErrors(pageInfo, onApply(pageInfo));
					}catch(Exception e){
						e.printStackTrace();
						setErrorMessage(request, ResourceBundle.getBundle(NetMsg.class.getName(),
							NLSUtil.getClientLocale(request)).getString("ERROR_TITLE"), e.toString());
					}

				}
				else
				{
					page = AUTH_PARAM_PAGE;
				}
			}
			else
			{
				page = AUTH_PARAM_PAGE;
			}
		}
		else
		{
			// Set Auth methods to null
			((AuthenticationAdminObject)bean).setAuthMethods(null);
			try {
				setErrors(pageInfo, onApply(pageInfo));
			}catch(Exception e){
				e.printStackTrace();
				setErrorMessage(request, ResourceBundle.getBundle(NetMsg.class.getName(),
					NLSUtil.getClientLocale(request)).getString("ERROR_TITLE"), e.toString());
			}
			if(s_log.isDebugEnabled()) s_log.debug("Authentication Disabled...");

		}

		if(s_log.isDebugEnabled()) s_log.debug("AuthenticationController : handleContinue() : OUT");
		return page;
	} //handleContinue ends


	/**
     * fetch the radius file name, validate the file existance and give
     * warning if it dosen't exist
	 */
	private void validateRadius(Hashtable errors, PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		AuthenticationAdminObject bean = (AuthenticationAdminObject)getBean(pageInfo);
		// This is called only from onApply after the bean was found non-null, so the bean is not
		// checked again here.
		String secretFile = bean.getSecretFile();
		if ( !isFileExists(secretFile, pageInfo) )
		{
			ResourceBundle rb = ResourceBundle.getBundle(ProfileMsg.class.getName(),
			NLSUtil.getClientLocale(request));
			errors.put(rb.getString("SECRET_FILE"),
				 rb.getString("FILE_NOT_EXIST"));
		}

	} //validateRadius ends

	/**
     * validate the existance of the kerberos credential cache, realm
     * translation and key table files and give warnings for missing ones
	 */
	private void validateKerberos(Hashtable errors, PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		AuthenticationAdminObject bean = (AuthenticationAdminObject)getBean(pageInfo);
		// Each Kerberos file is checked on its own, so one, two or all three entries can be added,
		// each keyed by its localized label.
		String cacheFile = bean.getCacheFile();
		if ( !isFileExists(cacheFile, pageInfo) )
		{
			ResourceBundle rb = ResourceBundle.getBundle(ProfileMsg.class.getName(), NLSUtil.getClientLocale(request));
			errors.put(rb.getString("CREDENTIAL_CACHE_FILE"), rb.getString("FILE_NOT_EXIST"));
		}
		String transFile = bean.getTranslationFile();
		if ( !isFileExists(transFile, pageInfo) )
		{
			ResourceBundle rb = ResourceBundle.getBundle(ProfileMsg.class.getName(), NLSUtil.getClientLocale(request));
			errors.put(rb.getString("REALM_TRANSLATION_FILE"), rb.getString("FILE_NOT_EXIST"));
		}
		String keytab = bean.getKeyTable();
		if ( !isFileExists(keytab, pageInfo) )
		{
			ResourceBundle rb = ResourceBundle.getBundle(ProfileMsg.class.getName(),
			NLSUtil.getClientLocale(request));
			errors.put(rb.getString("KEY_TABLE"), rb.getString("FILE_NOT_EXIST"));
		}
	} //validate Kerberos ends

} // AuthenticationController class ends
