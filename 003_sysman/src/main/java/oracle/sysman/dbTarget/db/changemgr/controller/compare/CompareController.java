/*
 * Runs a six-step compare wizard in a servlet UI around one Compare bean, which is cached under
 * "compareBean" and bound to the current request and context each time it is fetched. onEvent
 * sends named events to handlers; each handler returns the next page path, or returns null after
 * setting a PageForward. handleWizardNav maps steps 1 to 6 to the LHS, RHS, object, option,
 * job-option and review pages, and validates and prepares the bean when moving forward. Two
 * list-of-values flows, a baseline-version picker and a schema picker, each cache their own bean;
 * a select stores the chosen value in the cache, and a later update copies it into the Compare
 * bean. Finish submits the compare job and forwards to the spec list, while cancel resets the bean
 * and forwards to the cancel URL.
 */
package oracle.sysman.dbTarget.db.changemgr.controller.compare;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.dbTarget.db.changemgr.controller.CMWizController;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.CMListOfValuesBean;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.SpecListDescriptors;
import oracle.sysman.dbTarget.db.changemgr.emo.compare.Compare;
import oracle.sysman.dbTarget.db.changemgr.emo.compare.SelectBLVersionUI;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMLinkUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.BeanUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.eml.mntr.util.GenDataObjectList;

import org.apache.log4j.Category;

/**
 * Extends the generic change-manager wizard controller; the base class sees every event first, and
 * the overridden hooks below add the compare-specific pages, tables and beans.
 */
public class CompareController extends CMWizController
{
	/**
	 * Cache key for the Compare bean; the launch handlers remove this key so that getBean builds a
	 * new bean with no earlier wizard values.
	 */
	protected String getDefaultCMBeanName()
	{
		return "compareBean";
	}

	/**
	 * Returns the cached Compare bean, or builds and caches a new one; callers check the result
	 * for null before using it.
	 */
	protected Object getBean(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		ServletContext context = pageInfo.getServletContext();

		Object compareBean = getCachedObject(pageInfo, getDefaultCMBeanName());
		// The cached bean outlives a single request, so it is rebound to the current request and
		// context before use.
		if(compareBean != null && compareBean instanceof Compare)
		{
			((Compare) compareBean).updateRequest(request);
			((Compare) compareBean).updateContext(context);
		}
		else
		{
			// If construction throws SQLException, the failure is logged only when debug is
			// enabled and no new bean is created.
			try
			{
				compareBean = new Compare(request, context);
			}
			catch(SQLException e)
			{
				if (s_log.isDebugEnabled())
				{
					s_log.debug( "~~ Unable to instantiate compareBean, encountering SQLException:"+ e.getMessage() );
				}
			}

			// Only a non-null bean is cached, so a failed construction is tried again on the next
			// call.
			if(compareBean != null)
			{
				setCachedObject(pageInfo, getDefaultCMBeanName(), compareBean);
			}
		}

		return compareBean;
	}

	/**
	 * The base controller handles the event first, and any page it returns wins; an event nobody
	 * handles is logged at debug level and yields null.
	 */
	protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
	{
		String newPage = super.onEvent(event, pageInfo);
		if(newPage != null) return newPage;

		if("launchCompare".equals(event))
		{
			newPage = handleLaunchCompare(pageInfo);
		}
		else if("launchCompareLike".equals(event))
		{
			newPage = handleLaunchCompareLike(pageInfo);
		}
		else if("cancelCompare".equals(event))
		{
			newPage = handleCancelCompare(pageInfo);
		}
		else if("finishCompare".equals(event))
		{
			newPage = handleFinish(pageInfo);
		}
		else if("addScopeItemsRedirect".equals(event))
		{
			newPage = handleAddItemsRedirect(pageInfo);
		}
		else if("lovFilter".equals(event))
		{
			newPage = handleLovFilter(pageInfo);
		}
		else if("lovSelect".equals(event))
		{
			newPage = handleLovSelect(pageInfo);
		}
		else if("lovUpdate".equals(event))
		{
			newPage = handleLovUpdate(pageInfo);
		}
		else if("removeSchmMapRow".equals(event))
		{
			newPage = handleRemoveSchmMapRow(pageInfo);
		}
		else if("show".equals(event) || "hide".equals(event))
		{
			newPage = handleHideShow(event, pageInfo);
		}
		else if("addRows".equals(event))
		{
			newPage = handleAddRows(pageInfo);
		}
		else
		{
			if (s_log.isDebugEnabled())
			{
				s_log.debug( "~ Unexpected event: " + event);
			}
		}

		return newPage;
	}

