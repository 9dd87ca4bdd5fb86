package oracle.sysman.emo.perf.bean.sqlhist;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;

import oracle.bali.share.util.IntegerUtils;
import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.util.jdbc.StatementInfo;
import oracle.sysman.util.jdk.RingBuffer;

/**
 * Read-only table over a RingBuffer of StatementInfo, with columns for SQL, timestamp, duration
 * and URL. Rows are shown in reverse buffer order.
 */
public class SqlHistoryDataSource extends AbstractTwoDDataSource 
{
  private int[] columnTypes = {
    100,
    0,
    0,
    0
  }; 

  private int[] sortingStatus = {
    0,
    0,
    0,
    0
  }; 

  private String[] columnNames = {
    "SQL",
    "SPOT_SQL_DETAIL_TEXT",
    "DURATION",
    "URL"
  };

  private RingBuffer m_objects;
  private boolean b_SHOW_BIND_VARS = false;
  
  public SqlHistoryDataSource(RingBuffer objs)
  {
    m_objects = objs;
  }
  
  public void setObjects(RingBuffer objs)
  {
    m_objects = objs;
  }
  
  public void setShowBindVariables(boolean b)
  {
    b_SHOW_BIND_VARS = b;
  }

  public boolean getShowBindVariables()
  {
    return b_SHOW_BIND_VARS;
  }

  public int getColumnCount()
  {
    return columnTypes.length;
  }
  
  public int getColumnType(int columnIndex)
  {
    return columnTypes[columnIndex];
  }
  
  public String[] getColumnNames()
  {
    ResourceBundle rb = ResourceBundle.getBundle(DBMsg.class.getName(), getLocale());
    String[] newcol = new String[columnNames.length];
    for(int i=0; i<columnNames.length; i++){
      // An empty column name yields an empty header without a bundle lookup.
      if(columnNames[i].equals(""))
      {
        newcol[i] = "";         
      }
      else
      {
        newcol[i] = rb.getString(columnNames[i]);
      }
    }
    return newcol;
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    return sortingStatus[columnIndex];
  }

  public void sort(int columnIndex, boolean ascending)
  {
  }
  
  /**
   * If the sql history table was defined as a collection of 
   * <code>StatementInfo</code> objects then returns the size. 
   * <p></p>
   * @return Size of object array.
   */

  public int getRowCount()
  { 
    return ((m_objects == null) ? 0 : m_objects.size());
  }
  
