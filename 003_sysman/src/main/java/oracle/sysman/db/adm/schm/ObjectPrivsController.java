/*
 * Drives the web pages that list, grant and revoke object privileges on one schema object, which
 * is named by the "sname", "oname" and "otype" request parameters. One ObjectPrivilegeBean per
 * object is built lazily and kept in the page cache, and every handler reaches its
 * ObjectPrivilegesDataSource through getObjectPrivBean. Form posts are folded back into that data
 * source by onSubmitForm before each sort, paging, grant or revoke step, so checkbox and selection
 * state survives between requests. onEvent dispatches named events, and most handlers return the
 * page name to show next.
 */
package oracle.sysman.db.adm.schm;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.beans.table.SelectionUtils;
import oracle.cabo.ui.data.ServletRequestDataSet;
import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.schema.ObjectPrivilegeBean;
import oracle.sysman.emo.adm.schema.ObjectPrivilegesDataSource;
import oracle.sysman.emo.util.UIXDataSource;

public class ObjectPrivsController extends DBController
{
    /**
     * Cache key for the bean, used by resetBean to drop it; getObjectPrivBean spells the same key
     * as a literal.
     */
    private static final String OBJ_PRIV_BEAN = "objPrivBean";
    private static final String OBJ_PRIV_DS = "objPrivsDS";

    protected Object getBean(PageInfo pi)
    {
        return getObjectPrivBean(pi);
    }

    /**
     * Puts the data source and the bean on the request for page rendering; both come from the same
     * cached bean, so they stay consistent within one request.
     */
    protected void setRequestAttributes(PageInfo pi)
    {
        super.setRequestAttributes(pi);
        HttpServletRequest request = pi.getServletRequest();
        request.setAttribute(OBJ_PRIV_DS, getObjectPrivilegesDS(pi));
        request.setAttribute("objectBean", getObjectPrivBean(pi));
    }

    protected String getSchemaName(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        return request.getParameter("sname");
    }

    protected String getObjectName(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        return request.getParameter("oname");
    }

