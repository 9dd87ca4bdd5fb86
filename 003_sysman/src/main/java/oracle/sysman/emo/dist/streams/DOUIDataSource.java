/*
 * Adapts DODataSource for a table page, naming the form value of each column and showing the
 * directory name in the selection column.
 */
package oracle.sysman.emo.dist.streams;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

import org.apache.log4j.Category;

/**
 * DOUIDataSource - UI Data Source (Adaptor) for DODataSource
 */
public class DOUIDataSource extends SimpleTableUIDataSource
{
    private static final Category s_log = Category.getInstance("emo.streams");

    public DOUIDataSource(DODataSource ds)
    {
        super(ds);
        indexOfFirstVisibleRow = 0;
    }

    public String getFormValueName(int colindex)
    {
        if(colindex == 0)   return "Directory Name";
        if(colindex == 1)   return "Directory Path";
        return "Selected";

    }

    /**
     * Redirects column 2 to column 0 because the underlying source returns an empty string for
     * column 2.
     */
    public Object getDataAt(int row, int col)
    {
        // the selection column carries the directory name
        if(2 == col) col = 0;

        return super.getDataAt(row,col);
    }
}
