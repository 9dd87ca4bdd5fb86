/*
 * Builds the display side of a list backed by an ExTableSchemaDataSource, answering the per-cell
 * questions of SimpleTableUIDataSource: alignment, form field name, value, click script, link and
 * image. Column 0 opens a list-of-values picker through a startLov script call that carries the
 * row number. Column 1 shows a remove icon linked to a deleteRow request for that row on the
 * schemaRuleExcludeTable page, with the target name and type appended. Column 2 shows the same
 * value as column 0.
 */
package oracle.sysman.emo.dist.streams;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

import org.apache.log4j.Category;

public class ExTableSchemaUIDataSource extends SimpleTableUIDataSource
{
    // Logger for Streams pages.
    private static final Category s_log = Category.getInstance ("emo.streams");
    private String contextPath = null, targetName = null, targetType = null;

    /**
     * Constructor
     */
    public ExTableSchemaUIDataSource (ExTableSchemaDataSource ds, String path, String tname, String ttype)
    {
        super (ds);
        contextPath = path;
        targetName = tname;
        targetType = ttype;
        // Display starts at the first row; indexOfFirstVisibleRow is inherited from
        // SimpleTableUIDataSource.
        indexOfFirstVisibleRow = 0;
    }

    /**
     * Implementation of abstract method
     */
    public int getColumnAlignment (int col)
    {
        // the remove column is aligned differently from the others
        if (col == 1)
            return 203;
        // Every column other than remove, including out-of-range indexes, gets the default
        // alignment.
        return 201;
    }

    /**
     * Implementation of abstract method
     */
    public String getFormValueName (int colindex)
    {
        // Any index other than 0 or 1, including negative ones, maps to "Selected".
        if (colindex == 0)
            return "Table";
        else if (colindex == 1)
            return "Remove";
        else
            return "Selected";
    }

    /**
     * Implementation of abstract method
     */
    public Object getDataAt(int rowIndex, int columnIndex)
    {
        // The Selected column has no data of its own, so it is served from column 0 and shows the
        // same name.
        if (2 == columnIndex)
            columnIndex = 0;
        return super.getDataAt (rowIndex, columnIndex);
    }

    /**
     * Implementation of abstract method
     */
    public String getOnClickAt (int r, int c)
    {
        if (c == 0)
        {
            StringBuffer buff = new StringBuffer ();
            // For row 3 this returns
            // startLov('excludeTableSchemaRuleDataSource:0:3','ListSchemaTable').
            buff.append ("startLov('");
            buff.append ("excludeTableSchemaRuleDataSource:0:");
            buff.append (r);
            buff.append ("','ListSchemaTable')");
            return buff.toString ();
        }

        return null;
    }

    /**
     * Implementation of abstract method
     */
    public String getUrlAt (int r, int c)
    {
        // Each parameter is left out when its value is null and appended as given otherwise. With
        // row 2, target "db1" and type "t", column 1 yields a URL ending
        // "&ExTableUIRow=2&target=db1&type=t".
        StringBuffer params = new StringBuffer ();
        if (targetName != null)
            params.append("&target=").append(targetName);
        if (targetType != null)
            params.append("&type=").append(targetType);

        if (c == 0)
            return null;
        if (c == 1)
            return contextPath+"/console/database/dist/streams/setup?pageName=/database/dist/streams/setup/schemaRuleExcludeTable&event=deleteRow&ExTableUIRow="+r+params.toString ();
        return null;
    }

    /**
     * Implementation of abstract method
     */
    public String getImageAt (int r, int c)
    {
        // Only the remove column has an image, and its path is built from the context path.
        if (c == 1)
            return contextPath+"/images/remove_enabled.gif";
        return null;
    }

}
