/*
 * Turns a CommonAttributes object into an XML element and reads one back in. Writing makes one
 * "attr" child for each of eighteen fields, each child carrying a name and a value. Parsing runs
 * the other way, through SAX callbacks that read each "attr" element's attributes back into the
 * same object, which getAttributes then returns.
 */
package oracle.sysman.emo.util.dbclone.xml;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;

/**
* Handler class for element "CommonAttributes".
*/

public class CommonAttributeHandler extends ElementHandler
{

	private static final Category m_logger = Category.getInstance("em.jobs.dbclone");
	
	/**
	 * Filled in place while parsing, and read while writing. When the second constructor receives
	 * null, this field stays null.
	 */
	private CommonAttributes m_attr;
	
    // default constructor, used to parse xml file
	public CommonAttributeHandler()
	{
		m_attr = new CommonAttributes();
	}
	
    // second constructor, used to create xml file.  create obj from existing data
    public CommonAttributeHandler(
                                 CommonAttributes attr)
    {
		if (attr != null)
			m_attr = attr;
    }
	
	/**
	* Create element "CommonAttributes".
	*/
	public void createElement(XMLDocument doc, XMLElement parent)
	{
		// The children are written in a fixed order. Reading matches them by name, not by
		// position.
		XMLElement root = (XMLElement)doc.createElement("CommonAttributes");
		
		createOptionElem(doc, root, m_attr.osName, "OS_name");
		createOptionElem(doc, root, m_attr.osVersion, "OS_version");
		createOptionElem(doc, root, m_attr.os, "OS");
		createOptionElem(doc, root, m_attr.hostName, "host_name");
		createOptionElem(doc, root, m_attr.oracleHome, "oracle_home");
		createOptionElem(doc, root, m_attr.oracleSid, "oracle_sid");
		createOptionElem(doc, root, m_attr.dbVersion, "DB_version");
		createOptionElem(doc, root, m_attr.archLogMode, "archivelog_mode");
		createOptionElem(doc, root, m_attr.maxLogSequence, "max_log_sequence");
		createOptionElem(doc, root, m_attr.initFile, "init_file");
		createOptionElem(doc, root, m_attr.spFile, "sp_file");
		createOptionElem(doc, root, m_attr.tempSpace, "temp_space_MB");
		createOptionElem(doc, root, m_attr.totalSpace, "total_space_MB");
		createOptionElem(doc, root, m_attr.dbName, "DB_name");
		createOptionElem(doc, root, m_attr.dbID, "DB_ID");
		createOptionElem(doc, root, m_attr.backupType, "backup_type");
		createOptionElem(doc, root, m_attr.passwordFile, "password_file");
		createOptionElem(doc, root, m_attr.maxStamp, "max_stamp");
		
		// The element is attached only after all its children have been added.
		parent.appendChild(root);
	}
	
	/**
	* Create "attr" elements for each common attribute.
	*/
	private void createOptionElem(XMLDocument doc, XMLElement root,
                                 String attrValue, String attrName)
	{
		XMLElement attrElem; 
		Tag[] tag;
		
		attrElem = (XMLElement)doc.createElement("attr");
		tag = new Tag[1];
		tag[0] = new Tag(attrName, attrValue);
		setAttribute(doc, attrElem, tag);
		root.appendChild(attrElem);
	}
	
	// sax parse methods
	
	public void startElement(String name, Attributes atts)
	{
		// Reads attribute index 0 as the field name and index 1 as the value. Names are matched
		// ignoring case, and unknown names and elements other than "attr" are skipped. The order
		// of the attributes therefore matters.
		if (name.equals("attr"))
		{			
			if (atts.getValue(0).equalsIgnoreCase("OS_name"))
				m_attr.osName = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("OS_version"))
				m_attr.osVersion = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("OS"))
				m_attr.os = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("host_name"))
				m_attr.hostName = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("oracle_home"))
				m_attr.oracleHome = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("oracle_sid"))
				m_attr.oracleSid = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("DB_version"))
				m_attr.dbVersion = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("archivelog_mode"))
				m_attr.archLogMode = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("max_log_sequence"))
				m_attr.maxLogSequence = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("init_file"))
				m_attr.initFile = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("sp_file"))
				m_attr.spFile = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("temp_space_MB"))
				m_attr.tempSpace = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("total_space_MB"))
				m_attr.totalSpace = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("DB_name"))
				m_attr.dbName = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("DB_ID"))
				m_attr.dbID = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("backup_type"))
				m_attr.backupType = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("password_file"))
				m_attr.passwordFile = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("max_stamp"))
				m_attr.maxStamp = atts.getValue(1);
		}
	}
	
	/**
	 * All the data arrives in attributes, so element ends and text content carry nothing to store.
	 */
	public void endElement(String name)
	{
		// currently nothing to do
	}
	
	public void characters(char[] cbuf, int start, int len)
	{
		// currently nothing to do
	}
	
	// accessor method for common attributes 
	public Object getAttributes()
	{
		// Returns the object that parsing filled. Callers cast it to CommonAttributes.
		return m_attr;
	}
}
