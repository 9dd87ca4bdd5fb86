/*
 * Supplies a two-dimensional table of resource search results whose column set is chosen by an
 * integer select type fixed at construction: 0 uses the generic arrays (owner, name, type), 1 the
 * file-only, 2 the folder-only and 3 the XML schema ids. Every column set gets one extra trailing
 * column named "XDBResource", which isFormValueField reports as the form value field. Column
 * count, localized headers, column types and sort status are all looked up from the static arrays
 * by that same select type. Cell values come from the XDBResourceSelectData objects in the row
 * vector, which setData may replace at any time.
 */
package oracle.sysman.emo.xdb.res;

import java.util.Comparator;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

public class XDBResourceSelectDataSource extends AbstractTwoDDataSource
{
  //Generic search results columns
  
  private static final String[]  GENERIC_SEARCH_COL_IDS   = { "XDBRES_RESOURCE_OWNER" , "XDBRES_COL_HEADER","XDBRES_TYPE_COL_HEADER" };
  /**
   * One entry per column, the hidden one included, so the length equals that type's column count
   * (4 here, 3 in the two-column sets below); getColumnType returns these values unchanged.
   */
  private static final int[]     GENERIC_SEARCH_COLTYPES  = {0,0,0,105};
  /**
   * Sort status per column, returned as is by getColumnSortingStatus; in every sort array only the
   * name column, index 1, holds 2.
   */
  private static final int[]     GENERIC_SEARCH_SORTARR   = {1,2,1,1};
  
  // Columns for XML file only search
  private static final String[]  FILEONLY_SEARCH_COL_IDS   = { "XDBRES_RESOURCE_OWNER" , "XDBRES_FILE_COL_HEADER"  };
  private static final int[]     FILEONLY_SEARCH_COLTYPES  = {0,0,105};
  private static final int[]     FILEONLY_SEARCH_SORTARR   = {1,2,1};
  
  // Columns for XML Folder Res search
  private static final String[]  FOLDERONLY_SEARCH_COL_IDS   = { "XDBRES_RESOURCE_OWNER" , "XDBRES_FOLDER_COL_HEADER"  };
  private static final int[]     FOLDERONLY_SEARCH_COLTYPES  = {0,0,105};
  private static final int[]     FOLDERONLY_SEARCH_SORTARR   = {1,2,1};

  // Columns for XML Schema search
  private static final String[]  XMLSCHEMAONLY_SEARCH_COL_IDS   = { "XDBRES_RESOURCE_OWNER" , "XDBRES_SCHEMAURL"  };   


  /**
   * Row objects; getDataAt casts each element to XDBResourceSelectData, and the vector must be
   * non-null because getRowCount calls size on it.
   */
  private Vector m_vData;
  /**
   * Picks the column set; a value outside 0–3 gives a column count of -1 and an empty name array.
   */
  private int    m_iSelectType;

  public XDBResourceSelectDataSource(int iSelectType)
  {
    this(new Vector(), iSelectType);
  }

  public XDBResourceSelectDataSource(Vector v, int iSelectType)
  {
    m_vData       = v;
    m_iSelectType = iSelectType;
  }

  public void setData(Vector v)
  {
    m_vData = v;
  }

  public int getColumnCount()
  {
    // Example: type 0 has 3 ids plus the hidden column, so 4; types 1–3 have 2 + 1 = 3. Any other
    // type keeps -1, so isValidColIndex rejects every index.
    int iTotalColCount = -1;

    switch(m_iSelectType)
    {
      case 0:
        // one extra column for the hidden XDBResource value
        iTotalColCount = GENERIC_SEARCH_COL_IDS.length +1;
        break;

      case 1:
        iTotalColCount = FILEONLY_SEARCH_COL_IDS.length +1;
        break;

      case 2:
        iTotalColCount = FOLDERONLY_SEARCH_COL_IDS.length +1;
        break;

      case 3:
        iTotalColCount = XMLSCHEMAONLY_SEARCH_COL_IDS.length +1;
        break;
    }

    return iTotalColCount;
  }

  public String[] getColumnNames()
  {
    String[] colNames = null;

    switch(m_iSelectType)
    {
      case 0:
        colNames = getResValues(GENERIC_SEARCH_COL_IDS);
        break;

      case 1:
        colNames = getResValues(FILEONLY_SEARCH_COL_IDS);
        break;

      case 2:
        colNames = getResValues(FOLDERONLY_SEARCH_COL_IDS);
        break;

      case 3:
        colNames = getResValues(XMLSCHEMAONLY_SEARCH_COL_IDS);
        break;

      default:
        colNames = new String[0];
        break;
    }

    return colNames;
  }

  public int getRowCount()
  {
    return (m_vData.size());
  }

