/*
 * Models one repository resource for its create, edit, view, delete and display-contents pages.
 * Its fields live in the current XDBResourceAttributes, which every getter and setter reaches
 * through attrs(); the original attributes are kept beside them. Repository look-ups go through
 * the shared XDBResourceCommandHandler with this object's connection and fill fields held here:
 * the ACL file list, and the folder contents or file text. commit runs the inherited commit and
 * then the connection's commit, rolling back on either failure. validate checks the create form
 * into an errors table keyed by field labels, and page titles come from the XDBResMsg bundle in
 * the message locale.
 */
package oracle.sysman.emo.xdb.res;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.xdb.XDBBaseSchemaObject;

import org.apache.log4j.Priority;

/**
 * Admin object of a resource (a file or a folder) of the XML repository: its place (location and
 * name), owner, type, the source of a file's contents (a URL, an uploaded file or text the user
 * typed), its descriptive properties and the ACL file protecting it. It is read by
 * XDBResourceInitializer and created or changed through the statements of
 * XDBResourceSQLGenerator. Modes, as its pages set them: 0 create, 1 edit, 2 view, 3 delete.
 */
public class XDBResourceObject extends XDBBaseSchemaObject
{
  /** Resource types. */
  public static final String RESFILE = "RESFILE";
  public static final String RESFOLDER = "RESFOLDER";

  /**
   * Each helper is made on first use by its getter and reused after that.
   */
  private XDBResourceInitializer m_objInit = null;
  private XDBResourceSQLGenerator m_objSQLGen = null;

  /** The sub tab the resource's pages show: 0 general, 1 security. */
  private int m_iCurrentTab = 0;

  /** The ACL files of the repository, for the security tab's choice. */
  private ArrayList m_arrACLFiles = new ArrayList();

  /** For display contents: the children of a folder (XDBResFolderContents each). */
  private ArrayList m_arrFolderContents = new ArrayList();

  /** For display contents: the XML text of a file. */
  private String m_strXMLContent = null;

  public XDBResourceObject()
  {
    super();
    // Both attribute sets start empty and separate; attrs() casts the current one, so it must stay
    // an XDBResourceAttributes.
    setCurrentAttributes(new XDBResourceAttributes());
    setOriginalAttributes(new XDBResourceAttributes());
  }

  public EMObjectInitializer getInitializer()
  {
    if (m_objInit == null)
      m_objInit = new XDBResourceInitializer();
    return m_objInit;
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    if (m_objSQLGen == null)
      m_objSQLGen = new XDBResourceSQLGenerator();
    return m_objSQLGen;
  }

  /** An existing resource is read from the repository; a new one has nothing to read. */
  public void initializeAll() throws AdminObjectException
  {
    if (!isCreating())
      initialize();
  }

  /**
   * Creates the resource or applies its edits, then commits the repository's transaction; a
   * failure rolls it back.
   */
  public void commit() throws AdminObjectException
  {
    logDebugMessage("XDBResourceObject.commit() called... ");
    try
    {
      // The inherited commit comes first and the connection commit second; a failure of either
      // reaches a catch that rolls back before reporting.
      super.commit();
      getEMConnection().commit();
    }
    catch (SQLException excp)
    {
      rollback();
      logException("SQL Exception in committing XDBResourceObject", excp, Priority.ERROR);
      throw new AdminObjectException(excp.getMessage());
    }
    catch (AdminObjectException excp)
    {
      // An AdminObjectException from the inherited commit is rolled back too and is rethrown
      // unchanged.
      rollback();
      logException("AdminObjectException in committing XDBResourceObject", excp, Priority.ERROR);
      throw excp;
    }
  }

  private void rollback()
  {
    try
    {
      getEMConnection().rollback();
    }
    catch (SQLException e)
    {
      // the failure of the commit is the one reported
    }
  }

  // ---------------------------------------------------------------- attributes

  private XDBResourceAttributes attrs()
  {
    return (XDBResourceAttributes) getCurrentAttributes();
  }

  public String getResName()
  {
    return attrs().getResName();
  }

  public void setResName(String val)
  {
    attrs().setResName(val);
  }

  public String getResLocation()
  {
    return attrs().getResLocation();
  }

  public void setResLocation(String val)
  {
    attrs().setResLocation(val);
  }

  /** RESFILE or RESFOLDER. */
  public String getResType()
  {
    return attrs().getResType();
  }

