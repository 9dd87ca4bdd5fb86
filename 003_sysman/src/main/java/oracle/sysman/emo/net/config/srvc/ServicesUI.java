package oracle.sysman.emo.net.config.srvc;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.net.common.dataStore.DataStoreException;
import oracle.sysman.emo.net.common.CommonDataSource;

import org.apache.log4j.Category;

/**
 * Provides the UI support for listing services
 *<br>
 * A list of items
 * Receives the display values through the listener methods. ie. when an item is added or changed at a index
 * <br>
 */

public abstract class ServicesUI extends CommonDataSource
{
	private static final Category s_log =
		Category.getInstance("emo.net.config.srvc");

	protected Services m_services;
	
	protected int m_displayFormat;
	

  private String m_defaultControllerURL = null;
	protected Locale m_locale;
	
	/**
	 * Whether the service names have been loaded into all rows.
	 */
	protected boolean m_namesLoaded;

	/**
	 * column IDs for supported columns
	 */

	public static final int SERVICE_NAME = 0;

	/**
	 * Resource key of the text shown when the list is empty.
	 */
	private String m_alterTextID;

	protected ServicesUI(Services services, int[] columnTypes)
	{
		// Takes the locale from services when they are given. A null locale falls back to the
		// default locale below.
		this(services, columnTypes, ((services != null) ? services.getLocale() : null));
	}

	protected ServicesUI(int[] columnTypes, Locale locale)
	{
		this(null, columnTypes, locale);
	}

	private ServicesUI(Services services, int[] columnTypes, Locale locale)
	{
		super(columnTypes);

		m_services = services;
		if (m_services != null)
		{
			// Without services the display format stays 0.
			m_displayFormat = m_services.getSearchObject().getFormatType();
		}
		m_namesLoaded = false;
		m_alterTextID = "NO_SEARCH_CONDUCTED";

		// set up the column headers
		String[] columnNameIDs = getColumnNameIDs();
 		m_columnNames = new String[columnNameIDs.length];
    	m_locale = (locale != null ? locale : Locale.getDefault());
    	// Every column name ID must be a key in this bundle, or getString throws
    	// MissingResourceException.
    	ResourceBundle rb = ResourceBundle.getBundle( (serviceMsgClass==null?(serviceMsgClass=classForName("oracle.sysman.db.rsc.net.srvc.ServiceMsg")):serviceMsgClass).getName(), m_locale);

    	for (int i = 0; i < columnNameIDs.length; i++)
		{
      		m_columnNames[i] = rb.getString(columnNameIDs[i]);
		}
		initializeColumnSortStatus();
	}

  public abstract int[] getColumnTypes();

  public void setDefaultControllerURL(String defControllerURL)
  {
    m_defaultControllerURL = defControllerURL;
  }
  
  // Encodes special characters in the service name for use in the URL
  public String getUrlAt(int rowIndex, int colIndex)
  {

    String svcName = ""+getDataAt(rowIndex, colIndex);
    if (svcName!=null)
    {
    	try
    	{
    		// For example, "a b&c" becomes "a+b%26c". If encoding fails, the unencoded name is
    		// used in the URL.
    		svcName = URLEncoder.encode(svcName,"UTF-8");
    		if (s_log.isDebugEnabled()) s_log.debug("UTL AT::ENCRYPTINGGGGGGGGG SRVC Name  as <"+svcName+">") ;
    	}catch(Exception ew)
    	{
    		ew.printStackTrace();
    	}
    }
        return m_defaultControllerURL +
                    "?"+"id"+"="+svcName+
                    "&event="+"edit";
   }

	protected abstract String[] getColumnNameIDs();

	public void searchDone()
	{
		m_alterTextID ="NO_SEARCH_RES";
	}

	/**
	 * Populates the ListData
	 * <br>
	 * @param locale the locale of the client.
	 */
	public void populate(Locale locale) throws DataStoreException
	{
		if (m_services != null)
		{
			m_displayFormat = m_services.getSearchObject().getFormatType();
		}
		// set up the column headers
		m_columnTypes = getColumnTypes();
		String[] columnNameIDs = getColumnNameIDs();
 		m_columnNames = new String[columnNameIDs.length];
    	ResourceBundle rb = ResourceBundle.getBundle((serviceMsgClass==null?(serviceMsgClass=classForName("oracle.sysman.db.rsc.net.srvc.ServiceMsg")):serviceMsgClass).getName(), locale);
    	for (int i = 0; i < columnNameIDs.length; i++)
		{
      		m_columnNames[i] = rb.getString(columnNameIDs[i]);
		}

		m_locale =locale;
		int count = (m_services != null ? m_services.getServicesCount() : 0);

 		// The rows start as placeholders whose cells are all null. getDataAt fills each row on
 		// first read through updateAt, so large lists are not loaded up front.
 		m_rows = new ArrayList(count);
		if (s_log.isDebugEnabled())
		  s_log.debug("net Services count : "+count+" row size="+ m_rows.size());
		if (s_log.isDebugEnabled())
            s_log.debug("Adding dummy rows");
		//add dummy rows
		int columnSize = columnNameIDs.length;
		for (int i = 0; i < count; i++)
		{
			m_rows.add(new Object[columnSize]);
		}
		if(s_log.isDebugEnabled())
            s_log.debug("Adding dummy rows DONW!!");
		initializeColumnSortStatus();
		setColumnComparators();

		// This runs even when the list is empty.
		setSelectedIndex(0);
	}

