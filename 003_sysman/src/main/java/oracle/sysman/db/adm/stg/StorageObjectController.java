/*
 * Handles the operation a user picks on the view or edit page of a storage object such as a
 * datafile, tablespace, rollback segment or redo log. onOperationsGo reads the main bean, the
 * otype parameter and the selectedOperationChoice parameter, and fills one props map with query
 * parameters. For the chosen operation it either runs the command at once through the descriptor's
 * command handler and returns to the object page with a message, or builds the URL of another
 * console page. It then registers that URL as a page forward. The helpers fill props for the
 * datafile, tablespace or rollback segment pages, build the return URL, and decide from pageName
 * whether the page is a view or an edit page.
 */
package oracle.sysman.db.adm.stg;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.conn.DBMetaConnection;
import oracle.sysman.db.conn.DBMetaConnectionMgr;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.emo.adm.DBObjectDescriptor;
import oracle.sysman.emo.adm.DBObjectDescriptors;
import oracle.sysman.emo.adm.storage.redoLog.RedoLogObject;
import oracle.sysman.emo.adm.storage.tablespace.Tablespace;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 *  Common controller for storage management objects such as datafiles,
 *  tablespaces, rollback segments and redo log files. It handles the selected
 *  operation choice of the view and edit pages, either by issuing the command
 *  through the object's DBObjectCommandHandler with an AdminObjectContext, or
 *  by forwarding to the page that carries the operation out.
 */
public class StorageObjectController extends DBController
{

  /**
   * Lazily filled cache of the object message class, so classForName runs only the first time
   * onOperationsGo needs that bundle.
   */
  static Class dbObjectMsgClass;

