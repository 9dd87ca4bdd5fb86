/*
 * Presents database initialization parameters as rows of a table, one OneInitParameterAttribute
 * per row, and picks its column layout from the database version. Versions below "10" get eight
 * columns, while "10" and later insert an editable Comments column at index 4, shifting Type,
 * Basic, Dynamic and Category one place right. The constructor fixes the headers, then
 * initRowComparators sets which columns sort flipped. getRowDataAt, setRowDataAt and
 * isRowReadOnlyAt must all use the same version test, so that a column index means the same field
 * in each.
 */
package oracle.sysman.emo.adm.instance.initparam;

import java.util.ResourceBundle;

import oracle.sysman.util.jdk.VersionUtil;

/**
 * This class is the data model for the Configured tab table
 *
 */
public class ConfiguredInitParametersTwoDDS extends InitParametersTwoDDataSource
{

  /**
   * Header per column index, 8 or 9 entries depending on version; each position must match the
   * field getRowDataAt returns for that index.
   */
  protected String[]            columnNames         =  null;

  public ConfiguredInitParametersTwoDDS(InitParametersAttributesList paramsList,
                                        ResourceBundle msgBundle)
  {
    super(paramsList, msgBundle);
    columnNames                           = new String[9];
    
    // Write cursor shared by every branch, so headers fill from index 0 in display order.
    int i=0;

    // compareVersion below zero means the database is older than "10", so the array is replaced
    // with eight slots and no Comments header.
    if(VersionUtil.compareVersion(getDBVersion(),"10")<0)
    {
      columnNames                         = new String[8];
      // With no bundle the headers are fixed English words; otherwise each header is looked up by
      // key.
      if(msgBundle==null)
      {
        columnNames[i++]                  = "Name";
        columnNames[i++]                  = "Help";
        columnNames[i++]                  = "Revisions";
        columnNames[i++]                  = "Value";
        columnNames[i++]                  = "Type";
        columnNames[i++]                  = "Basic";
        columnNames[i++]                  = "Dynamic";
        columnNames[i++]                  = "Category";        
      }
      else
      {
        columnNames[i++]                  = msgBundle.getString("NAME");
        columnNames[i++]                  = msgBundle.getString("HELP");
        columnNames[i++]                  = msgBundle.getString("REVISIONS");
        columnNames[i++]                  = msgBundle.getString("VALUE");
        columnNames[i++]                  = msgBundle.getString("TYPE");
        columnNames[i++]                  = msgBundle.getString("BASIC");
        columnNames[i++]                  = msgBundle.getString("DYNAMIC");
        columnNames[i++]                  = msgBundle.getString("CATEGORY");
      }
    }
    else
    {
      // Keeps the nine-slot array, with Comments at index 4, so Type is 5, Basic 6, Dynamic 7 and
      // Category 8.
      if(msgBundle==null)
      {
        columnNames[i++]                  = "Name";
        columnNames[i++]                  = "Help";
        columnNames[i++]                  = "Revisions";
        columnNames[i++]                  = "Value";
        columnNames[i++]                  = "Comments";
        columnNames[i++]                  = "Type";
        columnNames[i++]                  = "Basic";
        columnNames[i++]                  = "Dynamic";
        columnNames[i++]                  = "Category";        
      }
      else
      {
        columnNames[i++]                  = msgBundle.getString("NAME");
        columnNames[i++]                  = msgBundle.getString("HELP");
        columnNames[i++]                  = msgBundle.getString("REVISIONS");
        columnNames[i++]                  = msgBundle.getString("VALUE");
        columnNames[i++]                  = msgBundle.getString("COMMENTS");
        columnNames[i++]                  = msgBundle.getString("TYPE");
        columnNames[i++]                  = msgBundle.getString("BASIC");
        columnNames[i++]                  = msgBundle.getString("DYNAMIC");
        columnNames[i++]                  = msgBundle.getString("CATEGORY");
      }
    }
    // Runs after super, so getDBVersion is already available to choose the flipped indexes.
    initRowComparators();
  }
  
