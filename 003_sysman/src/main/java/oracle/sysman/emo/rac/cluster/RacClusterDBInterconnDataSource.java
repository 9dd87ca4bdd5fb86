/*
 * Serves a table of cluster interconnect rows, each an Object[] of strings. The first eight cells
 * back the named columns, and cells 8 and 9 hold the database and instance target names used for
 * links. A cell may pack two parts separated by "|": the first is shown as text, and the second,
 * when numeric, as a severity icon. Empty values display as a localized not-available string from
 * a resource bundle cached per instance. An optional database filter, given to the constructor or
 * to setFilterDB, narrows what getFilteredObjects returns, while sorting reads the raw cells.
 */
package oracle.sysman.emo.rac.cluster;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emSDK.util.mtrx.MetricUtil;
import oracle.sysman.eml.mntr.target.TargetUtil;
import oracle.sysman.emo.rac.RacBaseDataSource;

public class RacClusterDBInterconnDataSource extends RacBaseDataSource
{
    /**
     * Database name that rows must match in getFilteredObjects; null or empty means no filtering.
     */
    private String m_filterRacDB = null;
    /**
     * Loaded on first use by getBundle, then reused with the locale it was loaded for.
     */
    private ResourceBundle m_bundle;

    private static final String[] columnNames = 
	{"IC_DB_NAME","IC_INST_NAME","IC_NAME","IC_NODE","IC_IP","IC_TYPE","IC_SRC","IC_TRANS_RATE"};

    /**
     * Row cell indices: column 6 has no constant, and indices 8 and 9 lie past the eight display
     * columns, in cells that carry only link targets.
     */
    private static int DB_IND = 0;
    private static int INST_IND = 1;
    private static int IF_IND = 2;
    private static int HOST_NAME_IND = 3;
    private static int IP_IND = 4;
    private static int PUBLIC_IND = 5;
    private static int INTERCONNECT_RATE = 7; 
    private static int DB_TGT_IND = 8;
    private static int INST_TGT_IND = 9;

    private static final int[] columnTypes = {100,100,100,100,
	0,103,0,103};
    
    private int[] sortingStatus = 
	new int[]{1,1,1,1,
		  1,1,1,1};

    /**
     * Splits a cell into text and severity parts; indexOf matches it literally, not as a pattern.
     */
    public static String DELIMITER = "|";
    /**
     * Constructor
     * @param objs
     */
    public RacClusterDBInterconnDataSource(ArrayList objs)
    {
	super(objs);
    }
  	
    public RacClusterDBInterconnDataSource(ArrayList objs, String filterDB)
    {
	super(objs);
	m_filterRacDB = filterDB;
    }

    /**
     * Gets column names
     */
    public String[] myGetColumnNames()
    {
	return columnNames;
    }

    /**
     * Gets column types
     */
    public int[] myGetColumnTypes()
    {
	return columnTypes;
    }

    public int[] myGetSortingStatus()
    {
	return sortingStatus;
    }
   
    /** {@inheritDoc} */
    public Object getDataAt(int rowIndex,int columnIndex)
    {
	// Null or empty cells show as not-available; for interface and IP columns the literal "n/a" is
	// replaced by the same localized text.
	String rst = (String)super.getDataAt(rowIndex,columnIndex);
	if( (rst == null) || rst.equals("") ) 
	    rst = getNAString();
        else if( (columnIndex==IF_IND || columnIndex==IP_IND) && "n/a".equals(rst))
            rst = getNAString();
	return rst;
    }
        
    // sorts on the raw cell value
    protected Object getColDataForSort(Object[] row, int colInd)
    {
	return row[colInd];
    }	

    public static boolean isFilterApplicable(String filter)
    {
	return (filter!=null && !filter.equals(""));
    }

