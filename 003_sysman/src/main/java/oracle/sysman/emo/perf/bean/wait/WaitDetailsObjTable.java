/*
 * Shows the top database objects for a wait as a four-column table: activity share, a hidden
 * object-number key, the object name as schema.name, and the object type. Rows hold
 * AshObjClassData in overview mode and AshObjEventData otherwise, and every cell and sort step
 * reads the object number to match. Names and types are looked up for each cell through the
 * inherited value resolver, falling back to the UNAVAILABLE text. Row links reuse the
 * object-to-URL map cached by the companion WaitDetailsObjPie, so a row's object must appear in
 * the pie's data for its link to resolve.
 */
package oracle.sysman.emo.perf.bean.wait;

import java.util.Map;

import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.ash.AshData;
import oracle.sysman.emo.perf.metric.ash.AshKeyAndData;
import oracle.sysman.emo.perf.metric.ash.AshObjClassData;
import oracle.sysman.emo.perf.metric.ash.AshObjEventData;
import oracle.sysman.emo.util.DbObjAttr;
import oracle.sysman.emo.util.ValueResolver;

public class WaitDetailsObjTable extends WaitDetailsTable{
    /**
     * Supplies the cached object-to-URL map used for row links.
     */
    private WaitDetailsObjPie m_objPie;
    
    /**
     * Column 1 is the object-number key; columns 2 and 3 are derived from it.
     */
    protected static final int COLUMN_OBJECT_NAME = 2;
    protected static final int COLUMN_OBJECT_TYPE = 3;
    
    protected WaitDetailsObjTable(DBMonitoringObject parentBean, WaitDetailsObjPie objPie) {
        super(parentBean);
        m_objPie = objPie;
    }
    
    public String getHeader() {
        return getBundle().getString("TOP_OBJ_FOR_EVENT");
    }

    public int[] getColumnTypes() {
        if ( m_columnTypes == null ) {
            int[] columnTypes = {
                103,
                100,
                100,
                0
            };

            // The array is built once and cached in the inherited field.
            m_columnTypes = columnTypes;            
        }
        return m_columnTypes;
    }
    
    public String[] getColumnNames() {
        if ( m_columnNames == null ) {
            String[] columnNames = {
                getBundle().getString("ACTIVITY_PER"),  //order of following column headers matters
                getColumnNameForKey(),
                getBundle().getString("LOCK_OBJECT_NAME"),
                getBundle().getString("LOCK_OBJECT_TYPE")
            };

            m_columnNames = columnNames;
        }
        return m_columnNames;
    }
     
    public Object getDataAt(int rowIndex, int columnIndex) {
        if(columnIndex == COLUMN_OBJECT_NAME || columnIndex == COLUMN_OBJECT_TYPE) {
            // Object numbers of 0 or below skip the lookup and show UNAVAILABLE.
            long objnum = -1;
            if(_isOverview()) {
                objnum = ((AshObjClassData)m_ashDataList.getAshData(rowIndex)).getObjNum();
            } else {
                objnum = ((AshObjEventData)m_ashDataList.getAshData(rowIndex)).getObjNum();
            }            
            if(objnum > 0) {
                try {
                    ValueResolver resolver = _getValueResolver();
                    if(resolver != null) {
                        DbObjAttr attr = resolver.getDbObj(objnum);
                        if(attr != null) {
                            // A name needs both a schema and a name; schema A with name B displays
                            // as A.B, and if either is null the cell falls through to UNAVAILABLE.
                            if(columnIndex == COLUMN_OBJECT_NAME && attr.name != null && attr.schema != null) {
                                return new StringBuffer().append(attr.schema).append(".").append(attr.name).toString();
                            }else if(columnIndex == COLUMN_OBJECT_TYPE && attr.type != null) {
                                return attr.type;
                            }
                       }
                    }
                }catch(Exception e) {
                }
            }
            // Reached when the lookup throws, returns null, or returns attributes that lack the
            // needed fields.
            return getBundle().getString("UNAVAILABLE");
        }
        return super.getDataAt(rowIndex, columnIndex);
    }
    
    public boolean isColumnHidden(int columnIndex) {
        if(columnIndex == 1) {
            return true; //object number column is hidden
        }
        return false;
    }
    
