/*
 * Drives the four-step capture wizard. A Capture bean, cached under "captureBean", carries the
 * user's choices across requests and is rebound to each new request and context when reused.
 * onEvent lets the base controller claim an event first, then dispatches launch, launch-like,
 * cancel and finish. Step moves go through handleWizardNav, which validates before moving forward,
 * loads data for the step, records the step and maps steps 1 to 4 to pages. Finish submits the
 * job, caches a success or error message, forwards to the baselines spec list or to the cancel
 * URL, and resets the bean.
 */
package oracle.sysman.dbTarget.db.changemgr.controller.capture;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.dbTarget.db.changemgr.controller.CMWizController;
import oracle.sysman.dbTarget.db.changemgr.emo.capture.Capture;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMLinkUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;

import org.apache.log4j.Category;

/** 
 * Controller for Capture wizard.
 */

public class CaptureController extends CMWizController {
	
	/**
	 * get name thru which to retrieve Capture bean
	 * @return  identifier by which cm bean for Capture
	 * will be retrieved.
	 */
	protected String getDefaultCMBeanName() {
		// handleLaunchCaptureLike removes the cached object under this name so that getBean builds
		// a new Capture.
		return "captureBean";
	}

	/**
	 * retrieve Capture bean, instantiate a new bean if necessary
	 * @param pageInfo key variable used to retrieve CM beans
	 * @return Capture bean if successfully retrieved or
	 * created; null otherwise
	 */
	protected Object getBean(PageInfo pageInfo) {

		HttpServletRequest req          = pageInfo.getServletRequest();
		ServletContext ctx              = pageInfo.getServletContext();
		Object  captureBean             = getCachedObject( pageInfo, getDefaultCMBeanName() );


		// A cached Capture is reused, but first it is given the current request and servlet
		// context, since those change with every call.
		if( ( captureBean != null ) && 
			( captureBean instanceof Capture ) ) {

			((Capture)captureBean).updateRequest( req );
			((Capture)captureBean).updateContext( ctx );

		} else {

			try{
				// A SQLException from the constructor is only logged at debug level, and no new
				// bean is made.
				captureBean  = new Capture( req, ctx );
			} catch( SQLException e ) {
				if( s_log.isDebugEnabled() ) {
					s_log.debug( "~~ Unable to instantiate captureBean, encountering SQLException:" + e.getMessage() );
				}
			}
			
			// Only a non-null bean is cached, so a failed build is tried again on the next
			// request.
			if( captureBean != null ) {
				setCachedObject( pageInfo, getDefaultCMBeanName(), captureBean);
			}
		} 
		return captureBean;
	}

	/**
	 * main entry point for event handling
	 * @param event an event matching the valid events
	 * @param pageInfo contains context data
	 * @return null if active page is to remain the same, a string if
	 * active page changed.
	 */
	protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException {

		String newPage = super.onEvent(event, pageInfo);
		if( newPage != null ) { 
			// handled by base-class.  Return now.
			//
			return newPage;
		}

		// The chosen handler's result is returned. An unknown event is only logged and returns
		// null, leaving the active page as it is.
		if("launchCapture".equals(event)) {

			newPage = handleLaunchCapture(pageInfo);

		} else if("launchCaptureLike".equals(event)) {

			newPage = handleLaunchCaptureLike(pageInfo);

		} else if("cancelCapture".equals(event)) {

			newPage = handleCancelCapture(pageInfo);

		} else if("finishCapture".equals(event)) {
			newPage = handleFinish(pageInfo);
			
		} else {

			if(s_log.isDebugEnabled()) {
				s_log.debug("~ Unexpected event: " + event);
			}

		}

		return newPage;
	}

