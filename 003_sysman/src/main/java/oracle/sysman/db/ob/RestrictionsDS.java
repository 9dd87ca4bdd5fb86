/*
 * Holds a one-column, read-only list of device names and tracks which names the user ticks.
 * populateForRestrictions refills the rows from the ObBean, using either its restricted devices or
 * its getObResDev list, and empties the selection. saveSelectedRows then updates the selection
 * from the request for the current page, getSelection reports flags for up to 10 visible rows, and
 * setRestrictedDevices adds or removes the ticked names on the ObBean. The class serves as its own
 * two-dimensional data source and does its own sorting.
 */
package oracle.sysman.db.ob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rprt.StringComparator;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

public class RestrictionsDS extends SimpleTableUIDataSource
{
  /**
   * Each row is a one-element String array holding a device name.
   */
  private Vector m_columnData = new Vector();
  private ObBean m_obBean;
  private ResourceBundle m_OBBundle;
  private String[] s_columnNames;
  /**
   * Ticked device names, kept by name rather than by position, so a selection survives sorting. It
   * stays null until populateForRestrictions runs, which must therefore come before the selection
   * methods.
   */
  private ArrayList m_selectedDevices;
  /**
   * One sort status per column. sort resets every column to 1 and marks the sorted column with 2
   * or 3.
   */
  private int[] m_sortingStatus = {1};

  public final static int NAME_COLUMN_INDEX        = 0;
                          
  public  static final int[] s_columnTypes = {0};

  RestrictionsDS(ObBean bn, ResourceBundle rb)
  {
    m_obBean = bn;
    m_OBBundle = rb;
    s_columnNames = new String[1];
    s_columnNames[NAME_COLUMN_INDEX] = m_OBBundle.getString("NAME");
    // Registers this object as its own two-dimensional source, so the base class reads rows
    // through these methods.
    setTwoDDataSource(this);
  }

  public int getColumnCount()
  {
    return(s_columnNames.length);
  }


  public int getColumnType(int columnIndex)
  {
    return  s_columnTypes[columnIndex];
  }

  public String[] getColumnNames()
  {
    return(s_columnNames);
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    return m_sortingStatus[columnIndex];
  }

  public int getRowCount()
  {
    return(m_columnData.size());
  } 

  public Object getDataAt(int rowIndex,int columnIndex)
  {
    Object retVal = null;
    // An empty list yields null for every cell.
    if( getRowCount() > 0 )
    {
      String[] strArray = (String[])m_columnData.elementAt(rowIndex);
      switch(columnIndex)
      {
        case NAME_COLUMN_INDEX:
          retVal = strArray[0];
          break;

        default:
          retVal = null;
      }
    }
    return retVal;
  }

  public void setDataAt(int rowIndex,int columnIndex,Object obj)
  {}

  public boolean isReadOnly(int rowIndex,int columnIndex)
  {
    return true;
  }
  
  public int getMaximumLength(int columnIndex)
  {
    switch(columnIndex)
    {
      case NAME_COLUMN_INDEX:
        return 41;
      default:
        return 5;
    }
  }
  
  
  public void sort(int columnIndex,boolean order) 
  {
      // Sorts the row arrays in place with a StringComparator on the given column and direction.
      Collections.sort(m_columnData,new StringComparator(columnIndex,order));
      for(int i = 0;i< m_sortingStatus.length;i++)
	  m_sortingStatus[i] = 1;
  
      // 2 = sorted ascending, 3 = sorted descending
      m_sortingStatus[columnIndex] = order ? 2 : 3;
    
  }  
    public void populateForRestrictions(boolean flag) throws Exception
    {
    	ArrayList devices;
    
	// Rows are cleared first, so repeated calls replace the list instead of appending to it.
	m_columnData.removeAllElements();
	if(flag)
	    devices = m_obBean.getRestrictedDevices();
	else
	    devices = m_obBean.getObResDev();
	if(devices != null)
	{
	    for(int i = 0; i<devices.size(); i++)
	    {
		String[] strArray = new String[1];
		strArray[NAME_COLUMN_INDEX] = (String)devices.get(i);
		m_columnData.add(strArray);
	    }
	}
	// The selection is emptied on each refill, since names from the previous list may no longer be
	// present.
	if(m_selectedDevices == null)
	    m_selectedDevices = new ArrayList();
	else
		m_selectedDevices.clear();

    }
    public void saveSelectedRows(HttpServletRequest request, String source)
    {
	// Works like the paged selection elsewhere: the names of the rows on the current page are
	// removed first, then each ticked offset plus the first visible row is turned back into a name
	// and added.
	int firstVisibleRow = getIndexOfFirstVisibleRow();
	String lengthStr = request.getParameter(source + ":length");
	int len = 0;
	if(lengthStr != null)
	{
	    len = (Integer.parseInt(lengthStr));
	}      
	//Unmark the ones marked as unselected(if any) on the current page
	for(int i = 0; i < len; i++)
	{
	    int index = i + firstVisibleRow;
	    if(index >= m_columnData.size())
		break;
      
	    String deviceName = (String)getDataAt(index, 0);
	    int loc = m_selectedDevices.indexOf(deviceName);
	    if(loc != -1)
		m_selectedDevices.remove(loc);
	}
    
	Enumeration paramNames = request.getParameterNames();
	String p = null;
	while(paramNames.hasMoreElements())
	{
	    p = (String)paramNames.nextElement();
	    StringTokenizer st = new StringTokenizer(p, ":");
	    if(!(source.equals(st.nextToken())))
		continue;
	    if(!("selected".equals(st.nextToken())))
		continue;
    	    String rowLoc = request.getParameter(p);
    	    int index = (Integer.parseInt(rowLoc))  + firstVisibleRow;
    	    String name = (String)getDataAt(index,0);
    	    m_selectedDevices.add(name);
	}	
    }
    public void setRestrictedDevices(boolean flag)
    {
	ArrayList devices = m_obBean.getRestrictedDevices();
	// Nothing happens when the bean list or the selection is null. With flag true, only names not
	// yet in the bean's list are added; with flag false, only names present in it are removed.
	if(devices != null && m_selectedDevices != null)
	{
	    //calls for setRestrictedDevices to set value to m_obBean.
	    String name;
	    for(int i = 0; i<m_selectedDevices.size(); i++)
	    {
		name = (String)m_selectedDevices.get(i);
		if(flag)
		{   	if(!devices.contains(name))
	    		    m_obBean.setRestrictedDevices(name);
	    		}
	    	else
		    if(devices.contains(name))
			m_obBean.removeRestrictedDevices(name);
	    }
	}
    }

    public List getSelection()
    {
	ArrayList selected = new ArrayList();
    
	// Shows the same 10-row window as the table page, reporting whether each visible name is in
	// the selection.
	int index = getIndexOfFirstVisibleRow();
	int len = 0;
	if(m_columnData.size() - index > 10)
	{
	    len = 10;
	}
	else
	{
	    len = m_columnData.size() - index;
	}
	for(int i = index; i < index + len; i++)
	{
    	    HashMap hm = new HashMap();
     	    String name = (String)getDataAt(i,0);
     	    if(m_selectedDevices.contains(name))
		hm.put("selected", new Boolean(true));  
     	    else
    		    hm.put("selected", new Boolean(false));
    	    selected.add(hm);
	}
	return selected;
    }
 
}
