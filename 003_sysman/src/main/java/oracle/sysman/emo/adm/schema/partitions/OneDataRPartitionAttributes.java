/*
 * Adds the high values of a range partition to the common partition data; setValues and clone each
 * take their own list.
 */
package oracle.sysman.emo.adm.schema.partitions;

import java.util.ArrayList;

/**
 * A range partition: besides the partition's values, its high values, one for each partitioning
 * column in order (text, "MAXVALUE", or a Calendar for a date column).
 */
public class OneDataRPartitionAttributes extends OneDataPartitionAttributes
{
  private ArrayList m_values = new ArrayList();

  public ArrayList getValues()
  {
    // The live list: adding or setting through it changes the partition.
    return m_values;
  }

  /** Takes a copy of the values. */
  public void setValues(ArrayList values)
  {
    m_values = new ArrayList(values);
  }

  /** A copy with its own list of values. */
  public Object clone()
  {
    OneDataRPartitionAttributes copy = (OneDataRPartitionAttributes) super.clone();
    // The new list holds the same value objects, Calendars included.
    copy.m_values = new ArrayList(m_values);
    return copy;
  }
}