    /**
     * Removes one row from the schema map and re-renders the page named in "pageName".
     */
    protected String handleRemoveSchmMapRow(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();

		String pageName = CMUIUtils.getParameterValue(request, "pageName");
		String rowIndex = CMUIUtils.getParameterValue(request, "rowIndex");

		int index = -1;
		try
		{
			// A missing or non-numeric rowIndex throws NumberFormatException, which is swallowed;
			// the map is left unchanged and the same page is still returned.
			index = Integer.parseInt( rowIndex );
			Compare bean = (Compare) getBean(pageInfo);
			if(bean != null)
			{
				GenDataObjectList items = (GenDataObjectList) bean.getSchemaMap();
				if(items != null)
				{
					items.removeItem(index);
					// If the table's current value now exceeds the list's max, for example a value
					// of 11 against a max of 10 after the removal, the list is rewound to start 0
					// and value 1.
					if(bean.getMapSchemasTableValue() > items.getMax())
					{
						items.setStart(0);
						bean.setValue(1);
					}
				}
			}
		}
		catch(NumberFormatException e)
		{
		}

		return pageName;
    }

	/**
	 * Delegates to the bean to add map rows and re-renders the submitting page.
	 */
	private String handleAddRows(PageInfo pageInfo) {
		HttpServletRequest request = pageInfo.getServletRequest();
		String pageName = CMUIUtils.getParameterValue(request, "pageName");

		Compare compareBean = (Compare) getBean(pageInfo);
		if(compareBean != null)
		{
			compareBean.addRows();
		}

		return pageName;
	}

    /**
     * Opens the schema-map section for "show" and closes it for "hide", then re-renders the same
     * page.
     */
    private String handleHideShow(String event, PageInfo pageInfo) {
		HttpServletRequest request = pageInfo.getServletRequest();
		String pageName = CMUIUtils.getParameterValue(request, "pageName");

		Compare compareBean = (Compare) getBean(pageInfo);
		if(compareBean != null)
		{
			compareBean.discloseSchemaMap("show".equals(event));
		}

		return pageName;
    }

	//This functions is used to creating a new SelectBLVersionUI bean.
	private SelectBLVersionUI getNewSelectBLVersionBean(PageInfo pageInfo)
	{
		// The new picker bean replaces any earlier one under "selectBLVersionBean", so later
		// search, sort and navigate calls work on this one.
		SelectBLVersionUI lovBean = new SelectBLVersionUI(pageInfo.getServletRequest(), pageInfo.getServletContext());
		setCachedObject(pageInfo, "selectBLVersionBean", lovBean);	
		return lovBean;
	}

	//This functions is used to get the previously created SelectBLVersionUI bean.
	private SelectBLVersionUI getExistingBLVersionBean(PageInfo pageInfo)
	{
		// Returns null if no picker bean is cached; otherwise rebinds it to the current request
		// and context.
		SelectBLVersionUI lovBean = (SelectBLVersionUI) getCachedObject(pageInfo, "selectBLVersionBean");
		if( lovBean != null )
		{
			lovBean.updateRequestNContext( pageInfo.getServletRequest(), pageInfo.getServletContext() );
		}	
		return lovBean;
	}
	
	//This functions is used to create a new CMListOfValuesBean bean.
	private CMListOfValuesBean getNewListOfValuesBean(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		ServletContext context = pageInfo.getServletContext();

		// "source" names the field that opened the picker, and the row index is read from
		// "<source>:rowIndex"; for example, source "lschema" reads "lschema:rowIndex".
		String source = CMUIUtils.getParameterValue(request, "source");

		int rowIndex = -1;
		try
		{
			// Any failure, such as a missing or non-numeric parameter, leaves rowIndex at -1.
			rowIndex = Integer.parseInt( CMUIUtils.getParameterValue(request, source + ":" + "rowIndex") );
		}
		catch(Throwable e)
		{
		}

		// The new picker records its source and row so that handleSelectSchemaLovUpdate knows
		// which schema-map cell to fill.
		CMListOfValuesBean lovBean = new CMListOfValuesBean(request, context, source, rowIndex, (Compare) getBean(pageInfo));
		setCachedObject(pageInfo, "cmListOfValuesBean", lovBean);

		return lovBean;
	}

