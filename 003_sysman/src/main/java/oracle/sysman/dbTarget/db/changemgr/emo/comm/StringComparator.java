package oracle.sysman.dbTarget.db.changemgr.emo.comm;

/**
 * Compares the <code>String</code> values of a column.
 */
public class StringComparator extends ColumnComparator {
    /**
     * @param columnIndex The column to be compared.
     * @param ascending True if in ascending order, otherwise false.
     */
    public StringComparator(int columnIndex, boolean ascending) {
        super(columnIndex, ascending);
    }

    /**
     * @param columnIndex The column to be compared.
     */
    public StringComparator(int columnIndex) {
        super(columnIndex);
    }

    /**
     * Compares two strings.
     * 
     * @param v1 one string
     * @param v2 the other string
     * @return a negative integer, zero, or a positive integer as string 1 is less than, equal to, or greater than string 2 for
     *         ascending order. The return value to future comparison is contrary to mentioned above for descending order.
     * @see java.util.Comparator
     */
    public int compareDataBy(final String v1, final String v2) {
        // Descending swaps the operands instead of negating the result. Ordering follows
        // String.compareTo, so it is case-sensitive.
        return ascending ? v1.compareTo(v2) : v2.compareTo(v1);
    }
}
