/*
 * Builds a three-column table of sampled activity grouped by service and module. Column 0 is the
 * activity share and is served by the superclass, column 1 is the service and column 2 is the
 * module. setData flattens one- or two-dimensional sample arrays into a fresh AshDataList, stores
 * the sample count and then calls initTwoDDataSource, so the list is filled before that call. Rows
 * are read as AshSMAClassData when the parent WaitDetails bean is in CPU or overview mode, and as
 * AshSMAEventData otherwise. The same mode test drives display values, sorting and the drill-down
 * links built by LinkingUtil.
 */
package oracle.sysman.emo.perf.bean.wait;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshDataList;
import oracle.sysman.emo.perf.metric.ash.AshKeyAndData;
import oracle.sysman.emo.perf.metric.ash.AshSMAClassData;
import oracle.sysman.emo.perf.metric.ash.AshSMAEventData;
import oracle.sysman.emo.perf.metric.rt.PerfColorUtil;

public class WaitDetailsModuleTable extends WaitDetailsTable {

    /**
     * Indexes match the header order in getColumnNames: 0 is the activity share, 1 the service and
     * 2 the module.
     */
    protected static final int COLUMN_SERVICE = 1;
    protected static final int COLUMN_MODULE  = 2;

    protected WaitDetailsModuleTable(DBMonitoringObject parentBean) {
        super(parentBean);
    }
    
    void setData(AshData[] ashData, int sampleCount) {
        // A new list is created on each call, so rows from earlier data are dropped rather than
        // merged.
        m_ashDataList = new AshDataList();
        for(int i=0;i<ashData.length;i++) {
            m_ashDataList.add(ashData[i], 1);
        }
        m_sampleCount = sampleCount;
        initTwoDDataSource();
    }
    /**
     * Works like the one-dimensional overload but walks every inner array in order, so each inner
     * array must be non-null.
     */
    void setData(AshData[][] ashData, int sampleCount) {
        m_ashDataList = new AshDataList();
        for(int i=0;i<ashData.length;i++) {
            for(int j=0;j<ashData[i].length;j++) {
                m_ashDataList.add(ashData[i][j], 1);
            }
        }
        m_sampleCount = sampleCount;
        initTwoDDataSource();
    }
    
    public String getHeader() {
        return getBundle().getString("TOP_SM");
    }

    /**
     * A row's key link is its module link.
     */
    protected String getUrlForKey(int rowIndex) {
        return getUrlAt(rowIndex, COLUMN_MODULE);
    }
    /**
     * Module cells link to the service-and-module details page, passing both the service and
     * module text that getDataAt shows for the row. Service cells link to the service details
     * page, and any other column returns null, which means no link.
     */
    public String getUrlAt(int rowIndex, int columnIndex) {
        if(columnIndex == COLUMN_MODULE) {
            return LinkingUtil.getSMDetailsURL(m_parentBean.getContextPath(), 
                                               "doLoad",
                                               m_parentBean.getTargetName(),
                                               m_parentBean.getTargetType(),
                                               (String)getDataAt(rowIndex,COLUMN_SERVICE),
                                               (String)getDataAt(rowIndex,COLUMN_MODULE),
                                               "1",//origin
                                               "RT_15"//timerange
                                               );
        }else if(columnIndex == COLUMN_SERVICE) {
            return LinkingUtil.getServiceDetailsURL(m_parentBean.getContextPath(), 
                                                    "doLoad",
                                                    m_parentBean.getTargetName(),
                                                    m_parentBean.getTargetType(),
                                                    (String)getDataAt(rowIndex,COLUMN_SERVICE),
                                                    "1",//origin
                                                    "RT_15"//timerange
                                                   );
        }
        return null;
    }

    public AshData getAshData(int rowIndex) {
        return (AshData)m_ashDataList.getAshData(rowIndex);
    }
    
    protected String getColumnNameForKey() {
        return getBundle().getString("MODULE_HEADER");
    }

    protected String getDisplayValueForKey(int key) {
        return null;
    }

    /**
     * With no column given, the index is 0, which matches no case in the switch below, so this
     * returns 0 and every pair of rows ties on the key.
     */
    protected int compareKeys(AshData obj1, AshData obj2, boolean ascending) {
        return compareKeys(obj1, obj2, ascending, 0);
    }
    
