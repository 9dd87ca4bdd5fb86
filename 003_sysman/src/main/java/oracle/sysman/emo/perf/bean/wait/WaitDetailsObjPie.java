/*
 * Adds clickable links to a pie chart whose slices are database objects, each identified by an
 * object number. getObjMap resolves the slice object numbers through a ValueResolver on the parent
 * bean's connection and builds a map from object number to URL. getImageMapSource turns that map
 * into one image map item per slice, plus a trailing "all others" item when m_otherCount is
 * positive. Both results are cached; setData and reset clear them, so they are rebuilt on the next
 * call. WaitDetailsObjTable reads the same map for its row links.
 */
package oracle.sysman.emo.perf.bean.wait;

import java.util.HashMap;
import java.util.Map;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emSDK.chart.EmChartImageMapDataSource;
import oracle.sysman.emSDK.chart.EmChartImageMapItem;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshObjClassData;
import oracle.sysman.emo.util.DbObjAttr;
import oracle.sysman.emo.util.ValueResolver;

import org.apache.log4j.Category;

public class WaitDetailsObjPie extends WaitDetailsPie {
    /**
     * Maps object number, as a Long, to a URL; null means the map has not been built yet.
     */
    private Map m_objMap;
    private EmChartImageMapDataSource m_imageMapDataSource;
    public WaitDetailsObjPie(DBMonitoringObject parentBean) {
        super(parentBean);
    }
    
    public EmChartImageMapDataSource getImageMapSource() throws Exception {
        if(m_imageMapDataSource == null) {
            // The slice count is the top entries plus one remainder slice; for example, 5 entries
            // with m_otherCount 3 give 6 items.
            int numSlices = m_pieData == null ? 0 : m_pieData.length;
            if(m_otherCount > 0) {
                numSlices++;
            }
            // One series row that holds an item per slice, in the same order as m_pieData.
            EmChartImageMapItem[][] mapItems = new EmChartImageMapItem[1][numSlices];

            if (numSlices > 0) {
                Map objMap = getObjMap();
                for(int i = 0; i < m_pieData.length; i++) {
                    AshObjClassData  cData = (AshObjClassData)m_pieData[i];
                    String url = (String)objMap.get(new Long(cData.getObjNum()));
                    // An empty URL becomes null so the slice gets no link; an object missing from
                    // the map already gives null.
                    if("".equals(url)) {
                        url = null;
                    }
                    mapItems[0][i] = new EmChartImageMapItem(null, url);
                }
                if(m_otherCount > 0) {
                    // The remainder slice comes after every top entry and has a label but no link.
                    mapItems[0][m_pieData.length] = new EmChartImageMapItem(getBundle().getString("ALL_OTHERS"), null);
                }
            }         
            m_imageMapDataSource = new EmChartImageMapDataSource(mapItems, null, null);
        }
        return m_imageMapDataSource;
    }
    protected String getKeyDisplayValue(int rowIdx) {
        return String.valueOf(((AshObjClassData)m_pieData[rowIdx]).getObjNum());
    }

    /**
     * Returns an empty string for every slice; the links built in getObjMap reach the chart
     * through getImageMapSource.
     */
    protected String getUrlForKey(int rowIdx) {
        return "";
    }
    
    /**
     * Package-private; WaitDetailsObjTable reads this same map. If the resolver cannot be
     * obtained, the error is logged only at debug level and an empty map is cached.
     */
    Map getObjMap() {
        if(m_objMap == null) {
            HashMap objMap = new HashMap();
            ValueResolver resolver = null;
            try {
                resolver =  ValueResolver.getValueResolver(m_parentBean.getConnection());

            }catch(Exception e) {
                if(s_log.isDebugEnabled()) {
                    s_log.debug(e,e);
                }
            }
            if(resolver != null) {
                // All slice object numbers are resolved in one call, and m_pieData must be
                // non-null here.
                long[] id = new long[m_pieData.length];
                for(int i=0;i<m_pieData.length;i++) {
                    id[i] = ((AshObjClassData)m_pieData[i]).getObjNum();
                }
                // Results are paired with id by position, so attr[i] must describe id[i].
                DbObjAttr[] attr = resolver.getDbObj(id);
                if(attr != null) {
                    for(int i=0;i<attr.length;i++) {
                        if(attr[i] != null) {
                            // Each object link carries a return link to the wait details page for
                            // the current wait class.
                            String url = LinkingUtil.getObjectURL("view",
                                                                  attr[i].schema,
                                                                  attr[i].name,
                                                                  attr[i].type,
                                                                  m_parentBean.getContextPath(),
                                                                  LinkingUtil.getWaitDetailsURL(m_parentBean.getContextPath(),
                                                                                                m_parentBean.getTargetName(),
                                                                                                m_parentBean.getTargetType(),
                                                                                                ((WaitDetails)m_parentBean).getWaitClass()),
                                                                                                m_parentBean.getTargetName(),
                                                                                                m_parentBean.getTargetType());
                            // A missing URL is only logged and is still stored; getImageMapSource
                            // later treats an empty string as no link.
                            if((url == null || url.equals(""))) {
                                if(s_log.isDebugEnabled()) {
                                    s_log.debug(new StringBuffer().append("can't find url for ").append(attr[i].type).toString());
                                }
                            }
                            objMap.put(new Long(id[i]), url);
                        }
                    }
                }
            }
            m_objMap = objMap;
        }
        return m_objMap;
    }
    
    public void setData(AshData[] ashData, int sampleCount, int topCount) {
        super.setData(ashData, sampleCount, topCount);
        // New data clears both caches so the next call rebuilds them.
        m_objMap = null;
        m_imageMapDataSource = null;
    }
    public void reset() {
        m_objMap = null;
        m_imageMapDataSource = null;
        // The caches are cleared before the superclass reset runs.
        super.reset();
    }
    
    /**
     * Holds the Class used for the logger category; the static initializer loads it by name on
     * first use.
     */
    static Class objPieClass;
    private static Category s_log = Category.getInstance(objPieClass == null ?
            (objPieClass = loadClass("oracle.sysman.emo.perf.bean.wait.WaitDetailsObjPie"))
           :objPieClass);
    /**
     * Turns a missing class into NoClassDefFoundError so the static initializer never has to
     * handle a checked exception.
     */
    static Class loadClass(String className) { 
        try { 
            return Class.forName(className); 
        } catch (ClassNotFoundException e) { 
            throw new NoClassDefFoundError(e.getMessage()); 
        } 
    }
}
