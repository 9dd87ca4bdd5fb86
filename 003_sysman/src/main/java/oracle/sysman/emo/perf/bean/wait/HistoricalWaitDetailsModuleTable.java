/*
 * Presents historical wait activity by module as a three-column table: activity, service and
 * module. Each row index selects an OraActionableWait from the inherited m_dataList, and its
 * actionable is cast to an OraModule. getDataAt, getUrlAt and compare each look up that module
 * again on every call. The service cell and the service sort key both pass through
 * _getServiceName, so the shown and sorted service values match. Column names and types are built
 * once and cached in inherited fields. Sorting reads the inherited m_columnIndex and m_ascending.
 */
package oracle.sysman.emo.perf.bean.wait;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emo.adm.DBHistoricalObject;
import oracle.sysman.emo.model.OraActionableWait;
import oracle.sysman.emo.model.OraModule;
import oracle.sysman.emo.perf.metric.ash.AshKeyAndData;

public class HistoricalWaitDetailsModuleTable
    extends HistoricalWaitDetailsTable
{
    // Constants
    private static final int COLUMN_ACTIVITY = 0;
    private static final int COLUMN_SERVICE = 1;
    private static final int COLUMN_MODULE = 2;


    protected HistoricalWaitDetailsModuleTable(
                                  DBHistoricalObject parentBean)
    {
        super(parentBean);
    }


    protected HistoricalWaitDetailsModuleTable(
                                  DBHistoricalObject parentBean,
                                  int topCount)
    {
        super(parentBean);
        // Only this constructor assigns m_topCount here; the one-argument form leaves it as the
        // superclass sets it.
        this.m_topCount = topCount;
    }


    public void setActionableWaits(
                          OraActionableWait[] actionableWaits)
    {
        super.setActionableWaits(actionableWaits);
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
        // Builds the link from the same service and module strings that getDataAt shows for this
        // row, so the link matches the visible cells; a row without a module gets null.
        OraActionableWait oraActionableWait =
                  (OraActionableWait)m_dataList.getAshData(rowIndex);
        OraModule module =
                  (OraModule)oraActionableWait.getActionable();

        if (module != null)
        {
            return LinkingUtil.getSMDetailsURL(
                                  this.m_parentBean.getContextPath(),
                                  "doLoad",
                                  m_parentBean.getTargetName(),
                                  m_parentBean.getTargetType(),
                                  (String)this.getDataAt(rowIndex, COLUMN_SERVICE),
                                  (String)this.getDataAt(rowIndex, COLUMN_MODULE),
                                  "1",
                                  "RT_15");
        }

        return null;
    }


    public String getUrlAt(int rowIndex,int columnIndex)
    {
        // Only the module and service columns link; activity and any other index fall through to
        // null.
        if (columnIndex == COLUMN_MODULE)
            return getUrlForKey(rowIndex);
        else if (columnIndex == COLUMN_SERVICE)
        {
            OraActionableWait oraActionableWait =
                      (OraActionableWait)m_dataList.getAshData(rowIndex);
            OraModule module =
                      (OraModule)oraActionableWait.getActionable();

            // The service link is likewise offered only when the row has a module, because the
            // service is read from that module.
            if (module != null)
                return LinkingUtil.getServiceDetailsURL(
                                       this.m_parentBean.getContextPath(),
                                       "doLoad",
                                       m_parentBean.getTargetName(),
                                       m_parentBean.getTargetType(),
                                       (String)this.getDataAt(rowIndex, COLUMN_SERVICE),
                                       "1",
                                       "RT_15");
        }

        return null;
    }

    protected String getDisplayValueForKey(int rowIndex)
    {
        OraActionableWait oraActionableWait =
                  (OraActionableWait)m_dataList.getAshData(rowIndex);
        OraModule module =
                  (OraModule)oraActionableWait.getActionable();

        // Expects a module on the row; getDataAt uses this for the module cell.
        return module.getName();
    }


    public int[] getColumnTypes()
    {
        // Built on first request and reused after that; entry order follows the COLUMN_ constants.
        if (m_columnTypes == null)
        {
            int[] columnTypes = {103, 100, 100};

            m_columnTypes = columnTypes;
        }

        return m_columnTypes;
    }

    public String[] getColumnNames()
    {
        if (m_columnNames == null)
        {
            String[] columnNames = new String[3];

            columnNames[COLUMN_ACTIVITY] = getBundle().getString("ACTIVITY_PER");
            columnNames[COLUMN_SERVICE] = getBundle().getString("SERVICE");
            // The key column title comes from the overridable getColumnNameForKey, so a subclass
            // can rename it without touching the other titles.
            columnNames[COLUMN_MODULE] = getColumnNameForKey();

            m_columnNames = columnNames;
        }

        return m_columnNames;
    }

    public Object getDataAt(int rowIndex, int columnIndex)
    {
        Object value = null;

        // find out the module for this row
        OraActionableWait oraActionableWait =
                  (OraActionableWait)m_dataList.getAshData(rowIndex);
        OraModule module =
                  (OraModule)oraActionableWait.getActionable();

        // Column 0 (activity) is not filled here and yields null, as does any unknown index.
        switch (columnIndex)
        {
            case COLUMN_SERVICE:
                value = _getServiceName(module.getService().getName());
                break;
            case COLUMN_MODULE:
                value = getDisplayValueForKey(rowIndex);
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
        return getBundle().getString("MODULE");
    }

    private String _getServiceName(String service)
    {
        String serviceName = null;
        try
        {
            // A numeric service value is resolved to a name; any failure, such as a
            // NumberFormatException for non-numeric text, is swallowed so the raw text is used
            // instead.
            serviceName =
                _getValueResolver().getServiceName(
                    Long.parseLong(service));
        }
        catch (Exception exception)
        {
        }
        // Example: service "abc" fails to parse, serviceName stays null, and "abc" is returned; a
        // null service gives the text "null".
        if (serviceName == null)
            serviceName = String.valueOf(service);

        return serviceName;
    }


    public int compare(Object o1,
                       Object o2)
    {
        // Ordering on the activity column is left to the superclass; only service and module are
        // compared here.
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
        OraModule mod1 = (OraModule)w1.getActionable();
        OraModule mod2 = (OraModule)w2.getActionable();
        if (m_columnIndex == COLUMN_SERVICE)
        {
            c1 = _getServiceName(mod1.getService().getName());
            c2 = _getServiceName(mod2.getService().getName());
        }
        else if (m_columnIndex == COLUMN_MODULE)
        {
            c1 = mod1.getName();
            c2 = mod2.getName();
        }
        // Nulls order before non-null values: c1 null with c2 "X" gives -1, and both null give 0.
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
        // Descending order negates the result, so null keys then sort last.
        return m_ascending ? comp : -comp;
    }
}
