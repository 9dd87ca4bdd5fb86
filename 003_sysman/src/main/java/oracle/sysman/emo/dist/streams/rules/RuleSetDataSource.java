/*
 * Presents a Vector of Rule objects as a two-dimensional table for the EM table framework, with
 * six rule columns plus a trailing selection column. populateData keeps the caller's own Vector,
 * so removeElement and resetData change that list. getDataAt maps column indexes to Rule getters,
 * and getColumnNames loads localized headers once from a resource bundle. getUIDataSource lazily
 * creates a single RuleSetUIDataSource that wraps this object.
 */
package oracle.sysman.emo.dist.streams.rules;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

import org.apache.log4j.Category;

/**
 * @class : RuleSetDataSource
 * @Description : This class is used to load the data into the EM datasource object
 *
 */

public class RuleSetDataSource extends AbstractTwoDDataSource 
{
    private static final Category s_log = Category.getInstance("emo.streams");

    /**
     * IDs of the six rule columns, also used as the resource keys in getColumnNames; their count
     * plus one gives getColumnCount.
     */
    private String[] columnNameIDs = { "NAME", "OBJECT", "STREAMS_RULE_TYPE","RULE_TYPE",
        "OWNER",  "EVALUATION_CTX" };

    /**
     * One entry per column, including the selection column; getColumnType indexes it directly, so
     * an index outside 0 to 6 throws.
     */
    private static final int[] columnTypes = 
    {
        100, 0,
        0, 0,
        0, 0,
        105
    };

    private String[] columnNames      = null;

    private RuleSetUIDataSource uiDS  = null;
    private Vector data = null;

    // Construction

    public RuleSetDataSource(Locale locale) 
    {
        setLocale(locale);
        initDataSource();
    }

    public void populateData(Vector v)
    {      
        // Keeps the given Vector itself, not a copy, replacing the empty one made by the
        // constructor.
        data = v;
    }
    
    public void removeElement(String name) 
    {
        // Every rule whose name equals the argument is removed, not just the first.
        int size = data.size();
        Rule ruleObj;
    
        // iterate backwards so removals do not shift the remaining indexes
        for (int i=size-1; i>=0; i--) 
        {
            ruleObj = (Rule)data.elementAt(i);
            if (ruleObj.getName().equals(name))
            {
                data.removeElementAt(i);
            }             
        }
    }
    
    public void resetData() 
    {
        // Empties the current Vector in place; a null or already empty list is left as is.
        if (data != null && !data.isEmpty()) {
            data.removeAllElements();
        }
    }
    
    public int getColumnType(int columnIndex) 
    {
        return columnTypes[columnIndex];
    }

    private void initDataSource() 
    {
         if(data == null)
        {
            data = new Vector();
        }
    }

    public int getColumnCount() 
    {
        // Six rule columns plus the selection column gives 7.
        return columnNameIDs.length + 1;    //columns + selected
    }
    static Class rulesMsgClass;

    public String[] getColumnNames() 
    {
        if(columnNames == null) 
        {
            // Headers are built once and cached in columnNames. The bundle class is resolved by
            // name on first use and kept in the static rulesMsgClass.
            ResourceBundle rb = ResourceBundle.getBundle((rulesMsgClass==null?(rulesMsgClass = classForName("oracle.sysman.db.rsc.streams.RulesMsg")):rulesMsgClass).getName(), getLocale());
            columnNames      = new String[7];
            columnNames[0] = rb.getString("NAME");
            columnNames[1] = rb.getString("OBJECT");
            columnNames[2] = rb.getString("STREAMS_RULE_TYPE");
            columnNames[3] = rb.getString("RULE_TYPE");
            columnNames[4] = rb.getString("OWNER");
            columnNames[5] = rb.getString("EVALUATION_CTX");
            columnNames[6] = "Selected";
        }
        return columnNames;
    }

    public int getRowCount() 
    {
        return data.size();
    }

    public Object getDataAt(int row, int column) 
    {
        // Returns "" for out-of-range indexes and for column 6, which has no case below. A null
        // Rule field is returned as null.
        String cellValue = "";

        if(isValidColIndex(column) && isValidRowIndex(row)) 
        {
            Rule ruleObj = (Rule) data.get(row);
            // Column order is name, object, operation type, rule type, owner, context, matching
            // the header IDs.
            switch (column) 
            {
               case 0:
                    cellValue = ruleObj.getName();
                    break; 
               case 1:
                    cellValue = ruleObj.getObject();
                    break;
               case 2:
                    cellValue = ruleObj.getOperationType();
                    break;
               case 3:
                    cellValue = ruleObj.getRuleType();
                    break;
               case 4:
                    cellValue = ruleObj.getOwner();
                    break;
               case 5:
                    cellValue = ruleObj.getContext();
                    break;
               default:
                    break;
            }
        }
        else if(s_log.isDebugEnabled())
        {
            s_log.debug("Row Index : " + row);
            s_log.debug("Column Index : " + column);
        }
                
        return cellValue;
    }

    public RuleSetUIDataSource getUIDataSource() 
    {
        // Created on the first call and reused afterwards, so all callers share one UI data
        // source.
        if(uiDS == null) 
        {
            uiDS = new RuleSetUIDataSource(this);
        }
        return uiDS;
    }

    // Internal Helpers
    private boolean isValidRowIndex(int index) 
    {
        // Valid rows run from 0 to size minus 1; an empty list has none.
        return ((index > -1) && (index <  data.size()));
    }

    private boolean isValidColIndex(int index) 
    {
        return ((index > -1) && (index < getColumnCount()));
    }
    static Class classForName(String className) 
    {
      try 
      {
        return Class.forName(className);
      }
      catch (ClassNotFoundException e) 
      {
        // Rethrows a missing class as NoClassDefFoundError, an unchecked Error, so callers need
        // not declare it.
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
}
