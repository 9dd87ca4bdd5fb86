/*
 * onApply parses both comma-separated lists with names and builds one OneObjPrivsRowAttributes for
 * each pair of grantee and privilege. It caches the rows under a key made from the object type and
 * forwards to the object privileges page, which finds them under the same key. Both the error path
 * and the success path return null; only the error set on the page or the page forward says what
 * happened.
 */
package oracle.sysman.db.adm.schm;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.DBObjectPages;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.schema.OneObjPrivsRowAttributes;

/**
 * The page granting new privileges on an object (sname, oname, otype), which the object
 * privileges page opens (event grantPrivilege): its apply keeps the privileges chosen for each
 * grantee named (privileges and grantees, comma separated; grantable for WITH GRANT OPTION) as
 * the <otype>@@newPrivs rows, and goes back to the object privileges page (event addNewPriv),
 * which lists them to be granted.
 */
public class GrantObjPrivsController extends DBController
{
  private static final String PAGE = "/database/schema/grantPrivileges";

  protected String getDefaultPage()
  {
    return PAGE;
  }

  protected Hashtable onApply(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Vector privileges = names(request.getParameter("privileges"), false);
    Vector grantees = names(request.getParameter("grantees"), true);
    // When either list is empty, nothing is cached and no forward is set.
    if (privileges.isEmpty() || grantees.isEmpty())
    {
      DBObjectPages.setError(pageInfo, DBObjectPages.getText(request, "ERROR_SELECT_VALUES"));
      return null;
    }
    // The grantor of every row is the connected user, upper-cased.
    String grantor = String.valueOf(getEMConnection(pageInfo).getUserName()).toUpperCase();
    Vector rows = new Vector();
    // Grantees A and B with privileges SELECT and UPDATE give four rows in this order: A SELECT, A
    // UPDATE, B SELECT, B UPDATE. The grantable flag is the same on every row.
    for (int i = 0; i < grantees.size(); i++)
      for (int j = 0; j < privileges.size(); j++)
        rows.addElement(new OneObjPrivsRowAttributes((String) privileges.elementAt(j), (String) grantees.elementAt(i),
                                                     grantor, request.getParameter("grantable") != null));
    String otype = request.getParameter("otype");
    // The key is the object type followed by @@newPrivs, for example TABLE@@newPrivs, stored under
    // an empty owner.
    setCachedObject(pageInfo, "", otype + "@@newPrivs", rows);

    HashMap params = new HashMap();
    params.put("sname", request.getParameter("sname"));
    params.put("oname", request.getParameter("oname"));
    params.put("otype", otype);
    params.put("event", "addNewPriv");
    String url = URLUtil.getURL(request.getContextPath() + "/console/database/schema/objectPrivs", params);
    // appendParams also copies the request's target and type parameters onto the URL.
    setPageForward(pageInfo, new PageForward(ParamUtil.appendParams(url, "target,type", request), true));
    return null;
  }

  /** The names of the list, comma separated: privileges in upper case, grantees as SQL names. */
  private static Vector names(String list, boolean sqlNames)
  {
    // A null list gives an empty Vector. Blank entries are dropped and duplicates are kept; for
    // example, " select, ,insert" gives SELECT and INSERT.
    Vector names = new Vector();
    StringTokenizer st = new StringTokenizer(list == null ? "" : list, ",");
    while (st.hasMoreTokens())
    {
      String name = st.nextToken().trim();
      if (name.length() > 0)
        names.addElement(sqlNames ? BeanUtils.prepForSQL(name) : name.toUpperCase());
    }
    return names;
  }
}