    /**
     * Returns null when the object number is not positive or the pie's map has no entry for it; it
     * can also return an empty string that the pie stored.
     */
    protected String getUrlForKey(int rowIndex) {
        String value = null;
        long objnum = -1;
        if(_isOverview()) {
            objnum = ((AshObjClassData)m_ashDataList.getAshData(rowIndex)).getObjNum();
        } else {
            objnum = ((AshObjEventData)m_ashDataList.getAshData(rowIndex)).getObjNum();
        }            
        if(objnum > 0) {
            Map objMap = m_objPie.getObjMap();
            Long key = new Long(objnum);
            value = (String)objMap.get(key);
        }
        return value;
    }
    /**
     * Every column in a row links to the same object page.
     */
    public String getUrlAt(int rowIndex, int columnIndex) {
        return getUrlForKey(rowIndex);
    }
   
    protected String getDisplayValueForKey(int rowIndex) {
        if(_isOverview()) {
            return String.valueOf(((AshObjClassData)m_ashDataList.getAshData(rowIndex)).getObjNum());
        }else {
            return String.valueOf(((AshObjEventData)m_ashDataList.getAshData(rowIndex)).getObjNum());
        }
    }
 
    protected String getColumnNameForKey() {
        return getBundle().getString("OBJECT_NUMBER");
    }
    
    /**
     * Sorts by the numeric object number; 10 against 200 gives -1 when ascending and 1 when
     * descending.
     */
    protected int compareKeys(AshData obj1, AshData obj2, boolean ascending) {
        long objnum1 = -1;
        long objnum2 = -1;
        if(_isOverview()) {
            objnum1 = ((AshObjClassData)obj1).getObjNum();
            objnum2 = ((AshObjClassData)obj2).getObjNum();
        } else {
            objnum1 = ((AshObjEventData)obj1).getObjNum();
            objnum2 = ((AshObjEventData)obj2).getObjNum();
        }
        if (ascending) {
            return (objnum1 > objnum2 ? 1 : (objnum1 < objnum2 ? -1 : 0));
        } else {
            return (objnum2 > objnum1 ? 1 : (objnum2 < objnum1 ? -1 : 0));
        }
    }
    
    protected int _compareEvents(Object e1, Object e2, boolean ascending, int columnIndex) {        
        // Name and type are sorted by their resolved text rather than by number.
        if(columnIndex == 2 || columnIndex == 3) { //object name or object type
            // Null entries sort last in either direction.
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
            long objnum1 = -1;
            long objnum2 = -1;
            if(_isOverview()) {
                objnum1 = ((AshObjClassData)a1.getFirstAshData()).getObjNum();
                objnum2 = ((AshObjClassData)a2.getFirstAshData()).getObjNum();
            } else {
                objnum1 = ((AshObjEventData)a1.getFirstAshData()).getObjNum();
                objnum2 = ((AshObjEventData)a2.getFirstAshData()).getObjNum();
            }           
            // If either number is not positive, a lookup throws, or a needed attribute is null,
            // the result stays 0 and the pair ties.
            if(objnum1 > 0 && objnum2 > 0) {
                try {
                    ValueResolver resolver = _getValueResolver();
                    if(resolver != null) {
                        DbObjAttr attr1 = resolver.getDbObj(objnum1);
                        DbObjAttr attr2 = resolver.getDbObj(objnum2);

                        if(attr1 != null && attr2 != null) { 
                            if(columnIndex == 2 && attr1.name != null && attr1.schema != null && attr2.name != null && attr2.schema != null) {
                                String text1 = new StringBuffer().append(attr1.schema).append(".").append(attr1.name).toString();
                                String text2 = new StringBuffer().append(attr2.schema).append(".").append(attr2.name).toString();
                                comparisonRes = ascending ? text1.compareTo(text2):text2.compareTo(text1);
                            }else if(columnIndex == 3 && attr1.type != null && attr2.type != null) {
                                comparisonRes = ascending ? attr1.type.compareTo(attr2.type):attr2.type.compareTo(attr1.type);
                            }
                        }
                    }
                }catch(Exception e) {
                }
            }
            return comparisonRes;
        }
        // Every other column uses the superclass ordering.
        return super._compareEvents(e1, e2, ascending, columnIndex);
    }
    
    /**
     * Unlike the module table, CPU mode is not checked here: only overview rows are read as
     * AshObjClassData.
     */
    private boolean _isOverview() {
        return ((WaitDetails)m_parentBean).isOverview();
    }
}
