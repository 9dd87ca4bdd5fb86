package oracle.sysman.emo.util.remoteBrowser;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.remoteBrowser.RemoteBrowserMsg;
import oracle.sysman.emSDK.creds.CredsBean;
import oracle.sysman.emSDK.creds.DBHostCredsBean;
import oracle.sysman.emSDK.creds.HostCredsBean;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.emo.util.UIXDataSourceComparatorLong;
import oracle.sysman.emo.util.UIXDataSourceComparatorString;
import oracle.sysman.emo.util.dbclone.DBCloneUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class RemoteBrowser extends UIXDataSource implements RemoteBrowserConst
{

  /* Constructors */
  public RemoteBrowser(HttpServletRequest request, Locale a_locale, String a_sContextPath)
  {
    super(S_NUM_COLS);
    setBlockSize(25);

    for (int i = 0; i < S_NUM_COLS; i++)
    {
      // Each comparator is picked from m_colTypes; a value of 1 selects the long comparator,
      // anything else the string comparator.
      setColumnSortingStatus(i, 1);

      // Columns set to LONG datatype
      if (m_colTypes[i] == 1)
        setComparator(i, new UIXDataSourceComparatorLong(i));
      // Columns set to STRING datatype
      else
        setComparator(i, new UIXDataSourceComparatorString(i));
    }

    // Type and name columns get a different sorting status than the rest
    setColumnSortingStatus(S_TYPE_COL_IDX, 2);
    setColumnSortingStatus(S_NAME_COL_IDX, 2);

    // The destination is prefixed with the context path when one is given
    m_sDestination = (a_sContextPath == null)
                     ? RB_DESTINATION
                     : new StringBuffer().append(a_sContextPath).append(RB_DESTINATION).toString();

    m_locale = a_locale;
    m_rbMsgs = ResourceBundle.getBundle(RemoteBrowserMsg.class.getName(), m_locale);

    m_dbTargetName = request.getParameter("target");
    m_dbTargetType = request.getParameter("type");
    
    m_data = new RemoteBrowserData(m_locale);
  }

  /* API */

  // One time initialization based on session data
  public void init(PageInfo a_pageInfo, Hashtable errors, Hashtable msgTypes) {

    HttpServletRequest request = a_pageInfo.getServletRequest();

    // Clears the search criteria and the current directory, so isFirstDirectoryLoaded() is false
    // until a listing succeeds.
    setSearchCriteria("");

    // Initialize to ""
    setCurrentDirectory("");

    setTargetField(request.getParameter("rbTargetField"));

    // Defaults to "any" browser type
    setTypeOfBrowser(request.getParameter("rbTypeBrowser"));

    // Sets m_targetName and m_targetType, which the credentials bean and every repository query
    // below use. It must therefore run before them.
    setHost(request.getParameter("host"));

    // set header info
    setTitle(request.getParameter("rbTitleBundle"),
             request.getParameter("rbTitleID"), 
             getTypeOfBrowser());
    setInfo(request.getParameter("rbInfoBundle"),
            request.getParameter("rbInfoID"));

    // Initializes dir params
    setDirectoryParams(request.getParameter("rbDirectoryText"), request
      .getParameter("rbDefaultDir"), request.getParameter(
      "rbCustomDir"), request.getParameter(
      "rbCustomDirDelimiter"));

    // Set context so we can use services
    setContext(a_pageInfo.getServletContext());

    // getRepConnection looks the service up through the servlet context, so setContext must run
    // before this call.
    Connection repConn = getRepConnection(request);
    
    // With no host in the request, the host name of the database target is looked up in the
    // repository.
    if (m_hostName == null)
      m_hostName = getHostName(repConn, request, errors, msgTypes);

    // The credentials bean is built only once per instance. A later init keeps the user's edits in
    // it.
    if (m_hostBean == null)
    {
      if (m_targetType == "host")
      {
         m_hostBean = new HostCredsBean(a_pageInfo, m_targetName, m_targetType);
      }
      else
      {
     	  m_hostBean = new DBHostCredsBean(a_pageInfo, m_targetName, m_targetType);  	  
      }
    
      // Moves the values supplied through setInitialHostPrefs into the bean and then clears them,
      // so they come back only from a successful credential test.
      initHostCreds(m_hostBean, m_hUserValid, m_hPassValid, m_hSaveAsPref);
    }

   
    // Only do this if user hasn't confirmed valid creds
    if (!isCredentialsValid())
    {      
      testHostCredentials(repConn, 
                          m_hostBean.getUserName(), 
                          m_hostBean.getPassword(), 
                          m_hostBean.getSavePrefCreds(), request, errors, msgTypes);
    }
    // This may already have run inside testHostCredentials. It does nothing once a default
    // directory is set or while credentials are invalid.
    initDirectories(request, errors, msgTypes);
    // Loads directory if text is valid.
    loadDirectory(getDirectoryText(), repConn, request, errors, msgTypes);

    // reset selection only if we had a valid dir
    if (isFirstDirectoryLoaded())
    {
      setValidSelection(getTypeOfBrowser());
    }
    else
    {
      // FALLBACK: try the default dir, ignoring its errors,
      // and use it as our current dir if it loads.
      Hashtable ignoreErrors = new Hashtable();
      // Errors from the fallback go into a separate table, so they are not shown to the user. The
      // default directory is replaced only if this load succeeds.
      String defaultDir = getRBDefaultDir(request, ignoreErrors, ignoreErrors);
      loadDirectory(defaultDir, repConn, request, ignoreErrors, ignoreErrors);
      if (isFirstDirectoryLoaded())
      {
        m_defaultDir = defaultDir;
      }
    }   
  }

  // Initializes host user/pass/pref from previous page
  public void setInitialHostPrefs(CredsBean hostPrefs)
  {
    // Do not change info if we have valid info
    if (!isCredentialsValid())
    {
      // Ignored once credentials have been verified, so an already validated login is never
      // overwritten.
      m_hUserValid = hostPrefs.getUserName();
      m_hPassValid = hostPrefs.getPassword();
      m_hSaveAsPref = hostPrefs.getSavePrefCreds();
    }
  }

  public void setValidSelection(int a_iTypeOfBrowser)
  {
    int iRowIndex;
    // The start index is one-based, so one is subtracted to get the page's first row index. The
    // iRowIndex > -1 check stops the loop when the start index is 0.
    int lower = getStartIndex() - 1;
    int upper = lower + getBlockSize();
    int iSelectedIndex = 0;

    // Browser type 2 accepts any item
    if (a_iTypeOfBrowser == 2)
    {
      iSelectedIndex = 0;
    }
    else
    {
      // Counts the rows on the current page until the first row whose type matches the browser
      // type. With block size 25 and start 26, rows 25 to 49 are scanned, and a first match at row
      // 27 gives index 2. With no match, the index equals the number of rows scanned.
      for (iRowIndex = lower; (iRowIndex > -1) && (iRowIndex < upper)
        && (iRowIndex < getLength()); iRowIndex++)
      {
        int type = -1;

        type = ((Integer) getDataAt(iRowIndex, S_TYPE_INT_COL_IDX))
          .intValue();

        if (type == a_iTypeOfBrowser)
        {
          break;
        }

        iSelectedIndex++;
      }
    }
    m_selectedIndex = iSelectedIndex;
  }

  // Reads the host credentials from the request and tests them
  public boolean testHostCredentials(HttpServletRequest request, Hashtable errors, Hashtable msgTypes)
  {
    // Copies the user, password and save-preference fields from the request into the host bean
    // before they are tested.
    BeanUtils.setPropertiesFromRequest(m_hostBean, request, errors);

    return testHostCredentials(getRepConnection(request), m_hostBean.getUserName(),
      m_hostBean.getPassword(), m_hostBean.getSavePrefCreds(), request, errors, msgTypes);
  }

  // Flags to take user back to Dir Selection screen to change user creds
  public void changeHostCreds(HttpServletRequest request, Hashtable errors, Hashtable msgTypes)
  {
    // Exposed to the page as rbCancelChangeConnection.
    m_bHandleChangeHostCreds = 1;

    // "Save" anything we did
    saveAllData(request, errors, msgTypes);
  }

  // Hide user/pass and do not handle change
  public void cancelChangeHostCreds(HttpServletRequest request)
  {
    // Cancels edit to current user creds, restores authenticated values
    m_hostBean.setUserName(m_hUserValid);
    // Restores the last verified values, discarding unconfirmed edits.
    m_hostBean.setSecretPassword(m_hPassValid);
    m_hostBean.setSavePrefCreds(m_hSaveAsPref);
  }

  // Goes to parent directory of current dir
  public void gotoParentDirectory(HttpServletRequest request, Hashtable errors, Hashtable msgTypes)
  {
    String currDir = getCurrentDirectory();

    setSearchCriteria("");

    loadDirectory(getParentDirectory(currDir), getRepConnection(request), request, errors, msgTypes);
  }

  // Goes to the subdirectory of the current directory
  // or parent directory if ".." is passed in
  public void gotoSubDirectory(HttpServletRequest request, Hashtable errors, Hashtable msgTypes)
  {
    String currDir = getCurrentDirectory();

    // Receives the subdir name from JSP
    String subDir = request.getParameter("rbTblSubDirName");

    StringBuffer fullDir = new StringBuffer(currDir);

    setSearchCriteria("");

    if (isValidString(subDir))
    {
      // Go to parent dir
      if (subDir.equals(".."))
      {
        gotoParentDirectory(request, errors, msgTypes);
      }

      // Stay in same dir
      else if (subDir.equals("."))
      {
        // do nothing
      }

      // Append subdir to create full path, then goto sub directory
      else
      {
        // The current directory ends with the delimiter, so plain appending works: "/u01/" + "app"
        // gives "/u01/app".
        fullDir = fullDir.append(subDir);

        loadDirectory(fullDir.toString(), getRepConnection(request), request, errors, msgTypes);
      }
    }
  }

  // Goes to directory stored in Directory Selection Field
  public void gotoDirectory(boolean resetSearch, HttpServletRequest request, Hashtable errors, Hashtable msgTypes)
  {
    // Saving first makes the directory text and search come from the submitted form.
    saveAllData(request, errors, msgTypes);

    if (resetSearch)
      setSearchCriteria("");

    if (!isCredentialsValid())
    {
      // Tests the values already held in m_hostBean. It does not read them from the request.
      testHostCredentials(getRepConnection(request), m_hostBean.getUserName(), m_hostBean
        .getPassword(), m_hostBean.getSavePrefCreds(), request, errors, msgTypes);
    }

    String dir = getDirectoryText();
    if (!isValidString(dir))
    {
      // Blank text falls back to the default directory.
      dir = getDefaultDirectory();
    }

    loadDirectory(dir, getRepConnection(request), request, errors, msgTypes);
  }

  public void saveAllData(HttpServletRequest request, Hashtable errors, Hashtable msgTypes)
  {
    // Gathers data from user fields
    setDirectoryText(request.getParameter("rbDirectoryText"));

    setSearchCriteria(request.getParameter("rbTblSearchText"));

    // Missing or non-numeric input selects row 0.
    m_selectedIndex = stringToInt(request.getParameter("rbTblSelectedIdx"), 0);
  }

  public boolean noItemsFound(Hashtable errors, Hashtable msgTypes)
  {
    boolean noItemsFound = false;
    // Let's see if we loaded anything...
    // and if we did, if any items returned.
    if (isFirstDirectoryLoaded() && (getLength() == 0))
    {
      noItemsFound = true;

      String key = getRbMsg("SEARCH");
      errors.put(key, getRbMsg("INFO_SEARCH_CRITERIA"));
      msgTypes.put(key, "info");
    }

    return noItemsFound;
  }

  public boolean foundMaxItems(Hashtable errors, Hashtable msgTypes)
  {
    boolean foundMaxItems = false;

    // A listing of exactly 2000 entries is reported as having hit the maximum, and the user is
    // asked to narrow the search.
    if (isFirstDirectoryLoaded() && (getLength() == 2000))
    {
      foundMaxItems = true;

      // Found the max number of items.
      String key = getRbMsg("SEARCH");
      errors.put(key, getRbMsg("INFO_SEARCH_CRITERIA"));
      msgTypes.put(key, "info");
    }

    return foundMaxItems;
  }

// Returns the value requested by the UIX page
public Object selectValue(RenderingContext rc, Object select)
{
  Object oRet = null;

  if ("rbHeader".equals(select))
  {
    oRet = getTitle();
  }
  else if ("rbMessage".equals(select))
  {
    oRet = getInfo();
  }
  else if ("rbDestination".equals(select))
  {
    oRet = m_sDestination;
  }
  else if ("rbTargetField".equals(select))
  {
    oRet = getTargetField();
  }
  // Host info
  else if ("rbHostName".equals(select))
  {
    oRet = getHostName();
  }
  else if ("rbHostUsername".equals(select))
  {
    oRet = m_hUserValid;
  }
  // Needed because a compare for two different values cannot be done inside
  // JSP
  else if ("rbBadHostCreds".equals(select))
  {
    oRet = new Boolean(!m_bValidHostCreds);
  }
  else if ("rbGoodHostCreds".equals(select))
  {
    oRet = new Boolean(m_bValidHostCreds);
  }
  else if ("rbCancelChangeConnection".equals(select))
  {
    oRet = new Integer(m_bHandleChangeHostCreds);
  }
  // Current directory info
  else if ("rbCurrDir".equals(select))
  {
    oRet = getCurrentDirectory();
  }
  else if ("rbCurrDirLinks".equals(select))
  {
    oRet = getCurrentDirectoryBreadcrumbs();
  }
  else if ("rbParentDir".equals(select))
  {
    oRet = getParentDirectory(getCurrentDirectory());
  }
  else if ("rbDirectoryText".equals(select))
  {
    oRet = getDirectoryText();
  }
  else if ("rbDirectoryDelimiter".equals(select))
  {
    // m_hostOS is always 0 or 1 because setHostOS clamps it, so the index stays within the table.
    oRet = RemoteBrowserConst.PLATFORM[m_hostOS][0];
  }
  // Table data
  else if ("rbTblRowData".equals(select))
  {
    oRet = getRowData();
  }
  else if ("rbTblDataAvailableMsg".equals(select))
  {
    if (!isFirstDirectoryLoaded())
    {
      oRet = getRbMsg("NO_LS_DONE");
    }
    else
    {
      oRet = getRbMsg("NO_ITEMS");
    }
  }
  else if ("rbTblStartIdx".equals(select))
  {
    oRet = new Integer(getStartIndex());
  }
  else if ("rbTblMaxValue".equals(select))
  {
    oRet = new Integer(getLength());
  }
  else if ("rbBlockSize".equals(select))
  {
    oRet = new Integer(getBlockSize());
  }
  // We need to access this to know the state of the table
  else if ("rbTblSelectedIdx".equals(select))
  {
    // Recomputed on every read, replacing any index stored by saveAllData.
    setValidSelection(getTypeOfBrowser());
    oRet = new Integer(m_selectedIndex);
  }
  else if ("rbTblSearchText".equals(select))
  {
    oRet = getSearchCriteria();
  }
  else if ("rbTblSelectDisabled".equals(select))
  {
    int itemType = ((Integer) getDataAt(m_rowIndex, S_TYPE_INT_COL_IDX))
      .intValue();
    int browserType = getTypeOfBrowser();

    // A row can be chosen only when the browser accepts any item (type 2) or the row's type
    // matches the browser type.
    oRet = new Boolean(browserType != 2 && itemType != browserType);
  }
  else if ("rbTblName".equals(select))
  {
    oRet = getDataAt(m_rowIndex, S_NAME_COL_IDX);
  }
  // Link which changes to the sub directory
  else if ("rbTblNameLink".equals(select))
  {
    // The name is escaped because file names may contain quotes or markup characters.
    StringBuffer linkDest = new StringBuffer("gotoSubDirectory('");

    linkDest = linkDest.append(escapeJsString(String.valueOf(getDataAt(m_rowIndex, S_NAME_COL_IDX))))
      .append("')");

    oRet = linkDest.toString();
  }
  else if ("rbTblType".equals(select))
  {
    oRet = getDataAt(m_rowIndex, S_TYPE_COL_IDX);
  }
  else if ("rbTblOwner".equals(select))
  {
    oRet = getDataAt(m_rowIndex, S_OWNER_COL_IDX);
  }
  else if ("rbTblGroup".equals(select))
  {
    oRet = getDataAt(m_rowIndex, S_GROUP_COL_IDX);
  }
  else if ("rbTblSize".equals(select))
  {
    oRet = getDataAt(m_rowIndex, S_SIZE_COL_IDX);
  }
  else if ("rbTblModified".equals(select))
  {
    oRet = getDataAt(m_rowIndex, S_MODIFIED_COL_IDX);
  }
  // Item type 0 is a directory
  else if ("rbTblIsTypeDirectory".equals(select))
  {
    int itemType = ((Integer) getDataAt(m_rowIndex, S_TYPE_INT_COL_IDX))
      .intValue();

    oRet = new Boolean(itemType == 0);
  }
  else if ("rbTblIntItemType".equals(select))
  {
    oRet = getDataAt(m_rowIndex, S_TYPE_INT_COL_IDX);
  }
  else if ("rbTblIsTypeFile".equals(select))
  {
    int itemType = ((Integer) getDataAt(m_rowIndex, S_TYPE_INT_COL_IDX))
      .intValue();

    oRet = new Boolean(itemType != 0);
  }
  // sorting column status
  else if ("rbTblNameSort".equals(select))
  {
    oRet = getColumnSortingStatusString(S_NAME_COL_IDX);
  }
  else if ("rbTblOwnerSort".equals(select))
  {
    oRet = getColumnSortingStatusString(S_OWNER_COL_IDX);
  }
  else if ("rbTblGroupSort".equals(select))
  {
    oRet = getColumnSortingStatusString(S_GROUP_COL_IDX);
  }
  else if ("rbTblSizeSort".equals(select))
  {
    oRet = getColumnSortingStatusString(S_SIZE_COL_IDX);
  }
  else if ("rbTblModifiedSort".equals(select))
  {
    oRet = getColumnSortingStatusString(S_MODIFIED_COL_IDX);
  }
  else if ("rbTblTypeSort".equals(select))
  {
    oRet = getColumnSortingStatusString(S_TYPE_COL_IDX);
  }
  // Owner and group are only shown for non-Windows hosts
  else if ("rbTblGroupShow".equals(select))
  {
    oRet = new Boolean(getHostOS() == 1
      ? false
      : true);
  }
  else if ("rbTblOwnerShow".equals(select))
  {
    oRet = new Boolean(getHostOS() == 1
      ? false
      : true);
  }

  return (oRet);
}

  /* Protected Methods */
  protected void reset()
  {
    super.reset();

    // Must match the sort states set in the constructor: 1 for every column, 2 for type and name.
    for (int i = 0; i < S_NUM_COLS; i++)
    {
      setColumnSortingStatus(i, 1);
    }

    setColumnSortingStatus(S_TYPE_COL_IDX, 2);
    setColumnSortingStatus(S_NAME_COL_IDX, 2);
  }

  // Returns if credentials are known to be valid
  public final boolean isCredentialsValid()
  {
    return (m_bValidHostCreds);
  }

  // Returns whether a first directory was ever loaded
  public final boolean isFirstDirectoryLoaded()
  {
    return ((m_currDir != null) && (m_currDir.length() > 0));
  }

  // Returns host credentials bean
  public final CredsBean getHostBean()
  {
    return m_hostBean;
  }

  // Gets the Remote Browser message string associated with a msgID
  public final String getRbMsg(String msgID)
  {
    return m_rbMsgs.getString(msgID);
  }

  // Gets the Remote Browser message string associated with a msgID.
  // Accepts arguments (if any).
  public final String getRbMsg(String msgID, Object[] args)
  {
    // MessageFormat treats single quotes in the bundle text as quoting characters, and fills {0}
    // from args.
    MessageFormat msgFormat = new MessageFormat(m_rbMsgs.getString(msgID));

    return msgFormat.format(args);
  }

  // Returns m_searchCriteria
  public final String getSearchCriteria()
  {
    return m_searchCriteria;
  }

  // Sets m_searchCriteria
  public final void setSearchCriteria(String value)
  {
    if (value != null)
      m_searchCriteria = value.trim();
    else
      m_searchCriteria = "";
  }

  // Returns m_typeBrowser
  public final int getTypeOfBrowser()
  {
    return m_typeBrowser;
  }

  // Sets m_typeBrowser
  private final void setTypeOfBrowser(String type)
  {
    // A missing or non-numeric parameter selects type 2, any item.
    setTypeOfBrowser(stringToInt(type, 2));
  }

  // Sets m_typeBrowser: 0 = directory, 1 = file, anything else = any item
  private final void setTypeOfBrowser(int type)
  {
    if (type == 0)
      m_typeBrowser = 0;
    else if (type == 1)
      m_typeBrowser = 1;
    else
      m_typeBrowser = 2;
  }

  // Sets hostname/targetname/type to supplied host, or database target info if
  // no host passed in
  private final void setHost(String hostName)
  {
    if (isValidString(hostName))
    {
      m_hostName = hostName;
      m_targetName = hostName;
      // An explicit host is browsed as a "host" target. Otherwise the database target from the
      // request is used and the host name is resolved later in init.
      m_targetType = "host";
    }
    else
    {
      m_hostName = null;
      m_targetName = m_dbTargetName;
      m_targetType = m_dbTargetType;
    }
  }

  // Returns host OS
  private final byte getHostOS()
  {
    return m_hostOS;
  }

  // Sets the host OS: 1 = Windows, 0 = otherwise
  private final void setHostOS(byte platform)
  {
    if (1 == platform)
      m_hostOS = 1;
    else
      m_hostOS = 0;
  }

  // Returns the root directory
  private final String getRootDirectory()
  {
    return RemoteBrowserConst.PLATFORM[m_hostOS][1];
  }

  // Returns the directory delimiter value
  private final char getDirectoryDelimiter()
  {
    return RemoteBrowserConst.PLATFORM[m_hostOS][0].charAt(0);
  }

  // Returns the host name
  private final String getHostName()
  {
    return m_hostName;
  }

  // Sets the host name
  private final void setHostName(String name)
  {
    m_hostName = name;
  }

  // Returns the title
  private final String getTitle()
  {
    return m_sTitle;
  }

  // Sets the title
  private final void setTitle(String className, String msgID,
    int typeOfBrowser)
  {
    if (className == null || msgID == null)
    {
      if (typeOfBrowser == 0)
        m_sTitle = getRbMsg("SELECT_DIR");
      else if (typeOfBrowser == 1)
        m_sTitle = getRbMsg("SELECT_FILE");
      else
        m_sTitle = getRbMsg("SELECT_FILE_OR_DIR");
    }
    else
    {
      // A caller-supplied bundle and ID override the default title. They are loaded in the session
      // locale.
      ResourceBundle msgs = ResourceBundle.getBundle(className, m_locale);

      m_sTitle = msgs.getString(msgID);
    }
  }

  // Returns the information
  private final String getInfo()
  {
    return m_sInfo;
  }

  // Sets the information
  private final void setInfo(String className, String msgID)
  {
    if (className == null || msgID == null)
    {
      m_sInfo = "";
    }
    else
    {
      ResourceBundle msgs = ResourceBundle.getBundle(className, m_locale);

      m_sInfo = msgs.getString(msgID);
    }
  }

  // Sets current directory
  private final void setCurrentDirectory(String sDir)
  {
    if (sDir == null)
      sDir = "";

    // Breadcrumbs are rebuilt only when the directory actually changes.
    if (!sDir.equals(m_currDir))
    {
      m_currDir = sDir;

      if (isValidString(sDir))
      {

        m_currDir = sDir.trim();
        char dirSymbol = getDirectoryDelimiter();

        // The stored current directory always ends with the host's delimiter, e.g. "/u01/app"
        // becomes "/u01/app/". gotoSubDirectory and directoryIsCurrentDirectory depend on this,
        // and so the host OS must be known first.
        if (dirSymbol != sDir.charAt(sDir.length() - 1))
          m_currDir = new StringBuffer().append(m_currDir).append(dirSymbol)
            .toString();
      }

      setCurrentDirectoryBreadcrumbs(m_currDir);
    }
  }

  // Returns current directory
  private final String getCurrentDirectory()
  {
    if (m_currDir == null)
    {
      return "";
    }
    return m_currDir;
  }

  // Returns the breadcrumbs
  private final Link[] getCurrentDirectoryBreadcrumbs()
  {
    return m_currDirBreadcrumbs;
  }

  // Sets the breadcrumbs
  private final void setCurrentDirectoryBreadcrumbs(String dir)
  {
    if (dir == null || dir.trim().length() == 0)
    {
      m_currDirBreadcrumbs = new Link[0];
      return;
    }

    char dirSymbol = getDirectoryDelimiter();

    int firstIdx = dir.indexOf(dirSymbol);
    int lastIdx = dir.lastIndexOf(dirSymbol);

    StringBuffer linkDest = new StringBuffer("");
    String linkName = "";

    ArrayList links = new ArrayList();

    // Walks from the deepest directory up to the root, adding one link per level; the list is
    // reversed below. For "/u01/app/" this adds "app" -> '/u01/app', then "u01" -> '/u01', then
    // the root "/" after the loop.
    while ((firstIdx != -1) && (firstIdx != lastIdx))
    {
      // link to the deepest directory, then move up to its parent

      // remove last slash if present
      if (lastIdx == (dir.length() - 1))
        dir = dir.substring(0, lastIdx);

      lastIdx = dir.lastIndexOf(dirSymbol);
      linkName = dir.substring((lastIdx + 1), dir.length());

      linkDest = new StringBuffer("gotoDirectory('");

      linkDest = linkDest.append(escapeJsString(dir)).append("')");

      String convertedLinkDest = linkDest.toString();

      links.add(createLink(linkName, convertedLinkDest));

      dir = getParentDirectory(dir);
      firstIdx = dir.indexOf(dirSymbol);
      lastIdx = dir.lastIndexOf(dirSymbol);
    }

    // last link (the root)
    if (firstIdx == lastIdx)
    {
      // At the root only one delimiter is left, so the link text runs up to and including it, e.g.
      // "/" or "C:\".
      linkName = dir.substring(0, lastIdx + 1);
      linkDest = new StringBuffer("gotoDirectory('");

      linkDest = linkDest.append(escapeJsString(linkName)).append("')");

      String convertedLinkDest = linkDest.toString();

      links.add(createLink(linkName, convertedLinkDest));
    }

    // lastly put it in the array
    Object[] linksReversed = links.toArray();

    m_currDirBreadcrumbs = new Link[linksReversed.length];

    // reverse the order so that the root is at index 0
    // and the most specific item is at the highest index
    int end = linksReversed.length - 1;
    for (int i = 0; i < linksReversed.length; i++, end--)
    {
      m_currDirBreadcrumbs[i] = (Link) linksReversed[end];
    }
  }

  // Creates a link
  private Link createLink(String displayText, String linkDestination)
  {
    Link tmpLink = new Link();
    tmpLink.setName(displayText);
    tmpLink.setText(displayText);
    tmpLink.setDestination(linkDestination);

    return (tmpLink);
  }

  // Returns default directory
  private final String getDefaultDirectory()
  {
    return m_defaultDir;
  }

  // Sets default directory
  private final void setDefaultDirectory(String dir)
  {
    m_defaultDir = dir;
  }

  // Sets directory text
  private final void setDirectoryText(String sDir)
  {
    // Blank input falls back to the default directory, which is null until initDirectories sets
    // it.
    if (isValidString(sDir))
      m_directoryText = sDir.trim();
    else
      m_directoryText = getDefaultDirectory();
  }

  // Returns directory text
  private final String getDirectoryText()
  {
    return m_directoryText;
  }

  // Sets target field
  private final void setTargetField(String value)
  {
    // Null values are allowable.
    m_sTargetField = value;
  }

  // Returns target field
  private final String getTargetField()
  {
    return m_sTargetField;
  }

  // sets servlet context
  private final void setContext(ServletContext value)
  {
    m_context = value;
  }

  // returns servlet context
  private final ServletContext getContext()
  {
    return m_context;
  }

  // Agent Version check can only be done once we're certain user has enough
  // privs
  private final boolean checkAgentVersion(HttpServletRequest request, Hashtable errors, Hashtable msgTypes)
  {
    if (!isCredentialsValid())
    {
      return false;
    }

    if (!m_bValidAgent && getContext() != null)
    {
      // In embedded console mode the agent counts as valid without querying the repository.
      m_bValidAgent = EMServletUtil.isEmbeddedDBConsoleMode(getContext());
    }

    if (!m_bValidAgent)
    {
      String errKey = getRbMsg("ERR_AGENT_KEY");

      m_bValidAgent = m_data.checkAgentVersion(getRepConnection(request), 
                                               m_targetName, m_targetType, 
                                               errKey, errors);
      // Any entry in errors, including earlier ones, marks errKey as an error.
      if (errors != null && !errors.isEmpty())
        msgTypes.put(errKey, "error");
    }

    return m_bValidAgent;
  }

  // Returns if agent is determined to be valid
  public final boolean isAgentValid()
  {
    return m_bValidAgent;
  }

  // init directories
  private final void initDirectories(HttpServletRequest request, Hashtable errors, Hashtable msgTypes)
  {
    // Runs only once per init, since setDirectoryParams clears m_defaultDir, and only after
    // credentials are valid.
    if (isCredentialsValid() && m_defaultDir == null)
    {
      // Dir paths must end with delim
      if (m_userDir != null)
      {
        // Cuts the user directory back to its last delimiter, e.g. "/u01/app/init.ora" becomes
        // "/u01/app/". A value with no delimiter is kept as it is.
        int lastIdx = m_userDir.lastIndexOf(getDirectoryDelimiter());
        if (lastIdx != -1)
          m_userDir = m_userDir.substring(0, lastIdx + 1);
      }

      // Set default
      if (m_userDir != null && m_userDir.length() > 0)
      {
        m_defaultDir = m_userDir;
      }
      else
      {
        m_defaultDir = getRBDefaultDir(request, errors, msgTypes);
      }

      m_directoryText = m_defaultDir;
    }
  }

  // Returns the default directory based off set info:
  // type 2 = custom dir, type 1 = Oracle Home, otherwise the root directory
  private String getRBDefaultDir(HttpServletRequest request, Hashtable errors, Hashtable msgTypes)
  {
    String rbDefault = "";

    // Returns "" while credentials are invalid. Otherwise it falls back to the root directory when
    // no other value is found.
    if (!isCredentialsValid())
      return rbDefault;

    if (m_defaultDirType == 2 && m_customDir != null)
    {
      // Converts the caller's delimiter to the host's, e.g. "C:/app" with '/' becomes "C:\app" on
      // a Windows host.
      rbDefault = m_customDir.replace(m_customDirDelimiter,
        getDirectoryDelimiter());
    }
    else if (m_defaultDirType == 1)
    {
      // query for Oracle Home Dir
      rbDefault = getOracleHome(getRepConnection(request), request, errors, msgTypes);
    }

    if (!isValidString(rbDefault))
      rbDefault = getRootDirectory();

    return rbDefault;
  }

  // Initializes directory parameters
  private final void setDirectoryParams(String userDir, String defaultDirType,
    String customDir, String customDirDelimiter)
  {
    // Clearing these makes initDirectories compute the default directory again.
    m_directoryText = null;
    m_defaultDir = null;

    m_defaultDirType = stringToInt(defaultDirType, 0);
    m_userDir = userDir;
    m_customDir = customDir;
    // Defaults to '/'. If the delimiter parameter is present but empty, it is guessed from the
    // custom directory, checking '/' before '\'. If the parameter is absent, '/' is kept.
    m_customDirDelimiter = '/';

    if (customDirDelimiter != null)
    {
      if (customDirDelimiter.length() > 0)
      {
        m_customDirDelimiter = customDirDelimiter.charAt(0);
      }
      else if (m_customDir != null)
      {
        // Guess the delimiter from the custom dir itself
        if (m_customDir.indexOf('/') != -1)
          m_customDirDelimiter = '/';
        else if (m_customDir.indexOf('\\') != -1)
          m_customDirDelimiter = '\\';
      }
    }
  }

  // Initializes host credentials data
  private final void initHostCreds(CredsBean hostBean, String uname, String pass,
    boolean saveAsPrefs)
  {
    // Do not remember prefs/set bean data if wiped out.
    if (m_hUserValid != null && m_hPassValid != null)
    {
      m_hostBean.setUserName(uname);
      m_hostBean.setSecretPassword(pass);
      m_hostBean.setSavePrefCreds(saveAsPrefs);

      // Cleared so that the verified copies are set again only by testHostCredentials.
      m_hUserValid = null;
      m_hPassValid = null;
    }
  }

  // Gets item type based on file extension for regular files
  // Gets type otherwise
  private final String getItemType(int type, String name)
  {
    String sType = getRbMsg("FILE");

    switch (type)
    {
      // directory
      case 0:
        sType = getRbMsg("DIRECTORY");

        break;

      // regular file
      case 1:

        // Parse out extension and use as type
        int dotIdx = name.lastIndexOf((int) '.');

        if (dotIdx != -1)
        {
          // The extension is upper-cased and passed to the TYPE_FILE pattern, e.g. "alert.log"
          // passes "LOG". A name ending in "." passes an empty extension.
          Object[] args = {name.substring((dotIdx + 1), name.length())
              .toUpperCase()};
          sType = getRbMsg("TYPE_FILE", args);
        }
        else
        {
          sType = getRbMsg("FILE");
        }

        break;
      default:
        sType = getRbMsg("FILE");
        break;
    }

    return sType;
  }

  // Returns parent directory given a directory (or file and dir) path
  private final String getParentDirectory(String currDir)
  {
    if (currDir == null)
      return "";

    char dirSymbol = getDirectoryDelimiter();

    int firstIdx = currDir.indexOf(dirSymbol);
    int lastIdx = currDir.lastIndexOf(dirSymbol);

    // Paths with no delimiter, or only one, are returned unchanged, so going up from the root
    // stays at the root. "/u01/app/" and "/u01/app/x.log" both give "/u01/app/", and "/u01/" gives
    // "/".
    if ((firstIdx == -1) || (firstIdx == lastIdx))
    {
      // do nothing...
    }
    else
    {
      // remove last slash if present
      if (lastIdx == (currDir.length() - 1))
        currDir = currDir.substring(0, lastIdx);

      lastIdx = currDir.lastIndexOf(dirSymbol);
      currDir = currDir.substring(0, lastIdx + 1);
    }

    return currDir;
  }

  // Returns true if the given directory is the current directory
  private final boolean directoryIsCurrentDirectory(String dir)
  {
    boolean same = false;

    String currentDir = getCurrentDirectory();

    if (currentDir != null)
    {
      // The current directory carries a trailing delimiter, so "/u01/app" and "/u01/app/" both
      // match a current directory of "/u01/app/".
      same = (currentDir.equals(dir)
             || currentDir.equals(new StringBuffer().append(dir).append(
          getDirectoryDelimiter()).toString()));
    }

    return same;
  }

  // Returns true if search criteria has changed
  // NOTE: return true if m_currSearchCriteria is null
  private final boolean searchCriteriaChanged()
  {
    boolean changed = true;

    // A null value means no listing has been done yet, which counts as changed.
    if (m_currSearchCriteria != null)
    {
      // Search criteria is equal to what's stored
      if (m_currSearchCriteria.equals(getSearchCriteria()))
        changed = false;
    }

    return changed;
  }

  // Escapes a value for use inside a single-quoted JavaScript string literal
  private static String escapeJsString(String sValue)
  {
    if (sValue == null)
      return "";

    // Sized with 16 spare characters for escapes; the buffer still grows if more are needed.
    StringBuffer sb = new StringBuffer(sValue.length() + 16);
    for (int i = 0; i < sValue.length(); i++)
    {
      char c = sValue.charAt(i);
      switch (c)
      {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"':  sb.append("\\\""); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '<':  sb.append("\\u003C"); break;
        case '>':  sb.append("\\u003E"); break;
        case '&':  sb.append("\\u0026"); break;
        default:
          if (c < 0x20 || c == '\u2028' || c == '\u2029')
          {
            String hex = Integer.toHexString(c);
            sb.append("\\u");
            for (int j = hex.length(); j < 4; j++)
              sb.append('0');
            sb.append(hex);
          }
          else
          {
            sb.append(c);
          }
      }
    }
    return sb.toString();
  }

  // Returns if string sValue is non-null and not blank
  private static boolean isValidString(String sValue)
  {
    return sValue != null && sValue.trim().length() > 0;
  }

  // Returns empty string if null value or trimmed value if valid.
  private String stringToString(String sValue)
  {
    String s = "";

    if (sValue != null)
    {
      s = sValue.trim();
      return (s.length() > 0) ? s : "";
    }

    return s;
  }

  // returns int value given a string (-1 if error)
  private static int stringToInt(String sValue)
  {
    return stringToInt(sValue, -1);
  }

  // returns int value given a string
  // (iDefaultValue if error)
  private static int stringToInt(String sValue, int iDefaultValue)
  {
    // A blank value, or one that does not parse, gives the default. Surrounding spaces are not
    // trimmed before parsing, so " 1" gives the default.
    if (isValidString(sValue))
    {
      try
      {
        return Integer.parseInt(sValue);
      }
      catch (Exception e)
      {
        return iDefaultValue;
      }
    }

    return iDefaultValue;
  }

  /*** QUERY METHODS ***/
  // Tests the host credentials passed to the script
  private final boolean testHostCredentials(Connection repConn, String hUser, String hPass, boolean hSaveAs,
    HttpServletRequest request, Hashtable errors, Hashtable msgTypes)
  {
    // Cleared first, so missing user or password, or a failed check, leaves the credentials
    // invalid.
    m_bValidHostCreds = false;

    if (hUser != null && hPass != null)
    {
      String key = getRbMsg("HOST_USER_PASS");
      
      m_bValidHostCreds = m_data.hostCredentialsVerified(repConn, hUser, hPass,
                                                         m_targetName, m_targetType,
                                                         key, errors);

      if (errors != null && !errors.isEmpty())
        msgTypes.put(key, "error");

      if (m_bValidHostCreds)
      {
        // Store the username/password
        m_hUserValid = hUser;
        m_hPassValid = hPass;
        m_hSaveAsPref = hSaveAs;

        // The host OS must be detected before directories are initialised, because the delimiter
        // and the root directory depend on m_hostOS.
        initCurrentHostPlatform(repConn, m_hUserValid, m_hPassValid, request, errors, msgTypes);

        // initDirectories does nothing while credentials are invalid, so the default directory may
        // still be unset here and is computed now.
        if (m_defaultDir == null)
          initDirectories(request, errors, msgTypes);
      }
    }

    return m_bValidHostCreds;
  }

  // Finds the OS that is running on the target
  private final void initCurrentHostPlatform(Connection repConn, String hUser, String hPass,
                                             HttpServletRequest request, Hashtable errors, Hashtable msgTypes)
  {
    if (hUser == null || hPass == null)
      return;

    String key = getRbMsg("HOST_USER_PASS");
    String hostOS = "";

    hostOS = m_data.initCurrentHostPlatform(repConn, hUser, hPass,
                                            m_targetName, m_targetType,
                                            key, errors);

    // Only "MSWin32" selects Windows. Any other value, including an empty one, is treated as
    // non-Windows.
    if (hostOS.equals("MSWin32"))
      setHostOS((byte) 1);
    else
      setHostOS((byte) 0);

    if (errors != null && !errors.isEmpty())
      msgTypes.put(key, "error");
  }

  // Queries for dir contents and loads them into the table
  private final void loadDirectory(String dir, Connection repConn, HttpServletRequest request, Hashtable errors, Hashtable msgTypes)
  {
    // Credentials must be valid
    if (!isCredentialsValid())
      return;

    // The agent version is checked lazily, only after credentials are valid, and a positive result
    // is kept in m_bValidAgent.
    if (!isAgentValid())
    {
      boolean validAgent = checkAgentVersion(request, errors, msgTypes);
      if (!validAgent)
        return;
    }
    
    // Only reload if the directory or the search criteria changed
    if (!isFirstDirectoryLoaded()
      || !directoryIsCurrentDirectory(dir)
      || searchCriteriaChanged())
    {
      // A blank directory skips the query, so contents stays null and the invalid-directory error
      // below is reported.
      ArrayList contents = null;

      if (isValidString(dir))
      {
        String key = getRbMsg("SET_DIRECTORY");
        
        contents = m_data.getContents(repConn,
                                      m_hUserValid, m_hPassValid,
                                      m_targetName, m_targetType,
                                      dir, getSearchCriteria(),
                                      key, errors);
  
        if (errors != null && !errors.isEmpty())
          msgTypes.put(key, "error");
      }

      // A null result means the listing failed. The table and the current directory keep their
      // previous contents in that case.
      if (contents != null)
      {
        // Add new rows depending on resultset count
        // NOTE: this resets table
        reset();
        addRows(contents.size());

        RemoteBrowserItem item;
        for (int i = 0; i < contents.size(); i++)
        {
          item = ((RemoteBrowserItem) contents.get(i));

          String itemName = item.getName();
          int itemType = item.getType();

          // Column positions must follow the S_*_COL_IDX order. Size is stored as a Long to match
          // the long comparator that m_colTypes sets up for that column.
          setDataAt(i, 0, itemName);
          setDataAt(i, 1, getItemType(itemType,itemName));
          setDataAt(i, 2, item.getOwner());
          setDataAt(i, 3, item.getGroup());
          setDataAt(i, 4, new Long(item.getSize()));
          setDataAt(i, 5, item.getLastModified());
          setDataAt(i, 6, new Integer(itemType));
        }

        // Set current directory and directory text
        setCurrentDirectory(dir);
        setDirectoryText(dir);

        setValidSelection(getTypeOfBrowser());

        // Records the criteria used for this listing, so searchCriteriaChanged() returns false
        // until the user edits the search text.
        m_currSearchCriteria = getSearchCriteria();

        // Sorts by name first and then by type, so the type sort is applied last.
        sort(S_NAME_COL_IDX, true);
        sort(S_TYPE_COL_IDX, true);
      }
      else
      {
        // The generic invalid-directory message is added only when the query recorded no more
        // specific error.
        if (errors == null || errors.isEmpty())
        {      
          Object[] args = {dir};
          String errMsg = getRbMsg("ERR_INVALID_DIRECTORY", args);
          String key = getRbMsg("SET_DIRECTORY");
          errors.put(key, errMsg);
          msgTypes.put(key, "error");
        }
      }
    }
  }

  // Return connection to remote repository
  private final Connection getRepConnection(HttpServletRequest request)
  {
    ConnectionService connSrv = (ConnectionService)
       ServiceUtil.getService(getContext(), ConnectionService.class.getName());

    Connection conn = null;
    try
    {
      conn = connSrv.getConnection(request);
    }
    catch (SQLException e)
    {
      // On failure the error is logged and null is returned to the caller.
      if (s_log.isEnabledFor(Priority.ERROR))
      {
        s_log.error(new StringBuffer().append("RemoteBrowser.getRepConnection(): Exception: ").append(e.getMessage()).toString());
      }
    }

    return conn;
  }

  // Queries the repository for the Oracle Home
  private final String getOracleHome(Connection repConn, HttpServletRequest request, Hashtable errors, Hashtable msgTypes)
  {
    String key = getRbMsg("REP_CONNECTION");

    String oHome = m_data.getOracleHome(repConn, m_targetName, m_targetType, key, errors);

    if (errors != null && !errors.isEmpty())
      msgTypes.put(key, "error");

    return oHome;
  }

  // Queries the repository for the target's host name
  private final String getHostName(Connection repConn, HttpServletRequest request, Hashtable errors, Hashtable msgTypes)
  {
    String key = getRbMsg("REP_CONNECTION");

    String hName = m_data.getHostName(repConn, m_targetName, m_targetType, key, errors);

    if (errors != null && !errors.isEmpty())
      msgTypes.put(key, "error");

    return hName;
  }

  /* Class Data */
  // Constant indexes
  private static final int S_NAME_COL_IDX = 0;
  private static final int S_TYPE_COL_IDX = (S_NAME_COL_IDX + 1);
  private static final int S_OWNER_COL_IDX = (S_TYPE_COL_IDX + 1);
  private static final int S_GROUP_COL_IDX = (S_OWNER_COL_IDX + 1);
  private static final int S_SIZE_COL_IDX = (S_GROUP_COL_IDX + 1);
  private static final int S_MODIFIED_COL_IDX = (S_SIZE_COL_IDX + 1);
  private static final int S_TYPE_INT_COL_IDX = (S_MODIFIED_COL_IDX + 1);
  /**
   * There are seven columns. m_colTypes and the setDataAt calls in loadDirectory follow this
   * order.
   */
  private static final int S_NUM_COLS = (S_TYPE_INT_COL_IDX + 1);

  // Column datatypes: 0 = string, 1 = long
  private static int[] m_colTypes =
    {0, 0, 0, 0, 1,
      0, 1};

  // Goto Destinations
  private static final String RB_DESTINATION = "/console/database/remoteBrowser/remoteBrowser";

  // Link dest strings
  private static final String GOTO_DIR_START = "gotoDirectory('";
  private static final String GOTO_SUBDIR_START = "gotoSubDirectory('";
  private static final String GOTO_DIR_END = "')";

  // logging
  public static final Category s_log =
    Category.getInstance("oracle.sysman.db.util.remoteBrowser");

  // Local class data
  // Flags to check validity of creds/agent
  private boolean m_bValidHostCreds = false;
  private boolean m_bValidAgent = false;

  // Resource bundle for messages
  private ResourceBundle m_rbMsgs = null;

  // servlet context
  private ServletContext m_context = null;

  // Locale used by server session
  private Locale m_locale = null;

  // Database target passed in the request
  private String m_dbTargetName = null;
  private String m_dbTargetType = null;

  // Target being browsed
  private String m_targetName = null;
  private String m_targetType = null;

  private String m_sDestination = null;
  private String m_sTargetField = null;

  // Header info and browser type
  private String m_sTitle = null;
  private String m_sInfo = null;
  /**
   * Set from the request in init, where a missing value becomes 2.
   */
  private int m_typeBrowser = 1;

  // Index of the selected row in the table
  private int m_selectedIndex = 0;

  // Curr path/directory text/search criteria
  private String m_directoryText = null;
  private String m_currDir = null;
  private String m_searchCriteria = null;
  private String m_currSearchCriteria = null;

  // Host credentials bean and change-creds flag
  private CredsBean m_hostBean = null;
  private int m_bHandleChangeHostCreds = 0;

  // Breadcrumbs
  private Link[] m_currDirBreadcrumbs = new Link[0];

  // Default dir, type, user setting, custom setting
  private String m_defaultDir = null;
  private int m_defaultDirType = 0;
  private String m_userDir = null;
  private String m_customDir = null;
  private char m_customDirDelimiter = '/';

  // Data extraction
  private RemoteBrowserData m_data = null;

  // Host OS in use (0 = non-Windows, 1 = Windows)
  private byte m_hostOS = 0;
  // RemoteBrowser hostname!
  private String m_hostName = null;  

  // Host User/Pass known as valid and their preference to save as host prefs
  private String m_hUserValid = null;
  private String m_hPassValid = null;
  private boolean m_hSaveAsPref = true;
  
}
