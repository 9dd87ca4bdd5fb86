/*
 * Holds the English texts of the net service pages. ResourceBundle.getBundle finds this class by
 * its full name, and ListResourceBundle indexes the rows on first use.
 */
package oracle.sysman.db.rsc.net.srvc;

import java.util.ListResourceBundle;

/**
 * Texts of the net service pages.
 **/
public class ServiceMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * TNSNAMES_SERVICES_HDR is only "{0}: {1}", so both parts of the header come from the caller:
   * "Local Naming" and "sales" give "Local Naming: sales". The TAF_ texts label choices and take
   * no arguments.
   */
  static final Object[][] contents = {
    { "ADDRESS", "Address" },
    { "ALIASED_NAME", "Aliased Net Service" },
    { "ALIAS_HDR_CREATE", "Create Net Service Alias" },
    { "ALIAS_HDR_EDIT", "Edit Net Service Alias: {0}" },
    { "ALIAS_NAME", "Alias" },
    { "DELETED", "The net service {0} has been deleted." },
    { "DIRECTORY_SERVICES_HDR", "Directory Naming: {0}" },
    { "NAME_INVALID_CHARS", "The name {0} must not contain non-ASCII characters or any of @ ( ) + # =" },
    { "NET_SERVICE", "net service name" },
    { "NET_SERVICE_HDR_CREATE", "Create Net Service Name" },
    { "NET_SERVICE_HDR_EDIT", "Edit Net Service Name: {0}" },
    { "NET_SERVICE_NAME", "Net Service Name" },
    { "NO_NAME", "Enter a name." },
    { "SAVED", "The net service {0} has been saved." },
    { "SERVICE_ID", "Service" },
    { "TAF_BASIC", "Basic" },
    { "TAF_NONE", "None" },
    { "TAF_PRECONNECT", "Preconnect" },
    { "TAF_SELECT", "Select" },
    { "TAF_SESSION", "Session" },
    { "TNSNAMES_SERVICES_HDR", "{0}: {1}" },
  };
}
