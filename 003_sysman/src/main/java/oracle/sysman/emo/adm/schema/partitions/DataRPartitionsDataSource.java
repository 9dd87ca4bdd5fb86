/*
 * Presents the partitions of a range-partitioned object as an editable table. Each row is one
 * partition, and the columns hold the action, the name, one high value per partitioning column,
 * the tablespace, and then the overflow tablespace for tables or the status for indexes. getDataAt
 * and setDataAt read and write the partition attributes held by m_partitions, turning strings into
 * display form or SQL form. While m_bInPMOP is set, they work on the current OnePMOP instead: row
 * 0 maps to part 2 and any other row to part 3. A merge takes two calls: mergePMOP builds the
 * operation and turns on PMOP mode, and mergePMOPFinish applies it to the partition list and turns
 * PMOP mode off.
 */
package oracle.sysman.emo.adm.schema.partitions;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;

import oracle.cabo.share.nls.LocaleContext;
import oracle.sysman.db.adm.util.BeanUtils;

/**
 * Data source for the Range Partitions panel.
 */

public class DataRPartitionsDataSource extends DataPartitionsDataSource
{
  /**
   * These three byte constants are indexes into m_columnNames, which follows the COLUMN_NAME_IDS
   * order. They are not table column indexes, which shift with the number of partitioning columns.
   */
  protected static final byte TABLESPACE_COL = 2;
  protected static final byte OVERFLOW_TABLESPACE_COL
                                                          = 3;
  protected static final byte IDX_STATUS_COL = 4;
  /**
   * Table column index of the first high value, so high value j is shown in column j + 2, right
   * after the action and name columns.
   */
  protected static final int FIRST_HIGH_VALUE_COL =2;

  private final static String[] COLUMN_NAME_IDS =
  {
    "ACTION_PENDING", "PNAME", "TS", "OVERTS", "STATUS"
  };

  /**
   * Localized heading prefix placed before each partitioning column name in the high-value
   * headers.
   */
  protected String m_highValue = null;
  /**
   * Prefix of the error key used when a partition has no high values at all. It is loaded from the
   * same message as m_highValue.
   */
  protected String m_errKey5 = null;
  protected String m_errNoHVals = null;
  protected String m_errMaxLast = null;
  /**
   * Cached tooltip text, built lazily by getDateRangeTip and kept for the life of this object.
   */
  protected String m_dateRangeTip = null;

  public DataRPartitionsDataSource(DataPartitions dataPartitions, 
      String objIdSuffix, Locale locale)
  {
    // The base constructor must run first because loadNLSStrings reads m_partitionMsgs and fills
    // m_columnNames for the base class.
    super(dataPartitions, objIdSuffix, locale);

    loadNLSStrings();
  }
  

  /**
   * getColumnCount method.
   */
  @Override
  public int getColumnCount()
  {
    // High value columns plus action, name, tablespace and
    // overflow tablespace/status columns.
    return m_partitions.getNumberColumns() + 4;
  }


  /**
   * getColumnNames method.
   */
  @Override
  public String[] getColumnNames()
  {
    // Headers are built from the current attributes' partition columns, so the list must have at
    // least getNumberColumns() entries.
    DataPartitionsAttributes partitionAttr =
            (DataPartitionsAttributes)m_partitions.getCurrentAttributes();
    int i;

    // With two partitioning columns, numCols is 6: action, name, two high-value headers at 2 and
    // 3, tablespace at 4, and overflow or status at 5.
    int numCols = m_partitions.getNumberColumns() + 4;
    String[] names = new String[numCols];

    names[0] = m_columnNames[0];
    names[1] = m_columnNames[1];

    StringBuffer sb = new StringBuffer(20);
    // The loop stops at numCols - 2, which is exactly getNumberColumns() headers. It leaves i at
    // the tablespace position for the two trailing names below.
    for(i= FIRST_HIGH_VALUE_COL; i < numCols - FIRST_HIGH_VALUE_COL; i++)
    {
      OnePartitionColAttributes pCol = (OnePartitionColAttributes)
                partitionAttr.getPartitionColumns().get(i - FIRST_HIGH_VALUE_COL);

      // The buffer is reused for each header, so it is reset rather than reallocated. Each header
      // reads "<HIGHVALUE> - <column> (<type>)".
      sb.setLength(0);
      sb.append(m_highValue);
      sb.append(" - ");
      sb.append(pCol.getColumnName());
      sb.append(" (");
      sb.append(pCol.getDataType());
      sb.append(")");
      names[i] = sb.toString();
    }

    names[i++] = m_columnNames[TABLESPACE_COL];
    // The last header depends on the object type: tables show overflow tablespace and indexes show
    // status, matching the cell logic in getDataAt.
    if(getIsTableType())
    {
      names[i++] = m_columnNames[OVERFLOW_TABLESPACE_COL];
    }
    else
    {
      names[i++] = m_columnNames[IDX_STATUS_COL];
    }

    return names;

  }

