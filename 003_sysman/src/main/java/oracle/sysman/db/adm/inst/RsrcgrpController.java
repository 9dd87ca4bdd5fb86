/*
 * Handles the resource consumer group pages around one group object cached under mainEmoBean.
 * onEvent lists the groups, opens an existing or new group through open, and routes user edits to
 * the open group, taking the posted form in first. getBean simply returns getMainBean, so code
 * asking for either gets the same group. onDelete drops the group through the command handler and
 * then forgets the cached object. Errors and confirmations go to the request attributes errors and
 * info, with texts from DBObjectMsg.
 */
package oracle.sysman.db.adm.inst;

import java.io.IOException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.beans.table.SelectionUtils;
import oracle.cabo.ui.data.ServletRequestDataSet;
import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectDescriptors;
import oracle.sysman.emo.adm.DBObjectsMCWInfo;
import oracle.sysman.emo.adm.instance.rsrcgrp.RsrcgrpBean;
import oracle.sysman.emo.adm.instance.rsrcgrp.RsrcgrpCommandHandler;

/**
 * The page of one resource consumer group (console path database/instance/rsrcgrp, the page the
 * object type RESOURCE_GROUP names): lists the groups (search, by the type's query), opens the group (event view or edit, oname) or a new one
 * (create), takes the posted general values, adds users (addUsers, userNames) and removes the
 * chosen ones (removeUsers, rows UserTable:selected:N), shows the statements (showSql), applies
 * them (apply) and drops the group (delete).
 */
public class RsrcgrpController extends DBController
{
  private static final String PAGE = "/database/instance/rsrcgrp/general";
  private static final String LIST_PAGE = "/database/instance/rsrcgrp/list";

  /** The page to show: the show-SQL page after a show-SQL event, else the group's page. */
  protected String getDefaultPage(PageInfo pageInfo)
  {
    // A show-SQL page set by onShowSql earlier in the same request is shown instead of the group
    // page.
    Object page = pageInfo.getServletRequest().getAttribute(SHOW_SQL_ATTR);
    return (page != null) ? (String) page : PAGE;
  }

  private static final String SHOW_SQL_ATTR = "showSqlPage";

  /** Show SQL: the statements of the group's changes on the show-SQL page (handleShowSql). */
  protected void onShowSql(PageInfo pageInfo) throws ServletException, IOException
  {
    // With no open group there are no statements to list, and the group page is kept.
    if (getMainBean(pageInfo) != null)
      pageInfo.getServletRequest().setAttribute(SHOW_SQL_ATTR, handleShowSql(pageInfo));
  }

  protected Object getBean(PageInfo pageInfo)
  {
    return getMainBean(pageInfo);
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    if (event.equals("search"))
    {
      // A search forgets the open group before listing every group with the name pattern %.
      removeCachedObject(pageInfo, "mainEmoBean");
      DBObjectsMCWInfo groups = DBObjectDescriptors.getDescriptor("RESOURCE_GROUP").getMCWInfo();
      try
      {
        request.setAttribute("groups", groups.getRows(getEMConnection(pageInfo), groups.getSQL(), new String[] { "%" }, 0));
      }
      catch (java.sql.SQLException e)
      {
        setErrorText(pageInfo, String.valueOf(e.getMessage()));
      }
      // The list page is shown even when the query failed; the error map is then set.
      return LIST_PAGE;
    }
    // These events always open the group afresh, dropping unapplied edits: create opens a new
    // group, and the others open the group named by oname.
    if (event.equals("create") || event.equals("view") || event.equals("edit") || event.equals(""))
      open(pageInfo, event.equals("create") ? null : request.getParameter("oname"));
    else if (getMainBean(pageInfo) == null)
      return null;
    else if (event.equals("addUsers"))
    {
      // The form is taken in before the users change, so general values typed so far are not lost.
      onSubmitForm(pageInfo);
      ((RsrcgrpBean) getMainBean(pageInfo)).addUsers(request.getParameter("userNames"));
    }
    else if (event.equals("removeUsers"))
    {
      onSubmitForm(pageInfo);
      // Selected rows of UserTable come back as positions and are turned into strings for
      // removeUsers, so rows 0 and 2 give {"0", "2"}.
      int[] rows = SelectionUtils.getSelectedIndices(new ServletRequestDataSet(request, "UserTable"));
      if (rows.length == 0)
        setError(pageInfo, "ERROR_SELECT_VALUES");
      Vector selected = new Vector();
      for (int i = 0; i < rows.length; i++)
        selected.addElement(Integer.toString(rows[i]));
      ((RsrcgrpBean) getMainBean(pageInfo)).removeUsers(selected);
    }
    return null;
  }