  public void setResType(String val)
  {
    attrs().setResType(val);
  }

  public boolean isResFileType()
  {
    // Case is ignored, so "resfile" counts; a null type is not a file, because equalsIgnoreCase
    // gives false.
    return RESFILE.equalsIgnoreCase(getResType());
  }

  /** Where a new file's contents come from: URLSOURCE, FILESOURCE or USERSOURCE. */
  public String getResSource()
  {
    return attrs().getResSource();
  }

  public void setResSource(String val)
  {
    attrs().setResSource(val);
  }

  public String getResURL()
  {
    return attrs().getResURL();
  }

  public void setResURL(String val)
  {
    attrs().setResURL(val);
  }

  public String getResFilePath()
  {
    return attrs().getResFilePath();
  }

  public void setResFilePath(String val)
  {
    attrs().setResFilePath(val);
  }

  public String getResContents()
  {
    return attrs().getResContents();
  }

  public void setResContents(String val)
  {
    attrs().setResContents(val);
  }

  public String getResACLFile()
  {
    return attrs().getResACLFile();
  }

  public void setResACLFile(String val)
  {
    attrs().setResACLFile(val);
  }

  public String getLanguage()
  {
    return attrs().getLanguage();
  }

  public void setLanguage(String val)
  {
    attrs().setLanguage(val);
  }

  public String getAuthor()
  {
    return attrs().getAuthor();
  }

  public void setAuthor(String val)
  {
    attrs().setAuthor(val);
  }

  public String getComments()
  {
    return attrs().getComments();
  }

  public void setComments(String val)
  {
    attrs().setComments(val);
  }

  public String getDisplayName()
  {
    return attrs().getDisplayName();
  }

  public String getContentType()
  {
    return attrs().getContentType();
  }

  public String getCharacterSet()
  {
    return attrs().getCharacterSet();
  }

  public String getCreator()
  {
    return attrs().getCreator();
  }

  public String getLastModifier()
  {
    return attrs().getLastModifier();
  }

  public String getDateCreated()
  {
    return attrs().getDateCreated();
  }

  public String getDateModified()
  {
    return attrs().getDateModified();
  }

  public int getCurrentTab()
  {
    return m_iCurrentTab;
  }

  public void setCurrentTab(int val)
  {
    m_iCurrentTab = val;
  }

  // ---------------------------------------------------------------- repository look-ups

  private XDBResourceCommandHandler handler()
  {
    return XDBResourceCommandHandler.getInstance();
  }

  /** Reads the ACL files of the repository for the security tab. */
  public void initACLFiles()
  {
    // The list is replaced on each call; getACLFiles returns whatever was read last, or an empty
    // list before any call.
    m_arrACLFiles = handler().getACLFiles(getEMConnection());
  }

  /** The ACL files of the repository (paths). */
  public ArrayList getACLFiles()
  {
    return m_arrACLFiles;
  }

  /**
   * A new resource for which no ACL file was chosen is protected by the ACL of the folder it is
   * created in.
   */
  public void setACLFromParent()
  {
    // A blank or whitespace-only value counts as unchosen, and a chosen file is kept. The parent
    // is looked up from the resource's location.
    if (getResACLFile() == null || getResACLFile().trim().length() == 0)
      setResACLFile(handler().getParentFolderACLFile(getEMConnection(), getResLocation()));
  }

  /** The owner of the resource's ACL file; null when it cannot be read. */
  public String getACLFileOwner()
  {
    return handler().getACLFileOwner(getEMConnection(), getResACLFile());
  }

  /** Reads from the repository whether the resource is a folder or a file (its type). */
  public void updateResType()
  {
    // The look-up uses the name and the schema name, and its result overwrites whatever type the
    // form set.
    boolean folder = handler().isXMLResOfFolderType(getEMConnection(), getResName(), getSchemaName());
    setResType(folder ? RESFOLDER : RESFILE);
  }

  /**
   * Reads what display contents shows: the resources of a folder, or the XML text of a file.
   */
  public void initForDispContents() throws AdminObjectException
  {
    // The type is read from the repository first, so the branch follows the stored resource rather
    // than the form.
    updateResType();
    if (isResFileType())
    {
      m_strXMLContent = handler().getXMLContent(getEMConnection(), getResName());
      // The other field is cleared each time, so after showing a file the object no longer holds
      // an earlier folder's list.
      m_arrFolderContents = new ArrayList();
    }
    else
    {
      m_arrFolderContents = handler().getFolderContents(getEMConnection(), getResName());
      m_strXMLContent = null;
    }
  }

