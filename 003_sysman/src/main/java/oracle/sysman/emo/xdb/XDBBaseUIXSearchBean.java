/*
 * Extends the UIX data source with a cached, localized list of the two selection modes and a
 * row-limit flag that subclasses set. It also converts start indexes between the 1-based values
 * pages use and the 0-based values of the base class.
 */
package oracle.sysman.emo.xdb;

import java.util.ResourceBundle;

import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.sysman.emo.util.UIXDataSource;

public class XDBBaseUIXSearchBean extends UIXDataSource
{
	private ResourceBundle      m_objDBMsgBundle;

	private ListDataObjectList  m_objSelModes;

	protected boolean           m_bExceededRowCount  = false;

	 public XDBBaseUIXSearchBean(int width)
	 {
		 super(width);
	 }


	 /**
	  * Built on the first call and reused afterwards, so its labels stay in the locale that was
	  * active then. Each entry pairs a fixed valueKey with its translated textKey.
	  */
	 public ListDataObjectList getSelectionModeOptions()
	 {
		 if(m_objSelModes == null)
		 {
			 initDBMsgBundle();
			 m_objSelModes = new ListDataObjectList();
			 String[] textKeys = new String[2];
			 textKeys[0] = m_objDBMsgBundle.getString("SINGLE");
			 textKeys[1] = m_objDBMsgBundle.getString("MULTIPLE");
			 String[] valueKeys = new String[2];
			 valueKeys[0] = "SINGLE_SELECTION";
			 valueKeys[1] = "MULTIPLE_SELECTION";
			 for(int number = 0; number < 2; number++)
			 {
				 DictionaryData data1 = new DictionaryData();
				 data1.put("valueKey", valueKeys[number]);
				 data1.put("textKey", textKeys[number]);
				 m_objSelModes.addItem(data1);
			 }
		 }
		 return m_objSelModes;
	 }


    /*
     * It returns true if the query has exceeded maximum row count...
     * otherwise returns false
     */
    public boolean isExceedRowCount()
    {
        return m_bExceededRowCount;
    }
    
    
    private void initDBMsgBundle()
    {
        if(m_objDBMsgBundle == null)
        {
            // The bundle name comes from a class that is loaded by name once and cached in a
            // static field shared by all instances. loadClass turns a missing class into
            // NoClassDefFoundError.
            m_objDBMsgBundle =  ResourceBundle.getBundle( (dbObjectMsgClass != null ? dbObjectMsgClass : (dbObjectMsgClass=loadClass("oracle.sysman.db.rsc.DBObjectMsg"))).getName(), getLocale());
        }
    }

	static Class dbObjectMsgClass;
	
	static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	/** Number (from 1) of the first row shown, as the pages count the rows. */
	public int getStartIndex()
	{
		// For example, a base value of 0 reads as 1, and setStartIndex(11) stores 10, which reads
		// back as 11.
		return super.getStartIndex() + 1;
	}

	public void setStartIndex(int startIndex)
	{
		super.setStartIndex(startIndex - 1);
	}
}
