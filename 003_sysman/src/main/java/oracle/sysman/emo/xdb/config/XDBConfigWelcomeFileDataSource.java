package oracle.sysman.emo.xdb.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emo.xdb.XDBRequestParams;

/**
 * Two-column table model for the welcome file list. Column 0 holds the file name and column 1 the
 * delete icon. Rows are kept as strings in m_arrData.
 */
public class XDBConfigWelcomeFileDataSource extends AbstractTwoDDataSource 
{

private static final String WELCOMEFILELIST 	     = "welcome-file-list";
private static final String WELCOMEFILELIST_XMLFRAG_BEGIN = "<"+ WELCOMEFILELIST + ">";
private static final String WELCOMEFILELIST_XMLFRAG_END   = "</"+ WELCOMEFILELIST + ">";
private static final String WELCOMEFILE_XMLFRAG_BEGIN = "<welcome-file>";
private static final String WELCOMEFILE_XMLFRAG_END   = "</welcome-file>";

// array which stores the column id.
private static final String[]  arrColIDs = 
{

                        "XDBCONFIG_WELCOMEFILENAME" // the first coulmn
		        ,"XDBCONFIG_DELETE"	 	     // delete icon

};

// array which stores the type of each column
private static final int[] arrColTypes = 
{
         106 	// the first column	
         ,102	// delete icon column
};

// Data Sort info
private static final int[] arrSortInfo = 
{
                        2 // sort welcome file name column 
                        , 0  // delete icon column is not sorted 
};

/**
 * Entries are read through toString(), so getDataAt, copyData and getDataAsXML need every entry to
 * be non-null.
 */
private ArrayList m_arrData    = new ArrayList();
private XDBRequestParams m_objReqParams = null;
private int m_iResPermission = 0;


/**
 * obj must be non-null. Its locale is used later to load the column titles.
 */
public XDBConfigWelcomeFileDataSource(XDBRequestParams obj,int perm)
{
  super();
  m_objReqParams = obj;
  m_iResPermission = perm;  
  setLocale(m_objReqParams.getLocale());
}

public void setObjects(ArrayList arr)
{
    m_arrData = arr;
}

public ArrayList getObjects()
{
  return m_arrData;
}

// returns number of columns this data source supports
public int getColumnCount()
{
  // The delete column is last, so counting one fewer hides it when the permission lacks update
  // rights. isValidColIndex then rejects index 1 as well.
  int colCount = arrColIDs.length;
  
  if(!isUpdateAllowed())
    colCount--;

  return colCount;
}


// Return the column type for a given column. This method returns one of the
// column type constants defined in the TwoDDataSource class.
public int getColumnType(int colIdx)
{
    return arrColTypes[colIdx];
}

// returns the column names
public String[] getColumnNames()
{
    return getResValues(arrColIDs);
}

// returns the column sort info for a given column 
public int getColumnSortingStatus(int colIndx)
{
    return arrSortInfo[colIndx];
}

public int getRowCount()
{
    return m_arrData.size();
}

// Returns the value of the attribute name, at row rowIndex
public Object getDataAt(int rowIndex, int colIndex)
{

  String cellValue = "";

  if(isValidColIndex(colIndex) && isValidRowIndex(rowIndex))
    {
       
       // Column 1 shows an icon and has no text, so it yields an empty string, as invalid indexes
       // do.
       switch(colIndex)
        {
           case 0: 
                   cellValue = (m_arrData.get(rowIndex)).toString();
	           break;
	   default:		   
	           break;
        }
    }

  return cellValue;
}

// Sets the value of the attribute name, at row rowIndex
public void setDataAt(int rowIndex, int colIndex, Object obj)
{

  if((isValidColIndex(colIndex))&& isValidRowIndex(rowIndex))
    {
       // Only the name column stores a value. Writes to other columns are ignored.
       switch(colIndex)
        {
            case 0: m_arrData.set(rowIndex,obj);
	            break;
	    default:		   
	           break;
        }

    }
 }

// This method returns a boolean value indicating whether the cell
// content at the given (row, column) location is read-only or not.
public boolean isReadOnly(int rowIndex, int colIndex)
{
  // Without update permission every cell is read-only.
  boolean readOnly = true;
  
  if(isUpdateAllowed() && isValidColIndex(colIndex) && isValidRowIndex(rowIndex))
  {
     readOnly = false;
  }

  return readOnly;
}


// This method allows the addition of rows. Rows are eligible for deletion.
//
public void addRows(int howMany) 
{  
  for(int i=0; i<howMany; i++)
    {
      // New rows are empty strings, and getDataAsXML skips them until a name is set. A count of
      // zero or less adds nothing.
      m_arrData.add(new String());
    }

}

// This method allows the deletion of a row at a given index.
// Invalid indexes are ignored.
//
public void removeRowAt(int index)
{
  if(isValidRowIndex(index))
    {
      m_arrData.remove(index);
    }
}

// This method allows a table to be sorted on a given column (by column index).
//
public void sort(int colIndex, boolean ascending) 
{

     // Rows are compared as whole strings. Non-string rows compare as empty strings.
     Collections.sort(m_arrData, new RowComparator(colIndex, ascending));

    // Records the name column's direction: 2 after an ascending sort, 3 after a descending one.
    arrSortInfo[0] = (ascending?2:3);

}

public void resetData()
{
  // Clearing empties the list object itself before a new one is installed. This includes a list
  // passed to setObjects or obtained from getObjects.
  m_arrData.clear();
  m_arrData = new ArrayList();
}

/**
 * This method returns the welcome file list as a String.
 *
 * No assumption is made about the format of the string that
 * should be returned as it totally depends upon the implementation
 * of the model, controller and view.
 */
public String toString()
{
  StringBuffer buff = new StringBuffer();

  for(int i=0; i<m_arrData.size(); i++)
    {
	// Each entry ends with a newline. An empty list gives an empty string.
	buff.append(m_arrData.get(i) + "\n");
    }
  
  return buff.toString();
}


public void copyData(XDBConfigWelcomeFileDataSource destDS)
{
    // only arrayList needs to be copied
    destDS.m_arrData = new ArrayList();
    // The destination gets its own list of string copies, so later edits on either side do not
    // affect the other.
    int size = m_arrData.size();
    for(int i=0; i<size; i++)
    {
        destDS.m_arrData.add(new String(m_arrData.get(i).toString()));  
    }
}

/**
 * The method checks if the passed in Object obj has the same value as this Object
 * 
 * @param obj Object to be compared
 * @return boolean returns true if the object obj has the same value as this Object else false
 */
public boolean equals(Object obj)
{
        // Only the welcome file lists are compared, element by element and in order. Request
        // params and permissions are ignored.
        boolean same = false;

        // Shortcut: are they the same Object?
        if (this == obj)
            same = true;
        else if (obj instanceof XDBConfigWelcomeFileDataSource)
        {
            // Get the incoming object's props.
            XDBConfigWelcomeFileDataSource rhs = (XDBConfigWelcomeFileDataSource) obj;
	    // arraylist also overrides the equals method
	    same = rhs.m_arrData.equals(m_arrData);
        }
        return same;
    }



/**
 * This method returns the welcome file list data in a XML string.
 *
 * The format of the XML string is as follows:
 * <welcome-file-list>
 *      <welcome-file>.....</welcome-file>
 *      |
 *      |
 *      |
 * </welcome-file-list>
 *
 *
 * @return a  XML string representing the welcome file list data.
 */
public String getDataAsXML()
{
  int size=m_arrData.size();  
  StringBuffer buff       = new StringBuffer();  
  
  // append the xml tags required before the start of the welcome file list
  appendPreXMLTags(buff);


  for(int i=0;i<m_arrData.size();i++)
  {
      String data = m_arrData.get(i).toString();
      // Blank names are not written, so rows that were added but never filled are left out of the
      // XML.
      if(data.length() > 0)
      {
        buff.append(WELCOMEFILE_XMLFRAG_BEGIN);
        // & must be replaced first. Otherwise the & of "&lt;" would be escaped again, and "a<b"
        // would become "a&amp;lt;b" instead of "a&lt;b".
        buff.append(data.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        buff.append(WELCOMEFILE_XMLFRAG_END +"\n"); 
      }
  }


  // append the xml tags required after the end of the welcome file list
  appendPostXMLTags(buff);

  return buff.toString();
}

 
public XDBRequestParams getRequestParams() // used for the trash can icon link 
{
  return m_objReqParams;
}

public int getPermissions()
{
  return m_iResPermission;
}

public boolean isUpdateAllowed()
{
  // Bit value 4 of the permission mask grants updates. For example, 6 allows them and 3 does not.
  return ((m_iResPermission & 4) == 4); 
}

    // Return the maximum column length for a given column. Used to set the
    // MAXLENGTH attribute of text fields associated with a column.
public int getMaximumLength(int columnIndex)
{
        if(0 == columnIndex)
	{
	  // Name entries are limited to 30 characters.
	  return 30; 
	}

	return super.getMaximumLength(columnIndex);
}

private String[] getResValues(String[] arrIDs)
{
  String[] arrValues = new String[arrIDs.length];

  // The bundle class is looked up once and cached in xdbConfigMsgClass. A missing class raises
  // NoClassDefFoundError, and a missing key raises MissingResourceException.
  ResourceBundle rb = ResourceBundle.getBundle(
                (xdbConfigMsgClass==null ?  (xdbConfigMsgClass = classForName("oracle.sysman.db.rsc.xdb.XDBConfigMsg")): 
                                             xdbConfigMsgClass).getName() ,getLocale());
  
    for(int i=0; i<arrIDs.length; i++)
    {
       arrValues[i] = rb.getString(arrIDs[i]);
    }

  return arrValues;
}


private boolean isValidRowIndex(int index)
{
  // Valid rows run from 0 to size - 1.
  return (index > -1 && index < m_arrData.size());
}


private boolean isValidColIndex(int index)
{
  return (index > -1  && index < getColumnCount());  
}


  /**
   * Appends the relevant tags in buffer from the welcome file list 
   * <welcome-file-list>tag begins.
   * @param buff
   * @see #appendPostXMLTags
   */
  private void appendPreXMLTags(StringBuffer buff)
  {
    buff.append("<");
    buff.append(WELCOMEFILELIST);
    buff.append(" ");
    // The default namespace is declared on the root element, so the welcome-file children fall
    // into it as well.
    buff.append("xmlns=\"" + "http://xmlns.oracle.com/xdb/xdbconfig.xsd"  + "\"");
    buff.append(">" + "\n");
  }


 /**
   * Appends the relevant tags in buffer from the welcome file list 
   * </welcome-file-list> tag ends.
   * @param buff
   * @see #appendPreXMLTags
   */
  private void appendPostXMLTags(StringBuffer buff)
  {
    buff.append("</");
    buff.append(WELCOMEFILELIST);
    buff.append(">" + "\n");
  }

  // cached resource bundle class, looked up by name and rethrown as
  // NoClassDefFoundError if it cannot be found
  static Class xdbConfigMsgClass;	
  static Class classForName(String className)
  {
         try
         {
             return Class.forName(className);
         }
         catch(ClassNotFoundException cnfe)
         {
             throw new NoClassDefFoundError(cnfe.getMessage());
         }
  }

  /**
   * RowComparator sorts the rows as strings, ascending or descending.
   * Rows which are not strings are treated as empty strings.
   * @see #sort
   */
class RowComparator implements Comparator
{
 private  int columnIndex;
 private  boolean ascending;


 public RowComparator(int index, boolean asc)
 {
   columnIndex = index;
   ascending = asc;
 }
 /**
  * ascending keeps its default of false, so this comparator sorts descending.
  */
 public RowComparator(int index)
 {
   columnIndex = index;
 }

 public int compare(Object o1, Object o2)
 {
   String value1 = null;
   String value2 = null;

   if(o1 instanceof String)
   { 
     value1 = (String)o1;
   }
   if(o2 instanceof String)
   {
      value2 = (String)o2;
   }

    if(value1 == null) value1 = "";
    if(value2 == null) value2 = "";

   if(ascending) // sort ascending
    {
     return value1.compareTo(value2);
    
    }
   else // sort descending
    {
      return value2.compareTo(value1);
    }

 } 


}


}
// END OF CLASS XDBConfigWelcomeFileDataSource
