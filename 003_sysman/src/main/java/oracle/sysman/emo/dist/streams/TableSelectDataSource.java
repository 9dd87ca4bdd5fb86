/*
 * Presents a Vector of TableObject rows as a three-column table: table name, schema, and a third
 * column headed "Selected". Rows come from populateData, which keeps the caller's Vector rather
 * than a copy, so resetData empties that same Vector. Headings for the first two columns are read
 * once from a resource bundle for the current locale and then cached. getUIDataSource lazily
 * builds one TableSelectUIDataSource over this object, and that class answers the third column
 * with getOwnerAndTableName.
 */
package oracle.sysman.emo.dist.streams;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

import org.apache.log4j.Category;

/**
 *  <p>
 *
 *  <pre>
 *  &lt;b&gt;Purpose:&lt;/b&gt;
 *  Stores data Table Name and Schema(Owner)
 *
 *  &lt;b&gt;Invariant:&lt;/b&gt;
 *  Column Names and Column Types should be non-null
 * </pre>
 *  </p>
 */
public class TableSelectDataSource extends AbstractTwoDDataSource
{
	private static final Category s_log = Category.getInstance("emo.streams");
	private String columnNameIDs[];
	/**
	 * getColumnType indexes this array directly, so its three entries must line up with the three
	 * columns counted by getColumnCount.
	 */
	private static final int columnTypes[] = { 0, 0, 105 };
	private String columnNames[];
	private TableSelectUIDataSource uiDS;
	private Vector data;

        public TableSelectDataSource(Locale nLocale)
	{
		columnNameIDs = (new String[] {"TABLE", "SCHEMA"});
		columnNames = null;
		uiDS = null;
		data = null;

		setLocale(nLocale);

		// Runs after setLocale and only makes data a non-null empty Vector, so getRowCount works
		// before populateData is called.
		initDataSource();
	}

	public void populateData(Vector v)
	{
		data = v;
	}

	public void resetData()
	{
		if(data != null && !data.isEmpty())
			data.removeAllElements();
	}

        public int getColumnType(int columIndex)
	{
		return columnTypes[columIndex];
	}

	private void initDataSource()
        {
		if(s_log.isDebugEnabled())
			s_log.debug("TableSelectDataSource : initDataSource => IN");

		if(data == null)
			data = new Vector();

		if(s_log.isDebugEnabled())
			s_log.debug("TableSelectDataSource : initDataSource => OUT");
        }

        public int getColumnCount()
        {
                // Two named columns plus the selection column give 3.
                return columnNameIDs.length + 1;
        }

	static Class strmSetupMsgClass;
        public String[] getColumnNames()
        {
		if(columnNames == null)
		{
			// The bundle class is resolved once into the static field and reused; because the
			// headings stay cached, a later locale change does not relabel them.
			ResourceBundle rb = ResourceBundle.getBundle((strmSetupMsgClass != null ? strmSetupMsgClass : (strmSetupMsgClass = loadClass("oracle.sysman.db.rsc.streams.StrmSetupMsg"))).getName(), getLocale());
			columnNames = new String[3];
			columnNames[0] = rb.getString(columnNameIDs[0]);
			columnNames[1] = rb.getString(columnNameIDs[1]);
			columnNames[2] = "Selected";
		}
                return columnNames;
        }

        public int getRowCount()
        {
                return data.size();
        }

	/**
	 * Joins owner and table with a dot, so owner HR and table EMP give "HR.EMP". The row is not
	 * range-checked, so an out-of-range index throws from Vector.get.
	 */
	public Object getOwnerAndTableName(int row)
	{
		TableObject obj = (TableObject)data.get(row);
		StringBuffer sb = new StringBuffer();

		sb.append(obj.getOwner());
		sb.append(".");
		sb.append(obj.getTableName());

		return (new String(sb));
	}

        public Object getDataAt(int row, int col)
        {
		// Stays empty for the third column and for out-of-range indices, which are only logged.
		String ret = "";

                if(isValidColIndex(col) && isValidRowIndex(row))
                {
			TableObject obj = (TableObject)data.get(row);

			switch(col)
			{
				case 0: ret = BeanUtils.prepForDisplay(obj.getTableName());
					break;

				case 1: ret = BeanUtils.prepForDisplay(obj.getOwner());
					break;
			}

		}
		else
		{
			if(s_log.isDebugEnabled())
			{
				s_log.debug("Row Index : " + row);
				s_log.debug("Column Index : " + col);
			}
		}

		return ret;
        }

        public TableSelectUIDataSource getUIDataSource()
        {
                if(uiDS == null)
                        uiDS = new TableSelectUIDataSource(this);

                return uiDS;
        }

        private boolean isValidRowIndex(int row)
        {
                return row >-1 && row <data.size();
        }

        private boolean isValidColIndex(int col)
        {
               return col > -1 && col < getColumnCount();
        }

        /**
         * Method to load the class
         * @param s_className
         */
        static Class loadClass(String s_className)
        {
                Class obj_class = null;

                try
                {
                        obj_class = Class.forName(s_className);
                }
                catch(ClassNotFoundException cfe)
                {
                        // Rethrown as an unchecked error so the inline lazy lookup in
                        // getColumnNames needs no checked-exception handling.
                        throw new NoClassDefFoundError(cfe.getMessage());
                }

                return obj_class;
        }
}