    public ArrayList getFilteredObjects()
    {
	// When a filter applies, a new list is built with only the rows whose database cell equals the
	// filter. Otherwise the result of getObjects is returned unchanged.
	ArrayList objects = getObjects();

	ArrayList objs = new ArrayList();
	if(isFilterApplicable(m_filterRacDB))
	{
	    for(int i=0;i<objects.size();i++)
	    {
		Object[] row = (Object[])objects.get(i);
		if(row[DB_IND].equals(m_filterRacDB))
		    objs.add(row);
	    }
	    return objs;
	}
	return objects;
    }

   
    public void setFilterDB(String d)
    {
	m_filterRacDB = d;
    }

    public ResourceBundle getBundle()
    {
	// The static class cache is shared across instances, while the bundle is cached per instance.
	if(m_bundle == null)
	    m_bundle = ResourceBundle.getBundle((racCommonMsgClass == null 
						? (racCommonMsgClass = classForName("oracle.sysman.db.rsc.rac.RacCommonMsg")) 
						: racCommonMsgClass).getName()
						, getLocale());                                                     
	return m_bundle;
    }

    public String getUnknownString()
    {
	return getBundle().getString("IC_PUBLIC_UNKDOWN");
    }

    public String getNAString()
    {
	return getBundle().getString("NOT_AVALIABLE");
    }

    public String getTypeStr(String s)
    {
	// Maps "NO" to the private label and "YES" to the public one; anything else, null included,
	// becomes the unknown label.
	if("NO".equals(s))
	    return getBundle().getString("IC_PRIVATE");
	if("YES".equals(s))
	    return getBundle().getString("IC_PUBLIC");

	return getUnknownString();
    }
  
    /**
     * Get number of items in the column
     * @param columnIndex
     */
    public int getItemCount(int columnIndex)
    {
	// Each column is treated as holding two items, the text part and the severity part of a cell.
	return 2;
    }

    /**
     * Gets layout of item
     * @param columnIndex
     */
    public int getItemLayout(int columnIndex)
    {
	return 500;
    }

    /**
     * Gets the type of an item
     * @param columnIndex
     * @param itemIndex
     */
    public int getItemType(int columnIndex, int itemIndex)
    {
	// Item 0 is the text part and every other index the severity part.
	if(itemIndex == 0)
	    return 100;
	else
	    return 101;
    }

    /**
     * Gets the data at a given row and column and item index
     * @param rowIndex
     * @param columnIndex
     * @param itemIndex
     */
    public Object getDataAt(int rowIndex, int columnIndex, int itemIndex)
    {
	String s = (String)super.getDataAt(rowIndex , columnIndex);

	String rst = null;

	int ind = -1;
	// A null cell leaves ind at -1, so item 0 sees null and item 1 returns null.
	if(s != null) ind = s.indexOf(DELIMITER);

	if(itemIndex == 0)
	{
	    if(ind!=-1) rst = s.substring(0,ind);
	    else rst = s;

	    // The type column goes through getTypeStr, so an empty value there shows as unknown rather
	    // than not-available. For the rate column, "0" also counts as not-available, so "0|2"
	    // shows the not-available text with severity "2".
	    if(columnIndex == PUBLIC_IND) rst = getTypeStr(rst);
	    else if ((rst == null) || rst.equals(""))
		rst = getNAString();
	    else if (columnIndex == INTERCONNECT_RATE && "0".equals(rst))
		rst = getNAString();
	    return rst;
	}
	else
	{
	    // Any index other than 0 returns the part after the first delimiter, or null when there is
	    // none.
	    if(ind!=-1)	return s.substring(ind+1,s.length());
	    else return null;
	}
    }


    /** {@inheritDoc} */
    public String getImageAt(int rowIndex, int columnIndex, int itemIndex)
    {
	if(itemIndex == 1)
	{
	    String s = (String)getDataAt(rowIndex,columnIndex,1);
	    if(s == null)  return null;
	    try{
		// A severity part that is not a number, for example "x", is caught below and yields no
		// icon.
		int sev = Integer.parseInt(s);
		return getContextPath() + MetricUtil.getSeverityIconSource(sev);
	    }
	    catch(Exception e)
	    {
		return null;
	    }
	}
	return null;
    }

