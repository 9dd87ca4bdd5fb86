package oracle.sysman.emo.xdb.res;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.xdb.XDBResMsg;

/**
 * File: XDBResourceSelectData.java
 * Description: This bean represents a User's selection from a resource Pick Page. 
 */
public class XDBResourceSelectData
{
    /* Relevant constants for resource type */
    public static final int RESTYPE_UNKNOWN = -1;

    public static final int RESTYPE_FOLDER = 0;

    public static final int RESTYPE_FILE = 1;

    private String m_strResName;

    /**
     * The type stays RESTYPE_UNKNOWN until set. getDisplayValueForType returns "" for it and for
     * any value other than folder or file.
     */
    private int m_iResType = RESTYPE_UNKNOWN;

    private String m_strResOwner;

    /**
     * @return Returns the ResName.
     */
    public String getResName()
    {
        return m_strResName;
    }

    /**
     * @param name The ResName to set.
     */
    public void setResName(String name)
    {
        m_strResName = name;
    }

    /**
     * @return Returns the ResType.
     */
    public int getResType()
    {
        return m_iResType;
    }

    /**
     * @param type The ResType to set.
     */
    public void setResType(int type)
    {
        m_iResType = type;
    }

    /**
     * @return Returns the ResOwner.
     */
    public String getResOwner()
    {
        return m_strResOwner;
    }

    /**
     * @param name The ResOwner to set.
     */
    public void setResOwner(String name)
    {
        m_strResOwner = name;
    }

    /**
     * Returns the associated display value for the type of the resource.
     * @return Returns the display value for the type.
     */
    public String getDisplayValueForType()
    {
        String displayValue = "";
        // The bundle is looked up with the JVM default locale on every call, including each call
        // to toString.
        ResourceBundle rb = ResourceBundle.getBundle(XDBResMsg.class.getName(), Locale.getDefault());
        if (XDBResourceSelectData.RESTYPE_FOLDER == m_iResType)
        {
            displayValue = rb.getString("XDBRES_FOLDER_COL_VALUE");
        }
        else if (XDBResourceSelectData.RESTYPE_FILE == m_iResType)
        {
            displayValue = rb.getString("XDBRES_FILE_COL_VALUE");
        }

        return displayValue;
    }

    /**
     * The type is printed both as its number and as its display label.
     */
    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("[Owner is: ]");
        buff.append(getResOwner());
        buff.append("[Name is: ]");
        buff.append(getResName());
        buff.append("[type is: ]");
        buff.append(getResType());
        buff.append("[display value is: ]");
        buff.append(getDisplayValueForType());

        return buff.toString();
    }

}
