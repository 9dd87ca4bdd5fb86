/*
 * Holds one ACL file's details: its name (kept in the inherited `name` field), location,
 * description and list of ACEs. Equality looks only at the ACE list, and cloning gives the copy
 * its own list.
 */
package oracle.sysman.emo.xdb.acls;

import java.util.ArrayList;

import oracle.sysman.emo.adm.schema.SchemaAttributes;

public class XDBACLAttributes extends SchemaAttributes implements Cloneable
{
	private String m_strACLFileLocation;

	private String m_strACLDesc;

	private ArrayList m_arrACE = new ArrayList();

	public String getACLFileName()
	{
		// The file name is the inherited schema object name, so setting either one changes both.
		return name;
	}

	public void setACLFileName(String val)
	{
		name = val;
	}

	public String getACLFileLocation()
	{
		return m_strACLFileLocation;
	}

	public void setACLFileLocation(String val)
	{
		m_strACLFileLocation = val;
	}

	public String getACLDescription()
	{
		return m_strACLDesc;
	}

	public void setACLDescription(String val)
	{
		m_strACLDesc = val;
	}

	public ArrayList getACEData()
	{
		return m_arrACE;
	}

	public void setACEData(ArrayList l)
	{
		// Stores the caller's list itself, so later changes to that list show here; null is
		// accepted.
		m_arrACE = l;
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append(
        new StringBuffer().append(
            "ACL File name is: "
        ).append(name).toString());
		buff.append(
        new StringBuffer().append(
            ",ACL File Owner is: "
        ).append(getSchemaName()).toString());
		buff.append(
        new StringBuffer().append(
            ",ACL File Location is: "
        ).append(m_strACLFileLocation).toString());
		buff.append(
        new StringBuffer().append(
            ",ACL description is: "
        ).append(m_strACLDesc).toString());

		// The list can be null after setACEData(null), so it is only printed when present.
		if (m_arrACE != null)
		{
			buff.append(
          new StringBuffer().append(
              ",ACE is: "
          ).append(m_arrACE).toString());
		}
		return buff.toString();
	}

  // Two attribute objects are equal when their ACE lists are equal
	public boolean equals(Object obj) 
  {        
        boolean same = false;
        
        if ( this == obj )
        {
            same = true;
        }
        
        else if ( obj instanceof XDBACLAttributes )
        {
            XDBACLAttributes rhs = (XDBACLAttributes) obj;           
            
            // Name, location and description are ignored. ArrayList.equals compares element by
            // element in order, so the same ACEs in a different order are not equal.
            same = m_arrACE.equals(rhs.m_arrACE);
        } 
        
        return same;
    }
  
  /**
   * clones this object and returns a new object.....
   */
  public Object clone()
  {
      XDBACLAttributes attrObj = null;
      
      attrObj = (XDBACLAttributes) super.clone();
      // ArrayList.clone copies the list but shares its elements, so adding or removing ACEs on the
      // clone leaves the original alone.
      if (m_arrACE != null)
          attrObj.m_arrACE = (ArrayList) m_arrACE.clone();
      
      return attrObj;
  }
}