  /**
   * getDataAt method.
   */
  @Override
  public Object getDataAt(int iRowIndex, int columnIndex)
  {
    // In PMOP mode the raw row index picks part 2 or part 3. In normal mode it is mapped to a
    // partition row.
    int rowIndex = getPartitionRowIndex(iRowIndex);
    if (m_bInPMOP)
    {
      DataPartitionsAttributes current = (DataPartitionsAttributes)
                                               m_partitions.getCurrentAttributes();
      OnePMOP pmop = current.getPMOP();
      // Name, tablespace and trailing cells are returned raw in PMOP mode, with no display
      // conversion.
      if (columnIndex == 1)
      {
        if (iRowIndex == 0)
        {
          return pmop.getPart2().getPartitionName();
        }
        return pmop.getPart3().getPartitionName();
      }
      if (columnIndex == getPartTablespaceColIndex())
      {
        if (iRowIndex == 0)
        {
          return pmop.getPart2().getTablespace();
        }
        return pmop.getPart3().getTablespace();
      }
      if (columnIndex == getPartOverflowTablespaceColIndex())
      {
        if (iRowIndex == 0)
        {
          if (getIsTableType())
            return pmop.getPart2().getOverflowTablespace();
          else
            return pmop.getPart2().getStatus();
        }
        if (getIsTableType())
          return pmop.getPart3().getOverflowTablespace();
        else
          return pmop.getPart3().getStatus();
      }
      // Any other column is a high value, read by offset from FIRST_HIGH_VALUE_COL. The part must
      // already hold a value at that offset.
      ArrayList highValues = null;
      if (iRowIndex == 0)
      {
        highValues = ((OneDataRPartitionAttributes)pmop.getPart2()).getValues();
      }
      else
      {
        highValues =((OneDataRPartitionAttributes)pmop.getPart3()).getValues();
      }
      // Calendar high values are formatted as dates in the data source locale. Every other value
      // is returned as stored.
      if (highValues.get(columnIndex - FIRST_HIGH_VALUE_COL)
                                   instanceof Calendar)
      {
        return m_dateFormatter.formatObject(((Calendar)
                  highValues.get(columnIndex - FIRST_HIGH_VALUE_COL)).getTime(),
                                      new LocaleContext(m_locale));
      }
      return highValues.get(columnIndex - FIRST_HIGH_VALUE_COL);
    }

    // Get the partition for this row
    OneDataRPartitionAttributes partitionAttr =
           (OneDataRPartitionAttributes)getPartitionAt(getPartitionRowIndex(rowIndex));

    // The name goes through display preparation, which setDataAt reverses with prepForSQL.
    if (columnIndex == 1) return BeanUtils.prepForDisplay(partitionAttr.getPartitionName());
    if (columnIndex == getPartTablespaceColIndex())
    {
      String tblspc = partitionAttr.getTablespace();
      // The default tablespace marker passes through unchanged so that it still equals m_defaultTS
      // when it is written back by setDataAt.
      if(!m_defaultTS.equals(tblspc))
      {
        tblspc = BeanUtils.prepForDisplay(tblspc);
      }
      return tblspc;
    }
    if (columnIndex == getPartOverflowTablespaceColIndex())
    {
      if(getIsTableType())
      {
        String tblspc = partitionAttr.getOverflowTablespace();
        if(!m_defaultTS.equals(tblspc))
        {
          tblspc = BeanUtils.prepForDisplay(tblspc);
        }
        return tblspc;
      }
      else
        return partitionAttr.getStatus();
    }
    // Only high-value columns reach this point, because the name and tablespace columns have
    // already returned. For partition type 6, the last row therefore shows MAXVALUE only in its
    // high-value cells.
    if(m_partitions.getPartitionType() == 6 &&
                      rowIndex == (getRowCount() - 1))
    {
      // The last range partition in a template always shows MAXVALUE
      return "MAXVALUE";
    }
    // A values list shorter than the column count leaves the remaining high-value cells blank
    // (null) instead of failing.
    if (columnIndex - FIRST_HIGH_VALUE_COL < partitionAttr.getValues().size())
    {
      OnePartitionColAttributes pCol = (OnePartitionColAttributes)
            m_partitions.getPartitionColumnsList().get(
                                    columnIndex - FIRST_HIGH_VALUE_COL);

      ArrayList highValues = partitionAttr.getValues();
      // Conversion is applied to the whole values list, not just this cell, whenever this column
      // is a date or the partitions were initialized from XML.
      if(pCol.isDate() || m_partitions.isXmlInitialized())
      {
        convertDateStrings(highValues);
      }
      if (highValues.get(columnIndex - FIRST_HIGH_VALUE_COL)
                      instanceof Calendar)
      {
        return m_dateFormatter.formatObject(((Calendar)
                  highValues.get(columnIndex - FIRST_HIGH_VALUE_COL)).getTime(),
                                 new LocaleContext(m_locale));
      }
      return highValues.get(columnIndex - FIRST_HIGH_VALUE_COL);
    }
    return null;
  }

