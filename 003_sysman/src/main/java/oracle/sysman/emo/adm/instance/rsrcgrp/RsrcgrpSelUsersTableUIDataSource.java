package oracle.sysman.emo.adm.instance.rsrcgrp;

import java.util.Vector;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * This is UI data source for <code>RsrcgrpGroupDetails</code> page.
 * It facilitates selection and De-Selection of Rsrcgrp users
 */
public class RsrcgrpSelUsersTableUIDataSource extends SimpleTableUIDataSource
{
    /**
     * Holds user names rather than row indices, so a selection stays with its user if the row
     * order changes.
     */
    private Vector m_selectedRows; // names of the selected users
    // Pre-Condition: data source is the RsrcgrpSelUsersTableDataSource
    public RsrcgrpSelUsersTableUIDataSource(RsrcgrpSelUsersTableDataSource ds)
    {
        super(ds);
        m_selectedRows = new Vector();
        indexOfFirstVisibleRow = 0; // fake the scroll function of UI table.
    }

    public Object getDataAt(int rowIndex, int columnIndex)
    {
        return super.getDataAt(rowIndex, columnIndex);
    }

    // Facilitates displaying of the checkboxes; Thus, the code below.
    public String getFormValueName(int columnIndex)
    {
        return  "UserTable";
    }

    // Sets the selected rows; called based on the UI behavior
    // i.e. data source doesn't provide setSelectedRows;
    // selectedRows ==> Vector of row indices
    // Exhibits side-effect on the internal data structure m_selectedRows
    // Pre-condition: selectedRows has the correct number of accurate
    // indices relative to the database.
    public void setSelectedRows(Vector selectedRows)
    {
        // selectedRows holds indices as decimal strings such as "0" and "2", so each row is tested
        // with Integer.toString(row). Integer objects would never match. The name is read from
        // column 0.
        int numRows = super.getRowCount();
        m_selectedRows = new Vector();
        for (int row = 0; row < numRows; row++)
        {
            String index = Integer.toString(row);
            if (selectedRows.contains(index))
            {
                String userName = (String)getDataAt(row, 0);
                m_selectedRows.addElement(userName);
            }
        }
    }

    // Gets the selected rows; there is no getSelectedData method;
    // selectedRows ==> Vector of row indices ==> selectedData
    // Pre-condition: m_selectedRows has the correct names.
    public Vector getSelectedRows()
    {
        // Converts the stored names back to index strings in row order. The scan stops once every
        // name is found, and a name not present in the table is dropped.
        Vector selectedRows = new Vector();

        int numRows = getRowCount();
        int numSelected = m_selectedRows.size();
        int numFound = 0;

        for (int row = 0; (numFound < numSelected) && (row < numRows); row++)
        {
            String userName = (String)getDataAt(row, 0);
            if (m_selectedRows.contains(userName))
            {
                selectedRows.addElement(Integer.toString(row));
                numFound++;
            }
        }
        return selectedRows;
    }

    // Common method of URL handling
    public String getUrlAt(int row, int column)
    {
        RsrcgrpSelUsersTableDataSource ds = (RsrcgrpSelUsersTableDataSource)getTwoDDataSource();
        String destination = ds.getUrlAt(row, column);
        return destination;
    }

}
