/*
 * Holds the data that a baseline page binds to: the results dictionary, page state, locale,
 * context path, help topic, related links and an optional BaselineView. Subclasses supply the
 * constructor arguments and finish their setup in _initialize, which the base constructor calls
 * last. Target and baseline names are read from the results under short keys unless a BaselineView
 * has been set. getRowsRelatedLinks lays the link array out as a grid of rows for display, and
 * example dates are formatted from a localized message pattern.
 */
package oracle.sysman.db.bsln;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.cabo.ui.data.MessageData;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emo.bsln.Baseline;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public abstract class BaselinePageView {
	public static final Category s_log = Category.getInstance(BaselinePageView.class.getName());
	// attribute names
	public static final String ATTR_BASELININGDISABLED = "baseliningDisabled";
	public static final String ATTR_BASELININGENABLED = "baseliningEnabled";
	public static final String ATTR_RESULTS = "results";
	public static final String ATTR_ENCODEDRESULTS = "encodedResults";
	public static final String ATTR_TARGETNAME = "targetName";
	public static final String ATTR_TARGETTYPE = "targetType";
	public static final String ATTR_BASELINENAME = "baselineName";
	public static final String ATTR_STATE = "state";
	public static final String ATTR_PAGETITLE = "pageTitle";
	public static final String ATTR_EXAMPLEINTERVALBEGIN = "exampleIntervalBegin";
	public static final String ATTR_EXAMPLEINTERVALEND = "exampleIntervalEnd";
	public static final String ATTR_ROWSRELATEDLINKS = "rowsRelatedLinks";
	public static final String ATTR_BASELINE = "baselineView";
	protected static final long _MS_PER_DAY = 86400000L; // ms
	protected static final long _EXAMPLE_BEGIN_DAY = 12419L; // days since the epoch
	protected boolean m_baseliningDisabled = false; // false implies enabled
	protected DictionaryData m_results; // results data

	protected DataObject m_state; // state data
	protected Locale m_locale; // locale
	protected String m_contextPath; // context path
	protected String m_helpTopic; // help topic
	protected Link[] m_links; // array of Link objects
	protected BaselineView m_baselineView;

	public Boolean getBaseliningDisabled() {
		return new Boolean(m_baseliningDisabled);
	}

	public void setBaseliningDisabled(Boolean baseliningDisabled) {
		m_baseliningDisabled = baseliningDisabled.booleanValue();
	}

	public Boolean getBaseliningEnabled() {
		return new Boolean(!m_baseliningDisabled);
	}

	public DataObject getResults() {
		return m_results;
	}

	public void setResults(DataObject results) {
		// Any other value, null included, is replaced by an empty DictionaryData so that later
		// selectValue calls have a dictionary to read from.
		if (results instanceof DictionaryData)
			m_results = (DictionaryData)results;
		else
			m_results = new DictionaryData();
	}

	/**
	 * Returns the same object as getResults; no separate encoding is applied here.
	 */
	public DataObject getEncodedResults() {
		return m_results;
	}

	public String getTargetName() {
		return (String)getResults().selectValue(null, "tgnm");
	}

	public String getTargetType() {
		return (String)getResults().selectValue(null, "tgtp");
	}

	public String getBaselineName() {
		String baselineName;

		// A baseline set through setBaseline takes precedence over the name stored in the results
		// under bsln.
		if (m_baselineView != null) {
			baselineName = m_baselineView.getName();
		} else {
			baselineName = (String)getResults().selectValue(null, "bsln");
		}

		return baselineName;
	}

	public DataObject getState() {
		return m_state;
	}

	public void setState(DataObject state) {
		m_state = state;
	}

	public String getPageTitle() {
		// The base class has no title, so every call logs at ERROR level and returns null.
		if (s_log.isEnabledFor(Priority.ERROR))
			s_log.error("no page title supplied");
		return null;
	}

	public String getHelpTopic() {
		return m_helpTopic;
	}

	public java.util.Locale getLocale() {
		return m_locale;
	}

	public String getContextPath() {
		return m_contextPath;
	}

	public String getExampleIntervalBegin() {
		// The day count times milliseconds per day gives the epoch offset of the example start
		// date.
		return _getExampleDate(new Date(_EXAMPLE_BEGIN_DAY * _MS_PER_DAY));
	}

	public String getExampleIntervalEnd() {
		// 30 days after the begin day
		return _getExampleDate(new Date((_EXAMPLE_BEGIN_DAY + 30) * _MS_PER_DAY));
	}

	/**
	 * Sets the related links; a null array yields an empty list.
	 * 
	 * @param links
	 *            an array of Link objects
	 */
	public void setRelatedLinks(Link[] links) {
		m_links = (links == null) ? new Link[0] : links;
	}

	public Boolean hasRelatedLinks() {
		// m_links is never null, because the constructor starts it as an empty array and
		// setRelatedLinks turns null into an empty array.
		return new Boolean(m_links.length > 0);
	}

	public DataObjectList getRowsRelatedLinks() {
		ListDataObjectList rows = new ListDataObjectList();
		DictionaryData oneRow;
		ListDataObjectList oneRowCells;
		DictionaryData cell;
		int _LINK_C = m_links.length;

		if (_LINK_C > 0) {
			// Initialize the number of links per row: 3 when there are more
			// than 2 links, otherwise 2.

			int _COLUMN_C = (_LINK_C > 2) ? 3 : 2;
			// Example: 7 links use 3 columns and ceil(7/3) = 3 rows, while 2 links use 2 columns
			// and 1 row.
			int _ROW_C = (int)Math.ceil((double)_LINK_C / (double)_COLUMN_C);
			int cellI = 0;

			// Builds every row except the last, and each of these rows holds exactly _COLUMN_C
			// links; with only one row this loop does not run and cellI stays 0.
			for (int rowI = 0; rowI < _ROW_C - 1; rowI++) {
				// each iteration of this loop creates a complete row
				oneRowCells = new ListDataObjectList();
				oneRow = new DictionaryData("columnsRelatedLinks", oneRowCells);

				for (cellI = (rowI * _COLUMN_C); cellI < ((rowI + 1) * _COLUMN_C); cellI++) {
					// each iteration of this loop adds one link to a cell
					cell = new DictionaryData();
					cell.put("text", m_links[cellI].getText());
					cell.put("destination", m_links[cellI].getDestination());
					oneRowCells.addItem(cell);
				}

				rows.addItem(oneRow);
			}

			// this special section creates the last row, which may have
			// fewer than _COLUMN_C links

			oneRowCells = new ListDataObjectList();
			oneRow = new DictionaryData("columnsRelatedLinks", oneRowCells);

			// Continues from the index where the full rows stopped; with 7 links and 3 columns the
			// full rows take indexes 0 to 5, so this row gets index 6 alone.
			for (; cellI < _LINK_C; cellI++) {
				// one link per cell
				cell = new DictionaryData();
				cell.put("text", m_links[cellI].getText());

				String destination = m_links[cellI].getDestination();

				// Unlike the cells in the full rows, these cells get a destination entry only when
				// it is non-null.
				if (destination != null)
					cell.put("destination", destination);

				oneRowCells.addItem(cell);
			}

			rows.addItem(oneRow);
		}

		return rows;
	}

	public BaselineView getBaselineView() {
		return m_baselineView;
	}

	public void setBaseline(Baseline bsln) {
		// Wraps the baseline in a new BaselineView tied to this page, replacing any earlier one.
		m_baselineView = new BaselineView(this, bsln);
	}

	protected BaselinePageView(MessageData results, DataObject state, Locale locale, String contextPath) {
		m_results = results;
		m_state = state;
		m_locale = locale;
		m_contextPath = contextPath;
		m_helpTopic = null;
		// Starting with an empty array keeps hasRelatedLinks and getRowsRelatedLinks from reading
		// a null array before any links are set.
		m_links = new Link[0];
		m_baselineView = null;

		// Runs last so that subclass setup sees the fields assigned above; it still runs before
		// any subclass field initializers.
		_initialize();
	}

	protected MessageData _getMessageData() {
		// Falls back to a new empty MessageData when setResults has replaced the results with a
		// plain DictionaryData.
		return (m_results instanceof MessageData) ? (MessageData)m_results : new MessageData();
	}

	// initializes and validates sub-class data
	protected abstract void _initialize();

	private String _getExampleDate(Date date) {
		MessageFormat fmt = new MessageFormat("");
		// The locale is set before applyPattern so that date subformats in the pattern are created
		// for m_locale.
		fmt.setLocale(m_locale);
		fmt.applyPattern(ResourceBundle.getBundle(BaselineMsg.class.getName(), m_locale).getString("TIP_EXAMPLE_DATE"));
		return fmt.format(new Object[] { date });
	}

	/**
	 * Private, so every instance goes through the protected constructor and its _initialize call.
	 */
	private BaselinePageView() {
	}
}
