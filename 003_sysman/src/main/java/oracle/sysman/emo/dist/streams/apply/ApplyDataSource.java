package oracle.sysman.emo.dist.streams.apply;

import java.util.Collections;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emo.dist.streams.BaseDataSource;

import org.apache.log4j.Category;

/**
 * ApplyDataSource - It is a table model object which will store the apply data as vector of ApplyData objects.
 */
public class ApplyDataSource extends BaseDataSource {

    /**
     * This variable signifies the Category for the class.
     */
    private static final Category s_log              =
            Category.getInstance("eml.streams.apply");
    
    private String[]              columnNameIDs      = { "NAME",
                                                         "SRDB",
                                                         "PVERULESET",
                                                         "NVERULESET",
                                                         "QUEUE", "HANDLER",
                                                         "APPLY_CAPTURED",
                                                         "APPLY_TAG", "STATUS",
                                                         "STATE" };

    private ApplyUIDataSource     uiDS               = null;

    private Vector                vData              = null;

    /**
     * ApplyDataSource Constructor
     * 
     * @param locale
     *            The locale for which the Data source will be constructed.
     */
    public ApplyDataSource(Locale locale) {
        // The locale is set first because initDataSource looks up the column names in the bundle
        // for getLocale().
        setLocale(locale);
        // Leaves vData as an empty Vector, so row queries and populateData work before any data is
        // loaded.
        initDataSource();
    }

    /**
     * This is a method used to populate the Datasource with data.
     * 
     * @param vResult
     *            Vector of ApplyData
     */
    public void populateData(Vector vResult) {
        // Clears the current rows, then adopts vResult itself as the backing Vector; the argument
        // is not copied.
        if (vData.size() > 0) {
            vData.removeAllElements();
        }
        vData = vResult;
    }

    /*
     * Loads the localized column names and sets up sorting.
     */
    private void initDataSource() {

        // Sized from columnNameIDs. The field initializer has already run when the constructor
        // calls this method.
        columnNames = new String[getColumnCount()];

        // The bundle class is loaded on first use and cached in applyMsgClass for later lookups.
        ResourceBundle rb =
                ResourceBundle.getBundle((applyMsgClass == null ? (applyMsgClass =
                        loadClass("oracle.sysman.db.rsc.streams.ApplyMsg"))
                        : applyMsgClass).getName(), getLocale());
        // Each header is the bundle text for the matching key in columnNameIDs, so the two arrays
        // share one index order.
        for (int i = 0; i < columnNameIDs.length; i++) {
            columnNames[i] = rb.getString(columnNameIDs[i]);
        }

        if (vData == null) {
            vData = new Vector();
        }

        // Comparators are built last because setColumnComparators sizes its array from
        // columnNames, filled above.
        initializeColumnSortStatus();

        // Column 5 (HANDLER) holds several labels per row and is excluded from sorting.
        setNotSortableColumns(new int[] { 5 });

        setColumnComparators();

    }

    /**
     * This method returns the total number of columns in the datasource
     * 
     * @return the number of columns
     */
    public int getColumnCount() {
        return columnNameIDs.length;
    }

    /**
     * This is a method returns the column type for a given column index.
     * 
     * @param columnIndex the index of the column we need to return the type for.
     * @return the column type for the column specified by the index parameter.
     */
    public int getColumnType(int columnIndex) {
        // Column 5 gets its own type; it is the multi-item column served by the three-argument
        // getDataAt.
        if (columnIndex == 0 || columnIndex == 1 || columnIndex == 2 ||
                columnIndex == 3 || columnIndex == 7) {
            return 100;
        } else if (columnIndex == 5) {
            return 103;
        }
        return 0;
    }

    /**
     * This method returns the column names for all of the columns.
     * 
     * @return the column names
     */
    public String[] getColumnNames() {
        return columnNames;
    }

    /**
     * This method returns the total number of rows in the datasource.
     * 
     * @return the row count
     */
    public int getRowCount() {
        return vData.size();
    }