  /**
   * Returns "" for an out-of-range row or column. Otherwise column 0 is the owner, 1 the name and
   * 2 the type display value; any other valid index, such as column 3 of type 0, falls through the
   * switch and also yields "".
   */
  public Object getDataAt(int iRowIndex,int iColIndex)
  {
    String strValue = "";

    if (isValidColIndex(iColIndex) && isValidRowIndex(iRowIndex))
    {
      XDBResourceSelectData obj = (XDBResourceSelectData)m_vData.get(iRowIndex);

      switch (iColIndex)
      {
        case 0:
          strValue = obj.getResOwner();
          break;

        case 1:
          strValue = obj.getResName();
          break;

        case 2:
          strValue = obj.getDisplayValueForType();
          break;

      }//end switch..
    }

    return strValue;
  }

  /**
   * iColIndex must fit the array for the current type (0–3 for type 0 or an unknown type, which
   * falls to the generic array, and 0–2 for types 1–3), or the array access throws.
   */
  public int getColumnType(int iColIndex)
  {
    int[] arrTypes = getColTypeArr();

    return arrTypes[iColIndex];
  }

  public int getColumnSortingStatus(int iColIndex)
  {
    int[] arrSortType = getSortArr();

    return arrSortType[iColIndex];
  }

  public void sort(int index,boolean bAscending) {}

  /**
   * The form value column is the last one: index 3 for type 0 and index 2 for types 1–3. An
   * unknown type has none, so the result is false.
   */
  public boolean isFormValueField(int iCol)
  {
    boolean bValue = false;

    switch(m_iSelectType)
    {
      case 0:
        if (3== iCol)
          bValue = true;
        break;

      case 1:
      case 2:  
      case 3:
        if (2 == iCol)
          bValue = true;
        break;
    } 
    return bValue;
  }

  private String[] getResValues(String[] arrIDs)
  {
    // Sized one past the ids so that the extra slot can hold the hidden column name; the 2
    // file-only ids, for example, give a 3-element array.
    String[] arrValues = new String[arrIDs.length+1];
    // The message class is resolved once and cached in the static xdbResMsgClass, and its name
    // picks the bundle for the current locale; a missing key makes getString throw
    // MissingResourceException.
    ResourceBundle rb = ResourceBundle.getBundle(
                          (xdbResMsgClass == null ? (xdbResMsgClass = classForName(  "oracle.sysman.db.rsc.xdb.XDBResMsg" )) : xdbResMsgClass ).getName(), getLocale());

    for(int i=0;i<arrIDs.length;i++)
      arrValues[i] = rb.getString(arrIDs[i]);

    //last value always for hidden column - XDBResource
    arrValues[arrIDs.length] = "XDBResource";
    return arrValues;
  }

  private boolean isValidRowIndex(int iIndex)
  {
    return (iIndex > -1 && iIndex < m_vData.size());
  }

  private boolean isValidColIndex(int iIndex)
  {
    return (iIndex > -1 && iIndex < getColumnCount());
  }

  /**
   * Type 3 shares the file-only arrays, whose length of 3 matches its column count.
   */
  private int[] getColTypeArr()
  {
    int[] arrCols = null;

    switch(m_iSelectType)
    {
      case 1:
      case 3:
        arrCols = FILEONLY_SEARCH_COLTYPES;
        break;

      case 2:
        arrCols = FOLDERONLY_SEARCH_COLTYPES;
        break;

      default:
        arrCols = GENERIC_SEARCH_COLTYPES;
        break;                         
    }

    return arrCols;
  }

  private int[] getSortArr()
  {
    int[] arrSort = null;

    switch(m_iSelectType)
    {
      case 1:
      case 3:
        arrSort = FILEONLY_SEARCH_SORTARR;
        break;

      case 2:
        arrSort = FOLDERONLY_SEARCH_SORTARR;
        break;

      default:
        arrSort = GENERIC_SEARCH_SORTARR;
        break;
    }

    return arrSort;
  }

  static Class xdbResMsgClass;
  /**
   * Orders rows by resource name alone and reverses the order when ascending is false; columnIndex
   * is used only in equals.
   */
  class RowComparator implements Comparator
  {
    private int columnIndex;
    private boolean ascending;
    
    public RowComparator(int columnIndex,boolean ascending)
    {
      this.columnIndex = columnIndex;
      this.ascending   = ascending;
    }

    public int compare(Object o1,Object o2)
    {
      XDBResourceSelectData o1Row = (XDBResourceSelectData)o1;
      XDBResourceSelectData o2Row = (XDBResourceSelectData)o2;

      if (ascending)   
        return (o1Row.getResName()).compareTo(o2Row.getResName());  
      else
        return (o2Row.getResName()).compareTo(o1Row.getResName());
    }

    public boolean equals(Object o)
    {
      boolean bResult = false;
  
      if (o instanceof RowComparator)
      {
        RowComparator rComp = (RowComparator)o;
        bResult = (rComp.columnIndex == this.columnIndex) && (rComp.ascending == this.ascending);
      }
  
      return bResult;
    }
  } 

  /**
   * Turns a missing class into a NoClassDefFoundError that carries the original message, so
   * callers handle no checked exception.
   */
  static Class classForName(String className) {
    try
    {
        return Class.forName(className);
    }
    catch(ClassNotFoundException classNotFoundException)
    {
        throw new NoClassDefFoundError(classNotFoundException.getMessage());
    }
  }
 }