  /**
   * setDataAt method.
   */
  @Override
  public void setDataAt(int rowIndex, int columnIndex, Object obj)
  {
    // PMOP edits write into part 2 for row 0 and part 3 for any other row, which mirrors
    // getDataAt.
    if (m_bInPMOP)
    {
      DataPartitionsAttributes current = (DataPartitionsAttributes)
                                                m_partitions.getCurrentAttributes();
      OnePMOP pmop = current.getPMOP();
      if (columnIndex == 1)
      {
        if (rowIndex == 0)
        {
          pmop.getPart2().setPartitionName(
              BeanUtils.prepForSQL((String)obj));
        }
        else
        {
          pmop.getPart3().setPartitionName(
              BeanUtils.prepForSQL((String)obj));
        }
      }
      else if (columnIndex == getPartTablespaceColIndex())
      {
        if (rowIndex == 0)
        {
          pmop.getPart2().setTablespace(
              BeanUtils.prepForSQL((String)obj));
        }
        else
        {
          pmop.getPart3().setTablespace(
              BeanUtils.prepForSQL((String)obj));
        }
      }
      else if (columnIndex == getPartOverflowTablespaceColIndex())
      {
        if (rowIndex == 0)
        {
          pmop.getPart2().setOverflowTablespace(
              BeanUtils.prepForSQL((String)obj));
        }
        else
        {
          pmop.getPart3().setOverflowTablespace(
              BeanUtils.prepForSQL((String)obj));
        }
      }
      else
      {
        Object setObj = obj;
        // Editable cells are passed through processValue for their partitioning column. Read-only
        // cells store the incoming object unchanged.
        if (!isReadOnly(rowIndex, columnIndex))
        {
          OnePartitionColAttributes pCol = (OnePartitionColAttributes)
                m_partitions.getPartitionColumnsList().get(
                                          columnIndex - FIRST_HIGH_VALUE_COL);
          setObj = processValue(pCol, (String)obj, true, false);
        }
        if (rowIndex == 0)
        {
          // The values list can be shorter than the target column. It is padded with empty strings
          // first: with size 0 and column 4, two "" entries are added and the value lands at
          // offset 2.
          if (((OneDataRPartitionAttributes)pmop.getPart2()).getValues().size() >
                                 columnIndex - FIRST_HIGH_VALUE_COL)
          {
            ((OneDataRPartitionAttributes)pmop.getPart2()).getValues().set(
                           columnIndex - FIRST_HIGH_VALUE_COL, setObj);
          }
          else
          {
            for (int i = ((OneDataRPartitionAttributes)pmop.getPart2()).getValues().size();
                      i < columnIndex - FIRST_HIGH_VALUE_COL; i++)
            {
              ((OneDataRPartitionAttributes)pmop.getPart2()).getValues().add("");
            }
            ((OneDataRPartitionAttributes)pmop.getPart2()).getValues().add(setObj);
          }
        }
        else
        {
          if (((OneDataRPartitionAttributes)pmop.getPart3()).getValues().size() >
                                 columnIndex - FIRST_HIGH_VALUE_COL)
          {
            ((OneDataRPartitionAttributes)pmop.getPart3()).getValues().set(
                             columnIndex - FIRST_HIGH_VALUE_COL, setObj);
          }
          else
          {
            for (int i = ((OneDataRPartitionAttributes)pmop.getPart3()).getValues().size();
                               i < columnIndex - FIRST_HIGH_VALUE_COL; i++)
            {
              ((OneDataRPartitionAttributes)pmop.getPart3()).getValues().add("");
            }
            ((OneDataRPartitionAttributes)pmop.getPart3()).getValues().add(setObj);
          }
        }
      }
      return;
    }
    // Get the partition for this row
    OneDataRPartitionAttributes part =
           (OneDataRPartitionAttributes)getPartitionAt(getPartitionRowIndex(rowIndex));

    // Outside PMOP mode the edit goes straight into the partition object, so it shows up in
    // getDataAt without any copy step.
    if (columnIndex == 1)
    {
      part.setPartitionName(BeanUtils.prepForSQL((String)obj));
    }
    else if (columnIndex == getPartTablespaceColIndex())
    {
      String tblspc = (String)obj;
      // Only real tablespace names are converted for SQL. The default marker is kept as-is so
      // later comparisons with m_defaultTS still match.
      if(!m_defaultTS.equals(tblspc))
      {
        tblspc = BeanUtils.prepForSQL(tblspc);
      }
      part.setTablespace(tblspc);
    }
    else if (columnIndex == getPartOverflowTablespaceColIndex())
    {
      if(getIsTableType())
      {
        String tblspc = (String)obj;
        if(!m_defaultTS.equals(tblspc))
        {
          tblspc = BeanUtils.prepForSQL(tblspc);
        }
        part.setOverflowTablespace(tblspc);
      }
      else
        part.setStatus((String)obj);
    }
    else
    {
      Object setObj = obj;
      if (!isReadOnly(rowIndex, columnIndex))
      {
        OnePartitionColAttributes pCol = (OnePartitionColAttributes)
              m_partitions.getPartitionColumnsList().get(
                                        columnIndex - FIRST_HIGH_VALUE_COL);
        setObj = processValue(pCol, (String)obj, true, false);
      }
      // The same padding rule as in PMOP mode applies: set in place when the offset exists,
      // otherwise append "" fillers and then the value.
      if (part.getValues().size() > columnIndex - FIRST_HIGH_VALUE_COL)
      {
        part.getValues().set(columnIndex - FIRST_HIGH_VALUE_COL, setObj);
      }
      else
      {
        for (int i = part.getValues().size(); i < columnIndex - FIRST_HIGH_VALUE_COL; i++)
        {
          part.getValues().add("");
        }
        part.getValues().add(setObj);
      }
    }
  }

