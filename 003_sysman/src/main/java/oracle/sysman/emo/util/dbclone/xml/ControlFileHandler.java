package oracle.sysman.emo.util.dbclone.xml;

import java.util.ArrayList;

import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.apache.log4j.Category;
import org.xml.sax.Attributes;

/**
* Handler class for element "ControlFiles".
*/

public class ControlFileHandler extends ElementHandler
{
	
	private static final Category m_logger = Category.getInstance("em.jobs.dbclone");
	
	private ControlFileMaxInfo   m_maxInfo;
	private Tag[]                m_fileTagList;
	private Tag[][]              m_fileAttrArrays;
	private ArrayList            m_newFiles;
	private StringBuffer         m_name = new StringBuffer();
	private String               m_status;

    
    // default constructor, used to parse xml file; sets up the header of the control file list
	public ControlFileHandler()
	{
		m_maxInfo = new ControlFileMaxInfo();
		
		
		m_newFiles = new ArrayList();
		String listName = "ControlFiles";
		// These are the header entries: list name, column names and column types. File rows follow
		// from index 3, which is the offset the second constructor skips. NAME appears twice
		// because endElement stores the parsed name in both columns.
		String[] columnNames = {"NAME", "NAME", "STATUS"};
		int[] columnTypes = {0, 0, 0};
		
		m_newFiles.add(listName);
		m_newFiles.add(columnNames);
		m_newFiles.add(columnTypes);
       
	}
	
    
    // second constructor, used to create xml file.  create obj from existing data
    public ControlFileHandler(
                             ControlFileMaxInfo maxInfo,
                             ArrayList fileList)
    {        
		if (maxInfo != null)
			m_maxInfo = maxInfo;
		if (fileList != null)
		{
            // computes how many control file names are contained in the call parameter
            // offset of 3 is for the other call parameter info - listName, tagNames, and tagTypes
			int offset = 3;
			// fileList must begin with the three header entries. A null fileList leaves the tag
			// arrays unset, and createElement needs them.
			int length = fileList.size() - offset;
			
			m_fileAttrArrays = new Tag[length][];
			m_fileTagList = new Tag[length];
			
			for (int i = 0; i < length; i++)
			{
				m_fileAttrArrays[i] = new Tag[1];
				String[] file = (String[])fileList.get(i + offset);
                // if status is null, insert the word "NULL" 
                // so xml file has something to write for that field
                if (file[2] == null)
                    file[2] = "NULL";
				// The "NULL" placeholder is written into the caller's array. When parsing,
				// endElement turns it back into null.
				m_fileAttrArrays[i][0] = new Tag("Status", file[2]);
				// The name text is prefixed with a newline and tabs for layout. On parsing,
				// characters() keeps that whitespace as part of the name.
				m_fileTagList[i] = new Tag("Name", "\n\t\t\t" + file[0]);
			}
		}
    }
	
	/**
	* Create element "ControlFiles".
	*/
	public void createElement(XMLDocument doc, XMLElement parent)
	{
		XMLElement root = (XMLElement)doc.createElement("ControlFiles");
		
		XMLElement maxInfoRoot = (XMLElement)doc.createElement("MaxInfo");

		createOptionElem(doc, maxInfoRoot, m_maxInfo.maxDatafiles, "maxDatafiles");
		createOptionElem(doc, maxInfoRoot, m_maxInfo.maxLogfiles, "maxLogFiles");
		createOptionElem(doc, maxInfoRoot, m_maxInfo.maxLogmembers, "maxLogMembers");
		createOptionElem(doc, maxInfoRoot, m_maxInfo.maxArchlogs, "maxLogHistory");
		createOptionElem(doc, maxInfoRoot, m_maxInfo.maxInstances, "maxInstances");
		createOptionElem(doc, maxInfoRoot, m_maxInfo.characterSet, "characterSet");

		root.appendChild(maxInfoRoot);
		
		for (int i = 0; i < m_fileTagList.length; i++)
		{
			XMLElement fileRoot = (XMLElement)doc.createElement(m_fileTagList[i].getName());
			fileRoot.appendChild(doc.createTextNode(m_fileTagList[i].getValue()));
			for (int j = 0; j < m_fileAttrArrays[i].length; j++)
			{
				XMLAttr attr = (XMLAttr)doc.createAttribute(m_fileAttrArrays[i][j].getName());
				attr.setNodeValue(m_fileAttrArrays[i][j].getValue());
				fileRoot.setAttributeNode(attr);
			}
			root.appendChild(fileRoot);
		}
		
		parent.appendChild(root);
	}
	
	/**
	* Create "attr" elements for each control file parameter.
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
		// Clearing the buffer keeps text from earlier elements out of the next name.
		m_name.setLength(0);
		
		if (name.equalsIgnoreCase("attr"))
		{	
			if (atts.getValue(0).equalsIgnoreCase("maxDatafiles"))
				m_maxInfo.maxDatafiles = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("maxLogFiles"))
				m_maxInfo.maxLogfiles = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("maxLogMembers"))
				m_maxInfo.maxLogmembers = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("maxLogHistory"))
				m_maxInfo.maxArchlogs = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("maxInstances"))
				m_maxInfo.maxInstances = atts.getValue(1);
			else if (atts.getValue(0).equalsIgnoreCase("characterSet"))
				m_maxInfo.characterSet = atts.getValue(1);
		}
		else if (name.equalsIgnoreCase("Name"))
		{
			// Status is found by qualified name rather than by position, unlike the attr elements.
			for (int i = 0; i < atts.getLength(); i++)
			{
				if (atts.getQName(i).equalsIgnoreCase("Status"))
					m_status = atts.getValue(i);
			} 
		}
	}
	
	public void endElement(String name)
	{
		if (name.equalsIgnoreCase("Name"))
		{
			String[] file = new String[3];
			file[0] = m_name.toString();
			// This expects every Name element to carry a Status attribute; "NULL" maps back to
			// null.
			if (m_status.equals("NULL"))
				m_status = null;
			file[1] = m_name.toString();
			file[2] = m_status;
			m_newFiles.add(file);
		}
		
		// Reset after every end tag, so a following name cannot inherit an earlier status.
		m_status = null;
		m_name.setLength(0);
	}
	
	/**
	 * May be called several times for one element, so the text is appended rather than replaced.
	 */
	public void characters(char[] cbuf, int start, int len)
	{
		m_name.append(new String(cbuf, start, len));
	}
	
	// accessor method for control file names
	public Object getAttributes()
	{
		return m_newFiles;
	}
	
    
	// obtain max info for the control file 
	public ControlFileMaxInfo getMaxInfo()
	{
		return m_maxInfo;
	}
}