  /** Opens the group of the name read from the database, or a new group (null name). */
  private void open(PageInfo pageInfo, String name)
  {
    try
    {
      DBObject group;
      // A new group is not initialized, since nothing of it exists in the database yet; an
      // existing group is read by initialize after its connection and locale are set.
      if (name == null)
        group = (DBObject) AdminObjectFactory.getObjectForCreate(RsrcgrpBean.class.getName());
      else
        group = (DBObject) AdminObjectFactory.getExistingObject(RsrcgrpBean.class.getName(), name,
                                                                new AdminObjectContext(), false);
      group.setEMConnection(getEMConnection(pageInfo));
      group.setLocale(NLSUtil.getClientLocale(pageInfo.getServletRequest()));
      if (name != null)
        group.initialize();
      setCachedObject(pageInfo, "mainEmoBean", group);
    }
    catch (AdminObjectException e)
    {
      // On failure the error is shown and the cached object is left as it was.
      setErrorText(pageInfo, String.valueOf(e.getMessage()));
    }
  }

  /** Drops the group of the page. */
  protected String onDelete(PageInfo pageInfo) throws ServletException, IOException
  {
    RsrcgrpBean group = (RsrcgrpBean) getMainBean(pageInfo);
    // With no open group, or one still being created, nothing is dropped.
    if (group == null || group.isCreating())
      return null;
    AdminObjectContext context = new AdminObjectContext();
    context.setContextAttribute("oname", group.getName());
    RsrcgrpCommandHandler handler = RsrcgrpCommandHandler.getInstance();
    handler.setLocale(NLSUtil.getClientLocale(pageInfo.getServletRequest()));
    try
    {
      // The handler drops the group named by the context's oname. Only when that succeeds is the
      // cached group forgotten and the confirmation shown; otherwise the exception text becomes
      // the error.
      handler.commandIssued("DELETE", getEMConnection(pageInfo), context);
      removeCachedObject(pageInfo, "mainEmoBean");
      Hashtable info = new Hashtable();
      info.put("titleText", getMessage(pageInfo, "CONFIRMATION"));
      info.put("mainText", getMessage(pageInfo, "SUCCESS_OPERATION"));
      pageInfo.getServletRequest().setAttribute("info", info);
    }
    catch (Exception e)
    {
      setErrorText(pageInfo, String.valueOf(e.getMessage()));
    }
    return null;
  }

  protected String getModifyMessage(PageInfo pageInfo)
  {
    return getMessage(pageInfo, "SUCCESS_OPERATION");
  }

  private static String getMessage(PageInfo pageInfo, String key)
  {
    ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), pageInfo.getServletRequest());
    return rb.getString(key);
  }

  private static void setError(PageInfo pageInfo, String key)
  {
    setErrorText(pageInfo, getMessage(pageInfo, key));
  }

  private static void setErrorText(PageInfo pageInfo, String text)
  {
    // Replaces any errors map already set in this request; the title is always the ERRORS text.
    Hashtable errors = new Hashtable();
    errors.put("titleText", getMessage(pageInfo, "ERRORS"));
    errors.put("mainText", text);
    pageInfo.getServletRequest().setAttribute("errors", errors);
  }
}