	/**
	 * Handles any and all forward and back within the context of completing the wizard
	 * @param pageInfo standard arg
	 * @param bean cm bean to be manipulated 
	 * @param curStep the current step number
	 * @param toStep the step to navigate to
	 * @return appropriate page matching step
	 */
	protected String handleWizardNav(PageInfo pageInfo, Object bean, int curStep, int toStep) {

		// Steps run from 1 to 4. A target outside that range, or a missing or wrong bean, returns
		// null and no page is chosen.
		if( bean == null
			|| toStep > 4 || toStep < 1 
			|| !( bean instanceof Capture ) ) {
			return null;
		}

		HttpServletRequest req          = pageInfo.getServletRequest();	
		Capture  captureBean          = (Capture)bean;

		// Only forward moves are validated. Moving back skips validation, and a move to the same
		// step neither validates nor loads data.
		if(curStep < toStep) {// forward navigation

			if(!captureBean.validated(req, pageInfo.getServletContext() ) ) {
				// return the originating page
				return CMUIUtils.getParameterValue(req, "pageName" );
			}
			handleForward(pageInfo, captureBean, toStep); 
		} else if(curStep > toStep) {

			handleBack(pageInfo, captureBean, toStep);
		}

		// The new step is stored only after validation and data loading have passed. For example,
		// going from 1 to 3 validates, runs the step-2 and step-3 loads, then stores 3.
		captureBean.setStepValue( toStep );

		if(toStep == 1) {
			return "/database/changemgr/capture/captureWizSource";
		} else if(toStep == 2) {
			return "/database/changemgr/capture/captureWizObject";
		} else if(toStep == 3) {
			return "/database/changemgr/capture/captureWizJobOpt";
		} else if(toStep == 4) {
			return "/database/changemgr/capture/captureWizReview";
		}

		return null;

	}

	private void handleForward(PageInfo pageInfo, Capture bean, int toStep) {

		if(bean == null) {
			return;
		}

		// Because the step-2 case falls through, a move to step 2 also loads credentials and
		// schedule. A move straight to 3 loads only those, and a move to 4 loads nothing here.
		switch(toStep) {
		case 2:
			// any data to be imported when navigating from "source" to "object page"
			bean.setTgtConnection(getEMConnection( pageInfo ));
			bean.setSpecifyScope();
			// falls through

		case 3:
			// any data to be imported when navigating from "object" to "job options page"
			bean.setCMCreds();
			bean.setScheduleBean();
		}
	}

	/**
	 * Entry point launching the capture wizard.
	 * @param pageInfo contains context data
	 * @return appropriate page, so framework doesn't need to infer.
	 */
	private String handleLaunchCapture(PageInfo pageInfo) {

		HttpServletRequest req          = pageInfo.getServletRequest();

		String cmCtxType		= CMUIUtils.getParameterValue(req, "cmCtxType");
		String target			= null;
		String type			= null;

		// A target is preset only in an instance context with a non-null target of type
		// oracle_database. Otherwise the source page opens without calling getBean.
		if( "instance".equals( cmCtxType ) ) {
			target			= CMUIUtils.getParameterValue(req, "target");
			type			= CMUIUtils.getParameterValue(req, "type");

			if( target != null && "oracle_database".equals( type ) ) {
	
				Object bean = getBean( pageInfo );
	
				if( bean != null && bean instanceof Capture ) {
					((Capture)bean).setTarget( target );
				}
			}
		}
		return "/database/changemgr/capture/captureWizSource"; 
	}
	/**
	 * Entry point launching the capture wizard initialized like an existing capture.
	 * @param pageInfo contains context data
	 * @return appropriate page, so framework doesn't need to infer.
	 */
	private String handleLaunchCaptureLike(PageInfo pageInfo) {

		HttpServletRequest req          = pageInfo.getServletRequest();
		ServletContext ctx              = pageInfo.getServletContext();

		// always reset the bean before obtaining new instance of captureBean
		//
		removeCachedObject(pageInfo, getDefaultCMBeanName());

		String guid = CMUIUtils.getParameterValue(req, "guid");
		String specGuid = CMUIUtils.getParameterValue(req, "specGuid");

		// With the cache entry just removed, getBean builds a new Capture rather than reusing the
		// earlier one.
		Object bean = getBean( pageInfo );

		if( bean != null && bean instanceof Capture ) {

			// guid and specGuid name the capture to copy; if either is missing, the new bean is
			// left without that setup.
			if( guid != null && specGuid != null ) {
	
				try {
					((Capture)bean).initCreateLike(  req, ctx, guid, specGuid);
				} catch(SQLException e ) {
					// A SQLException from initCreateLike is only printed under debug logging, and
					// the wizard still opens on the source page.
					if(s_log.isDebugEnabled() ) {
						e.printStackTrace();
					}
				}
			}
		}
		return "/database/changemgr/capture/captureWizSource"; 
	}

	/**
	 * Entry from wizard, issued from the cancel button.
	 * @param pageInfo contains context data
	 * @return appropriate page name embedded in PageForward instance, set via setPageForward()
	 */
	private String handleCancelCapture(PageInfo pageInfo) {

		resetBean(pageInfo);
		setPageForward(pageInfo, new PageForward( getDefaultCancelURL(pageInfo), true) );
		return null;
	}

