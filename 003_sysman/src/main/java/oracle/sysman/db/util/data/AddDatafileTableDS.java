/*
 * Serves a transportable tablespace wizard's datafile list as a three-column table. The rows live
 * in the bean's datafile ArrayList, so every read and write goes straight to the bean and nothing
 * is held here. Each row is a three-element array: the datafile, its target location and its size.
 * setRows rebuilds that list from file names. The type set with setDataSourceType only changes the
 * heading of the second column. Sorting is reported as available but does nothing, so the rows
 * keep their list order.
 */
package oracle.sysman.db.util.data;

import java.util.ArrayList;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emo.util.data.TTSObject;

/**
 * The datafiles of a transportable tablespace wizard, one a row: the datafile, where the job puts
 * it (copied or converted) and its size in megabytes. The rows are the wizard's datafile list;
 * the kind of table (the files of a set to generate, the files added to a set to integrate, the
 * files to convert) names the columns.
 */
public class AddDatafileTableDS implements TwoDDataSource
{
  public static final int GENERATE_DATAFILE_TABLE = 0;
  public static final int ADD_DATAFILE_TABLE = 1;
  public static final int CONVERT_DATAFILE_TABLE = 2;

  private final TTSBean m_bean;
  /**
   * Defaults to the generate table, so the second heading is the new location until a type is set.
   */
  private int m_type = GENERATE_DATAFILE_TABLE;

  public AddDatafileTableDS(TTSBean bean)
  {
    m_bean = bean;
  }

  public int getDataSourceType()
  {
    return m_type;
  }

  public void setDataSourceType(int type)
  {
    m_type = type;
  }

  private ArrayList rows()
  {
    return m_bean.getDatafileArrayList();
  }

  /**
   * The rows become the files given, each in the column given; a file in the first column goes to
   * the wizard's datafile directory under its own name.
   */
  public void setRows(String[] fileNames, int col)
  {
    // This clears the bean's own list, so the sizes and edited locations of earlier rows are lost.
    // col must be 0, 1 or 2.
    rows().clear();
    for (int i = 0; i < fileNames.length; i++)
    {
      String[] row = { "", "", "" };
      row[col] = fileNames[i];
      if (col == 0)
        row[1] = m_bean.getDefaultDatafileDir() + TTSObject.getFileNameFromDir(fileNames[i]);
      rows().add(row);
    }
  }

  public int getColumnCount()
  {
    return 3;
  }

  public int getRowCount()
  {
    return rows().size();
  }

  public String[] getColumnNames()
  {
    ResourceBundle rb = ValidateTTS.getRb(m_bean.getLocale());
    String second = (m_type == CONVERT_DATAFILE_TABLE) ? "COL_CONVERTED_DATAFILE"
                    : (m_type == ADD_DATAFILE_TABLE) ? "COL_DESTINATION" : "COL_NEW_LOCATION";
    return new String[] { rb.getString("COL_DATAFILE"), rb.getString(second), rb.getString("COL_SIZE_MB") };
  }

  public int getColumnType(int columnIndex)
  {
    return 0;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    return ((Object[]) rows().get(rowIndex))[columnIndex];
  }

  /** A cell the page edits (the new location of a datafile). */
  public void setDataAt(int rowIndex, int columnIndex, Object value)
  {
    ((Object[]) rows().get(rowIndex))[columnIndex] = value;
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    return 1;
  }

  /** The datafiles keep the order of their tablespaces. */
  public void sort(int columnIndex, boolean ascending)
  {
  }
}