    /**
     * Returns the label for one handler item of the HANDLER column (items 0 to 4). It returns ""
     * for a bad row index or any other column. It returns null when that item should not be shown.
     */
    public Object getDataAt(int rowIndex, int colIndex, int itemIndex) {
        String cellValue = "";
        if (isValidRowIndex(rowIndex) && colIndex == 5) {
            ResourceBundle rb =
                    ResourceBundle.getBundle((applyMsgClass == null ? (applyMsgClass =
                            loadClass("oracle.sysman.db.rsc.streams.ApplyMsg"))
                            : applyMsgClass).getName(),
                            getLocale());
            ApplyData data = (ApplyData)vData.get(rowIndex);
            // An itemIndex outside 0 to 4 matches no case and yields "".
            switch (itemIndex) {
                case 0: {
                    // Item 0 shows the DDL label when a DDL handler is set. Without one, it shows
                    // "NA" only when every handler is null or empty, so a row with no handlers
                    // still shows one entry.
                    if (data.getDdlHandler() == null ||
                            data.getDdlHandler().equals("")) {
                        String ddl = data.getDdlHandler();
                        if (ddl == null) {
                            ddl = "";
                        }
                        String dml = data.getDmlHandler();
                        if (dml == null) {
                            dml = "";
                        }
                        String precommit = data.getPrecommitHandler();
                        if (precommit == null) {
                            precommit = "";
                        }
                        String msg = data.getMessageHandler();
                        if (msg == null) {
                            msg = "";
                        }
                        String err = data.getErrorHandler();
                        if (err == null) {
                            err = "";
                        }
                        if (ddl.equals("") && dml.equals("") &&
                                precommit.equals("") && msg.equals("") &&
                                err.equals("")) {
                            cellValue = rb.getString("NA");
                        } else {
                            cellValue = null;
                        }
                    } else {
                        cellValue = rb.getString("DDL");
                    }
                    break;
                }
                case 1:
                    // The DML and error items are shown only when the value is exactly "Y". The
                    // precommit and message items are shown for any non-empty value.
                    if (data.getDmlHandler() != null &&
                            data.getDmlHandler().equals("Y")) {
                        cellValue = rb.getString("DML");
                    } else {
                        cellValue = null;
                    }
                    break;
                case 2:
                    if (data.getPrecommitHandler() != null &&
                            !data.getPrecommitHandler().equals("")) {
                        cellValue = rb.getString("PRECOMMIT");
                    } else {
                        cellValue = null;
                    }
                    break;
                case 3:
                    if (data.getMessageHandler() != null &&
                            !data.getMessageHandler().equals("")) {
                        cellValue = rb.getString("MESSAGE");
                    } else {
                        cellValue = null;
                    }
                    break;
                case 4:
                    if (data.getErrorHandler() != null &&
                            data.getErrorHandler().equals("Y")) {
                        cellValue = rb.getString("ERROR");
                    } else {
                        cellValue = null;
                    }
                    break;
            }
        }
        return cellValue;
    }

    /**
     * This method returns the value stored in the datasource at the location designated by row index and
     * column index
     * 
     * @param rowIndex the row index for the data we wish to return
     * @param colIndex the column index for the data we wish to return
     * @return the value
     */
    public Object getDataAt(int rowIndex, int colIndex) {
        // Returns "" for out-of-range indexes and for column 5, which has no case here. Otherwise
        // it returns the getter's value, which may be null.
        String cellValue = "";
        if (isValidColIndex(colIndex) && isValidRowIndex(rowIndex)) {
            ApplyData data = (ApplyData)vData.get(rowIndex);
            switch (colIndex) {
                case 0:
                    cellValue = data.getApplyName();
                    break;
                case 1:
                    cellValue = data.getSrcDb();
                    break;
                case 2:
                    cellValue = data.getPveRuleset();
                    break;
                case 3:
                    cellValue = data.getNveRuleset();
                    break;
                case 4:
                    cellValue = data.getQueue();
                    break;
                case 6:
                    cellValue = data.getApplyCaptured();
                    break;
                case 7:
                    cellValue = data.getApplyTag();
                    break;
                case 8:
                    cellValue = data.getStatus();
                    break;
                case 9:
                    cellValue = data.getState();
                    break;
            }
        }
        return cellValue;
    }

    /**
     * This method returns the apply UI model object
     * 
     * @return Apply UIDatasource
     */
    public ApplyUIDataSource getUIDataSource() {
        return uiDS;
    }

    /**
     * This method sets the Apply UIDataSource object.
     * 
     * @param ds
     */
    public void setUIDataSource(ApplyUIDataSource ds) {
        uiDS = ds;
    }

    /**
     * This method returns true if the index supplied as a parameter is within range, false otherwise
     * 
     * @param index the row index to be validated
     * @return if the row index is valid
     */
    private boolean isValidRowIndex(int index) {

        // Checked against the current vData, so indexes become invalid once populateData swaps in
        // a shorter Vector.
        return (index > -1) && (index < vData.size());
    }

    /**
     * This method returns true if the index supplied as a parameter is within range, false otherwise
     * 
     * @param index the column index to be validated
     * @return if the column index is valid
     */
    private boolean isValidColIndex(int index) {
        return (index > -1) && (index < getColumnCount());
    }

