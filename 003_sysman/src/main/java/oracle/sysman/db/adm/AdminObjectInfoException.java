/*
 * Subtype of AdminObjectException with only a message constructor, so a handler catching
 * AdminObjectException also catches this one unless it catches this type first.
 */
package oracle.sysman.db.adm;

import oracle.sysman.emSDK.admObj.AdminObjectException;

/**
 * Raised by an admin object's commit when it has nothing to report but information (nothing was
 * changed, or the change waits for a restart): the page shows the message as information, not as
 * an error (DBController.catchAdminObjectInfoException).
 */
public class AdminObjectInfoException extends AdminObjectException
{
  public AdminObjectInfoException(String message)
  {
    super(message);
  }
}
