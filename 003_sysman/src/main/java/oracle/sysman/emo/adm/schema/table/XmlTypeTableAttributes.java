/*
 * Extends the shared XMLType attributes with four flags for an XMLType table or column: CLOB
 * storage, whether the object is a column, whether it has been initialized and whether it came
 * from the database. The derived getters combine these with the schema-based flag from the
 * superclass to decide whether LOB handling applies. equals compares the four flags before
 * deferring to the superclass comparison.
 */
package oracle.sysman.emo.adm.schema.table;

import oracle.sysman.emo.adm.schema.XmlTypeAttributes;

public class XmlTypeTableAttributes extends XmlTypeAttributes
{
  private boolean storeAsClob = false;
  private boolean xmlColumn = false;
  private boolean initialized = false;
  private boolean fromDatabase = false; //keeps track of whether object has been newly created or from the database
  public XmlTypeTableAttributes()
  {
  }

  /**
   * Setting column mode here is what keeps getDisplayLobButton false for XMLType columns.
   */
  public XmlTypeTableAttributes(boolean xmlColumn)
  {
    this.xmlColumn = xmlColumn;
  }


  public boolean isStoreAsClob()
  {
    return storeAsClob;
  }

  public void setStoreAsClob(boolean storeAsClob)
  {
    this.storeAsClob = storeAsClob;
  }

  public Object clone()
  {
     return super.clone();
  }

  /**
   * Gives the storage flag as the string true or false.
   */
  public String getStoreAsClobBinding()
  {
     return String.valueOf(storeAsClob);
  }

  /**
   * True only for a table, not a column, that needs LOB handling; a non-schema-based table gives
   * true, while the same settings on a column give false.
   */
  public boolean getDisplayLobButton()
  {
    return ((isLOBActionRequired() && !xmlColumn));
  }

  /**
   * LOB handling applies when the XMLType is not schema-based or is stored as CLOB; a schema-based
   * object with storeAsClob false is the one case that needs none.
   */
  public boolean isLOBActionRequired()
  {
    return (!isSchemaBased() || (storeAsClob));
  }

  /**
   * An object not loaded from the database counts as being created.
   */
  public boolean isCreateOrNew()
  {
    return !isFromDatabase();
  }

  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(super.toString());
    buffer.append("\n");
    buffer.append("Storage is ");
    buffer.append(isStoreAsClob());
    buffer.append(" \n Is xml Column ");
    buffer.append(isXmlColumn());
    buffer.append("\n from database");
    buffer.append(isFromDatabase());
    return buffer.toString();
  }

  public boolean isXmlColumn()
  {
    return xmlColumn;
  }

  public void setXmlColumn(boolean xmlColumn)
  {
    this.xmlColumn = xmlColumn;
  }

  public boolean isInitialized()
  {
    return initialized;
  }

  public void setInitialized(boolean initialized)
  {
    this.initialized = initialized;
  }

  public boolean isFromDatabase()
  {
    return fromDatabase;
  }

  public void setFromDatabase(boolean fromDatabase)
  {
    this.fromDatabase = fromDatabase;
  }

   /**
    * A difference in any of the four flags decides inequality before the superclass comparison of
    * the inherited fields runs.
    */
   public boolean equals(Object obj)
   {
     if(obj instanceof XmlTypeTableAttributes)
     {
        XmlTypeTableAttributes xmlObj = (XmlTypeTableAttributes)obj;
        if (fromDatabase != xmlObj.isFromDatabase())
        {
          return false;
        }
        if (initialized != xmlObj.isInitialized())
        {
          return false;
        }
        if (storeAsClob != xmlObj.isStoreAsClob())
        {
          return false;
        }
        if (xmlColumn != xmlObj.isXmlColumn())
        {
          return false;
        }
        return super.equals(obj);
     }
     return false;
   }
}
