/*
 * Carries the attributes of an XML schema on top of the generic schema attributes: its URL, scope,
 * source marker, file path and text, a repository resource name, and three registration flags. The
 * constructor turns object type and table generation on and sets the source to "XMLDBSOURCE"; the
 * ignore-errors flag starts false, and every other string starts null. XMLSchemaInitializer fills
 * the URL name, scope and contents from the database.
 */
package oracle.sysman.emo.xdb.schema;

import oracle.sysman.emo.adm.schema.SchemaAttributes;

public class XMLSchemaAttributes extends SchemaAttributes
{
    private String  m_strResURLName;
    private String  m_strResScope;
    private String  m_strSource;
    private String  m_strResURL;
    private String  m_strResFilePath;
    private String  m_strResContents;
    private String  m_strXmlDBResName;
    private boolean m_bGenObjTypes;
    private boolean m_bGenTables;
    /**
     * Starts false because the constructor sets only the other two flags.
     */
    private boolean m_bIgnoreRegErrors;

    public XMLSchemaAttributes()
    {
        super();
        m_bGenObjTypes=true;
        m_bGenTables=true;
        m_strSource = "XMLDBSOURCE";
    }

    /**
     * Adds no copying of its own; the result is whatever the superclass clone produces, cast to
     * this type.
     */
    public Object clone()
    {
        XMLSchemaAttributes attrObj  = (XMLSchemaAttributes) super.clone();

        return attrObj;
    }


    public String getResURLName()
    {
        return m_strResURLName;
    }

    public void setResURLName(String val)
    {
        m_strResURLName = val;
    }

    public String getResScope()
    {
        return m_strResScope;
    }

    public void setResScope(String val)
    {
        m_strResScope = val;
    }

    public String getResSource()
    {
        return m_strSource;
    }

    public void setResSource(String val)
    {
        m_strSource = val;
    }

    public String getResURL()
    {
        return m_strResURL;
    }

    public void setResURL(String val)
    {
        m_strResURL = val;
    }

    public String getResFilePath()
    {
        return m_strResFilePath;
    }

    public void setResFilePath(String val)
    {
        m_strResFilePath = val;
    }

    public String getResContents()
    {
        return m_strResContents;
    }

    public void setResContents(String val)
    {
        m_strResContents = val;
    }

    public String getXmlDBResName()
    {
        return m_strXmlDBResName;
    }

    public void setXmlDBResName(String val)
    {
        m_strXmlDBResName= val;
    }

    public boolean isGenObjTypes()
    {
        return m_bGenObjTypes;
    }

    public void setGenObjTypes(boolean val)
    {
        m_bGenObjTypes = val;
    }

    public boolean isGenObjTables()
    {
        return m_bGenTables;
    }

    public void setGenObjTables(boolean val)
    {
        m_bGenTables = val;
    }

    public boolean isIgnoreRegErrors()
    {
        return m_bIgnoreRegErrors;
    }

    public void setIgnoreRegErrors(boolean val)
    {
        m_bIgnoreRegErrors = val;
    }

    /**
     * Lists the inherited name and every field declared here, the full schema text included, so
     * the string can be as long as the schema; XMLSchemaInitializer writes it to the debug log.
     */
    public String toString()
    {
        StringBuffer buff =new StringBuffer();

        buff .append(",name is: " + name);
        buff .append("m_strResURLName is: " + m_strResURLName);
        buff .append(",m_strResScope is: " + m_strResScope);
        buff .append(",m_strSource is:" + m_strSource);
        buff .append(",m_strResURL is:" + m_strResURL);
        buff .append(",m_strResFilePath is: " + m_strResFilePath);
        buff .append(",m_strResContents is: " + m_strResContents);
        buff .append(",m_strXmlDBResName is:" + m_strXmlDBResName);
        buff .append(",m_bGenObjTypes is: " + m_bGenObjTypes);
        buff .append(",m_bGenTables is: " + m_bGenTables);
        buff .append(",m_bIgnoreRegErrors is:" + m_bIgnoreRegErrors);

        return buff.toString();
    }
}
