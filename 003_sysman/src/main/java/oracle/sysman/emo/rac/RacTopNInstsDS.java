/*
 * Supplies a four-column table of instances with current, average and maximum values, on top of
 * RacBaseDataSource, which holds the rows passed to the constructor. Numeric cells are turned into
 * two-decimal strings when read. The instance name column links through a map from name to URL,
 * filled either from chart legend items or supplied directly.
 */
package oracle.sysman.emo.rac;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.sysman.emSDK.chart.EmChartImageMapDataSource;
import oracle.sysman.emSDK.chart.EmChartImageMapItem;

/**
 * DataSource for Top N Instances table
 */
public class RacTopNInstsDS extends RacBaseDataSource
{
    public static final int NAME_COL = 0;
    public static final int CURR_COL = 1;
    public static final int AVG_COL  = 2;
    public static final int MAX_COL  = 3;
    public static final int ALL_COLS = 4;

    public RacTopNInstsDS(ArrayList objs) {
        super(objs);
    }

    private final String columnNames[] = {
        "INSTANCE_NAME",
        "CURRENT_VALUE",
        "AVERAGE_VALUE",
        "MAX_VALUE"
    };

    // 100 is a string column, 1 a float column
    private static final int columnTypes[] = {
        100,
        1,
        1,
        1
    };

    /**
     * Every column starts with status 1, and the getter returns this same array rather than a
     * copy.
     */
    private int[] sortingStatus = new int[]
    {
        1,
        1,
        1,
        1
    };

    public String[] myGetColumnNames()
    {
        return columnNames;
    }

    public int[] myGetColumnTypes()
    {
        return columnTypes;
    }

    public int[] myGetSortingStatus()
    {
        return sortingStatus;
    }


    // float columns are shown with two fraction digits
    public Object getDataAt(int rowIndex, int columnIndex)
    {
        Object obj = super.getDataAt(rowIndex, columnIndex);

        // Numeric cells must hold Float. Under the default locale, 3.14159 reads back as "3.14"
        // and 2 as "2.00".
        if (columnTypes[columnIndex] == 1) {
            NumberFormat tmpNfmt = NumberFormat.getInstance();
            tmpNfmt.setMinimumFractionDigits(2);
            tmpNfmt.setMaximumFractionDigits(2);

            obj = tmpNfmt.format(((Float) obj).floatValue());
        }

        return obj;
    }

    // url to a link on instance name
    public String getUrlAt(int rowIndex, int columnIndex)
    {
        String url = null;

        if (columnIndex == NAME_COL) {
            // The name column is a string column, so this yields the raw name. A URL is found only
            // after setNameMap has been called; otherwise the result is null.
            String nemo = (String) getDataAt(rowIndex, NAME_COL);

            if (m_nameMap != null)
                    url = (String) m_nameMap.get(nemo);
        }
        return url;
    }

    /**
     * Keys are legend descriptions and values are their destinations, so duplicate descriptions
     * keep the last destination.
     */
    public void setNameMap(EmChartImageMapDataSource ds) {
        EmChartImageMapItem[] l = ds.getLegendItems();
        m_nameMap = new HashMap(l.length);
        for (int i = 0; i < l.length; i++)
             m_nameMap.put(l[i].getDescription(), l[i].getDestination());
    }

    public void setNameMap(HashMap nameMap) {
        m_nameMap = nameMap;
    }

    public HashMap getNameMap() {
        return m_nameMap;
    }

    private HashMap m_nameMap = null;
}
