/*
 * Wraps a RuleSetDataSource for the EM table UI, giving form field names per column and routing
 * the selection column to the rule name.
 */
package oracle.sysman.emo.dist.streams.rules;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

import org.apache.log4j.Category;

/**
 * @class : RuleSetUIDataSource
 * @Description : UI datasource object which is used to populate the EMTable 
 *                UI object with existing data from rules table
 **/
public class RuleSetUIDataSource extends SimpleTableUIDataSource 
{
    private static final Category s_log = Category.getInstance("emo.streams");

    public RuleSetUIDataSource(RuleSetDataSource ds) 
    {
        super(ds);
        // Display starts at the first row.
        indexOfFirstVisibleRow = 0;
    }

    /**
     * Indexes 0 to 5 get fixed labels; any other index, including 6, gets Selected.
     */
    public String getFormValueName(int colindex)
    {
        if(colindex == 0)
            return "Name";
        if(colindex == 1)
            return "Owner";
        if(colindex == 2)
            return "Rule Type";
        if(colindex == 3)
            return "Streams Rule Type"; 
        if(colindex ==4)
            return "Object";
        if(colindex ==5)
            return "Evaluation Context";      

        return "Selected";
    }
        
    public Object getDataAt(int rowIndex, int colIndex) 
    {
        // Column 6 is the selection column, which the wrapped data source leaves as "";
        // redirecting it to column 0 makes its value the rule name.
        if(6 == colIndex)
            colIndex = 0;

        return super.getDataAt(rowIndex, colIndex);
    }
}
