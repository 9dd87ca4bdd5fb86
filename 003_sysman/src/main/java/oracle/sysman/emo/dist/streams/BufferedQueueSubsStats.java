/*
 * Holds the subscriber rows of buffered queue statistics as a seven-column table data source and
 * returns cell values to the page by key name. The constructor sets the block size, the locale and
 * the sorting setup. Rows are added with addARow and filled with putDataAt, and selectValue reads
 * from the current row index. The process type is not read from its own column. It is derived from
 * the subscriber address each time it is selected, using the stored locale.
 */
package oracle.sysman.emo.dist.streams;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.db.rsc.streams.AQMsg;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorLong;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;

import org.apache.log4j.Category;

public class BufferedQueueSubsStats extends UIXDataSource {
	private static final Category s_log = Category
			.getInstance("emo.streams");

	// data is made up of columns as follows
	public static final int NUM_COLS = 7;

	public static final int SUBS_PROC_INDEX = 0;

	public static final int PROC_TYPE_INDEX = 1;

	public static final int SUBS_ADDR_INDEX = 2;

	public static final int CURR_LCRS_INDEX = 3;

	public static final int CUMM_LCRS_INDEX = 4;

	public static final int CUMM_SPILL_LCRS_INDEX = 5;

	public static final int CUMM_DEQ_LCRS_INDEX = 6;

	/**
	 * Chooses the language of the apply and propagate labels; the constructor sets it before any
	 * lookup can happen.
	 */
	private Locale locale = null;

	// Type of the various columns that are expected (0 = text, 1 = number)
	private static int[] m_colTypes = { 0,
			0, 0,
			1, 1,
			1, 1 };

	public BufferedQueueSubsStats(Locale locale) {
		super(NUM_COLS);

		// Configure the barebone mechanics of the data source...
		setBlockSize(10);
		setLocale(locale);
		// Columns 0 to 2 get status 1 and, since m_colTypes holds 0 for all three, a string
		// comparator; columns 3 to 6 get status 0 and no comparator.
		for (int i = 0; i < NUM_COLS; ++i) {
			if (i == 0 || i == 1 || i == 2) {
				// only the first three columns are sortable
				setColumnSortingStatus(i, 1);

				// Ideally we want to have a comparator in relation
				// 1) with column type
				// 2) with sorting status
				if(m_colTypes[i] == 1) {
				    setComparator(i, new UIXDataSourceComparatorLong(i));
				}
				else { 
				    // if it is not number then it has to be String
				    setComparator(i, new UIXDataSourceComparatorString(i));				   
				}
			} else
				setColumnSortingStatus(i, 0);
		}// for

		// Must come after the loop, which set this column's status to 1, so that the status ends
		// as 2.
		setColumnSortingStatus(SUBS_PROC_INDEX, 2);
	}

	public Object selectValue(RenderingContext context, Object select) {
		if (s_log.isDebugEnabled())
			s_log.debug("BufferedQueueSubsStats.selectvalue:IN "
					+ "The select is " + select + " The row is " + m_rowIndex);

		Object retObj = null;

		// Unknown keys fall through every branch and return null.
		if (select.equals("SUBS_PROC_NAME")) {
			retObj = getDataAt(m_rowIndex, SUBS_PROC_INDEX);
		} else if (select.equals("PROC_TYPE")) {
			// The bundle is looked up on every PROC_TYPE request with the current locale, so a
			// later setLocale changes the label.
			ResourceBundle rb = ResourceBundle.getBundle(AQMsg.class
					.getName(), getLocale());

			// subscribers with an address propagate, the others apply
			String subsAddress = (String) getDataAt(m_rowIndex,
					SUBS_ADDR_INDEX);
			// An address that is null, empty or only spaces gives the APPLY label; for example "
			// " trims to "". Any other address gives PROPAGATE.
			if (subsAddress == null || subsAddress.trim().equals(""))
				retObj = rb.getString("APPLY");
			else
				retObj = rb.getString("PROPAGATE");
		} else if (select.equals("SUBS_ADDR")) {
			retObj = getDataAt(m_rowIndex, SUBS_ADDR_INDEX);
		} else if (select.equals("CURR_LCRS")) {
			retObj = getDataAt(m_rowIndex, CURR_LCRS_INDEX);
		} else if (select.equals("CUMM_LCRS")) {
			retObj = getDataAt(m_rowIndex, CUMM_LCRS_INDEX);
		} else if (select.equals("CUMM_SPILLED_LCRS")) {
			retObj = getDataAt(m_rowIndex, CUMM_SPILL_LCRS_INDEX);
		} else if (select.equals("CUMM_DEQ_LCRS")) {
			retObj = getDataAt(m_rowIndex, CUMM_DEQ_LCRS_INDEX);
		} else if (select.equals("blockTab")) {
			retObj = super.getBlockSizeInteger();
		} else if (select.equals("numRows")) {
			retObj = new Integer(getRowCount());
		} else if (select.equals("startIndex")) {
			retObj = new Integer(getStartIndex());
		} else if (select.equals("selected")) {
			retObj = super.getSelected(m_rowIndex);
		} else if (select.equals("rowData")) {
			retObj = getRowData();
		}

		s_log.debug("The return value is " + retObj);

		return retObj;
	}

	public void putDataAt(int rowIndex, int columnIndex, Object obj) {
		s_log.debug("BufferedQueueSubsStats.putDataAt " + rowIndex
				+ " " + columnIndex + " " + obj);
		setDataAt(rowIndex, columnIndex, obj);
	}

	public void addARow() {
		addRows(1);
	}

	public Locale getLocale() {
		return this.locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

}