  /** The resources of the folder whose contents are displayed (XDBResFolderContents each). */
  public ArrayList getFolderContents()
  {
    return m_arrFolderContents;
  }

  /** The XML text of the file whose contents are displayed; empty when there is none. */
  public String getDispXMLContent()
  {
    return (m_strXMLContent == null) ? "" : m_strXMLContent;
  }

  // ---------------------------------------------------------------- page texts

  private ResourceBundle resBundle()
  {
    // The bundle is looked up again on each call, with the current message locale.
    return ResourceBundle.getBundle(oracle.sysman.db.rsc.xdb.XDBResMsg.class.getName(), getMessageLocale());
  }

  /** The page title of the mode: create, edit, view or delete the resource (its path). */
  public String getHeader()
  {
    ResourceBundle rb = resBundle();
    // The name fills {0} of the edit, view and delete titles, with null shown as empty. The create
    // title takes no argument, and any other mode gives "".
    Object[] args = { (getResName() == null) ? "" : getResName() };
    switch (getMode())
    {
      case CREATE_MODE:
        return rb.getString("XDBRES_CREATEHEADER");
      case EDIT_MODE:
        return MessageFormat.format(rb.getString("XDBRES_EDITHEADER"), args);
      case VIEW_MODE:
        return MessageFormat.format(rb.getString("XDBRES_VIEWHEADER"), args);
      case DELETE_MODE:
        return MessageFormat.format(rb.getString("XDBRES_DELETEHEADER"), args);
      default:
        return "";
    }
  }

  /** The title of the display contents page. */
  public String getDisplayContentHeader()
  {
    Object[] args = { (getResName() == null) ? "" : getResName() };
    return MessageFormat.format(resBundle().getString("XDBRES_DISPCONTENTS_HEADER"), args);
  }

  /**
   * A new resource needs its name, the folder it goes in and its owner; a new file needs its
   * contents from the chosen source (the URL, the file to upload or the text).
   */
  public void validate(Hashtable errors)
  {
    // Only create mode checks anything; in every other mode errors is left as it is.
    if (getMode() != CREATE_MODE)
      return;
    ResourceBundle rb = resBundle();
    // The owner label comes from the shared database object bundle; the other labels come from
    // XDBResMsg.
    ResourceBundle dbRb = ResourceBundle.getBundle(oracle.sysman.db.rsc.DBObjectMsg.class.getName(),
                                                   getMessageLocale());
    // Each error is keyed by its field's label, so errors for the name, the location and the owner
    // can all be present at once.
    if (isEmpty(getResName()))
      errors.put(rb.getString("XDBRES_NAME"), getValidationMsg("RESNAME_MUST_SPECIFY"));
    if (isEmpty(getResLocation()))
      errors.put(rb.getString("XDBRES_LOCATION"), getValidationMsg("RESLOCATION_MUST_SPECIFY"));
    if (isEmpty(getSchemaName()))
      errors.put(dbRb.getString("OWNER"), getValidationMsg("SCHEMA_MUST_SPECIFY"));
    // Only files need contents. The source, compared ignoring case, picks one of the three checks,
    // and a source matching none of them adds no error.
    if (isResFileType())
    {
      String source = getResSource();
      if ("URLSOURCE".equalsIgnoreCase(source) && isEmpty(getResURL()))
        errors.put(rb.getString("XDBRES_URL"), getValidationMsg("RESURL_MUST_SPECIFY"));
      else if ("FILESOURCE".equalsIgnoreCase(source) && isEmpty(getResFilePath()))
        errors.put(rb.getString("XDBRES_PATHTOFILE"), getValidationMsg("RESFILE_MUST_SPECIFY"));
      else if ("USERSOURCE".equalsIgnoreCase(source) && isEmpty(getResContents()))
        errors.put(rb.getString("XDBRES_CONTENTS"), getValidationMsg("RESCONTENTS_MUST_SPECIFY"));
    }
  }

  private static boolean isEmpty(String s)
  {
    // Whitespace-only text counts as empty, so " " fails just as null does.
    return s == null || s.trim().length() == 0;
  }
}
