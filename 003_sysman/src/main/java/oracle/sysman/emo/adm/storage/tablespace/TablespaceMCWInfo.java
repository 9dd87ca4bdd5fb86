/*
 * Supplies the per-cell values and images for the status and used-percent columns of a tablespace
 * list. The constructor finds both columns by name. Each getter reads the row's data from the list
 * data source that RootController caches under the search controller key
 * "DBObjectsList@@TABLESPACE". The image source, width and height getters share one parsed
 * percentage, reloaded only when the row or column changes. Cigar.getCigarData turns that
 * percentage, measured against a maximum of "100", into per-image source, width and height
 * entries. Because the instance keeps the last cell between calls, its answers depend on the order
 * of those calls.
 */
package oracle.sysman.emo.adm.storage.tablespace;

import java.util.Hashtable;

import oracle.sysman.db.adm.RootController;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.mntr.util.Cigar;
import oracle.sysman.emo.adm.DBObjectsMCWInfo;
import oracle.sysman.emo.adm.DBObjectsTwoDUIDataSource;

public class TablespaceMCWInfo extends DBObjectsMCWInfo
{
    /**
     * Row and column of the last parsed percentage. Both start at -1, so the first image call
     * always loads data.
     */
    private int m_prevRow = -1;
    private int m_prevColumn =-1;
    /**
     * Parsed percentage of that cell, as text.
     */
    private String m_usedPctStr = "";
    /**
     * The maximum passed to Cigar, so the bar scales the value against 100.
     */
    private String m_usedPctMaxStr = "100";
    /**
     * Both indexes stay -1 when the column name is absent.
     */
    private int m_usedPctCol = -1;
    private int m_statusCol = -1;

    static final String ONLINE_IMG = "/images/ok.gif";
    static final String OFFLINE_IMG = "/images/database/storage/off_line.gif";
    static final String READONLY_IMG = "/images/task.gif";

    public TablespaceMCWInfo(String id,
                             String sql,
                             String[] columnNames,
                             int[] columnTypes,
                             String url)
    {
        this(id, sql, columnNames, columnTypes, url, null);
    }

    public TablespaceMCWInfo(String id,
                             String sql,
                             String[] columnNames,
                             int[] columnTypes,
                             String url,
                             int[] sqlNumParamIndexes)
    {
        super(id, sql, columnNames, columnTypes, url, sqlNumParamIndexes);

        // If a name appears more than once, the last matching index wins.
        for (int i=0; i<columnNames.length; i++)
        {
            if (columnNames[i].equals("USED_PERCENT"))
                m_usedPctCol = i;
            if (columnNames[i].equals("STATUS"))
                m_statusCol = i;
        }
    }

    public Object getDataAt(int rowIndex,
                            int colIndex,
                            int imgIndex,
                            PageInfo pageInfo)
    {
        // Only item 5 carries a value. It matches the one entry of type 100 at the end of
        // itemTypes. String values are trimmed, so " 42.5 " becomes "42.5"; any other index yields
        // null.
        if (imgIndex == 5)
            {
                DBObjectsTwoDUIDataSource ds = (DBObjectsTwoDUIDataSource)RootController.getCachedObject
                    (pageInfo,
                     "oracle.sysman.db.adm.DatabaseObjectsSearchController",
                     "DBObjectsList@@TABLESPACE");
                Object usedPct = ds.getDataAt(rowIndex, colIndex);
                if(usedPct instanceof String && usedPct!=null){
                   return ((String)usedPct).trim();
                }else{
                   return usedPct;
                }
            }
        return null;
    }

    public String getImageAt(int rowIndex,
                             int colIndex,
                             int imgIndex,
                             PageInfo pageInfo)
    {
        // Compares the status ignoring case. ONLINE and OFFLINE get their own icons, and any other
        // status gets the read-only icon.
        if (colIndex == m_statusCol)
        {
            DBObjectsTwoDUIDataSource ds = (DBObjectsTwoDUIDataSource)RootController.getCachedObject
                (pageInfo,
                 "oracle.sysman.db.adm.DatabaseObjectsSearchController",
                   "DBObjectsList@@TABLESPACE");
            String status = (String)ds.getDataAt(rowIndex, colIndex);
            String image = null;
            if (status.compareToIgnoreCase("ONLINE") == 0)
                image = pageInfo.getServletRequest().getContextPath() + ONLINE_IMG;
            else if (status.compareToIgnoreCase("OFFLINE") == 0)
                image = pageInfo.getServletRequest().getContextPath() + OFFLINE_IMG;
            else
                image = pageInfo.getServletRequest().getContextPath() + READONLY_IMG;
            return image;
        }
        // A fresh table is used on each call; only the parsed percentage is cached.
        Hashtable data = new Hashtable();
        // Reloads only for a new cell. When images 0 to 4 of the same cell are requested in turn,
        // the data is fetched and parsed once.
        if ((rowIndex != m_prevRow) || (colIndex != m_prevColumn))
        {
            DBObjectsTwoDUIDataSource ds = (DBObjectsTwoDUIDataSource)RootController.getCachedObject
                (pageInfo,
                 "oracle.sysman.db.adm.DatabaseObjectsSearchController",
                 "DBObjectsList@@TABLESPACE");
            Object usedPct = ds.getDataAt(rowIndex, colIndex);
            // Uses the inherited parseNumber and stores its result as text for Cigar.
            m_usedPctStr = parseNumber((String)usedPct).toString();
            m_prevRow = rowIndex;
            m_prevColumn = colIndex;
        }
        // Fills data with the img0 to img3 entries read below.
        Cigar.getCigarData( pageInfo.getServletRequest(),
                            data,
                            m_usedPctStr,
                            m_usedPctMaxStr );

        String result = null;
        switch (imgIndex)
        {
        case 0:
            result = (String)data.get( "img0Src" );
            break;
        case 1:
            result = (String)data.get( "img1Src" );
            break;
        case 2:
            result = (String)data.get( "img2Src" );
            break;
        case 3:
            result = (String)data.get( "img3Src" );
            break;
        case 4:
            // Item 4 is a fixed image under the context path and is not taken from the Cigar data.
            result = pageInfo.getServletRequest().getContextPath() + "/cabo/images/t.gif";
            break;
        default:
            break;
        }
        return result;
    }

