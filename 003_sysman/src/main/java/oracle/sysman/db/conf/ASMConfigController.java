/*
 * Serves the page that sets the monitoring password of one target, named by the request's target
 * and type parameters. getBean reads the target's properties from the repository on the first
 * request and keeps the resulting model in the session, so later handlers on the same target reuse
 * it. onSubmitForm copies the form fields into that model. The testConnection event and onApply
 * both run validate. onApply then replaces the target's password property in the repository by a
 * delete followed by an insert. Outcomes reach the page through the request's info attribute and
 * the returned errors table.
 */
package oracle.sysman.db.conf;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.adm.RootController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The monitoring configuration page of a storage instance target (target, type): the password of
 * the monitoring user (SYS as SYSDBA), typed twice, checked by connecting to the instance
 * (testConnection) and kept as the target's password property in the console's repository
 * (apply). The target's properties (MachineName, Port, SID, password) come from the repository.
 */
public class ASMConfigController extends RootController
{
  private static final String PAGE = "/database/conf/asmConfig";

  /** The page's model, kept in the session per target. */
  protected Object getBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HttpSession session = request.getSession(true);
    String target = request.getParameter("target");
    String type = request.getParameter("type");
    // Example: target t1 and type x give the key oracle.sysman.db.conf.ASMConfigController.t1.x,
    // so each target of a session gets its own model. A missing parameter becomes the text null in
    // the key.
    String key = ASMConfigController.class.getName() + "." + target + "." + type;
    ASMConfigUI ui = (ASMConfigUI) session.getAttribute(key);
    if (ui == null)
    {
      // A one-element array used as an out-parameter, because readTarget returns the properties
      // but must also hand back the emd_url column.
      String[] emdURL = new String[1];
      DictionaryData data = readTarget(pageInfo, target, type, emdURL);
      // Null means the query failed or matched no target. Nothing is stored in the session, so the
      // next request tries the repository again.
      if (data == null)
        return null;
      ui = new ASMConfigUI(data, 0, emdURL[0], pageInfo);
      session.setAttribute(key, ui);
    }
    return ui;
  }

  /** The target's name, type and properties from the repository; null when it is not known. */
  private DictionaryData readTarget(PageInfo pageInfo, String target, String type, String[] emdURL)
  {
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      conn = getRepository(pageInfo);
      // The left join keeps one row for a target that has no properties, with null property
      // columns. That row still creates the table, so such a target yields a table holding only
      // name and type.
      stmt = conn.prepareStatement("select p.property_name, p.property_value, t.emd_url "
                                   + "from mgmt_targets t left join mgmt_target_properties p "
                                   + "on p.target_guid = t.target_guid "
                                   + "where t.target_name = ? and t.target_type = ?");
      stmt.setString(1, target);
      stmt.setString(2, type);
      rs = stmt.executeQuery();
      DictionaryData data = null;
      while (rs.next())
      {
        // The first row creates the table and supplies emd_url; later rows only add properties.
        if (data == null)
        {
          data = new DictionaryData();
          data.put("name", target);
          data.put("type", type);
          emdURL[0] = rs.getString(3);
        }
        // Skips the null property name of the left join's empty match. A property name that
        // appears twice keeps its last value.
        if (rs.getString(1) != null)
          data.put(rs.getString(1), rs.getString(2));
      }
      return data;
    }
    catch (SQLException e)
    {
      logException(e);
      return null;
    }
    finally
    {
      JDBCUtil.close(conn, stmt, rs);
    }
  }

  private static Connection getRepository(PageInfo pageInfo) throws SQLException
  {
    ConnectionService connSrv = (ConnectionService) ServiceUtil.getService(pageInfo.getServletContext(),
                                                                           ConnectionService.class.getName());
    return connSrv.getConnection(pageInfo.getServletRequest());
  }

  /** The passwords typed. */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    Hashtable errors = new Hashtable();
    // getBean returns null for an unknown target. In that case nothing is bound and the errors
    // table stays empty.
    ASMConfigUI ui = (ASMConfigUI) getBean(pageInfo);
    if (ui != null)
    {
      ui.initErrorTypes();
      BeanUtils.setPropertiesFromRequest(ui, pageInfo.getServletRequest(), errors);
    }
    return errors;
  }

  /** Checks the passwords and the connection; keeps the password when they are right. */
  protected Hashtable onApply(PageInfo pageInfo) throws ServletException, IOException
  {
    ASMConfigUI ui = (ASMConfigUI) getBean(pageInfo);
    // validate returns an empty table for a null model, so the separate null check is what keeps
    // an unknown target from reaching the repository update.
    Hashtable errors = validate(pageInfo, ui);
    if (ui == null || !errors.isEmpty())
      return errors;
    Connection conn = null;
    PreparedStatement stmt = null;
    try
    {
      conn = getRepository(pageInfo);
      String guid = "(select target_guid from mgmt_targets where target_name = ? and target_type = ?)";
      // Delete then insert sets the property whether or not one existed before. The subquery finds
      // the target's guid from name and type, the same way the insert below does.
      stmt = conn.prepareStatement("delete from mgmt_target_properties where property_name = 'password' "
                                   + "and target_guid = " + guid);
      stmt.setString(1, ui.getTargetName());
      stmt.setString(2, pageInfo.getServletRequest().getParameter("type"));
      stmt.executeUpdate();
      // The first statement is closed before stmt is reused, because the finally block closes only
      // the last one.
      stmt.close();
      stmt = conn.prepareStatement("insert into mgmt_target_properties (target_guid, property_name, property_value) "
                                   + "select target_guid, 'password', ? from mgmt_targets "
                                   + "where target_name = ? and target_type = ?");
      stmt.setString(1, ui.getClearMonitorUserPassword());
      stmt.setString(2, ui.getTargetName());
      stmt.setString(3, pageInfo.getServletRequest().getParameter("type"));
      stmt.executeUpdate();
    }
    catch (SQLException e)
    {
      logException(e);
      // The key is the localized ERROR text. valueOf turns a null message into the text null,
      // because Hashtable rejects null values.
      errors.put(getString(pageInfo, "ERROR"), String.valueOf(e.getMessage()));
      return errors;
    }
    finally
    {
      JDBCUtil.close(conn, stmt, null);
    }
    // Reached only after both statements ran. The saved message names the target through its {0}
    // argument.
    setInfo(pageInfo, MessageFormat.format(getString(pageInfo, "CONFIG_SAVED"), new Object[] { ui.getTargetName() }));
    return errors;
  }

  /** testConnection: checks the passwords typed and connects with them. */
  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    // Any other event only redisplays the page.
    if ("testConnection".equals(event))
    {
      // Binds the typed fields first. Validation, which tries a connection, runs only when binding
      // reported no errors.
      Hashtable errors = onSubmitForm(pageInfo);
      if (errors.isEmpty())
        errors = validate(pageInfo, (ASMConfigUI) getBean(pageInfo));
      if (errors.isEmpty())
        setInfo(pageInfo, getString(pageInfo, "TEST_CONN_OK"));
      setErrors(pageInfo, errors);
    }
    return PAGE;
  }

  /** A password entered, the same typed twice, and a connection made with it. */
  private Hashtable validate(PageInfo pageInfo, ASMConfigUI ui)
  {
    Hashtable errors = new Hashtable();
    if (ui == null)
      return errors;
    // Short-circuit order: the connection is tried only after the password check and then the
    // confirmation check have both passed, so a mistyped form causes no login attempt.
    if (ui.validateMonitorUserPassword(pageInfo, errors) && ui.validateConfirmMonitorUserPassword(pageInfo, errors))
      ui.validateConnection(pageInfo, errors);
    return errors;
  }

  private void setInfo(PageInfo pageInfo, String text)
  {
    Hashtable info = new Hashtable();
    info.put("titleText", getString(pageInfo, "INFORMATION"));
    info.put("mainText", text);
    pageInfo.getServletRequest().setAttribute("info", info);
  }

  private static String getString(PageInfo pageInfo, String key)
  {
    // Texts come from the configuration message bundle in the request's locale. A missing key
    // makes getString throw MissingResourceException.
    ResourceBundle rb = NLSUtil.getBundle("oracle.sysman.db.rsc.conf.DBConfigMsg", pageInfo.getServletRequest());
    return rb.getString(key);
  }

  protected String getDefaultPage()
  {
    return PAGE;
  }

  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    // Looks up the model again, so the header and model attributes are set only for a known
    // target.
    ASMConfigUI ui = (ASMConfigUI) getBean(pageInfo);
    if (ui != null)
    {
      pageInfo.getServletRequest().setAttribute("header", ui.getHeader());
      pageInfo.getServletRequest().setAttribute("asmConfig", ui);
    }
  }
}
