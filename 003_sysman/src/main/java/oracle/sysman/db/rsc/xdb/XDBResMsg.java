/*
 * Holds the English texts of the XML repository pages as a ListResourceBundle, looked up by key
 * through getContents from one static table. Headers and confirmations that carry {0} are patterns
 * whose placeholder is filled when the text is formatted.
 */
package oracle.sysman.db.rsc.xdb;

import java.util.ListResourceBundle;

/**
 * Texts of the XML repository pages: resources, their folders and contents, ACL files and their
 * access control entries. The privilege texts (XDBRES_ACL_ALL ...) are the privilege element names
 * of an ACL document, as the ACL pages read and write them.
 **/
public class XDBResMsg extends ListResourceBundle
{
  /**
   * Returns the static table unchanged, for ListResourceBundle to index by key on the first
   * lookup.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Rows are key/text pairs. In a {0} pattern formatted the java.text.MessageFormat way, a single
   * quote has to be written twice to show. The column headers and the File/Folder values share
   * words but are separate keys, so each can be worded on its own. The privilege rows are the
   * names the ACL pages read and write, so changing one changes the element name they use, not
   * just a label.
   */
  static final Object[][] contents = {
    // resources
    { "XDBRES_CREATEHEADER", "Create Resource" },
    { "XDBRES_EDITHEADER", "Edit Resource: {0}" },
    { "XDBRES_VIEWHEADER", "View Resource: {0}" },
    { "XDBRES_DELETEHEADER", "Delete Resource: {0}" },
    { "XDBRES_DISPCONTENTS_HEADER", "Contents of Resource: {0}" },
    { "XDBRES_NAME", "Name" },
    { "XDBRES_LOCATION", "Location" },
    { "XDBRES_URL", "URL" },
    { "XDBRES_PATHTOFILE", "Path to File" },
    { "XDBRES_CONTENTS", "Contents" },
    { "XDBRES_COL_HEADER", "Resource" },
    { "XDBRES_RESOURCE_OWNER", "Owner" },
    { "XDBRES_TYPE_COL_HEADER", "Type" },
    { "XDBRES_FILE_COL_HEADER", "File" },
    { "XDBRES_FOLDER_COL_HEADER", "Folder" },
    { "XDBRES_SCHEMAURL", "Schema URL" },
    { "XDBRES_FILE_COL_VALUE", "File" },
    { "XDBRES_FOLDER_COL_VALUE", "Folder" },
    { "XDBRES_HGRID_SUMMARY", "Resources of the XML repository" },
    { "XDBRES_NODATA_FOUND", "No resources found." },
    { "XDBRES_NOSEARCH_CONDUCTED", "No search conducted." },
    { "XDBRES_DELETE_FILE", "Are you sure you want to delete the resource {0}?" },
    { "XDBRES_DELETE_FOLDER", "Are you sure you want to delete the folder {0} and all it holds?" },
    { "XDBRES_DELETE_MULTIPLE", "Are you sure you want to delete the resources {0}?" },
    // ACL files
    { "XDBRES_ACL_CREATEHEADER", "Create ACL" },
    { "XDBRES_ACL_EDITHEADER", "Edit ACL: {0}" },
    { "XDBRES_ACL_VIEWHEADER", "View ACL: {0}" },
    { "XDBRES_ACL_DELETEHEADER", "Delete ACL: {0}" },
    { "XDBRES_ACL_FILENAME", "ACL File Name" },
    { "XDBRES_ACL_FOLDER", "Folder" },
    { "XDBRES_ACL_ACE_PLURAL", "Access Control Entries" },
    { "XDBRES_ACL_NODATAFOUND", "No ACL files found." },
    { "XDBRES_ACL_TABLE_OF_ACES", "Access control entries of the ACL" },
    { "XDBRES_ACL_TABLE_OF_ACLS", "ACL files" },
    { "XDBRES_ACL_TABLE_OF_SHOWDEPRES", "Resources protected by the ACL" },
    { "XDBRES_ACL_SHOWDEPRESOURCES", "Show Dependent Resources" },
    { "XDBRES_ACL_SHOWDEPRESOURCE_HDR", "Resources Protected by {0}" },
    { "XDBRES_ACL_DELETE_FILE", "Are you sure you want to delete the ACL file {0}?" },
    { "XDBRES_ACL_DELETE_MULTIPLE", "Are you sure you want to delete the ACL files {0}?" },
    // privileges
    { "XDBRES_ACL_ALL", "all" },
    { "XDBRES_ACL_DAVALL", "dav:all" },
    { "XDBRES_ACL_DAVREAD", "dav:read" },
    { "XDBRES_ACL_DAVWRITE", "dav:write" },
    { "XDBRES_ACL_DAVREADACL", "dav:read-acl" },
    { "XDBRES_ACL_DAVWRITEACL", "dav:write-acl" },
    { "XDBRES_ACL_READPROPS", "read-properties" },
    { "XDBRES_ACL_READCONTENTS", "read-contents" },
    { "XDBRES_ACL_UPDATE", "update" },
    { "XDBRES_ACL_LINK", "link" },
    { "XDBRES_ACL_UNLINK", "unlink" },
    { "XDBRES_ACL_LINKTO", "link-to" },
    { "XDBRES_ACL_UNLINKFROM", "unlink-from" },
    { "XDBRES_ACL_READACL", "read-acl" },
    { "XDBRES_ACL_WRITEACL_REF", "write-acl-ref" },
    { "XDBRES_ACL_UPDATEACL", "update-acl" },
    { "XDBRES_ACL_RESOLVE", "resolve" },
    { "XDBRES_ACL_DAVLOCK", "dav:lock" },
    { "XDBRES_ACL_DAVUNLOCK", "dav:unlock" },
  };
}