  /**
   * Same lazy cache for the tablespace message class, shared by the bigfile datafile check and the
   * temporary tablespace branch of SHOW_SEGMENTS.
   */
  static Class tablespaceMsgClass;

 
  /**
   * Handles the selected operation for storage objects like Data File, Tablespace,
   * Rbsegment and Redolog File. Some commands are issued through the object's
   * DBObjectCommandHandler with an {@link AdminObjectContext}, others forward
   * to the page handling them.
   * 
   * @param pageInfo
   *          EM servlet page Context.
   * @return the page name when there is no main bean, otherwise null.
   * @throws ServletException
   * @throws IOException
   */
  protected String onOperationsGo(PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();

    DBObject bean = null;
    // With no main bean there is no object to act on, so the method returns the pageName request
    // parameter and sets no forward.
    Object object = getMainBean(pageInfo);
    if (object == null)
    {
      return request.getParameter("pageName");
    }
    if (object instanceof DBObject)
    {
      bean = (DBObject) object;
    }

    // The bean's name becomes the oname parameter passed to every target page and to the command
    // handler context.
    String oname = bean.getName();
    String otype = request.getParameter("otype");

    // The descriptor for otype supplies both the command handler and the base URL of the object's
    // own page, which is used whenever a branch returns to view or edit.
    DBObjectDescriptor desc = DBObjectDescriptors.getDescriptor(otype);

    DBObjectCommandHandler commHandler = desc.getCommandHandler();
    // The client locale is set before any command runs, so text the handler produces follows the
    // browser's language.
    commHandler.setLocale(NLSUtil.getClientLocale(request));

    // This bundle, resolved with the request locale, holds the error titles and the success and
    // sizing confirmation texts used below.
    ResourceBundle rb = ResourceBundle.getBundle(((dbObjectMsgClass != null) ? dbObjectMsgClass : (dbObjectMsgClass = classForName("oracle.sysman.db.rsc.DBObjectMsg")))
        .getName(), request.getLocale());
    // url stays empty when no branch below matches the choice or the otype.
    String url = "";
    // Computed once up front; it points back at the current view or edit page. Branches that run a
    // command replace cancelURL with the search redisplay URL.
    String cancelUrl = getViewEditCancelUrl(pageInfo);

    HashMap props = new HashMap();
    props.put("oname", oname);
    props.put("cancelURL", cancelUrl);
    props.put("otype", otype);
    // When no choice was submitted, nothing is dispatched, no forward is set and the method
    // returns null.
    String sChoice = request.getParameter("selectedOperationChoice");

    try
    {
      if (sChoice != null)
      {
        // The choice is cached as prevEvent before dispatch, so it is recorded even when the
        // branch later fails.
        setCachedObject(pageInfo, "prevEvent", sChoice);

        // CREATE_LIKE and GENERATE_DDL stay on the object's own page and differ only in the event
        // they send; DDL also carries a backURL.
        if (sChoice.equals("CREATE_LIKE"))
        {  
          props.put("event", "createLike");
          props.put("otype", otype);
          url = request.getContextPath() + desc.getUrl();
        }
        else if (sChoice.equals("GENERATE_DDL"))
        {
          props.put("event", "showDDL");
          props.put("backURL", cancelUrl);
          url = request.getContextPath() + desc.getUrl();
        }
        else if ((sChoice.equals("PLACE_ONLINE")) || (sChoice.equals("TAKE_OFFLINE")))
        {
          // Datafiles and tablespaces go to their general page and rollback segments go to the
          // rbsegment page; any other otype leaves url empty.
          if ((otype.equals("DATAFILE")) || (otype.equals("TABLESPACE")))
          {
            url = onGoStorage(pageInfo, props);
          }
          if (otype.equals("RB_SEGMENT"))
          {
            url = onGoRbsegment(pageInfo, props);
          }
        }
        else if (sChoice.equals("SHOW_DEPENDENCIES"))
        {
          props.put("otype", otype);
          props.put("pageName", "/database/showdep/showDependencies");
          props.put("event", "go");
          // target and type default to empty strings, so props never holds null for them.
          String target = "";
          String type = "";
          if (request.getParameter("target") != null)
          {
            target = request.getParameter("target");
          }
          if (request.getParameter("type") != null)
          {
            type = request.getParameter("type");
          }
          props.put("target", target);
          props.put("type", type);
          url = request.getContextPath() + "/console/database/showdep/showdep";          
        }
        else if (sChoice.equals("SHOW_STGLAYOUT"))
        {
          props.put("otype", otype);
          props.put("event", "storageLayoutTab");
          // The storage layout is shown as a tab of the topology page, picked by the
          // storageLayoutTab event.
          url = request.getContextPath() + "/console/database/topology";
        }
        else if (sChoice.equals("ADD_DATAFILE"))
        {
          // bigfile tablespaces do not allow for datafile additions,
          // so check first before launching wizard
          EMConnection conn = getEMConnection(pageInfo);
          // The bigfile check runs only with a connection at version 10.1.0 or higher; otherwise
          // the datafile page opens without it.
          if (conn != null && conn.isVersionEqualOrHigher("10.1.0"))
          {
            PreparedStatement stmt = null;
            ResultSet result = null;
            try
            {
              // The tablespace name is bound as a parameter, not concatenated into the SQL.
              stmt = conn.prepareStatement("select bigfile from dba_tablespaces where tablespace_name = ?");
              stmt.setString(1, oname);
              result = stmt.executeQuery();

              while (result.next())
                {
                  // Any row reporting YES stops the operation: an error table goes into the errors
                  // request attribute and the method returns null without a forward, so the
                  // current page shows the validation error.
                  if (result.getString(1).equalsIgnoreCase("YES"))
                  {
                    Hashtable bfterrors = new Hashtable();
                    ResourceBundle stgrb = NLSUtil.getBundle(((tablespaceMsgClass != null) ? tablespaceMsgClass : (tablespaceMsgClass = classForName("oracle.sysman.db.rsc.stor.TablespaceMsg")))
                        .getName(), request);
                    bfterrors.put("titleText", rb.getString("VALIDATION_ERROR"));
                    bfterrors.put("mainText", stgrb.getString("BFT_DATAFILE_ERROR"));
                    request.setAttribute("errors", bfterrors);
                    return null;
                  }
                }
            }
            catch (SQLException e)
            {
              // A database error during the check is reported the same way, with the driver's
              // message as main text and no forward.
              Hashtable sqlerror = new Hashtable();
              sqlerror.put("titleText", rb.getString("SQL_ERROR"));
              sqlerror.put("titleText", rb.getString("SQL_ERROR"));
              sqlerror.put("mainText", e.getMessage());
              request.setAttribute("errors", sqlerror);
              return null;
            }
            finally
            {
                // Runs on every path, including both early returns, so the statement and result
                // set are closed.
                JDBCUtil.close(stmt, result);
            }
          }

          // we know the tablespace is not bigfile (or we're not in 10i+)
          // if we got to here, so add a datafile
          url = onGoStorage(pageInfo, props);
        }
        else if (sChoice.equals("MAKE_LOCAL"))
        {
          // MAKE_LOCAL and REORGANIZE_TBSPC both launch the reorg page in tablespace context and
          // are told apart by ltype, makeLocal or reorgObjects.
          props.put("event", "launch");
          props.put("ltype", "makeLocal");
          props.put("lctx", "tablespace");
          url = request.getContextPath() + "/console/database/reorg/reorg";
        }
        else if ((sChoice.equals("MAKE_READONLY")) || (sChoice.equals("MAKE_WRITABLE")))
        {
          // Read-only and writable changes run immediately through the command handler with oname
          // in the context. An exception from it lands in the outer catch, which sends the user
          // back with operation_failed.
          AdminObjectContext context = new AdminObjectContext();
          context.setContextAttribute("oname", oname);
          DBObject emo = (DBObject) commHandler.commandIssued(sChoice, getEMConnection(pageInfo), context);
          // After the command the user returns to the object page with a success message, and
          // cancel leads to the search redisplay instead of the object page.
          props.put("cancelURL", getSearchRedisplayUrl(pageInfo));
          props.put("event", (isObjectInViewMode(pageInfo) ? "view" : "edit"));
          props.put("otype", otype);
          props.put("operation_successful", rb.getString("SUCCESS_OPERATION_TBS"));
          url = request.getContextPath() + desc.getUrl();
        }
        else if (sChoice.equals("REORGANIZE_TBSPC"))
        { 
          props.put("event", "launch");
          props.put("ltype", "reorgObjects");
          props.put("lctx", "tablespace");
          url = request.getContextPath() + "/console/database/reorg/reorg";
        }
        else if (sChoice.equals("REORGANIZE_TBSPC"))
        {
          props.put("pageName", "/database/shrinkAdv/scopeLaunchDirect");
          props.put("event", "go");
          url = request.getContextPath() + "/console/database/shrinkAdv/shrinkAdv";
        }
        else if (sChoice.equals("SHRINK"))
        {          
          // SHRINK is handled by the rollback segment page; onGoRbsegment sets optionChoice to
          // SHRINK so that page knows the operation.
          url = onGoRbsegment(pageInfo, props);
        }
        else if ((sChoice.equals("SWITCH_LOGFILE")) || (sChoice.equals("FORCE_CHECKPOINT")) || (sChoice.equals("CLEAR_LOGFILE")) || (sChoice.equals("SIZING_ADVICE")))
        {
          // Redo log commands act only when otype is REDOLOG; for any other type url stays empty.
          if (otype.equals("REDOLOG"))
          {
            // The thread of the selected log group is compared with the thread of the current
            // connection.
            int thread = ((RedoLogObject) bean).getThreadNum();
            EMConnection conn = getEMConnection(pageInfo);
            // When the connection reports the option checked here and a switch or checkpoint
            // targets another thread, the command must run on the instance that owns that thread,
            // so a second connection is fetched through the meta connection manager.
            if (conn != null && conn.isOptionSupported((short) 2) && (sChoice.equals("SWITCH_LOGFILE") || sChoice.equals("FORCE_CHECKPOINT")) && (thread != conn.getThreadNumber()))
            {
              // reuse existing functionality to get another connection.
              String targetName = request.getParameter("target");
              String targetType = request.getParameter("type");
              DBMetaConnectionMgr mgr = getMetaConnectionMgr(pageInfo);
              // The meta connection is looked up by the target and type request parameters, the
              // same pair appended to every forward URL.
              DBMetaConnection metaConn = mgr.getMetaConnection(targetName, targetType);

              String inst = conn.getInstanceName(thread);
              // If the instance name or meta connection is missing, conn becomes null and the
              // handler is called with a null connection.
              if (inst == null || metaConn == null)
              {
                conn = null;
              }
              else
              {
                // The connection to the owning instance replaces the default one for this command
                // only.
                conn = (EMConnection) metaConn.getDBConnection(inst);
              }
            }
            AdminObjectContext context = new AdminObjectContext();
            context.setContextAttribute("oname", oname);

            // The handler result is read only for SIZING_ADVICE, where an Integer gives the
            // current interval; other results are ignored.
            Object obj = commHandler.commandIssued(sChoice, conn, context);
            String confirmation = null;
            int currInterval = 0;
            if ((obj != null) && (obj instanceof Integer) && (sChoice.equals("SIZING_ADVICE")))
            {
              currInterval = ((Integer) obj).intValue();
            }
            if (sChoice.equals("SWITCH_LOGFILE"))
            {
              confirmation = rb.getString("MSG_SUCCESS_SWITCHED");
            }
            else if (sChoice.equals("FORCE_CHECKPOINT"))
            {
              confirmation = rb.getString("MSG_SUCCESS_CHECKPOINT");
            }
            else if (sChoice.equals("CLEAR_LOGFILE"))
            {
              confirmation = rb.getString("MSG_SUCCESS_CLEARED");
            }
            else if (sChoice.equals("SIZING_ADVICE"))
            {
              // An interval of 0 means there is no data yet, so a no-data text is chosen by
              // database version instead of a formatted value.
              if (currInterval == 0)
              {
                // currently no data
                if (getEMConnection(pageInfo).isVersionEqualOrHigher("10.1.0.0"))
                {
                  // use 10i-specific text
                  confirmation = rb.getString("MSG_SIZING_ADVICE_10I_NO_DATA");
                }
                else
                {
                  // use boilerplate text
                  confirmation = rb.getString("MSG_SIZING_ADVICE_NO_DATA");
                }
              }
              else
              {
                // currently some data, inject that
                if (getEMConnection(pageInfo).isVersionEqualOrHigher("10.1.0.0"))
                {
                  // use 10i-specific text
                  Object[] args =
                  { String.valueOf(currInterval)};
                  // The interval is passed as a string at argument index 0; for example 15 becomes
                  // "15" and replaces placeholder {0} in the pattern.
                  MessageFormat msgFmt = new MessageFormat(rb.getString("MSG_SIZING_ADVICE_10I_WITH_DATA"));
                  confirmation = msgFmt.format(args);
                }
                else
                {
                  // use boilerplate text
                  Object[] args =
                    { String.valueOf(currInterval)};
                  MessageFormat msgFmt = new MessageFormat(rb.getString("MSG_SIZING_ADVICE_WITH_DATA"));
                  confirmation = msgFmt.format(args);
                }
              }
            }
            // As in the read-only branch, the user returns to the object page with the
            // confirmation, and cancel leads to the search redisplay.
            props.put("cancelURL", getSearchRedisplayUrl(pageInfo));
            props.put("event", (isObjectInViewMode(pageInfo) ? "view" : "edit"));
            props.put("otype", otype);
            props.put("operation_successful", confirmation);
            url = request.getContextPath() + desc.getUrl();
          }          
        }
        else if (sChoice.equals("SHRINK"))
        {
          props.put("sname", request.getParameter("sname"));
          props.put("pageName", "/database/storage/rbsegment/pageRbsegment");
          props.put("event", "go");
          props.put("optionChoice", sChoice);
          url = request.getContextPath() + "/console/database/storage/rbsegment";
        }
        else if (sChoice.equals("SHRINK_ADVICE_TS"))
        {
          // Opens the shrink advisor's scope page directly, skipping its earlier steps.
          props.put("pageName", "/database/shrinkAdv/scopeLaunchDirect");
          props.put("event", "go");
          url = request.getContextPath() + "/console/database/shrinkAdv/shrinkAdv";
        }
        else if (sChoice.equals("SHOW_SEGMENTS"))
        {
          // SHOW_SEGMENTS expects the main bean to be a Tablespace.
          Tablespace tbsp = (Tablespace) bean;
          // A temporary tablespace has no segment map, so the user is returned to the object page
          // with an information message rather than an error.
          if (tbsp.isTemporary())
          {
            ResourceBundle tsrb = NLSUtil.getBundle(((tablespaceMsgClass != null) ? tablespaceMsgClass : (tablespaceMsgClass = classForName("oracle.sysman.db.rsc.stor.TablespaceMsg")))
                .getName(), request);
            props.put("cancelURL", getSearchRedisplayUrl(pageInfo));
            props.put("event", (isObjectInViewMode(pageInfo) ? "view" : "edit"));
            props.put("operation_information", tsrb.getString("TS_NO_MAP_FOR_TEMP"));
            url = request.getContextPath() + desc.getUrl();
          }
          else
          {
            props.put("event", "go");
            props.put("optionChoice", sChoice);
            props.put("pageName", "/database/storage/tablespace/showSegments");
            url = request.getContextPath() + desc.getUrl();
          }
        }
        
        // props becomes the query string, then the request's target and type parameters are
        // appended so the next page stays on the same database target.
        String fullURL = URLUtil.getURL(url, props);
        fullURL = ParamUtil.appendParams(fullURL, "target,type", request);        
        // The forward is registered on pageInfo; the method itself still returns null.
        setPageForward(pageInfo, new PageForward(fullURL, true));
      }
    }
    catch (Exception e)
    {
      // Any failure is exposed twice: as request attributes for the current render, and as
      // operation_failed in the forward back to the object page.
      request.setAttribute("operation_failed", e.toString());
      Hashtable errors = new Hashtable();
      // The error title is the raw choice value, such as MAKE_READONLY.
      errors.put("titleText", sChoice);
      errors.put("mainText", e.toString());
      request.setAttribute("errors", errors);
      // back to view or edit page
      props.put("event", (isObjectInViewMode(pageInfo) ? "view" :  "edit"));
      props.put("operation_failed", e.toString());
      url = request.getContextPath() + desc.getUrl();
      String fullURL = ParamUtil.appendParams(URLUtil.getURL(url, props), "target,type", request);      
      setPageForward(pageInfo, new PageForward(fullURL, true));
    }
    
    return null;
  }
  /**
   * Handles the 'go' command for Tablespace and Datafile, based on the
   * 'otype' request parameter. It puts the pageName of the corresponding
   * general page of the Datafile or Tablespace into the props.
   * 
   * @param pageInfo
   *          Context of the current request in the EM servlet framework.
   * @param props
   *          Contains the parameters to be passed for processing 'go', 
   *          which indicates the next page to be displayed
   * @return 
   *          Represents the url of the page handling this event. 
   */
  protected String onGoStorage(PageInfo pageInfo, HashMap props)
  {
    // url stays empty when otype is neither DATAFILE nor TABLESPACE, although props are still
    // filled.
    String url = "";
    HttpServletRequest request = pageInfo.getServletRequest();
    String otype = request.getParameter("otype");
    String sChoice = request.getParameter("selectedOperationChoice");
    if (sChoice == null)
    {
      // A missing choice becomes an empty string, so optionChoice is never null in props.
      sChoice = "";
    }
    
    // These entries are added to the caller's map, so they join the oname, otype and cancelURL
    // already there.
    props.put("event", "go");
    props.put("optionChoice", sChoice);
    if (otype.equals("DATAFILE"))
    {
      props.put("pageName", "/database/storage/datafile/dbfGenPage");
      url = request.getContextPath() + "/console/database/storage/datafile";
    }
    else if (otype.equals("TABLESPACE"))
    {
      props.put("pageName", "/database/storage/tablespace/generalPage");
      url = request.getContextPath() + "/console/database/storage/tablespace";
    }
    
    return url;
  }