  /**
   * getOneNewPart method to get a new empty part attribute object.
   */
  @Override
  protected OneDataPartitionAttributes getOneNewPart()
  {
    // Supplies the range-specific attribute type that the casts in this class expect.
    return new OneDataRPartitionAttributes();
  }

  /**
   * getOneCopyPart method to get a copy of the Range part attributes.
   */
  @Override
  protected OneDataPartitionAttributes getOneCopyPart(OneDataPartitionAttributes currPart)
  {
    // Builds a new partition from the fields of currPart rather than sharing the object. The
    // high-value elements themselves, such as Calendar instances, are shared references.
    OneDataRPartitionAttributes newPart = new OneDataRPartitionAttributes();
    newPart.setPartitionName(currPart.getPartitionName());
    newPart.setTablespace(currPart.getTablespace());
    String overflowTablespace = currPart.getOverflowTablespace();
    // A null overflow tablespace is not passed on, so the new part keeps its own default for that
    // field.
    if (overflowTablespace != null)
       newPart.setOverflowTablespace(overflowTablespace);
    // Status is copied only for indexes, where it is the trailing column.
    if (!getIsTableType()) newPart.setStatus(currPart.getStatus());
    ArrayList highValues = ((OneDataRPartitionAttributes)currPart).getValues();
    for (int j = 0; j < highValues.size(); j++)
    {
      newPart.getValues().add(highValues.get(j));
    }
    return newPart;
  }

  /**
   * getRowCount method.
   */
  @Override
  public int getRowCount()
  {
    // In PMOP mode the row count comes from the operation. Op 2 shows two rows, op 1 (set by
    // mergePMOP) shows two rows only when the partition has neighbours on both sides, and any
    // other op shows one row.
    if (m_bInPMOP)
    {
      if (m_currentOp == 2)
        return 2;
      else if (m_currentOp == 1)
      {
        return (m_bIsMergeChoice) ? 2 : 1;
      }
      return 1;
    }
    return getPartitionRowCount();
  }

  /**
   * isReadOnly method.
   */
  @Override
  public boolean isReadOnly(int rowIndex, int columnIndex)
  {
    // When the parent is editing, editability depends on each partition's flags or on the current
    // operation. Otherwise only partition type 6 restricts edits.
    if(m_partitions.isParentEditing()) // Offline partition editing
    {
      if (!m_bInPMOP) // Non-PMOP mode
      {
        // New partitions are fully editable. Existing editable partitions lock only their
        // high-value columns, and only when getCanEditValues is false. All other partitions are
        // fully locked.
        OneDataPartitionAttributes partAttr = getPartitionAt(getPartitionRowIndex(rowIndex));
        //New partition
        if(partAttr.getIsNew()) return false;
        //Existing Partition
        if(partAttr.getCanEdit())
        {
          // Columns 2 through tablespace - 1 are the high-value cells. With two partitioning
          // columns this is columns 2 and 3.
          if(columnIndex > 1 && columnIndex < getPartTablespaceColIndex())
            return !partAttr.getCanEditValues();
          else return false;
        }
        // Immutable Partition
        else return true;
      }
      else  // PMOP mode
      {
        // Ops other than 2, 4 and 1 fall through to the final return and leave every cell
        // editable.
        if (m_currentOp == 2)
        {
          // High values of the second row are read-only
          if (rowIndex == 1 && columnIndex > 1 &&
              columnIndex < getPartTablespaceColIndex())
            return true;
          // Index status column is read-only
          if (!getIsTableType() &&
              columnIndex == getPartOverflowTablespaceColIndex())
            return true;
        }// end if split
        else if (m_currentOp == 4)
        {
          // Under op 4 only the tablespace cell can be changed.
          if (columnIndex != getPartTablespaceColIndex())
            return true;
        }// end if tablespace
        else if (m_currentOp == 1)
        {
          // Under op 1, the op set by mergePMOP, every cell is read-only.
          return true;
        }// end if merge
      } // end if PMOP mode
    } // end if Offline partition
    else
    {
      // For partition type 6, either the whole grid is locked by getPartsDisabled, or only the
      // last row's high values are locked. The last row's high values are the ones getDataAt shows
      // as MAXVALUE.
      if(m_partitions.getPartitionType() == 6 &&
              (getPartsDisabled() ||
              (columnIndex >= FIRST_HIGH_VALUE_COL &&
              columnIndex < getPartTablespaceColIndex() &&
              rowIndex == (getRowCount() - 1))))
      {
          // High values of the last range partition in a template are fixed
          return true;
      }
    }
    return false;
  }

