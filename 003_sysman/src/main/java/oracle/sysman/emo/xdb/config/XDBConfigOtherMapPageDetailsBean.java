/*
 * Page model for the language, encoding and character set mapping tables, which are types 1, 2 and
 * 3 of XDBConfigMappingDataSource. Each table is fetched and reset through the base bean by its
 * type number. Equality and copying act on all three tables together, while removeDataAt picks one
 * table by that same number.
 */
package oracle.sysman.emo.xdb.config;

/**
 * Model to hold details for the language, encoding and character set
 * mappings page.
 */
public class XDBConfigOtherMapPageDetailsBean
  extends XDBConfigBaseDetailsBean
{
  /**
   * Constructor.
   * @param val - value passed on to the base details bean
   */
  public XDBConfigOtherMapPageDetailsBean(int val)
  {
    super(val);
  }

  /**
   * Get the view data, to be displayed on the page.
   */
  public XDBConfigMappingDataSourceUI getLangMapDataSourceUI()
  {
    return getMappingDataSourceUI(1);
  }

  public void resetLangMapDataSourceUI()
  {
    resetMappingDataSourceUI(1); 
  }
  public XDBConfigMappingDataSourceUI getEncMapDataSourceUI()
  {
    return getMappingDataSourceUI(2);
  }

  public void resetEncMapDataSourceUI()
  {
    resetMappingDataSourceUI(2); 
  }

  public XDBConfigMappingDataSourceUI getCharSetDataSourceUI()
  {
    return getMappingDataSourceUI(3);
  }
  
  public void resetCharSetMapDataSourceUI()
  {
    resetMappingDataSourceUI(3); 
  }

  public String getMaxDisplayRows()
  {
    // The limit is five rows and is returned as a string.
    return "5";
  }

  public String toString()
  {
    StringBuffer buff = new StringBuffer();
    buff.append("printing lang map details...\n");
    buff.append(getLangMapDataSourceUI().getTwoDDataSource().toString());
    buff.append("printing encoding map details...\n");
    buff.append(getEncMapDataSourceUI().getTwoDDataSource().toString());
    buff.append("printing char set map detailss...\n");
    buff.append(getCharSetDataSourceUI().getTwoDDataSource().toString());
    
    return buff.toString();
  }
  
  public boolean equals(Object obj)
  {
    boolean same = false;
    if (this == obj)
    {
      same = true;
    }
    else if (obj instanceof XDBConfigOtherMapPageDetailsBean)
    {
      XDBConfigOtherMapPageDetailsBean rhs =
       (XDBConfigOtherMapPageDetailsBean) obj;
      // Beans are equal only when all three data sources match row for row. The && chain checks
      // the character set table first and stops at the first table that differs.
      same = 
       ((rhs.getCharSetDataSourceUI().getTwoDDataSource().equals(
        getCharSetDataSourceUI().getTwoDDataSource())) &&
        (rhs.getEncMapDataSourceUI().getTwoDDataSource().equals(
        getEncMapDataSourceUI().getTwoDDataSource())) &&
        (rhs.getLangMapDataSourceUI().getTwoDDataSource().equals(
        getLangMapDataSourceUI().getTwoDDataSource())));
    }
    return same;
  }
  
  public void copyData(XDBConfigOtherMapPageDetailsBean dest)
  {
    // Each of the three tables is cloned separately, so the destination gets its own data source
    // per type with copied rows.
    XDBConfigMappingDataSourceUI langMapUI =
     (XDBConfigMappingDataSourceUI) getLangMapDataSourceUI().clone();
    dest.m_langMappingDS = langMapUI;

    XDBConfigMappingDataSourceUI encMapUI =
     (XDBConfigMappingDataSourceUI) getEncMapDataSourceUI().clone();
    dest.m_encMappingDS = encMapUI;
    
    XDBConfigMappingDataSourceUI charMapUI =
     (XDBConfigMappingDataSourceUI) getCharSetDataSourceUI().clone();
    dest.m_charSetMappingDS = charMapUI;
  }
  
  /**
  * This will call the correct data source to remove the row.
  */
  public void removeDataAt(String index, int type)
  {
    // Only types 1 to 3 are handled. Type 0 (mime) or any other value removes nothing, and a
    // non-numeric index makes parseInt throw NumberFormatException.
    switch(type)
    {
      case 1 :
        m_langMappingDS.removeRowAt(Integer.parseInt(index));
        break;
      case 2 :
        m_encMappingDS.removeRowAt(Integer.parseInt(index));
        break;
      case 3 :
        m_charSetMappingDS.removeRowAt(Integer.parseInt(index));
        break;
    }
  }
  
}
