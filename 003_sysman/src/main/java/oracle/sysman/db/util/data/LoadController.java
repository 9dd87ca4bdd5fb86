package oracle.sysman.db.util.data;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.share.util.MultipartFormHandler;
import oracle.cabo.share.util.MultipartFormItem;
import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.DBJobController;
import oracle.sysman.db.util.DBJobObjectLinkFactory;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.creds.DBHostCredsBean;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBObjectDescriptor;
import oracle.sysman.emo.adm.DBObjectDescriptors;
import oracle.sysman.emo.adm.Validation;
import oracle.sysman.emo.util.data.LoadBean;
import oracle.sysman.emo.util.data.LoadFieldAttributesDS;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.servlet.ServletUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class LoadController extends DBJobController
{

	//--------------------------------------------------------------------------

	private static final Category m_logger =
		org.apache.log4j.Category.getInstance("em.jobs.datapump");

	/**
	 * This flag selects the first wizard page, the starting control file type and whether the
	 * 'Load' link is added to the navigator path.
	 */
	private static boolean m_useFrontLoadPage = true;
	/**
	 * Nav values are 1-based positions in the page vector.
	 */
	private static final int INITIAL_NAV_VALUE = 1;

	//--------------------------------------------------------------------------

	// Class references for ResourceBundles
	static Class exportMsgClass;
	/**
	 * These are filled lazily by classForName on first use and reused afterwards.
	 */
	static Class loadMsgClass; 
	static Class dbObjectMsgClass;
	static Class importMsgClass;
	static Class loadControllerClass;
		
	/**
	 * The help topic is set before the base class prepares the page.
	 */
	protected PageForward prepareData( PageInfo pageInfo )
		throws java.io.IOException, ServletException
	{
		// Set the Help topic context ID
		setHelpTopic( pageInfo );

		return super.prepareData( pageInfo );
	}

   //--------------------------------------------------------------------------

	// The console sends the submit event to handleApply; the wizard handles it in onEvent.
	protected String handleApply( PageInfo pageInfo )
		throws ServletException, IOException
	{
		return onEvent( pageInfo.getServletRequest().getParameter( "event" ), pageInfo );
	}

   protected String onEvent( String event, PageInfo pageInfo )
		throws ServletException, IOException
	{
	   HttpServletRequest request = pageInfo.getServletRequest();

		// check if this request has file upload
		if (MultipartFormHandler.isMultipartRequest (request))
		{
			// request.getParameter does not see the fields of a multipart/form-data body. A post
			// carrying an upload is therefore parsed part by part in handleMultipartRequest before
			// anything reads "pageName".
			return handleMultipartRequest( pageInfo );
		} // end

		// get the name of the current page
		String pageName = request.getParameter( "pageName" );

		// get the bean
		LoadBean loadBean = getLoadBean( pageInfo );

		// store the bean on the request
		request.setAttribute("loadBean", loadBean);

		// Set the repositoryConnection for the bean
		loadBean.setRepositoryConnection( getRepositoryConnection(pageInfo) );

		String destination = null;

		// Handle the event
		if ( event.equals( "load" ) ) {

			// reset the bean
			resetBean( pageInfo );
			// resetBean dropped the cached bean, so it is fetched again here. Otherwise the old
			// instance would be configured below.
			loadBean = getLoadBean( pageInfo );

			destination = null;

			Vector pageStack = loadBean.getNavPageStack();

			String firstPageName;

			// Set the top level control file type
			if (m_useFrontLoadPage)
			{
				// The control file type chosen here decides which page vector getPageVector
				// builds.
				loadBean.setControlFileType( "CREATE_CONTROL_FILE" );

				// Push the first page of the mini-wizard
				firstPageName = "/database/data/loadType";
			}
			else
			{
				loadBean.setControlFileType( "USE_EXISTING_CONTROL_FILE" );

				// Push the first page of the mini-wizard
				firstPageName = "/database/data/loadControlFile";
			}
			pageStack.addElement(firstPageName);

			destination = firstPageName;
		}
		else if (event.equals( "ok" ))
		{

			onSubmitForm(pageInfo);

			// get the pages from the vector
			Vector pages = getPageVector(loadBean);

			// get the current navigation value

			int navValue = getCurrentNavValue(pages, pageName);

			// Nav values are 1-based. The loop validates every page from the current one through
			// Review, and i - 1 is the Vector index. The first page with errors stops the loop and
			// becomes the destination.
			for (int i=navValue; i<= pages.size(); i++)
			{
				Hashtable errors = new Hashtable();
				pageName = (String) pages.elementAt(i-1);
				validatePage(pageInfo, pageName, errors);

				if (errors != null && !errors.isEmpty())
				{
					ResourceBundle resourceBundle =
						java.util.ResourceBundle.getBundle
							(
								(exportMsgClass == null ?
								(exportMsgClass = classForName("oracle.sysman.db.rsc.impexp.ExportMsg")) :
								 exportMsgClass).getName() ,
								NLSUtil.getClientLocale(request)
							);

					errors.put
					(
						"titleText",
						resourceBundle.getString("ERROR_VALIDATION_TITLE")
					);
					errors.put
					(
						"mainText",
						resourceBundle.getString("ERROR_VALIDATION_TEXT")
					);

					request.setAttribute("messageType", "error");
					request.setAttribute("errors", errors);

					// The advanced section is opened when the error lies in it, and the flag is
					// cleared so the next request starts clean.
					if (loadBean.getErrorInAdvancedOptions())
					{
						loadBean.setShowAdvancedOptions( true );

						// Turn off the error flag
						loadBean.setErrorInAdvancedOptions(false);
					}

					// The failing page becomes the current nav value so that the train shows where
					// the error is.
					loadBean.setNavValue( i );
					return pageName;
				}
			}

			// If we're at the review page display the load overwrite message
			if (pageName.equals("/database/data/loadReview")
			&&  loadBean.overwrittingControlFileContents())
			{
				ResourceBundle resourceBundle =
					java.util.ResourceBundle.getBundle
						(
							(loadMsgClass == null
								?
								(loadMsgClass = classForName("oracle.sysman.db.rsc.impexp.LoadMsg"))
								:
								loadMsgClass).getName() ,
							NLSUtil.getClientLocale(request)
						);

				Hashtable errors = new Hashtable();

				errors.put
				(
					"titleText",
					resourceBundle.getString("CONTROL_FILE_CONTENTS_OVERWRITTEN_TITLE")
				);
				errors.put
				(
					"mainText",
					resourceBundle.getString("CONTROL_FILE_CONTENTS_OVERWRITTEN_TEXT")
				);

				// This is an informational message, not an error. The user can continue despite
				// the overwrite.
				request.setAttribute("messageType", "info");
				request.setAttribute("errors", errors);
			}

			// Set the current navigation value to Review
			loadBean.setNavValue( pages.size() );

			// After a clean pass, pageName holds the last page of the vector, which is always
			// Review. In CREATE_CONTROL_FILE mode that is page 7 of 7.
			destination = pageName;
		}
		else if (event.equals( "submit" ))
		{
			destination = null;

			// The errors table returned by onSubmitForm already carries titleText and mainText.
			Hashtable errors = onSubmitForm(pageInfo);

			if (errors != null && !errors.isEmpty())
			{
				// already set up by onSubmitForm
				request.setAttribute("messageType", "error");
				request.setAttribute("errors", errors);
				return pageName;
			}  // end if errors...
			else
			{
				Exception saveException = null;

				// submit the job here
				try
				{
					request.getParameter( "target" );

					if ( m_logger.isDebugEnabled() )
						m_logger.debug("### LoadController getTargetUserName(): " +
							loadBean.getTargetUserName());

					// submit the job
					loadBean.submitJob();

				}
				catch (Exception e)
				{
					// Any failure from submitJob is kept so that its message can be shown on the
					// Review page.
					saveException = e;
				}

					// Handle the Save errors
				errors = new Hashtable();

				if (saveException != null)
				{
					ResourceBundle resourceBundle =
						java.util.ResourceBundle.getBundle
							(
								(loadMsgClass == null
									?
									(loadMsgClass = classForName("oracle.sysman.db.rsc.impexp.LoadMsg"))
									:
									loadMsgClass).getName() ,
								NLSUtil.getClientLocale(request)
							);

					// Something failed on submission
					errors.put
					(
						"titleText",
						resourceBundle.getString("ERROR_SUBMIT_FAILURE_TITLE")
					);
					errors.put
					(
						"mainText",
						saveException.getMessage() != null ? saveException.getMessage() : saveException.toString()
					);

					request.setAttribute("messageType", "error");
					request.setAttribute("errors", errors);

					// A failed submission returns to Review, with the exception message as the
					// main text.
					return "/database/data/loadReview";

				}  // end if saveException != null

			} // end else no errors

			// at this point the job should have been submitted OK
			String execId = loadBean.getExecId();

			// Created hidden vars on html
			Hashtable props = new Hashtable();

			// The job name and execution id are passed to the jobs table, which reports the new
			// job.
			props.put("jobName", loadBean.getJobName());
			props.put("execId", execId);

			// need to generate "jobCreated" message
			props.put("action", "jobCreated");

			String dest = ServletUtil.getServletContextPath(
				request, "jobs/jobsTable");

			String url1 = URLUtil.getURL(dest, props, null);

			// Don't include any Job Title for this type of URL

			// Append the POST data to this URL as GET parameters,
			// so that they are not lost if the user first logged in
			String url2 = ParamUtil.appendParams(
							  url1,
							  "target,type",
							  request);

			// send request to go to jobs table
			PageForward pf = new PageForward(url2, true);

			// set the page forward for this pageInfo
			setPageForward( pageInfo, pf );

			// Now that the job has been submitted, make sure that the
			// cachedObjects are removed from their current session.
			removeCachedObject( pageInfo, "cancelURL" );

			// return null to generate the fwd URL
			return null;

		} // end else if the submit event...
		else if (event.equals( "show" ))
		{
			destination = pageName;

			// perform the onSubmitForm() function
			onSubmitForm(pageInfo);

			// Show and hide toggle the advanced section on the Advanced page, and the parameters
			// on Review.
			if (pageName.equals("/database/data/loadAdvanced"))
				loadBean.setShowAdvancedOptions( true );
			else
			if (pageName.equals("/database/data/loadReview"))
				loadBean.setShowParameters( true );
			
		} // end if Show event...
		else if (event.equals( "hide" ))
		{
			destination = pageName;

			// perform the onSubmitForm() function
			onSubmitForm(pageInfo);

			if (pageName.equals("/database/data/loadAdvanced"))
				loadBean.setShowAdvancedOptions( false );
			else
			if (pageName.equals("/database/data/loadReview"))
				loadBean.setShowParameters( false );
		} // end else if Hide event...
		else if (event.equals( "continue" ))
		{
			return handleGoto(pageInfo);
		} // end else if continue event
		else
		if (event.equals("findFile"))
		{
			return onFindFile(pageInfo);
		} // end else if findFile event...
		else
		if (event.equals("createNewTable"))
		{
			return onCreateNewTable(pageInfo);
		} // end else if createNewTable event...
		else
		if (event.equals("returnFromCreateNewTable"))
		{
			return onReturnFromCreateNewTable(pageInfo);
		} // end else if...
		else
		if (event.equals("resetStartAndLength"))
		{
			return onResetStartAndLength( pageInfo );
		} // end else if...
		else
		if (event.equals("applyFileFormatAttributes"))
		{
			return onApplyFileFormatAttributes( pageInfo );
		} // end else if...
		else
		if (event.equals("gotoReview"))
		{
			return "/database/data/loadReview";
		} // end else if...
		else
		if (event.equals("controlFileContents"))
		{
			return "/database/data/loadControlFileContents";
		} // end else if...
		else
		if (event.equals("controlFileContentsOK"))
		{
			onSubmitForm(pageInfo);

			// If the control file contents have changed, display the
			// update message
			if (loadBean.isControlFileContentsChanged())
			{
				ResourceBundle dbResourceBundle =
					java.util.ResourceBundle.getBundle
						(
							(dbObjectMsgClass == null
								?
								(dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg"))
								:
								dbObjectMsgClass).getName() ,
							NLSUtil.getClientLocale(request)
						);

				ResourceBundle resourceBundle =
					java.util.ResourceBundle.getBundle
						(
							(loadMsgClass == null
								?
								(loadMsgClass = classForName("oracle.sysman.db.rsc.impexp.LoadMsg"))
								:
								loadMsgClass).getName() ,
							NLSUtil.getClientLocale(request)
						);

				Hashtable errors = new Hashtable();

				errors.put
				(
					"titleText",
					dbResourceBundle.getString("UPDATE_MESSAGE")
				);
				errors.put
				(
					"mainText",
					resourceBundle.getString("CONTROL_FILE_CONTENTS_UPDATED")
				);

				request.setAttribute("messageType", "info");
				request.setAttribute("errors", errors);
			}

			return "/database/data/loadReview";
		} // end else if...
		else
		if (event.equals("reviewFileOptions"))
		{
			return "/database/data/loadReviewFileOptions";
		} // end else if...
		else
		if (event.equals("reviewFileOptionsOK"))
		{
			onSubmitForm(pageInfo);

			return "/database/data/loadReview";
		} // end else if...
				
		return destination;
	}

    //--------------------------------------------------------------------------

	protected void setHelpTopic( PageInfo pageInfo )
	{

		HttpServletRequest request = pageInfo.getServletRequest();

		String helpTopicContextId = "oemdba_consens_load_data_from_file_wizard";

		Help.setHelpTopic( request, helpTopicContextId );
	}

	//--------------------------------------------------------------------------

	protected void setRequestAttributes( PageInfo pageInfo )
	{
		super.setRequestAttributes( pageInfo );

		HttpServletRequest request = pageInfo.getServletRequest();

		// getLoadBean may create and cache the bean if none exists yet.
		request.setAttribute("loadBean", getLoadBean(pageInfo));

		// set the schedule bean
		ScheduleBean schBean = (ScheduleBean)getScheduleBean(pageInfo);

		if (schBean != null)
		{
			// The schedule is shown in the client's locale and date format.
			schBean.setUseLocaleDateFormat(true);
			schBean.setLocale(NLSUtil.getClientLocale(request));
		}

		request.setAttribute("scheduleBean", schBean);

		request.setAttribute( "DBObjectBundle",
							  new BundleDataObject(
								  NLSUtil.getBundle(
									  (dbObjectMsgClass == null
										   ?
										   (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg"))
										   :
										   dbObjectMsgClass).getName(),
									  request)
							  ));

		request.setAttribute( "exportBundle",
							  new BundleDataObject(
								  NLSUtil.getBundle(
									  (exportMsgClass == null
										   ?
										   (exportMsgClass = classForName("oracle.sysman.db.rsc.impexp.ExportMsg"))
										   : exportMsgClass).getName(),
									  request)
							  ));

		request.setAttribute( "importBundle",
							  new BundleDataObject(
								  NLSUtil.getBundle(
									  (importMsgClass == null
										   ?
										   (importMsgClass = classForName("oracle.sysman.db.rsc.impexp.ImportMsg"))
										   : importMsgClass).getName(),
									  request)
							  ));

		request.setAttribute( "loadBundle",
							  new BundleDataObject(
								  NLSUtil.getBundle(
									  (loadMsgClass == null
										   ?
										   (loadMsgClass = classForName("oracle.sysman.db.rsc.impexp.LoadMsg"))
										   : loadMsgClass).getName(),
									  request)
							  ));

		// This may create a new bean through getLoadBean.
		request.setAttribute( "credsBean", getLoadBean(pageInfo).getDBHostCredsBean(pageInfo));
	}

	//--------------------------------------------------------------------------

	protected void resetBean( PageInfo pageInfo )
	{
		super.resetBean(pageInfo);

		HttpServletRequest request = pageInfo.getServletRequest();

		LoadBean loadBean = getLoadBean(pageInfo);

		// Clearing the cached beans makes the next getLoadBean build and initialise fresh ones.
		setCachedObject( pageInfo, "loadBean", null);

		setCachedObject( pageInfo, getScheduleBeanName(),   null);
	}

	//--------------------------------------------------------------------------

	protected Object getBean( PageInfo pageInfo )
	{
		return getLoadBean(pageInfo);
	}

	//--------------------------------------------------------------------------

	protected LoadBean getLoadBean( PageInfo pageInfo )
	{
		HttpServletRequest request = pageInfo.getServletRequest();

		LoadBean loadBean = (LoadBean) getCachedObject( pageInfo, "loadBean");

		if (loadBean == null)
		{
			// The locale is set before initializeBean and init so that both see the client's
			// locale.
			loadBean = new LoadBean();

			loadBean.setLocale(NLSUtil.getClientLocale(request));

			initializeBean(loadBean, pageInfo);

			// Initialize the Loader bean
			try
			{
				// A failed init is only logged. The bean is still cached and returned, so later
				// steps run on a bean whose init did not complete.
				loadBean.init( loadBean.getTargetConnection(),
							   (EMConnection)loadBean.getRepositoryConnection(),
							   loadBean.getTargetName(),
							   loadBean.getTargetType() );
			}
			catch (SQLException e)
			{
				// report the problem...
				if (m_logger.isEnabledFor( Priority.ERROR))
					m_logger.error( "LoadController: getLoadBean() Exception: " + e);
			}

			// get the pages from the vector
			Vector pages = getPageVector(loadBean);

			// Set the initial navigation value
			loadBean.setNavValue( INITIAL_NAV_VALUE );

			setCachedObject( pageInfo, "loadBean", loadBean);

			// Set the job schedule bean
			Object  schBean = getScheduleBean(pageInfo);
			if (schBean == null)
			{
				// The bean's own schedule bean is cached under getScheduleBeanName() only when
				// none is cached yet. setRequestAttributes and resetBean look it up by that name.
				schBean = loadBean.getJobScheduleBean();
				setCachedObject( pageInfo, getScheduleBeanName(), schBean);
			}

		} // end if null

		return loadBean;
	}

	//------------------------------------------------------------------------

	protected String getScheduleBeanName()
	{
		return "LOADscheduleBean";
	}

	//--------------------------------------------------------------------------

	public Link[] getNavigatorPath( PageInfo pageInfo )
	{
		Vector links = new Vector();

		// Add the target links
		DBJobObjectLinkFactory.addTargetLinks(pageInfo, links);

		// Add the 'load' link for the top-level starting point of the
		// mini-wizard (i.e. 'target>Load')
		if (m_useFrontLoadPage)
			addLoadLink(pageInfo, links);

		// The links are copied into an array in the order they were added: target links first,
		// then 'Load'.
		Link[] path = new Link[links.size()];
		links.copyInto( path );
		return path;
	}

	//--------------------------------------------------------------------------

	private void addLoadLink( PageInfo pageInfo, Vector links)
	{
		Link link = new Link();
		link.setName("Load");
		link.setDestination("");

		HttpServletRequest request = pageInfo.getServletRequest();

		java.util.ResourceBundle resourceBundle =
			java.util.ResourceBundle.getBundle
				(
					(loadMsgClass == null
						?
						(loadMsgClass = classForName("oracle.sysman.db.rsc.impexp.LoadMsg"))
						:
						loadMsgClass).getName() ,
					NLSUtil.getClientLocale(request)
				);

		String linkText = resourceBundle.getString("TITLE_CONTROL_FILE_TYPE");
		link.setText(linkText);

		links.addElement(link);
	}

	//--------------------------------------------------------------------------

	protected Hashtable onSubmitForm(PageInfo pageInfo)
	{
		// The result is null only when no bean exists. Otherwise a table is returned, empty when
		// the page is valid.
		Hashtable errors = null;

		LoadBean loadBean = getLoadBean(pageInfo);

		if (loadBean == null)
			return null;

		HttpServletRequest request = pageInfo.getServletRequest();

		errors = new Hashtable();

		// Vector for checkbox types
		Vector Checkboxes = new Vector();

		// get the name of the current page
		String pageName = request.getParameter( "pageName" );

		// Default to an empty page name
		if (pageName == null)
			pageName = "";

		if (pageName.equals("/database/data/loadControlFile"))
		{
			// retrieve the credentials from the request and store them
			DBHostCredsBean dbHostCredsBean = loadBean.getDBHostCredsBean(pageInfo);

			if (dbHostCredsBean != null)
			{
				// Credential binding errors are collected in a fresh table. That table is the one
				// used for the rest of this submit.
				errors = new Hashtable();
				BeanUtils.setPropertiesFromRequest (dbHostCredsBean, request, errors);

				// Set the loadBean cred props
				loadBean.setHostUserName(dbHostCredsBean.getUserName());
				loadBean.setHostPassword(dbHostCredsBean.getPassword());
			}
		}
		else
		if (pageName.equals("/database/data/loadType"))
		{
			// retrieve the credentials from the request and store them
			DBHostCredsBean dbHostCredsBean = loadBean.getDBHostCredsBean(pageInfo);

			if (dbHostCredsBean != null)
			{
				errors = new Hashtable();
				BeanUtils.setPropertiesFromRequest (dbHostCredsBean, request, errors);

				// Set the loadBean cred props
				loadBean.setHostUserName(dbHostCredsBean.getUserName());
				loadBean.setHostPassword(dbHostCredsBean.getPassword());
			}
		}
		else
		if (pageName.equals("/database/data/loadReviewFileOptions"))
		{
			Checkboxes.add("deleteDataFile");
			Checkboxes.add("deleteControlFile");

		}
		else
		if (pageName.equals("/database/data/loadAdvanced"))
		{
			Checkboxes.add("limitRecords");
			Checkboxes.add("skipRecords");
			Checkboxes.add("limitDiscardRecords");
			Checkboxes.add("skipUnusableIndexes");
			Checkboxes.add("skipIndexMaintenance");
			Checkboxes.add("SMPIgnore"); 
			Checkboxes.add("generateLogFile");

			// These three boxes are listed only while the advanced section is shown.
			if (loadBean.isShowAdvancedOptions())
			{
				Checkboxes.add("generateBadFile");
				Checkboxes.add("generateDiscardFile");
				Checkboxes.add("overwriteDataFile");
			}
		}
		else
		if (pageName.equals("/database/data/loadSchedule"))
		{
			// Explicitly retrieve the data for this page.

			// Set the bean properties
			BeanUtils.setPropertiesFromRequest (loadBean.getJobScheduleBean(), request, errors);
		}

		// The posted fields are always bound onto the load bean, after any page-specific bean.
		BeanUtils.setPropertiesFromRequest (loadBean, request, errors, Checkboxes);

		// Binding errors are returned before page validation runs. A page with unparsable input
		// therefore never reaches validatePage.
		if (errors != null && !errors.isEmpty())
			return errors;

		// Page-specific validation
		if (loadBean instanceof Validation)
		{
			// Page validation runs only for beans that implement Validation.
			validatePage(pageInfo, pageName, errors);

			if (errors != null && !errors.isEmpty()) {
				ResourceBundle resourceBundle =
					java.util.ResourceBundle.getBundle
						(
							(exportMsgClass == null ?
								(exportMsgClass = classForName("oracle.sysman.db.rsc.impexp.ExportMsg")) :
								exportMsgClass).getName() ,
							NLSUtil.getClientLocale(request)
						);

				// titleText and mainText go into the same table as the field errors. Callers
				// testing isEmpty still see errors, but the table no longer holds only field keys.
				errors.put
				(
					"titleText",
					resourceBundle.getString("ERROR_VALIDATION_TITLE")
				);
				errors.put
				(
					"mainText",
					resourceBundle.getString("ERROR_VALIDATION_TEXT")
				);

			}
		}

		return errors;
	}

	//--------------------------------------------------------------------------

	private void validatePage(PageInfo pageInfo, String pageName, Hashtable errors)
	{
		LoadBean loadBean = getLoadBean(pageInfo);

		if (loadBean == null)
			return;

		// Set the repositoryConnection for the bean
		loadBean.setRepositoryConnection( getRepositoryConnection(pageInfo) );

		// Validate the current page
		if (pageName.equals("/database/data/loadControlFile"))
		{
			loadBean.validateControlFilePage(errors);

			// Save the hostCreds if no errors were found
			DBHostCredsBean dbHostCredsBean = loadBean.getDBHostCredsBean(pageInfo);

			// Host credentials are saved only when this page's validation added no errors.
			if (dbHostCredsBean != null && errors.isEmpty())
					dbHostCredsBean.saveCreds(pageInfo);
		}
		else
		if (pageName.equals("/database/data/loadDataFile"))
		{
			loadBean.validateDataFilePage(errors);
		}
		else
		if (pageName.equals("/database/data/loadAdvanced"))
		{
			loadBean.validateOptionsPage(errors);
		}
		else
		if (pageName.equals("/database/data/loadSchedule"))
		{
			loadBean.validateSchedulePage(errors);
		}
		else
		if (pageName.equals("/database/data/loadType"))
		{
			loadBean.validateControlFileTypePage(errors);

			// Save the hostCreds if no errors were found
			DBHostCredsBean dbHostCredsBean = loadBean.getDBHostCredsBean(pageInfo);

			if (dbHostCredsBean != null && errors.isEmpty())
					dbHostCredsBean.saveCreds(pageInfo);
		}
		else
		if (pageName.equals("/database/data/loadFiles"))
		{
			loadBean.validateFilesPage(errors);
		}
		else
		if (pageName.equals("/database/data/loadFileFormat"))
		{
			loadBean.validateFileFormatPage(errors);
		}
		else
		if (pageName.equals("/database/data/loadFileAttributes"))
		{
			loadBean.validateFileAttributesPage(errors);
		}

	} // end validatePage

	//--------------------------------------------------------------------------

	protected String handleGoto(PageInfo pageInfo)
		throws ServletException, IOException
	{
		HttpServletRequest request = pageInfo.getServletRequest();

		LoadBean loadBean = getLoadBean(pageInfo);

		// Set the repositoryConnection for the bean
		loadBean.setRepositoryConnection( getRepositoryConnection(pageInfo) );

		// get the name of the current page
		String pageName = request.getParameter( "pageName" );

		// Default to an empty page name
		if (pageName == null)
			pageName = "";

		if ( m_logger.isDebugEnabled() )
			m_logger.debug("### handleGoto pageName = " + pageName);

		// Set the bean properties if we can set them.

		Hashtable errors = onSubmitForm(pageInfo);

		String source = request.getParameter( "source" );
		String value = request.getParameter( "value" );

		// Only a request with both source and value set is treated as a table navigation request.
		if (source != null && !source.equals("") && value != null && !value.equals(""))
		{
			if (source.equals("fieldAttributesTable"))
			{
				if (errors != null && !errors.isEmpty())
				{
					putErrorsOnRequest(pageInfo, errors);
				} // end if...
				else
				{
					handleGotoForTable(pageInfo, source, value);
				} // end else...
				
				// Table paging always stays on the current page, whether or not the form had
				// errors.
				return pageName;
			}
		}

		// The requested page number
		String pageNum = value;

		// Always navigate to the first page from the main link
		if ((pageNum == null || pageNum.equals("")) && pageName.equals("/database/data/loadType"))
			pageNum = "1";

		int pnum = 0;

		try
		{
			// A non-numeric value such as "abc" keeps the user on the current page.
			pnum = Integer.parseInt( pageNum );
		}
		catch (Exception e)
		{
			// Not a page number; stay on the current page
			return pageName;
		}

		// get the pages from the vector
		Vector pages = getPageVector(loadBean);

		// get the current navigation value
		int navValue;

		// If we're at the top-level page, then reset the real navValue for comparison
		if (pageName.equals("/database/data/loadType"))
		{
			// loadType is not in the page vector. Zero makes any requested page number of 1 or
			// more count as moving forward. It is then raised to 1 below so that the bean never
			// gets a zero nav value.
			navValue = 0;
		}
		else
			navValue = getCurrentNavValue(pages, pageName);

		boolean forward = pnum > navValue;

		// If the top-level page, then reset the navValue to 1
		//since it is initialized to 0
		if (navValue == 0)
			navValue = 1;

		// If we're going forward and if the
		// validation failed and display the error
		// page with the appropriate error messages
		// and DON'T go anywhere.
		if (forward && errors != null && !errors.isEmpty())
		{
			// If we're at the top-level page, pass it along
			if (pageName.equals("/database/data/loadType"))
			{
				request.setAttribute("messageType", "error");
				request.setAttribute("errors", errors);
				return pageName;
			}
			
			// Files, File Format, and File Attributes show
			// the errors as page messages.
			if (pageName.equals("/database/data/loadFiles") ||
			    pageName.equals("/database/data/loadFileFormat") ||
			    pageName.equals("/database/data/loadFileAttributes"))
			{
				putErrorsOnRequest(pageInfo, errors);
				
				return pageName;
			} // end if...
			else
			{
				request.setAttribute("messageType", "error");
				request.setAttribute("errors", errors);

				loadBean.setNavValue( navValue );

				if (loadBean.getErrorInAdvancedOptions())
				{
					loadBean.setShowAdvancedOptions( true );

					// Turn off the error flag
					loadBean.setErrorInAdvancedOptions(false);
				}
				
				return pageName;
			}
		}

		// The requested number is stored before the page is looked up. Forward moves past this
		// point have passed validation, and backward moves are never blocked by errors.
		loadBean.setNavValue( pnum );

		// Page numbers are 1-based, so pnum - 1 is the Vector index. In CREATE_CONTROL_FILE mode,
		// pnum 3 gives "/database/data/loadFileAttributes".
		pageName = (String) pages.elementAt( pnum - 1 );

		// If we're going forward to the files page, then set the
		// specify data file flag to YES
		if (forward)
		{
			if (pageName.equals("/database/data/loadFiles"))
			{
				// Moving forward onto Files sets the data file flag to "YES".
				loadBean.setSpecifyDataFile( "YES" );
			}
			else
			if (pageName.equals("/database/data/loadReview")
			&&  loadBean.overwrittingControlFileContents())
			{
				ResourceBundle resourceBundle =
					java.util.ResourceBundle.getBundle
						(
							(loadMsgClass == null
								?
								(loadMsgClass = classForName("oracle.sysman.db.rsc.impexp.LoadMsg"))
								:
								loadMsgClass).getName() ,
							NLSUtil.getClientLocale(request)
						);

				errors = new Hashtable();

				errors.put
				(
					"titleText",
					resourceBundle.getString("CONTROL_FILE_CONTENTS_OVERWRITTEN_TITLE")
				);
				errors.put
				(
					"mainText",
					resourceBundle.getString("CONTROL_FILE_CONTENTS_OVERWRITTEN_TEXT")
				);

				request.setAttribute("messageType", "info");
				request.setAttribute("errors", errors);
			}
		}

		return pageName;
	} // end handleGoto

	//--------------------------------------------------------------------------

	private Vector getPageVector( LoadBean loadBean)
	{
		// create a vector that will contain the page order to be followed while
		// navigating
		Vector pages = new Vector();

		// There are two wizard flows. CREATE_CONTROL_FILE has 7 pages (Files, File Format, File
		// Attributes, Method, Advanced, Schedule, Review). An existing control file has 6 pages
		// (Control File, Data File, Method, Advanced, Schedule, Review). The nav max value follows
		// the size of the chosen list.
		String pageName;

		//--------------------
		// First Section
		//--------------------

		// If a control file is specified, then only a subset of the wizard flow is needed.
		if (loadBean.getControlFileType().equals("CREATE_CONTROL_FILE"))
		{
			// Add the pages...

			pageName = "/database/data/loadFiles";
			pages.addElement(pageName);

			pageName = "/database/data/loadFileFormat";
			pages.addElement(pageName);

			pageName = "/database/data/loadFileAttributes";
			pages.addElement(pageName);

			//--------------------
			// Second Section
			//--------------------

			pageName = "/database/data/loadMethod";
			pages.addElement(pageName);

			//--------------------
			// Third Section
			//--------------------

			pageName = "/database/data/loadAdvanced";
			pages.addElement(pageName);

			//--------------------
			// Fourth Section
			//--------------------

			pageName = "/database/data/loadSchedule";
			pages.addElement(pageName);

			//--------------------
			// Fifth Section
			//--------------------

			pageName = "/database/data/loadReview";
			pages.addElement(pageName);

			// Set the "maxValue" for this wizard mode
			loadBean.setNavMaxValue( pages.size() );
		}
		else
		{
			// Add the pages...

			pageName = "/database/data/loadControlFile";
			pages.addElement(pageName);

			pageName = "/database/data/loadDataFile";
			pages.addElement(pageName);

			//--------------------
			// Second Section
			//--------------------

			pageName = "/database/data/loadMethod";
			pages.addElement(pageName);

			//--------------------
			// Third Section
			//--------------------

			pageName = "/database/data/loadAdvanced";
			pages.addElement(pageName);

			//--------------------
			// Fourth Section
			//--------------------

			pageName = "/database/data/loadSchedule";
			pages.addElement(pageName);

			//--------------------
			// Fifth Section
			//--------------------

			pageName = "/database/data/loadReview";
			pages.addElement(pageName);

			// Set the "maxValue" for this wizard mode
			loadBean.setNavMaxValue( pages.size() );
		}

		return pages;
	}

	//--------------------------------------------------------------------------

	private int getCurrentNavValue(Vector pages, String pageName)
	{
		for (int i=0; i<pages.size(); i++)
		{
			if (pageName.equals(pages.elementAt(i)))
			{
				// Returns the 1-based position, or -1 when the page is not in the vector.
				return (i+1);
			}
		}

		// If page name not found, return an invalid value.
		return -1;
	}

	//--------------------------------------------------------------------------

	private String onFindFile(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();

		// Redirect to the current page with error messages

		ResourceBundle rb =
			ResourceBundle.getBundle
				(
					(loadMsgClass == null
						?
						(loadMsgClass = classForName("oracle.sysman.db.rsc.impexp.LoadMsg"))
						:
						loadMsgClass).getName(),
					NLSUtil.getClientLocale(request)
				);

		Hashtable messages = new Hashtable();

		messages.put
		(
			"mainText",
			rb.getString("FIND_FILE_NYI")
		);

		request.setAttribute("messageType", "error");
		request.setAttribute("messages", messages);

		// This may return null when the request has no pageName.
		return request.getParameter("pageName");
	}

	//--------------------------------------------------------------------------

	private String onCreateNewTable(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();

	    // Set context to the table case
		String otype = "TABLE";

		// Get the descriptor for this object type
		DBObjectDescriptor desc =
			DBObjectDescriptors.getDescriptor(otype, getEMConnection(pageInfo));

		// Get the create URL for this object type
		String url = desc.getUrl();
		// The descriptor URL is relative to the web context, so the context path is prepended.
		url = request.getContextPath() + url;

		// Generate the create URL
		HashMap props = new HashMap();

		// Pass the 'cancel' URL for this page
		props.put("cancelURL", getCancelURLForLoad( pageInfo, "returnFromCreateNewTable"));

		// Create the table object from the Load wizard.
		props.put("event", "create");

		// Tell the create flow which type of object to create.
		props.put("otype", otype);

		// The create flow gets a cancel URL that returns here with event returnFromCreateNewTable.
		String baseURL = URLUtil.getURL(url, props);

		// Append the POST data to this URL as GET parameters,
		// so that they are not lost if the user first logged in
		String createURL = ParamUtil.appendParams(
						  baseURL,
						  "target,type",
						  request);

		// Redirect to create flow
		setPageForward(pageInfo,
						   new PageForward(createURL, true));

		// return null to generate the fwd URL
		return null;
	}

	//------------------------------------------------------------------------

	private String getCancelURLForLoad( PageInfo pageInfo, String event )
	{
		HttpServletRequest request = pageInfo.getServletRequest();

		HashMap props = new HashMap();

		// The outer cancel URL is carried along so the wizard can still be left normally after
		// returning.
		props.put("event", event);
		props.put("cancelURL", getCancelURL(pageInfo));

		String baseURL =
			URLUtil.getURL(request.getContextPath() + "/console/database/data/load", props);

		// Append the POST data to this URL as GET parameters,
		// so that they are not lost if the user first logged in
		String cancelURL = ParamUtil.appendParams(
						  baseURL,
						  "target,type",
						  request);

		return cancelURL;
	}

	//--------------------------------------------------------------------------

	private String onReturnFromCreateNewTable(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();

		String createOK = request.getParameter( "createOK" );
		String sname = request.getParameter( "sname" );
		String oname = request.getParameter( "oname" );

		if (createOK != null && sname != null && oname != null &&
			createOK.equals("true") && !sname.equals("") && !oname.equals(""))
		{
			// The name is schema-qualified: schema "S1" and table "T1" give "S1.T1".
			String fullName = sname + "." + oname;

			// set the newly created table name into the bean
			LoadBean loadBean = getLoadBean(pageInfo);

			loadBean.setLoadTable(fullName);

			// Put up a message saying that we were successful
			Hashtable info = new Hashtable();

			ResourceBundle dbBundle = NLSUtil.getBundle(
									(dbObjectMsgClass == null ?
									 	(dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")) :
									 dbObjectMsgClass).getName(), request);

			info.put("titleText", dbBundle.getString("UPDATE_MESSAGE"));

			// get the localized type
			String otype = dbBundle.getString("TABLE");

			MessageFormat msgFmt = new MessageFormat(dbBundle.getString("SUCCESS_CREATE_OBJ_WITH_ARGS"));

			Object[] args = {otype, fullName};

			String msg = msgFmt.format( args );

		    info.put("mainText", msg);

			request.setAttribute("messageType", "confirmation");
			request.setAttribute("messages", info);

		}

		// The flow always returns to File Format, whether or not a table was created.
		return "/database/data/loadFileFormat";
	}

	//--------------------------------------------------------------------------

	public void setCachedObject(PageInfo pageInfo, String key, Object value)
	{
		// Cached objects are keyed under this class's name, so they stay apart from other
		// controllers' entries with the same key.
		RootController.setCachedObject(pageInfo, (loadControllerClass == null ?
											   (loadControllerClass = classForName("oracle.sysman.db.util.data.LoadController")) :
											   loadControllerClass ).getName(), key, value);
	}

	public Object getCachedObject(PageInfo pageInfo, String key)
	{
		return RootController.getCachedObject(pageInfo, (loadControllerClass == null ?
											   (loadControllerClass = classForName("oracle.sysman.db.util.data.LoadController")) :
											   loadControllerClass ).getName(), key);
	}

	public void removeCachedObject(PageInfo pageInfo, String key)
	{
		RootController.removeCachedObject(pageInfo, (loadControllerClass == null ?
											   (loadControllerClass = classForName("oracle.sysman.db.util.data.LoadController")) :
											   loadControllerClass ).getName(), key);
	}	

	//--------------------------------------------------------------------------

	private String onResetStartAndLength(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();

		String pageName = request.getParameter( "pageName" );

		// Reset the start and length table fields
		LoadBean loadBean = getLoadBean(pageInfo);

		((LoadFieldAttributesDS)loadBean.getFieldAttributesTable()).resetStartAndLength();

		return pageName;
	} // end onResetStartAndLength method

	//--------------------------------------------------------------------------

	private String onApplyFileFormatAttributes(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();

		String pageName = request.getParameter( "pageName" );

		// Set the bean properties in preparation of apply...

		Hashtable errors = onSubmitForm(pageInfo);

		if (errors != null && !errors.isEmpty())
		{
			putErrorsOnRequest(pageInfo, errors);

			return pageName;
		} // end if...

		// Apply the fileFormat attributes to the fields
		LoadBean loadBean = getLoadBean(pageInfo);

		// errors is the empty table from onSubmitForm, and it collects apply failures.
		loadBean.applyFileFormatAttributes(errors);

		if (errors != null && !errors.isEmpty())
		{
			putErrorsOnRequest(pageInfo, errors);

			return pageName;
		} // end if...

		return pageName;
	} // end onApplyFileFormatAttributes method

	//--------------------------------------------------------------------------

	private void putErrorsOnRequest(PageInfo pageInfo, Hashtable errors)
	{
		HttpServletRequest request = pageInfo.getServletRequest();

		// Mark every key as an error message
		Hashtable types = new Hashtable();
		// The message types are built from the keys present now, before titleText and mainText are
		// added below. Those two keys therefore get no "error" type. The "messages" attribute
		// refers to this same table, so it shows those two keys after the puts.
		Enumeration keys = errors.keys();

		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();

			types.put(key, "error");
		} // end while...

		// Display the validation errors as page messages
		request.setAttribute("messageType", "error");
		request.setAttribute("messages", errors);
		request.setAttribute("messageTypes", types);

		// Add the fixed title and text to the errors
		ResourceBundle rbExp =
			ResourceBundle.getBundle
				(
					(exportMsgClass == null ?
						(exportMsgClass = classForName("oracle.sysman.db.rsc.impexp.ExportMsg")) : exportMsgClass).getName(),
					NLSUtil.getClientLocale(request)
				);

		errors.put("titleText", rbExp.getString("ERROR_VALIDATION_TITLE"));
		errors.put("mainText", rbExp.getString("ERROR_VALIDATION_TEXT"));
	} // end putErrorsOnRequest method

	//--------------------------------------------------------------------------

	private void handleGotoForTable(PageInfo pageInfo, String uixTable, String value)
	{
		if (uixTable.equals("fieldAttributesTable"))
		{
			// The field attributes table is paged through the load bean
			LoadBean loadBean = getLoadBean(pageInfo);

			// "all" shows every row, starting from the first.
			if (value.equals("all"))
			{
				// Set the MDShowAll property so we can see all
				// records
				((LoadFieldAttributesDS)loadBean.getFieldAttributesTable()).setShowAll(true);

				// Set the startIndex to 1
				((LoadFieldAttributesDS)loadBean.getFieldAttributesTable()).setStartIndex(1);
			} // end if "all" is requested...
			else
			{
				// The only other possibility is a startIndex number
				int startIdx = 1;

				try
				{
					// A value that is not a number falls back to start index 1.
					startIdx = Integer.parseInt(value);
				}
				catch (Exception e) {}

				// Set the MDShowAll property to turn off the all records flag
				((LoadFieldAttributesDS)loadBean.getFieldAttributesTable()).setShowAll(false);

				// Set the startIndex
				((LoadFieldAttributesDS)loadBean.getFieldAttributesTable()).setStartIndex(startIdx);
			} // end else...
		} // end if...
	} // end handleGotoForTable method

	// ----------------------------------------------------------------------------

	private String handleMultipartRequest
				   (
					   PageInfo pageInfo
				   )
		throws ServletException, IOException
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		MultipartFormHandler mfh = new MultipartFormHandler(request);

		try {
			// Part names and values are decoded as UTF-8. An unsupported encoding is ignored and
			// the handler's default is kept.
			mfh.setCharacterEncoding("UTF-8");
		} catch (UnsupportedEncodingException e) {
		}

		// get the bean first
		LoadBean loadBean = getLoadBean(pageInfo);

		// cheating a little here:  we know for sure there is just
		// one file...
		Hashtable errors = new Hashtable();
		File tempFile = null;

		// Control flags
		boolean dataFileLocationSeen = false;

		// Useful field values
		String pageName = null;
		String event = null;
		String source = null;
		String value = null;

		// Initialize variable
		loadBean.setDataFileOnBrowser("");

		// Set the repositoryConnection for the bean
		loadBean.setRepositoryConnection( getRepositoryConnection(pageInfo) );

		MultipartFormItem item;

		// Parts are read in the order they were posted. Field values set on the bean here can
		// affect how later file parts are handled.
		while ((item = mfh.getNextPart()) != null)
		{
			if (isParameter(item))
			{
				String parName = item.getName();
				String parValue = item.getValue();

				if (parName.equals("pageName"))
				{
					pageName = parValue;
				} // end if...
				else
				if (parName.equals("dataFileLocation"))
				{
					dataFileLocationSeen = true;

					loadBean.setDataFileLocation(parValue);
				} // end else if...
				else
				if (parName.equals("dataFileOnServer"))
				{
					loadBean.setDataFileOnServer(parValue);
				} // end else if...
				else
				if (parName.equals("defaultTargetDir"))
				{
					loadBean.setDefaultTargetDir(parValue);
				} // end else if...
				else
				if (parName.equals("controlFile"))
				{
					loadBean.setControlFile(parValue);
				} // end else if...
				else
				if (parName.equals("event"))
				{
					event = parValue;
				} // end else if...
				else
				if (parName.equals("source"))
				{
					source = parValue;
				} // end else if...
				else
				if (parName.equals("value"))
				{
					value = parValue;
				} // end else if...

			} // end if (isParameter)...
			else
			if (isFile(item))
			{
				// Remember the browser file name; upload the file unless the
				// 'dataFileLocation' seen so far is not 'DATA_FILE_LOCATED_ON_BROWSER'
				loadBean.setDataFileOnBrowser(baseFileName(item.getFilename()));

				// A file part is uploaded whenever no 'dataFileLocation' field has been seen yet.
				// The outcome therefore depends on the order of the fields in the posted form. If
				// the location field arrives after the file, the file is uploaded whatever
				// location is chosen. The temp file is then deleted later if the location turns
				// out to be 'DATA_FILE_LOCATED_ON_TARGET'.
				if (!dataFileLocationSeen ||
					(dataFileLocationSeen && loadBean.getDataFileLocation().equals("DATA_FILE_LOCATED_ON_BROWSER")))
				{
					OutputStream ostream = null;
					ResourceBundle rb;
					long numBytes = 0;
					boolean fileTooLarge = false;
					Exception uploadException = null;

					try
					{
						// A new temp file is created for each upload, in the platform's default
						// temp directory.
						tempFile = File.createTempFile("tmpdf", ".dat");
						ostream = new BufferedOutputStream(
										new FileOutputStream(
											tempFile
										));

						// Uploads are capped at 10,000,000 bytes. Exceeding the cap surfaces as
						// the EOFException caught below, which sets fileTooLarge rather than
						// uploadException.
						mfh.setMaximumAllowedBytes (10000000L);
						numBytes = item.writeFile(ostream);
					} // end try...
					catch (EOFException eofe)
					{
						fileTooLarge = true;
					} // end catch ...
					catch (Exception e)
					{
						uploadException = e;
					} // end catch ...
					finally
					{
						try {
							ostream.close();
						} catch (IOException ioe) {}
					} // end finally...

					// Now look for errors that might have occurred.
					if (numBytes == 0  || fileTooLarge)
					{
						// On an empty or oversized upload the temp file is removed and tempFile
						// cleared. Only one reason is reported, checked in this order: too large,
						// then upload exception, then empty.
						tempFile.delete();
						tempFile = null;

						rb = ResourceBundle.getBundle(
								(loadMsgClass == null
									?
									(loadMsgClass = classForName("oracle.sysman.db.rsc.impexp.LoadMsg"))
									:
									loadMsgClass).getName(),
								NLSUtil.getClientLocale(request)
			                  );

						// report why the upload failed
						if (fileTooLarge)
							errors.put(rb.getString("DATA_FILE_ON_BROWSER"),
									   rb.getString("UPLOAD_FILE_TOO_LARGE"));
						else
						if (uploadException != null)
							errors.put(rb.getString("DATA_FILE_ON_BROWSER"),
									   rb.getString("UPLOAD_FILE_EXCEPTION") + uploadException);
						else
						if (numBytes == 0)
							errors.put(rb.getString("DATA_FILE_ON_BROWSER"),
									   rb.getString("UPLOAD_FILE_EMPTY"));
						else
							errors.put(rb.getString("DATA_FILE_ON_BROWSER"),
									   rb.getString("UPLOAD_FILE_UNKNOWN_ERROR"));
					}
				}
			} // end if (isFile)...
		} // end while

		// If the dataFileLocated on the target, then validate the files for errors.
		if (loadBean.getDataFileLocation().equals("DATA_FILE_LOCATED_ON_TARGET"))
		{
			// Go on to validate the text field
			errors = new Hashtable();

			// Remove the temp file
			if (tempFile != null)
				tempFile.delete();

			// Validate the files page
			loadBean.validateFilesPage(errors);
		}

		// Handle error
		if (errors != null && !errors.isEmpty())
		{
			// Errors found during the upload, or by target-side validation, stop processing before
			// any move or navigation.
			putErrorsOnRequest(pageInfo, errors);

			return pageName;
		} // end if...

		// Move the file to the target only if
		// the dataFileLocation is 'DATA_FILE_LOCATED_ON_BROWSER'
		if (loadBean.getDataFileLocation().equals("DATA_FILE_LOCATED_ON_BROWSER"))
		{
			// Check that the input file field is there before continuing...
			if (loadBean.getDataFileOnBrowser() == null ||
				loadBean.getDataFileOnBrowser().equals(""))
			{
				ResourceBundle rb =
					java.util.ResourceBundle.getBundle
						(
							(loadMsgClass == null
								?
								(loadMsgClass = classForName("oracle.sysman.db.rsc.impexp.LoadMsg"))
								:
								loadMsgClass).getName(),
							NLSUtil.getClientLocale(request)
						);

				errors.put
				(
					rb.getString("DATA_FILE_ON_BROWSER"),
					rb.getString("DATA_FILE_ERROR")
				);

				// Report the errors on the request
				putErrorsOnRequest(pageInfo, errors);

				return pageName;
			}

			// Move the uploaded file to the target
			loadBean.moveOMSFileToTarget(errors, tempFile.getCanonicalPath(), loadBean.getDataFileOnBrowser());

			// Remove the temp file
			tempFile.delete();

			// Continue to validate the rest of the fields
			loadBean.validateFilesPage(errors);
		}

		// Handle error
		if (errors != null && !errors.isEmpty())
		{
			// Errors from the move or from validating the Files page keep the user on the current
			// page.
			putErrorsOnRequest(pageInfo, errors);

			return pageName;
		} // end if...

		// If we made it here, then it's safe to mark this as the default
		// since the conditions of the original radio button have been met.
		loadBean.setSpecifyDataFile("YES");

		// get the pages from the vector
		Vector pages = getPageVector(loadBean);

		// If the user hit Goto or Ok from the Files wizard page, then continue on with
		// the next page
		if (event != null && event.equals("goto"))
		{
			// If we fell all the way through, we're on track to go forward
			loadBean.setNavValue( 2 );

			// Index 1 is the second page of the wizard, so nav value 2 matches it. The Files page
			// has just been validated by this upload.
			pageName = (String) pages.elementAt( 1 );
		} // end if event == goto...
		else
		if (event != null && event.equals("ok"))
		{
			// We've already validated the first page (i.e. 'Files')
			// at this point, so skip to the second page
			for (int i=2; i<= pages.size(); i++)
			{
				// The loop starts at 2 because page 1 (Files) was validated above. i stays
				// 1-based, as in onEvent.
				pageName = (String) pages.elementAt(i-1);
				validatePage(pageInfo, pageName, errors);

				if (errors != null && !errors.isEmpty())
				{
					// Handle error display for validation
					ResourceBundle resourceBundle =
						java.util.ResourceBundle.getBundle
							(
								(exportMsgClass == null ?
									(exportMsgClass = classForName("oracle.sysman.db.rsc.impexp.ExportMsg")) :
									exportMsgClass).getName() ,
								NLSUtil.getClientLocale(request)
							);

					errors.put
					(
						"titleText",
						resourceBundle.getString("ERROR_VALIDATION_TITLE")
					);
					errors.put
					(
						"mainText",
						resourceBundle.getString("ERROR_VALIDATION_TEXT")
					);

					request.setAttribute("messageType", "error");
					request.setAttribute("errors", errors);

					if (loadBean.getErrorInAdvancedOptions())
					{
						loadBean.setShowAdvancedOptions( true );

						// Turn off the error flag
						loadBean.setErrorInAdvancedOptions(false);
					}

					// The first failing page becomes the current position.
					loadBean.setNavValue( i );
					return pageName;
				}
			} // end for

			// Every page validated, so Review becomes the current position.
			loadBean.setNavValue( pages.size() );
		} // end else if event == ok...

		return pageName;
	}

	// ----------------------------------------------------------------------------

	private static boolean isFile
						   (
								MultipartFormItem item
						   )
	{
		// The part counts as a file only when it has a non-empty file name. A file input left
		// blank has filename "", so it is neither a file nor a parameter (see isParameter) and is
		// skipped.
		return ((item.getFilename () != null)
			    &&
				(item.getFilename().length () > 0));
	} // end isFile method

	// ----------------------------------------------------------------------------

	private static boolean isParameter
						   (
						 		MultipartFormItem item
						   )
	{
		// A null file name marks a plain form field.
		return (item.getFilename () == null);
	} // end isParameter method

	// ----------------------------------------------------------------------------

	private static String baseFileName(String name)
	{
		// Some browsers send the full client path. Cutting after the last '/' or '\' keeps only
		// the base name: "C:\in\a.csv" gives "a.csv" and "/tmp/b.dat" gives "b.dat". A bare "." or
		// ".." yields "".
		String base = name.substring(
			Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);

		if (base.equals(".") || base.equals(".."))
			return "";

		return base;
	} // end baseFileName method

	// ----------------------------------------------------------------------
	// special debugging method
	// ----------------------------------------------------------------------

	protected final static void printDebugInformation
								(
									PageInfo pageInfo,
									String method
			   					)
	{

		//-----------------------------------------------------------------
		// print the request parameters and their values
		//-----------------------------------------------------------------

		Enumeration parameterNames;
		HttpServletRequest request = pageInfo.getServletRequest ();

		String name;

		// This writes to standard output, not to the logger.
		System.out.println("---------- request.getParameterNames() in "
								+method+" ----------");

		for(parameterNames = request.getParameterNames();
			parameterNames.hasMoreElements();
			)
		{
			name = (String)parameterNames.nextElement();
			System.out.println("~~ Request parameter -> " + name);
			if (name != null)
				System.out.println("~~ value -> " + request.getParameter (name));
		} // end enumeration of names

		System.out.println("---------- ---------- ----------");

	} // end of printDebugInformation method

	/**
	 * This turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
	 * callers can use it inside expressions.
	 */
	static Class classForName(String className) {
		try{
			return Class.forName(className);
		}catch(ClassNotFoundException ex){
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
