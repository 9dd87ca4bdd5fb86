/*
 * Wraps a precomputed list of database rows as a twelve-column table. The constructor hands the
 * rows to the superclass, then sets the default sort status and the column comparators. Columns 7
 * to 11 have empty keys and carry links and the database name.
 */
package oracle.sysman.emo.adm.osm;

import java.util.List;
import java.util.Locale;

public class ServicedDBsDataSource extends OSMObjectsDataSource {
    
    /**
     * Keys follow the index constants below. STATE is used for both the warning and the critical
     * column.
     */
    private static String[]  columnIDs       = new String[] { 
        "NAME", 
        "DISKGROUP(S)", 
        "SPACE_USED_GB", 
        "AVAILABILITY", 
        "ALERTS", 
        "STATE", 
        "STATE", 
        "", 
        "", 
        "", 
        "", 
        "" };
    int[]    columnTypes     = new int[] { 
        0, 
        0, 
        1, 
        1, 
        1, 
        1, 
        1, 
        0, 
        0, 
        0, 
        0, 
        0 } ;

    /**
     * Matches the length of both column arrays.
     */
    public final static int  ATTRIBUTES_LENGTH        = 12;
    public final static int  DISPLAY_NAME_INDEX       = 0;
    public final static int  DG_LIST_INDEX            = 1;
    public final static int  TOTAL_GB_INDEX           = 2;
    public final static int  TARGET_AVAIL_INDEX       = 3;
    public final static int  STATUS_ICON_INDEX        = 4;
    public final static int  WARNING_INDEX            = 5;
    public final static int  CRITICAL_INDEX           = 6;
    public final static int  DB_LINK_INDEX            = 7;
    public final static int  AVAIL_LINK_INDEX         = 8;
    public final static int  WARNING_ALERTS_LINK_INDEX    = 9; 
    public final static int  CRITICAL_ALERTS_LINK_INDEX   = 10;
    public final static int  DB_NAME_INDEX            = 11;

    public ServicedDBsDataSource(List rows, Locale locale) {
        super(rows, columnIDs, locale);
        initializeColumnSortStatus();
        setColumnComparators();
    }

    public int getColumnType(int columnIndex) {
        return columnTypes[columnIndex];
    }
}