  /**
   * Points props at the rollback segment page, taking sname from the request. Unlike onGoStorage
   * it ignores otype, so online, offline and shrink all land on one page, told apart by
   * optionChoice.
   */
  protected String onGoRbsegment(PageInfo pageInfo, HashMap props)
  {
    String url = "";
    HttpServletRequest request = pageInfo.getServletRequest();
    
    String sChoice = request.getParameter("selectedOperationChoice");
    if (sChoice == null)
    {
      // A missing choice becomes an empty string, as in onGoStorage.
      sChoice = "";
    }
    props.put("sname", request.getParameter("sname"));
    props.put("event", "go");
    props.put("optionChoice", sChoice);
    props.put("pageName", "/database/storage/rbsegment/pageRbsegment");
    url = request.getContextPath() + "/console/database/storage/rbsegment";
    
    return url;
  }

  /**
   * Retrieves the {@link DBMetaConnectionMgr} from pageInfo
   * @param pageInfo 
   *          servlet page context
   * @return 
   *          DBMetaConnectionMgr from the http session
   */
  private DBMetaConnectionMgr getMetaConnectionMgr(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    // The true flag creates a session if none exists, so the manager lookup always has a session
    // to read.
    HttpSession session = request.getSession(true);
    return DBMetaConnectionMgr.getMetaConnectionMgr(session);
  }