    public String getImageWidthAt(int rowIndex,
                                int colIndex,
                                int imgIndex,
                                PageInfo pageInfo)
    {
        // The status icon always reports width 16, without touching the cache.
        if (colIndex == m_statusCol)
            return "16";
        Hashtable data = new Hashtable();
        if ((rowIndex != m_prevRow) || (colIndex != m_prevColumn))
        {
            DBObjectsTwoDUIDataSource ds = (DBObjectsTwoDUIDataSource)RootController.getCachedObject
                (pageInfo,
                 "oracle.sysman.db.adm.DatabaseObjectsSearchController",
                 "DBObjectsList@@TABLESPACE");
            Object usedPct = ds.getDataAt(rowIndex, colIndex);
            m_usedPctStr = parseNumber((String)usedPct).toString();
            m_prevRow = rowIndex;
            m_prevColumn = colIndex;
        }

        // Same cache check and Cigar call as getImageAt, so width and height match the image
        // chosen there.
        Cigar.getCigarData( pageInfo.getServletRequest(),
                            data,
                            m_usedPctStr,
                            m_usedPctMaxStr );

        String result = null;
        switch (imgIndex)
        {
        case 0:
            result = (String)data.get( "img0Width" );
            break;
        case 1:
            result = (String)data.get( "img1Width" );
            break;
        case 2:
            result = (String)data.get( "img2Width" );
            break;
        case 3:
            result = (String)data.get( "img3Width" );
            break;
        case 4:
            // Item 4 has a fixed width of 20.
            result = "20";
            break;
        default:
            break;
        }
        return result;
    }

    public String getImageHeightAt(int rowIndex,
                                int colIndex,
                                int imgIndex,
                                PageInfo pageInfo)
    {
        // The status icon height is fixed at 16.
        if (colIndex == m_statusCol)
            return "16";
        Hashtable data = new Hashtable();
        if ((rowIndex != m_prevRow) || (colIndex != m_prevColumn))
        {
            DBObjectsTwoDUIDataSource ds = (DBObjectsTwoDUIDataSource)RootController.getCachedObject
                (pageInfo,
                 "oracle.sysman.db.adm.DatabaseObjectsSearchController",
                 "DBObjectsList@@TABLESPACE");
            Object usedPct = ds.getDataAt(rowIndex, colIndex);
            m_usedPctStr = parseNumber((String)usedPct).toString();
            m_prevRow = rowIndex;
            m_prevColumn = colIndex;
        }

        Cigar.getCigarData( pageInfo.getServletRequest(),
                            data,
                            m_usedPctStr,
                            m_usedPctMaxStr );

        String result = null;
        switch (imgIndex)
        {
        case 0:
            result = (String)data.get( "img0Height" );
            break;
        case 1:
            result = (String)data.get( "img1Height" );
            break;
        case 2:
            result = (String)data.get( "img2Height" );
            break;
        case 3:
            result = (String)data.get( "img3Height" );
            break;
        case 4:
            // Item 4 takes the height Cigar computed for image 0.
            result = (String)data.get( "img0Height" );
            break;
        default:
            break;
        }
        return result;
    }

    public int getItemCount(int colIndex)
    {
        // The used-percent column has six items, which is the length of itemTypes; status has one;
        // every other column reports -1.
        if (colIndex == m_usedPctCol)
            return itemTypes.length;
        else if (colIndex == m_statusCol)
            return 1;
        else
            return -1;
    }

    public int getItemSpacing(int col)
    {
        // No spacing between items in any column.
        return 0;
    }

    public int getItemType(int colIndex, int imgIndex)
    {
        // imgIndex must be 0 to 5 here, or the array lookup throws. The status icon reuses the
        // image type 101.
        if (colIndex == m_usedPctCol)
            return itemTypes[imgIndex];
        else if (colIndex == m_statusCol)
            return 101;
        else
            return 0;
    }

    // five image items for the usage bar, then the percentage text
    private int[] itemTypes = new int []{
        101,
        101,
        101,
        101,
        101,
        100
    };
}
