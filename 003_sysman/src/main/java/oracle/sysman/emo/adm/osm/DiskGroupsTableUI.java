/*
 * Adapts disk-group rows from a DiskGroupsDataSource into table cells for display: plain values,
 * locale-formatted sizes, links to the group's operations and edit pages, a usage bar built from
 * image pieces, and a disks cell that can append an offline-disk count in parentheses. Layout
 * calls (getColumnType, getItemCount, getItemType, getColumnAlignment) say how each column is
 * split into items. The data, URL and image calls then fill those items row by row. A group whose
 * state cell reads DISMOUNTED is the cross-cutting case: its usage cells show the localized N/A
 * text and its item links are suppressed. The N/A and parenthesis strings are loaded once in the
 * constructor from resource bundles for the data source's locale.
 */
package oracle.sysman.emo.adm.osm;

import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.eml.mntr.util.Cigar;

/**
 *  Table UI class for disk groups table
 */
public class DiskGroupsTableUI extends OSMObjectsTableUI
{
  /**
   * Column positions in the underlying data source row, shared by every lookup below; the offline
   * column is never shown and only feeds the disks cell.
   */
  private static final int NAME_COL_IDX         = 0; 
  private static final int STATE_COL_IDX        = 1;
  private static final int REDUNDANCY_COL_IDX   = 2;
  private static final int USABLE_COL_IDX       = 3; 
  private static final int SIZE_COL_IDX         = 4;
  private static final int USED_COL_IDX         = 5;
  private static final int USEDPCT_COL_IDX      = 6;
  private static final int DISKS_COL_IDX        = 7;
  private static final int PENDING_COL_IDX        = 8;
  private static final int HIDDENNAME_COL_IDX  = 9;
  private static final int OFFLINE_COL_IDX      = 10;
  // column types array
  private int[] columnTypes =
  { 103,                             // 0 NAME Link
    0,                               // 1 STATE 
    0,                               // 2 REDUNDANCY 
    1,                               // 3 USABLE_GB 
    1,                               // 4 SIZE_GB 
    103,                             // 5 USED %
    1,                               // 6 USED_GB  
    103,                             // 7 DISKS Link
    100,                             // 8 PENDING 
    105,                             // 9 hiddenName
    1,                               // 10 NUM_OFFLINE_DISKS
  };

  // items for the Used column: cigar images and size
  private int[] itemTypes2 =
  {
    101,                       // 0 left image
    101,                       // 1 middle image
    101,                       // 2 right image
    101,                       // 3 far right image
    0                          // 4 size
  }; 
  

  // two items for Name link
  private int[] itemTypes =
  {
    101,                       // 0
    100                        // 1
  }; 
  /**
   * Item positions inside the disks cell, matching memberDisksItemTypes: count, "(", offline
   * count, arrow image, ")".
   */
  private static final int DISKS_ITEM            = 0;
  private static final int LEFT_PAREN_ITEM       = 1;
  private static final int OFFLINE_ITEM          = 2;
  private static final int DOWN_ARROW_ITEM       = 3;
  private static final int RIGHT_PAREN_ITEM      = 4;
  private int[] memberDisksItemTypes =
  {
    1,      //0
    0,      //1
    0,      //2
    101,    //3
    0       //4
  }; 

  /**
   * Localized strings filled by initStrings; they stay null until it runs, so the constructor
   * calls it before any cell is rendered.
   */
  private String m_NAmsg = null;
  private String m_leftParen = null;
  private String m_rightParen = null;
  /**
   * Set once from the data source; when false the usable-size column is hidden.
   */
  private boolean m_verGE102 = false;
  

  /**
   *  Constructor
   */
  public DiskGroupsTableUI(TwoDDataSource dataSource)
  {
    // The data source must be a DiskGroupsDataSource, or the casts below throw ClassCastException.
    super(dataSource);  
    indexOfFirstVisibleRow = 0;
    Locale locale = ((DiskGroupsDataSource)dataSource).getLocale();
    initStrings(locale);
    m_verGE102 = ((DiskGroupsDataSource)dataSource).isVersionGE102();
  }

  /**
   *  Method returns the type of cell with given column index
   *  @return int cell type
   */
  public int getColumnType(int columnIndex)
  {
    return columnTypes[columnIndex];
  }

