package oracle.sysman.emo.dist.streams.capture;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emo.dist.streams.BaseDataSource;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Table data source for the capture-process list. Each row is a CaptureData built from one query
 * row, and rows are kept in vData in the current sort order.
 */
public class CaptureDataSource extends BaseDataSource {
    //*************************************************************************
    //                        Private Declarations
    //*************************************************************************


    // Logging category
    private static final Category s_log =
                       Category.getInstance("eml.streams.capture");

    // Array to hold the string IDs for column names
    private String[] columnNameIDs = new String[]{"NAME","SRC_DB","POSITIVE_RULE_SET",
                                                  "NEGATIVE_RULE_SET","QUEUE","STATE",
                                                  "STATUS","FIRST_SCN","START_SCN",
                                                  "CAPTURE_TYPE","MOST_RECENT_ERROR"};

    // UI data source for this data source
    private CaptureUIDataSource uiDS = null;

    /**
     * Created once in initDataSource and never replaced. Other methods assume it is non-null.
     */
    private Vector vData = null;
    private CaptureCommandHandler handler = null;

    private EMConnection conn = null;

    //*************************************************************************
    //                        Constructor
    //*************************************************************************
    /**
     * Constructor for CaptureDataSource
     */
    public CaptureDataSource(Locale locale,
                             EMConnection conn) {
        // The locale must be set before initDataSource, because the column headers are read from a
        // bundle for getLocale().
        this.setLocale(locale);
        if (s_log.isDebugEnabled())
          s_log.debug("CaptureDataSource.CaptureDataSource() calling initDataSource()...");
        initDataSource();
        if (s_log.isDebugEnabled())
          s_log.debug("CaptureDataSource.CaptureDataSource() called initDataSource()...");

        // initDataSource does not use the connection, so it can be assigned afterwards.
        // createNegRuleSet needs it.
        this.conn = conn;
    }
    //*************************************************************************
    //                  Methods for creating rule sets
    //*************************************************************************

    /**
     * Method to create the negative rule set of a capture process.
     *
     * @param captureName Name of the capture process
     * @return Name of the created rule set, or "n/a" on failure
     */
    private String createNegRuleSet(String captureName) {
        // The handler is looked up on first use and then reused.
        if (handler == null)
            handler = CaptureCommandHandler.getInstance();

        // Returns "n/a" unless the handler reports 0. For example, capture "CAP1" gives rule set
        // "CAP1_NEG" only on success.
        String retString = "n/a";
        String ruleSetName = new StringBuffer().append(captureName).append("_NEG").toString();

        int retValue = -1;
        try {
            retValue = handler.createNegRuleSet(ruleSetName, captureName, conn);
        }
        catch (SQLException ex) {
            // A SQLException only shows up in the debug log. The caller sees only the "n/a"
            // result.
            if (s_log.isDebugEnabled()) {
                s_log.debug(new StringBuffer().append("Exception creating negative rule set: ")
                               .append(ex.toString()).toString());
            }
        }
        if (retValue == 0)
            retString = ruleSetName;

        return retString;
    }

    /**
     * Clears the data source data.
     */
    public void clearDataSource (){
        // vData exists from construction, so this is safe to call before any populate.
        if (vData.size() > 0) {
            vData.removeAllElements();
        }
    }

