package oracle.sysman.emo.dist.streams;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Holds one buffered queue's counters and lazily creates the publisher and subscriber table
 * sources that the SQL helper fills.
 */
public class BufferedQueueStats {
	private static final Category s_log = Category
			.getInstance("emo.streams");

	private BufferedQueuePubStats pubStats = null;
	private BufferedQueueSubsStats subsStats = null;
	private String queueName = null;

	private String schemaName = null;

	private int currMemLCRs = 0;

	private int currLCRs = 0;

	private int cummLCRs = 0;

	private int currSpillLCRs = 0;

	private int cummSpillLCRs = 0;

	private Locale locale = null;

	private EMConnection emConnection = null;

	private PageInfo _pageInfo = null;


	public BufferedQueueStats(EMConnection emConn,
			Locale locale, String queueName,
			String schemaName) {
		s_log.debug("**********Inside ctror of BufferedQueueStats");
		setEMConnection(emConn);
		setLocale(locale);
		setQueueName(queueName);
		setSchemaName(schemaName);

	}

	/**
	 * routine to populate data for the Stats
	 */
	public void populate() throws SQLException {
		if (s_log.isDebugEnabled()) {
		}
		s_log.debug("BufferedQueueStats.populate : IN");

		// SQLCommandUtil receives this object and writes the counters and tables into it. A
		// SQLException from it reaches the caller unchanged.
		SQLCommandUtil sqlCommandUtl = SQLCommandUtil.getInstance();
		sqlCommandUtl.populateBufferedQStats(getEMConnection(),
				this);

		return;
	}

	/**
	 * return the UI data source of the publisher stats
	 */
	public BufferedQueuePubStats getPubStats() {
		// Created once and then reused, so rows added during populate stay visible to later
		// callers.
		if (pubStats == null) {
			pubStats = new BufferedQueuePubStats();
		}
		return pubStats;
	}

	/**
	 * return the UI data source of the subscriber stats
	 */
	public BufferedQueueSubsStats getSubsStats() {
		// The locale is read only when this is first created. Calling setLocale afterwards does
		// not change an existing subscriber source.
		if (subsStats == null) {
			subsStats = new BufferedQueueSubsStats(
					getLocale());
		}
		return subsStats;
	}

	/**
	 * get name of the buffered Queue
	 */
	public String getQueueName() {
		return queueName;
	}

	/**
	 * set name of the buffered Queue
	 */
	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	/**
	 * return the schema name of the buffered Queue
	 */
	public String getSchemaName() {
		return schemaName;
	}

	/**
	 * set the schema name of the Queue
	 */
	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	/**
	 * return the EMConnection
	 */
	public EMConnection getEMConnection() {
		return emConnection;
	}

	/**
	 * set the EMConnection
	 */
	public void setEMConnection(EMConnection emConn) {
		this.emConnection = emConn;
	}

	/**
	 * return the current messages in memory
	 */
	public int getCurrMemLCRs() {
		return currMemLCRs;
	}

	/**
	 * set the current messages in memory
	 */
	public void setCurrMemLCRs(int currMemLCRs) {
		this.currMemLCRs = currMemLCRs;
	}

	/**
	 * return the cumulative messages received
	 */
	public int getCummLCRs() {
		return this.cummLCRs;
	}

	/**
	 * set the cumulative messages received
	 */
	public void setCummLCRs(int cummLCRs) {
		this.cummLCRs = cummLCRs;
	}

	/**
	 * return the current messages spilled
	 */
	public int getCurrSpillLCRs() {
		return currSpillLCRs;
	}

	/**
	 * set the current messages spilled
	 */
	public void setCurrSpillLCRs(int currSpillLCRs) {
		this.currSpillLCRs = currSpillLCRs;
	}

	/**
	 * return the cumulative messages spilled
	 */
	public int getCummSpillLCRs() {
		return cummSpillLCRs;
	}

	/**
	 * set the cumulative messages spilled
	 */
	public void setCummSpillLCRs(int cummSpillLCRs) {
		this.cummSpillLCRs = cummSpillLCRs;
	}

	/**
	 * return the current pending messages
	 */
	public int getCurrLCRs() {
		return currLCRs;
	}

	/**
	 * set the current pending messages
	 */
	public void setCurrLCRs(int currLCRs) {
		this.currLCRs = currLCRs;
	}

	/**
	 * return locale
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * set locale
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * return the URL of the queue message stats page
	 */
	public String getQueueMessageStatsPageURL() {
		// setPageInfo must have been called first; without a PageInfo this throws
		// NullPointerException. This builds a link to the queue page with event showQueueMsgStats.
		// getPropagationStatsPageURL differs only in the event value.
		PageInfo pageInfo = getPageInfo();
		HttpServletRequest request = pageInfo.getServletRequest();
		HashMap props = new HashMap();
		String sname = getSchemaName();
        props.put("sname", sname);
        String oname = getQueueName();
        props.put("oname",  oname);
		props.put("event", "showQueueMsgStats");
		// target and type are passed on only when present in the request. isBufferQueue is put
		// even when it is null.
		String target = request.getParameter("target");
		if(target != null){
			props.put("target", target);
		}
		String type = request.getParameter("type");
		if(type != null){
			props.put("type", type);
		}
		// otype is always "schema" for both links.
		String otype = "schema";
		props.put("otype", otype);
		String isBufferQueue = request.getParameter("isBufferQueue");
		props.put("isBufferQueue", isBufferQueue);
		String url = URLUtil.getURL(
				request.getContextPath() + "/console/database/dist/streams/queue", props);

		if (s_log.isDebugEnabled()) {
			s_log.debug("BufferedQueueStats:getQueueMessageStatsPageURL() " + url);
		}
		return url;
	}

	/**
	 * return the URL of the propagation stats page
	 */
	public String getPropagationStatsPageURL() {
		PageInfo pageInfo = getPageInfo();
		HttpServletRequest request = pageInfo.getServletRequest();
		HashMap props = new HashMap();
		String sname = getSchemaName();
        props.put("sname", sname);
        String oname = getQueueName();
        props.put("oname",  oname);
		props.put("event", "showPropagationStats");
		String target = request.getParameter("target");
		if(target != null){
			props.put("target", target);
		}
		String type = request.getParameter("type");
		if(type != null){
			props.put("type", type);
		}
		String otype = "schema";
		props.put("otype", otype);
		String isBufferQueue = request.getParameter("isBufferQueue");
		props.put("isBufferQueue", isBufferQueue);
		String url = URLUtil.getURL(
				request.getContextPath() + "/console/database/dist/streams/queue", props);

		if (s_log.isDebugEnabled()) {
			s_log.debug("BufferedQueueStats:getPropagationStatsPageURL() "
				+ url);
		}
		return url;
	}

	public PageInfo getPageInfo() {
		return _pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		_pageInfo = pageInfo;
	}
}
