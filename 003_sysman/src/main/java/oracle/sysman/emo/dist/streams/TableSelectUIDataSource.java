package oracle.sysman.emo.dist.streams;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

import org.apache.log4j.Category;

/**
 *  <p>
 *
 *  <pre>
 *  &lt;b&gt;Purpose:&lt;/b&gt;
 *  Overrides some of the methods from Simple Table UI Data source to return Owner and Table Name both
	in the selection column of the table being displayed
 * </pre>
 *  </p>
 */
public class TableSelectUIDataSource extends SimpleTableUIDataSource
{
        private static final Category s_log = Category.getInstance("emo.streams");
        TableSelectDataSource ds ;

        public TableSelectUIDataSource(TableSelectDataSource ds)
        {
                super(ds);
                this.ds = ds;
                indexOfFirstVisibleRow = 0;
        }

        public String getFormValueName(int colindex)
        {
                // Any index other than 0 or 1 is treated as the selection column.
                if (colindex == 0)
                        return "Table Name";
                else if (colindex == 1)
                        return "Schema";
                else
                        return "Selected";
        }

        public Object getDataAt(int rowIndex, int colindex)
        {
                // The selection column takes the owner.table name from the data source, because
                // the data source's own getDataAt returns an empty string for column 2.
                if (2==colindex)
                {
                        return ds.getOwnerAndTableName(rowIndex);
                }
                else
                {
                        return super.getDataAt(rowIndex,colindex);
                }
        }


}
