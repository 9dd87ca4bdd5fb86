/*
 * Maps the keys of the database and storage instance monitoring configuration pages to English
 * texts, which the ListResourceBundle base class serves through getString.
 */
package oracle.sysman.db.rsc.conf;

import java.util.ListResourceBundle;

/**
 * Texts of the monitoring configuration pages of the database and storage instance targets.
 **/
public class DBConfigMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Each row is a key and its text, where {0} is a MessageFormat argument; TEST_CONN_ERR_MSG ends
   * in a colon and space so that failure text placed after it stays apart.
   */
  static final Object[][] contents = {
    { "ASM_CONFIG_HDR", "Monitoring Configuration: {0}" },
    { "ASM_CONNECTION_FAILURE", "Connection Failure" },
    { "CONFIG_SAVED", "The monitoring configuration of {0} has been saved." },
    { "CONFIRM_PASSWORD", "Confirm Password" },
    { "CONNECT_FAIL_FIREWALL", "The instance did not answer in time. A firewall may block the connection." },
    { "ERROR", "Error" },
    { "INFORMATION", "Information" },
    { "PASSWORD", "Password" },
    { "PWD_DIFF", "The passwords do not match." },
    { "PWD_SPECIFIED", "Enter the password of the monitoring user." },
    { "TEST_CONN_ERR_MSG", "The connection test failed: " },
    { "TEST_CONN_OK", "The connection test succeeded." },
  };
}
