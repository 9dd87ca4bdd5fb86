/*
 * Keeps a job's access rows in one Vector and the rows the user removes in a second, so that
 * removeRow moves a row from the first to the second while both stay readable to subclasses; the
 * job bean comes from the HTTP session.
 */
package oracle.sysman.db.util.rman;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AccessBaseBean 
{	
	private Vector  m_accessTable 		 	  = null;
	private Vector  m_removeTable 		 	  = null;

	public AccessBaseBean()
	{
		m_accessTable       = new Vector();
		m_removeTable       = new Vector();
	}


	protected Vector getAccessTable()
	{
		return m_accessTable;
	}

	protected Vector getRemoveTable()
	{
		return m_removeTable;
	}

	/**
	 * Copies each incoming row's access level onto the row at the same index, so tableRows must be
	 * no longer than the access table or elementAt throws.
	 */
	Hashtable updateAccessColumn(Vector tableRows)
	{
		AccessTableRow accessTableRow = null;
		int i = 0;
		for (i = 0; i < tableRows.size(); i++)
		{
			accessTableRow =(AccessTableRow)tableRows.elementAt(i);
			((AccessTableRow)m_accessTable.elementAt(i)).accessLevel = accessTableRow.accessLevel;
		}

		return null;
	}

	boolean addRows(Vector selectedRows)
	{
		return false;
	}

	void addRow(AccessTableRow row)
	{
		m_accessTable.add(row);
	}

	Hashtable removeRow(int index)
	{
        // Add the removed element to the removed table all the time so that its grant
        // is revoked when the grants are submitted
        m_removeTable.add(m_accessTable.elementAt(index));
		m_accessTable.removeElementAt(index);
		return null;
	}

	protected JobBean getJobBean(HttpServletRequest request)
	{
		HttpSession httpSession = request.getSession();

		/* Get info */
		JobBean jobBean = (JobBean) httpSession.getAttribute("eml.jobs.jobUIBean");
		// Null when no attribute is stored under that key; getSession() creates a session if none
		// exists.
		return jobBean;
	}

}
