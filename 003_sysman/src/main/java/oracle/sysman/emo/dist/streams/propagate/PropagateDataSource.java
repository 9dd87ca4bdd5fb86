/*
 * Holds propagation rows as a sortable table for display. populateData turns each eight-element
 * row vector into a PropagateData object and stores it in vData, replacing earlier contents;
 * getRowCount and getDataAt read that vector by column index 0 to 7. The constructor loads
 * localized column headers and installs one comparator per column, so the locale has to be set
 * before that setup runs. sort reorders vData in place with those comparators, or reverses it when
 * only the direction changes on the current sort column, and records per-column sort state in the
 * inherited sortingStatus array.
 */
package oracle.sysman.emo.dist.streams.propagate;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.rsc.streams.PropagateMsg;
import oracle.sysman.emo.dist.streams.BaseDataSource;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * This class extends the BaseDataSource class and is used to perform 
 * sorting of Propagation Data
 */
public class PropagateDataSource extends BaseDataSource
{

    /**
     * Each debug message in this class is wrapped in isDebugEnabled, so its concatenated text is
     * built only when debug logging is on.
     */
    private static final Category s_log =
            Category.getInstance("eml.streams.propagate");

    /**
     * Contains the column names using throuh resource bundle IDs.
     */
    private String[] columnNameIDs =
    {"NAME", "PVRULESET", "NVRULESET", "SOURCEQ", "DEST_DB_LINK",
    "STATUS", "NO_FAIL", "MOST_RECENT_ERROR"};

    /** 
     * Stores the reference of <class>PropagateUIDataSource</class> class.
     */
    private PropagateUIDataSource uiDS = null;
    
    /** 
     * Stores the propagation data.
     */
    private Vector vData = null;

    /**
     * Database connection. 
     */
    private EMConnection conn = null;
    
    /**
     * Handle to the command handler for all propagate
     * related calls
     */
    private PropagateCommandHandler hl = null;

    /**
     * Constructor.
     * Initializes the database connection, locale and data source.
     * 
     * @param aLocale 
     *            Selected locale.
     * @param aCon 
     *            Database connection.
     */
    public PropagateDataSource(Locale aLocale, EMConnection aCon)
    {
        // The locale must be set before initDataSource, which passes getLocale to
        // ResourceBundle.getBundle for the column headers; the connection is stored afterwards
        // because setup does not read it.
        this.setLocale(aLocale);
        this.initDataSource();
        this.conn = aCon;
    }
    
    /**
     * Builds the rule set name by appending "_NEG" to the propagation name, so "P1" gives
     * "P1_NEG". It returns that name when the command handler returns 0, and "n/a" for any other
     * result or after a SQLException.
     */
    private String createNegRuleSet(String propagateName)
    {
    	// The shared handler is fetched lazily on first use and kept in hl for later calls.
    	if(hl == null)
    	{
    		hl = PropagateCommandHandler.getInstance();
    	}
    	String ruleSetName = propagateName+"_NEG";
    	int retValue = -1;
    	try
    	{
    		retValue = hl.createNegRuleSet(ruleSetName, 
    				propagateName,	this.conn);
    		
    	}
    	catch(SQLException ex)
    	{
			if(s_log.isDebugEnabled())
			{
				s_log.debug("Exception creating negative rule set: "+
						ex.toString());
			}    		
    	}
		// retValue keeps its starting value of -1 when the call throws, so a failed call also ends
		// in "n/a".
		if(retValue == 0)
		{
			return ruleSetName;
		}
		else
		{
			return "n/a";
		}
    }