    /**
     * Method to populate the array of column comparators.
     */
    protected void setColumnComparators() {

        if (ApplyDataSource.s_log.isDebugEnabled()) {
            ApplyDataSource.s_log.debug("ApplyDataSource.setColumnComparators() -> IN");
        }

        // One comparator per column, including the unsortable column 5.
        columnComparator =
                new BaseComparator[columnNames.length];

        for (int columnIndex = 0; columnIndex < columnNames.length; columnIndex++) {
            columnComparator[columnIndex] =
                    new ApplyStringComparator(columnIndex);

        }

    }

    /**
     * Method to perform sorting of the Data Source on specified column
     */
    public void sort(int columnIndex, boolean ascending) {

        if (ApplyDataSource.s_log.isDebugEnabled()) {
            ApplyDataSource.s_log.debug("ApplyDataSource.sort() -> IN");
        }

        // Sorting runs only when notSortableColumns is set; initDataSource always sets it.
        if (notSortableColumns != null) {
            for (int i = 0; i < notSortableColumns.length; i++) {
                if (columnIndex == notSortableColumns[i]) {
                    return;
                }
            }

            // A direction change on the already sorted column reverses the rows instead of sorting
            // them again.
            if (columnIndex == sortedColumnIndex) {
                if (sortedColumnAscending == ascending) {
                    return;
                } else {
                    Collections.reverse(vData);
                }
            } else {
                // The comparator's direction is set before it is passed to Collections.sort,
                // because compare reads it.
                columnComparator[columnIndex].setAscending(ascending);
                Collections.sort(vData, columnComparator[columnIndex]);
            }

            // 1 = not sorted, 2 = ascending, 3 = descending
            for (int i = 0; i < sortingStatus.length; i++) {
                sortingStatus[i] = 1;
            }

            if (ascending) {
                sortingStatus[columnIndex] = 2;
            } else {
                sortingStatus[columnIndex] = 3;
            }
        }

    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
     * need no throws clause.
     */
    static Class loadClass(String className) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }

    /**
     * Compares two ApplyData rows by the text of one column, using String.compareTo.
     */
    class ApplyStringComparator extends BaseComparator {

        /**
         * Constructor with specified column index, and the sort order
         * 
         * @param columnIndex
         *            Column index
         * @param ascending
         *            true for Ascending sort, false otherwise
         */
        public ApplyStringComparator(int columnIndex, boolean ascending) {
            super(columnIndex, ascending);
        }

        /**
         * Constructor with specified column index.
         * 
         * @param columnIndex
         *            Column index
         */
        public ApplyStringComparator(int columnIndex) {
            super(columnIndex);
        }

        /**
         * The compare method, implementation from the interface Comparator
         */
        public int compare(Object o1, Object o2) {

            if (ApplyDataSource.s_log.isDebugEnabled()) {
                ApplyDataSource.s_log.debug("PropagateDataSource.PropagateStringComparator.compare() -> IN");
            }

            ApplyData row1 =
                    (ApplyData)o1;

            ApplyData row2 =
                    (ApplyData)o2;

            String value1 = null;
            String value2 = null;
            // For column 5, or an index with no branch, both values stay null.
            if (columnIndex == 0) {
                value1 =
                        row1.getApplyName();

                value2 =
                        row2.getApplyName();

            } else if (columnIndex == 1) {
                value1 =
                        row1.getSrcDb();

                value2 =
                        row2.getSrcDb();

            } else if (columnIndex == 2) {
                value1 =
                        row1.getPveRuleset();

                value2 =
                        row2.getPveRuleset();

            } else if (columnIndex == 3) {
                value1 =
                        row1.getNveRuleset();

                value2 =
                        row2.getNveRuleset();

            } else if (columnIndex == 4) {
                value1 =
                        row1.getQueue();

                value2 =
                        row2.getQueue();

            } else if (columnIndex == 6) {
                value1 =
                        row1.getApplyCaptured();

                value2 =
                        row2.getApplyCaptured();

            } else if (columnIndex == 7) {
                value1 =
                        row1.getApplyTag();

                value2 =
                        row2.getApplyTag();

            } else if (columnIndex == 8) {
                value1 =
                        row1.getStatus();

                value2 =
                        row2.getStatus();

            } else if (columnIndex == 9) {
                value1 =
                        row1.getState();

                value2 =
                        row2.getState();

            }

            // A null value sorts as an empty string.
            if (value1 == null) {
                value1 = "";
            }
            if (value2 == null) {
                value2 = "";
            }

            // Descending order swaps the operands instead of negating the result.
            if (ascending) {
                return value1.compareTo(value2);
            }
            return value2.compareTo(value1);

        }

    }

    private static Class applyMsgClass;
}
