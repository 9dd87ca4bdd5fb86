/*
 * Supplies the cells, links, icons and styles for a table of cluster database rows. Each row is an
 * Object[] whose first three cells are name, status and an alert-count string. The base data
 * source holds the rows, and this class overrides its per-cell hooks. The status column shows an
 * availability icon and label and links to the availability overview. The alert column splits into
 * two linked, styled items, and other columns link to the cluster database sitemap. Alert links
 * need a PageInfo set through setPageInfo first; without it they come back empty.
 */
package oracle.sysman.emo.rac.cluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emSDK.util.mtrx.MetricUtil;
import oracle.sysman.emo.rac.RacBaseDataSource;
import oracle.sysman.util.cabo.PageUtil;

public class RacClusterDBDataSource extends RacBaseDataSource
{
    /**
     * Indices into each row's Object[], in the same order as columnNames.
     */
    public static final int NAMECOL = 0;
    public static final int STATUSCOL = 1;
    public static final int ALERTNUMCOL = 2;
   
    public static final int ALL_COLS = 5;

    private PageInfo pageInfo;

    private static final String[] columnNames = {"NAME", "STATUS", "NUM_OF_ALERTS"};
    private static final int[] columnTypes = {100, 102, 103};
    /**
     * Per-instance sorting flags; myGetSortingStatus returns this same array, so changes made
     * through it stay with this data source.
     */
    private int[] sortingStatus = new int[]{1, 1, 1};

