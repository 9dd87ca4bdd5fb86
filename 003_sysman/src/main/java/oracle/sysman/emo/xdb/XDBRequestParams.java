package oracle.sysman.emo.xdb;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * This class represents an object to track servlet request specific parameters
 */
public class XDBRequestParams
{

	private Locale 		m_objLocale;
	
	/**
	 * The caller's table is kept by reference, so later changes to it show through every getter.
	 * It must be non-null, or every parameter lookup throws.
	 */
	private Hashtable 	m_objParams;
	
	private String 		m_strContextPath;
		
	/**
	 * It takes the Hashtable object which contains all the request parameters
	 * and the contextPath so that relative paths to the JSP pages could be
	 * constructed based on that...
	 */
	public XDBRequestParams(Hashtable objParams, Locale locale, String strContextPath)
	{
		m_objLocale = locale;
		m_objParams = objParams;
		m_strContextPath = strContextPath;
	}
	
	
	/**
	 * Use it to retrieve the target
	 */
  public String getTarget()
  {
	// Each named getter returns null when the key is absent, and otherwise the value's toString().
	return ((m_objParams.get("target")!=null)?m_objParams.get("target").toString():null);
  }
  
  /**
	 * Use it to retrieve the target type
	 */
  public String getTargetType()
  {
	return ((m_objParams.get("type")!=null)?m_objParams.get("type").toString():null);
  }

  /**
	 * Use it to retrieve the cancelURL 
	 */
  public String getCancelURL()
  {
	return ((m_objParams.get("cancelURL")!=null)?m_objParams.get("cancelURL").toString():null);
  }


	/**
	 * It is used to retrieve the context path about the servlet request
	 */
	public String getContextPath()
	{
		return m_strContextPath;
	}

	
	/**
	 * It is used to retrieve the Locale for the current request
	 */
	public Locale getLocale()
	{
		return m_objLocale;
	}


	/**
	 * It is used to retrieve the page name in case on jsp page
	 */
	public String getPageName()
	{
		return ((m_objParams.get("pageName")!=null)?m_objParams.get("pageName").toString():null);
	}
	  

  /**
	 * It is used to retrieve the source of the current servlet request
	 */
	public String getSource()
	{
		return ((m_objParams.get("source")!=null)?m_objParams.get("source").toString():null);
	}

	  
	/**
	 * It is used to retrieve the event which triggers the servlet event...
	 */
	public String getEvent()
	{
		return ((m_objParams.get("event")!=null)?m_objParams.get("event").toString():null);
	}
	  
	  
	  /**
		 * It is used to return the paramater names provided by the request
		 */
	public Enumeration getParamNames()
	{
		// Hashtable gives no particular key order.
		return m_objParams.keys();
	}	
	  
	/**
	 * It is used to retrieve the Parameter value for the given Parameter request
	 */
	public Object getParamValue(Object objRequestName)
	{
		return m_objParams.get(objRequestName);
	}
	  

	/**
	 * Returns the String representation of the object
	 */
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		Object key = null;
		Object value = null;
		buff.append("contextPath is: " + m_strContextPath);
		buff.append(",locale is: " + m_objLocale);
		// Entries appear in Hashtable order, which is unspecified, so the output may differ
		// between equal tables.
		Enumeration enumer = m_objParams.keys();
		while(enumer.hasMoreElements())
		{
			key = enumer.nextElement();
			value = m_objParams.get(key);
			buff.append(",");
			buff.append(key);
			buff.append(" has value: ");
			buff.append(value);
		}
		return buff.toString();
	}
}