  /**
   * autoGenVals method.
   */
  @Override
  public void autoGenVals(int columnIndex, int startVal, int valRange)
  {
    // Non-positive steps and negative columns leave all partitions untouched.
    if (valRange <= 0) return;
    if (columnIndex < 0) return;

    // Get list of partitions to work with
    ArrayList partitionList = m_partitions.getPartitionList();
    // The first partition gets startVal + valRange, not startVal. With startVal 0 and valRange 10,
    // three partitions get "10", "20" and "30". The running value is a long, so it can grow past
    // int range.
    long partVal = startVal;
    partVal += valRange;

    ArrayList highValues = null;
    // Go through all partitions and add a value to each one.
    for (int i = 0; i < partitionList.size(); i++)
    {
      //Get value list of partition
      highValues = ((OneDataRPartitionAttributes)partitionList.get(i)).getValues();

      // Clear values to start adding new ones
      highValues.clear();

      // Check if it's greater than the list and only add or insert
      if (columnIndex > highValues.size() - 1)
      {
        // Pad the list with empty values up to the column
        for (int j = highValues.size(); j < columnIndex; j++)
          highValues.add("");
        // The list was just cleared, so for column 1 the result is ["", "10"]. Values previously
        // held in other columns of this partition are discarded.
        highValues.add(String.valueOf(partVal));
      }
      else
        highValues.add(columnIndex, String.valueOf(partVal));

      // Each partition's bound is one step above the previous one, giving ascending range bounds
      // in list order.
      partVal += valRange;
    }
  }

  /**
   * autoGenVals method.
   */
  @Override
  public void autoGenVals(int columnIndex, Date startDate, int dateField, int valRange)
  {
    // Same guards as the numeric version: nothing is generated for a non-positive step or a
    // negative column.
    if (valRange <= 0) return;
    if (columnIndex < 0) return;
    ArrayList partitionList = m_partitions.getPartitionList();
    ArrayList highValues = null;
    Calendar cal = null;

    // Now go thru list partitions and set values
    for (int i = 0; i < partitionList.size(); i++)
    {
      // Get calendar obj for this date
      cal = new GregorianCalendar();
      // startDate is advanced before it is stored, so the first partition is already one step past
      // the given date. With a step of 3 months, the bounds are start + 3, start + 6, and so on.
      cal.setTime(startDate);
      // Add range to calendar
      cal.add(dateField, valRange);
      // Set start date to last date
      startDate = cal.getTime();
      // A new GregorianCalendar is created for each partition, so each partition holds its own
      // Calendar object. getDataAt later formats that object as a date.
      highValues = ((OneDataRPartitionAttributes)partitionList.get(i)).getValues();
      // Clear values
      highValues.clear();
      // Check if it's greater than the list and only add or insert
      if (columnIndex > highValues.size() - 1)
      {
        // Pad the list with empty values up to the column
        for (int j = highValues.size(); j < columnIndex; j++)
          highValues.add("");
        // The stored value is a Calendar, not a string, so isMAXVALUESet and validateHighValues
        // skip it in their string checks.
        highValues.add(cal);
      }
      else
        highValues.add(columnIndex, cal);
    }
  }

  /**
   * getCanAdd method.
   */
  @Override
  public boolean getCanAdd()
  {
    // No partition can follow one whose first high value is MAXVALUE. When creating, at least one
    // partition must already exist.
    if (isMAXVALUESet()) return false;
    if (isCreating())
    {
      return (getNumberPartitions() > 0) ? true : false;
    }
    return true;
  }

