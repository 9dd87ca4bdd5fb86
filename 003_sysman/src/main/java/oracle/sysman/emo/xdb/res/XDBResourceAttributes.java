package oracle.sysman.emo.xdb.res;

import oracle.sysman.emo.adm.schema.SchemaAttributes;

/**
 * This class holds attributes for a given resource to be created.
 * The attributes will be used in the process of creating a resource
 * in the database. It is a simple value object class that consumes
 * data from the user form. 
 * 
 */
public class XDBResourceAttributes extends SchemaAttributes implements Cloneable
{
	// location/folder under which the current resouce is being created
    private String m_strResLocation;
    
    // resource type to be created - default to RESFILE.
    private String m_strResType = "RESFILE";

    // acl file for current resource
    private String m_strACLFileName; 
    
    // URL of source for current resource
    private String m_strResURL;
    
    // path of source for current resource
    private String m_strResFilePath;
    
    // resouce contents
    private String m_strResContents;
    
    // properties for resource that needs to be displayed in the details
    private String m_strCreator;
    /**
     * Creator, last modifier and the dates are held for display only; toString leaves them out.
     */
    private String m_strLastModifier;
    private String m_strDateCreated;
    private String m_strDateModified;
    
    // language/author/commments
    private String m_strLanguage;
    private String m_strAuthor;
    private String m_strComments;
    
    // source of the resource contents - default to URLSOURCE
    private String m_strResSource = "URLSOURCE";
    
    // display name
    private String m_strDisplayName;
    
    // content type
    private String m_strContentType;

    // charset for the current resource contents
    private String m_strCharacterSet; 
    
    
    /**
     * Default Constructor
     */
    public XDBResourceAttributes()
    {
    }

    /**
     * @return Returns the resource name.
     */
    public String getResName()
    {
    	// The resource name lives in the inherited name field, so it is the same value the
    	// superclass holds as name.
    	return name;
    }
    
    /**
     * @param val The resource name to set.
     */
    public void setResName(String val)
    {
    	// Stored unchanged; null is accepted.
    	name = val;
    }

    /**
     * @return Returns the m_strResLocation.
     */
    public String getResLocation()
    {
        return m_strResLocation;
    }
    
    /**
     * @param val The m_strResLocation to set.
     */
    public void setResLocation(String val)
    {
        m_strResLocation = val;
    }

    /**
     * @return Returns the m_strResType.
     */
    public String getResType()
    {
        // This is "RESFILE" until set. The setter accepts any value, including null.
        return m_strResType;
    }
    
    /**
     * @param val The m_strResType to set.
     */
    public void setResType(String val)
    {
        m_strResType = val;
    }

    /**
     * @return Returns the m_strACLFileName.
     */
    public String getResACLFile()
    {
        return m_strACLFileName;
    }

	/**
	 * @param name The m_strACLFileName to set.
	 */
	public void setResACLFile(String name)
	{
		// The parameter shadows the inherited name field. This writes only the ACL file name and
		// leaves the resource name alone.
		m_strACLFileName = name;
	}

    /**
     * @return Returns the m_strResURL.
     */
    public String getResURL()
    {
        return m_strResURL;
    }
    
    /**
     * @param val The m_strResURL to set.
     */
    public void setResURL(String val)
    {
        m_strResURL = val;
    }

    /**
     * @return Returns the m_strResFilePath.
     */
    public String getResFilePath()
    {
        return m_strResFilePath;
    }
    
    /**
     * @param val The m_strResFilePath to set.
     */
    public void setResFilePath(String val)
    {
        m_strResFilePath = val;
    }

    /**
     * @return Returns the m_strResContents.
     */
    public String getResContents()
    {
        return m_strResContents;
    }
    
    /**
     * @param val The m_strResContents to set.
     */
    public void setResContents(String val)
    {
        m_strResContents = val;
    }

    /**
     * @return Returns the m_strCreator.
     */
    public String getCreator()
    {
        return m_strCreator;
    }
    
    /**
     * @param val The m_strCreator to set.
     */
    public void setCreator(String val)
    {
        m_strCreator = val;
    }

    /**
     * @return Returns the m_strLastModifier.
     */
    public String getLastModifier()
    {
        return m_strLastModifier;
    }
    
    /**
     * @param val The m_strLastModifier to set.
     */
    public void setLastModifier(String val)
    {
        m_strLastModifier = val;
    }

