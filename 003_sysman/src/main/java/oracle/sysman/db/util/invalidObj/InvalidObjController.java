package oracle.sysman.db.util.invalidObj;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.beans.table.SelectionUtils;
import oracle.cabo.ui.data.DataSet;
import oracle.cabo.ui.data.ServletRequestDataSet;
import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.invalidObj.InvalidObjDataSource;
import oracle.sysman.emo.util.invalidObj.InvalidObject;
import oracle.sysman.emo.util.invalidObj.OneInvalidObjectEntry;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public class InvalidObjController extends DBController
{

	/**
	 * These are filled on first use through the null-check ternaries and then reused by every
	 * request.
	 */
	static Class dbObjectMsgClass;
	static Class mntrResourceBundleClass;
	static Class oracleDatabaseMsgClass;

	// the cache object needed for use in this servlet.
	private static final String CACHED_SELECTION_KEY = "cachedSelection";

	private static final String INVALID_OBJECTS_DS_KEY = "invalidObjDS";
	private static final String INVALID_OBJECTS_PG =
		"/database/invalidObj/invalidObjectsPage";


	protected void setRequestAttributes(PageInfo pageInfo)
	{

		super.setRequestAttributes(pageInfo);
		HttpServletRequest request = pageInfo.getServletRequest();

		String pageName = pageInfo.getFileName();
		String event = request.getParameter("event");
		String source = request.getParameter("source");

		if (event == null) // if we haven't posted anywhere yet...
		{
			event = "";
		}
		if (source == null) // if we haven't gone to anywhere else...
		{
			source = "";
		}
		if (pageName == null) // if we don't know about the page name posted from...
		{
			pageName = "";
		}

		// place the invalid objects data source on the request
		request.setAttribute(INVALID_OBJECTS_DS_KEY, getInvalidObjDataSource(pageInfo));
	}



	protected String onEvent(String event, PageInfo pageInfo)
	{
		// special case for the invalid object launch.
		if (event.equals("launch"))
		{
			// The reset comes before the timestamp, so a launch starts from a fresh bean and data
			// source rather than state cached from an earlier visit.
			resetBean(pageInfo);
			setRefreshTimestamp(pageInfo);
		}
		else if (event.equals("recompile"))
		{
			return onRecompileObjects(pageInfo);
		}
		else if (event.equals("delete"))
		{
			return onDeleteObjects(pageInfo);
		}
		else if (event.equals("doDelete"))
		{
			return onDoDeleteSelection(pageInfo);
		}
		else if (event.equals("getRealType"))
		{
			return onClickOnType(pageInfo);
		}
		// refresh button is clicked
		else if (event.equals("refresh"))
		{
			onRefresh(pageInfo);
		}
		// The launch and refresh events, and any unknown event, fall through to the invalid
		// objects page. The other handlers choose their own page, usually the "pageName" request
		// parameter, which can be null.
		return getDefaultPage();
	}

	protected String onRecompileObjects(PageInfo pageInfo)
	{
		// The checkbox state from the posted page is saved into the data source before
		// hasSelection is asked. Otherwise selections made on this page would be missed.
		onSubmitForm(pageInfo);
		HttpServletRequest request = pageInfo.getServletRequest();

		// get the selection index values
		InvalidObjDataSource ds = getInvalidObjDataSource(pageInfo);
		if (!ds.hasSelection())
		{
			return handleNoSelection(pageInfo);
		}
		getSelectionIndices(pageInfo);
		String sname = getInvalidObjectBean(pageInfo).getSchemaName();

		Vector selection = new Vector();
		int len = ds.getLength();
		for (int index = 0; index < len; index++)
		{
			if (ds.getSelected(index))
			{
				DataSet curDs = (DataSet) ds.getItem(index);
				String oname =
					(String) (curDs.selectValue(null, "oname"));
				String otype =
					(String) (curDs.selectValue(null, "otype"));
				String status =
					(String) (curDs.selectValue(null, "status"));
				OneInvalidObjectEntry oneItem =
					new OneInvalidObjectEntry(sname, oname, otype, status);
				selection.add((OneInvalidObjectEntry) oneItem);
			}
		}

		// Get resource bundle for the messages
		Class localClass0 = (dbObjectMsgClass == null
				? (dbObjectMsgClass = 
							classForName("oracle.sysman.db.rsc.DBObjectMsg")):
					dbObjectMsgClass);
		ResourceBundle rb = NLSUtil.getBundle(localClass0.getName(), request);
		InvalidObject bean = getInvalidObjectBean(pageInfo);
		boolean bExcep = false;
		try
		{
			bean.recompile(selection);
		}
		catch (AdminObjectException ae)
		{
			Hashtable errInfo = new Hashtable();
			errInfo.put("titleText", rb.getString("ERRORS"));
			errInfo.put("mainText", ae.getMessage());
			request.setAttribute("errors", errInfo);
			bExcep = true;
		}
		catch (Exception e) // generic error catching
		{
		}
		if (!bExcep)
		{

			Hashtable msgInfo = new Hashtable();
			msgInfo.put("titleText", rb.getString("UPDATE_MESSAGE"));
			String updateMsg = "";

			try
			{
				// regenerate the list since some of the items may be removed from it
				ds.removeAllRows();
				ds.initialize(pageInfo, bean, getEMConnection(pageInfo));
			}
			catch (AdminObjectException ae)
			{
			}
			// now select ones that still remain
			Vector indeces = new Vector();
			// will be a list of items that still remain
			Vector modSel = new Vector();
			// The length is read again because the reload can change the row count. Indices from
			// before the recompile are no longer valid.
			len = ds.getLength();
			for (int i = 0; i < len; i++) 
			{
				DataSet curDs = (DataSet) ds.getItem(i);
				String oname =
					(String) (curDs.selectValue(null, "oname"));
				String otype =
					(String) (curDs.selectValue(null, "otype"));
				String status =
					(String) (curDs.selectValue(null, "status"));
				OneInvalidObjectEntry oneItem =
					new OneInvalidObjectEntry(sname, oname, otype, status);

				// A row counts as still failing only when an entry built from its schema, name,
				// type and status matches one that was submitted. Matched rows stay selected and
				// are collected in modSel.
				if (ds.selectionHasEntry(selection, oneItem))
				{
					indeces.add(new Integer(i));
					modSel.add((OneInvalidObjectEntry) oneItem);
				}
			}

			int[] intIndices = new int[indeces.size()];
			for (int i = 0; i < intIndices.length; i++)
			{
				intIndices[i] = ((Integer)indeces.elementAt(i)).intValue();
			}
			// Only rows that are still listed and were in the submitted set stay checked after the
			// reload.
			ds.setAllSelectedRows(intIndices);

			// The branches are checked in this order. If every submitted object is still listed,
			// the message is "compiled with error". If none is listed, it is full success.
			// Otherwise it is mixed. For example, with 3 submitted and 1 still listed, the mixed
			// message names the other 2 as compiled.
			if(selection.size() == modSel.size())
			{
				//All objects have compiled with errors
				updateMsg = rb.getString("INVALID_OBJECTS_COMPILED_WITH_ERROR");
			}
			else if(indeces.size() == 0)
			{
				// All objects have been compiled successfully 
				updateMsg = rb.getString("INVALID_OBJECTS_COMPILED_SUCCESSFULLY");
				msgInfo.put(rb.getString("SUCCESSFULLY_COMPILED_OBJS"),
						getSelectionDetails(pageInfo, selection));
			}
			else
			{
				//Some objects have been successfully compiled and some with errors
				updateMsg =	rb.getString("INVALID_OBJECTS_COMPILED_UPDATE_MSG");
				Vector vecSuccessfull = new Vector();
				// This keeps each submitted entry that has no equal in modSel. Those are the
				// objects that left the invalid list. The nested scan is quadratic, but it only
				// runs over the user's selection.
				for(int i=0;i<selection.size();i++)
				{
					boolean bFound = false;
					OneInvalidObjectEntry curItem = (OneInvalidObjectEntry)selection.elementAt(i);
					for(int k=0;k<modSel.size();k++)
					{
						OneInvalidObjectEntry curItem1 = (OneInvalidObjectEntry)modSel.elementAt(k);
						if(curItem.equals(curItem1))
						{
							bFound = true;
						}
					}
					if(!bFound)
					{
						//Object compiled successfully and is no longer among the invalid objects
						vecSuccessfull.add(curItem);
					}
				}
				msgInfo.put(rb.getString("OBJECTS_WITH_COMPILE_ERRORS"), 
						rb.getString("OBJECTS_WITH_COMPILE_ERRORS_MSG"));
				msgInfo.put(rb.getString("SUCCESSFULLY_COMPILED_OBJS"),
						getSelectionDetails(pageInfo, vecSuccessfull));
			}
			msgInfo.put("mainText", updateMsg); 
			
			request.setAttribute("info", msgInfo);
		}
		return request.getParameter("pageName");
	}

	protected String onClickOnType(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		String sname = request.getParameter("sname");
		String oname = request.getParameter("oname");
		String otype = "";

		// do not check anything here. if need be if something is wrong 
		// then allow jsp to generate the error
		try
		{
			// If the lookup fails, otype stays "" and is still used to build the forward target.
			otype = getTypeName(pageInfo, sname, oname);
		}
		catch (AdminObjectException ae)
		{
		}

		HashMap newParamsMap = new HashMap();

		newParamsMap.put("sname", sname);
		newParamsMap.put("oname", oname);
		newParamsMap.put("otype", otype);
		newParamsMap.put("event", "edit");

		String curTarg = request.getContextPath() 
			+ "/console/database/schema/" 
			+ getSchemaObjectDest(otype);
		curTarg = URLUtil.getURL(curTarg, newParamsMap);
		curTarg =
			ParamUtil.appendParams(curTarg,
						"target,type", request);

		// transfer control to the next page
		PageForward pf = new PageForward(curTarg, true);
		setPageForward(pageInfo, pf);
		// Returning null tells the caller that no page name applies, because navigation goes
		// through the PageForward set above.
		return null;
	}

	/**
	 * method to fetch the object type of an object in the database
	 * @param pageInfo the pageinfo for the current page
	 * @param sname schema name of the object
	 * @param oname object name
	 * @return object type string for the object 
	 * @throws AdminObjectException
	 */
	private String getTypeName(PageInfo pageInfo, String sname, String oname)
		throws AdminObjectException
	{
		String otype = "";
		EMConnection con = getEMConnection(pageInfo);

		PreparedStatement pStmt = null;
		ResultSet rs = null;

		try
		{
			// A missing connection is turned into a SQLException, so it takes the same path as a
			// failed query. That path returns "" and still closes the statement in the finally
			// block.
			if (con == null)
				throw new SQLException();
			pStmt =
				con.prepareStatement(
							"SELECT typecode from sys.dba_types WHERE owner=? and type_name=?");
			pStmt.setString(1, sname);
			pStmt.setString(2, oname);
			rs = pStmt.executeQuery();
			// Only the first row is read. "VARYING ARRAY" maps to ARRAYTYPE, "TABLE" to TABLETYPE,
			// and any other typecode to OBJECTTYPE. No row at all also gives OBJECTTYPE, so the
			// user can still open the object.
			if (rs.next())
			{
				String typecode = rs.getString(1);
				if (typecode.equalsIgnoreCase("VARYING ARRAY"))
				{
					//Varray
					otype = "ARRAYTYPE";
				}
				else
				{
					if (typecode.equalsIgnoreCase("TABLE"))
					{
						//NESTED TABLE
						otype = "TABLETYPE";
					}
					else
					{
						otype = "OBJECTTYPE";
					}
				}
			}
			else
			{
				//Something odd - here that the objecttype for an
				//object is not found on the other hand allow the user
				//to go thru
				otype = "OBJECTTYPE";
			}
		}
		catch (SQLException se)
		{
			return otype;
		}
		finally
		{
			JDBCUtil.close(pStmt, rs);
		}
		return otype;
	}

	protected String onDoDeleteSelection(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();

		String pageName = getDefaultPage();

		Vector selection =
			(Vector) getCachedObject(pageInfo, "", CACHED_SELECTION_KEY);
		// With no cached selection, for example a "doDelete" that arrives without a confirmed
		// delete, nothing is dropped and the default page is shown.
		if (selection == null || selection.size() == 0)
		{
			return pageName;
		}
		// Get resource bundle for the messages
		Class localClass0 = (dbObjectMsgClass == null
				? (dbObjectMsgClass = 
							classForName("oracle.sysman.db.rsc.DBObjectMsg")):
					dbObjectMsgClass);
		ResourceBundle rb = NLSUtil.getBundle(localClass0.getName(), request);
		InvalidObject bean = getInvalidObjectBean(pageInfo);
		boolean bExcep = false;
		try
		{
			bean.deleteObjects(selection);
		}
		catch (AdminObjectException ae)
		{
			Hashtable errInfo = new Hashtable();
			errInfo.put("titleText", rb.getString("ERRORS"));
			errInfo.put("mainText", ae.getMessage());
			request.setAttribute("errors", errInfo);
			bExcep = true;
		}
		catch (Exception e) // generic error catching
		{
			Hashtable errInfo = new Hashtable();
			errInfo.put("titleText", rb.getString("ERRORS"));
			errInfo.put("mainText", e.toString());
			request.setAttribute("errors", errInfo);
			bExcep = true;
		}
		if (!bExcep)
		{
			Hashtable msgInfo = new Hashtable();
			msgInfo.put("titleText",
					rb.getString("UPDATE_MESSAGE"));
						
			MessageFormat mf =
				new MessageFormat(rb.getString("SUCCESS_DEL_OBJS"));
			Object msgArgs[] = { getSelectionDetails(pageInfo, selection) };
			String msg = mf.format(msgArgs);
			msgInfo.put("mainText", msg );
			request.setAttribute("info", msgInfo);
			// After a successful drop the list is reloaded so the page no longer shows the dropped
			// objects, and the refresh time is updated.
			onRefresh(pageInfo);

		}

		return request.getParameter("pageName");
	}

	/**
	 * refresh command handler. Recalculates the list of invalid objects, used by on refresh
	 * @param pageInfo the pageinfo for the current page
	 */

	private void onRefresh(PageInfo pageInfo)
	{
		pageInfo.getServletRequest();
		InvalidObject bean = getInvalidObjectBean(pageInfo);
		try
		{
			bean.getInvalidObjDataSource().removeAllRows();
			bean.getInvalidObjDataSource().initialize(pageInfo, bean, getEMConnection(pageInfo));
		}
		catch (AdminObjectException ae)
		{
		}
		setRefreshTimestamp(pageInfo);
	}



	/**
	 * Stores the current time, formatted for the request locale, as the refresh time of the bean
	 * @param pageInfo the pageinfo for the current page
	 */
	private void setRefreshTimestamp(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		InvalidObject bean = getInvalidObjectBean(pageInfo);
		bean.setRefreshTimestamp(NLSUtil.getFormattedDate(
				request.getLocale(), new Date()));
	}



	/**
	 * get the details of selection of invalid objects where each 
	 * item is sname.oname.
	 * @param pageInfo the pageinfo for the current page
	 * @param selection the vector of selection
	 * @return the string of selection
	 */
	private String getSelectionDetails(PageInfo pageInfo, Vector selection)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		// Get resource bundle for the messages
		Class localClass0 = (dbObjectMsgClass == null
				? (dbObjectMsgClass = 
							classForName("oracle.sysman.db.rsc.DBObjectMsg")):
					dbObjectMsgClass);
		ResourceBundle rb = NLSUtil.getBundle(localClass0.getName(), request);
		String selMsgStr = "";
		if (selection != null)
		{
			for (int i = 0; i < selection.size(); i++)
			{
				OneInvalidObjectEntry item =
					(OneInvalidObjectEntry) selection.elementAt(i);
				String oneItem = "";
				try
				{
					rb.getString(
							getInvalidObjectBean(pageInfo).getRealObjectType(item.m_otype));
				}
				catch (MissingResourceException e)
				{
					rb.getString("OBJECT");
				}
				// Each entry is written as a space, then sname.oname, with ", " after all but the
				// last. Two objects S.A and S.B give " S.A,  S.B". A null selection gives "".
				oneItem += " ";
				oneItem += (item.m_sname + "." + item.m_oname);
				if (i != selection.size() - 1)
				{
					oneItem += ", ";
				}
				// append the item to the string.
				selMsgStr += oneItem;
			}
		}
		return selMsgStr;
	}

	protected String onDeleteObjects(PageInfo pageInfo)
	{
		onSubmitForm(pageInfo);
		HttpServletRequest request = pageInfo.getServletRequest();

		// get the selection index values
		InvalidObjDataSource ds = getInvalidObjDataSource(pageInfo);
		if (!ds.hasSelection())
		{
			return handleNoSelection(pageInfo);
		}
		// clean up the past object as we are starting once again
		removeCachedObject(pageInfo, "", CACHED_SELECTION_KEY);

		String sname = getInvalidObjectBean(pageInfo).getSchemaName();

		Vector selection = new Vector();
		int len = ds.getLength();
		for (int index = 0; index < len; index++)
		{
			if (ds.getSelected(index))
			{
				DataSet curDs = (DataSet) ds.getItem(index);
				String oname =
					(String) (curDs.selectValue(null, "oname"));
				String otype =
					(String) (curDs.selectValue(null, "otype"));
				OneInvalidObjectEntry oneItem =
					new OneInvalidObjectEntry(sname, oname, otype);
				selection.add((OneInvalidObjectEntry) oneItem);
			}
		}

		// if the selection has an illegal item in it (for ex. removing a java class) put it here
		Vector javaClansesToRemove = ds.getIllegalJavaClassToRemove(selection);
		// If any selected object is refused by getIllegalJavaClassToRemove, the whole request
		// stops here with a validation message. Nothing is cached, so a following "doDelete" finds
		// no selection.
		if (javaClansesToRemove.size() != 0)
		{
			Class localClass0 = (dbObjectMsgClass == null
					? (dbObjectMsgClass = 
								classForName("oracle.sysman.db.rsc.DBObjectMsg")):
						dbObjectMsgClass);
			ResourceBundle rb = ResourceBundle.getBundle(localClass0.getName(),
					request.getLocale());

			MessageFormat mf =
				new MessageFormat(rb.getString("ERROR_DROP_JAVACLASS_MSG"));
			Object msgArgs[] =
				{ getValueStrFromList(javaClansesToRemove) };
			String msg = mf.format(msgArgs);
			Hashtable info = new Hashtable();
			info.put("titleText", rb.getString("VALIDATION_ERROR"));
			info.put("mainText", msg);
					request.setAttribute("info", info);
			return request.getParameter("pageName");
		}
		setCachedObject(pageInfo, "", CACHED_SELECTION_KEY, selection);
		Hashtable msgTable = new Hashtable();
		Class localClass0 = (dbObjectMsgClass == null
				? (dbObjectMsgClass = 
							classForName("oracle.sysman.db.rsc.DBObjectMsg")):
					dbObjectMsgClass);
		ResourceBundle rb = NLSUtil.getBundle(localClass0.getName(), request);
		msgTable.put("titleText", rb.getString("CONFIRMATION"));
		msgTable.put("msgText", getDeleteMsg(pageInfo));
		request.setAttribute("msgTable", msgTable);
		String deleteURL = getDeleteUrl(pageInfo);
		request.setAttribute("deleteURL", deleteURL);
		request.setAttribute("backURL", getBackUrl(pageInfo));
		return "/database/invalidObj/" + "deleteConfirmation";
	}

	private String getDeleteMsg(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		Class localClass0 = (dbObjectMsgClass == null
				? (dbObjectMsgClass = 
							classForName("oracle.sysman.db.rsc.DBObjectMsg")):
					dbObjectMsgClass);
		ResourceBundle rb = NLSUtil.getBundle(localClass0.getName(), request);
		Vector selection =
			(Vector) getCachedObject(pageInfo, "", CACHED_SELECTION_KEY);
		MessageFormat mf =
			new MessageFormat(rb.getString("SURE_DELETE_NUM_OBJECTS"));
		Object msgArgs[] =
			{
				selection == null
					? ""
					: (selection.size() + ""),
				getSelectionDetails(pageInfo, selection)};
		String msg = mf.format(msgArgs);
		return msg;
	}

	private String getDeleteUrl(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		HashMap newParamsMap = new HashMap();
		newParamsMap.put("event", "doDelete");
		newParamsMap.put("sname", getSname(pageInfo));
		String curTarg =
			request.getContextPath()
				+ "/console/database/invalidObj/invalidObj";
		curTarg = URLUtil.getURL(curTarg, newParamsMap);
		curTarg =
			ParamUtil.appendParams(curTarg,
						"target,type", request);
		return curTarg;
	}

	private String getBackUrl(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		HashMap newParamsMap = new HashMap();
		newParamsMap.put("sname", getSname(pageInfo));
		String curTarg =
			request.getContextPath()
				+ "/console/database/invalidObj/invalidObj";
		curTarg = URLUtil.getURL(curTarg, newParamsMap);
		curTarg =
			ParamUtil.appendParams(curTarg,
						"target,type", request);
		return curTarg;
	}

	protected String handleSort(PageInfo pageInfo)
		throws ServletException, IOException
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		String source = request.getParameter("source");

		// keep the selections of the current page before sorting
		onSubmitForm(pageInfo);

		if (source == null)
			source = "";

		if (source.equals("invalidObjTable"))
		{
			InvalidObjDataSource ds = getInvalidObjDataSource(pageInfo);
			String value = request.getParameter("value");
			if (value != null)
			{
				// A non-numeric "value" makes parseInt throw NumberFormatException, which is not
				// caught here.
				int columnIndex = Integer.parseInt(value);
				String sortStatus =
					ds.getColumnSortingStatusString(columnIndex);
				// Passes true when the column has no sort status or any status other than
				// "ascending", and false only when it is currently "ascending".
				boolean sortDir =
					(sortStatus == null
									|| !sortStatus.equals("ascending"));
				ds.sort(columnIndex, sortDir);
				// Paging goes back to the first row after a sort, since the old start index points
				// into a different order.
				ds.setStartIndex(1);
			}
		}
		return getDefaultPage();
	}

	/**
	 * handle the goto to specific row for the given pageInfo. 
	 * 
	 * @param pageInfo the pageInfo for the servlet.
	 * @return the next page to which the servlet has to redirect.
	 */
	protected String handleGoto(PageInfo pageInfo)
		throws ServletException, IOException
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		request.getParameter("pageName");
		String source = request.getParameter("source");
		String value = request.getParameter("value");
		onSubmitForm(pageInfo);
		if (source != null && source.equals("invalidObjTable"))
		{
			InvalidObjDataSource ds = getInvalidObjDataSource(pageInfo);
			if (value != null)
			{
				ds.setStartIndex(Integer.parseInt(value));
			}
			else
			{
				// A goto without a "value" shows the table from row 1.
				ds.setStartIndex(1);
			}
		}
		return getDefaultPage();
	}

	/**
	 * Get the default page to which the servlet has to redirect
	 * @return String the filename for the next view
	 */
	protected String getDefaultPage()
	{
		return INVALID_OBJECTS_PG;
	}

	/**
	 * Saves the selected objects of the table 
	 * before proceeding to recompile/delete
	 * @param pageInfo the pageinfo the servlet is handling
	 * @return Hashtable hashtable of data
	 */
	protected Hashtable onSubmitForm(PageInfo pageInfo)
	{
		saveMultipleSelection(pageInfo);
		return new Hashtable();
	}


	private void saveMultipleSelection(PageInfo pageInfo)
	{
		getInvalidObjDataSource(pageInfo).setSelected(
				getSelectionIndices(pageInfo));
	}


	private int[] getSelectionIndices(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		request.getParameter("source");
		ServletRequestDataSet dataSet =
			new ServletRequestDataSet(request, "invalidObjTable");
		int[] selIndices = SelectionUtils.getSelectedIndices(dataSet);
		return selIndices;
	}

	private String handleNoSelection(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		Class localClass = (dbObjectMsgClass == null
				? (dbObjectMsgClass = 
							classForName("oracle.sysman.db.rsc.DBObjectMsg")):
					dbObjectMsgClass);
		ResourceBundle resBundle =
			ResourceBundle.getBundle(localClass.getName(), request.getLocale());
		Hashtable info = new Hashtable();
		info.put("titleText", resBundle.getString("VALIDATION_ERROR"));
		info.put("mainText", resBundle.getString("ERROR_SELECT_VALUES"));
		request.setAttribute("info", info);
		return request.getParameter("pageName");
	}

	/**
	 * returns the invalid objects bean of the current page
	 * 
	 * @param pageInfo the pageinfo of the current servlet
	 * @return object to be used in the bean
	 */
	protected Object getBean(PageInfo pageInfo)
	{
		return getInvalidObjectBean(pageInfo);
	}

	public InvalidObjDataSource getInvalidObjDataSource(PageInfo pageInfo)
	{
		InvalidObject invalidObjBean = getInvalidObjectBean(pageInfo);
		InvalidObjDataSource ds = invalidObjBean.getInvalidObjDataSource();
		pageInfo.getServletRequest();
		// The data source is created on first use and stored on the bean even when initialize
		// throws. In that case the table shows whatever rows loaded, possibly none, until the next
		// refresh or launch.
		if (ds == null)
		{
			ds = new InvalidObjDataSource(invalidObjBean);
			try
			{
				ds.initialize(pageInfo, invalidObjBean, getEMConnection(pageInfo));
			}
			catch (AdminObjectException ae)
			{
			}
			invalidObjBean.setInvalidObjDataSource(ds);
		}
		return ds;
	}


	public InvalidObject getInvalidObjectBean(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		// The bean is cached per page under "objectBean". The connection, locale, context path and
		// schema name are taken from the request only when it is first created. Later requests
		// with another "sname" keep the cached schema until the bean is reset.
		InvalidObject objectbean =
			(InvalidObject) getCachedObject(pageInfo, "objectBean");

		request.getParameter("event");
		if (objectbean == null)
		{
			objectbean = new InvalidObject();
			objectbean.setEMConnection(getEMConnection(pageInfo));
			objectbean.setLocale(NLSUtil.getClientLocale(request));
			objectbean.setContextPath(request.getContextPath());
			objectbean.setSchemaName(request.getParameter("sname"));
			setCachedObject(pageInfo, "objectBean", objectbean);
		}

		return objectbean;
	}

	/**
	 * Resets the bean and drops the cached invalid objects data source.
	 */
	protected void resetBean(PageInfo pageInfo)
	{
		super.resetBean(pageInfo);
		// The data source key is removed along with the bean, so the next access rebuilds both.
		removeCachedObject(pageInfo, INVALID_OBJECTS_DS_KEY);
	}

	/**
	 * return the navigator path for the current pageInfo.
	 * 
	 * @param pageInfo pageInfo for the current page.
	 * @return return the NavigatorLinks for the current object.
	 */
	public Link[] getNavigatorPath(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();

		Vector links = new Vector();

		// get a link to the database tabs page
		DBObjectLinkFactory.addTabsInfo(pageInfo, links);

		String sname = getInvalidObjectBean(pageInfo).getSchemaName();

		// get a link to this component
		Link instanceLink = new Link();
		instanceLink.setName(pageInfo.getPath());
		String targetName = request.getParameter("target");

		// Get resource bundle for the messages
		Class localClass = (dbObjectMsgClass == null
				? (dbObjectMsgClass = 
							classForName("oracle.sysman.db.rsc.DBObjectMsg")):
					dbObjectMsgClass);
		ResourceBundle resBundle =
			NLSUtil.getBundle(localClass.getName(), request);

		// first step in the path is the database, get a link to the sitemap for the database instance 
		Link databaseLink = new Link();
		databaseLink.setName(instanceLink.getName());
		String destination =
			"/console/database/instance/sitemap" + "?event=doLoad&pageType="
				+ "byDay";
		destination =
			ParamUtil.appendParams(destination,
						"target,type", request);
		databaseLink.setDestination(destination);

		databaseLink.setText(
				resBundle.getString("DATABASE") 
				+ ": " + targetName);
		links.addElement(databaseLink);

		// second step in the path is all metrics, get a link there
		Class localClass1 = (mntrResourceBundleClass == null 
				? (mntrResourceBundleClass = 
							classForName("oracle.sysman.resources.MntrResourceBundle")):
					mntrResourceBundleClass);
		ResourceBundle mntResourceBundle =
			NLSUtil.getBundle(localClass1.getName(), request);

		Link allMetricLink = new Link();
		allMetricLink.setName("allMetric");
		destination = "/console/metrics/allMetrics?";
		destination =
			ParamUtil.appendParams(destination,
						"target,type", request);
		allMetricLink.setDestination(destination);
		allMetricLink.setText(
				mntResourceBundle.getString("ALL_METRICS"));
		links.addElement(allMetricLink);

		// third step in the block of links is to
		// the metric page for invalid objects.
		Class localClass2 = (oracleDatabaseMsgClass == null 
				? (oracleDatabaseMsgClass = 
							classForName("oracle.sysman.db.rsc.oracle_databaseMsg")):
					oracleDatabaseMsgClass);
		ResourceBundle oraDbResBundle =
			NLSUtil.getBundle(localClass2.getName(), request);

		Link metLink = new Link();
		metLink.setName("bySchema");
		destination = "/console/metrics/metricData?metric=invalid_objects";
		destination =
			ParamUtil.appendParams(destination,
						"target,type", request);
		metLink.setDestination(destination);
		metLink.setText(
				oraDbResBundle.getString("invalid_objects"));
		links.addElement(metLink);

		// fourth step in the path is going to the invalid objects count page where we see the counts 
		// by schema.
		metLink = new Link();
		metLink.setName("count");
		// These segments use "$" separators and "*" sequences as written. They are appended to the
		// context path, and the "target" and "type" parameters follow through appendParams.
		destination =
			request.getContextPath()
				+ "/console/monitoring/metricDetail"
				+ "$type=oracle*_database"
				+ "$pageType=byDay"
				+ "$target=" + targetName
				+ "$metricColumn=count"
				+ "$metric=invalid*_objects"
				+ "$keyValue=" + sname;
		destination =
			ParamUtil.appendParams(destination,
						"target,type", request);
		metLink.setDestination(destination);

			MessageFormat mf =
				new MessageFormat(resBundle.getString("INVALID_OBJECTS_COUNT"));
			Object msgArgs[] = { sname };
			String msg = mf.format(msgArgs);
		metLink.setText(msg);
		links.addElement(metLink);

		// place the link to the current page as it shows the entire list of invalid objects
		metLink = new Link();
		metLink.setName("objects");
		metLink.setText(getInvalidObjectBean(pageInfo).getHeader());
		links.addElement(metLink);

		Link[] path = new Link[links.size()];
		links.copyInto(path);
		return path;
	}


	private String getValueStrFromList(Vector vec)
	{
		String selMsgStr = "";
		int len = vec.size();
		// Joins the strings with ", ". For example ["A", "B", "C"] gives "A, B, C", and an empty
		// vector gives "".
		for (int i = 0; i < len; i++)
		{
			selMsgStr += (String) vec.elementAt(i);
			if (i != len - 1)
			{
				selMsgStr += ", ";
			}
		}
		return selMsgStr;
	}

	protected String getHelpTopic(PageInfo pageInfo) 
	{
		String pageName = pageInfo.getFileName();
		if (pageName != null && 
				pageName.equals(INVALID_OBJECTS_PG))
		{
			return "oemdba_consens_invalid_objects_page";
		}
		// Only the invalid objects page has a help topic, and other pages get null.
		return null;
	}

	/**
	 * Resolves a bundle class by name for the lazily filled static Class fields. A missing class
	 * is rethrown as NoClassDefFoundError, an Error, so callers do not declare or catch it.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