	//Listener method. called when a new object has been added at the end of the list
	public void itemAdded()
	{
		// add an empty row for the added element
		m_rows.add(new Object[getColumnCount()]);
	}
	/**
	 * Listener method. called when the object at index has changed.
	 * <br>Refreshes the row at that index.
	 */
	public void itemChangedAt(int index) throws Exception
	{
		changeDataAt(index);
	}

	private void loadNames()
	{
		if (s_log.isDebugEnabled()) s_log.debug("ServicesUI.addName IN");
		if (m_services == null)
		{
			return;
		}
		Object[] aRow = null;
		int count = m_rows.size();
		for (int i = 0; i < count; i++)
		{
			aRow = (Object[]) m_rows.get(i);
			if (aRow == null)
			{
				// null item at this index
				// create an empty row
				aRow = new Object[getColumnCount()];
				// Only missing names are fetched; names that are already set are kept.
				m_rows.set(i, aRow); // replace, not insert
			}
			if (aRow[SERVICE_NAME] == null)
			{
				String name = m_services.getNameAt(i);
				aRow[SERVICE_NAME] = name;
			}
		}
		if (s_log.isDebugEnabled())
        s_log.debug("ServicesUI.addName OUT");
		m_namesLoaded = true;
	}

	/**
	 * Inserts an empty row at rowIndex.
	 */
	protected void addRow(int rowIndex) throws Exception
	{
		// Later rows shift down by one, so their indexes move with the services they show.
		m_rows.add(rowIndex, new Object[getColumnCount()]);
	}

	private void changeDataAt(int rowIndex) throws Exception
	{
		if (s_log.isDebugEnabled()) s_log.debug("ServicesUI.changeDataAt IN: index="+rowIndex);
 		if (s_log.isDebugEnabled()) s_log.debug("Update service at ["+rowIndex+"]");

		//modify the row at rowIndex
		Object[] aRow = (Object[]) m_rows.get(rowIndex);
		updateAt(rowIndex,aRow);
		if (s_log.isDebugEnabled())
          s_log.debug("ServicesUI.itemAdded OUT");
	}
	/**
	 * Must update the objects of row at this rowIndex
	 * @param rowIndex row to be updated.
	 * @param aRow row to be updated.
	 */
	protected abstract void updateAt(int rowIndex, Object[] aRow);

	public Object getDataAt(int rowIndex, int colIndex)
	{
		Object[] row = (Object[]) m_rows.get(rowIndex);
		// A null cell causes the whole row to be refreshed. If the cell is still null afterwards,
		// null is returned, and the next read tries again.
		Object retObj = row[colIndex];
		if (retObj == null)
		{
		  if(s_log.isDebugEnabled())
            s_log.debug("Found Null retObj, will change the item for rowIndex="+rowIndex+" columnIndex="+colIndex);
			//change the row anyways
			//try to get the data at this row again
			try
			{
				itemChangedAt(rowIndex);
			}
			// failures are ignored; the row is read again below
			catch (Exception e){}
			row = (Object[]) m_rows.get(rowIndex);
			retObj = row[colIndex];
			if(s_log.isDebugEnabled())
              s_log.debug("returning retObj="+retObj);
		}
		return retObj;
	}
	public void initializeBeforeSorting(int columnIndex)
	{
		// service names are loaded lazily, before sorting by name
		if (columnIndex == SERVICE_NAME)
		{
			if(!m_namesLoaded)
			loadNames();
		}
		return;
	}

	public String getAlternateText()
	{
    	// The key starts as NO_SEARCH_CONDUCTED and becomes NO_SEARCH_RES after searchDone.
    	ResourceBundle rb = ResourceBundle.getBundle((netMsgClass==null?(netMsgClass=classForName("oracle.sysman.db.rsc.net.NetMsg")):netMsgClass).getName(), m_locale);
		return rb.getString(m_alterTextID);
	}
  
  static Class serviceMsgClass, netMsgClass;
  
  /*
  * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
  */
  static  Class classForName(String className)
  {
    try
    {
        return  Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
        throw new NoClassDefFoundError(e.getMessage());      
    }
  }
}
