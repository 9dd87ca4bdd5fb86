/*
 * Serves the member disks of one disk group as an eight-column table to the rendering layer. Two
 * static maps tie column names and sort keys to the same column indexes, and both are passed to
 * TableDataSource along with the type array. selectValue answers two keys itself: the current
 * row's disk link and its usage-bar image. Every other key goes to the superclass.
 * getSelectedDisks reads the selection flags back as a comma-separated list of disk names.
 */
package oracle.sysman.emo.adm.osm;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.eml.mntr.util.Cigar;

import org.apache.log4j.Priority;

/**
 *  Table data source class for member disks table.
 */
public class MemberDisksDataSource extends TableDataSource
{
  /**
   * Group name passed in by the caller; it becomes the oname parameter of every disk link.
   */
  private String m_dgName = null;

  public static final int S_NUM_COLS                 = 8;

  public static final String S_DISK_COL              = "diskCol";
  public static final String S_FAIL_COL              = "failCol";
  public static final String S_PATH_COL              = "pathCol";
  public static final String S_RW_ERRS_COL           = "rwErrsCol";
  public static final String S_STATE_COL             = "stateCol";
  public static final String S_SIZE_COL              = "sizeCol";
  public static final String S_USED_COL              = "usedCol";
  public static final String S_USED_PCT_COL          = "usedPctCol";
  public static final String S_USED_COL_IMG          = "usedColImg";
  public static final String S_SORT_DISK_COL         = "sortDiskCol";
  public static final String S_SORT_FAIL_COL         = "sortFailCol";
  public static final String S_SORT_PATH_COL         = "sortPathCol";
  public static final String S_SORT_RW_ERRS_COL      = "sortRwErrsCol";
  public static final String S_SORT_STATE_COL        = "sortStateCol";
  public static final String S_SORT_SIZE_COL         = "sortSizeCol";
  public static final String S_SORT_USED_COL         = "sortUsedCol";
  public static final String S_SORT_USED_PCT_COL     = "sortUsedPctCol";
  public static final String S_DISK_DEST             = "diskDest";


  /**
   * One type per column, in the order of the column index constants; its length must equal
   * S_NUM_COLS.
   */
  private static final int[] s_columnTypes =
  {
    0,  // disk name
    0,  // failure group
    0,  // path
    5,  // read/write errors
    0,  // state Online,Offline etc 
    6,  // size (in GB)
    6,  // used (in GB)
    6   // used (in %tage)
  };


  /**
   *  The following are used for accessing columns with column name constants
   */
  private static final int S_DISK_COL_NUM     = 0;
  private static final int S_FAIL_COL_NUM     = 1;
  private static final int S_PATH_COL_NUM     = 2;
  private static final int S_RW_ERRS_COL_NUM  = 3;
  private static final int S_STATE_COL_NUM    = 4;
  private static final int S_SIZE_COL_NUM     = 5;
  private static final int S_USED_COL_NUM     = 6;
  private static final int S_USED_PCT_COL_NUM = 7;

  /**
   * Lets rendering bindings fetch a column by name, for example "sizeCol" maps to index 5.
   */
  private static final HashMap s_colIndexMap;
  static 
  {
       s_colIndexMap = new HashMap(S_NUM_COLS);

       s_colIndexMap.put(S_DISK_COL,     new Integer(S_DISK_COL_NUM));
       s_colIndexMap.put(S_FAIL_COL,     new Integer(S_FAIL_COL_NUM));
       s_colIndexMap.put(S_PATH_COL,     new Integer(S_PATH_COL_NUM));
       s_colIndexMap.put(S_RW_ERRS_COL,  new Integer(S_RW_ERRS_COL_NUM));
       s_colIndexMap.put(S_STATE_COL,    new Integer(S_STATE_COL_NUM));
       s_colIndexMap.put(S_SIZE_COL,     new Integer(S_SIZE_COL_NUM));
       s_colIndexMap.put(S_USED_COL,     new Integer(S_USED_COL_NUM));
       s_colIndexMap.put(S_USED_PCT_COL, new Integer(S_USED_PCT_COL_NUM));
  }