  /**
   * getCanUseMax method.
   */
  @Override
  public boolean getCanUseMax()
  {
    // MAXVALUE can be offered only when partitions exist and the last one is not already bounded
    // by MAXVALUE.
    return (getHaveParts() && !isMAXVALUESet()) ? true : false;
  }

  /**
   * allowDelete method.
   */
  // The last partition of a template cannot be deleted while editing.
  @Override
  public boolean allowDelete()
  {
    // Deletion is refused only when all three hold: the parent is editing, the partition type is
    // 6, and the selected partition is the last one.
    if((!isEditing() && m_currType != 0) ||
        m_partitions.getPartitionType() != 6 ||
        !isEditing() ||
        m_adjustedIndex != (getNumberPartitions() - 1))
      return true;
    return false;
  }

  /**
   * setMAXVALUE method.
   */
  @Override
  public void setMAXVALUE()
  {
    // Set last row of high value columns to "MAXVALUE"
    ArrayList highValues = ((OneDataRPartitionAttributes)
                getPartitionAt(getNumberPartitions() - 1)).getValues();
    // Every partitioning column of the last partition becomes MAXVALUE, and missing entries are
    // appended. At least one partition must exist, or the index used here is -1.
    int numPartCols = m_partitions.getNumberColumns();

    for (int i = 0; i < numPartCols; i++)
    {
      if (highValues.size() > i)
      {
        highValues.set(i, "MAXVALUE");
      }
      else
      {
        highValues.add("MAXVALUE");
      }
    }
  }

  /**
   * isMAXVALUESet method.
   */
  protected boolean isMAXVALUESet()
  {
    // Only the first high value of the last partition is checked, as a trimmed, case-insensitive
    // string. Calendar values never count as MAXVALUE.
    if (getRowCount() > 0)
    {
      // Return TRUE if the first high value in the
      // last partition is set to MAXVALUE
      ArrayList highValues = ((OneDataRPartitionAttributes)getPartitionAt(
                                     getNumberPartitions() - 1)).getValues();

      if (highValues.size() > 0)
      {
        Object obj = highValues.get(0);
        if (obj instanceof String &&
            "MAXVALUE".equalsIgnoreCase(((String)obj).trim()))
          return true;
      }
    }
    return false;
  }

    /* (non-Javadoc)
     * @see oracle.sysman.emo.adm.schema.partitions.DataPartitionsDataSource#validatePartitions(java.util.Hashtable)
     */
    @Override
    public void validatePartitions(Hashtable errors)
    {
        // Base checks run first, and the high-value errors are then added to the same table.
        super.validatePartitions(errors);
        validateHighValues(errors);
    }

    private void loadNLSStrings()
    {
        // These headings are stored in the order of COLUMN_NAME_IDS, which is the order the byte
        // column constants index into.
        m_columnNames = new String[COLUMN_NAME_IDS.length];
        for (byte i = 0; i < COLUMN_NAME_IDS.length; i++)
        {
            m_columnNames[i] = m_partitionMsgs.getString(COLUMN_NAME_IDS[i]);
        }

        m_highValue = m_partitionMsgs.getString("HIGHVALUE");
        // The no-values error key reuses the HIGHVALUE heading, so those keys read like
        // "<HIGHVALUE>[3]".
        m_errKey5 = m_partitionMsgs.getString("HIGHVALUE");
        m_errNoHVals = m_partitionMsgs.getString("ERR_NOHVALS");
        m_errMaxLast = m_partitionMsgs.getString("MAXVALUE_LAST");
    }

    /**
     * Error keys use 1-based partition numbers. Hashtable.put replaces an earlier error that has
     * the same key.
     */
    protected void validateHighValues(Hashtable errors)
    {
        // Loop through all the rows
        ArrayList partitionList = ((DataPartitionsAttributes)
                                       m_partitions.getCurrentAttributes()).getPartitions();

        ArrayList highValues = null;
        String oneValue = null;
        MessageFormat msgFormat = null;
        // Column headers are used as error keys, so high value j is reported under header j + 2.
        String[] colNames = getColumnNames();
        int lastPart = partitionList.size();

        // For partition type 6 the final partition is left out of the loop. That also makes the
        // one before it the "last" partition for the MAXVALUE check.
        if(m_partitions.getPartitionType() == 6 && lastPart > 0)
          lastPart--; // We will not handle the last partition in a template

        for (int i = 0; i < lastPart; i++)
        {
          highValues = ((OneDataRPartitionAttributes)partitionList.get(i)).getValues();
          // A partition with an empty values list gets a single error, keyed by m_errKey5 rather
          // than by a column header.
          if(highValues.size() < 1)
          {
            // Record error
            msgFormat = new MessageFormat(m_errNoHVals);
            Object[] args = { String.valueOf(i + 1)
                            };
            errors.put(m_errKey5 + "[" + (i + 1) + "]",
                       msgFormat.format(args));
          }
          else
          {
            for(int j = 0; j < highValues.size(); j++)
            {
              // Only string values are checked. Calendar values from date generation are treated
              // as filled in.
              if(highValues.get(j) instanceof String)
              {
                oneValue = (String)highValues.get(j);
                if(oneValue == null || oneValue.length() == 0)
                {
                  // Record error
                  msgFormat = new MessageFormat(m_errNoHVals);
                  Object[] args = { String.valueOf(i + 1)
                                  };
                  errors.put(colNames[j + FIRST_HIGH_VALUE_COL] +
                             "[" + (i + 1) + "]", msgFormat.format(args));
                }
                else
                {
                  // Check if MAXVALUE is not LAST
                  if ("MAXVALUE".equalsIgnoreCase(oneValue.trim()))
                  {
                    // MAXVALUE in the first column is allowed only on the last validated
                    // partition. With three partitions, MAXVALUE at index 1 is reported under
                    // "<header>[2]".
                    if (j == 0 && i != lastPart - 1)
                    {
                      // MAXVALUE is not last. Record error
                      errors.put(colNames[j + FIRST_HIGH_VALUE_COL] + "[" + (i + 1) + "]", m_errMaxLast);
                    }
                  }
                }
              }
            }
          }
        } // end for rows
    }