	/**
	 * Wizard entry.  Submits the capture job, then forwards to the spec list
	 * on success or cancels the wizard if an error occurred.
	 * @param pageInfo contains context data
	 * @return appropriate page name, or null if no navigation
	 **/
	private String handleFinish(PageInfo pageInfo) {

		HttpServletRequest req          = pageInfo.getServletRequest();
		String errorType		= null;

		Object bean = getBean( pageInfo );

		if( bean != null && bean instanceof Capture ) {

			// Any Throwable from submission is turned into the CAPTURE_JOB_ERROR key. That message
			// is cached, and the wizard then cancels, returning null with a forward to the cancel
			// URL.
			try{
				((Capture)bean).doSubmitCaptureJob();
			} catch( Throwable e ) {
				errorType = "CAPTURE_JOB_ERROR";
			}
			if( errorType != null && !errorType.equals( "" ) ) {

				saveInfoIntoCache(pageInfo, errorType);
				return handleCancelCapture(pageInfo);
			}
			return onCaptureCompleted( pageInfo );
		}

		// A missing or non-Capture bean on finish also cancels, but no error message is cached.
		if(s_log.isDebugEnabled() ) {
			s_log.debug("Invalid capture bean on finish.");
		}
		return handleCancelCapture(pageInfo);
	}

	/**
	 * Records the submitted job and forwards to the baseline spec list.
	 * @param pageInfo contains context data
	 * @return null to indicate no navigation results from this operation.
	 */
	private String onCaptureCompleted(PageInfo pageInfo ) {

		Capture bean = (Capture)getBean( pageInfo ); 
		if( bean != null ) {
			String jobName = bean.getJobName();
			String execId = bean.getExecId();
			// The job status URL built from execId and jobName is cached under the JOBNAME key,
			// next to the success message.
			String urlJobStatus = CMLinkUtils.getCMJobNameURL( pageInfo.getServletContext(), execId, jobName );
			saveInfoIntoCache( pageInfo, "SUBMIT_JOB_SUCC" );
			saveIntoCache( pageInfo, "oracle.sysman.dbTarget.db.changemgr.controller.JOBNAME", urlJobStatus  );

		        HttpServletRequest req          = pageInfo.getServletRequest();

			String cmCtxType		= CMUIUtils.getParameterValue(req, "cmCtxType");
			// In the central context, target and type stay null, so the spec list URL is built
			// without them; otherwise they come from the request.
			boolean isCentralContext 	= "central".equals( cmCtxType );
			String target			= null;
			String type			= null;

			if( !isCentralContext ) {
				target			= CMUIUtils.getParameterValue(req, "target");
				type			= CMUIUtils.getParameterValue(req, "type");
			}
			// The spec list opens on BASELINES with the refreshSpec event.
			String pageForwardURL = CMLinkUtils.getSpecListURL( pageInfo.getServletContext(), target, type, cmCtxType, "BASELINES", "refreshSpec" );
			setPageForward( pageInfo, new PageForward( pageForwardURL, true));
		}
		// The bean is reset even when none was found. Null is returned because the page forward
		// set above carries the destination.
		resetBean( pageInfo );
		return null;
	}

	/**
	 * determine if login can be short-circuited
	 * @param event event passed in from framework
	 * @param page page returned from message framework
	 * @param pageInfo contains context data
	 * @return true or false
	 */
	protected boolean  tgtLoginNotRequired(String event, String page, PageInfo pageInfo) {
		// Finish and wizard step navigation are not listed, so they still need the target login.
		return ( "launchCapture".equals( event ) ||
			 "launchCaptureLike".equals( event ) ||
			 "cancelCapture".equals( event ) );
	}

	/**
	 * The object and job option pages named here match steps 2 and 3 in handleWizardNav.
	 */
	protected String getNavSourceName() {
		return "captureNav";
	}

	protected String getWizObjectPage() {
		return "/database/changemgr/capture/captureWizObject";
	}
	protected String getWizAddItemPage() {
		return "/database/changemgr/capture/captureWizAddScopeItems";
	}
	protected String getWizJobOptPage() {
		return "/database/changemgr/capture/captureWizJobOpt";
	}


	static Class captureControllerClass;

	/**
	 * The logger's class is looked up by name on first use and kept in captureControllerClass.
	 */
	private static final Category s_log = Category.getInstance( captureControllerClass == null ? ( captureControllerClass = loadClass( "oracle.sysman.dbTarget.db.changemgr.controller.capture.CaptureController" ) ) : captureControllerClass);

	static  Class loadClass( String className ) {
		try {
			return  Class.forName( className );
		} catch ( ClassNotFoundException e ) {
			// A missing class becomes NoClassDefFoundError, which escapes static initialization
			// instead of leaving s_log null.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