  /**
   * Returns the value shown for a cell of the <code>StatementInfo</code> at the given row.
   * <p></p>
   * @param rowIndex Row index of the object array.
   * @param columnIndex Column Index - Column 0 will fetch the SQL only from that object.
   * @return The SQL text, timestamp, duration or URL for columns 0 to 3, otherwise the <code>StatementInfo</code>.
   */

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    if (columnIndex == 0)
    {
      if(b_SHOW_BIND_VARS)
      {
        return replaceSqlAt(rowIndex);
      }
      else
      {
        return ((StatementInfo)getObjectAt(rowIndex)).getSql();
      }
    }
    else if (columnIndex == 1)
    {
      // Column 1 shows the statement timestamp as a medium date and time in the current locale.
      DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, getLocale());
      return (formatter.format(new Date(getObjectAt(rowIndex).getTimestamp())));
    }
    else if (columnIndex == 2)
    {
      DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance(this.getLocale());
      df.setMaximumFractionDigits(2);
      df.setMinimumFractionDigits(2);
      // The duration is divided by 1000 and shown with exactly two decimals. For example, 1234
      // becomes "1.23" in an English locale.
      return (df.format((double)getObjectAt(rowIndex).getDuration()/1000));
    }
    else if (columnIndex == 3)
    {
      return ((StatementInfo)getObjectAt(rowIndex)).getUrl();
    }
    return getObjectAt(rowIndex); 
  }

  /**
   * For a particular rowIndex in this table, return its object.  
   * Rows are read from the buffer in reverse order, so row 0 is the
   * last element of the buffer.
   * <p></p>
   * @param row Table row index.
   * @return StatementInfo object to be displayed
   */


  public StatementInfo getObjectAt(int row)
  {
    // The row index is mirrored. With 5 elements, row 0 reads element 4 and row 4 reads element 0.
    return (StatementInfo)m_objects.elementAt(getRowCount() - 1 - row);
  }

  /**
   * Get the text of the SQL statements of all rows in the buffer.
   * <p></p>
   * @return <code>String</code> separated by two line breaks ("\n\n") 
   */

  public String getSaveToFileBuffer()
  {
    // Goes through getDataAt, so bind values are substituted only when the show-bind-variables
    // flag is set.
    StringBuffer buf = new StringBuffer();
    for(int i=0; i<getRowCount(); i++)
    {
      buf.append(getDataAt(i, 0));  // column 0 is the SQL column
      buf.append("\n\n");
    }
    return buf.toString();
  }

  /**
   * Replaces the Bind Variables in the SQL with the appropriate text where possible.
   * For example, 'select 1 from tab where 1 = :1' generally becomes
   * 'select 1 from tab where 1 = '32'. 
   * <p></p>
   * @param row Row reference of the object.
   * @return String of SQL with proper bind variables.
   */

  public String replaceSqlAt(int row)
  {
    // Placeholders are numbered by position, and the digits after ':' are ignored. The nth
    // ":digits" or "?" takes the map value under key n, starting at 1. For example, "a = :5 and b
    // = ?" with {1:"x", 2:"y"} becomes "a = 'x' and b = 'y'". A missing value is written as '?'.
    StatementInfo info = (StatementInfo)getObjectAt(row);
    String origSql = info.getSql();
    // if there are no bindVariables return original string
    if(info.getBindVars() == null)
    {
      return origSql;
    }
    // if there are bind variables operate as follows
    StringBuffer newSql = new StringBuffer();  // what you want to return ultimately
    int currentBindIndex = 1;        // this keeps track of the current bind index
                                     // for the HashMap containing bindVariables

    boolean checkingForNumbers = false;      // flag used to track when we are verifying
                                             // the digits following a ':'
    boolean foundNumber        = false;      // flag used to track whether we actually
                                             // found the digits or not;
    char thisChar;
    for(int i=0; i<origSql.length(); i++)
    {
      // get the current character
      thisChar = origSql.charAt(i);

      // While this is set, the digits after ':' are consumed and not copied. The first non-digit
      // ends the placeholder.
      if(checkingForNumbers)
      {
        if(!Character.isDigit(thisChar))   // not a digit so stop looking for digits 
                                           // and add the appropriate character to our sql work buffer
        {
          // if we didn't find a number then add a ':' because those characters
          // do not get stripped off if no number follows
          if(!foundNumber)
          {
            // A ':' with no digits after it is kept as written, and it uses no bind index.
            newSql.append(':');
          }
          else // add the bind variable
          {
            HashMap vars = info.getBindVars();
            Object currentVar = vars.get(IntegerUtils.getInteger(currentBindIndex));
            if(currentVar != null)
            {
              // column variable, wrap in quotes.
              newSql.append("'").append(currentVar.toString()).append("'");
            }
            else
            {
              newSql.append('?');
            }
            currentBindIndex++;
          }
          // reset our variables
          foundNumber = false;
          // The character that ended the placeholder is appended after the value, so it is not
          // lost.
          checkingForNumbers = false;
          // just add the current character to our sql work buffer
          newSql.append(thisChar);
        }
        else   // found a digit
        {
          foundNumber = true;
        }
      }
      else   // not checking for numbers after ':'
      {
        if(thisChar == ':')
        {
          // we found a possible found bind variable so set the checkingfor flag to true to 
          // start the checking process.
          checkingForNumbers = true;
        }
        else if(thisChar == '?')
        {  
          // A '?' is replaced at once, since it has no digits to scan.
          HashMap vars = info.getBindVars();
          Object currentVar = vars.get(IntegerUtils.getInteger(currentBindIndex));
          if(currentVar != null)
          {
            // column variable, wrap in quotes.
            newSql.append("'").append(currentVar.toString()).append("'");
          }
          else
          {
            newSql.append('?');
          }
          currentBindIndex++;
        }
        else  // add non digit or ':' character to work buffer
        {
          newSql.append(thisChar);
        }
      }
    }
    // handle a ':' or bind variable at the very end of the SQL
    if(checkingForNumbers)
    {
      if(!foundNumber)
      {
        newSql.append(':');
      }
      else
      {
        // No index increment is needed here because the end of the SQL has been reached.
        Object currentVar = info.getBindVars().get(IntegerUtils.getInteger(currentBindIndex));
        if(currentVar != null)
        {
          newSql.append("'").append(currentVar.toString()).append("'");
        }
        else
        {
          newSql.append('?');
        }
      }
    }
    // return the result
    return newSql.toString();
  }
}
