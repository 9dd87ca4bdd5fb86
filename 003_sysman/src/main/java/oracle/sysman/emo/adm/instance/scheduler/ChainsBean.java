/*
 * Backs the scheduler chains list page. It loads every row of ALL_SCHEDULER_CHAINS into a paged,
 * sortable GenDataObjectList and builds the links shown in each row. The constructor and init fill
 * m_chainList once, and later init calls reuse it unless forced. handleSort and handleNavigation
 * reorder or page that same cached list, and the URL and name getters read rows from it by index.
 * deleteChain drops a chain through DBMS_SCHEDULER, reloads the list, posts a confirmation and
 * evicts the chain's cached object, while checkConnection clears the cached state when a different
 * connection arrives.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sysman.db.adm.LoginController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.adm.util.NamedStringComparator;
import oracle.sysman.db.adm.util.NamedValueComparator;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.inst.ChainsMsg;
import oracle.sysman.db.util.ColumnInfo;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.cache.CacheManager;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public class ChainsBean
{
	/**
	 * Connection used for the list query; deleteChain takes its own connection from the request
	 * instead.
	 */
	private EMConnection m_conn = null;
	private ResourceBundle m_bundle = null;
	/**
	 * Cached chain rows. Null means the list has not been loaded yet or has been reset, which
	 * makes the next init query the database.
	 */
	private GenDataObjectList m_chainList = null;
	/**
	 * One-based start position for paging. init passes m_chainVal - 1 to setStart, so a value of 1
	 * means the first row.
	 */
	private int m_chainVal = 1;
	/**
	 * Time of the last load. It is set at the start of init even if the query then fails, and
	 * resetAttributes clears it.
	 */
	private java.util.Date m_date = null;

	/***************************************************************************************************************
	* Constructor   : Initializes the connection and resource bundle and loads the chain list
	* Params        : PageInfo, EMConnection
	* Returns       :
	*****************************************************************************************************************/

	public ChainsBean(PageInfo pageInfo, EMConnection conn)
	{
		HttpServletRequest request = pageInfo.getServletRequest ();
		m_conn = conn;
		// The message bundle must be loaded before init, because init reads the column headings
		// and the error title from it.
		m_bundle = NLSUtil.getBundle (ChainsMsg.class.getName (),request);
		init(pageInfo);
	}

	/*************************************************************************************************************
	* This takes row select value, creates link corresponding to row value, gives link to edit page
	* Params : PageInfo,row select value
	* Returns: url string (which is corresponding to row value)
	*******************************************************************************************************************/

	public String getEditURL (PageInfo pageInfo, int value)
	{
		HttpServletRequest request = pageInfo.getServletRequest ();

		request.getParameter("pageName");
		GenDataObjectList list = m_chainList;
		// value indexes the cached list, so it only picks the intended chain against the list the
		// page rendered; a sort reorders the list and changes which row an index selects.
		DictionaryData row = (DictionaryData)list.getItem(value);

		// owner and name are the keys that init stored for each row.
		String sname = (String)row.selectValue (null, "owner");
		String oname = (String)row.selectValue (null, "name");

		HashMap params = new HashMap(3);
		params.put ("event", "edit");
		params.put ("sname",sname);
		params.put ("oname",oname);
		// The link target is the context path plus the servlet path plus the chain page path, and
		// the target and type parameters of the current request are copied onto it.
		String viewURL = URLUtil.getURL
				(new StringBuffer(request.getContextPath ())
				 .append (request.getServletPath())
				 .append ("/")
				 .append ("database/instance/schr/chain")
				 .toString (),
				 params,
				 null, true);
		return (ParamUtil.appendParams(viewURL,"target,type",request));
	}

		/*************************************************************************************************************
		* This takes row select value, creates link corresponding to row value, gives link to create_like page
		* Params : PageInfo,row select value
		* Returns: url string (which is corresponding to row value)
		*******************************************************************************************************************/

		public String getCreateLikeURL (PageInfo pageInfo, int value)
		{
			HttpServletRequest request = pageInfo.getServletRequest ();

			request.getParameter("pageName");
			GenDataObjectList list = m_chainList;
			DictionaryData row = (DictionaryData)list.getItem(value);

			String sname = (String)row.selectValue (null, "owner");
			String oname = (String)row.selectValue (null, "name");

			HashMap params = new HashMap(3);
			// Differs from the edit link only in the value of event.
			params.put ("event", "create_like");
			params.put ("sname",sname);
			params.put ("oname",oname);
			String viewURL = URLUtil.getURL
					(new StringBuffer(request.getContextPath ())
					 .append (request.getServletPath())
					 .append ("/")
					 .append ("database/instance/schr/chain")
					 .toString (),
					 params,
					 null, true);
			return (ParamUtil.appendParams(viewURL,"target,type",request));
		}

	/*************************************************************************************************************
	* This takes row select value, creates link corresponding to row value, gives link to view page
	* Params : PageInfo,row select value
	* Returns: url string (which is corresponding to row value)
	*******************************************************************************************************************/

	public String getViewURL (PageInfo pageInfo, int value)
	{
		HttpServletRequest request = pageInfo.getServletRequest ();

		request.getParameter("pageName");
		GenDataObjectList list = m_chainList;
		DictionaryData row = (DictionaryData)list.getItem(value);

		String sname = (String)row.selectValue (null, "owner");
		String oname = (String)row.selectValue (null, "name");

		HashMap params = new HashMap(3);
		params.put ("event", "view");
		params.put ("sname",sname);
		params.put ("oname",oname);

		// Targets the same chain page with event view; only the event differs from the edit and
		// create-like links.
		String viewURL = URLUtil.getURL
				(new StringBuffer(request.getContextPath ())
				 .append (request.getServletPath())
				 .append ("/")
				 .append ("database/instance/schr/chain")
				 .toString (),
				 params,
				 null, true);
		return (ParamUtil.appendParams(viewURL,"target,type",request));
	}


		/*********************************************************************************************************
		* Creates link to the user page of the given schema
		*******************************************************************************************************/

		public String getSchemaLink (PageInfo pageInfo, String schemaName)
		{
			HttpServletRequest request = pageInfo.getServletRequest ();
			// currentPage is the chains list page and is used only as the cancel target.
			String currentPage = new StringBuffer(request.getContextPath ())
					.append (request.getServletPath())
					.append ("/")
					.append ("database/instance/schr/chains")
					.toString ();

			// The user page receives the chains list page, which itself carries target and type,
			// as its cancelURL; the user is identified by oname, and otype is fixed to USER.
			HashMap params1 = new HashMap(4);
			params1.put ("event", "view");
			params1.put("oname",schemaName);
			String cancelURL=currentPage;
			cancelURL = ParamUtil.appendParams(cancelURL,"target,type",request);
			params1.put("cancelURL",cancelURL);
			params1.put("otype", "USER");
			String userURL = URLUtil.getURL
					(new StringBuffer(request.getContextPath ())
					 .append ("/console/database/security/user")
					 .toString (),
					 params1,
					 null, true);
			return (ParamUtil.appendParams(userURL,"target,type",request));
		}
	/********************************************************************************************************************
	* Creates link corresponding to chain name, gives link to view page
	* Params : PageInfo, input as schema name,chain name
	* Returns: url string (which is corresponding to row value)
	***********************************************************************************************************************/

	public String getViewLink (PageInfo pageInfo,String schemaName,String chainName)
	{
		HttpServletRequest request = pageInfo.getServletRequest ();

		// init calls this once per row to fill chnDest. It builds the same view URL as getViewURL,
		// but from explicit names instead of a row index.
		HashMap params1 = new HashMap(4);
		 params1.put ("event", "view");
		 params1.put("sname",schemaName);
		 params1.put("oname",chainName);
		
		 String viewURL = URLUtil.getURL
			(new StringBuffer(request.getContextPath ())
				 .append (request.getServletPath())
				 .append ("/")
				 .append ("database/instance/schr/chain")
				 .toString (),
				 params1,
				 null, true);
		 return (ParamUtil.appendParams(viewURL,"target,type",request));
	}
	// Gathering data from Database

	public void init(PageInfo pageInfo)
	{
		// Non-forcing load: the query runs only when no list is cached.
		init(pageInfo,false);
	}

        public void init(PageInfo pageInfo, boolean force)
	{
		// When a list is cached and force is false, nothing changes, including m_date and the
		// paging start.
		if (m_chainList != null && !force)
		{
			return;
		}

		m_date = new Date();
		PreparedStatement stmt = null;
		OracleResultSet rs	   = null;
		// A fresh list is assigned before the query, so m_chainList is never null after init, even
		// if the query fails.
		m_chainList = new GenDataObjectList();		
		try
		{
			pageInfo.getServletContext ();
			pageInfo.getServletRequest ();
			    String sql = "SELECT chain_name, owner, number_of_rules, number_of_steps, enabled, comments"
				+ " FROM all_scheduler_chains";
			    // Statement caching is turned off for this statement; the cast assumes the
			    // connection hands back an Oracle JDBC statement.
			    stmt = m_conn.prepareStatement (sql);
			    ((OraclePreparedStatement)stmt).setDisableStmtCaching (true);
			    // Execute the statement and get back a ResultSet
			    rs = (OracleResultSet) stmt.executeQuery ();

			    // sets the data into m_chainList from the data which is obtained from database
			    while (rs!= null && rs.next ())
			    {
				// Columns are read by position in SELECT order, so the counter has to follow the
				// column list exactly.
				int i=1;
				String name = rs.getString (i++);
				String owner = rs.getString (i++);
				int no_of_rules = rs.getInt (i++);
				int no_of_steps = rs.getInt (i++);
				String enabled = rs.getString (i++);
				String comments = rs.getString (i++);

				// Null comments become empty strings, so the comment column always holds a string.
				comments = (comments == null) ? "" : comments;

				DictionaryData oneRow   = new DictionaryData();
				oneRow.put ("name",name);
				oneRow.put ("owner", owner);
				String link = getViewLink(pageInfo,owner,name);
				oneRow.put ("chnDest",link);
				oneRow.put ("schemaDest",getSchemaLink(pageInfo,owner));
				oneRow.put("noofrules", new Integer(no_of_rules));
				oneRow.put("noofsteps", new Integer(no_of_steps));
				oneRow.put("comments",comments);
				oneRow.put("enabled", enabled);

				// Only rows whose enabled value is exactly TRUE get an icon path; other rows have
				// no enabledDest key.
				if("TRUE".equals(enabled))
				{
				    oneRow.put("enabledDest","/em/images/true.gif");
				}
				m_chainList.addItem(oneRow);
			    }
		}
		catch(SQLException exc)
		{
			// A query failure is reported through the errors request attribute instead of being
			// thrown. Rows read before the failure stay in the list, and the column setup below
			// still runs.
			Hashtable error = new Hashtable ();
			error.put ("titleText",m_bundle.getString ("ERROR"));
			error.put ("mainText",exc.toString ());
			HttpServletRequest request = pageInfo.getServletRequest ();
			request.setAttribute ("errors",error);
		}
		finally
		{
			JDBCUtil.close (stmt, rs);
		}

		//Setting Heading names as well as providing sort facility for each column
		ColumnInfo[] columnData = new ColumnInfo[6];

		// Headings and comparators cover the six row keys, in the same order as the six format
		// entries returned by getChainColFormats.
		columnData[0] = new ColumnInfo(m_bundle.getString("NAME"),  new NamedStringComparator("name"),true);
		columnData[1] = new ColumnInfo(m_bundle.getString("OWNER"), new NamedStringComparator("owner"),true);
		columnData[2] = new ColumnInfo(m_bundle.getString("NO_OF_RULES"),  new NamedValueComparator ("noofrules"),true);
		columnData[3] = new ColumnInfo(m_bundle.getString("NO_OF_STEPS"),new NamedValueComparator ("noofsteps"),true);
		columnData[4] = new ColumnInfo(m_bundle.getString("ENABLED"),new NamedValueComparator ("enabled"),true);
		columnData[5] = new ColumnInfo(m_bundle.getString("COMMENT"),new NamedStringComparator ("comments"),true);

		// setting the data to GenDataObjectList
		m_chainList.setColumnInfo(columnData);
		// Pages hold 25 rows. The start is restored from m_chainVal, so a reload keeps the current
		// position; for example, m_chainVal 26 gives start index 25.
		m_chainList.setBlockSize (25);
		m_chainList.setStart (m_chainVal - 1);
	}