    /**
     * @return col index of tablespace
     */
    @Override
    protected int getPartTablespaceColIndex()
   {
      // The tablespace is always second to last, so this index moves with the number of
      // partitioning columns. With two partitioning columns it is 4.
      return getColumnCount() - 2;
    }

    /**
     * @return col index of overflow tablespace or status
     */
    @Override
    protected int getPartOverflowTablespaceColIndex()
    {
      // The trailing column is always last: overflow tablespace for tables or status for indexes.
      return getColumnCount() - 1;
    }

    /**
     * Builds an example tip from today and from dates three and six months ahead, all formatted in
     * the data source locale. The result is cached after the first call.
     */
    @Override
    public String getDateRangeTip()
    {
      if(m_dateRangeTip == null)
      {
        String dateStr1 = "";
        String dateStr2 = "";
        String dateStr3 = "";
        Date aDate = new Date();
        try
        {
          dateStr1 = m_dateFormatter.formatObject(aDate,
                                               new LocaleContext(m_locale));
          Calendar cal = new GregorianCalendar();
          cal.setTime(aDate);
          cal.add(Calendar.MONTH, 3);
          aDate = cal.getTime();
          dateStr2 = m_dateFormatter.formatObject(aDate,
                                                new LocaleContext(m_locale));
          cal.add(Calendar.MONTH, 3);
          aDate = cal.getTime();
          dateStr3 = m_dateFormatter.formatObject(aDate,
                                                new LocaleContext(m_locale));
        }
        catch (Exception e) {} // Ignore error here
        // Format string
        Object[] args = { dateStr1, dateStr2, dateStr3 };
        m_dateRangeTip = formatMessage("PSPEC_AUTO_TIP2",
                                                         args);
      }
      return m_dateRangeTip;
    }

    /**
     * Range partitions have no value-list edit step, so this operation does nothing here.
     */
    @Override
    public void editValsPMOP()
    {
      // Nothing to do for range partitions
    }

    /**
     * Enters PMOP mode at once. From here on getRowCount, getDataAt and isReadOnly work on the
     * OnePMOP built below until mergePMOPFinish clears the flag.
     */
    @Override
    public void mergePMOP()
    {
      m_bInPMOP = true;
      OnePMOP pmop = null;
  
      // Save the visible index of the row to be merged
      saveVisibleIndex();
      // A partition in the middle has both neighbours, so both are passed and a choice between
      // them is offered. A first or last partition has only one neighbour.
      if(m_adjustedIndex != 0 &&
         m_adjustedIndex != (getNumberPartitions() - 1))
      {
        pmop = new OnePMOP(m_adjustedIndex,
            1,
            m_currPart,
            (OneDataRPartitionAttributes)getPartitionAt(m_adjustedIndex - 1),
            (OneDataRPartitionAttributes)getPartitionAt(m_adjustedIndex + 1),
            getOneNewPart());
          m_bIsMergeChoice = true;
      }
      else // First or last partition
      {
        OneDataRPartitionAttributes adjPart = null;
        // The first partition pairs with the next one and the last partition pairs with the
        // previous one. Either case needs at least two partitions.
        if(m_adjustedIndex == 0)
        {
          adjPart = (OneDataRPartitionAttributes)
                      getPartitionAt(m_adjustedIndex + 1);
        }
        else
        {
          adjPart = (OneDataRPartitionAttributes)
                      getPartitionAt(m_adjustedIndex - 1);
        }
        pmop = new OnePMOP(m_adjustedIndex,
            1,
            m_currPart,
            adjPart,
            null,
            getOneNewPart());
        m_bIsMergeChoice = false;
      }
      m_newTablespace = m_partitions.getRealTablespace();
      // The choice defaults to 0, which mergePMOPFinish reads as the lower bound.
      m_selectedIndex3 = 0;
      m_currentOp = 1;
      m_partitions.setPMOP(pmop);
    }

