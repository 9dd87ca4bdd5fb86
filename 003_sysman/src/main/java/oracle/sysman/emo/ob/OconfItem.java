/*
 * Holds the fields of one configuration item for display, with resources and content types kept as
 * lists that render as comma-separated text.
 */
package oracle.sysman.emo.ob;

import java.util.ArrayList;

public class OconfItem {
	private String		m_name;
	private ArrayList	m_res = new ArrayList();
	private String		m_mf;
	private String		m_host;
	private ArrayList	m_contentTypes = new ArrayList();
	private boolean		m_selected;
	private boolean		m_global;
	private String		m_copyNum;
	private String 		m_resourceWaitTime;

	public void setName(String name)
	{
		m_name = name;
	}
	
	public String getName()
	{
		return m_name;
	}

	/**
	 * Appends rather than replaces, so call resetRes before refilling; the marker "[none]" is
	 * skipped, and a null res throws.
	 */
	public void setRes(String res)
	{
		if (!res.equals("[none]"))
		{
			m_res.add(res);
		}
	}

	public void resetRes()
	{
		m_res.clear();
	}

	/**
	 * Returns the list itself, so changes made by the caller show up in getResList.
	 */
	public ArrayList getRes()
	{
		return m_res;
	}

	/**
	 * Joins with ", ": ["a","b"] gives "a, b", and an empty list gives "".
	 */
	public String getResList()
	{
		StringBuffer    resDisplay = new StringBuffer();

		for (int i = 0; i < m_res.size(); i++)
		{
			if (i > 0)
			{
				resDisplay.append(", ");
			}
			resDisplay.append(m_res.get(i));
		}
	
		return resDisplay.toString();
	}

	public void setSelected(boolean selected)
	{
		m_selected = selected;
	}
	
	public boolean getSelected()
	{
		return m_selected;
	}

	public void setMF(String mf)
	{
		m_mf = mf;
	}

	public String getMF()
	{
		return m_mf;
	}
	
	public void setHost(String host)
	{
		m_host= host;
	}

	public String getHost()
	{
		return m_host;
	}
	
	/**
	 * Appends one entry per call, like setRes; resetContentTypes clears the list before a refill.
	 */
	public void setContentTypes(String e)
	{
		m_contentTypes.add(e);
	}

	public void resetContentTypes()
	{
		m_contentTypes.clear();
	}

	public ArrayList getContentTypes()
	{
		return m_contentTypes;
	}
	
	public String getContentTypesList()
	{
		StringBuffer    contentTypesDisplay = new StringBuffer();

		for (int i = 0; i < m_contentTypes.size(); i++)
		{
			if (i > 0)
			{
				contentTypesDisplay.append(", ");
			}
			contentTypesDisplay.append(m_contentTypes.get(i));
		}
	
		return contentTypesDisplay.toString();
	}

	public void setGlobal(boolean global)
	{
		m_global = global;
	}
	
	public boolean getGlobal()
	{
		return m_global;
	}

	public void setCopyNum(String copyNum)
	{
		m_copyNum = copyNum;
	}
	
	public String getCopyNum()
	{
		return m_copyNum;
	}
	
	public void setResourceWaitTime(String resourceWaitTime)
	{
		m_resourceWaitTime = resourceWaitTime;
	}
	
	public String getResourceWaitTime()
	{
		return m_resourceWaitTime;
	}
}
