/*
 * Serves the view and edit pages of one storage object and carries out the state changes chosen on
 * them. For a view or edit event it first copies the outcome of any earlier operation from the
 * request into the page. It then opens the object and picks the type's page from PAGES. An
 * operationsGo event is handed to onOperationsGo. A go event runs the chosen command through the
 * type's descriptor, then reopens the object on its edit page.
 */
package oracle.sysman.db.adm.stg;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBObjectPages;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.DBObjectDescriptor;
import oracle.sysman.emo.adm.DBObjectDescriptors;

/**
 * The pages of one tablespace, data file, rollback segment, redo log group, archived log or
 * temporary tablespace group (request parameters otype and oname): the object is opened for view
 * or edit as the admin object its type's descriptor names, with the outcome of an operation the
 * request carries (operation_successful, operation_information, operation_failed); the operation
 * chosen on the page (selectedOperationChoice, event operationsGo) is carried out or goes to the
 * page that carries it out, which is this one for the state changes it receives as event go with
 * the optionChoice (online, offline, shrink).
 */
public class StorageObjectPageController extends StorageObjectController
{
  /** The view page and the general (edit) page of each type. */
  private static final String[][] PAGES = {
    { "TABLESPACE", "/database/storage/tablespace/viewPage", "/database/storage/tablespace/generalPage" },
    { "DATAFILE", "/database/storage/datafile/dbfView", "/database/storage/datafile/dbfGenPage" },
    { "RB_SEGMENT", "/database/storage/rbsegment/pageView", "/database/storage/rbsegment/pageRbsegment" },
    { "REDOLOG", "/database/storage/redolog/redoLogView", "/database/storage/redolog/redoLogEdit" },
    { "ARCHIVELOG", "/database/storage/archivelog/pageView", "/database/storage/archivelog/pageView" },
    { "TMPTBSGRP", "/database/storage/tmptbsgrp/pageView", "/database/storage/tmptbsgrp/pageEdit" },
  };

  /**
   * Only the events view, edit, operationsGo and go are handled here; any other event returns the
   * request's pageName parameter unchanged.
   */
  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    if (event.equals("view") || event.equals("edit"))
    {
      // The outcome message is set before the object is opened, so a failed open still leaves the
      // earlier operation's message on the request.
      setOutcome(pageInfo);
      return openObject(pageInfo, event.equals("view"));
    }
    if (event.equals("operationsGo"))
      return onOperationsGo(pageInfo);
    if (event.equals("go"))
      return onGo(pageInfo);
    return request.getParameter("pageName");
  }

  /**
   * Finds otype's row and returns its view (column 1) or edit (column 2) page; getPage("DATAFILE",
   * true) gives "/database/storage/datafile/dbfView", ARCHIVELOG gives the same page either way,
   * and an unlisted or null type gives null.
   */
  private static String getPage(String otype, boolean view)
  {
    for (int i = 0; i < PAGES.length; i++)
      if (PAGES[i][0].equals(otype))
        return PAGES[i][view ? 1 : 2];
    return null;
  }

  /** Opens the object of the request, read from the database, as the page's object. */
  private String openObject(PageInfo pageInfo, boolean view)
  {
    // When DBObjectPages.openObject reports failure, null is returned and getPage is not
    // consulted.
    return DBObjectPages.openObject(this, pageInfo) ? getPage(pageInfo.getServletRequest().getParameter("otype"), view) : null;
  }

  /**
   * The state change a chosen operation sent here (optionChoice PLACE_ONLINE, TAKE_OFFLINE,
   * SHRINK) runs through the type's command handler on the object (oname); the object's general
   * page shows it again with the outcome.
   */
  private String onGo(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String choice = request.getParameter("optionChoice");
    DBObjectDescriptor desc = DBObjectDescriptors.getDescriptor(request.getParameter("otype"), getEMConnection(pageInfo));
    // A null descriptor or any other choice skips the command, but the object is still reopened
    // below.
    if (desc != null && ("PLACE_ONLINE".equals(choice) || "TAKE_OFFLINE".equals(choice) || "SHRINK".equals(choice)))
      DBObjectPages.runCommand(this, pageInfo, desc, choice);
    // The object is opened only after runCommand, so the edit page shows it as the command left
    // it.
    return openObject(pageInfo, false);
  }

  /** The outcome of an operation, as the request carries it after the operation's redirect. */
  private void setOutcome(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The checks run in a fixed order: a failure message wins over a success message, and a
    // success message wins over plain information when the request carries more than one.
    if (request.getParameter("operation_failed") != null)
      DBObjectPages.setError(pageInfo, request.getParameter("operation_failed"));
    else if (request.getParameter("operation_successful") != null)
      DBObjectPages.setInfo(pageInfo, "UPDATE_MESSAGE", request.getParameter("operation_successful"));
    else if (request.getParameter("operation_information") != null)
      DBObjectPages.setInfo(pageInfo, "INFORMATION", request.getParameter("operation_information"));
  }

  /** The page shows the object opened. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    Object object = getMainBean(pageInfo);
    // With no main bean, objectBean is not set and the page gets nothing under that name.
    if (object != null)
      pageInfo.getServletRequest().setAttribute("objectBean", object);
  }
}
