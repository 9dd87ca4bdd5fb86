/*
 * Holds the field-layout table for a load: one row per table column with name, type, start
 * position, length, NULLIF and DEFAULTIF clauses, plus the start and length first computed.
 * initialize fills the rows and derives each start position from the lengths before it. validate
 * checks the user's edits and records per-cell messages in two parallel arrays. It also rewrites
 * accepted NULLIF/DEFAULTIF clauses into a normalized form. selectValue serves those values and
 * messages to the page by key, and LoadParameterGenerator later reads the cells by index.
 * initialize must run first, because it sizes the message arrays that validate,
 * resetStartAndLength and selectValue index into.
 */
package oracle.sysman.emo.util.data;

import java.text.DateFormat;
import java.util.Hashtable;
import java.util.List;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emo.util.UIXDataSource;

public class LoadFieldAttributesDS extends UIXDataSource
                                  implements TwoDDataSource
{
  /**
   * Supplies the data file format, which decides whether start and length are checked or shown,
   * and the localized message text for every error.
   */
  private LoadBean m_loadBean;
  /**
   * Indexed [row][column] like the table and sized by initializeMessages; an empty string means
   * the cell has no message.
   */
  private String [][] m_messages;
  private String [][] m_messageTypes;
  
  /**
   * Cell positions within a row; LoadParameterGenerator reads columns 0 to 5 by these same literal
   * numbers, so reordering them changes the generated control file.
   */
  protected static final int NAME_COL_IDX = 0;
  protected static final int TYPE_COL_IDX = 1;
  protected static final int START_COL_IDX = 2;
  protected static final int LENGTH_COL_IDX = 3;
  protected static final int NULLIF_COL_IDX = 4;
  protected static final int DEFAULTIF_COL_IDX = 5;
  protected static final int ORIG_START_COL_IDX = 6;
  protected static final int ORIG_LENGTH_COL_IDX = 7;

  /**
   * Passed to the base constructor as the column count, and used as the width of both message
   * arrays.
   */
  private static final int NUM_COLS = 8;


  /**
   * Returned by getColumnType for a column index; every entry is 0.
   */
  private static int [] m_colTypes = {0,
                                      0,
                                      0,
                                      0,
                                      0,
                                      0,
                                      0,
                                      0,
                                      0,
                                     };

  /**
   * Creates an empty table; no rows or message arrays exist until initialize is called.
   */
  public LoadFieldAttributesDS(LoadBean loadBean)
  {
    super(NUM_COLS);
    m_loadBean = loadBean;
  }

  // Each row comes as {Column Name, Column Type, Length}
  public void initialize(List rows)
  {
    // Rows must exist before setDataAt can fill them.
    addRows(rows.size());
    // Running start offset: each row's start is the sum of all earlier lengths plus one.
    int start = 1;

    for (int i = 0; i < rows.size(); i++)
    {
      // Each list element must be a String array with at least three entries; anything else fails
      // on the cast or the index.
      String [] row = (String []) rows.get(i);
      setDataAt(i, NAME_COL_IDX, row[0]);
      setDataAt(i, TYPE_COL_IDX, row[1]);

      //  Sql Loader counts its positions from 1.
      setDataAt(i, START_COL_IDX, Integer.toString(start));
     
      setDataAt(i, LENGTH_COL_IDX, row[2]);
      
      setDataAt(i, NULLIF_COL_IDX, "");
      setDataAt(i, DEFAULTIF_COL_IDX, "");
     
      // Keep original values of start and length
      setDataAt(i, ORIG_START_COL_IDX, Integer.toString(start));
      setDataAt(i, ORIG_LENGTH_COL_IDX, row[2]);

      // Integer.decode reads a leading 0 as octal and 0x as hex, so lengths "10" then "5" give
      // starts 1 and 11, while a length of "010" would advance the start by 8.
      start += Integer.decode(row[2]).intValue();
    }

    // Done after the rows are added, so the message arrays match the final row count.
    initializeMessages();
    this.setShowAll(false);
  }

  /**
   * Allocates fresh arrays, so any earlier messages are dropped; it is rerun at the start of
   * validate and resetStartAndLength.
   */
  private void initializeMessages()
  {
    m_messages = new String[getLength()][NUM_COLS];
    m_messageTypes = new String[getLength()][NUM_COLS];

    for(int i = 0; i < getLength(); i++)
    {
      for(int j = 0; j < NUM_COLS; j++)
      {
        m_messages[i][j] = "";
        m_messageTypes[i][j] = "";
      }
    }
  }



  /** validate the inputs from the user and determine if the
   *  control file can be generated from these values.
   */

  public void validate(Hashtable errors)
  {
    // Clears the previous run's messages so only the current errors are shown.
    initializeMessages();

    for (int i = 0; i < getLength(); i++) 
    {
      // Start and length are checked only for formats other than CHARACTER_DELIMITED, because
      // delimited files do not use positions.
      if(!m_loadBean.getDataFileFormat().equals("CHARACTER_DELIMITED"))
      {
        validateIntegerValue(i, START_COL_IDX, "START",
                           errors);
        validateIntegerValue(i, LENGTH_COL_IDX, "LENGTH",
                             errors);
        
      }
      validateOperatorClause(i, NULLIF_COL_IDX, "NULLIF",
                         errors);
      validateOperatorClause(i, DEFAULTIF_COL_IDX, "DEFAULTIF",
                         errors);
    }
  }

  /**
   * Flags the cell when its text is not an integer of at least 1, for example "0", "-3", "abc" or
   * a null cell. The errors key is the localized field label, so a failure in any row leaves one
   * entry per label.
   */
  private void validateIntegerValue(int row, int col, String messageID,
                                    Hashtable errors)
  {
    try
    {
      // A null cell makes parseInt throw, which the catch below reports as the same error.
      int value = Integer.parseInt((String)getDataAt(row, col));
      if(value < 1)
      {
        m_messages[row][col] = m_loadBean.getLoadMessage("SPECIFY_INTEGER_GREATER_THAN_ZERO");
        m_messageTypes[row][col] = "error";
        errors.put(m_loadBean.getLoadMessage(messageID), m_loadBean.getLoadMessage("SPECIFY_INTEGER_GREATER_THAN_ZERO"));
      }
    }
    catch (Exception e)
    {
      m_messages[row][col] = m_loadBean.getLoadMessage("SPECIFY_INTEGER_GREATER_THAN_ZERO");
      m_messageTypes[row][col] = "error";
      errors.put(m_loadBean.getLoadMessage(messageID), m_loadBean.getLoadMessage("SPECIFY_INTEGER_GREATER_THAN_ZERO"));
    }
  
  }

  /**
   * Accepts a blank clause, or "=" or "!=" followed by BLANKS, a quoted string, or X and a quoted
   * hex string. An accepted clause is written back normalized, for example "= 'abc'" becomes
   * "='abc'". The first failing check sets the message and returns.
   */
  private void validateOperatorClause(int row, int col, String messageID,
                                     Hashtable errors)
  {
    String operatorClause = (String)getDataAt(row, col);
    // blank is OK
    if(operatorClause == null || operatorClause.equals(""))
      return;
    String value = null;
    String operator = null;

    // get the operator
    if(operatorClause.substring(0,1).equals("="))
    {
      // make sure there is a value
      value = operatorClause.substring(1).trim();
      // The value after the operator has been trimmed, so "=   " counts as missing.
      if(value == null || (value != null && value.equals("")))
      {
        m_messages[row][col] = m_loadBean.getLoadMessage("SEE_HELP_FOR_VALUE_FORMATS");
        m_messageTypes[row][col] = "error";
        errors.put(m_loadBean.getLoadMessage(messageID), m_loadBean.getLoadMessage("SEE_HELP_FOR_VALUE_FORMATS"));
        return;
      }
      operator = "=";
    }
    else if(operatorClause.startsWith("!="))
    {
      // make sure there is a value
      value = operatorClause.substring(2).trim();
      // Same check as for "=", with the two-character operator stripped.
      if(value == null || (value != null && value.equals("")))
      {
        m_messages[row][col] = m_loadBean.getLoadMessage("SEE_HELP_FOR_VALUE_FORMATS");
        m_messageTypes[row][col] = "error";
        errors.put(m_loadBean.getLoadMessage(messageID), m_loadBean.getLoadMessage("SEE_HELP_FOR_VALUE_FORMATS"));
        return;
      }
      operator = "!=";
    }
    else
    {
      // user did not specify operator correctly
      m_messages[row][col] = m_loadBean.getLoadMessage("MUST_START_WITH_EQUAL_SIGN");
      // Reached for any clause that begins with neither "=" nor "!=", such as "<5".
      m_messageTypes[row][col] = "error";
      errors.put(m_loadBean.getLoadMessage(messageID), m_loadBean.getLoadMessage("MUST_START_WITH_EQUAL_SIGN"));
      return;
    }

   
    // Check for the special field value BLANKS
    if(value.equalsIgnoreCase("BLANKS"))
    {
      // BLANKS is matched in any case and stored upper case without quotes, e.g. "!= blanks"
      // becomes "!=BLANKS".
      setDataAt(row, col, new String(operator + "BLANKS"));
      return;
    }

    //parse the value to see if it has the X or x prefix
    String quotedValue = null;
    boolean hexValue = false;

    // The X prefix is matched in either case; whatever follows it must still be quoted.
    if (value.substring(0,1).equalsIgnoreCase("X"))
    {
        quotedValue = value.substring(1).trim();
        if(quotedValue == null || (quotedValue != null && quotedValue.equals("")))
        {
          m_messages[row][col] = m_loadBean.getLoadMessage("SEE_HELP_FOR_VALUE_FORMATS");
          m_messageTypes[row][col] = "error";
          errors.put(m_loadBean.getLoadMessage(messageID), m_loadBean.getLoadMessage("SEE_HELP_FOR_VALUE_FORMATS"));
          return;
        }
        hexValue = true;
    }
    else
       quotedValue = value;

    //validate the quote, the hex value and convert to upper case if necessary
    String unQuotedValue = null;

    // The length check keeps a lone quote character from counting as both opening and closing
    // quote. Mixed quotes such as 'abc" are rejected.
    if (quotedValue.length() > 1 &&
        ((quotedValue.startsWith("'") && quotedValue.endsWith("'")) ||
        (quotedValue.startsWith("\"") && quotedValue.endsWith("\""))))
    {
      // The inner text is used only for the hex check; non-hex values are stored with their
      // quotes.
      unQuotedValue = quotedValue.substring(1, quotedValue.length()-1).trim();
      if (hexValue)
      {
        try
        {
        String hexString = new StringBuffer().append("0X").append(unQuotedValue).toString();
        // The inner text must parse as an int after a 0X prefix: X'1F' becomes "0X1F", which is 31
        // and passes, while X'G1' or X'' throws.
        Integer.decode(hexString);
        // Stored upper case with the X prefix, so =x'1f' becomes =X'1F'.
        setDataAt(row, col, new String(operator + "X" + quotedValue.toUpperCase()));
        return;
        }
        catch (NumberFormatException e)
        {
          m_messages[row][col] = m_loadBean.getLoadMessage("SEE_HELP_FOR_VALUE_FORMATS");
          m_messageTypes[row][col] = "error";
          errors.put(m_loadBean.getLoadMessage(messageID), m_loadBean.getLoadMessage("SEE_HELP_FOR_VALUE_FORMATS"));
          return;
        }
      }
      else
        setDataAt(row, col, new String(operator + quotedValue));
        return;
    }
    else
    {
      // Unquoted values such as "=abc" end up here.
      m_messages[row][col] = m_loadBean.getLoadMessage("SEE_HELP_FOR_VALUE_FORMATS");
      m_messageTypes[row][col] = "error";
      errors.put(m_loadBean.getLoadMessage(messageID), m_loadBean.getLoadMessage("SEE_HELP_FOR_VALUE_FORMATS"));
      return;
    }
  }

  /**
   * Puts start and length back to the values computed in initialize and clears all messages, so
   * stale errors on those cells disappear.
   */
  public void resetStartAndLength()
  {
    initializeMessages();
    for(int i = 0; i < getLength(); i++)
    {
        setDataAt(i, START_COL_IDX, getDataAt(i, ORIG_START_COL_IDX));
        setDataAt(i, LENGTH_COL_IDX, getDataAt(i, ORIG_LENGTH_COL_IDX));
    }
  }

  /**
   * Answers page binding keys. Per-row keys read the row held in m_rowIndex, column-index keys
   * return the index as a String, and an unrecognized key returns null. The page size is fixed at
   * 10 rows.
   */
  public Object selectValue(RenderingContext context, Object select)
  {
    Object retVal = null;

    if( select.equals("rowData") )
    {
      retVal = getRowData();
    }
    else if (select.equals("numRows"))
    {
      retVal = new Integer(getLength());
    }
    else if( select.equals("startIndex") )
    {
      retVal = new Integer(getStartIndex());
    }
    else if( select.equals("blockSize") )
    {
      retVal = new Integer(10);
    }
    else if (select.equals("nameColumn"))
    {
       retVal = getDataAt(m_rowIndex, NAME_COL_IDX);
    }
    else if (select.equals("typeColumn"))
    {
       retVal = getDataAt(m_rowIndex, TYPE_COL_IDX);
    }
    else if (select.equals("renderStartCol"))
    {
       // Hides the start field for delimited files, matching validate, which skips the start check
       // in that format.
       if(m_loadBean.getDataFileFormat().equals("CHARACTER_DELIMITED"))
         retVal = new Boolean(false);
       else
         retVal = new Boolean(true);
    }
    else if (select.equals("startColumnIndex"))
    {
       retVal = String.valueOf(START_COL_IDX);
    }
    else if (select.equals("startColumn"))
    {
       retVal = getDataAt(m_rowIndex, START_COL_IDX);
    }
    else if (select.equals("startColumnMessage"))
    {
       retVal = m_messages[m_rowIndex][START_COL_IDX];
    }
    else if (select.equals("startColumnMessageType"))
    {
       retVal = m_messageTypes[m_rowIndex][START_COL_IDX];
    }
    else if (select.equals("renderLengthCol"))
    {
       // Same rule as renderStartCol, applied to the length field.
       if(m_loadBean.getDataFileFormat().equals("CHARACTER_DELIMITED"))
         retVal = new Boolean(false);
       else
         retVal = new Boolean(true);
    }
    else if (select.equals("lengthColumnIndex"))
    {
       retVal = String.valueOf(LENGTH_COL_IDX);
    }
    else if (select.equals("lengthColumn"))
    {
       retVal = getDataAt(m_rowIndex, LENGTH_COL_IDX);
    }
    else if (select.equals("lengthColumnMessage"))
    {
       retVal = m_messages[m_rowIndex][LENGTH_COL_IDX];
    }
    else if (select.equals("lengthColumnMessageType"))
    {
       retVal = m_messageTypes[m_rowIndex][LENGTH_COL_IDX];
    }
    else if (select.equals("nullifColumnIndex"))
    {
       retVal = String.valueOf(NULLIF_COL_IDX);
    }
    else if (select.equals("nullifColumn"))
    {
       retVal = getDataAt(m_rowIndex, NULLIF_COL_IDX);
    }
    else if (select.equals("nullifColumnMessage"))
    {
       retVal = m_messages[m_rowIndex][NULLIF_COL_IDX];
    }
    else if (select.equals("nullifColumnMessageType"))
    {
       retVal = m_messageTypes[m_rowIndex][NULLIF_COL_IDX];
    }
    else if (select.equals("defaultifColumnIndex"))
    {
       retVal = String.valueOf(DEFAULTIF_COL_IDX);
    }
    else if (select.equals("defaultifColumn"))
    {
       retVal = getDataAt(m_rowIndex, DEFAULTIF_COL_IDX);
    }
    else if (select.equals("defaultifColumnMessage"))
    {
       retVal = m_messages[m_rowIndex][DEFAULTIF_COL_IDX];
    }
    else if (select.equals("defaultifColumnMessageType"))
    {
       retVal = m_messageTypes[m_rowIndex][DEFAULTIF_COL_IDX];
    }
    return retVal;
  }


  /**
   * Reports 8 columns, which includes the two hidden columns holding the original start and
   * length.
   */
  public int getColumnCount()
  {
	return NUM_COLS;
  }

  public int getColumnType(int columnIndex)
  {
	return m_colTypes[columnIndex];
  }

  public String[] getColumnNames()
  {
	return null;
  }

  public int getColumnSortingStatus(int columnIndex)
  {
	return 0;
  }

  // Just invoke base class
  public int getRowCount()
  {
    return super.getLength();
  }

  // Just invoke base class
  public Object getDataAt(int rowIndex, int columnIndex)
  {
    return super.getDataAt(rowIndex, columnIndex);
  }
  
  // Trim string values, then invoke base class
  public void setDataAt(int rowIndex, int columnIndex, Object obj)
  {
    if(obj instanceof String)
      obj = ((String)obj).trim();

    super.setDataAt(rowIndex, columnIndex, obj);

    return;
  }
  
  // Just invoke base class
  public boolean isReadOnly(int rowIndex, int columnIndex)
  {
    return super.isReadOnly(rowIndex, columnIndex);
  }
  
  /**
   * The only way rows are added; the structural operations below do nothing.
   */
  public void addRows(int howMany)
  {
    super.addRows(howMany);
  }

  /**
   * Inserting, removing, moving and sorting rows have no effect, so the row set stays as
   * initialize built it.
   */
  public void insertRowAt(int index) { }
  public void removeRowAt(int index) { }
  public void removeAllRows () { }
  public void moveRow(int oldIndex, int newIndex) { }
  public void sort(int columnIndex, boolean ascending) { }
  public int getMaximumLength(int columnIndex) { return 0; }
  public DateFormat getDateFormat(int index) { return null; }
  public String [] getEnumValues(int index) { return null; }


}
