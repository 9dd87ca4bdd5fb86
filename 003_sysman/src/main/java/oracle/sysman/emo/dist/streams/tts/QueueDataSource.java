/*
 * Serves a list of queue rows as a three-column table: name and owner taken from each row's String
 * array and passed through BeanUtils.prepForDisplay, plus a trailing Selected column. populateData
 * keeps the caller's Vector itself, so resetData also empties it for the caller. Headers come
 * lazily from the TTSMsg resource bundle, and getUIDataSource lazily builds one QueueUIDataSource
 * bound to this instance. Out-of-range reads return an empty string instead of throwing.
 */
package oracle.sysman.emo.dist.streams.tts;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.streams.TTSMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

import org.apache.log4j.Category;

public class QueueDataSource extends AbstractTwoDDataSource
{
  private static final Category s_log = Category.getInstance("emo.streams");
  
  /**
   * Its length plus one gives the column count, so a new key here also needs a matching
   * columnTypes entry and header slot.
   */
  private String[] columnNameIDs = {"QUEUE_NAME","QUEUE_OWNER"};
  
  // Last field is the Selected column
  // and not a member of columnNameIDs array
  private static final int[] columnTypes = {
    0,
    0,
    105
  };

  private String[] columnNames = null;
  private QueueUIDataSource uiDS = null;
  /**
   * Each element must be a String[] with at least two entries, unlike the Vector rows of the
   * sibling sources.
   */
  private Vector data = null;

  public QueueDataSource(Locale locale)
  {
    setLocale(locale);
    initDataSource();
  }

  public void populateData(Vector v)
  {
    // Must not be null, because getRowCount and the row check call size() on it.
    data = v;
  }
  
  public void resetData()
  {
    if (data!=null && !data.isEmpty())
    {
      data.removeAllElements();
    } 
  }
  
  public int getColumnType(int columnIndex)
  {
    // No bounds check here: an index outside 0..2 throws ArrayIndexOutOfBoundsException.
    return columnTypes[columnIndex]; 
  }
  
  private void initDataSource()
  {
    if (s_log.isDebugEnabled()) 
      s_log.debug("QueueDataSource : initDataSource => IN");
    
    if (data==null)
    {
      data = new Vector();
    }
    
    if (s_log.isDebugEnabled()) 
      s_log.debug("QueueDataSource : initDataSource => OUT");
  }
  
  public int getColumnCount()
  {
    // Specifying one extra here, to account 
    // for the Selected column 
    return (columnNameIDs.length + 1);    
  }

  public String[] getColumnNames()
  {
    if (columnNames == null)
    {
      // Built only on the first call and then cached; getString throws MissingResourceException if
      // a key is absent.
      ResourceBundle rb = ResourceBundle.getBundle(TTSMsg.class.getName(), getLocale());
      // Specifying 3 here, to account for the Selected column
      columnNames = new String[3];
      columnNames[0] = rb.getString("QUEUE_NAME");
      columnNames[1] = rb.getString("QUEUE_OWNER");
      columnNames[2] = "Selected";
    }
    return columnNames;
  }

  public int getRowCount()
  {
    return data.size();
  }
  
  public Object getDataAt(int row, int column)
  {
    String cellValue = "";
    
    // Column 2 passes both checks but matches no case, so it stays "". For example, with one row,
    // getDataAt(1, 0) fails the row check, logs both indexes at debug level and returns "".
    if (isValidColIndex(column) && isValidRowIndex(row))
    {
      String[] content = (String[])data.get(row);
      
      switch (column)
      {
      case 0: //QUEUE_NAME
        cellValue = BeanUtils.prepForDisplay(content[0]);
        break;
      case 1: //QUEUE_OWNER
        cellValue = BeanUtils.prepForDisplay(content[1]);
        break;
      }      
    }
    else
    {
      if (s_log.isDebugEnabled())
      {
        s_log.debug("Row Index : " + row);
        s_log.debug("Column Index : " + column);
      }
    }
    
    return cellValue;
  }

  public QueueUIDataSource getUIDataSource()
  {
    if (uiDS == null)
    {
      // Created once and reused, so all callers share the same UI wrapper.
      uiDS = new QueueUIDataSource(this);
    }
    return uiDS;
  }

  private boolean isValidRowIndex(int index)
  {
    return (index > -1 && index < data.size());
  }
  
  private boolean isValidColIndex(int index)
  {
    return (index > -1 && index < getColumnCount());
  }
  
}
