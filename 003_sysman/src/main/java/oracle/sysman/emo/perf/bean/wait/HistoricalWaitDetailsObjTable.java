/*
 * Presents historical wait activity per database segment as a four-column table: activity, object
 * number, object name and object type. Each row's OraActionableWait carries an OraSegment as its
 * resource. Segment attributes are filled in by a single batch call. setActionableWaits raises
 * m_needLookup. Each method that reads segment fields first calls _lookupAttribute, which resolves
 * all rows at once and then clears the flag; compare does this only for non-activity columns. The
 * object number column stays available for sorting but is hidden from display.
 */
package oracle.sysman.emo.perf.bean.wait;

import java.util.ArrayList;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emo.adm.DBHistoricalObject;
import oracle.sysman.emo.model.OraActionableWait;
import oracle.sysman.emo.model.OraSegment;
import oracle.sysman.emo.perf.metric.ash.AshKeyAndData;

public class HistoricalWaitDetailsObjTable
    extends HistoricalWaitDetailsTable
{
    // Constants
    private static final int COLUMN_ACTIVITY = 0;
    private static final int COLUMN_OBJ_NUMBER = 1;
    private static final int COLUMN_OBJ_NAME = 2;
    private static final int COLUMN_OBJ_TYPE = 3;


    protected HistoricalWaitDetailsObjTable(
                                  DBHistoricalObject parentBean)
    {
        super(parentBean);
    }


    protected HistoricalWaitDetailsObjTable(
                                  DBHistoricalObject parentBean,
                                  int topCount)
    {
        super(parentBean);
        this.m_topCount = topCount;
    }


    public void setActionableWaits(
                          OraActionableWait[] actionableWaits)
    {
        super.setActionableWaits(actionableWaits);

        // A new set of rows makes earlier lookups stale, so the next read resolves the attributes
        // of the new segments.
        m_needLookup = true;
    }


    public String getHeader()
    {
        return getBundle().getString("TOP_OBJ_FOR_EVENT");
    }


   /**
    * Can be overridden by specific implementation class
    */
    protected String getUrlForKey(int rowIndex)
    {
        // Resolves schema, name and type before they are put into the link.
        _lookupAttribute();
        
        OraActionableWait oraActionableWait =
                  (OraActionableWait)m_dataList.getAshData(rowIndex);
        OraSegment segment =
                  (OraSegment)oraActionableWait.getResource();
        
        // The object link carries a return link to the historical wait details page for the
        // parent's wait class, so m_parentBean must be a HistoricalWaitDetails or the cast fails.
        if (segment != null)
            return LinkingUtil.getObjectURL("view", 
                                     segment.getSchema(),
                                     segment.getName(),
                                     segment.getObjectType(),
                                     m_parentBean.getContextPath(),
                                     LinkingUtil.getWaitDetailsHistoricURL(m_parentBean.getContextPath(),
                                                                           m_parentBean.getTargetName(),
                                                                           m_parentBean.getTargetType(),
                                                                           ((HistoricalWaitDetails)m_parentBean).getWaitClass()),
                                     m_parentBean.getTargetName(),
                                     m_parentBean.getTargetType());
        
        return null;
    }


    public String getUrlAt(int rowIndex,int columnIndex)
    {
        _lookupAttribute();
        // Every column, activity included, gets the same object link; columnIndex is never
        // consulted.
        return getUrlForKey(rowIndex);
    }

    protected String getDisplayValueForKey(int rowIndex)
    {
        _lookupAttribute();

        OraActionableWait oraActionableWait =
                  (OraActionableWait)m_dataList.getAshData(rowIndex);
        OraSegment segment =
                  (OraSegment)oraActionableWait.getResource();

        // Can be null when no name was resolved; getDataAt shows the UNAVAILABLE text in that
        // case.
        return segment.getFullName();
    }


    public int[] getColumnTypes()
    {
        if (m_columnTypes == null)
        {
            // One entry per column, ordered like the COLUMN_ constants.
            int[] columnTypes = {103,
                                 100,
                                 100,
                                 0};

            m_columnTypes = columnTypes;
        }

        return m_columnTypes;
    }

    public String[] getColumnNames()
    {
        if (m_columnNames == null)
        {
            String[] columnNames = new String[4];

            columnNames[COLUMN_ACTIVITY] = getBundle().getString("ACTIVITY_PER");
            // The hidden object number column takes its title from the overridable
            // getColumnNameForKey.
            columnNames[COLUMN_OBJ_NUMBER] = getColumnNameForKey();
            columnNames[COLUMN_OBJ_NAME] = getBundle().getString("LOCK_OBJECT_NAME");
            columnNames[COLUMN_OBJ_TYPE] = getBundle().getString("LOCK_OBJECT_TYPE");
            
            m_columnNames = columnNames;
        }

        return m_columnNames;
    }

    public Object getDataAt(int rowIndex, int columnIndex)
    {
        _lookupAttribute();

        Object value = null;

        // find out the segment for this row
        OraActionableWait oraActionableWait =
                  (OraActionableWait)m_dataList.getAshData(rowIndex);
        OraSegment segment =
                  (OraSegment)oraActionableWait.getResource();

        // Column 0 (activity) and unknown indexes return null here.
        switch (columnIndex)
        {
            case COLUMN_OBJ_NUMBER:
                value = new Long(segment.getNumber());
                break;
            case COLUMN_OBJ_NAME:
                value = getDisplayValueForKey(rowIndex);
                // Returns the placeholder at once; the object type case below assigns it and
                // breaks instead, which gives the same result.
                if (value == null)
                    return getBundle().getString("UNAVAILABLE");
                break;
            case COLUMN_OBJ_TYPE:
                value = segment.getObjectType();
                if (value == null)
                    value = getBundle().getString("UNAVAILABLE");
                break;
            default:
                break;
        }

        return (value);
    }

   /**
    * Can be overridden by specific implementation class
    */
    protected String getColumnNameForKey()
    {
        return getBundle().getString("OBJECT_NUMBER");
    }


    public boolean isColumnHidden(int columnIndex)
    {
        /*always hidden*/
        if (columnIndex == COLUMN_OBJ_NUMBER)
            return true;
            
        // Every column other than object number is shown, activity included.
        return false;
    }

    public int compare(Object o1, Object o2)
    {
        // Segment columns need resolved attributes before comparing; the activity column is handed
        // to the superclass without a lookup.
        if (this.m_columnIndex != 0)
        {
            _lookupAttribute();
        }
        
        if (this.m_columnIndex == 0)
            return super.compare(o1, o2);
        
        int comp = 0;
        AshKeyAndData a1 = (AshKeyAndData)o1;
        AshKeyAndData a2 = (AshKeyAndData)o2;
        // If either entry's first wait is not an OraActionableWait, the two compare as equal.
        if ( !(a1.getFirstActionableWait() instanceof OraActionableWait) || 
             !(a2.getFirstActionableWait() instanceof OraActionableWait))
            return comp;

        OraActionableWait w1 = (OraActionableWait) a1.getFirstActionableWait();
        OraActionableWait w2 = (OraActionableWait) a2.getFirstActionableWait();
        Comparable c1 = null, c2 = null;
        OraSegment seg1 = (OraSegment)w1.getResource();
        OraSegment seg2 = (OraSegment)w2.getResource();
        // Index 1 sorts numerically by object number, index 2 by full name, and any other non-zero
        // index by object type.
        if (m_columnIndex == COLUMN_OBJ_NUMBER)
        {
            //all segments should be lookup to arrive in this state.
            
            c1 = new Long(seg1.getNumber());
            c2 = new Long(seg2.getNumber());
        }
        else if (m_columnIndex == COLUMN_OBJ_NAME)
        {
            //all segments should be lookup to arrive in this state.
            
            c1 = seg1.getFullName();
            c2 = seg2.getFullName();
        }
        else
        {        
            c1 = seg1.getObjectType();
            c2 = seg2.getObjectType();
        }
        
        // Nulls order first: a segment with no type sorts before one typed "TABLE" when ascending,
        // and after it when descending.
        if (c2 == null)
        {
            comp = (c1 == null) ? 0 : 1;
        }
        else if (c1 == null)
        {
            comp = -1;
        }
        else
            comp = c1.compareTo(c2);
        
        
        return m_ascending ? comp : -comp;
    }               

    private void _lookupAttribute()
    {   
        // Runs once per data set; with a null or empty list the flag stays set, so the lookup
        // still happens once rows exist.
        if (m_needLookup && m_dataList != null && m_dataList.size() > 0)
        {
            int size = m_dataList.size();
            ArrayList segments = new ArrayList(size);
            OraSegment segment;
            OraActionableWait oraActionableWait;
            
            for (int i=0; i<size; i++)
            {
                oraActionableWait = (OraActionableWait)m_dataList.getAshData(i);
                segment = (OraSegment)oraActionableWait.getResource();
                // Segments are gathered in row order, one per row, so a single lookupAttributes
                // call covers every row.
                segments.add(i,segment);
            }
            OraSegment.lookupAttributes(segments);
    
            // Cleared only after the batch call returns; if that call throws, the flag stays set
            // and the next access tries again.
            m_needLookup = false;
        }
    }
    
    /**
     * Starts true so that a table read before any setActionableWaits call still performs the
     * lookup.
     */
    private boolean m_needLookup = true;
}