  /**
   * For flipping the sort order of the Help, Revisions, Basic and Dynamic columns
   * 
   */
  public void initRowComparators()
  {
    // The base comparators are set up first; the calls below then mark individual columns by
    // index.
    super.initRowComparators();
    setComparatorFlip(1                       , true);     // Flip the return value for help column.
    setComparatorFlip(2                       , true);     // Flip the return value for "revision" column.

    // Basic and Dynamic sit at 5 and 6 before "10" and at 6 and 7 after, so the flipped indexes
    // must follow the header layout.
    if(VersionUtil.compareVersion(getDBVersion(), "10")<0)
    {
      setComparatorFlip(5                     , true);     // Flip the return value for Basic attribute column.
      setComparatorFlip(6                     , true);     // Flip the return value for Dynamic attribute column.
    }
    else
    {
      setComparatorFlip(6                     , true);     // Flip the return value for Basic attribute column.
      setComparatorFlip(7                     , true);     // Flip the return value for Dynamic attribute column.
    }
  }
  
  
  public String[] getColumnNames()
  {
    return columnNames;
  }
  
  /**
   * Writes only the Value column (3), and the Comments column (4) on "10" or later; any other
   * index is ignored. obj is cast to String, so anything else fails with ClassCastException.
   */
  public void setRowDataAt(Object row, int columnIndex, Object obj)
  {
    OneInitParameterAttribute att         = (OneInitParameterAttribute)row;
    if(columnIndex==3)
    {
      att.value                           = (String)obj;
    }
    else if(columnIndex==4 && VersionUtil.compareVersion(getDBVersion(),"10")>=0)
    {
      att.updateComment                   = (String)obj;
    }
  }
  
  /**
   * Returns the field for one cell, defaulting to an empty string so that a missing help ID or
   * zero revisions show blank. For example, historicalChanges 0 gives "" and 3 gives Integer 3.
   */
  public Object getRowDataAt(Object row, int columnIndex)
  {
    OneInitParameterAttribute att         = (OneInitParameterAttribute)row;
    
    Object st                             = "";

    switch(columnIndex)
    {
      case 0:
        st                                = att.name;
        break;
      case 1:
        if(att.helpID!=null)
        {
          st                              = att.helpID;
        }
        break;
      case 2:
        if(att.historicalChanges>0)
        {
          st                              = new Integer(att.historicalChanges);
        }
        break;
      case 3:
        st                                = (String)att.value;
        break;
      // From index 4 on, the version decides the field: before "10" column 4 is Type, from "10" on
      // it is the update comment.
      case 4:
        if(VersionUtil.compareVersion(getDBVersion(),"10")<0)
        {
          st                              = (String)att.type;
        }
        else
        {
          st                              = (String)att.updateComment;
        }
        break;
      case 5:
        if(VersionUtil.compareVersion(getDBVersion(),"10")<0)
        {
          st                              = new Boolean(att.isBasic);
        }
        else
        {
          st                              = att.type;
        }
        break;
      case 6:
        if(VersionUtil.compareVersion(getDBVersion(),"10")<0)
        {
          // isDynamic is numeric, so any value above zero reads as true.
          st                              = new Boolean((att.isDynamic>0));
        }
        else
        {
          st                              = new Boolean(att.isBasic);
        }
        break;
      case 7:
        if(VersionUtil.compareVersion(getDBVersion(),"10")<0)
        {
          // category holds a bundle key, which is turned into display text through getMsgBundle.
          st                              = getMsgBundle().getString(att.category);
        }
        else
        {
          st                              = new Boolean((att.isDynamic>0));
        }
        break;
      case 8:
        st                                = getMsgBundle().getString(att.category);
        break;
    }
    return st;
  }
  
  public boolean isRowReadOnlyAt(Object row, int columnIndex)
  {
    // Every column other than Value, and Comments on "10" or later, is always read-only; editable
    // columns then follow the row's own isReadOnly flag.
    if(columnIndex!=3 && !(columnIndex==4 && VersionUtil.compareVersion(getDBVersion(),"10")>=0))
    {
      return true;
    }

    OneInitParameterAttribute att         = (OneInitParameterAttribute)row;
    return att.isReadOnly;
  }  
}
