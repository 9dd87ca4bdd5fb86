/*
 * Builds the display side of the schema list backed by an IncludeSchemaDataSource for
 * SimpleTableUIDataSource. Column 0 opens a schema picker through a startLov call naming the row,
 * and both getShortDescAt overloads describe it as "Schema". Column 1 shows a remove icon linking
 * to a deleteRow request on the schemaRule page, passing the row as tablerow along with the target
 * name and type. Column 2 repeats column 0's value.
 */
package oracle.sysman.emo.dist.streams;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

import org.apache.log4j.Category;

public class IncludeSchemaUIDataSource extends SimpleTableUIDataSource
{
    // Logger for Streams pages.
    private static final Category s_log = Category.getInstance ("emo.streams");
    private String contextPath = null, targetName = null, targetType = null;

    /**
     * Constructor
     */
    public IncludeSchemaUIDataSource (IncludeSchemaDataSource ds, String path, String tname, String ttype)
    {
        super (ds);
        contextPath = path;
        targetName = tname;
        targetType = ttype;
        // Inherited field; the display starts at row 0.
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
 
        // Every column other than remove, including invalid ones, uses this alignment.
        return 201;
    }

    /**
     * Implementation of abstract method
     */
    public String getFormValueName (int colindex)
    {
        // Index 0 is "Schema", 1 is "Remove", and every other index is "Selected".
        if (colindex == 0)
            return "Schema";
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
        // "Selected" has no data of its own and shows the schema name from column 0.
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
            // For row 1 this returns startLov('includeSchemaDataSource:0:1','ListSchema'); other
            // columns return null.
            StringBuffer buff = new StringBuffer ();
            buff.append ("startLov('");
            buff.append ("includeSchemaDataSource:0:");
            buff.append (r);
            buff.append ("','ListSchema')");
            return buff.toString ();
        }

        return null;
    }

    /**
     * Implementation of abstract method
     */
    public String getUrlAt (int r, int c)
    {
        // Null target or type values are skipped. With row 2, target "db1" and type "t", column 1
        // yields a URL ending "&tablerow=2&target=db1&type=t".
        StringBuffer params = new StringBuffer ();
        if (targetName != null)
            params.append("&target=").append(targetName);
        if (targetType != null)
            params.append("&type=").append(targetType);

        if (c == 0)
            return null;
        if (c == 1)
            return contextPath+"/console/database/dist/streams/setup?pageName=/database/dist/streams/setup/schemaRule&event=deleteRow&tablerow="+r+params.toString ();
        return null;
    }

    /**
     * Implementation of abstract method
     */
    public String getImageAt (int r, int c)
    {
        // Only column 1 has an image, and its path is built from the context path.
        if (c == 1)
            return contextPath+"/images/remove_enabled.gif";
        return null;
    }

    /**
     * Implementation of abstract method
     */
    public String getShortDescAt (int r, int c, int item)
    {
        // The row and item arguments are ignored; only column 0 has a description.
        if (c == 0)
            return "Schema";
        return null;
    }

    /**
     * Implementation of abstract method
     */
    public String getShortDescAt (int r, int c )
    {
        // Gives the same answer as the three-argument overload, ignoring the row.
        if (c == 0)
            return "Schema";
        return null;        
    }
}
