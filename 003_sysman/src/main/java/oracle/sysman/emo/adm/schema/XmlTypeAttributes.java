package oracle.sysman.emo.adm.schema;

import java.util.Collection;

import oracle.sysman.emSDK.admObj.ComponentAttributes;

import org.apache.log4j.Category;

/**
 * Holds schema information for the CREATE TABLE for XML Type Table or
 * Column.
 */
public class XmlTypeAttributes extends ComponentAttributes {


  private String           schemaURL;
  private String           schemaOwner;
  private String           completeXmlSchema;
  private String           schemaElement;


  // The showStorageOptionsToggle is used to determine
  // whether to show the storage page or not.
  private String           showStorageOptionsToggle = "no";

  private Collection       elementCollection;

  private boolean          schemaBased      = true;

  private Category         cat              = Category.getInstance("oracle.sysman.emo.adm.schema.table");


  /**
   * Simple constructor
   */
  public XmlTypeAttributes()
  {
  }

  /**
   * Returns whether the table is schema based or not.
   * @return true if the storage table is automatically created based on
   * schema information provided.
   */
  public boolean isSchemaBased()
  {
    return schemaBased;
  }

  /**
   * Method to set whether the table is schema_based or not.
   * It defaults to true since schema is the default state.
   * @param schemaBased  true/false values to set.
   */
  public void setSchemaBased(boolean schemaBased)
  {
    this.schemaBased = schemaBased;
  }


  /**
   * Returns the URL of the registered schema used by XML Type,
   * This does NOT return the complete schema name which would
   * contain the owner info as well.
   * @return schemaURL.
   */
  public String getSchemaURL()
  {
    return schemaURL;
  }

  /**
   * Sets the URL of the registered schema used by XML Type
   * @param String representing schemaURL.
   */
  public void setSchemaURL(String schemaURL)
  {
    this.schemaURL = schemaURL;
  }




  /**
   * Returns the schema element used. i.e the global element in
   * the registered schema in case of schema based XMLType.
   * @return global schema element used.
   */
  public String getSchemaElement()
  {
    return schemaElement;
  }




  /**
   * Method to set the Schema element used. This is the
   * global element in the registered schema .
   * @param String representing schemaElement.
   */
  public void setSchemaElement(String schemaElement)
  {
    this.schemaElement = schemaElement;
  }


  /**
   * @return String containg value "no" or "yes" whether to show storage options
   */
  public String getShowStorageOptionsToggle()
  {
    return showStorageOptionsToggle;
  }

  /**
   * Method to set whether the storage options are shown.
   * @param String representing the value of the toggle.
   */
  public void setShowStorageOptionsToggle(String showStorageOptionsToggle)
  {
    this.showStorageOptionsToggle = showStorageOptionsToggle;
  }






  /**
   * Returns the collection of XmlTypeElementAttributes, one for each
   * element in the element tree.
   * @return Collection of XmlTypeElementAttributes.
   */
  public Collection getElementCollection()
  {
    return elementCollection;
  }

  /**
   * Method to set the collection of XmlTypeElementAttributes.
   * @param Collection of XmlTypeElementAttributes.
   */
  public void setElementCollection(Collection elementCollection)
  {
    this.elementCollection = elementCollection;
  }


  /**
   * Returns the String value of the schemaBased value
   * This is used for checkbox binding
   * @return String value of schemaBased
   */
  public String getSchemaBasedBinding()
  {
    // Yields "true" or "false".
    return String.valueOf(isSchemaBased());
  }

  /**
   * Returns the schema URL in the form used within the create table sql,
   * with the XDB schema prefix and the schema owner in front of the url
   * stripped of its http:// part.
   * Returns null unless the table is schema based and both the schema
   * owner and the schema url are set.
   * @return String value of the modified schema url, or null.
   */
  public String getModifiedURLForSQL()
  {
    StringBuffer modifiedURL = null;
    if (schemaBased == true && schemaOwner != null && schemaURL != null)
    {
      modifiedURL = new StringBuffer("http://xmlns.oracle.com/xdb/schemas/");
      modifiedURL.append(schemaOwner);
      modifiedURL.append("/");
      modifiedURL.append(schemaURL.indexOf("http://") == -1 ? schemaURL : processSubURL(true));
    }
    return (modifiedURL == null) ? null :modifiedURL.toString();
  }



  /**
   * Returns a string of the attributes of this file.
   * @return A String containing the attributes of this file.
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append("Schema Url");
    buffer.append(getSchemaURL());
    buffer.append("\n");
    buffer.append("Schema Owner");
    buffer.append(getSchemaOwner());
    buffer.append("\n complete URL");
    // This getter may build and cache the joined owner.url value as a side effect.
    buffer.append(getCompleteXmlSchema());
    buffer.append("\n");
    buffer.append("Schema Element");
    buffer.append(getSchemaElement());
    buffer.append("\n Toggle is ");
    buffer.append(getShowStorageOptionsToggle());
    buffer.append("\n");
    buffer.append("Schema Based");
    buffer.append(isSchemaBased());
    return buffer.toString();
  }

  /**
   * Returns the value of schemaOwner
   * @return String value of schemaOwner
   */
  public String getSchemaOwner()
  {
    return schemaOwner;
  }

