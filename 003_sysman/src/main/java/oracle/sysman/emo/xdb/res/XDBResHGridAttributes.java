package oracle.sysman.emo.xdb.res;

/*
 * This is the base class that holds attributes for a resource.
 * This will be a part of the classes that are registered as
 * children with parent HGrid tree nodes. The class has got only
 * attributes that need to be used to generate the HGrid nexted
 * list.
 */
public class XDBResHGridAttributes
{
    // properties needed for resource picking
    private String m_strResName;
    /**
     * Dates are kept as display strings; nothing here parses or checks them.
     */
    private String m_strResOwner;
    private String m_strDateCreated;
    private String m_strDateModified;
    private boolean m_bFolder;
    private boolean m_bRoot;
    private String m_strDisplayName;

    /**
     * Default Constructor
     */
    public XDBResHGridAttributes()
    {
    }

    public String getResName()
    {
        return m_strResName;
    }

    public void setResName(String val)
    {
        m_strResName = val;
    }

    public String getResOwner()
    {
        return m_strResOwner;
    }

    public void setResOwner(String val)
    {
        m_strResOwner = val;
    }

    public String getDateCreated()
    {
        return m_strDateCreated;
    }

    public void setDateCreated(String val)
    {
        m_strDateCreated = val;
    }

    public String getDateModified()
    {
        return m_strDateModified;
    }

    public void setDateModified(String val)
    {
        m_strDateModified = val;
    }

    public boolean isFolder()
    {
        return m_bFolder;
    }

    public void setFolder(boolean val)
    {
        m_bFolder = val;
    }

    public boolean isRoot()
    {
        return m_bRoot;
    }

    public void setRoot(boolean val)
    {
        m_bRoot = val;
    }

    public String getDisplayName()
    {
        return m_strDisplayName;
    }

    public void setDisplayName(String val)
    {
        m_strDisplayName = val;
    }

    /**
     * Returns a String representation of the attributes - for logging/tracing information.
     */
    public String toString()
    {
        // Null fields print as "null", so unset values still show up in traces.
        StringBuffer buff = new StringBuffer();
        buff.append("Resource name:[" + m_strResName + "]");
        buff.append(",Display name:[" + m_strDisplayName + "]");
        buff.append(",Resource owner:[" + m_strResOwner + "]");
        buff.append(",Date created:[" + m_strDateCreated + "]");
        buff.append(",Date modified:[" + m_strDateModified + "]");
        buff.append(",folder:[" + m_bFolder + "]");
        buff.append(",root:[" + m_bRoot + "]");
        return buff.toString();
    }

    /**
     * This method creates a root instance of XDBResHGridAttributes.
     *
     */
    public static XDBResHGridAttributes getRootInstance()
    {
        // A root marker has name "/" with both the root and folder flags set. Display name, owner
        // and dates stay null, unlike the root built by XDBResHGridBean.createRootNode, which also
        // sets the display name to "/".
        XDBResHGridAttributes resAttribs = new XDBResHGridAttributes();
        resAttribs = new XDBResHGridAttributes();
        resAttribs.setResName("/");
        // The root flag makes XDBResHGridBean.createNode skip the view link.
        resAttribs.setRoot(true);
        resAttribs.setFolder(true);
        return resAttribs;
    }
}