/***************************************************************************************************************
	 * Get chain list
***************************************************************************************************************/
	public GenDataObjectList getList (String key)
	{
		// The key is ignored, and every caller gets the single cached list.
		return m_chainList;
	}

	/**************************************************************************************************************
	 * Find schema name for a particular row
	 **************************************************************************************************************/
	public String getSchemaName(String key, int value)
	{
		GenDataObjectList list = getList(key);
		// Reads from the cached list by index, so the result follows the current sort order.
		DictionaryData row = (DictionaryData)list.getItem(value);
		String schemaName = (String)row.selectValue (null, "owner");
		return schemaName;
	}

	/***************************************************************************************************************
	 * Find chain name for a particular row
	 **************************************************************************************************************/
	public String getChainName(String key, int value)
	{
		GenDataObjectList list = getList(key);
		DictionaryData row = (DictionaryData)list.getItem(value);
		String chainName = (String)row.selectValue (null, "name");
		return chainName;
	}

	/***********************************************************************************************************
	 "getChainBlockSize", returns the Blocksize of Chain list  ***************************************************/


	public int getChainBlockSize()
	{
		return m_chainList.getBlockSize();
	}

	/********************************************************************************************************
		 "getChainValue", returns the value of chain list
	 ********************************************************************************************************/
	public int getChainValue()
	{
		return m_chainVal;
	}

	/****************************************************************************************************
	  "getChainMinValue", returns the Minimum navigation list
	 ****************************************************************************************************/
	public int getChainMinValue()
	{
		return 1;
	}

	/*************************************************************************************************************
		 "getChainMaxValue", returns the Maximum navigation list
	 **************************************************************************************************************/
	public int getChainMaxValue()
	{
		// Upper bound for the navigation control. With getChainMinValue returning 1 and m_chainVal
		// being one-based, navigation values run from 1 to getMax.
		return m_chainList.getMax();
	}

	/*****************************************************************************************
	 "getChainList", returns the chain list
	 *****************************************************************************************/
	public DataObjectList getChainList()
	{
		return m_chainList;
	}

		/*****************************************************************************************
		 "getChainColFormats", returns the colFormats list
		 *****************************************************************************************/

		public DataObjectList getChainColFormats( )
			{
				// Six format entries, one per column in init's order. The widths add up to 100
				// percent (15+15+8+8+10+44), and the fifth entry, for the enabled column, uses an
				// icon button format.
				GenDataObjectList colFormats = new GenDataObjectList(false);

				DictionaryData colInfo = new DictionaryData();
				colInfo.put("columnDataFormat","textFormat");
				colInfo.put ("width", "15%");
				colFormats.addItem(colInfo);
				colInfo = new DictionaryData();
				colInfo.put("columnDataFormat","textFormat");
				colInfo.put ("width", "15%");
				colFormats.addItem(colInfo);
				colInfo = new DictionaryData();
				colInfo.put("columnDataFormat","numberFormat");
				colInfo.put ("width", "8%");
				colFormats.addItem(colInfo);
				colInfo = new DictionaryData();
				colInfo.put("columnDataFormat","numberFormat");
				colInfo.put ("width", "8%");
				colFormats.addItem(colInfo);
				colInfo = new DictionaryData();
				colInfo.put("columnDataFormat","iconButtonFormat");
				colInfo.put ("width", "10%");
				colFormats.addItem (colInfo);
				colInfo = new DictionaryData();
				colInfo.put("columnDataFormat","textFormat");
				colInfo.put ("width", "44%");
				colFormats.addItem(colInfo);

				return colFormats;
			}

	/*****************************************************************************************
	 "getChainColHeader", returns the ColHeader list
	 *****************************************************************************************/

	public DataObjectList getChainColHeader ()
	{
		// The headings come from the ColumnInfo array set in init, so this relies on init having
		// run.
		return  m_chainList.getColumnData();
	}

	/***********************************************************************************************************************
	 "handleSort ", handles sorting the list
	 *******************************************************************************************************/

	public void handleSort(PageInfo pageInfo)
	{
		HttpServletRequest request = pageInfo.getServletRequest();
		request.getParameter("pageName");
		GenDataObjectList list = (GenDataObjectList)m_chainList;
		int column;
		String value = request.getParameter("value");
		String direction = request.getParameter("state");
		// A missing value sorts by the first column. An unparsable value also falls back to column
		// 0, because the parse error is swallowed.
		if(value == null)
		{
			value = "0";
		}
		column =0;
		if (value != null)
		{
			try
			{
				column = Integer.parseInt(value);
			}
			catch (NumberFormatException ne)
			{
			}

			// With no state, the list is sorted by sort(column) and its sort state is marked true.
			// Otherwise only the exact state "ascending" passes false to sort and setSortState,
			// and any other non-empty state passes true.
			if ((direction == null) || (direction.trim().equals("")))
			{
				list.sort(column);
				list.setSortState(column,true);
			}
			else
			{
				boolean ascending = false;
				if (direction.equals("ascending"))
				{
					ascending = true;
				}

				list.sort (column, !ascending);
				list.setSortState(column,!ascending);
			}
		}
	}

		/**************************************************************************************************************************
		* Handles paging (the "switching" of pages in a list)
		*************************************************************************************************************************/
		public void handleNavigation (PageInfo pageInfo)
		{
			HttpServletRequest  request = pageInfo.getServletRequest ();
			request.getParameter ("pageName");
			GenDataObjectList list = (GenDataObjectList) m_chainList;
			int value;
			String valueStr = request.getParameter ("value");
			if (valueStr == null)
			{
				valueStr = "1";
			}
				int blocksize = list.getBlockSize();
			// Paging applies only when the list has more rows than one block; with 25 or fewer
			// rows, the request changes nothing and m_chainVal keeps its value.
			if (list.getMax( ) > blocksize)
			{
				value = 1;
				if (valueStr != null)
				{
					try
					{
						// An unparsable value falls back to 1, the first row. For example, value
						// 51 sets start index 50, which begins the third block of 25.
						value = Integer.parseInt(valueStr);
					}
					catch (NumberFormatException ne) {}
				} // end if
				list.setStart(value-1);
				m_chainVal = value;
			} // end if
		}

	/**
	 * Always returns FALSE; deleteChain reads the force choice only from the dropForce request
	 * parameter.
	 */
	public String getDropForce()
	{
	    return "FALSE";
	}

	/******************************************************************************************************************
		 "removeBean ", removes chain bean from cache
		 *******************************************************************************************************/
		private void removeBean (PageInfo pageInfo,String schemaName,String chainName)
		{
			String key = Chain.class.getName();
			// The cache key is Chain's fully qualified class name, an underscore, then
			// schema.chain without quotes, for example
			// oracle.sysman.emo.adm.instance.scheduler.Chain_SCOTT.C1.
			key = new StringBuffer(key).append ("_").append(schemaName).append (".").append(chainName).toString();
			ServletContext context      = pageInfo.getServletContext ();
			HttpServletRequest request  = pageInfo.getServletRequest ();
			HttpSession session         = request.getSession ();
			CacheManager cacheMgr =
					(CacheManager)ServiceUtil.getService(context, "oracle.sysman.emSDK.svc.cache.CacheManager");
			// Removal happens only when the session holds an entry under this key.
			Object chainBean = cacheMgr.getCachedObject (session, key);
			if (chainBean != null)
			{
				cacheMgr.removeCachedObject (session, key);
			}
		}
	/****************************************************************************************************************************
		 * Delete a selected chain.
		 ************************************************************************************************************************/

	public void deleteChain (PageInfo pageInfo, String delSchemaName, String delChainName)
	{
		HttpServletRequest request = pageInfo.getServletRequest ();
		request.getParameter ("pageName");

		// The default drop passes force FALSE; a dropForce request parameter of exactly TRUE
		// switches it to force TRUE.
		String sql = "BEGIN \n" + "  dbms_scheduler.drop_chain( chain_name => ? , force => FALSE); \n"+"END;\n";
		boolean exception = false;
		GenDataObjectList list = m_chainList;

		String dropForce = request.getParameter("dropForce");
		if ("TRUE".equals(dropForce))
		{
		    sql =  "BEGIN \n" + "  dbms_scheduler.drop_chain( chain_name => ? , force => TRUE); \n"+"END;\n";
		}
		// The chain is bound as one string, the quoted schema and quoted name joined by a dot, so
		// neither name is spliced into the PL/SQL text.
		String sName = new StringBuffer(BeanUtils.addQuotes(delSchemaName))
				.append(".").append(BeanUtils.addQuotes(delChainName)).toString();
		PreparedStatement stmt = null;
		try
		{
			// Uses the login connection from the request rather than m_conn, and commits after the
			// call.
			EMConnection conn = LoginController.getEMConnection (request);

			stmt = conn.prepareStatement (sql);
			stmt.clearParameters ();
			stmt.setString (1, sName);
			stmt.execute ();
			conn.commit ();
		}
		catch(SQLException exc)
		{
			// On failure the error is posted to the request, and the list, the confirmation and
			// the cache are left untouched.
			exception = true;
			Hashtable error = new Hashtable ();
			error.put ("titleText",m_bundle.getString ("ERROR"));
			error.put ("mainText",exc.toString ());
			request.setAttribute ("errors",error);
		}
		finally
		{
			JDBCUtil.close (stmt);
		}
		if (!exception)
		{
			// A forced reload removes the dropped chain from the list, and the page start in
			// m_chainVal is applied again even if fewer rows remain.
			init(pageInfo,true);
			ResourceBundle jrb = NLSUtil.getBundle (ChainsMsg.class.getName (),request);
			ResourceBundle rb = NLSUtil.getBundle (DBObjectMsg.class.getName (), request);

			MessageFormat mf = new MessageFormat (rb.getString("SUCCESS_DEL_OBJ_WITH_ARGS"));
			// The confirmation names the chain as schema.name, without the quoting used for the
			// SQL.
			Object[] objs = { jrb.getString("CHAIN"), new StringBuffer().append(delSchemaName).append(".").append(delChainName).toString() };
			String sMessage = mf.format(objs);

			Hashtable info = new Hashtable();
			info.put("titleText", rb.getString("CONFIRMATION"));
			info.put("mainText", sMessage);
			request.setAttribute("info", info);
			// The cached object for the dropped chain is evicted last, after the confirmation has
			// been set on the request.
			removeBean(pageInfo,delSchemaName,delChainName);
		}
	}
	/*******************************************************************************************************
	 "getDate", returns the date
	 *******************************************************************************************************/
	public java.util.Date getDate()
	{
		// Null until the first load and after a reset.
		return m_date;
	}

	/************************************************************************************************************************
		 * Reset the Attributes
		 *********************************************************************************************************************/

		public void resetAttributes (PageInfo pageInfo)
		{
			// Clearing the list makes the next non-forced init query again; the bundle is reloaded
			// for the locale of the current request.
			m_chainList = null;
			m_chainVal = 1;
			m_date = null;
			HttpServletRequest request = pageInfo.getServletRequest ();
			m_bundle = NLSUtil.getBundle (ChainsMsg.class.getName (),request);
		}

		/**
		 * Compares connections by identity. Any different connection discards all cached rows and
		 * paging state, and the list is reloaded on the next init rather than here.
		 */
		public void checkConnection (EMConnection conn, PageInfo pageInfo)
		{
			//changing connection object if cache is invalidated
			if (m_conn == null || conn != m_conn)
			{
				// if cache is invalidated, reset object
				m_conn = conn;
				resetAttributes(pageInfo);
			}
		}

		public String getCreateJobURL (PageInfo pageInfo, int value)
		{
			HttpServletRequest request = pageInfo.getServletRequest ();

			request.getParameter("pageName");
			GenDataObjectList list = m_chainList;
			DictionaryData row = (DictionaryData)list.getItem(value);

			String sname = (String)row.selectValue (null, "owner");
			String oname = (String)row.selectValue (null, "name");

			HashMap params = new HashMap(3);
			params.put ("event", "do_create");
			// Links to the job page rather than the chain page. The chain parameter is owner.name
			// without quoting, and the row comes from the cached list by index.
			params.put ("cmdType", "5");
			params.put ("chain",new StringBuffer().append(sname).append(".").append(oname).toString());

			String createChainUrl = URLUtil.getURL
					(new StringBuffer(request.getContextPath ())
					 .append (request.getServletPath())
					 .append ("/")
					 .append ("database/instance/schr/job")
					 .toString (),
					 params,
					 null, true);
			return (ParamUtil.appendParams(createChainUrl,"target,type",request));
		}
}
