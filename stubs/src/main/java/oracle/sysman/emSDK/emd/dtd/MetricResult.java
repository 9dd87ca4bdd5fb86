// Stand-in for the agent protocol's metric result (host platform): the header, the rows, the time
// the values were computed and an optional data object a collector attaches.
package oracle.sysman.emSDK.emd.dtd;

import java.util.Date;
import java.util.Vector;

public class MetricResult
{
  private TypeHeader m_header;
  private Vector m_rows = new Vector();
  private long m_computeTime;
  private Object m_dataObject;

  public void setTypeHdr(TypeHeader header)
  {
    m_header = header;
  }

  public TypeHeader getTypeHdr()
  {
    return m_header;
  }

  public Vector getValueRows()
  {
    return m_rows;
  }

  /** A new row in the header's columns (as many as given), added to the result. */
  public ValueRow addValueRow(int columnCount)
  {
    ValueRow row = new ValueRow(m_header);
    for (int i = 0; i < columnCount; i++)
      row.addValue(null);
    m_rows.addElement(row);
    return row;
  }

  public void addValueRow(ValueRow row)
  {
    m_rows.addElement(row);
  }

  /** The position of the column in the header, or -1 when the result has no such column. */
  public int findColPos(String name)
  {
    return (m_header == null) ? -1 : m_header.getColIndex(name);
  }

  public void setComputeTime(long time)
  {
    m_computeTime = time;
  }

  public long getComputeTime()
  {
    return m_computeTime;
  }

  /** The compute time as a date (the time the values were collected). */
  public Date getComputeDate()
  {
    return new Date(m_computeTime);
  }

  /** The compute time as a date. */
  public Date getTimestamp()
  {
    return new Date(m_computeTime);
  }

  public void setDataObject(Object data)
  {
    m_dataObject = data;
  }

  public Object getDataObject()
  {
    return m_dataObject;
  }

  public String toString()
  {
    return "MetricResult@" + m_computeTime + " " + m_rows;
  }
}
