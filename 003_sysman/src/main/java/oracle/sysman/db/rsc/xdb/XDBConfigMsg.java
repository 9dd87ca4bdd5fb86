/*
 * Holds the English labels and confirmation texts of the XML database configuration pages as a
 * ListResourceBundle. A lookup by key goes through getContents to the static table of key/text
 * pairs, and the class has no other state.
 */
package oracle.sysman.db.rsc.xdb;

import java.util.ListResourceBundle;

/**
 * Texts of the XML database configuration pages: ports, session limits, the extension mappings
 * (MIME types, languages, encodings, character sets) and the welcome files.
 **/
public class XDBConfigMsg extends ListResourceBundle
{
  /**
   * Hands out the static table as is; ListResourceBundle copies its rows into a map the first time
   * a key is looked up.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Rows are key/text pairs. The units in parentheses (seconds, KB, MB) are part of the label text
   * only. The *SAVE texts and XDBCONFIG_NOCHANGES report the outcome of a save, one per page of
   * the configuration.
   */
  static final Object[][] contents = {
    { "XDBCONFIG_TITLE", "XML Database Configuration" },
    { "XDBCONFIG_MIMEMAPPINGS", "MIME Mappings" },
    { "XDBCONFIG_OTHERMAPPINGS", "Language, Encoding and Character Set Mappings" },
    { "XDBCONFIG_WELCOMELIST", "Welcome File List" },
    { "XDBCONFIG_SESSION_POOL_SIZE", "Session Pool Size" },
    { "XDBCONFIG_CALLTIMEOUT", "Call Timeout (seconds)" },
    { "XDBCONFIG_SESSIONTIMEOUT", "Session Timeout (seconds)" },
    { "XDBCONFIG_DEFLOCKTIMEOUT", "Default Lock Timeout (seconds)" },
    { "XDBCONFIG_FTPPORT", "FTP Port" },
    { "XDBCONFIG_HTTPPORT", "HTTP Port" },
    { "XDBCONFIG_SERVERNAME", "HTTP Server Name" },
    { "XDBCONFIG_MAXHDRSIZE", "Maximum Header Size (KB)" },
    { "XDBCONFIG_MAXREQBODY", "Maximum Request Body (MB)" },
    { "XDBCONFIG_EXTENSION", "Extension" },
    { "XDBCONFIG_MIMEMAP_MIMETYPE", "MIME Type" },
    { "XDBCONFIG_LANGMAP_LANG", "Language" },
    { "XDBCONFIG_ENCODMAP_ENCODING", "Encoding" },
    { "XDBCONFIG_CHARMAP_CHARSET", "Character Set" },
    { "XDBCONFIG_DELETE", "Delete" },
    { "XDBCONFIG_WELCOMEFILENAME", "Welcome File" },
    { "XDBCONFIG_NOCHANGES", "No changes were made." },
    { "XDBCONFIG_MAINPAGESAVE", "The XML database configuration has been changed." },
    { "XDBCONFIG_MIMEPAGESAVE", "The MIME mappings have been changed." },
    { "XDBCONFIG_OTHERMAPPAGESAVE", "The language, encoding and character set mappings have been changed." },
    { "XDBCONFIG_WELCOMEFILESAVE", "The welcome file list has been changed." },
  };
}