    /**
     * Populates the data source with a vector of vectors obtained from the database(SQL query result)
     */
    public void populateData(Vector vResult) {
        // Each populate replaces all earlier rows rather than appending to them.
        if (vData.size() > 0) {
            vData.removeAllElements();
        }

        for (int i=0; i<vResult.size(); i++) {
          Vector vRows = (Vector) vResult.elementAt(i);
          // Only rows with exactly 12 values are kept, and other rows are silently dropped. The
          // 12th value is the queue owner, which is stored but is not a display column, so
          // getColumnCount() is 11.
          if (vRows.size() == 12) {
              CaptureData data = new CaptureData();
              data.setCaptureName((String) vRows.elementAt(0));
              data.setSrcDb((String) vRows.elementAt(1));
              data.setPveRuleSetName((String) vRows.elementAt(2));

              String negSet = (String) vRows.elementAt(3);
              data.setNveRuleSetName(negSet);

              data.setQueueName((String) vRows.elementAt(4));
              data.setState((String) vRows.elementAt(5));
              data.setStatus((String) vRows.elementAt(6));
              data.setFirstSCN((String) vRows.elementAt(7));
              data.setAppliedSCN((String) vRows.elementAt(8));
              data.setCaptureType((String) vRows.elementAt(9));
              data.setErrorno((String) vRows.elementAt(10));
              data.setQueueOwner((String) vRows.elementAt(11));
              vData.addElement(data);
          }
        }
        if (s_log.isDebugEnabled()) {
           s_log.debug(new StringBuffer().append("CaptureDataSource.populate() -> size of vector = ")
                               .append(vData.size()).toString());
        }
    }
    //*************************************************************************
    //                        Methods to iniatialize the data source
    //*************************************************************************

    /**
     * Any code needed to initialize the data source
     */
    private void initDataSource() {
        if (s_log.isDebugEnabled()) {
            s_log.debug("CaptureDataSource.initDataSource() -> IN");
        }

        // Sized from columnNameIDs, which yields 11 headers. ResourceBundle.getString throws
        // MissingResourceException if an ID has no entry.
        columnNames = new String[getColumnCount()];
        // The bundle class is resolved once and cached in the static field captureMsgClass.
        ResourceBundle rb = ResourceBundle.getBundle((captureMsgClass == null ?
                                                       (captureMsgClass = CaptureDataSource.classForName("oracle.sysman.db.rsc.streams.CaptureMsg"))
                                                       : captureMsgClass).getName(), getLocale());
        for (int i=0; i<columnNameIDs.length; i++) {
            columnNames[i] = rb.getString(columnNameIDs[i]);
        }

        if(vData == null)
          vData = new Vector();

        initializeColumnSortStatus();
        // An empty list makes every column sortable. It must be non-null, because sort() returns
        // without sorting when notSortableColumns is null.
        setNotSortableColumns(new int[] {});
        // Needs columnNames to be filled first, since one comparator is created per header.
        setColumnComparators();
    }

    //*************************************************************************
    //                  Methods needed by TableUIDataSource
    //*************************************************************************

     /**
      * Returns the number of columns in the data source
      */
     public int getColumnCount() {
        return columnNameIDs.length;
     }

     /**
      * Returns the type of the column specified
      */
     public int getColumnType(int columnIndex) {
       // Name, rule sets, queue, the two SCNs and the error column give 100. Source database,
       // state, status and capture type give 0.
       int ret = 0;
       switch (columnIndex) {
           case 0: //Capture Name
           case 2: //Positive Rule Set
           case 3: //Negative Rule Set
           case 4: //Queue
           case 7: //First SCN
           case 8: //Start SCN
           case 10: //Error Object
           ret = 100;
           default: break;
       }
       return ret;
     }

     /**
      * Returns the column names as an Array of names
      */
     public String[] getColumnNames() {
       return columnNames;
     }

     /**
      * Returns the number of rows in the data source
      */
     public int getRowCount() {
       return vData.size();
     }

     /**
      * Returns the value at the intersection of rowIndex and colIndex
      */

