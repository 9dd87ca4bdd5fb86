package oracle.sysman.emo.xdb.res;

/*
 * This is the data object that holds information for a
 * given folder. This is used to return information to the
 * called that retrieved the contents of a folder from the
 * database
*/
public class XDBResFolderContents
{
    /**
     * Values are set only by the constructor and the class has no setters, so an instance
     * describes one folder entry as it was read.
     */
    private String m_strFullPath;
    private String m_strRelPath;
    private boolean m_bFolder = false;

    /**
     * Constructor
     * 
     * @param strFullPath - path to the folder in the system
     * @param strRelPath - resource name relative to the parant folder.
     * @param bFolder - boolean indicating where the current resource is a folder.
     */
    public XDBResFolderContents(String strFullPath,
                                String strRelPath,
                                boolean bFolder)
    {
        // Nothing is checked here: a null path is stored and returned as it is.
        m_strFullPath = strFullPath;
        m_strRelPath = strRelPath;
        m_bFolder = bFolder;
    }

    /**
     * Returns the full path/name of the folder - including the folder name
     */
    public String getFullPath()
    {
        return m_strFullPath;
    }

    /**
     * Returns the relative name of the folder - with respect to its immediate parent.
     */
    public String getRelativePath()
    {
        return m_strRelPath;
    }

    /**
     * Returns true if the current resource is a folder
     */
    public boolean isFolder()
    {
        return m_bFolder;
    }

    /**
     * Returns a String representation of current object - for logging/tracing information.
     */
    public String toString()
    {
        // Null paths print as "null" inside the brackets.
        StringBuffer buff = new StringBuffer();
        buff.append("Full path is:[" + m_strFullPath + "]");
        buff.append(",Relative path is:[" + m_strRelPath + "]");
        buff.append(",Folder property is:[" + m_bFolder + "]");
        return buff.toString();
    }
}