	//This functions is used to get existing CMListOfValuesBean bean.
	private CMListOfValuesBean getExistingListOfValuesBean(PageInfo pageInfo)
	{
		CMListOfValuesBean lovBean = (CMListOfValuesBean) getCachedObject(pageInfo, "cmListOfValuesBean");
		if( lovBean != null )
		{
			lovBean.updateRequestNContext( pageInfo.getServletRequest(), pageInfo.getServletContext() );
		}	
		return lovBean;
	}

	//This functions is used for redirection to a List of Values page,
	//either for choosing a baseline or for choosing a schema
	private String handleLovFilter(PageInfo pageInfo) 
    {
		// Dispatches to the baseline picker or the schema picker, and returns null when the
		// request matches neither.
		HttpServletRequest request = pageInfo.getServletRequest();

		String page = request.getParameter("pageName");
		String source = request.getParameter("source");
		
		// The baseline test runs first, so a request that matches both tests is treated as a
		// baseline pick.
		if(CompareController.isSelectBLEvent(source, page))
		{
			return handleSelectBLLovFilter(source, pageInfo);
		}		
		else if(CompareController.isListOfValueEvent(source, page))
		{
			return handleSelectSchemaLovFilter(source, pageInfo);
		}
		
		return null;
    }

	//This functions is used for redirection to the List of Values Page
	//It is called when a user tries to choose a schema
	private String handleSelectSchemaLovFilter(String source, PageInfo pageInfo)
	{
		CMListOfValuesBean lovBean = null;
		HttpServletRequest request = pageInfo.getServletRequest();
		
		// A non-empty source means the picker is being opened from a wizard field, so a fresh bean
		// is made; an empty source means a search from inside the picker, so the cached bean is
		// searched again with "searchText".
		if(source != null && !"".equals( source ) )
		{
			lovBean = getNewListOfValuesBean(pageInfo);
		}
		else
		{
			lovBean = getExistingListOfValuesBean(pageInfo);

			if( lovBean != null )
			{
				String searchValue = CMUIUtils.getParameterValue(request, "searchText");
				lovBean.setSearchFieldValue(searchValue);
				lovBean.doSearch();
			}
		}

		// The bean, which may be null if none was cached, is published as a request attribute for
		// the list-of-values page.
		request.setAttribute("cmListOfValuesBean", lovBean);

		return "/database/changemgr/cmListOfValues";		
	}

	//This functions is used for redirection to the select baseline version page
	//It is called when a user tries to choose a blname
	private String handleSelectBLLovFilter(String source, PageInfo pageInfo)
	{
		SelectBLVersionUI lovBean = null;
		HttpServletRequest request = pageInfo.getServletRequest();

		// Follows the same open-versus-search rule as the schema picker, using the
		// baseline-version bean.
		if(source != null && !"".equals( source ) )
		{
			lovBean = getNewSelectBLVersionBean(pageInfo);
		}
		else
		{
			lovBean = getExistingBLVersionBean(pageInfo);

			if( lovBean != null )
			{
				String searchValue = CMUIUtils.getParameterValue(request, "searchText");
				lovBean.setSearchFieldValue(searchValue);
				lovBean.doSearch();
			}
		}  

		request.setAttribute("selectBLVersionBean", lovBean);

		return "/database/changemgr/selectBLVersion";
	}