     public Object getDataAt(int rowIndex, int colIndex) {
       // Out-of-range indices give "" instead of an exception. rowIndex refers to the current sort
       // order of vData.
       String cellValue = "";
       if (isValidColIndex(colIndex) && isValidRowIndex(rowIndex)) {
         CaptureData data = (CaptureData)vData.get(rowIndex);

         switch (colIndex) {
            case 0:
               cellValue = data.getCaptureName();//Capture Name
               break;
            case 1:
               cellValue = data.getSrcDb();//Source Database
               break;
            case 2:
               cellValue = data.getPveRuleSetName();//Positive Rule Set
               break;
            case 3:
               cellValue = data.getNveRuleSetName();//Negative Rule Set
               break;
            case 4:
               cellValue = data.getQueueName();//Queue
               break;
            case 5:
               cellValue = data.getState();//State
               break;
            case 6:
               cellValue = data.getStatus();//Status
               break;
            case 7:
               cellValue = data.getFirstSCN();//First SCN
               break;
            case 8:
               cellValue = data.getAppliedSCN();//Applied SCN
               break;
            case 9:
               cellValue = data.getCaptureType();//Capture Type
               break;
            case 10:
               cellValue = data.getErrorno();//Error Number
               break;
         }
       }
       return cellValue;
     }

     /**
      * rowNum must be between 0 and getRowCount()-1, because Vector.get throws
      * ArrayIndexOutOfBoundsException otherwise.
      */
     public String getQueueOwner(int rowNum) {
         CaptureData data = (CaptureData)vData.get(rowNum);
         return data.getQueueOwner();
     }

     public CaptureUIDataSource getUIDataSource() {
         return uiDS;
     }

     public void setUIDataSource(CaptureUIDataSource ds) {
         uiDS = ds;
     }
     
      /**Checks if passed rowIndex is within bounds of the table
     * @return boolean - row index valid or not
     */
    private boolean isValidRowIndex(int index){
     return (index > -1 && index < vData.size());
  }     

     /**
     * Checks if passed colIndex is within bounds of the table
     * @return boolean - col index valid or not
     */
    private boolean isValidColIndex(int index) {
       return index > -1 && index < getColumnCount();
    }

    protected void setColumnComparators() {
        if (s_log.isDebugEnabled()) {
            s_log.debug("CaptureDataSource.setColumnComparators() -> IN");
        }

        // Every column, the SCN columns included, gets a string comparator.
        columnComparator = new BaseComparator[columnNames.length];
        for (int columnIndex = 0; columnIndex < columnNames.length; columnIndex++) {
            columnComparator[columnIndex] = new CaptureStringComparator(columnIndex);
        }
    }

    /**
     * Sorts the data based on the specified column index and sort order.
     * @param columnIndex Column index of the column menu item.
     * @param ascending Specifies the sort order.
     */
    public void sort(int columnIndex, boolean ascending)
    {
        if (s_log.isDebugEnabled()) {
            s_log.debug("CaptureDataSource.sort() -> IN");
        }

        if (notSortableColumns == null) return;
        for (int i = 0; i < notSortableColumns.length; i++)
        {
            if (columnIndex == notSortableColumns[i])
                return;
        }

        // If the same column is requested again with the other direction, reversing the rows
        // avoids a full re-sort.
        if (columnIndex == sortedColumnIndex)
        {
            if (sortedColumnAscending == ascending)
                return; // No sorting needed
            // Otherwise, items appear in reverse order
            Collections.reverse(vData);
        }
        else
        {
            // The direction is set on the shared comparator before sorting, because compare()
            // reads it.
            columnComparator[columnIndex].setAscending(ascending);
            Collections.sort(vData, columnComparator[columnIndex]);
        }

        // 1 = unsorted, 2 = ascending, 3 = descending
        for (int i = 0; i < sortingStatus.length; i++) {
          sortingStatus[i] = 1;
        }

        // Only the requested column keeps a sorted status. All other columns are reset to 1.
        sortingStatus[columnIndex] = (ascending ? 2 : 3);
    }

    /**
     * Compares the selected column's values as strings. For the SCN columns this is lexicographic,
     * so "100" sorts before "99".
     */
    class CaptureStringComparator extends BaseComparator {
        public CaptureStringComparator(int columnIndex, boolean ascending) {
            super(columnIndex, ascending);
        }

        public CaptureStringComparator(int columnIndex) {
            super(columnIndex);
        }

