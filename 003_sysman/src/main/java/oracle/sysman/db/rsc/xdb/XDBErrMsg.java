/*
 * Holds the English error texts of the XML repository pages as a ListResourceBundle; a page looks
 * a key up through getContents and shows its text when one of its checks fails. The keys are
 * grouped by the page family they serve, and the static table is the class's only state.
 */
package oracle.sysman.db.rsc.xdb;

import java.util.ListResourceBundle;

/**
 * Error texts of the XML repository pages: the repository missing on the target, and the checks
 * of the values the pages take.
 **/
public class XDBErrMsg extends ListResourceBundle
{
  /**
   * Returns the static table itself; ListResourceBundle builds its key map from it on the first
   * lookup, so a row changed after that is not seen.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * No text here carries a {0} argument, so each is shown as written; a key repeated in the table
   * would leave only one of its texts reachable.
   */
  static final Object[][] contents = {
    { "XDB_SETUP_ERROR", "XML Database Setup Error" },
    { "XDB_NOT_INSTALLED", "The XML database is not installed on this database." },
    { "SCHEMA_MUST_SPECIFY", "Enter the owner." },
    // resources
    { "RESNAME_MUST_SPECIFY", "Enter the name of the resource." },
    { "RESLOCATION_MUST_SPECIFY", "Enter the folder the resource is created in." },
    { "RESURL_MUST_SPECIFY", "Enter the URL to read the resource's contents from." },
    { "RESFILE_MUST_SPECIFY", "Choose the file to read the resource's contents from." },
    { "RESCONTENTS_MUST_SPECIFY", "Enter the contents of the resource." },
    { "INVALID_RESOURCE_FILE", "The file could not be read." },
    { "INVALID_RESOURCE_URL", "The contents could not be read from the URL." },
    // ACL files
    { "ACLFILENAME_MUST_SPECIFY", "Enter the name of the ACL file." },
    { "ACLFILENAME_EXTN_XML", "The name of the ACL file must end with .xml." },
    { "ACLFOLDER_MUST_SPECIFY", "Enter the folder the ACL file is created in." },
    { "ACLACEDATA_MUST_SPECIFY", "Enter at least one access control entry." },
    { "ERROR_SETTING_ACES", "The access control entries could not be read from the page." },
    // configuration
    { "INTEGER_GREATER_THAN_ZERO", "Enter a whole number greater than zero." },
    { "INTEGER_NON_NEGATIVE", "Enter a whole number of zero or more." },
    { "NUMBER_GREATER_THAN_ZERO", "Enter a number greater than zero." },
    { "XDBCONFIG_HTTPSRVRNAME_MUST_SPECIFY", "Enter the name of the HTTP server." },
    { "XDBCONFIG_MIMEMAP_EXTN_NONUM", "An extension cannot be a number." },
    // XML schemas
    { "XMLSCHEMAURLNAME_MUST_SPECIFY", "Enter the URL of the XML schema." },
    { "XMLSCHEMAURL_MUST_SPECIFY", "Enter the URL to read the XML schema from." },
    { "XMLSCHEMALOCALFILE_MUST_SPECIFY", "Choose the file to read the XML schema from." },
    { "XMLSCHEMACONTENTS_MUST_SPECIFY", "Enter the text of the XML schema." },
    { "XMLSCHEMARES_MUST_SPECIFY", "Enter the resource to read the XML schema from." },
  };
}
