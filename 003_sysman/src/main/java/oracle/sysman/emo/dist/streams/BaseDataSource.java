package oracle.sysman.emo.dist.streams;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Table data source whose rows are Object[] of strings kept in rowList. columnNames,
 * textColIndexes and the comparators must be set up by the subclass before sort is called.
 */
public abstract class BaseDataSource extends AbstractTwoDDataSource
{
    private static final Category s_log = Category.getInstance("emo.streams");

    private EMConnection emConnection = null;

    protected String[] columnNames = null;

    protected List rowList = null;

    protected int[] notSortableColumns = null;
    /**
     * Per-column status: 1 means sortable but unsorted, 2 follows an ascending sort and 3 a
     * descending one.
     */
    protected int[] sortingStatus = null;
    protected int[] textColIndexes = null;
    protected BaseComparator[] columnComparator = null;
    protected int sortedColumnIndex = -1;
    protected boolean sortedColumnAscending = true;

    public EMConnection getEMConnection()
    {
        return emConnection;
    }

    public void setEMConnection(EMConnection emConnection)
    {
        this.emConnection = emConnection;
    }

    // columns that can't be sorted
    protected void setNotSortableColumns(int[] columns)
    {
        notSortableColumns = columns;
    }

    // columns that have text in them
    protected void setTextColumnIndexes(int[] textColumns)
    {
        textColIndexes = textColumns;
    }

    // to be called only after @columnNames array is populated and ready
    protected void initializeColumnSortStatus()
    {
        sortingStatus = new int[columnNames.length];
        for (int i = 0; i < columnNames.length; i++)
            sortingStatus[i] = 1;
    }

    // text columns are type 0, all others type 1; without text columns everything is type 0
    public int getColumnType(int colIndex)
    {
        if (textColIndexes != null)
            {
                for (int i = 0; i < textColIndexes.length; i++)
                {
                    if (textColIndexes[i] == colIndex)
                        return 0;
                }

                return 1;
            }

        return 0;
    }

    // to be called only after @columnNames array is populated and ready
    protected void setColumnComparators()
    {
        // setTextColumnIndexes has to run before this. If textColIndexes is still null, every
        // column gets a NumericComparator.
        columnComparator = new BaseComparator[columnNames.length];
        for (int columnIndex = 0; columnIndex < columnNames.length; columnIndex++)
            {
                if (textColIndexes != null)
                    {
                        boolean comparatorSet = false;
                        for (int i = 0; i < textColIndexes.length; i++)
                        {
                            if (columnIndex == textColIndexes[i])
                                {
                                    // set string comparator for the text columns
                                    columnComparator[columnIndex] = new StringComparator(columnIndex);
                                    comparatorSet = true;
                                    break;
                                }
                        }

                        if (!comparatorSet)
                            // if comparator isn't set, set numeric comparator for columns without text
                            columnComparator[columnIndex] = new NumericComparator(columnIndex);
                    }
                else
                    columnComparator[columnIndex] = new NumericComparator(columnIndex);
            }
    }

    /**
     * Returns 0 until initializeColumnSortStatus has run. A colIndex outside columnNames throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getColumnSortingStatus(int colIndex)
    {
        // directly send value from the array
        if (sortingStatus != null)
            return sortingStatus[colIndex];

        return 0;
    }

    public void sort(int columnIndex, boolean ascending)
    {
        // Sorting only happens once notSortableColumns has been set, even to an empty array. While
        // it is null this method does nothing.
        if (notSortableColumns != null)
            {
                for (int i = 0; i < notSortableColumns.length; i++)
                {
                    if (columnIndex == notSortableColumns[i])
                        // column not sortable
                        return;
                }

                // Reversing gives the right order only while rowList is still sorted on this
                // column in the other direction.
                if (columnIndex == sortedColumnIndex)
                    // column already sorted - check for order
                    if (sortedColumnAscending == ascending)
                        // already sorted in the required order
                        return;
                    else
                        // sorted, but reverse the order
                        Collections.reverse(rowList);
                else
                // column not sorted, sort it
                {
                    columnComparator[columnIndex].setAscending(ascending);
                    // Collections.sort is stable, so rows with equal values keep their previous
                    // relative order.
                    Collections.sort(rowList, columnComparator[columnIndex]);
                }

                // any sorting leads to setting the old values to the default
                for (int i = 0; i < sortingStatus.length; i++)
                    sortingStatus[i] = 1;

                // sort order shall be decided by 'ascending'
                sortingStatus[columnIndex] = (ascending ? 2 : 3);
            }
    }

    public abstract class BaseComparator implements Comparator
    {
        protected int columnIndex;

        protected boolean ascending;

        public BaseComparator(int columnIndex, boolean ascending)
        {
            this.columnIndex = columnIndex;
            this.ascending = ascending;
        }

        public BaseComparator(int columnIndex)
        {
            this(columnIndex, true);
        }

        public void setAscending(boolean value)
        {
            ascending = value;
        }

        public abstract int compare(Object o1, Object o2);
    }

    class StringComparator extends BaseComparator
    {
        public StringComparator(int columnIndex, boolean ascending)
        {
            super(columnIndex, ascending);
        }

        public StringComparator(int columnIndex)
        {
            super(columnIndex);
        }

        public int compare(Object o1, Object o2)
        {
            Object[] row1 = (Object[]) o1;
            Object[] row2 = (Object[]) o2;

            // Cells must be non-null Strings. A null throws NullPointerException and any other
            // type throws ClassCastException. compareTo works by UTF-16 code unit, so "Zeta" sorts
            // before "alpha".
            String value1 = (String) row1[this.columnIndex];
            String value2 = (String) row2[this.columnIndex];

            if (ascending)
                return value1.compareTo(value2);
            else
                return value2.compareTo(value1);
        }
    }

    class NumericComparator extends BaseComparator
    {
        public NumericComparator(int columnIndex, boolean ascending)
        {
            super(columnIndex, ascending);
        }

        public NumericComparator(int columnIndex)
        {
            super(columnIndex);
        }

        public int compare(Object o1, Object o2)
        {
            Object[] row1 = (Object[]) o1;
            Object[] row2 = (Object[]) o2;

            String value1 = (String) row1[this.columnIndex];
            String value2 = (String) row2[this.columnIndex];

            BigDecimal n1 = null;
            BigDecimal n2 = null;

            // BigDecimal compares by value, so "9" sorts before "10", although as strings "10"
            // comes first. trim() lets " 12 " parse. A null cell throws NullPointerException,
            // which the catch does not cover.
            try
            {
                n1 = new BigDecimal(value1.trim());
            }
            catch (NumberFormatException nfex)
            {
            }

            // value2 is parsed separately, so a failure on value1 leaves n2 unaffected.
            try
            {
                n2 = new BigDecimal(value2.trim());
            }
            catch (NumberFormatException nfex)
            {
            }

            if (ascending)
                {
                    // In ascending order a row whose value does not parse comes before a numeric
                    // one. Two values that do not parse compare as equal.
                    if (n1 != null && n2 != null)
                        return n1.compareTo(n2);
                    else
                        return n1 == null ? (n2 == null ? 0 : -1) : 1;
                }
            else
                {
                    if (n2 != null && n1 != null)
                        return n2.compareTo(n1);
                    else
                        return n2 == null ? (n1 == null ? 0 : -1) : 1;
                }
        }
    }
}
