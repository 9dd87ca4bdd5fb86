/*
 * Decorates a SchemaDataSource for an editable table of schema names. Column 0 is the name cell,
 * and clicking it opens a list-of-values picker for that row. Column 1 is a remove icon that links
 * to a deleteRow event carrying the row index. Column 2 is a hidden copy of column 0. The remove
 * link also carries the target name and type when they are set.
 */
package oracle.sysman.emo.dist.streams;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

import org.apache.log4j.Category;

public class SchemaUIDataSource extends SimpleTableUIDataSource
{
    private static final Category s_log = Category.getInstance("emo.streams");

    private String contextPath = null;
    private String targetName = null;
    private String targetType = null;

    public SchemaUIDataSource(SchemaDataSource ds, String path, String tname, String ttype)
    {
        super(ds);
        contextPath = path;
        targetName = tname;
        targetType = ttype;
        indexOfFirstVisibleRow = 0;
    }

    /**
     * Column 1, the remove icon, gets its own alignment code, and every other column gets a second
     * code.
     */
    public int getColumnAlignment(int col)
    {
        if(col == 1) return 203;
        else return 201;
    }


   /**
    * Any index other than 0 or 1 maps to "Selected", including the hidden column 2.
    */
   public String getFormValueName(int colindex)
   {
     if(colindex ==0) return "Schema";
     if(colindex ==1) return "Remove";
     else return "Selected";
   }

   public Object getDataAt(int rowIndex, int columnIndex ) {

     if( 2 == columnIndex ) columnIndex = 0 ; // Return same data for hidden and non-hidden.
    return super.getDataAt( rowIndex , columnIndex  );
  }


    /**
     * Only column 1 gets a URL. For row 2, target "db1" and no type, it yields the context path
     * followed by
     * /console/database/dist/streams/setup?pageName=/database/dist/streams/setup/globalRule&event=deleteRow&tablerow=2&target=db1.
     */
    public String getUrlAt(int r, int c)
    {
     StringBuffer params = new StringBuffer();
	 if( targetName != null)
		params.append("&target=").append(targetName);
	 if(targetType != null)
		params.append("&type=").append(targetType);
     if(c == 0)
     {

         return null;
     }

     else if(c == 1)
     {
         return new StringBuffer().append(contextPath).append("/console/database/dist/streams/setup").append("?pageName=/database/dist/streams/setup/globalRule").append("&event=deleteRow").append("&tablerow=").append(r).append(params.toString()).toString();
     }
     else
     {
         return null;
     }
    }

    public String getImageAt(int r, int c)
    {
        if(c == 1)
          return new StringBuffer().append(contextPath).append("/images/remove_enabled.gif").toString();
        else
          return null;
    }

    /**
     * For row 3 this builds startLov('excludeSchemaDataSource:0:3','ListSchema'), which passes the
     * source name, column 0 and the row to the picker.
     */
    public String getOnClickAt(int r, int c)
	 {
       if(c == 0)
       {
             StringBuffer buff = new StringBuffer();
             buff.append("startLov('");
             buff.append("excludeSchemaDataSource:0");
             buff.append(":"+r);
             buff.append("','ListSchema"+"')");

             return buff.toString();

       }
       else
       {
         return null;
       }
   }

    public String getShortDestAct(int r, int c)
    {
       return "Schema";
    }
}