    /**
     * source must not be null, because it is trimmed before it is compared; only the two picker
     * tables are handled here, and every other table goes to the base class.
     */
    protected String handleUIXTableSort(PageInfo pageInfo, String source)
    {
    	if((source = source.trim()).equals("selectBLVersionTable") || source.equals("listOfValuesTable"))
    	{
    		HttpServletRequest request = pageInfo.getServletRequest();
		String page = CMUIUtils.getParameterValue(request, "pageName");
		if("selectBLVersionTable".equals( source ))
		{
			SelectBLVersionUI lovBean = getExistingBLVersionBean(pageInfo);

			// With no cached picker bean there is nothing to sort, so the current page is shown
			// again.
			if( lovBean == null )
			{
				return page;
			}

			GenDataObjectList dataSource = (GenDataObjectList) lovBean.getSelectBLVersionTable();
			GenDataObjectList headers = (GenDataObjectList) lovBean.getColumnHeaders();

			if(dataSource != null && headers != null )
			{
				// The table value is reset to 1 before sorting, then the rows are sorted by the
				// headers and request parameters.
				lovBean.setValue(1);
				CMUIUtils.sort(dataSource, headers, request);
				request.setAttribute("selectBLVersionBean", lovBean);
			}
		}
		else if("listOfValuesTable".equals( source ))
		{
			CMListOfValuesBean lovBean = getExistingListOfValuesBean(pageInfo);

			if( lovBean == null )
			{
				return page;
			}

			GenDataObjectList dataSource = (GenDataObjectList) lovBean.getListOfValuesTable();
			GenDataObjectList headers = (GenDataObjectList) lovBean.getColumnHeaders();

			if(dataSource != null && headers != null )
			{
				lovBean.setValue(1);
				CMUIUtils.sort(dataSource, headers, request);
				request.setAttribute("cmListOfValuesBean", lovBean);
			}
		}

		return page;
    	}

    	return super.handleUIXTableSort(pageInfo, source);
    }

	/**
	 * Paging for the picker tables is delegated to each picker bean, which is then republished for
	 * the page; any other table is paged by the base class.
	 */
	protected void handleUIXTableNavigate(PageInfo pageInfo, String source)
	{
		if("selectBLVersionTable".equals( source ))
		{
			SelectBLVersionUI lovBean = getExistingBLVersionBean(pageInfo);

			if( lovBean != null )
			{
				lovBean.handleSelectBLVersionTableNavigate(pageInfo);					
				pageInfo.getServletRequest().setAttribute("selectBLVersionBean", lovBean);
			}
		}
		else if("listOfValuesTable".equals( source ))
		{
			CMListOfValuesBean lovBean = getExistingListOfValuesBean(pageInfo);

			if( lovBean != null )
			{
				lovBean.handleListOfValuesTableNavigate(pageInfo);					
				pageInfo.getServletRequest().setAttribute("cmListOfValuesBean", lovBean);
			}
		}
		else
		{
			super.handleUIXTableNavigate(pageInfo, source);
		}
	}

	/**
	 * Uses the same baseline-then-schema test as handleLovFilter to decide which selection handler
	 * runs.
	 */
	private String handleLovSelect(PageInfo pageInfo) 
	{
		HttpServletRequest request = pageInfo.getServletRequest();

		String source = request.getParameter("source");
		String page = request.getParameter("pageName");
		if(CompareController.isSelectBLEvent(source, page))
		{
			return handleSelectBLLovSelect(pageInfo);
		}
		else if(CompareController.isListOfValueEvent(source, page))
		{
			return handleSelectSchemaLovSelect(pageInfo);
		}
			
		return null;
	}

	//This functions is used to get the selected schema value when a user selects
	//from table in the list of values page and redirects back to the wizard object page
	private String handleSelectSchemaLovSelect(PageInfo pageInfo) 
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		
		// Only caches the "sname" of the selected row; the Compare bean is not changed until
		// handleSelectSchemaLovUpdate reads this cache entry.
		String sname = CMUIUtils.getFromValueAtSelectedIndex(request, "listOfValuesTable", "sname"); 

		saveIntoCache(pageInfo, s_cachedSelectedListOfValuesKey, sname);