    /**
     * @return Returns the m_strDateCreated.
     */
    public String getDateCreated()
    {
        return m_strDateCreated;
    }
    
    /**
     * @param val The m_strDateCreated to set.
     */
    public void setDateCreated(String val)
    {
        m_strDateCreated = val;
    }

    /**
     * @return Returns the m_strDateModified.
     */
    public String getDateModified()
    {
        return m_strDateModified;
    }
    
    /**
     * @param val The m_strDateModified to set.
     */
    public void setDateModified(String val)
    {
        m_strDateModified = val;
    }

    /**
     * @return Returns the m_strLanguage.
     */
    public String getLanguage()
    {
        return m_strLanguage;
    }
    
    /**
     * @param val The m_strLanguage to set.
     */
    public void setLanguage(String val)
    {
        m_strLanguage = val;
    }

    /**
     * @return Returns the m_strAuthor.
     */
    public String getAuthor()
    {
        return m_strAuthor;
    }
    
    /**
     * @param val The m_strAuthor to set.
     */
    public void setAuthor(String val)
    {
        m_strAuthor = val;
    }

    /**
     * @return Returns the m_strComments.
     */
    public String getComments()
    {
        return m_strComments;
    }
    
    /**
     * @param val The m_strComments to set.
     */
    public void setComments(String val)
    {
        m_strComments = val;
    }

    /**
     * @return Returns the m_strResSource.
     */
    public String getResSource()
    {
        // This is "URLSOURCE" until set.
        return m_strResSource;
    }
    
    /**
     * @param val The m_strResSource to set.
     */
    public void setResSource(String val)
    {
        m_strResSource = val;
    }

    /**
     * @return Returns the m_strDisplayName.
     */
    public String getDisplayName()
    {
        // The display name is separate from the resource name, and toString prints both.
        return m_strDisplayName;
    }
    
    /**
     * @param val The m_strDisplayName to set.
     */
    public void setDisplayName(String val)
    {
        m_strDisplayName = val;
    }

    /**
     * @return Returns the m_strContentType.
     */
    public String getContentType()
    {
        return m_strContentType;
    }
    
    /**
     * @param val The m_strContentType to set.
     */
    public void setContentType(String val)
    {
        m_strContentType = val;
    }

    /**
     * @return Returns the m_strCharacterSet.
     */
    public String getCharacterSet()
    {
        return m_strCharacterSet;
    }
    
    /**
     * @param val The m_strCharacterSet to set.
     */
    public void setCharacterSet(String val)
    {
        m_strCharacterSet = val;
    }

    /**
     * Returns the string representation of the attributes -
     * for debug/info purpose.
     */
    public String toString()
    {
    	// Null fields print as "null". The full contents are included, so the output grows with
    	// the resource body.
    	StringBuffer buff = new StringBuffer();
    	buff.append("resource name is: " + name );
    	buff.append(",display name is: " + m_strDisplayName);
    	// The owner comes from the inherited schema name; this class keeps no owner field of its
    	// own.
    	buff.append(",resource owner is: " + getSchemaName());
    	buff.append(",m_strResLocation is: " + m_strResLocation );
    	buff.append(",m_strResType is: " + m_strResType );
    	buff.append(",m_strACLFileName is: " + m_strACLFileName );
    	buff.append(",m_strResURL is: " + m_strResURL);
    	buff.append(",m_strResFilePath is: " + m_strResFilePath );
    	buff.append(",m_strResContents is: " + m_strResContents );
    	buff.append(",m_strResSource is: " + m_strResSource );
    	buff.append(",m_strAuthor is: " + m_strAuthor );
    	buff.append(",m_strLanguage is: " + m_strLanguage );
    	buff.append(",m_strComment is: " + m_strComments );
    	buff.append(",m_strContentType is: " + m_strContentType );
    	buff.append(",m_strCharacterSet is: " + m_strCharacterSet );
   
    	return buff.toString();
    }

    /**
     * Clones the current object
     */
	public Object clone()
	{
		XDBResourceAttributes attrObj = null;
		// No try block is needed because the superclass clone throws no checked exception. The
		// cast holds as long as that clone returns an instance of the runtime class.
		attrObj = (XDBResourceAttributes) super.clone();
		return attrObj;
	}

}