  /**
   * Builds a URL that specifies how to get to the edit or view page for an 
   * object from a cancel button.
   *  
   * @param pageInfo 
   *          predefined in EM - contains the context for the current request 
   *         in the servlet flow

   * @return
   *          Url to redirect the user to the object's Edit Page or 
   *          View Page.
   */  
  protected String getViewEditCancelUrl(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    DBObject bean = null;
    Object object = getMainBean(pageInfo);
    // Mirrors onOperationsGo: with no main bean the pageName parameter is returned, and a bean
    // that is not a DBObject yields an empty string.
    if (object == null)
    {
      return request.getParameter("pageName");
    }
    if (object instanceof DBObject)
    {
      bean = (DBObject) object;
    }

    if (bean == null)
    {
      return "";
    }
    
    String otype = request.getParameter("otype");
    String oname = bean.getName();
    
    DBObjectDescriptor desc = DBObjectDescriptors.getDescriptor(otype);
        
    // The result reopens the same object on its descriptor page, for example event=view when the
    // request came from a view page.
    String url = request.getContextPath() + desc.getUrl();
    HashMap props = new HashMap();
    props.put("oname", oname);
    props.put("otype", otype);    
    props.put("event", (isObjectInViewMode(pageInfo) ? "view" : "edit"));
    String fullURL = URLUtil.getURL(url, props);
    // target and type are appended, as for every forward built in this controller.
    fullURL = ParamUtil.appendParams(fullURL, "target,type", request);
    return fullURL;
  }
  /**
   * Tells from the pageName request parameter whether the object is shown
   * in a view page.
   * @param pageInfo
   *          Context of the current request in the EM servlet framework.
   * @return 
   *          true for a View page, false otherwise. 
   */
  protected boolean isObjectInViewMode(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");
    if (pageName == null)
    {
      // A missing pageName is treated as empty and so yields false, which means edit.
      pageName = "";
    }
    // RedoLogFiles
    if (pageName.equals("/database/storage/redolog/redoLogView"))
    {
      return true;
    }
    // DataFile
    if (pageName.equals("/database/storage/datafile/dbfView"))
    {
      return true;
    }
    // TableSpace
    if (pageName.equals("/database/storage/tablespace/viewPage"))
    {
      return true;
    }
    // Archive Log
    if (pageName.equals("/database/storage/archivelog/pageView"))
    {
      return true;
    }
    // rollbacks
    if (pageName.equals("/database/storage/rbsegment/pageView"))
    {
      return true;
    }
    //temptbsp
    if(pageName.equals("/database/storage/tmptbsgrp/pageView"))
    {
      return true;
    }
    if (pageName.equals("/database/storage/tmptbsgrp/viewTmpgrpPage"))
    {
      return true;
    }
    return false;
  } 
  
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lookup can sit
   * inside the inline cache expressions without a try block.
   */
  static Class classForName(String s)
  {
      try
      {
          return Class.forName(s);
      }
      catch(ClassNotFoundException cnfe)
      {
          throw new NoClassDefFoundError(cnfe.getMessage());
      }
  }
}
