/*
 * Holds the English texts of the protocol address pages, looked up by key through
 * ListResourceBundle.
 */
package oracle.sysman.db.rsc.net.common;

import java.util.ListResourceBundle;

/**
 * Texts of the protocol address pages.
 **/
public class CommonMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * INVALID_PORT states the range 1 to 65535, the span of a TCP port number.
   */
  static final Object[][] contents = {
    { "ADDR_PAGE_HDR_CREATE", "Create Address" },
    { "ADDR_PAGE_HDR_EDIT", "Edit Address: {0}" },
    { "HOST_REQUIRED", "Enter the host." },
    { "INVALID_PORT", "The port must be a number from 1 to 65535." },
    { "KEY_REQUIRED", "Enter the key." },
  };
}