    /**
     * Populates the Data Source.
     * This method creates the Propagation data.
     * 
     * @param vResult Contains the rows of Propagation data
     * 
     */
    public void populateData(Vector vResult)
    {
        // Earlier rows are cleared first, so after this call vData holds only rows from vResult.
        if (vData.size() > 0)
        {
            vData.removeAllElements();
        }
        for (int i = 0; i < vResult.size(); i++)
        {
            Vector vRows = (Vector) vResult.elementAt(i);
            // A row whose length is not exactly 8 is skipped, so getRowCount can be smaller than
            // vResult.size(); with three rows where one has seven elements, two rows are stored.
            if (vRows.size() == 8)
            {
                PropagateData data = new PropagateData();
                // Element i of the row fills the field that getDataAt returns for column i and
                // that the comparators use for column i.
                data.setPropagateName((String) vRows.elementAt(0));
                data.setPveRuleSet((String) vRows.elementAt(1));
                String negSet = (String)vRows.elementAt(2);
                data.setNveRuleSet(negSet);
                data.setSrcQ((String) vRows.elementAt(3));
                data.setDestDbLink((String) vRows.elementAt(4));
                data.setStatus((String) vRows.elementAt(5));
                data.setNoFailures((String) vRows.elementAt(6));
                String mostRecentError = (String) vRows.elementAt(7);
                //logic to capture ORA error code
                int start = mostRecentError.indexOf("ORA-");
                // end is the first colon at or after "ORA-".
                // For "ORA-12541: TNS:no listener", start is 0 and end is 9, giving "12541".
                int end = mostRecentError.indexOf(":", start);
        		if (s_log.isDebugEnabled())
        		{
        			s_log.debug("PropagateDataSource : start="+start+" end="+end);
        		}                
                // A message with no "ORA-" marker, or with no colon after that marker, is
                // stored as an empty string.
                if(start >=0 && end >0)
                {
                	// Adding 4 to start skips the characters of the "ORA-" marker itself, so only
                	// the code between the marker and the colon is kept.
                	mostRecentError = mostRecentError.substring(start+4, end);
                }
                else
                {
                	mostRecentError = "";
                }
                data.setMostRecentError(mostRecentError);
                vData.addElement(data);
            }
        }
    }

    /**
     * Initializes the Fields of the Data Source.
     * This method initializes the names for the columns.
     */
    private void initDataSource()
    {
        // columnNames is inherited and sized from columnNameIDs, whose field initializer has
        // already run, giving eight entries.
        columnNames = new String[this.getColumnCount()];
        ResourceBundle rb =
                    ResourceBundle.getBundle
                    (PropagateMsg.class.getName(), this.getLocale());
        // Each ID is looked up in the PropagateMsg bundle; a key missing from the bundle makes
        // getString throw MissingResourceException.
        for (int i = 0; i < columnNameIDs.length; i++)
        {
            columnNames[i] = rb.getString(columnNameIDs[i]);
        }
        if (vData == null)
        {
            vData = new Vector();
        }
        // Setup order matters: sort status is reset first, then no column is marked unsortable,
        // and the comparators come last because setColumnComparators sizes its array from the
        // filled columnNames.
        this.initializeColumnSortStatus();
        // An empty array instead of null is needed because sort does nothing at all while
        // notSortableColumns is null.
        this.setNotSortableColumns(new int[]{});
        setColumnComparators();
    }

    /**
     * Returns the column count
     * @return number of columns
     */
    public int getColumnCount()
    {
        return columnNameIDs.length;
    }

    /**
     * Returns the type of the specified column.
     * @param columnIndex Column index.
     * @return Column type.
     */
    public int getColumnType(int columnIndex)
    {
        // Columns 0, 1, 2, 3, 5 and 7 report type 100; columns 4 and 6 report 0.
        if (columnIndex == 0 || columnIndex == 1 || columnIndex == 2
            || columnIndex == 3 || columnIndex == 5 || columnIndex == 7)
        {
            return 100;
        }
        else
        {
        	return 0;
        }
    }

    /**
     * Returns the column names.
     * @return column names
     */
    public String[] getColumnNames()
    {
        return columnNames;
    }

    /**
     * Returns the row count
     * @return number of rows
     */
    public int getRowCount()
    {
        return vData.size();
    }