  /**
   * Sort keys map to the same indexes as the column names, so sorting by "sortSizeCol" orders the
   * size column.
   */
  private static final HashMap s_sortIndexMap;
  static 
  {
       s_sortIndexMap = new HashMap(S_NUM_COLS);
    
       s_sortIndexMap.put(S_SORT_DISK_COL,     new Integer(S_DISK_COL_NUM));
       s_sortIndexMap.put(S_SORT_FAIL_COL,     new Integer(S_FAIL_COL_NUM));
       s_sortIndexMap.put(S_SORT_PATH_COL,     new Integer(S_PATH_COL_NUM));
       s_sortIndexMap.put(S_SORT_RW_ERRS_COL,  new Integer(S_RW_ERRS_COL_NUM));
       s_sortIndexMap.put(S_SORT_STATE_COL,    new Integer(S_STATE_COL_NUM));
       s_sortIndexMap.put(S_SORT_SIZE_COL,     new Integer(S_SIZE_COL_NUM));
       s_sortIndexMap.put(S_SORT_USED_COL,     new Integer(S_USED_COL_NUM));
       s_sortIndexMap.put(S_SORT_USED_PCT_COL, new Integer(S_USED_PCT_COL_NUM));
  }


  public MemberDisksDataSource(List rows, String dgName, Locale locale)
  { 
    // The locale is set straight after construction, before any sort or formatting.
    super(rows, s_columnTypes, s_colIndexMap, s_sortIndexMap);
    super.setLocale(locale);
    m_dgName = dgName;
    
    // The sort state is set up first, then rows are ordered by disk name ascending, so the table
    // opens sorted by name.
    initializeColumnSortStatus();
    // sort in ascending order by default
    sort(S_DISK_COL_NUM, true);
  }


  /**
   * Override selectValue from TableDataSource
   */
  public Object selectValue(RenderingContext context, Object select)
  { 
    Object retVal = null;
    try 
    {      
	    // m_rowIndex is the row currently being rendered, so these values are computed per row.
	    if (select.equals(S_DISK_DEST))
      {
        retVal = getUrlAt(m_rowIndex);
      }
	    // cigar image for the used space
	    else if (select.equals(S_USED_COL_IMG))
	    {
        
        // Used and size cells must hold Double values; any other type throws ClassCastException,
        // which the catch below logs and turns into a null result.
        Double used = (Double)getDataAt(m_rowIndex, S_USED_COL_NUM);
        Double total = (Double)getDataAt(m_rowIndex, S_SIZE_COL_NUM);
        Hashtable data = new Hashtable();	  
        // Cigar takes strings, so 1.5 GB used of 10.0 GB is passed as "1.5" and "10.0" after
        // narrowing to float.
        String usedStr = Float.toString(used.floatValue());
        String totalStr = Float.toString(total.floatValue());
        HttpServletRequest request = m_pageInfo.getServletRequest();
        Cigar.getCigarData(request, data, usedStr, totalStr);
        retVal = getCigarImage(data);
      }

      // A handled key that still produced null, and any unknown key, is answered by
      // TableDataSource.
      if (retVal == null)
      {
        retVal = super.selectValue(context, select);
      }
    }
    catch(Exception e) 
    { 
      // Errors are logged and swallowed, so a failing cell renders as null instead of aborting the
      // page.
      if(s_log.isEnabledFor(Priority.ERROR))
        s_log.error("MemberDisksDS error getting " + select, e);
    }
    return retVal;
    
  }

  /**
   *  Method returns the URL for the current row.
   */
  private String getUrlAt(int rowIndex)  
  {
    // The disk-properties link carries both the group and the disk name, since a disk is only
    // addressed within its group.
    Hashtable params = new Hashtable();
    params.put("event", "diskProp");
    params.put("oname", m_dgName);
    params.put("mname", getDataAt(rowIndex, S_DISK_COL_NUM));
    String url = OsmUtil.getURL("/console/database/osm/diskGroup", getPageProperties(), params);
    return url;
  }

  public String getSelectedDisks()
  {
  	// Rows are walked in their current sorted order, so names appear in display order.
  	int numRows = getRowCount();
	String disks = "";
	boolean firstDisk = true;
	for (int i = 0; i < numRows; i++)
	{
		if (getSelected(i))
		{
			if (firstDisk) 
				firstDisk = false;
			else disks = disks + ",";

			// Names are comma-joined with no trailing comma: selecting rows holding DISK1 and
			// DISK3 gives "DISK1,DISK3", and an empty selection gives "".
			disks = disks + getDataAt(i, S_DISK_COL_NUM);
		}
	}
	return disks;
  }
}
