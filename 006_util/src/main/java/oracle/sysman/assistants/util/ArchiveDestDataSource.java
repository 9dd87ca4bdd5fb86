package oracle.sysman.assistants.util;

import java.io.File;
import java.util.ResourceBundle;

import oracle.ewt.dataSource.NullOneDDataSource;
import oracle.sysman.assistants.util.attributes.DBParameter;
import oracle.sysman.assistants.util.attributes.InitParamAttributes;

/**
 * The source of data for the table showing the archive log destinations.
 */

public class ArchiveDestDataSource extends SpreadTableDataSource {
	
	private InitParamAttributes m_initParamAttrib;
	private String[] m_columnHeaders;
	public static final int VALUE = 0;


	/**
	 * Constructs a data source for the specified table and initialization parameters.
	 * @param rowDataSource  the data source for the row header
	 * @param initParamAttrib the initialization parameter attributes
	 */
	public ArchiveDestDataSource(NullOneDDataSource rowDataSource, InitParamAttributes initParamAttrib)
	{
		super(rowDataSource);
		m_initParamAttrib = initParamAttrib;
	}

	protected void createHeaderArray() {
		ResourceBundle rbundle=UtilResource.getUtilResource().getStringResource();
		m_columnHeaders = new String[1];
		m_columnHeaders[VALUE] = rbundle.getString("ARCHIVE_LOG_DEST_LABEL");
	}
	
	/**
	 * Returns the number of columns.
	 */
	public int getColumnCount()
	{
	  // m_columnHeaders is null until createHeaderArray has run.
	  return m_columnHeaders.length;
	}

    /**
     * Returns the number of rows.
     */
    public int getRowCount()
    {
		return m_initParamAttrib.m_nTotalArchiveDests;	
    }

    
	/**
	 * Returns the data object at the specified row and column.
	 * @param columnIndex  the column index of the component of the collection
	 * @param rowIndex the row index of the component of the collection
	 */
	public Object getData(int columnIndex, int rowIndex){
		Object data = null;
        DBParameter param = m_initParamAttrib.getDBParameter(InitParamAttributes.getArchiveDestName(rowIndex));
		String dest = param.getStringValue();
        
        // Null and empty values both display as an empty cell.
        if (dest == null || dest.equals(""))
			dest = "";
		else {
			// Values containing a path separator go through getArchDestinationFromParam; any other
			// value is taken to be wrapped in one quote at each end.
			if(dest.indexOf(File.separator) != -1){
				dest = InitParamAttributes.getArchDestinationFromParam(dest);
			}
			else{
				// strip the surrounding quotes
				dest = dest.substring(1, dest.length() - 1);
				
			}
			
		}
		return dest;
		
	}

	/**
	 *  Sets the data for the given cell. In this case the archive log
	 *  destination can be typed in.
	 */

	public void setData(int columnIndex, int rowIndex, Object data) {
		DBParameter param = m_initParamAttrib.getDBParameter(InitParamAttributes.getArchiveDestName(rowIndex));

		String value = (String)data;
		// An empty entry clears the parameter, with false passed where stored values pass true.
		if (value.equals(""))
			param.setValue("", false);
		else if ( (value.startsWith("SERVICE=")) || value.startsWith("LOCATION=") ) {
			param.setValue("'" + value.trim() + "'", true);
		}
		else {
			// Plain input is stored quoted with a LOCATION= prefix, so /u01/arch becomes
			// 'LOCATION=/u01/arch'.
			param.setValue("'LOCATION=" + value.trim() + "'", true);
		}
	}
		
    

	public int getItemCount() {
		return getColumnCount();
	}

	public Object getData (int columnIndex) {
		Object data;
		try {
			data = m_columnHeaders[columnIndex];
		} catch (ArrayIndexOutOfBoundsException e) {
			// A column index outside the header array yields an empty header instead of throwing.
			data = new String("");
		}
		return data;
	}
	
	/**
	 * Header values cannot be edited, so this does nothing.
	 */
	public void setData (int i, Object data){}

}