    /**
     * Returns the value for the specified coordinates
     * @return value for the specified row and column
     */
    public Object getDataAt(int rowIndex, int colIndex)
    {
        // Coordinates outside the table fall through to this empty string instead of returning
        // null.
        String cellValue = "";
        if ((this.isValidColIndex(colIndex))
                    && (this.isValidRowIndex(rowIndex)))
        {
            PropagateData data = (PropagateData) vData.get(rowIndex);
            switch (colIndex)
            {
            case 0:
                cellValue = data.getPropagateName();
                break;
            case 1:
                cellValue = data.getPveRuleSet();
                break;
            case 2:
                cellValue = data.getNveRuleSet();
                break;
            case 3:
                cellValue = data.getSrcQ();
                break;
            case 4:
                cellValue = data.getDestDbLink();
                break;
            case 5:
                cellValue = data.getStatus();
                break;
            case 6:
                cellValue = (String) data.getNoFailures();
                break;
            case 7:
                cellValue =
                            (String) data.getMostRecentError();
                break;
            }
        }
        if (s_log.isDebugEnabled())
        {
            s_log.debug("PropagateDataSource : getDataAt()  -> row:"
                        + rowIndex + ",col:" + colIndex +
                        ",data:" + cellValue.toString());
        }        
        return cellValue;
    }

    /**
     * Returns the UI Data Source.
     * @return UI Data Source.
     */
    public PropagateUIDataSource getUIDataSource()
    {
        return uiDS;
    }

    /**
     * Sets the UI Data Source
     * @param ds UI Data Source.
     */
    public void setUIDataSource(PropagateUIDataSource ds)
    {
        uiDS = ds;
    }

    /**
     * Valid rows run from 0 to vData.size() - 1, so any row index is invalid while the table is
     * empty.
     */
    private boolean isValidRowIndex(int index)
    {
        return (index > -1 && (index < vData.size()));
    }

    private boolean isValidColIndex(int index)
    {
        return (index > -1 && (index < this.getColumnCount()));
    }

    protected void setColumnComparators()
    {
        if (s_log.isDebugEnabled())
        {
            s_log.debug("PropagateDataSource.setColumnComparators() -> IN");
        }
        // One comparator per column: column 6, the failure count, is compared numerically, and
        // every other column is compared as a string.
        columnComparator = new BaseComparator[columnNames.length];
        for (int columnIndex = 0; columnIndex < columnNames.length;
                    columnIndex++)
        {

            if (columnIndex == 6)
            {
                columnComparator[columnIndex] = new PropagateNumericComparator(
                            columnIndex);
            }
            else
            {
                columnComparator[columnIndex] = new PropagateStringComparator(
                            columnIndex);
            }
        }
    }

    /**
     * A column listed in notSortableColumns is ignored; any other request either re-sorts vData
     * with the column's comparator or reverses it.
     */
    public void sort(int columnIndex, boolean ascending)
    {
        if (s_log.isDebugEnabled())
        {
            s_log.debug("PropagateDataSource.sort() -> IN");
        }
        if (notSortableColumns != null)
        {
            boolean status = true;
            for (int i = 0; i < notSortableColumns.length; i++)
            {
                if (columnIndex == notSortableColumns[i])
                {
                    status = false;
                    break;
                }
            }
            if (status)
            {
                // When the requested column is already the sorted one, the same direction returns
                // early and the opposite direction reverses the list, relying on vData already
                // being ordered by that column; sorted ascending on column 0, a call sort(0,
                // false) reverses without comparing again.
                if (columnIndex == sortedColumnIndex)
                {
                    if (sortedColumnAscending == ascending)
                    {
                        return;
                    }
                    Collections.reverse(vData);
                }
                else
                {
                    // The comparator reads its ascending flag during compare, so the flag has to
                    // be set before Collections.sort runs.
                    columnComparator[columnIndex].setAscending(ascending);
                    Collections.sort(vData, columnComparator[columnIndex]);
                }
                // 1 = not sorted, 2 = sorted up, 3 = sorted down
                for (int i = 0; i < sortingStatus.length; i++)
                {
                    sortingStatus[i] = 1;
                }
                // After sort(6, false), every status entry is 1 except index 6, which becomes 3.
                sortingStatus[columnIndex] = ascending ? 2
                            : 3;
            }
        }
    }
 