    /** {@inheritDoc} */
    public String getUrlAt(int rowIndex,int columnIndex, int itemIndex)
    {
	if(itemIndex == 0)
	{
	    if(columnIndex == PUBLIC_IND)
	    {
		// Target and interface come through the overridden getDataAt, so the metric-detail link is
		// keyed by the interface name as displayed.
		String target = (String)getDataAt(rowIndex,INST_TGT_IND);
		String ic = (String)getDataAt(rowIndex,IF_IND);

		String metricCol = "if_type";
		String destPage = getContextPath()+"/console/" + "monitoring/metricDetail";
		return TargetUtil.getMetricDetailDest(destPage,null,target,"oracle_database",null,
						      "ha_rac_intrconn_type",
						      metricCol,"byDay", ic, false, false);	
	    }
	    else if(columnIndex == INTERCONNECT_RATE)
	    {
		// A rate showing not-available, from an empty or "0" cell, gets no link; otherwise the
		// link targets the instance's traffic metric, keyed by instance name.
		String d = (String)getDataAt(rowIndex,columnIndex,itemIndex);
		if( d.equals(getNAString())) return null;
		String target = (String)getDataAt(rowIndex,INST_TGT_IND);
		String inst = (String)getDataAt(rowIndex,INST_IND);
		String metricCol = "interconnect_rate";
		String destPage = getContextPath()+"/console/" + "monitoring/metricDetail";
		return TargetUtil.getMetricDetailDest(destPage,null,target,"oracle_database",null,"ha_rac_intrconn_traffic",
		metricCol,"byDay",inst,false,false);	
	    }	
	}
	
	return super.getUrlAt(rowIndex,columnIndex,itemIndex);
    }

    
    /** {@inheritDoc} */
    public String getUrlAt(int rowIndex, int columnIndex)
    {

	if(columnIndex == HOST_NAME_IND)
	{
	    String target = (String)getDataAt(rowIndex,HOST_NAME_IND);
	    // The host name is appended straight into a "$"-separated path rather than passed through
	    // URLUtil.
	    return getContextPath()+"/console/"+"monitoring/hostOverview"+"$target="+target+"$type=host";
	}
	else if(columnIndex == DB_IND)
	{
	    Hashtable params = new Hashtable();
	    // The link uses the hidden database target cell, not the displayed database name.
	    params.put("target", getDataAt(rowIndex,DB_TGT_IND));
	  	      params.put("type","rac_database");    
	    params.put("event", "doLoad");    
	    return URLUtil.getURL(getContextPath() + "/console/rac/racSitemap",params);
	}
	else if(columnIndex == INST_IND)
	{
	    Hashtable params = new Hashtable();
	    // The link uses the hidden instance target cell, not the displayed instance name.
	    params.put("target", getDataAt(rowIndex,INST_TGT_IND));
	    params.put("type","oracle_database");    
	    params.put("event", "doLoad");    
	    return URLUtil.getURL(getContextPath() + "/console/database/instance/sitemap",params);
	}	
	else if(columnIndex == IF_IND)
	{
	    // The interface column links to the hardware view of the row's host.
	    String target = (String)getDataAt(rowIndex,HOST_NAME_IND);
	    return getContextPath()+"/console/ecm/track/hc/view/hardware$target="+target+"$type=host?event=doLoad";
	}
	return null;

    }

    public String getObjectType(int rowIndex, int columnIndex)
    {
	// Only the database and instance columns get localized object types here; the rest defer to
	// the base class.
	if(columnIndex == DB_IND)return getBundle().getString("RAC_DATABASE");
	if(columnIndex == INST_IND)return getBundle().getString("RAC_INSTANCE");
	
	return super.getObjectType(rowIndex, columnIndex);
    }


    public int getColumnAlignment(int columnIndex)
    {
        // Only the rate column changes alignment; all other columns keep the base class value.
        if (columnIndex == INTERCONNECT_RATE)
            return 202;
        return super.getColumnAlignment(columnIndex);
    }
   
    /**
     * Rethrows a missing class as NoClassDefFoundError so getBundle needs no checked-exception
     * handling.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch(ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    /**
     * Shared by all instances; set on the first bundle lookup.
     */
    static Class racCommonMsgClass;


}