  /**
   *  Method returns URL for the cell with given row and column index
   *  @return String URL
   */
  public String getUrlAt(int rowIndex, int columnIndex)
  {  
    // The column is ignored: every whole-cell link opens the operations page for the row's group,
    // keyed by the name cell.
    Hashtable params = new Hashtable();
    Map props = getPageProperties();
    params.put("oname", getDataAt(rowIndex, NAME_COL_IDX));
    params.put("event", "viewOperations");
    String url = OsmUtil.getURL("/console/database/osm/osmAdmin", props, params);
    return url;
  }

  /**
   * Method returns number of items in a cell of the given column.
   * @return int number of items
   */
    public int getItemCount(int columnIndex)
    {
	// Any column other than Name or Used falls back to the five-item disks layout, so adding a
	// multi-item column means adding a branch here and in getItemType.
	if (columnIndex == NAME_COL_IDX)
	    return itemTypes.length;
	else if (columnIndex == USED_COL_IDX)
        	return itemTypes2.length;
	else return memberDisksItemTypes.length;
    }

  /**
   * Method returns the type of each item in the cell
   * @return int item type
   */
    public int getItemType(int columnIndex, int itemIndex)
    {
	// Must branch exactly like getItemCount, or an item index can run past the chosen array.
	if (columnIndex == NAME_COL_IDX)
	    return itemTypes[itemIndex];
	else if (columnIndex == USED_COL_IDX)
        	return itemTypes2[itemIndex];
	else return memberDisksItemTypes[itemIndex];
    }

  /**
   * Method returns URL for the item in cell with given row and column index
   * @return String URL
   */
   public String getUrlAt(int rowIndex, int columnIndex, int itemIndex)
   {
	// disable disks links for offline Dismounted disk group
	if (isDismounted(rowIndex))
           return null;

       // Every item link in a mounted row opens the edit page for that group, whatever the column
       // or item.
       Hashtable params = new Hashtable();
       params.put("oname", getDataAt(rowIndex, NAME_COL_IDX));
       params.put("event", "edit");
       String url = OsmUtil.getURL("/console/database/osm/diskGroup", getPageProperties(), params);
       return url;
   }

 /** 
  * Method returns data for the item in the cell with given row and column index
  * @return Object needed to display the cell value
  */
    public Object getDataAt(int rowIndex, int columnIndex, int itemIndex)
    {
	// The Name cell's text item is the raw group name; its image item comes from getImageAt.
	if (columnIndex == NAME_COL_IDX)
		return super.getDataAt(rowIndex, columnIndex);

	if (columnIndex == DISKS_COL_IDX)
	{
	   // The count item is answered before the offline column is parsed, so it shows even when
	   // nothing is offline.
	   switch (itemIndex) 
	   {
		case DISKS_ITEM: { // disks
	   		if (isDismounted(rowIndex))
				return m_NAmsg;
	           	else return super.getDataAt(rowIndex, columnIndex);
		     }
	   }
	   // check the number of offline disks

	   String offlineDisks = (String)super.getDataAt(rowIndex, OFFLINE_COL_IDX);
           // The hidden offline column must hold an integer string; null or other text throws
           // NumberFormatException here.
           int numOffline = Integer.parseInt(offlineDisks);
           // if no disk offline? don't bother
	   if (numOffline == 0)
		return null;
	   
	   // With, say, "2" offline the cell reads count, "(", "2", arrow, ")"; the arrow item returns
	   // no text from this switch and continues to the shared path below.
	   switch (itemIndex) 
	   {
		case LEFT_PAREN_ITEM: // left parenthesis if there are any offline disks
		    return m_leftParen; 
		case OFFLINE_ITEM:
		    return offlineDisks; 
		case RIGHT_PAREN_ITEM:
		    return m_rightParen; 
	   }
	}

        // For a dismounted group every remaining item shows the N/A text instead of data.
        if (isDismounted(rowIndex))
                return m_NAmsg;
        else 
	{
        if (columnIndex == USED_COL_IDX)
        {
                switch (itemIndex)
                {
                        // Item 4 is the size text next to the usage bar: for example "12.3456"
                        // becomes "12.35" in a US locale, using the request's locale and at most
                        // two fraction digits.
                        case 4:
                                // get here because of Size format
                                NumberFormat numberFormat = NumberFormat.getInstance(getRequest().getLocale());
                                numberFormat.setMaximumFractionDigits(2);
                                return numberFormat.format(Double.valueOf((String)super.getDataAt(rowIndex, columnIndex)));
                }

	 }
           // pad on the left with spaces
           return new StringBuffer()
             .append("   ")
             .append((Object)super.getDataAt(rowIndex, columnIndex)).toString();
        }
    }
   
