/*
 * Holds the English texts of the network configuration pages as key/value pairs, which
 * ListResourceBundle loads through getContents on the first lookup.
 */
package oracle.sysman.db.rsc.net;

import java.util.ListResourceBundle;

/**
 * Texts shared by the network configuration pages.
 **/
public class NetMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Keys must stay unique, because a repeated key silently replaces the earlier row. SURE_DELETE
   * fills {0} and then {1}: "net service name" and "sales" give "Are you sure you want to delete
   * the net service name sales?".
   */
  static final Object[][] contents = {
    { "ERROR_TITLE", "Error" },
    { "HOST", "Host" },
    { "HOST_CREDS_REQUIRED", "Enter the host user name and password of the home." },
    { "INFO_TITLE", "Information" },
    { "INVALID_INPUT_SPECIAL_CHARS_FOUND", "The value must not contain any of the characters ( ) = # \" '" },
    { "LOCAL_NAMING", "Local Naming" },
    { "NAME_ALREADY_EXISTS", "The name {0} already exists." },
    { "NET_SERVICE_ADMIN_HDR", "Net Services Administration" },
    { "NO_CONFIGURATION_CHOSEN", "Choose a home and the configuration to administer." },
    { "NO_SEARCH_CONDUCTED", "No search conducted" },
    { "NO_SEARCH_RES", "No items found" },
    { "SAVE_MSG", "The configuration could not be saved." },
    { "SURE_DELETE", "Are you sure you want to delete the {0} {1}?" },
    { "TARGETS", "Targets" },
    { "WRONG_HOST_CREDS", "The host did not accept the user name and password, or the home is not on the host." },
  };
}