    @Override
    protected void mergePMOPFinish()
    {
      // Builds the merged partition from part 4 of the operation and swaps it in for the two
      // source partitions. It then records the operation, fixes the selection and leaves PMOP
      // mode.
      OnePMOP pmop = getCurrentPMOP();
      OneDataRPartitionAttributes newPart = 
        (OneDataRPartitionAttributes)pmop.getPart4();
      boolean bDecrIndex = false;
      // The merged partition is marked as editable, with new storage and one more pending
      // operation.
      newPart.setIsNewStorage(true);
      newPart.setCanEdit(true);
      newPart.incrPendingPMOPs();
      if(m_selectedIndex3 == 0) // The lower bound is chosen
      {
        if(m_bIsMergeChoice || m_adjustedIndex > 0)
        {
          // Merge with the previous partition
          if(m_bIsMergeChoice)
          {
            newPart.setValues(((OneDataRPartitionAttributes)
                  pmop.getPart1()).getValues());
          }
          else
          {
            newPart.setValues(((OneDataRPartitionAttributes)
                  pmop.getPart1()).getValues());
          }
          // The pair being merged is recorded in part 2 and part 3 before the list changes, so the
          // operation keeps the original partition objects.
          pmop.setPart2(getPartitionAt(m_adjustedIndex - 1));
          pmop.setPart3(getPartitionAt(m_adjustedIndex));
          // Removing the higher index first keeps the lower index valid. With an adjusted index of
          // 3, partitions 3 and then 2 are removed and the merged one is inserted at 2.
          m_partitions.removePartitionAt(m_adjustedIndex); // Remove higher one first
          m_partitions.removePartitionAt(m_adjustedIndex - 1);
          m_partitions.addPartitionAt(newPart, m_adjustedIndex - 1);
          // Save the new index of the merged partition
          pmop.setIdx2(m_adjustedIndex - 1);
          // The merged row is now one position higher than the selected row, so the selection has
          // to move up.
          bDecrIndex = true;
        }
        else // First partition: take the high values of the adjacent partition
        {
          // For the first partition the merged part takes the neighbour's high values, which
          // belong to the upper of the two partitions.
          newPart.setValues(((OneDataRPartitionAttributes)
                pmop.getPart2()).getValues());
          pmop.setPart2(getPartitionAt(m_adjustedIndex));
          pmop.setPart3(getPartitionAt(m_adjustedIndex + 1));
          // Partitions 1 and 0 are removed in that order, and the merged one goes back at index 0.
          m_partitions.removePartitionAt(m_adjustedIndex + 1);
          m_partitions.removePartitionAt(m_adjustedIndex);
          m_partitions.addPartitionAt(newPart, m_adjustedIndex);
          // Save the new index of the merged partition
          pmop.setIdx2(m_adjustedIndex + 1);
        }
      }
      else // The higher bound is chosen: merge with the next partition
      {
        // The higher bound takes part 3's values, and the selected partition merges with the one
        // after it at the same index.
        newPart.setValues(((OneDataRPartitionAttributes)pmop.getPart3()).getValues());
        pmop.setPart2(getPartitionAt(m_adjustedIndex));
        pmop.setPart3(getPartitionAt(m_adjustedIndex + 1));
        m_partitions.removePartitionAt(m_adjustedIndex + 1);
        m_partitions.removePartitionAt(m_adjustedIndex);
        m_partitions.addPartitionAt(newPart, m_adjustedIndex);
        // Save the new index of the merged partition
        pmop.setIdx2(m_adjustedIndex + 1);
      }
      // Now save this pending op for xml generation
      m_partitions.savePMOP();
      // The pending name is cleared so the next operation starts with no name.
      m_newPartName = "";
      if(bDecrIndex)
      {
        // When the selection is already at the top, the saved visible-row offset is moved back by
        // 10 and index 9 is selected, as long as the offset is at least 10.
        if(m_selectedIndex > 0)
        {
          setSelectedIndex(m_selectedIndex - 1);
        }
        else if(m_savedIndexOfVisibleRow >= 10)
        {
          m_savedIndexOfVisibleRow = m_savedIndexOfVisibleRow - 10;
          setSelectedIndex(10 - 1);
        }
      }
      // PMOP mode ends only after the list and selection are updated. The search references are
      // then rebuilt because partition positions have changed.
      m_bInPMOP = false;
      // Rebuild the search references
      buildSearchReference();
  }
}
