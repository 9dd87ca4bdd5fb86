package oracle.sysman.emo.xdb.res;

/**
 * File: XDBResourceSearchAttributes.java
 * Description: This bean represents the attributes which can be used to query the database for fetching XDB Resources info. 
 */
public class XDBResourceSearchAttributes
{
    /**
     * Name, schema and type stay null until set. By default the search starts at the root folder
     * "/", includes subfolders, and uses single selection.
     */
    private String m_strResType = null;

    private String m_strResFolderName = "/";

    private boolean m_bSearchSubFolders = true;

    private String m_strResName = null;

    private String m_strSchemaName = null;

    private String m_strSelectionMode = "SINGLE_SELECTION";

    /**
     * @return Returns the ResName.
     */
    public String getResName()
    {
        return m_strResName;
    }

    /**
     * @param val The ResName to set.
     */
    public void setResName(String val)
    {
        m_strResName = val;
    }

    /**
     * @return Returns the SchemaName.
     */
    public String getSchemaName()
    {
        return m_strSchemaName;
    }

    /**
     * @param val The SchemaName to set.
     */
    public void setSchemaName(String val)
    {
        m_strSchemaName = val;
    }

    /**
     * @return Returns the ResType.
     */
    public String getResType()
    {
        return m_strResType;
    }

    /**
     * @param val The ResType to set.
     */
    public void setResType(String val)
    {
        m_strResType = val;
    }

    /**
     * @return Returns the ResFolderName.
     */
    public String getResFolderName()
    {
        return m_strResFolderName;
    }

    /**
     * @param val The ResFolderName to set.
     */
    public void setResFolderName(String val)
    {
        m_strResFolderName = val;
    }

    /**
     * @return Returns the SubFoldersSearch.
     */
    public boolean isSubFoldersSearch()
    {
        return m_bSearchSubFolders;
    }

    /**
     * @param val The SubFoldersSearch to set.
     */
    public void setSubFoldersSearch(boolean val)
    {
        m_bSearchSubFolders = val;
    }

    /**
     * @return Returns the SelectionMode.
     */
    public String getSelectionMode()
    {
        return m_strSelectionMode;
    }

    /**
     * @param val The SelectionMode to set.
     */
    public void setSelectionMode(String val)
    {
        m_strSelectionMode = val;
    }

    /**
     * Null fields print as the text null.
     */
    public String toString()
    {
        // Every field is included, so two instances with equal settings produce equal text.
        StringBuffer buff = new StringBuffer();
        
        buff.append("Search folder name is: " + m_strResFolderName);
        buff.append(",Search sub folder is: " + m_bSearchSubFolders);
        buff.append(",Resource name is: " + m_strResName);
        buff.append(",Schema name is: " + m_strSchemaName);
        buff.append(",Resource type is: " + m_strResType);
        buff.append(",Selection mode is: " + m_strSelectionMode);

        return buff.toString(); 
    }

}