  /**
   * Method returns cell object with given row and column index
   * @return Object 
   */
  public Object getDataAt(int rowIndex, int columnIndex)
  {

    // Both usage columns show N/A for a dismounted group before any number is parsed, so an empty
    // value there is never formatted.
    if ((columnIndex == USED_COL_IDX || columnIndex == USEDPCT_COL_IDX) 
	  && isDismounted(rowIndex))
	return m_NAmsg;


    // get here because of Size format
    if (columnIndex == USEDPCT_COL_IDX || columnIndex == SIZE_COL_IDX || columnIndex == USABLE_COL_IDX)
    {
            // The raw value must be a numeric string; "1024.5" becomes "1,024.5" in a US locale,
            // while null or non-numeric text throws here.
            NumberFormat numberFormat = NumberFormat.getInstance(getRequest().getLocale());
            numberFormat.setMaximumFractionDigits(2);
            return numberFormat.format(Double.valueOf((String)super.getDataAt(rowIndex, columnIndex)));
    }

    return super.getDataAt(rowIndex, columnIndex);
  }
    
    
    /**
     * Method returns the image src for the cigar picture of each item of the cell
     * with given row and column index
     * @return String image src
     */
  public String getImageAt(int rowIndex, int columnIndex, int itemIndex)
  {
	// The Name cell's image is a fixed icon under the application's context path.
	if (columnIndex == NAME_COL_IDX)
		return new StringBuffer()
			.append(getContextPath())
			.append("/images/database/storage/ioTopVolume.gif").toString();

	if (columnIndex == DISKS_COL_IDX)
	{
	   // The arrow image appears only when the hidden offline count is non-zero, matching the text
	   // items in getDataAt.
	   String offlineDisks = (String)super.getDataAt(rowIndex, OFFLINE_COL_IDX);
           int numOffline = Integer.parseInt(offlineDisks);
           if (numOffline != 0)
	   {
		return new StringBuffer()
			.append(getContextPath())
			.append("/images/down.gif").toString();
	   }
	   return null;
	}

        Hashtable data = new Hashtable();

        // Goes through this class's getDataAt, so the used value is N/A for a dismounted group and
        // the size arrives already locale-formatted; Cigar fills data with the imgNSrc, imgNWidth
        // and imgNHeight entries read below.
        Cigar.getCigarData(getRequest(), data,
          (String)getDataAt(rowIndex,USED_COL_IDX),
          (String)getDataAt(rowIndex,SIZE_COL_IDX));

    // Items 0–3 are the four bar segments; item 4 and any other index get no image.
    switch (itemIndex) 
     {
      case 0: // left image
         return (String)data.get("img0Src");
      case 1: // middle image
         return (String)data.get("img1Src");
      case 2: // right image
         return (String)data.get("img2Src");
      case 3: // far right image
         return (String)data.get("img3Src");
     }
    return null;
  }

    /**
     * Method returns the image width for the cigar picture of each item of the cell
     * with given row and column index
     * @return String width of the image
     */
  public String getImageWidthAt(int rowIndex, int columnIndex, int itemIndex)
  {
	// Icons in the Name and Disks cells are drawn at a fixed 16 pixels, with no call to Cigar.
	if (columnIndex == NAME_COL_IDX || columnIndex == DISKS_COL_IDX)
	   return "16";

    Hashtable data = new Hashtable();

    // The bar data is rebuilt on every call, so source, width and height for one segment each come
    // from a separate Cigar computation over the same two values.
    Cigar.getCigarData(getRequest(), data,
      (String)getDataAt(rowIndex,USED_COL_IDX),
      (String)getDataAt(rowIndex,SIZE_COL_IDX));

    switch (itemIndex) 
     {
      case 0: // left image
         return (String)data.get("img0Width");
      case 1: // middle image
         return (String)data.get("img1Width");
      case 2: // right image
         return (String)data.get("img2Width");
      case 3: // far right image
         return (String)data.get("img3Width");
     }
    return null;
  }

