/*
 * Public fields of a database link, read by DBDbLinkInitializer and written into statements by
 * DbLinkSQLGenerator. The defaults describe a private link that connects as the connected user,
 * with an empty service.
 */
package oracle.sysman.emo.adm.schema.dblink;

import oracle.sysman.emo.adm.schema.SchemaAttributes;

/**
 * Attributes of a database link: whether it is public, how it connects to the remote database
 * (m_linkUserName: connectedUser, currentUser or fixedUser, the latter with a user name and
 * password) and the net service name of the remote database.
 */
public class DbLinkAttributes extends SchemaAttributes
{
  public boolean m_isPublic = false;
  /** connectedUser, currentUser or fixedUser. */
  public String m_linkUserName = "connectedUser";
  /**
   * Used only when m_linkUserName is fixedUser.
   */
  public String m_fixedUserUsername = "";
  public String m_fixedUserPassword = "";
  public String m_fixedUserConfirmPassword = "";
  public String m_linkServiceName = "";
}