    /**
     * Constructor
     * 
     * @param objs
     */
    public RacClusterDBDataSource(ArrayList objs)
    {
        super(objs);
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
    public String getUrlAt(int rowIndex, int columnIndex)
    {
        String url = "";
        // The target is read from the row's own name cell, so both branches link to that row's
        // cluster database.
        String target = (String) getDataAt(rowIndex, NAMECOL);
        String type = "rac_database";
        // Status cells lead to the availability overview, with the doLoad event passed apart from
        // the page properties; every other column, the alert column included, falls through to the
        // sitemap link.
        if (columnIndex == STATUSCOL)
        {
            Hashtable props = new Hashtable();
            props.put("pageType", "byDay");
            props.put("type", type);
            props.put("target", target);
            Hashtable events = new Hashtable();
            events.put("event", "doLoad");

            url = PageUtil.getDestination(getContextPath() + "/console/monitoring/availOverview", props, events);

        }
        else
        { // go to racSitemap page by default
            Hashtable params = new Hashtable();
            params.put("target", target);
            params.put("type", type);
            params.put("event", "doLoad");
            url = URLUtil.getURL(getContextPath() + "/console/rac/racSitemap", params);
        }
        return url;
    }

    /**
     * Get number of items in the column
     * 
     * @param columnIndex
     */
    public int getItemCount(int columnIndex)
    {
        // Every column reports two items; only the alert column gives them distinct data, as its
        // warning and critical parts.
        return 2;
    }

    /**
     * Gets layout of item
     * 
     * @param columnIndex
     */
    public int getItemLayout(int columnIndex)
    {
        return 500;
    }

    /**
     * Get spacing between items
     * 
     * @param columnIndex
     */
    public int getItemSpacing(int columnIndex)
    {
        return 10;
    }

    /**
     * Gets the type of an item
     * 
     * @param columnIndex
     * @param itemIndex
     */
    public int getItemType(int columnIndex, int itemIndex)
    {
        return 100;
    }

    /**
     * Gets the data at a given row and column and item index
     * 
     * @param rowIndex
     * @param columnIndex
     * @param itemIndex
     */
    public Object getDataAt(int rowIndex, int columnIndex, int itemIndex)
    {
        // Only the alert column has per-item data, and every other column yields null here.
        if (columnIndex == ALERTNUMCOL)
        {
            String alerts = (String) ((Object[]) getObjects().get(rowIndex))[columnIndex];
            // The alert cell is split at its first colon: for "3:1", item 0 gives "3" and any
            // other item gives "1". A cell with no colon is returned whole for every item.
            int ind = alerts.indexOf(":");
            if (ind != -1)
            {
                if (itemIndex == 0)
                    alerts = alerts.substring(0, ind);
                else
                    alerts = alerts.substring(ind + 1, alerts.length());
            }
            return alerts;
        }
        return null;
    }

    /**
     * Must be called before alert links are built, because the three-argument getUrlAt takes the
     * servlet context and request from this object.
     */
    public void setPageInfo(PageInfo pageInfo)
    {
        this.pageInfo = pageInfo;
    }

    /** {@inheritDoc} */
    public String getUrlAt(int rowIndex, int columnIndex, int itemIndex)
    {
        String target = (String) getDataAt(rowIndex, NAMECOL);
        String type = "rac_database";
        String url = "";
        if (columnIndex == ALERTNUMCOL)
        {
            ServletContext context = null;
            HttpServletRequest request = null;
            HashMap props = new HashMap();
            props.put("target", target);
            props.put("type", type);
            props.put("memberStatus", "true");
            props.put("timePeriod", "current");
                // Item 0 links to warning alerts and item 1 to critical ones, matching the styles
                // in getInlineStyleAt; any other item index leaves alertType unset.
                if (itemIndex == 0) 
                    props.put("alertType", "warning");
                else if (itemIndex == 1)
                    props.put("alertType", "critical");
            // Without page info no alert-details URL is built and the empty string is returned.
            if (pageInfo != null)
            {   
                    context = pageInfo.getServletContext();
                    request = pageInfo.getServletRequest();               
                    url = IntegrationManager.getPageURL(context,request,"ALERT_DETAILS",props);                    
            }
        }

        return url;
    }

    /**
     * Gets the inline style of an alert item
     * 
     * @param rowIndex
     * @param columnIndex
     * @param itemIndex
     */
    public Object getInlineStyleAt(int rowIndex, int columnIndex, int itemIndex)
    {
        if (columnIndex == ALERTNUMCOL)
        {
            // Item 0 gets the warning style and any other item gets the critical style.
            if (itemIndex == 0){ return getWarningStyle(); }
            return getCriticalStyle();
        }
        return null;
    }

    /**
     * Gets image source of given status from the central repository
     * 
     * @param state
     */
    public String getStatusIconDest(int state)
    {
        // MetricUtil yields a path relative to the web application, so the context path is
        // prefixed.
        return getContextPath() + MetricUtil.getAvailClickableShortIconSource(state);
    }

    /**
     * Gets image source of given metric type. It displays image on each row of STATUS_COLUMN
     * 
     * @param rowIndex
     * @param columnIndex
     * @return imageSrc
     */
    public String getImageAt(int rowIndex, int columnIndex)
    {    
        if (columnIndex == STATUSCOL)
        {
            // The status cell holds an Integer availability state, not a string, so it is read raw
            // from the base class.
            Integer st = (Integer) super.getDataAt(rowIndex, columnIndex);
            return getStatusIconDest(st.intValue());
        }
        else
            return (String) getDataAt(rowIndex, columnIndex);
        
    }

    /**
     * Get status column's alignment
     * 
     * @param columnIndex
     */
    public int getColumnAlignment(int columnIndex)
    {
        if (columnIndex == STATUSCOL)
            return 203;
        return super.getColumnAlignment(columnIndex);
    }

    /**
     * Get short description of the availability status
     * 
     * @param rowIndex
     * @param columnIndex
     */
    public String getShortDescAt(int rowIndex, int columnIndex)
    {
        if (columnIndex == STATUSCOL)
        {
            Integer state = (Integer) super.getDataAt(rowIndex, columnIndex);
            String desc;
            // The unboxing and the label lookup both sit inside the try, so a null state or any
            // lookup failure shows the localized not-available text instead.
            try
            {            
                 desc = MetricUtil.getAvailabilityLabel(getLocale(), state.intValue());
            }
            catch (Exception e)
            {
                desc = getUnvailableString();
            }
            return desc;
        }
        else
            return super.getShortDescAt(rowIndex, columnIndex);
	}

    protected String getUnvailableString()
    {
        // The message class is resolved once and kept in the static field, but the bundle itself
        // is looked up for the current locale on every call.
        ResourceBundle rb = ResourceBundle.getBundle((racCommonMsgClass == null 
                                                     ? (racCommonMsgClass = classForName("oracle.sysman.db.rsc.rac.RacCommonMsg")) 
                                                     : racCommonMsgClass).getName()
                                                     , getLocale());                                                     
        return rb.getString("NOT_AVALIABLE");   
    }

    /**
     * Rethrows a missing class as NoClassDefFoundError, an unchecked error, so callers need no
     * checked-exception handling.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch(ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    /**
     * Shared by all instances; stays null until a bundle is first needed.
     */
    static Class racCommonMsgClass;
}