    /**
     * Method returns the image height for the cigar picture of each item of the cell
     * with given row and column index
     * @return String height of the image
     */
  public String getImageHeightAt(int rowIndex, int columnIndex, int itemIndex)
  {
	// Same fixed icon size as getImageWidthAt, so the two must be changed together.
	if (columnIndex == NAME_COL_IDX || columnIndex == DISKS_COL_IDX)
	   return "16";

    Hashtable data = new Hashtable();
    
    Cigar.getCigarData(getRequest(), data, 
      (String)getDataAt(rowIndex,USED_COL_IDX),
      (String)getDataAt(rowIndex,SIZE_COL_IDX));
    
    switch (itemIndex) 
    {
      case 0: // left image
         return (String)data.get("img0Height");
      case 1: // middle image
         return (String)data.get("img1Height");
      case 2: // right image
         return (String)data.get("img2Height");
      case 3: // far right image
         return (String)data.get("img3Height");
     }
   return null;
    
   }
    
  
 /**
  * Method returns the space between items in the cell with given column index
  * @return int space
  */
  public int getItemSpacing(int columnIndex)
  {
	if (columnIndex == NAME_COL_IDX)
	    return 5;
    	else
            return 0;
  }

  /**
   * Method returns the alignment of the cell with given column index
   * @return int alignment
   */
  public int getColumnAlignment(int columnIndex)
  {
	// The Disks and Pending columns are forced to one alignment before the type-based rule runs.
	if (columnIndex == DISKS_COL_IDX || columnIndex == PENDING_COL_IDX)
		return 202;

	if (getColumnType(columnIndex) == 103)
		return 201;
        else return super.getColumnAlignment(columnIndex);
  }

  /**
   * Method returns the form value name for the cell with given column index
   * @return String form value name
   */
  public String getFormValueName(int columnIndex)
  {
    // Every column reports the same form value name, so a row's submitted value is always the NAME
    // field.
    return "NAME";
  }

  // Method returns whether the cell with given column index is hidden 
  public boolean isColumnHidden(int columnIndex)
  {
    // The offline count is always hidden because it is only consumed inside the disks cell; usable
    // size is hidden unless the version flag was set in the constructor.
    if (columnIndex == OFFLINE_COL_IDX
	|| (columnIndex == USABLE_COL_IDX && !m_verGE102))
      return true;
    else
      return false;
  }

  public boolean isDismounted(int rowIndex)
  {
	// Reads the state through this class's getDataAt, which returns the raw cell for the state
	// column, so this check cannot loop back into itself.
	return "DISMOUNTED".equals(getDataAt(rowIndex, STATE_COL_IDX));
  }

  public void initStrings(java.util.Locale locale)
  {
    ResourceBundle rb;
    // The message classes are cached in static fields and loaded on first use, so later instances
    // only look up the bundles.
    if (dbMsgClass == null)
      dbMsgClass = loadClass("oracle.sysman.db.rsc.inst.DBMsg");
    rb = ResourceBundle.getBundle(dbMsgClass.getName(), locale);
    // getString throws MissingResourceException if a key is absent from the bundle for this
    // locale.
    m_NAmsg = rb.getString("N_A");  

    if (osmObjectMsgClass == null)
      osmObjectMsgClass = loadClass("oracle.sysman.db.rsc.osm.OsmObjectMsg");
    rb = ResourceBundle.getBundle(osmObjectMsgClass.getName(), locale);
    m_rightParen = rb.getString("RIGHT_PAREN");
    m_leftParen = rb.getString("LEFT_PAREN");
  }
	/**
	 * Shared by all instances of this class; each starts null until initStrings loads it.
	 */
	static Class dbMsgClass;
  static Class osmObjectMsgClass;
	
	static Class loadClass(String className)
	{
		Class theClass = null;
		try
		{
			theClass = Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// The checked exception is rethrown as an Error, so initStrings and the constructor
			// need no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
		return theClass;
	}
}
