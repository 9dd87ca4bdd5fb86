package oracle.sysman.emo.xdb.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emo.xdb.XDBRequestParams;

/**
 * This class contains the data source model for the mime, language, encoding
 * and character set mappings. It extends AbstractTwoDDataSource and provides
 * the model specific implementation for the mapping tables.
 * Data Format:
 * Each object in the array list represents a row in the table.
 * Each mapping element is identified by an extension(String) and a value(String).
 */
public class XDBConfigMappingDataSource extends AbstractTwoDDataSource
  implements Cloneable
{
  /**
   * Rows are indexed by mapping type: 0 mime, 1 language, 2 encoding, 3 character set, the same
   * order the XML wrapper tags use. Entries are resource keys that getResValues turns into
   * headers. A type outside 0 to 3 throws ArrayIndexOutOfBoundsException here and in the other
   * per-type tables.
   */
  private static final String[][] arrMappingColumnIDs =
  {
  { "XDBCONFIG_EXTENSION", "XDBCONFIG_MIMEMAP_MIMETYPE", "XDBCONFIG_DELETE" }, // mime type col names
  { "XDBCONFIG_EXTENSION", "XDBCONFIG_LANGMAP_LANG", "XDBCONFIG_DELETE" }, // lang map col names
  { "XDBCONFIG_EXTENSION", "XDBCONFIG_ENCODMAP_ENCODING", "XDBCONFIG_DELETE" }, // encoding map col names
  { "XDBCONFIG_EXTENSION", "XDBCONFIG_CHARMAP_CHARSET", "XDBCONFIG_DELETE" } // char set map col names

  };

  private static final int[][] arrMappingColTypes =
  {
  { 0, 0, 102 }, // mime type col types
  { 0, 0, 102 }, // lang map col types
  { 0, 0, 102 }, // encoding map col types
  { 0, 0, 102 } // char set  map col types
  };

  /**
  * Current sort state of each column, per mapping type. Whenever a column
  * header is clicked, the data in the table is sorted and the state of the
  * sorted column is updated.
  */
  private static final int[][] arrMappingSortTypes =
  {
  { 2, 1, 0 }, // mime type col sort types
  { 2, 1, 0 }, // lang map col types
  { 2, 1, 0 }, // encoding map col types
  { 2, 1, 0 } // char set  map col types

  };

  /**
  * Constants to identify the distinct columns in the table.
  */
  public static final int EXTENSION_COLINDX = 0;
  public static final int VALUE_COLINDX = 1;
  /**
   * The delete column is always last, so dropping the last column when updates are not allowed
   * removes exactly this one.
   */
  public static final int REMOVE_COLINDX = 2;
  
  private int mappingType;

  /**
   * Array object to hold the table data.
   */
  private ArrayList arrData;
  
  /**
   * Holds request specific data requierd dynamically for this table
   */
  private XDBRequestParams m_objReqParams = null;
 
  /**
   * Resource permissions; the table can be updated only when the
   * update bit (4) is set.
   */
  private int m_iResPermission = 0;

  /**
   * Cached class of the XDB config resource bundle.
   */
  static Class xdbConfigMsgClass;

  /**
   * Constructor. Creates a TwoDDataSource object for the given type.
   * @param type - mapping type
   * @param params - request params object...
   * @param perm - resource access permissions...
   */
  public XDBConfigMappingDataSource(int type, XDBRequestParams params, int perm)
  {
    arrData = new ArrayList();
    m_objReqParams = null;
    mappingType = type;
    m_objReqParams = params;
    m_iResPermission = perm;   
    // params must not be null. Its locale is read here and later selects the resource bundle used
    // for column names.
    setLocale(m_objReqParams.getLocale());
  }
 
  public XDBRequestParams getRequestParams()
  {
    return m_objReqParams;
  }
    
  public int getMappingType()
  {
    return mappingType;
  }
    
  public int getPermissions()  
  {
    return m_iResPermission;
  }
  
  public ArrayList getObjects()
  {
    return arrData;
  }
  
  public void setObjects(ArrayList arr)
  {
    arrData = arr;
  }
   
  // ------ Methods to return info. about columns ----------------------------
  /**
  * Returns number of columns for this dataSource.
  */
  public int getColumnCount()
  {
    // Without the update bit the delete column is hidden, so 3 columns become 2 and index 2 then
    // fails isValidColIndex.
    int colCount = arrMappingColumnIDs[mappingType].length;
    if (!isUpdateAllowed())
    {
      --colCount;
    }
    return colCount;
  }
  
  /**
  * Returns type of a column.
  * @param colIdx - Column index.
  */
  public int getColumnType(int colIdx)
  {
    return arrMappingColTypes[mappingType][colIdx];
  }

  /**
  * Returns array of column names
  * @return String[] - Column names array.
  */
  public String[] getColumnNames()
  {
    return getResValues(arrMappingColumnIDs[mappingType]);
  }
  
  /**
  * Returns column sorting status
  @param colIndx - Column Index
  */
  public int getColumnSortingStatus(int colIndx)
  {
    return arrMappingSortTypes[mappingType][colIndx];
  }
  
  public int getRowCount()
  {
    return arrData.size();
  }

  // ----------- Methods to set/get the data at a particular cell --------------
  /**
  * Returns Data object for a particular row and column
  * @param rowIndex - Row index.
  * @param colIndex - Column index.
  * @return Object - Value object.
  */
  public Object getDataAt(int rowIndex, int colIndex)
  {
    XDBConfigMappingData data;
    // Invalid indices and the delete column yield an empty string, never null.
    String cellValue = "";
    if (isValidColIndex(colIndex) && isValidRowIndex(rowIndex))
    {      
      data = (XDBConfigMappingData) arrData.get(rowIndex);             
      switch (colIndex)
      {
        case EXTENSION_COLINDX:
          cellValue = data.getExtension();
          break;
        case VALUE_COLINDX:
          cellValue = data.getValue();
          break; 
      }
    }
    return cellValue;
  }

  public void setDataAt(int rowIndex, int colIndex, Object obj)
  {
    XDBConfigMappingData mapData;
    // Only the extension and value columns are stored. obj must be non-null because toString() is
    // called on it.
    if (isValidColIndex(colIndex) && isValidRowIndex(rowIndex))
    {      
      mapData = (XDBConfigMappingData) arrData.get(rowIndex);             
      switch (colIndex)
      {
        case EXTENSION_COLINDX:
          mapData.setExtension(obj.toString());
          break;
        case VALUE_COLINDX:
          mapData.setValue(obj.toString());
          break; 
      }
    }
  }

  /**
  * Determines if a cell should be read-only. The extension and value
  * columns are editable when updates are allowed; all other cells are
  * read-only.
  */
  public boolean isReadOnly(int rowIndex, int colIndex)
  {
    boolean readOnly = true;
    if (isUpdateAllowed() && isValidColIndex(colIndex) && isValidRowIndex(rowIndex))
    {
      if (colIndex < REMOVE_COLINDX)
      {
        readOnly = false;
      }
    }
    return readOnly;
  }
  
  public void addRows(int howMany)
  {
    XDBConfigMappingData mapData;
    for (int i=0; i<howMany; ++i)
    {
      // New rows are blank and carry this source's mapping type. getDataAsXML skips them while
      // they stay empty.
      mapData = new XDBConfigMappingData(mappingType);      
      arrData.add(mapData);
    }
  }
  
  public void removeRowAt(int index)
  {
    // An out-of-range index is ignored.
    if (isValidRowIndex(index))
    {
      arrData.remove(index);
    }
  }
  
  public void sort(int colIndex, boolean ascending)
  {
    // Column indices other than 0 and 1 make every row compare equal. Collections.sort is stable,
    // so the order then stays as it was.
    Collections.sort(arrData, new RowComparator(colIndex, ascending));
    // The status array is static, so every data source of this mapping type shares it. Both data
    // columns are reset to 1, then the sorted one becomes 2 for ascending or 3 for descending,
    // matching the initial 2 that marks extension as ascending.
    int[] sortingStatus = arrMappingSortTypes[mappingType];
    sortingStatus[EXTENSION_COLINDX] = 1;
    sortingStatus[VALUE_COLINDX] = 1;
    sortingStatus[colIndex] = (ascending) ? 2 : 3;
  }

  /**
   * Clears the objects present in the array list and recreates the arraylist. 
   */  
  public void resetData()
  {
    // Clearing first also empties the list held by anyone who got it from getObjects. The new list
    // then detaches this source from it.
    arrData.clear();
    arrData = new ArrayList();
  }
  
  
  public String toString()
  {
    StringBuffer buff = new StringBuffer();
    for (int i=0; i<arrData.size(); ++i)
    {
      buff.append(arrData.get(i)+"\n");
    }
    return buff.toString();
  }

  public boolean equals(Object obj)
  {
    boolean same = false;
    if (this == obj)
    {
      same = true;
    }
    else if (obj instanceof XDBConfigMappingDataSource)
    {
      XDBConfigMappingDataSource rhs = (XDBConfigMappingDataSource) obj;
      // Only the rows are compared. Mapping type and permissions play no part.
      same = arrData.equals(rhs.arrData);
    }
    return same;
  }
  
  public void copyData(XDBConfigMappingDataSource dest)
  {
    XDBConfigMappingData mapData;
    // Any list dest already had is replaced, and each row is added as its clone() rather than as
    // the same object.
    dest.arrData = new ArrayList();
    for (int i=0, size=arrData.size(); i<size; ++i)
    {
      mapData = (XDBConfigMappingData) arrData.get(i);
      dest.arrData.add(mapData.clone());
    }
  }

  public String getDataAsXML()
  {
    StringBuffer buff = new StringBuffer();
    XDBConfigMappingData data;
    int size = arrData.size();

    appendPreXMLTags(buff);
    for (int i=0; i<size; ++i)
    {
      data = (XDBConfigMappingData) arrData.get(i);
      // Rows left empty, such as ones added but never filled in, produce no XML.
      if (!data.isEmpty())
      {
        buff.append(((XDBConfigMappingData) arrData.get(i)).getXMLString());
      }
    }
    appendPostXMLTags(buff);
    
    return buff.toString();
  }

  public boolean isUpdateAllowed()
  {
    // Only bit value 4 decides this: permissions 6 allow updates, 3 do not.
    return (m_iResPermission & 4) == 4;
  }

  private String[] getResValues(String arrIDs[])
  {
    String[] arrValues = new String[arrIDs.length];
    // The bundle class is looked up once and cached in the static field. A missing class surfaces
    // as NoClassDefFoundError.
    ResourceBundle rb = ResourceBundle.getBundle(xdbConfigMsgClass == null ?
                         (xdbConfigMsgClass = classForName("oracle.sysman.db.rsc.xdb.XDBConfigMsg")).getName() :
                         xdbConfigMsgClass.getName(), getLocale());
    for (int i=0; i<arrIDs.length; ++i)
    {
      // A key absent from the bundle throws MissingResourceException.
      arrValues[i] = rb.getString(arrIDs[i]);
    }    
    return arrValues;
  }
  
  private boolean isValidRowIndex(int index)
  {
    return ((index > -1) && (index < arrData.size()));
  }
  
  private boolean isValidColIndex(int index)
  {
    // The bound depends on permissions, so the delete column index is valid only when updates are
    // allowed.
    return ((index > -1) && (index < getColumnCount()));
  }
  
  private void appendPreXMLTags(StringBuffer buff)
  {
    // An unknown mapping type appends no opening tag, and appendPostXMLTags then appends no
    // closing tag either.
    switch (mappingType)
    {
      case 0:
    buff.append("<");
        buff.append("mime-mappings");
    buff.append(" ");
    buff.append("xmlns=\"http://xmlns.oracle.com/xdb/xdbconfig.xsd\"");
    buff.append(">\n");
        break;
      case 1:
        buff.append("<");
        buff.append("lang-mappings");
    buff.append(" ");
    buff.append("xmlns=\"http://xmlns.oracle.com/xdb/xdbconfig.xsd\"");
    buff.append(">\n");
        break;
      case 2:
        buff.append("<");
        buff.append("encoding-mappings");
    buff.append(" ");
    buff.append("xmlns=\"http://xmlns.oracle.com/xdb/xdbconfig.xsd\"");
    buff.append(">\n");
        break;      
      case 3:
        buff.append("<");
        buff.append("charset-mappings");
    buff.append(" ");
    buff.append("xmlns=\"http://xmlns.oracle.com/xdb/xdbconfig.xsd\"");
    buff.append(">\n");
        break;      
    }
  }
  
  private void appendPostXMLTags(StringBuffer buff)
  {
    switch (mappingType)
    {
      case 0:
        buff.append("</");
        buff.append("mime-mappings");
        buff.append(">\n");
        break;
      case 1:
        buff.append("</");
        buff.append("lang-mappings");
        buff.append(">\n");
        break;
      case 2:
        buff.append("</");
        buff.append("encoding-mappings");
        buff.append(">\n");
        break;      
      case 3:
        buff.append("</");
        buff.append("charset-mappings");
        buff.append(">\n");
        break;      
    }
  }
  
  /**
   * Turns the checked ClassNotFoundException into an unchecked error so the call can sit inside an
   * expression.
   */
  static Class classForName(String className)
  {
     try
     {
      return Class.forName(className);
     }
     catch (ClassNotFoundException e)
     {
      throw new NoClassDefFoundError(e.getMessage());
     }
  }
  
  class RowComparator implements Comparator
  {
     private int columnIndex;
     private boolean ascending;
     
     public RowComparator(int index, boolean asc)
     {
        columnIndex = index;
        ascending = asc;
     }

     /**
      * With this constructor ascending keeps its default of false, so rows sort descending.
      */
     public RowComparator(int index)
     {
        columnIndex = index;
     }
     public int compare(Object o1, Object o2)
     {
      XDBConfigMappingData row1 = null;
      XDBConfigMappingData row2 = null;
      String value1 = null;
      String value2 = null;
      if (o1 instanceof XDBConfigMappingData)
      {
        row1 = (XDBConfigMappingData) o1;
        if (EXTENSION_COLINDX == columnIndex)
        {
          value1 = row1.getExtension();
        }
        else if (VALUE_COLINDX == columnIndex)
        {
          value1 = row1.getValue();
        }
      }
      if (o2 instanceof XDBConfigMappingData)
      {
        row2 = (XDBConfigMappingData) o2;
        if (EXTENSION_COLINDX == columnIndex)
        {
          value2 = row2.getExtension();
        }
        else if (VALUE_COLINDX == columnIndex)
        {
          value2 = row2.getValue();
        }
      }
      // Null values, and objects that are not mapping rows, compare as the empty string, so they
      // come first when ascending.
      if (value1 == null)
      {
        value1 = "";
      }
      if (value2 == null)
      {
        value2 = "";
      }

        if (ascending)
        {
           // String.compareTo is case-sensitive, so "Z" sorts before "a".
           return value1.compareTo(value2);
        }
        else
        {
           return value2.compareTo(value1);
     }
    }
  }

}
