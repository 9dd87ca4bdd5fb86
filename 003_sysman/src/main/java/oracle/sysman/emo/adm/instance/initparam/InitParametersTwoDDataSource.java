/*
 * Abstract table model over a vector of parameter attributes, one row per
 * OneInitParameterAttribute. Subclasses supply column names and getRowDataAt; row counts, cell
 * access, sorting, edits and read-only checks all go through those. Sorting uses one comparator
 * per column, and initRowComparators must run before the comparator getter and setters, which
 * index that array directly. Only column 3, the value, can be edited, and only when the row is not
 * read-only.
 */
package oracle.sysman.emo.adm.instance.initparam;

import java.util.Comparator;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

public abstract class InitParametersTwoDDataSource extends AbstractTwoDDataSource implements TwoDDataSourceRowAccess
{
  /**
   * Null until initRowComparators runs; its size is the column count at that moment.
   */
  private InitParamComparator comparators[] = null;
  private Vector              rows;

  private ResourceBundle msgBundle = null;
  private String dbVersion = null;

  public InitParametersTwoDDataSource(InitParametersAttributesList paramsList, ResourceBundle rsBdl)
  {
    // Keeps the given list itself as rows, so setRowDataAt edits the caller's attribute objects.
    rows = paramsList;
    msgBundle = rsBdl;
    dbVersion = paramsList.getDBVersion();
  }

  public ResourceBundle getMsgBundle()
  {
    return msgBundle;
  }

  class InitParamComparator implements Comparator
  {
    private int     columnIndex;
    private boolean flip = false;
    protected boolean ascending;

    public InitParamComparator(int columnIndex, boolean ascending)
    {
      this.columnIndex = columnIndex;
      this.ascending   = ascending;
     }

    public int compare(Object o1, Object o2)
    {
      OneInitParameterAttribute row1 = (OneInitParameterAttribute)o1;
      OneInitParameterAttribute row2 = (OneInitParameterAttribute)o2;

      // Cells are compared by their string form, lexicographically, so "100" sorts before "20".
      String value1 = getRowDataAt(row1,columnIndex).toString();
      String value2 = getRowDataAt(row2,columnIndex).toString();

      if (value1 == null)
        value1 = "";

      if (value2 == null)
        value2 = "";

      // The effective direction is ascending XOR flip: ascending true with flip true sorts
      // descending.
      if ((ascending && !flip) || (!ascending && flip))
      {
        return value1.compareTo(value2);
      }
      else
      {
        return value2.compareTo(value1);
      }
    }

    public void setFlip(boolean flip)
    {
      this.flip = flip;
    }

    public void setAscending(boolean ascending)
    {
      this.ascending = ascending;
    }
  }

  //--- Initializes the Comparator array with standard comparators
  public void initRowComparators()
  {
    // Column count comes from the subclass's getColumnNames, so comparators match its columns.
    int num = getColumnCount();
    comparators = new InitParamComparator[num];
    for (int i = 0; i < num; i++)
    {
      comparators[i] = new InitParamComparator(i,true);
    }
  }

  //--- Get the Comparator for the column identified by columnIndex
  public Comparator getRowComparatorByColumn(int columnIndex)
  {
    return comparators[columnIndex];
  }

  //--- Set the Ascending value for the Comparator at index column Index
  public void setComparatorAscending(int columnIndex, boolean ascending)
  {
    comparators[columnIndex].setAscending(ascending);
  }

  //--- Set the Flip value for the Comparator at Index column Index
  public void setComparatorFlip(int columnIndex, boolean flip)
  {
    comparators[columnIndex].setFlip(flip);
  }

  abstract public String[] getColumnNames();
    
  public int getColumnCount()
  {
    return getColumnNames().length;
  }

  public int getRowCount()
  {
    return rows.size();
  }

  public Object getDataAt(int rowIndex, int columnIndex )
  {
    return getRowDataAt(rows.get(rowIndex),columnIndex);
  }
 
  public Vector getRows()
  {
    return rows;
  }

  public String getDBVersion()
  {
	  return dbVersion;
  }
  /*
   * TwoDDataSourceRowAccess methods are implemented below
   */
  public Object getRowAt(int rowIndex)
  {
    return rows.get(rowIndex);
  }
  abstract public Object getRowDataAt(Object row,int columnIndex);
  /**
   * Writes column 3 to the value and column 4 to the update comment; other columns are ignored,
   * and obj is cast to String.
   */
  public void setRowDataAt(Object row,int columnIndex, Object obj)
  {
     OneInitParameterAttribute att = (OneInitParameterAttribute) row;
     // column 3 holds the value, column 4 the comment
     if (columnIndex == 3)
       att.value = (String)obj;
     else if (columnIndex == 4)
       att.updateComment = (String)obj;
  }

  public boolean isReadOnly(int rowIndex, int columnIndex)
  {
	  
    return isRowReadOnlyAt(getRowAt(rowIndex),columnIndex);
  }
  /**
   * Every column except 3 is always read-only.
   */
  public boolean isRowReadOnlyAt(Object row,int columnIndex)
  {
    // only the value column may be editable
    if (columnIndex == 3)
      return ((OneInitParameterAttribute)row).isReadOnly;
    else
      return true;
  }

  /**
   * The value column accepts at most 60 characters; other columns use the inherited limit.
   */
  public int getMaximumLength(int columnIndex)
  {
    if (columnIndex == 3)
      return 60;
    return super.getMaximumLength(columnIndex);
  }
}
