package oracle.sysman.emo.adm.schema.dblink;

import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessor;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLDbLinkAccessor;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectXmlInitializer;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;

/**
 * This is the implementation of the xml intializer for the dblink.
 * Initialization of the DbLink is performed based on an xml document.
 * 
 */
public class DBDbLinkXmlInitializer extends EMObjectXmlInitializer {

  private static DBDbLinkXmlInitializer s_instance = null;

  /**
   * This method returns the instance of the <code>DBDbLinkXmlInitializer</code>
   * class.  It is a lazily created singleton without synchronization.
   * 
   * @return DBDbLinkXmlInitializer instance
   */
  public static DBDbLinkXmlInitializer instance() { 
    if( s_instance == null ) {
      s_instance = new DBDbLinkXmlInitializer();
    }
    return s_instance;
  }
  
  /**
   * The constructor of the dblink xml intializer.
   */
  private DBDbLinkXmlInitializer() {
    super();
  }
  
  /**
   * General intialization for the dblink based on xml metadata.
   * 
   * @param xml      the node object.
   */
  public void initialize( Attributes attributes, Node xml ) throws AdminObjectException {
    XMLAccessor accessor = null;

    if( xml == null)
      throw new AdminObjectException("Invalid (null) xml for dblink initialization.");
      
    // The node must be an XMLNode or the cast throws ClassCastException. Null is rejected above so
    // that it cannot reach the accessor lookup.
    accessor = XMLAccessor.getXMLAccessorForType(10, (XMLNode) xml);
    if (accessor == null)
      throw new AdminObjectException("Invalid (null) DbLink Accessor.");

    // attributes must be a DbLinkAttributes instance.
    DbLinkAttributes dblinkAttr = ( DbLinkAttributes )attributes;
    initializeGeneral( dblinkAttr, accessor );
  }

  /**
   * This is the helper method for performing intialization tasks based on an
   * XMLAccessor object.
   *
   * @param dblinkAttr  DbLink attributes to be initialized.
   * @param accessor  XMLAccessor object containing the metadata.
   */
  private void initializeGeneral( DbLinkAttributes dblinkAttr, XMLAccessor accessor )
    throws AdminObjectException {

    XMLDbLinkAccessor dblinkAcc = (XMLDbLinkAccessor)accessor;

    String theUser;

    dblinkAttr.m_schemaName = dblinkAcc.getSchemaName();
    dblinkAttr.name = dblinkAcc.getObjectName();
    // The schema name must be non-null. A link in schema PUBLIC is marked public whatever the
    // accessor's public flag says.
    if( dblinkAttr.m_schemaName.equals("PUBLIC") )
      dblinkAttr.m_isPublic = true;
    else
      dblinkAttr.m_isPublic = dblinkAcc.getPublic();

    theUser = dblinkAcc.getUserName();
    // Maps the stored user to one of the three Connect To values. A missing, empty or
    // "CONNECTED_USER" user becomes connectedUser, and only a named user becomes fixedUser with
    // its username kept.
    if( theUser == null || theUser.equals("") || theUser.equals("CONNECTED_USER") ) {
      dblinkAttr.m_linkUserName = "connectedUser";
    }
    else if (theUser.equals("CURRENT_USER") ) {
      dblinkAttr.m_linkUserName = "currentUser";
    }
    else {
      dblinkAttr.m_linkUserName = "fixedUser";
      dblinkAttr.m_fixedUserUsername = theUser;
    }

    dblinkAttr.m_linkServiceName = dblinkAcc.getHost();   // could be null but
                                                          // should not be null
    if ( dblinkAttr.m_linkServiceName == null )
      dblinkAttr.m_linkServiceName = "";
  }

}