  /**
   * Sets the Schema Owner
   * @param String value of schemaOwner
   */
  public void setSchemaOwner(String schemaOwner)
  {
    this.schemaOwner = schemaOwner;
  }


/**
   * Returns the complete schema URL <owner>.<url> for painting.
   * The string may be null for older columns.
   * @returns string containing <owner>.<url>.
   */
  public String getCompleteXmlSchema()
  {
    // The joined value is built once and cached. Setting the owner or URL afterwards does not
    // refresh it unless setCompleteXmlSchema(null) clears it first.
    if (completeXmlSchema == null  &&
         schemaOwner != null && schemaURL != null)
    {
      completeXmlSchema = (new StringBuffer()).append(schemaOwner).
      append(".").append(schemaURL).toString();
    }
    return completeXmlSchema;
  }

  /**
   * Sets the complete Xml Schema URL
   * @param String value of completeXmlSchema.
   */
  public void setCompleteXmlSchema(String completeXmlSchema)
  {
    this.completeXmlSchema = completeXmlSchema;
    if (completeXmlSchema != null)
      splitCompleteXmlSchema();
  }



  /**
   * Internal method to split the completeXmlSchema string into its sub components
   * of owner and schema url.
   */
  private void splitCompleteXmlSchema()
  {
    // The split is at the first '.', so the owner part can hold no dot, while the URL part may.
    int index = completeXmlSchema.indexOf('.');
    if (index != -1)
    {
      String startToken = completeXmlSchema.substring(0,index);
      String endToken = completeXmlSchema.substring(index+1);
      //need to ensure string will have quotation marks stripped to allow comparison later
      endToken = stripQuotes(endToken);
      // Owner and URL are replaced only when the URL part starts with "http:". Otherwise they keep
      // their earlier values, while completeXmlSchema keeps the string that was passed in.
      if (endToken.startsWith("http:"))
      {
        schemaOwner = startToken;
        schemaURL = endToken;
      }
    }
  }


/**
   * Return schema url with its http:// prefix removed, or with the
   * prefix added; null if the url is already in the requested form.
   * @param boolean true to remove the prefix, false to add it
   * @return the processed sub url
   */
  private String processSubURL(boolean convertToSQL)
  {
    String subURL = null;
    String httpString = "http://";
    int index = schemaURL.indexOf(httpString);
    if (index != -1 && convertToSQL)
    {
      subURL = schemaURL.substring(index + httpString.length());
    }
    else if (index == -1 && !convertToSQL)
    {
      subURL = (new StringBuffer(httpString)).append(schemaURL).toString();
    }

    return subURL;
  }


  /**
   * Method that will compare two objects for equality
   * @param obj1
   * @param obj2
   * @return boolean value of comparison
   */
  protected boolean checkObjectsForEqual(Object obj1, Object obj2)
  {
    //both null then they are equal.
    if (obj1 == null && obj2 == null)
    {
      return true;
    }

    // If obj1 is null and obj2 is not, the result is false.
    if (obj1 != null)
    {
      return obj1.equals(obj2);
    }


    //if obj1 and obj2 do not match
    return false;

  }
  /**
   * Method for interface implementation
   * @param obj object to be compared
   * @return boolean valud of comparison
   */
  public boolean equals(Object obj)
  {
    if (obj instanceof XmlTypeAttributes)
    {
      XmlTypeAttributes xmlObj = (XmlTypeAttributes) obj;

      // Each object's value is read through its getter, which may build and cache "owner.url"
      // on that object. showStorageOptionsToggle and the logger are not compared.
      if (!checkObjectsForEqual(getCompleteXmlSchema(), xmlObj.getCompleteXmlSchema()))
        return false;

      if (!checkObjectsForEqual(schemaElement, xmlObj.getSchemaElement()))
        return false;

      if (!checkObjectsForEqual(schemaOwner, xmlObj.getSchemaOwner()))
        return false;

      if (!checkObjectsForEqual(schemaURL, xmlObj.getSchemaURL()))
        return false;

      if (!checkObjectsForEqual(elementCollection, xmlObj.getElementCollection()))
        return false;


      //compare the booleans
      if (schemaBased != xmlObj.isSchemaBased())
        return false;

      return true;
    }
    //the object that is being compared is not an XmlTypeAttributes object
    //so we return false
    else
      return false;
  }

  /**
   * Method to return String without quotation marks
   */
  private String stripQuotes(String str)
  {
    String retVal = str;

    // Needs more than two characters, so the bare pair "\"\"" is returned unchanged. Only one pair
    // of enclosing quotes is removed.
    if (str.length() > 2 && str.charAt(0) == '\"' && str.charAt(str.length()-1) == '\"')
    {
      retVal = str.substring(1, str.length()-1);
    }

    return retVal;
  }
}
