/*
 * Holds the English texts of the XML schema pages as a ListResourceBundle; getContents hands the
 * static key/text table to the bundle lookup.
 */
package oracle.sysman.db.rsc.xdb;

import java.util.ListResourceBundle;

/**
 * Texts of the XML schema pages: registering, viewing and deleting a schema.
 **/
public class XDBSchemaMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * The header and delete confirmation texts carry {0}, a placeholder filled in when the text is
   * formatted.
   */
  static final Object[][] contents = {
    { "XMLSCHEMA_CREATE_HEADER", "Register XML Schema" },
    { "XMLSCHEMA_VIEW_HEADER", "View XML Schema: {0}" },
    { "XMLSCHEMA_DELETE_HEADER", "Delete XML Schema: {0}" },
    { "XMLSCHEMA_SCH_URL", "Schema URL" },
    { "XMLSCHEMA_DELETE_TEXT", "Are you sure you want to delete the XML schema {0}?" },
    { "XMLSCHEMA_DELETE_OBJECTS_TEXT", "Are you sure you want to delete the XML schemas {0}?" },
  };
}
