/*
 * Page model for the mime mapping table, which is mapping type 0 in XDBConfigMappingDataSource. It
 * fetches and resets that table through the base bean by its type number and supplies the table's
 * column formats. Equality, copying and row removal all act on this one table.
 */
package oracle.sysman.emo.xdb.config;

import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.util.GenDataObjectList;

/**
 * Model to hold details for the mime mappings page.
 */
public class XDBConfigMimeMapPageDetailsBean
  extends XDBConfigBaseDetailsBean
{
  /**
   * Constructor.
   * @param val - value passed on to the base details bean
   */
  public XDBConfigMimeMapPageDetailsBean(int val)
  {
    super(val);
  }

  public XDBConfigMappingDataSourceUI getMimeMapDataSourceUI()
  {
    return getMappingDataSourceUI(0);
  }
  
  public void resetMimeMapDataSourceUI()
  {
    resetMappingDataSourceUI(0); 
  }
  
  /**
   * Set the col formats for all the columns in the two-dim table
   */
  public DataObjectList getMimeMapTableColFormats()
  {
    // There is one entry per column, in the order extension, value, delete, and the widths 20%,
    // 60% and 20% add up to the full table.
    GenDataObjectList list = new GenDataObjectList(false);
    
    DictionaryData col = new DictionaryData();
    col.put("columnDataFormat", "textFormat");
    col.put("width", "20%"); 
    list.addItem(col);

    col = new DictionaryData();
    col.put("width", "60%"); 
    col.put("columnDataFormat", "textFormat");
    list.addItem(col);
    
    col = new DictionaryData();
    col.put("columnDataFormat", "textFormat");
    col.put("width", "20%"); 
    list.addItem(col); 
       
    return list;
  }

  public String toString()
  {
    // For debugging purpose, print only mime type details.
    return getMimeMapDataSourceUI().getTwoDDataSource().toString();
  }

  public boolean equals(Object obj)
  {
    boolean same = false;
    if (this == obj)
    {
      same = true;
    }
    else if (obj instanceof XDBConfigMimeMapPageDetailsBean)
    {
      XDBConfigMimeMapPageDetailsBean rhs =
       (XDBConfigMimeMapPageDetailsBean) obj;
      // Equality looks only at the two mime data sources, which compare their row lists.
      same = rhs.getMimeMapDataSourceUI().getTwoDDataSource().equals(
             getMimeMapDataSourceUI().getTwoDDataSource());
    }
    return same;
  }
  
  public void copyData(XDBConfigMimeMapPageDetailsBean dest)
  {
    // The UI clone builds a new data source with the same type, request params and permissions,
    // then copies each row into it. If cloning fails, clone() returns null and null is stored.
    XDBConfigMappingDataSourceUI destUI =
     (XDBConfigMappingDataSourceUI) getMimeMapDataSourceUI().clone();
    dest.m_mimeMappingDS = destUI;
  }
  
  public void removeDataAt(String index)
  {
    // A non-numeric index makes parseInt throw NumberFormatException.
    m_mimeMappingDS.removeRowAt(Integer.parseInt(index));
  }
  
}
