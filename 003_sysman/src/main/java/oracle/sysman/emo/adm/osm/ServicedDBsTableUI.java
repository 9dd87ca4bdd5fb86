/*
 * Adapts the serviced-databases table for rendering. Columns 0 to 4 are shown, and the rest supply
 * their links, icon and counts. Availability and alerts cells each hold two items, read from
 * adjacent data columns. Wherever a locale is needed, the wrapped source is cast to
 * ServicedDBsDataSource, so it must be one.
 */
package oracle.sysman.emo.adm.osm;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.osm.OsmObjectMsg;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.eml.SDKUIMsg;
import oracle.sysman.eml.mntr.target.TargetData;

public class ServicedDBsTableUI extends SimpleTableUIDataSource
{
  /**
   * Codes 102 and 103, on columns 3 and 4, select the alignments in getColumnAlignment.
   */
  int[] columnTypes =
        new int[]
        {
            100,
            0,
            1,
            102,
            103,
            0,
            0,
            0,
            0,
            0,
            0,
            0
        };

  private int[]   itemTypes1 = new int[] { 100, 100 };
  /**
   * When false, the availability column gets no link.
   */
  private boolean m_bLicensed = true;

  public ServicedDBsTableUI(TwoDDataSource servicedDBsDataSource)
  {
    super(servicedDBsDataSource);
    indexOfFirstVisibleRow=0;
  }

  public void setLicensed(boolean bLicensed)
  {
    m_bLicensed = bLicensed;
  }

  public boolean isLicensed()
  {
    return m_bLicensed; 
  }

  public int getColumnType(int columnIndex) 
  {
    return columnTypes[columnIndex];
  }

  public boolean isColumnHidden(int columnIndex) 
  { 
    return (columnIndex >= 5);
  }

  public String getUrlAt(int rowIndex, int columnIndex, int itemIndex) 
  { 
    if ( itemIndex == 0 )
    {
      // Item 0 links to warning alerts, and any other item links to critical alerts.
      return (String)getDataAt( rowIndex, ServicedDBsDataSource.WARNING_ALERTS_LINK_INDEX );
    }
    return (String)getDataAt( rowIndex, ServicedDBsDataSource.CRITICAL_ALERTS_LINK_INDEX );
  }

  public String getUrlAt(int rowIndex, int columnIndex) 
  {
    if (columnIndex == 3)
    {
      return isLicensed() ? 
        (String) getDataAt(rowIndex, ServicedDBsDataSource.AVAIL_LINK_INDEX)
        : null ;
    }
    else
    {
      // Every column other than 3 uses the link from column DB_LINK_INDEX.
      return (String) getDataAt(rowIndex, ServicedDBsDataSource.DB_LINK_INDEX);
    }
  }  

  /*=============================+
  |  Every cell has two items:   |
  |  warning and critical        |
  +=============================*/
  public int getItemCount(int columnIndex) 
  {
    return 2;
  }
  
  public int getItemType(int columnIndex, int itemIndex) 
  { 
    // Only item indices 0 and 1 are valid here.
    return itemTypes1[itemIndex];
  }

  /*=============================+
  |  Get item text as getDataAt  |
  +=============================*/
  public Object getDataAt(int rowIndex, int columnIndex, int itemIndex) 
  {
    Object data = null;
    // Availability reads columns 3 and 4. Other columns shift by one, so alerts (column 4) reads
    // the warning count from 5 and the critical count from 6.
    if (columnIndex == 3)
    {
      data = getDataAt( rowIndex, columnIndex + itemIndex );
    }
    else
    {
      data = getDataAt( rowIndex, columnIndex + itemIndex + 1 );
    }
    
    // A missing first item shows the localized NOT_MONITORED text. A missing second item stays
    // null.
    if (data == null && itemIndex == 0)
    {
      ResourceBundle rb = ResourceBundle.getBundle(
                            OsmObjectMsg.class.getName(), 
                            ( (ServicedDBsDataSource)getTwoDDataSource()).getLocale() );
      return rb.getString("NOT_MONITORED");  
    }
    else 
      return data;
  }

  public String getImageAt(int rowIndex, int columnIndex) 
  { 
    // Column 4 supplies the image, whatever column is asked for.
    return (String) getDataAt(rowIndex, ServicedDBsDataSource.STATUS_ICON_INDEX); 
  }


  /*===============================================+
  |  Specify space between two icons in a  cell   |
  +===============================================*/
  public int getItemSpacing(int columnIndex) 
  { 
    return 5; 
  }

  public int getColumnAlignment(int columnIndex)
  {
	  
    // Types 103 and 102 map to fixed alignment codes. Other columns keep the inherited alignment.
    if ( getColumnType( columnIndex ) == 103 )
    {
      return 202;
    }
    else if ( getColumnType( columnIndex ) == 102 )
    {
      return 203;
    }
    else
    {
      return super.getColumnAlignment( columnIndex );
    }
  }

  public Object getInlineStyleAt(int rowIndex, int columnIndex, int itemIndex) 
  {
	if (itemIndex == 0 && columnIndex == 4)
    {
      return TargetData.getWarningStyle();
    }
	else if(itemIndex == 1 && columnIndex == 4)
	{
	  return TargetData.getCriticalStyle();
	}
    else 
    {
      return null;
    }
  }
		 
  public String getShortDescAt(int rowIndex, int columnIndex, int itemIndex) 
  {
    ResourceBundle sdkBundle = ResourceBundle.getBundle(
                                 SDKUIMsg.class.getName(), 
                                 ( (ServicedDBsDataSource)getTwoDDataSource()).getLocale() );

    // Only the alerts column has a short description, which fills the warning or critical message
    // with that row's count from column 5 or 6. Other item indices give an empty string.
    if ( columnIndex == 4 )
    {
      String message = "";
      if (itemIndex == 0)
      {
        message = MessageFormat.format(sdkBundle.getString("WARNING_ALERTS_SHORT_DESC"),
                    (String)getDataAt( rowIndex, 5 ) );
      }
      else if (itemIndex == 1)
      {
        message = MessageFormat.format(sdkBundle.getString("CRITICAL_ALERTS_SHORT_DESC"),
                    (String)getDataAt( rowIndex, 6 ));
      }
      return message;
    }
    return null;
  }
	
}