    /**
     * Descending order swaps the operands rather than negating the result. The rows must be of the
     * data class that matches the current mode, or the cast fails.
     */
    protected int compareKeys(AshData obj1, AshData obj2, boolean ascending,  int columnIndex) {
        int comparisonRes = 0;
        switch(columnIndex) {
        case COLUMN_SERVICE:
            // Services are compared by their resolved names and not by id; for example, ids 7 and
            // 12 that resolve to "b" and "a" put 12 first when ascending.
            String service1 = _isCpuOrOverview()?
                    _getServiceName(((AshSMAClassData)obj1).getService())
                   :_getServiceName(((AshSMAEventData)obj1).getService());
            String service2 = _isCpuOrOverview()?
                    _getServiceName(((AshSMAClassData)obj2).getService())
                   :_getServiceName(((AshSMAEventData)obj2).getService());
            
            if(ascending) {
                comparisonRes = service1.compareTo(service2);
            } else {
                comparisonRes = service2.compareTo(service1);
            }
            break;
             
        case COLUMN_MODULE:
            String module1 = _isCpuOrOverview()?
                    ((AshSMAClassData)obj1).getModule()
                   :((AshSMAEventData)obj1).getModule();
            String module2 = _isCpuOrOverview()?
                    ((AshSMAClassData)obj2).getModule()
                   :((AshSMAEventData)obj2).getModule();
            
            if(ascending) {
                comparisonRes = module1.compareTo(module2);
            } else {
                comparisonRes = module2.compareTo(module1);
            }
            break;
        }
        return comparisonRes;
    }

    /**
     * Null entries sort after non-null ones in either direction; a null e1 against a non-null e2
     * returns 1.
     */
    protected int _compareEvents(Object e1, Object e2, boolean ascending, int columnIndex) {
        if (e1 == null && e2 == null) {
            return 0;
        }
        if (e1 == null && e2 != null) {
            return 1;
        }
        if (e1 != null && e2 == null) {
            return -1;
        }

        int comparisonRes = 0;
        AshKeyAndData a1 = (AshKeyAndData)e1;
        AshKeyAndData a2 = (AshKeyAndData)e2;
        
        switch (columnIndex) {
        // Column 0 sorts by each group's total count; counts 5 and 9 give -1 when ascending and 1
        // when descending.
        case 0:
            int count1 = a1.getTotalCount();
            int count2 = a2.getTotalCount();
            if (ascending) {
                comparisonRes = (count1 > count2 ? 1 : (count1 < count2 ? -1 : 0));
            } else {
                comparisonRes = (count2 > count1 ? 1 : (count2 < count1 ? -1 : 0));
            }
            break;
        default:
            // Every other column compares only the first sample of each group.
            comparisonRes = compareKeys(a1.getFirstAshData(), a2.getFirstAshData(), ascending, columnIndex);
        }
        
        return comparisonRes;
    }  
    
    public int[] getColumnTypes() {
        // The array is built once and cached in the inherited field.
        if ( m_columnTypes == null ) {
            int[] columnTypes = {
                103,
                100,
                100
            };

            m_columnTypes = columnTypes;            
        }
        return m_columnTypes;
    }

    public String[] getColumnNames() {
        // The headers are read from the bundle once and then cached.
        if ( m_columnNames == null ) {
            String[] columnNames = {
                getBundle().getString("ACTIVITY_PER"),  //order of following column headers matters
                getBundle().getString("SERVICE"),
                getColumnNameForKey()
            };

            m_columnNames = columnNames;
        }
        return m_columnNames;
    }

    /**
     * Service and module cells come from the row's ASH record, and every other column goes to the
     * superclass.
     */
    public Object getDataAt(int rowIndex, int columnIndex) {
        if(columnIndex == COLUMN_MODULE) {
            return _isCpuOrOverview()?
                   ((AshSMAClassData)m_ashDataList.getAshData(rowIndex)).getModule()
                  :((AshSMAEventData)m_ashDataList.getAshData(rowIndex)).getModule();
        }else if(columnIndex == COLUMN_SERVICE) {
            return _isCpuOrOverview()?
                   _getServiceName(((AshSMAClassData)m_ashDataList.getAshData(rowIndex)).getService())
                  :_getServiceName(((AshSMAEventData)m_ashDataList.getAshData(rowIndex)).getService());
        }
        return super.getDataAt(rowIndex, columnIndex);
    }
    
    /**
     * In CPU mode the superclass is passed PerfColorUtil.CPU_COLOR for the item; otherwise the
     * default overload is used.
     */
    public Object getDataAt(int rowIndex, int columnIndex, int itemIndex) {
        Object value = null;
        if(_isCpu()) {
            return super.getDataAt(rowIndex, columnIndex, itemIndex, PerfColorUtil.CPU_COLOR);
        }
        return super.getDataAt(rowIndex, columnIndex, itemIndex);
    }
    
    /**
     * Any exception from the resolver is caught. A null or failed lookup falls back to the id as
     * decimal text, so 42 becomes "42".
     */
    private String _getServiceName(long service) {
        String serviceName = null;
        try {
            serviceName = _getValueResolver().getServiceName(service);
        }catch(Exception e) {            
        }
        if(serviceName == null) {
            serviceName = String.valueOf(service);                 
        }        
        return serviceName;
    }

    protected boolean _isCpu() {
        return ((WaitDetails)m_parentBean).isCpu();
    }
    protected boolean _isOverview() {
        return ((WaitDetails)m_parentBean).isOverview();
    }
    /**
     * CPU and overview rows are both AshSMAClassData, and every cast in this class depends on this
     * test.
     */
    protected boolean _isCpuOrOverview() {
        return _isCpu() || _isOverview();
    }
}
