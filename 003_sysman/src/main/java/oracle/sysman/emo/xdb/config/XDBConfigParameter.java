package oracle.sysman.emo.xdb.config;

/**
 * This bean is a poso class to have each parameter information.
 * This contains only Java Primitive data types or derivates of it.
 */
public class XDBConfigParameter implements Cloneable
{
  /**
   * All fields start as null or false and change only through the setters, which accept any value,
   * including null.
   */
  private String m_strParamName;
  private String m_strHelpID;
  private String m_strRevisions;
  private String m_strValue;
  private String m_strType;
  private boolean m_bBasic;
  private boolean m_bDefault;
  private boolean m_bDynamic;
  private String m_strCategory;
  
  /**
   * default constructor
   */
  public XDBConfigParameter()
  {
  }
  
  /**
   * This method returns the xdb config parameter name.
   * @return String representing the parameter name.
   */
  public String getParamName()
  {
    return m_strParamName;
  }
  
  /**
   * This method sets the xdb config parameter name.
   * @param val string representing parameter name
   */
  public void setParamName(String val)
  {
    m_strParamName = val;
  }
  
  /**
   * This method returns the help id of this parameter.
   * @return String representing the help id
   */
  public String getHelpID()
  {
    return m_strHelpID;
  }
  
  /**
   * This method sets the help id of this parameter.
   * @param val string representing help id
   */
  public void setHelpID(String val)
  {
    m_strHelpID = val;
  }

  /**
   * This method returns parameter revisions information.
   * @return String representing the revisions info
   */
  public String getRevisions()
  {
    return m_strRevisions;
  }
  
  /**
   * This method sets the revisions info for this parameter
   * @param val string representing revisions info
   */
  public void setRevisions(String val)
  {
    m_strRevisions = val;
  }

  /**
   * This method returns the value of the parameter
   * @return String representing the value for the parameter
   */
  public String getValue()
  {
    return m_strValue;
  }
  
  /**
   * This method sets the value for the parameter
   * @param val string representing parameter value
   */
  public void setValue(String val)
  {
    m_strValue = val;
  }
 
  /**
   * This method returns the type of the parameter.
   * @return String representing the type of parameter
   */
  public String getType()
  {
    return m_strType;
  }
  
  /**
   * This method sets the type string for this parameter.
   * @param val String representing type for this parameter
   */
  public void setType(String val)
  {
    m_strType = val;
  }

  /**
   * This method returns the category for this parameter.
   * @return String
   */
  public String getCategory()
  {
    return m_strCategory;
  }
  
  /**
   * This method sets the category for this parameter.
   * @param val String
   */
  public void setCategory(String val)
  {
    m_strCategory = val;
  }

  /**
   * used to mark that this parameter is a basic parameter.
   * @return boolean value is returned. 
   */
    public boolean isBasic()
  {
    return m_bBasic;
  }
  
  /**
   * sets the flag for the basic parameter.
   * @param val boolean       
   */
  public void setBasic(boolean val)
  {
    m_bBasic = val;
  }

  /**
   * used to mark that this parameter is a default parameter.
   * @return boolean value is returned. 
   */
  public boolean isDefault()
  {
    return m_bDefault;
  }
  
  /**
   * sets the flag for the default parameter.
   * @param val boolean       
   */
  public void setDefault(boolean val)
  {
    m_bDefault = val;
  }

  /**
   * used to mark that this parameter is a dynamic parameter.
   * @return boolean value is returned. 
   */
  public boolean isDynamic()
  {
    return m_bDynamic;
  }
  
  /**
   * sets the flag for the dynamic parmameter.
   * @param val boolean       
   */
  public void setDynamic(boolean val)
  {
    m_bDynamic = val;
  }

  /**
   * Clones this bean and returns a new copy to the callee.
   */
  protected Object clone()
  {
    // clone is protected, so only this package and subclasses can copy a parameter.
    XDBConfigParameter clonedObj=null;
    try
    {
      // super.clone() already copies every field, including the value. The fields are Strings and
      // booleans, so the clone holds no mutable state in common with this object.
      clonedObj = (XDBConfigParameter) super.clone();
      copyAttributes(clonedObj);
    }
    catch(CloneNotSupportedException e)
    {
      // not thrown, the class is Cloneable
    }
    return clonedObj;
  }
  
  /**
   * Copies the attributes of this parameter onto the given object.
   */
 private void copyAttributes(XDBConfigParameter configObj)
 {
   // Sets again the fields super.clone() already copied. The value is not set here and keeps the
   // copy made by super.clone().
   configObj.setBasic(m_bBasic);
   configObj.setCategory(m_strCategory);
   configObj.setDefault(m_bDefault);
   configObj.setDynamic(m_bDynamic);
   configObj.setHelpID(m_strHelpID);
   configObj.setParamName(m_strParamName);
   configObj.setRevisions(m_strRevisions);
   configObj.setType(m_strType);
 }
}