        public int compare(Object o1, Object o2)
        {
            if (s_log.isDebugEnabled()) {
                s_log.debug("CaptureDataSource.CaptureStringComparator.compare() -> IN");
            }

            CaptureData row1 = (CaptureData)o1;
            CaptureData row2 = (CaptureData)o2;
            String value1 = null;
            String value2 = null;

            // Any columnIndex outside 0..10 leaves both values null.
            if (columnIndex==0) {
                value1 = row1.getCaptureName();
                value2 = row2.getCaptureName();
            } //Capture Name
            else if (columnIndex==1) {
                value1 = row1.getSrcDb();
                value2 = row2.getSrcDb();
            } //Source Database
            else if (columnIndex==2) {
                value1 = row1.getPveRuleSetName();
                value2 = row2.getPveRuleSetName();
            } //Positive Rule Set
            else if (columnIndex==3) {
                value1 = row1.getNveRuleSetName();
                value2 = row2.getNveRuleSetName();
            } //Negative Rule Set
            else if (columnIndex==4) {
                value1 = row1.getQueueName();
                value2 = row2.getQueueName();
            } //Queue
            else if (columnIndex==5) {
                value1 = row1.getState();
                value2 = row2.getState();
            } //State
            else if (columnIndex==6) {
                value1 = row1.getStatus();
                value2 = row2.getStatus();
            } //Status

            if (columnIndex==7) {
                value1 = row1.getFirstSCN();
                value2 = row2.getFirstSCN();
            } //First SCN
            else if (columnIndex==8) {
                value1 = row1.getAppliedSCN();
                value2 = row2.getAppliedSCN();
            } //Applied SCN
            else if (columnIndex==9) {
                value1 = row1.getCaptureType();
                value2 = row2.getCaptureType();
            } //Capture Type
            else if (columnIndex==10) {
                value1 = row1.getErrorno();
                value2 = row2.getErrorno();
            } //Error Object
            // Both values must be non-null, because compareTo is called on them directly.
            return ascending ? value1.compareTo(value2)
                             : value2.compareTo(value1);
        }
    };

    /**
     * Parses the SCN strings with new Integer, so a non-numeric value or one above
     * Integer.MAX_VALUE (2147483647) throws NumberFormatException.
     */
    class CaptureNumericComparator extends BaseComparator {
        public CaptureNumericComparator(int columnIndex, boolean ascending) {
            super(columnIndex, ascending);
        }

        public CaptureNumericComparator(int columnIndex) {
            super(columnIndex);
        }

        public int compare(Object o1, Object o2)
        {
            if (s_log.isDebugEnabled())
                s_log.debug("CaptureDataSource.CaptureNumericComparator.compare() -> IN");

            CaptureData row1 = (CaptureData)o1;
            CaptureData row2 = (CaptureData)o2;
            Integer value1 = null;
            Integer value2 = null;

            if (columnIndex==7) {
                value1 = new Integer(row1.getFirstSCN());
                value2 = new Integer(row2.getFirstSCN());
            } //First SCN
            else if (columnIndex==8) {
                value1 = new Integer(row1.getAppliedSCN());
                value2 = new Integer(row2.getAppliedSCN());
            } //Applied SCN

            // When one value is null, the null operand is ordered first.
            if (ascending) {
                if (value1 != null && value2 != null)
                    return value1.compareTo(value2);
                else
                    return value1 == null ? -1 : 1;
            }
            else {
                if (value2 != null && value1 != null)
                    return value2.compareTo(value1);
                else
                    return value2 == null ? -1 : 1;
            }
        }
    };

    // Cached class of the message resource bundle
    static Class captureMsgClass;

    /**
     * Converts the checked ClassNotFoundException into an unchecked error, so this can be called
     * inside a field-caching expression.
     */
    static Class classForName(String className){
        try {
            Class cls = Class.forName(className);
            return cls;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
