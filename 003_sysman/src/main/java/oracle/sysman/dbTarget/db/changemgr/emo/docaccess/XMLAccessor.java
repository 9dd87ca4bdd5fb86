/*
 * Wraps one parsed XML node that describes a database object and reads values from it by path. The
 * static factory maps an integer object-type code to a concrete subclass bound to the given node.
 * Subclasses supply the root element name through getTypePathElement, and getName and toString
 * combine it with NAME. The node is held in one field that setXmlDoc can replace, so an accessor
 * can be reused for another document of the same type.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import oracle.sysman.dbTarget.db.changemgr.emo.util.CMProcessor;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMXMLUtils;
import oracle.xml.parser.v2.XMLNode;

// abstract base class
public abstract class XMLAccessor{

   private XMLNode m_xmlNode = null;
   
   public XMLAccessor(XMLNode xmlDoc)
   {
      m_xmlNode = xmlDoc;
   }

   /**
    * Codes 5 through 8 all share XMLProcAccessor. Code 13 and any other unlisted code fall to the
    * default branch, which prints a message and returns null, so callers must check the result
    * before using it.
    */
   public static XMLAccessor getXMLAccessorForType(int type, XMLNode xmlNode)
   {
      XMLAccessor xa = null;
      switch(type) {
         case 0:
            xa = new XMLTableAccessor(xmlNode);
            break;
         case 1:
            xa = new XMLIndexAccessor(xmlNode);
            break;
         case 2:
            xa = new XMLViewAccessor(xmlNode);
            break;
         case 3:
            xa = new XMLTriggerAccessor(xmlNode);
            break;
         case 4:
            xa = new XMLSynonymAccessor(xmlNode);
            break;
         case 9:
            xa = new XMLSequenceAccessor(xmlNode);
            break;
         case 10:
            xa = new XMLDbLinkAccessor(xmlNode);
            break;
         case 5:
         case 6:
         case 7:
         case 8:
            xa = new XMLProcAccessor(xmlNode);
            break;
            
         case 11:
            xa = new XMLMViewAccessor(xmlNode);
            break;
         case 12:
            xa = new XMLMViewLogAccessor(xmlNode);
            break;
            
         case 14:
            xa = new XMLTablespaceAccessor(xmlNode);
            break;            
         case 15:
            xa = new XMLRbSegmentAccessor(xmlNode);
            break;            
         case 16:
            xa = new XMLUserAccessor(xmlNode);
            break;            
         case 17:
            xa = new XMLRoleAccessor(xmlNode);
            break;            
         case 18:
            xa = new XMLProfileAccessor(xmlNode);
            break;

         case 100:
            xa = new XMLTableColumnsAccessor(xmlNode);
            break;
         case 101:
            xa = new XMLTableSegmentAccessor(xmlNode);
            break;
         case 102:
            xa = new XMLTableConstraintsAccessor(xmlNode);
            break;
         case 103:
            xa = new XMLTableIOTAccessor(xmlNode);
            break;
         case 104:
            xa = new XMLTSDatafileAccessor(xmlNode);
            break;

         case 200:
            xa = new XMLPartitionsAccessor(xmlNode);
            break;

         case 300:
            xa = new XMLIndexColumnsAccessor(xmlNode);
            break;
         case 301:
            xa = new XMLIndexSegmentAccessor(xmlNode);
            break;
            
         default:
            System.out.println("No XML Accessor yet for type "+
               CMProcessor.intTypeToMDAPIType(type));
      } //end of switch
      return xa;
   }

   protected final XMLNode getXmlNode()
   {
      return m_xmlNode;
   }

   public void setXmlDoc(XMLNode xmlDoc)
   {
      m_xmlNode = xmlDoc;
   }

   /**
    * Root element name for the subclass's document; getName builds its path from it, so INDEX
    * gives INDEX/NAME.
    */
   protected abstract String getTypePathElement();

   public String getName()
   {
      String name = CMXMLUtils.selectTextValue(getXmlNode(),  getNamePath());
      return name;
   }
   
   private String getNamePath()
   {
      return getTypePathElement() + "/NAME";
   }

   private static String NONE =  "*none*";
   
   /**
    * Substitutes the *none* marker for a null string so the value can be printed without a null
    * check.
    */
   protected String nin( String s )
   {
      return  (s == null) ? NONE : s;
   }
      
   /**
    * Prints the type element and the name read through getName, each on its own line.
    */
   public String toString()
   {
      return
         getTypePathElement() + ":\n" +
         "  Name: " + getName() + "\n"; 

   }

}
