/*
 * Plugs the import wizard into the pick-list flow and adds its own "read" event, which validates
 * the host login and the dump file name and then reads the dump through the bean. Only a read with
 * no errors moves on to the pick page; any error returns to the start page with the errors posted
 * on the request. The users list has an offered table that is filtered as in the other wizards.
 * The tables list has none, so it offers only what the picked-table object lists as available.
 */
package oracle.sysman.db.util.data;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.creds.DBHostCredsBean;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.data.AvailTableBean;
import oracle.sysman.emo.util.data.ImportAvailUsersTableBean;
import oracle.sysman.emo.util.data.ImportBean;
import oracle.sysman.emo.util.data.ImportSelTablesTableBean;
import oracle.sysman.emo.util.data.ImportSelUsersTableBean;
import oracle.sysman.emo.util.data.SelTableBean;

/**
 * The import wizard's first steps (console path database/data/import): event "read" reads the
 * export dump named in "dumpFile" on the database's host with the host login posted ("userName",
 * "password"), through the target's agent; then the pick lists offer the users and the tables
 * (schema.table) the dump holds.
 */
public class ImportController extends PickController
{
  protected String getPickPage()
  {
    return "/database/data/importSelect";
  }

  protected String getStartPage()
  {
    return "/database/data/importFiles";
  }

  protected Object newBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    ImportBean bean = new ImportBean();
    initializeBean(bean, pageInfo);
    bean.setLocale(NLSUtil.getClientLocale(request));
    bean.init(getEMConnection(pageInfo), getRepositoryConnection(pageInfo), request.getParameter("target"),
              request.getParameter("type"));
    return bean;
  }

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    // Any other event, or a read before a wizard exists, follows the pick-list flow, which starts
    // a new wizard when there is no bean.
    if (!event.equals("read") || getBean(pageInfo) == null)
      return super.onEvent(event, pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    ImportBean bean = (ImportBean) getBean(pageInfo);
    Hashtable errors = new Hashtable();
    DBHostCredsBean creds = new DBHostCredsBean(pageInfo, bean.getTargetName(), bean.getTargetType());
    BeanUtils.setPropertiesFromRequest(creds, request, errors);
    // The posted login is bound to a credential bean for the target and checked there, and any
    // message is keyed by the host credentials label.
    String credsError = creds.validateCreds(pageInfo);
    if (credsError != null)
      errors.put(bean.getString("HOST_CREDENTIALS"), credsError);
    bean.setDumpFile(request.getParameter("dumpFile"));
    // An empty dump file name is an error, and the dump is read only when neither check failed.
    if (bean.getDumpFile().length() == 0)
      errors.put(bean.getString("DUMP_FILE"), bean.getString("DUMP_FILE_ERROR"));
    if (errors.isEmpty())
    {
      bean.setHostUserName(creds.getUserName());
      bean.setHostPassword(creds.getPassword());
      Vector impErrors;
      try
      {
        impErrors = bean.readDumpFile();
      }
      catch (Exception e)
      {
        // A thrown exception becomes a single error that holds its message.
        impErrors = new Vector();
        impErrors.addElement(String.valueOf(e.getMessage()));
      }
      for (int i = 0; i < impErrors.size(); i++)
        errors.put(bean.getString("DUMP_FILE") + (i == 0 ? "" : " " + (i + 1)), impErrors.elementAt(i));
    }
    if (!errors.isEmpty())
    {
      request.setAttribute("errors", errors);
      return getStartPage();
    }
    return getPickPage();
  }

  protected AvailTableBean getAvailTableBean(Object bean, String list)
  {
    if (!list.equals("users"))
      return null;
    AvailTableBean avail = new ImportAvailUsersTableBean();
    avail.setParentBean((ImportBean) bean);
    return avail;
  }

  protected SelTableBean getSelTableBean(Object bean, String list)
  {
    SelTableBean sel = null;
    if (list.equals("users"))
      sel = new ImportSelUsersTableBean();
    else if (list.equals("tables"))
      sel = new ImportSelTablesTableBean();
    if (sel != null)
      sel.setParentBean(bean);
    return sel;
  }

  /** The tables offered are the dump's: nothing to find. */
  protected String searchAvailObjects(Object bean, String list, String filter)
  {
    return null;
  }
}