    /**
     * <p>Subclass for implementing compare function
     * <p>for numeric columns using in sort() function.
     */
    class PropagateNumericComparator extends BaseComparator
    {
        public PropagateNumericComparator(int columnIndex, boolean ascend)
        {
            super(columnIndex, ascend);
        }

        public PropagateNumericComparator(int columnIndex)
        {
            super(columnIndex);
        }

        /**
         * Failure counts are parsed with new Integer, so "10" sorts after "9", which string order
         * would reverse; text that is not a decimal integer throws NumberFormatException out of
         * Collections.sort.
         */
        public int compare(Object o1, Object o2)
        {
            if (s_log.isDebugEnabled())
            {
                s_log.debug("PropagateDataSource.PropagateNumericComparator.compare() -> IN");
            }
            PropagateData row1 = (PropagateData) o1;
            PropagateData row2 = (PropagateData) o2;
            Integer value1 = null;
            Integer value2 = null;

            if (columnIndex == 6)
            {
                value1 = new Integer(row1.getNoFailures());
                value2 = new Integer(row2.getNoFailures());
            }
            if (ascending)
            {
                if (value1 == null || value2 == null)
                {
                    // In ascending order a null first value sorts before the other; in the
                    // descending branch below, a null second value returns -1.
                    return (value1 == null) ? -1 : 1;

                }
                else
                {
                    return value1.compareTo(value2);

                }
            }
            else
            {
                if (value1 == null || value2 == null)
                {
                    return (value2 == null) ? -1 : 1;

                }
                else
                {
                    return value2.compareTo(value1);

                }
            }
        }
    }

    /**
     * <p>Subclass for implementing compare function
     * <p>for string columns using in sort() function.
     */
    class PropagateStringComparator extends BaseComparator
    {

        public PropagateStringComparator(int columnIndex, boolean ascend)
        {
            super(columnIndex, ascend);
        }

        public PropagateStringComparator(int columnIndex)
        {
            super(columnIndex);
        }

        /**
         * Values are compared with String.compareTo, which is case-sensitive by character code, so
         * "Zeta" sorts before "alpha"; column 6 has no branch here because it is given the numeric
         * comparator.
         */
        public int compare(Object o1, Object o2)
        {
            if (s_log.isDebugEnabled())
            {
                s_log.debug("PropagateDataSource.PropagateStringComparator.compare() -> IN");
            }
            PropagateData row1 = (PropagateData) o1;
            PropagateData row2 = (PropagateData) o2;
            String value1 = null;
            String value2 = null;

            if (columnIndex == 0)
            {
                value1 = row1.getPropagateName();
                value2 = row2.getPropagateName();
            }
            else if (columnIndex == 1)
            {
                value1 = row1.getPveRuleSet();
                value2 = row2.getPveRuleSet();
            }
            else if (columnIndex == 2)
            {
                value1 = row1.getNveRuleSet();
                value2 = row2.getNveRuleSet();
            }
            else if (columnIndex == 3)
            {
                value1 = row1.getSrcQ();
                value2 = row2.getSrcQ();
            }
            else if (columnIndex == 4)
            {
                value1 = row1.getDestDbLink();
                value2 = row2.getDestDbLink();
            }
            else if (columnIndex == 5)
            {
                value1 = row1.getStatus();
                value2 = row2.getStatus();
            }
            else if (columnIndex == 7)
            {
                value1 = row1.getMostRecentError();
                value2 = row2.getMostRecentError();
            }
            if (ascending)
            {
                return value1.compareTo(value2);
            }
            else
            {
                // Descending order swaps the operands instead of negating the result.
                return value2.compareTo(value1);
            }
        }
    }
};