		return getWizObjectPage();
	}

	//This functions is used to get the selected blname when a user selects
	//from table in the select baseline version page and redirects back to either the lhs page
	//or the rhs page.
	private String handleSelectBLLovSelect(PageInfo pageInfo) 
	{
		HttpServletRequest request = pageInfo.getServletRequest();

		// The name and version of the selected row are combined by getNameWithVersion, and the
		// result is cached for handleSelectBLLovUpdate.
		String blname = CMUIUtils.getFromValueAtSelectedIndex(request, "selectBLVersionTable", "blname");
		String version = CMUIUtils.getFromValueAtSelectedIndex(request, "selectBLVersionTable", "selversion");

		Compare bean = (Compare) getBean(pageInfo);
		if(bean != null)
		{
			String fullName = CMUIUtils.getNameWithVersion(blname, version);

			saveIntoCache(pageInfo, s_cachedSelectedBLKey, fullName);

			// Step 1 returns to the left-hand page and any other step returns to the right-hand
			// page; with no Compare bean the method returns null.
			if(bean.getStepValue() == 1)
			{
				return "/database/changemgr/compare/compareWizLHS";
			}
			else
			{		
				return "/database/changemgr/compare/compareWizRHS";
			}
		}

		return null;
	}

	/**
	 * Picks the update path from the wizard step: steps 1 and 2 update a baseline name, step 3
	 * updates a schema-map cell, and any other step or a missing bean returns null.
	 */
	private String handleLovUpdate(PageInfo pageInfo) 
	{
		Compare bean = (Compare) getBean(pageInfo);
		if(bean != null)
		{
			if(bean.getStepValue() == 1 || bean.getStepValue() == 2)
			{
				return handleSelectBLLovUpdate(bean, pageInfo);
			}
			else if(bean.getStepValue() == 3)
			{
				return handleSelectSchemaLovUpdate(bean, pageInfo);
			}
		}
		return null;
	}

	//This functions is used to update the schema map from table in the list of values page
	//source column is used to distinguish between source and target fields
	//.i.e. both source and target may have the same name in columns and this can
	//be revealed by this field.
	private String handleSelectSchemaLovUpdate(Compare bean, PageInfo pageInfo)
	{
		// The picked value is read from the cache, and then the submitted form is applied, before
		// the map cell is written.
		String schemaName =(String) getFromCache(pageInfo, s_cachedSelectedListOfValuesKey );

		onSubmitForm( pageInfo );

		CMListOfValuesBean lovBean = getExistingListOfValuesBean( pageInfo );

		if( bean != null && lovBean != null )
		{
			// The source and row index recorded when the picker opened choose the column and row
			// that receive the schema name.
			bean.updateSchemaMapAt(lovBean.getSource(), lovBean.getRowIndex(), schemaName);
		}

		return getWizObjectPage(); 
	}

	//This functions is used to set the selected baseline name on the left or right side
	//depending on the current wizard step
	private String handleSelectBLLovUpdate(Compare bean, PageInfo pageInfo)	
	{
		// The cached full name goes to the left side on step 1 and to the right side on any other
		// step.
		String fullName =(String) getFromCache(pageInfo, s_cachedSelectedBLKey);	

		onSubmitForm(pageInfo); 

		if(bean.getStepValue() == 1)
		{
			bean.setLeftBLName(fullName);
			return "/database/changemgr/compare/compareWizLHS";
		}
		else
		{		
			bean.setRightBLName(fullName);				
			return "/database/changemgr/compare/compareWizRHS";
		}		
	}

	/**
	 * Forwards to the add-scope-items flow for the left database, using empty strings when there
	 * is no bean; it returns null so that the PageForward is followed.
	 */
	private String handleAddItemsRedirect(PageInfo pageInfo)
	{
		String target = "";
		String type = "";
		Compare bean = (Compare) getBean(pageInfo);
		if(bean != null)
		{
			target = bean.getLeftDBName();
			type = bean.getLeftSourceTargetType();
		}
		String url = getRedirectURL(pageInfo, target, type);
		setPageForward(pageInfo, new PageForward( url, true ) );
		return null;
	}

	/**
	 * Builds a URL back to this compare controller carrying event "addScopeItems", the current
	 * context parameters and the current check-box states.
	 */
	private static String getRedirectURL(PageInfo pageInfo, String target, String type)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		ServletContext context = pageInfo.getServletContext();
		String controllerURL = EMServletUtil.getConsoleServletPath(context) + "/database/changemgr/compare/compare";

		String cmCtxType = CMUIUtils.getParameterValue( request, "cmCtxType" );
		String guid = CMUIUtils.getParameterValue( request, "guid" );
		String specGuid = CMUIUtils.getParameterValue( request, "specGuid" );
		String pageName = CMUIUtils.getParameterValue( request, "pageName" );

		// Only parameters present in the request are added, so absent values are left out of the
		// URL instead of being sent as nulls.
		HashMap props = new HashMap(20, 1.0f);

		if(cmCtxType != null)
			props.put("cmCtxType", cmCtxType);

		if(guid != null)
			props.put("guid", guid);

		if(specGuid != null)
			props.put("specGuid", specGuid);

		if(pageName != null)
			props.put("pageName", pageName);

		if(target != null)
			props.put("target", target);

		if(type != null)
			props.put("type", type);

		props.put("event", "addScopeItems");

		//set the initial check box status based on the current check box status in the wiz object page
		String ckboxName = null;
		String ckboxValue = null;
		for(int i=0; i < SpecListDescriptors.S_NONSCHEMA_TYPE_IDS.length; i++)
		{	
			ckboxName = SpecListDescriptors.S_NONSCHEMA_TYPE_IDS[i];
			if((ckboxValue = request.getParameter( ckboxName )) != null)
			{
				props.put(ckboxName, ckboxValue);
			}	
		}		

		for(int i=0; i < SpecListDescriptors.S_SCHEMA_TYPE_IDS.length; i++)
		{	
			ckboxName = SpecListDescriptors.S_SCHEMA_TYPE_IDS[i];
			if((ckboxValue = request.getParameter( ckboxName )) != null)
			{
				props.put(ckboxName, ckboxValue);
			}	
		}
		
		// Adds the database global-context parameters before the URL is built.
		CMLinkUtils.putDBGblCtx(props);

		return URLUtil.getURL( controllerURL, props);
	}

	/**
	 * Paging of the schema-map table is handled by the Compare bean first, and the base goto
	 * handling always runs afterwards.
	 */
	protected String handleGoto(PageInfo pageInfo) throws ServletException, IOException
	{
		HttpServletRequest request = pageInfo.getServletRequest();	
		String source = CMUIUtils.getParameterValue(request, "source");

		if("mapSchemasTable".equals( source ))
		{
			Compare bean = (Compare) getBean(pageInfo);
			if(bean != null)
			{
				bean.handleMapSchemasTableNav(pageInfo, source);
			}
		}

		return super.handleGoto(pageInfo);
	}

	/**
	 * Returns null for a bean that is not a Compare or for a toStep outside 1 to 6.
	 */
	protected String handleWizardNav(PageInfo pageInfo, Object bean, int curStep, int toStep)
	{
		//invalid bean or invalid toStep
		if(bean == null || !(bean instanceof Compare)|| toStep > 6 || toStep < 1)
		{
			return null;
		}

		HttpServletRequest request = pageInfo.getServletRequest();

		Compare compareBean = (Compare) bean;
		// Moving forward needs the bean to validate; on failure the submitting page is returned
		// and the step stays the same.
		if(curStep < toStep) 		//"Next" case
		{
			if(!compareBean.validated(request, pageInfo.getServletContext()))
			{
				return CMUIUtils.getParameterValue(request, "pageName");
			}

			handleForward(pageInfo, compareBean, toStep);
		}
		else if(curStep > toStep) 	// "Back" case
		{
			handleBack(pageInfo, compareBean, toStep);
		}
		// The step is recorded after any forward or back preparation; when curStep equals toStep,
		// nothing is prepared and the target page is shown again.
		compareBean.setStepValue(toStep);

		//Go to next step page
		if(toStep == 1)
		{
			return "/database/changemgr/compare/compareWizLHS";
		}
		else if (toStep == 2)
		{
			return "/database/changemgr/compare/compareWizRHS";
		}
		else if (toStep == 3)
		{
			return getWizObjectPage();
		}	
		else if (toStep == 4)
		{
			return "/database/changemgr/compare/compareWizOption";
		}
		else if (toStep == 5)
		{
			return getWizJobOptPage();
		}
		else if (toStep == 6)
		{
			return "/database/changemgr/compare/compareWizReview";
		}	
	
		return null; //shouldn't get here
	}

	/**
	 * Prepares the bean for the step being entered; handleWizardNav calls this once with the
	 * target step only, so a jump straight to step 4 or 6 prepares nothing here.
	 */
	private void handleForward(PageInfo pageInfo, Compare bean, int toStep)
	{
		if(bean == null)
			return;

		switch(toStep)
		{
			// Case 2 runs on into case 3, so entering step 2 sets the left connection and also the
			// right connection and scope, while entering step 3 sets only the right connection and
			// scope.
			case 2:
				bean.setLeftTgtConnection(getEMConnection(pageInfo));
//				no break;
			case 3:
				bean.setRightTgtConnection(getEMConnection(pageInfo));
				bean.setSpecifyScope();
			break;

			// Entering the job-options step sets the credentials and the schedule bean.
			case 5:
				bean.setCMCreds();
				bean.setScheduleBean();
			break;

			default:
			break;
		}
	}

	/**
	 * Only in the "instance" context, with a non-null target of type "oracle_database", is the
	 * bean rebuilt and its left database preset; otherwise any cached bean is kept as it is.
	 */
	private String handleLaunchCompare(PageInfo pageInfo) 
	{
		HttpServletRequest request = pageInfo.getServletRequest();	

		String ctx = CMUIUtils.getParameterValue(request, "cmCtxType" );
		String target = null;
		String type = null;
		if("instance".equals(ctx))
		{
			target = CMUIUtils.getParameterValue(request, "target");
			type = CMUIUtils.getParameterValue(request, "type");
			if(target != null && "oracle_database".equals(type))
			{
				//we remove the compare bean first before we go to the first page of the compare page
				//(to get rid of all the cached values it might have)
				removeCachedObject(pageInfo, getDefaultCMBeanName());
				Object bean = getBean(pageInfo);
				if(bean != null && bean instanceof Compare)
				{
					((Compare) bean).setLeftDBName(target);
				}	
			}
		}
		return "/database/changemgr/compare/compareWizLHS";
	}

	/**
	 * Always discards the cached bean; a new bean is filled from an existing spec only when both
	 * guid and specGuid are given.
	 */
	private String handleLaunchCompareLike(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();	
		ServletContext context = pageInfo.getServletContext();	

		removeCachedObject(pageInfo, getDefaultCMBeanName());

		String guid = CMUIUtils.getParameterValue(request, "guid");
		String specGuid = CMUIUtils.getParameterValue(request, "specGuid");

		Object bean = getBean(pageInfo);
		if(bean != null && bean instanceof Compare && guid != null && specGuid != null)
		{
			try
			{
				((Compare) bean).initCreateLike(request, context, guid, specGuid);
			}
			catch(SQLException e)
			{
				// On SQLException the stack trace is printed only in debug mode, and the left-hand
				// page still opens with the new, unfilled bean.
				if (s_log.isDebugEnabled())
				{
					e.printStackTrace();
				}
			}
		}
		return "/database/changemgr/compare/compareWizLHS";
	}

	//cancel - redirect user and do cancel clean up
	private String handleCancelCompare(PageInfo pageInfo)
	{
		resetBean(pageInfo);
		setPageForward(pageInfo, new PageForward(getDefaultCancelURL(pageInfo), true) );
		return null;
	}

	//Finish - submit the compare job here!!
	private String handleFinish(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();

		String errors = null;
		Object bean = getBean(pageInfo);

		// A missing or wrong-typed bean cannot be submitted, so the wizard is cancelled instead.
		if(bean == null || !(bean instanceof Compare))
		{
			if (s_log.isDebugEnabled())
			{
				s_log.debug( "Invalid compare bean on finish." );
			}
			return handleCancelCompare(pageInfo);
		}
		
		try
		{
			((Compare)bean).doSubmitCompareJob();
		}
		catch(Throwable e)
		{
			errors = "COMPARE_JOB_ERROR";
		}
		
		if(errors != null && !errors.equals(""))
		{
			saveInfoIntoCache(pageInfo, errors);
			return handleCancelCompare(pageInfo);
		}
		return onCompareCompleted(pageInfo);
	}

	//return to spec list after complete the compare job submission

	private String onCompareCompleted(PageInfo pageInfo)
	{
		Compare bean = (Compare) getBean(pageInfo);
		if(bean != null)
		{
			String jobName = bean.getJobName();
			String execId = bean.getExecId();
			String url = CMLinkUtils.getCMJobNameURL(pageInfo.getServletContext(), execId, jobName);

			saveInfoIntoCache(pageInfo, "SUBMIT_JOB_SUCC");
			saveIntoCache(pageInfo, "oracle.sysman.dbTarget.db.changemgr.controller.JOBNAME", url);

			HttpServletRequest request = pageInfo.getServletRequest();
			String ctx = CMUIUtils.getParameterValue(request, "cmCtxType");
			// In the "central" context, target and type are passed as null to the spec-list URL;
			// otherwise they are taken from the request.
			boolean fromCentral = "central".equals(ctx);
			String tgt = null;
			String tgtType = null;
			if(!fromCentral)
			{
				tgt = CMUIUtils.getParameterValue(request, "target");
				tgtType = CMUIUtils.getParameterValue(request, "type");
			}

			String specListUrl = CMLinkUtils.getSpecListURL(pageInfo.getServletContext(), tgt, tgtType, ctx, "COMPARISONS", "refreshSpec");
			setPageForward(pageInfo, new PageForward(specListUrl, true));
		}
		// The bean is reset even when none was found, so the next launch starts clean.
		resetBean(pageInfo);
		return null;
	}

	/**
	 * Decides whether a goto event can skip target login; only a forward move from the LHS or RHS
	 * page onto a database (not a baseline) with a non-empty name returns false.
	 */
	protected boolean tgtLoginNotRequired(String event, String page, PageInfo pageInfo)
	{
		if("goto".equals(event))
		{
			Compare bean = (Compare) getBean(pageInfo);

			int step = bean.getStepValue();
			int toStep = -1;
			try
			{
				// A missing or non-numeric "value" leaves toStep at -1, which counts as going back
				// and returns true.
				toStep = Integer.parseInt(CMUIUtils.getParameterValue(pageInfo.getServletRequest(), "value")); 
			}
			catch(NumberFormatException e)
			{
			}

			if(toStep <= step)
			{
				return true;
			}

			else if("/database/changemgr/compare/compareWizLHS".equals(page))
			{
				onSubmitForm( pageInfo );
				if(!bean.isLeftSourceBaseline() && bean.getLeftDBName() != null && !bean.getLeftDBName().equals(""))
				{
					return false;
				}
			}
			else if("/database/changemgr/compare/compareWizRHS".equals(page))
			{
				onSubmitForm( pageInfo );
				if(!bean.isRightSourceBaseline() && bean.getRightDBName() != null && !bean.getRightDBName().equals(""))
				{
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * On the options page, the compare-option check boxes are also set on the bean from the
	 * request.
	 */
	protected void handleCMCheckBoxes(PageInfo pageInfo, String page)
	{
		super.handleCMCheckBoxes(pageInfo, page);
		if("/database/changemgr/compare/compareWizOption".equals(page))
		{
			Object bean = getBean(pageInfo);
			if(bean != null && bean instanceof Compare)
			{
				// The array of option names is copied into a Vector because that is the collection
				// type setPropertiesFromRequest takes here.
				int count = Compare.S_COMPARE_OPTION_CKBOXNAMES.length;
				Vector checkBoxNames = new Vector(count);
				for(int i=0; i <count; i++)
				{
					checkBoxNames.add(Compare.S_COMPARE_OPTION_CKBOXNAMES[i]);
				}

				BeanUtil.setPropertiesFromRequest((Compare) bean, pageInfo.getServletRequest(), new Hashtable(1,1.0f), checkBoxNames );
			}
		}
	}

	/**
	 * True for the left and right baseline fields, or for any request from the baseline picker
	 * page itself, where source may be empty.
	 */
	private static boolean isSelectBLEvent(String source, String page)
	{
		return ("leftBLName".equals(source)
					|| "rightBLName".equals(source)) 
				|| "/database/changemgr/selectBLVersion".equals(page)
			;
	}

	/**
	 * True for the left and right schema fields, or for any request from the schema picker page,
	 * where source may be empty.
	 */
	private static boolean isListOfValueEvent(String source, String page)
	{
		return "lschema".equals(source)
					|| "rschema".equals(source) 
				|| "/database/changemgr/cmListOfValues".equals(page)
			;
	}

	/**
	 * On the object page, the schema-map rows are also read from the request into the bean.
	 */
	protected void handleSetSubBeanProperties(PageInfo pageInfo, String page)
	{
		super.handleSetSubBeanProperties(pageInfo, page);
		if(getWizObjectPage().equals(page))
		{
			Compare bean = (Compare) getBean(pageInfo);
			if(bean != null)
			{
				bean.updateSchemaMap(pageInfo.getServletRequest());
			}	
		}
	}

	protected String getNavSourceName()
	{
		return "compareNav";
	}    

	/**
	 * Page returned for wizard step 3 and by the schema-picker select and update handlers.
	 */
	protected String getWizObjectPage()
    {
    	return "/database/changemgr/compare/compareWizObject";
    }

	protected String getWizAddItemPage()
	{
		return "/database/changemgr/compare/compareWizAddScopeItems";
	}

	protected String getWizJobOptPage()
	{
		return "/database/changemgr/compare/compareWizJobOpt";
	}

	/**
	 * Logger used only for debug-level messages in this controller.
	 */
	private static final Category s_log = Category.getInstance(CompareController.class);
	//constants
	private static final String s_cachedSelectedBLKey = "selectedBLVersionFullName";
	private static final String s_cachedSelectedListOfValuesKey = "selectedValue";


}
