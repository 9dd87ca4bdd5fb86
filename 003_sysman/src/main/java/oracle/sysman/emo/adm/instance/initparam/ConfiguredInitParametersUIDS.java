/*
 * Builds the on-screen view of the table held by a ConfiguredInitParametersTwoDDS, reading rows in
 * sorted order through sortingList. Editable cells, Value and Comments on "10" or later, are
 * wrapped in UI nodes, and every other cell passes through as the raw value. Per column, it also
 * supplies type codes, alignment, a help icon and links: help for the Help column and parameter
 * history for the Revisions column. Its column indexes must match the data source's layout, which
 * depends on the same database version test.
 */
package oracle.sysman.emo.adm.instance.initparam;

import oracle.sysman.util.jdk.VersionUtil;

/**
 * This class is responsible for the view of the configured parameters table. The view would be different than the data model. 
 *
 */
public class ConfiguredInitParametersUIDS extends InitParametersUIDataSource
{

  /**
   * Type code per column index, with 8 or 9 entries to match the data source's header count.
   */
  protected int[]                columnTypes              =  null;
  /**
   * Target name placed in the history link built by getUrlAt.
   */
  protected String               m_targetName             = null;

  public ConfiguredInitParametersUIDS(ConfiguredInitParametersTwoDDS dataSource, String targetName)
  {
    super(dataSource);
    m_targetName                       = targetName;
    // Takes the database version from the data source, so the layout here is chosen by the same
    // test as the data source's.
    setDBVersion(dataSource.getDBVersion());
    if(VersionUtil.compareVersion(dataSource.getDBVersion(),"10")<0)
    {
      columnTypes                      = new int[]{100,
                                                 102,
                                                 100,
                                                 108,
                                                 0,
                                                 101,
                                                 101,
                                                 0};
    }
    else
    {
      // Like the older array, with one more 108 at index 4 for Comments, the same code as Value at
      // index 3.
      columnTypes                      = new int[]{100,
                                                 102,
                                                 100,
                                                 108,
                                                 108,
                                                 0,
                                                 101,
                                                 101,
                                                 0};
    }
  }
  
  public int getColumnType(int columnIndex)
  {
    return columnTypes[columnIndex];
  }
  
  public int getColumnAlignment(int columnIndex)
  {
    // Help, Revisions, Basic and Dynamic return 203 and the rest 201. Basic and Dynamic sit at 5
    // and 6 before "10" and at 6 and 7 from "10" on; for example, column 6 returns 203 in both
    // layouts.
    if(VersionUtil.compareVersion(m_dbVersion, "10")<0)
    {
      if(columnIndex==1            || columnIndex==2                ||
         columnIndex==5            || columnIndex==6)
      {
        return 203;
      }
    }
    else if(columnIndex==1         || columnIndex==2                ||
            columnIndex==6         || columnIndex==7)
    {
      return 203;
    }
    return 201;
  }
  
  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // Columns that are not editable skip the UI-node wrapping and return the data source value
    // unchanged.
    if(columnIndex!=3 && !(columnIndex==4 && VersionUtil.compareVersion(m_dbVersion, "10")>=0))
    {
      return ds.getRowDataAt(sortingList.get(rowIndex), columnIndex);
    }
    // Each editable cell's node is named by its column index, for example "3" for Value.
    String        name                          = String.valueOf(columnIndex);
    OneInitParameterAttribute att               = (OneInitParameterAttribute)sortingList.get(rowIndex);
    
    // The boolean check comes before the dropdown check, so a boolean parameter gets the boolean
    // node even if it also lists valid values. Both apply only to Value; Comments always falls
    // through to a text node.
    if(att.type.equalsIgnoreCase("boolean") && columnIndex==3)
    {
      return getUINodeForTYPE_BOOLEAN(name, (String)ds.getRowDataAt(sortingList.get(rowIndex), columnIndex), isReadOnly(rowIndex, columnIndex));
    }
    else if(att.hasValidParameterValues && columnIndex==3)
    {
      return getUINodeForTYPE_DROPDOWN(name, (String)ds.getRowDataAt(sortingList.get(rowIndex), columnIndex), att.validParameterValues, isReadOnly(rowIndex, columnIndex));
    }

    // Only the number passed to the text node changes with version: 60 before "10" and 25 from
    // "10" on.
    if(VersionUtil.compareVersion(m_dbVersion, "10")<0)
    {
      return getUINodeForTYPE_TEXT(name, (String)ds.getRowDataAt(sortingList.get(rowIndex), columnIndex), 60, isReadOnly(rowIndex, columnIndex));
    }
    else
    {
      return getUINodeForTYPE_TEXT(name, (String)ds.getRowDataAt(sortingList.get(rowIndex), columnIndex), 25, isReadOnly(rowIndex, columnIndex));
    }
  }
  
  public String getImageAt(int rowIndex, int columnIndex)
  {

    if(columnIndex == 1)
    {
      // The data source returns "" when a row has no help ID, so those rows show no icon.
      if(getDataAt(rowIndex, columnIndex).equals(""))
      {
        return null;
      }
      else
      {
        return HELP_ICON;
      }
    }
    else
    {
      return super.getImageAt(rowIndex,columnIndex);
    }
  }

  /**
   * rowIndex is a position in the sorted list, not the source list, so rows are looked up through
   * sortingList.
   */
  public String getUrlAt(int row, int column)
  {
    if(column == 1)
    {
      OneInitParameterAttribute att         = (OneInitParameterAttribute)sortingList.get(row);
      return getHelpIconURL(att.helpID);
    }
    else if(column               == 2)
    {
      OneInitParameterAttribute att       = (OneInitParameterAttribute)sortingList.get(row); 
      // A history link is built only when the parameter has at least one revision. It carries the
      // target name, the parameter name and the isDynamic value; otherwise the method falls
      // through to null.
      if(att.historicalChanges >= 1)
      {
        return "initParameterHistory?event=doLoad&target="
              +m_targetName+"&type=oracle_database&showDefault=false&paramName="+att.name+"&dynamic="+att.isDynamic;
      }
    }
    return null;
  }
}