    protected String getObjectType(PageInfo pageInfo)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        return request.getParameter("otype");
    }

    /**
     * Dropping the cached entry makes the next getObjectPrivBean rebuild the bean from the current
     * request parameters, which discards any unsaved edits.
     */
    protected void resetBean(PageInfo pageInfo)
    {
        super.resetBean(pageInfo);
        removeCachedObject(pageInfo, OBJ_PRIV_BEAN);
    }

    /**
     * Returns the cached bean when there is one, so the object parameters matter only on a cache
     * miss. On a miss it builds, connects, localizes and initializes a new bean, then caches it
     * under both "objPrivBean" and "mainEmoBean". An AdminObjectException is rethrown unchecked,
     * carrying only its string form.
     */
    protected ObjectPrivilegeBean getObjectPrivBean(PageInfo pi)
    {
        HttpServletRequest req = pi.getServletRequest();
        String schema = req.getParameter("sname");
        String oname = req.getParameter("oname");
        String otype = req.getParameter("otype");
        ObjectPrivilegeBean objPrivBean = (ObjectPrivilegeBean)getCachedObject(pi, "objPrivBean");
        if(objPrivBean != null)
            return objPrivBean;
        try
        {
            objPrivBean = new ObjectPrivilegeBean(schema, oname, otype);
            objPrivBean.setEMConnection(getEMConnection(pi));
            objPrivBean.setLocale(NLSUtil.getClientLocale(req));
            objPrivBean.initialize();
        }
        catch(AdminObjectException e)
        {
            throw new RuntimeException(e.toString());
        }
        setCachedObject(pi, "objPrivBean", objPrivBean);
        setCachedObject(pi, "mainEmoBean", objPrivBean);
        return objPrivBean;
    }

    protected ObjectPrivilegesDataSource getObjectPrivilegesDS(PageInfo pi)
    {
        ObjectPrivilegeBean bean = getObjectPrivBean(pi);
        return bean.getPrivsDataSource();
    }

    /**
     * Returns null only when there is no data source, and otherwise an empty table that callers
     * such as onDeletePrivilege may fill. The posted "pageName" picks what to save: row selection
     * and grant checkboxes from the main page, or the cascade and force flags from the delete
     * options page. Any other page saves nothing.
     */
    protected Hashtable onSubmitForm(PageInfo pi)
    {
        HttpServletRequest request = pi.getServletRequest();
        String pageName = request.getParameter("pageName");
        Hashtable errors = new Hashtable();
        ObjectPrivilegesDataSource bean = getObjectPrivilegesDS(pi);
        if(bean == null)
            return null;
        if(pageName == null)
            pageName = "";
        if(pageName.equals("/database/schema/objPrivsMainPage"))
        {
            saveMultipleSelection(pi, bean, "objPrivsTable");
            saveCheckboxValuesOnTable(pi, bean, "objPrivsTable");
        } else
        if(pageName.equals("/database/schema/objPrivsDeleteOptionsPage"))
            saveDeleteOptions(pi, bean);
        return errors;
    }

    /**
     * Saves the posted form first so that a sort does not lose unsaved checkbox or selection
     * state.
     */
    protected String handleSort(PageInfo pi)
        throws ServletException, IOException
    {
        onSubmitForm(pi);
        HttpServletRequest req = pi.getServletRequest();
        String source = req.getParameter("source");
        if(source != null && source.equals("objPrivsTable"))
        {
            ObjectPrivilegesDataSource ds = getObjectPrivilegesDS(pi);
            String value = req.getParameter("value");
            if(value != null)
            {
                int column = Integer.parseInt(value);
                String state = ds.getColumnSortingStatusString(column);
                // Toggles the order: a column currently marked "ascending" sorts descending, and
                // an unsorted column (null status) or any other status sorts ascending.
                boolean asc = state == null || !state.equals("ascending");
                ds.sort(column, asc);
            }
        }
        return req.getParameter("pageName");
    }

    /**
     * A posted "value" is the new 1-based first row; with no value the table goes back to row 1.
     */
    protected String handleGoto(PageInfo pi)
        throws ServletException, IOException
    {
        onSubmitForm(pi);
        HttpServletRequest req = pi.getServletRequest();
        String source = req.getParameter("source");
        if(source != null && source.equals("objPrivsTable"))
        {
            ObjectPrivilegesDataSource ds = getObjectPrivilegesDS(pi);
            String value = req.getParameter("value");
            if(value != null)
                ds.setStartIndex(Integer.parseInt(value));
            else
                ds.setStartIndex(1);
        }
        return req.getParameter("pageName");
    }

    protected String onEvent(String event, PageInfo pi)
        throws ServletException, IOException
    {
        pi.getServletRequest();
        // Entering the page with "objectPrivilege" clears the cached bean first, so the object
        // named in the request is loaded fresh.
        if("objectPrivilege".equals(event))
            resetBean(pi);
        ObjectPrivilegeBean bean = getObjectPrivBean(pi);
        // The bean is never null here, since getObjectPrivBean either returns one or throws, so
        // only a null or empty event ends early.
        if(bean == null || event == null || event.equals(""))
            return null;
        // The header is rebuilt on every event from the localized object type and "schema.object",
        // for example HR and EMPLOYEES give "HR.EMPLOYEES".
        MessageFormat fmt = new MessageFormat(bean.getNLSMsg(DBObjectMsg.class.getName(), "OBJ_PRIVS_HEADER"));
        Object args[] = {
            bean.getNLSMsg(DBObjectMsg.class.getName(), bean.getObjectType()), bean.getSchemaName() + "." + bean.getObjectName()
        };
        bean.setHeader(fmt.format(args));
        if(event.equals("objectPrivilege"))
            return "/database/schema/objPrivsMainPage";
        if(event.equals("cancelOp"))
            return "/database/schema/objPrivsMainPage";
        // The grant branch returns null after storing a page forward, so navigation comes from
        // that forward rather than a page name.
        if(event.equals("grantNewPriv"))
            onGrantingPrivilege(pi);
        else
        if(event.equals("addNewPriv"))
            return onAddingNewPrivs(pi);
        if(event.equals("revokePriv"))
            return onDeletePrivilege(pi);
        if(event.equals("applyRevokeOption"))
            return onApplyRevokeOption(pi);
        return null;
    }

    /**
     * Formats the success text with the raw object type, whereas the page header uses its
     * localized name.
     */
    protected String getModifyMessage(PageInfo pi)
    {
        HttpServletRequest request = pi.getServletRequest();
        ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
        MessageFormat fmt = new MessageFormat(rb.getString("SUCCESS_MOD_OBJ_PRIVILEGE"));
        ObjectPrivilegeBean bean = getObjectPrivBean(pi);
        Object args[] = {
            bean.getObjectType(), bean.getSchemaName() + "." + bean.getObjectName()
        };
        return fmt.format(args);
    }

    /**
     * Merges the selection on the displayed page into the data source's absolute, 0-based selected
     * indexes. It first clears every index on the current page and then adds back each row still
     * checked. For example, with start index 11 and length 10, indexes 10 to 19 are cleared, and a
     * posted row value of 3 adds index 13.
     */
    private void saveMultipleSelection(PageInfo pageInfo, UIXDataSource uixTable, String tableId)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        String tableSize = request.getParameter(tableId + ":" + "length");
        if(tableSize != null)
        {
            ServletRequestDataSet ds = new ServletRequestDataSet(request, tableId);
            int selection[] = SelectionUtils.getSelectedIndices(ds);
            int startIndex = uixTable.getStartIndex() - 1;
            // Both branches clear the page's indexes first; with nothing selected that clearing is
            // the whole update.
            if(selection.length == 0)
            {
                for(int i = startIndex; i < startIndex + Integer.parseInt(tableSize); i++)
                    uixTable.getSelectedIndexes().remove(new Integer(i));

            } else
            {
                for(int i = startIndex; i < startIndex + Integer.parseInt(tableSize); i++)
                    uixTable.getSelectedIndexes().remove(new Integer(i));

                for(byte j = 0; j < selection.length; j++)
                {
                    StringBuffer parameterName = new StringBuffer();
                    parameterName.append(tableId).append(":selected:");
                    parameterName.append(selection[j]);
                    String value = request.getParameter(parameterName.toString());
                    // A missing row parameter is skipped, and the contains check keeps each index
                    // from being added twice.
                    if(value != null)
                    {
                        Integer ii = new Integer(Integer.parseInt(value) + startIndex);
                        if(!uixTable.getSelectedIndexes().contains(ii))
                            uixTable.getSelectedIndexes().add(ii);
                    }
                }

            }
        }
    }

    /**
     * Unchecked checkboxes are not posted, so a missing "grant" parameter for row i is stored as
     * false in column 3. Row i is the submitted position and is not offset by the start index.
     */
    private void saveCheckboxValuesOnTable(PageInfo pageInfo, ObjectPrivilegesDataSource bean, String tableId)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        String tableSize = request.getParameter(tableId + ":" + "length");
        if(tableSize != null)
        {
            int size = Integer.parseInt(tableSize);
            for(int i = 0; i < size; i++)
            {
                String paramCheckboxName = request.getParameter(tableId + ":grant:" + i);
                bean.setBooleanValueCell(i, 3, new Boolean(paramCheckboxName != null));
            }

        }
    }

    /**
     * Each option is on exactly when its parameter was posted, whatever its value.
     */
    private void saveDeleteOptions(PageInfo pageInfo, ObjectPrivilegesDataSource bean)
    {
        HttpServletRequest request = pageInfo.getServletRequest();
        ObjectPrivilegeBean objBean = getObjectPrivBean(pageInfo);
        String paramCascade = request.getParameter("cascade");
        String paramForce = request.getParameter("force");
        objBean.setRevokeCascadeOption(paramCascade != null);
        objBean.setRevokeForceOption(paramForce != null);
    }

    /**
     * Saves the current form, then forwards to the grant page with the object's identity, a cancel
     * URL and the "grantPrivilege" event. The "target" and "type" parameters of the current
     * request are carried over.
     */
    private void onGrantingPrivilege(PageInfo pi)
    {
        HttpServletRequest request = pi.getServletRequest();
        String target = "target,type";
        onSubmitForm(pi);
        ObjectPrivilegeBean bean = getObjectPrivBean(pi);
        if(bean == null)
            return;
        HashMap pageFwdParams = new HashMap();
        pageFwdParams.put("sname", bean.getSchemaName());
        pageFwdParams.put("oname", bean.getObjectName());
        pageFwdParams.put("otype", bean.getObjectType());
        pageFwdParams.put("cancelURL", getOperationCancelUrl(pi));
        pageFwdParams.put("event", "grantPrivilege");
        pageFwdParams.put("pageName", "/database/schema/grantPrivileges");
        String url = "/console/database/schema/grantObjPrivs";
        url = request.getContextPath() + url;
        String fullURL = URLUtil.getURL(url, pageFwdParams);
        PageForward pageFwd = new PageForward(ParamUtil.appendParams(fullURL, target, request), true);
        setPageForward(pi, pageFwd);
    }

    protected String onAddingNewPrivs(PageInfo pi)
    {
        ObjectPrivilegeBean bean = getObjectPrivBean(pi);
        if(bean != null)
        {
            Vector newRows = (Vector)getCachedObject(pi, "", bean.getObjectType() + "@@newPrivs");
            if(newRows != null)
                bean.addRowsInFront(newRows);
        }
        return "/database/schema/objPrivsMainPage";
    }

    /**
     * With no rows selected, this fills the error table and stays on the main page. If the
     * selected rows need cascade or force choices, it goes to the options page with its own
     * header. Otherwise it removes the rows at once and goes back to row 1.
     */
    protected String onDeletePrivilege(PageInfo pi)
    {
        Hashtable errors = onSubmitForm(pi);
        HttpServletRequest request = pi.getServletRequest();
        ObjectPrivilegesDataSource ds = getObjectPrivilegesDS(pi);
        if(ds.getSelectedIndexes().size() == 0)
        {
            errors.put("titleText", getObjectPrivBean(pi).getNLSMsg(DBObjectMsg.class.getName(), "ERRORS"));
            errors.put("mainText", getObjectPrivBean(pi).getNLSMsg(DBObjectMsg.class.getName(), "ERROR_SELECT_VALUES"));
            request.setAttribute("errors", errors);
        } else
        {
            if(ds.needDeleteOptions())
            {
                ObjectPrivilegeBean bean = getObjectPrivBean(pi);
                bean.setHeader(bean.getNLSMsg(DBObjectMsg.class.getName(), "REVOKE_OBJ_PRIV_OPTION_HDR"));
                return "/database/schema/objPrivsDeleteOptionsPage";
            }
            ds.removeSelectedRows();
            ds.setStartIndex(1);
        }
        return "/database/schema/objPrivsMainPage";
    }

    /**
     * Reached from the options page, so onSubmitForm stores the cascade and force flags before the
     * selected rows are removed.
     */
    private String onApplyRevokeOption(PageInfo pi)
    {
        onSubmitForm(pi);
        ObjectPrivilegesDataSource ds = getObjectPrivilegesDS(pi);
        if(ds != null)
        {
            ds.removeSelectedRows();
            ds.setStartIndex(1);
        }
        return "/database/schema/objPrivsMainPage";
    }

    /**
     * After the parent revert, the table goes back to its first row, so that a shorter reverted
     * list is not shown from a page that no longer exists.
     */
    protected void onRevert(PageInfo pi)
        throws ServletException, IOException
    {
        super.onRevert(pi);
        ObjectPrivilegesDataSource ds = getObjectPrivilegesDS(pi);
        if(ds != null)
            ds.setStartIndex(1);
    }

    /**
     * Builds the URL that brings the user back to this controller with "cancelOp", which onEvent
     * maps to the main page. It returns an empty string only when there is no bean.
     */
    private String getOperationCancelUrl(PageInfo pi)
    {
        HttpServletRequest request = pi.getServletRequest();
        ObjectPrivilegeBean bean = getObjectPrivBean(pi);
        if(bean == null)
            return "";
        String url = "/console/database/schema/objectPrivs";
        url = request.getContextPath() + url;
        HashMap pageFwdParams = new HashMap();
        pageFwdParams.put("sname", bean.getSchemaName());
        pageFwdParams.put("oname", bean.getObjectName());
        pageFwdParams.put("otype", bean.getObjectType());
        pageFwdParams.put("event", "cancelOp");
        String fullURL = URLUtil.getURL(url, pageFwdParams);
        url = ParamUtil.appendParams(fullURL, "target,type", request);
        return url;
    }

    /**
     * The options page gets no breadcrumb. Other pages get the target links, the search result
     * link and the current header as plain text, in that order.
     */
    public Link[] getNavigatorPath(PageInfo pi)
    {
        String pageName = pi.getFileName();
        if(pageName != null && pageName.equals("/database/schema/objPrivsDeleteOptionsPage"))
            return null;
        HttpServletRequest request = pi.getServletRequest();
        Vector links = new Vector();
        DBObjectLinkFactory.addTargetLinks(pi, links);
        DBObjectLinkFactory.addSearchResultLink(pi, links);
        NLSUtil.getBundle(DBObjectMsg.class.getName(), request);
        ObjectPrivilegeBean bean = getObjectPrivBean(pi);
        DBObjectLinkFactory.addPlainLink(links, bean.getHeader());
        Link path[] = new Link[links.size()];
        links.copyInto(path);
        return path;
    }

    protected String getHelpTopic(PageInfo pi)
    {
        return "oemdba_consens_object_privileges_on_table_page";
    }

    /**
     * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError with
     * the same message.
     */
    static Class class$(String x0)
    {
        try
        {
            return Class.forName(x0);
        }
        catch(ClassNotFoundException x1)
        {
            throw new NoClassDefFoundError(x1.getMessage());
        }
    }
}
