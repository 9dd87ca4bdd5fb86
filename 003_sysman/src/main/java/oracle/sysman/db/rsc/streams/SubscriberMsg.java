/*
 * Holds the subscriber page texts, served by key through ListResourceBundle. None of the texts
 * takes a placeholder, so getString returns them ready to show.
 */
package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/**
 * Texts of the queue subscriber pages.
 **/
public class SubscriberMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "ERR_ADDRESS_FORMAT", "Err Address Format" },
    { "ERR_ADDRESS_NAME", "Err Address Name" },
    { "ERR_NAME_AND_ADDRESS", "Err Name and Address" },
    { "ERR_SECURE_USER_NAME", "Err Secure User Name" },
    { "ERR_SECURE_USER_PRIVILEGE", "Err Secure User Privilege" },
    { "NO_SUBSCRIBERS_FOUND", "No Subscribers Found" },
    { "SUBSCRIBERS", "Subscribers" },
  };
}
