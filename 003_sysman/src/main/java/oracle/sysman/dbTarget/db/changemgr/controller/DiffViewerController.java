/*
 * Serves the page that shows the differences for one change-management object. A DiffViewer bean
 * and an HGrid data proxy are kept in the controller's cache between requests. getBean builds the
 * bean from the guid, version, objectName, objectType and objectSchema request parameters on the
 * first request and reuses the cached bean afterwards. onEvent hands show/hide, goto and sort
 * events to the bean, then always ends in handleHgridEvent, which rebuilds or reuses the grid
 * proxy and returns the diff viewer page. getNavigatorPath adds the bean's title as the last crumb
 * when a bean exists.
 */
package oracle.sysman.dbTarget.db.changemgr.controller;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.tree.ClientStateHGridDataProxy;
import oracle.cabo.ui.data.tree.HGridDataProxy;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMLinkUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.xdiffer.DiffViewer;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.mntr.util.GenDataObjectList;

import org.apache.log4j.Category;

public class DiffViewerController extends CMBaseController
{
    protected String getCMCompartmentKey(PageInfo pageInfo)
    {
        // The five parameters are joined with colons in a fixed order. For example, guid g1,
        // version 3, objectName EMP, objectType 2 and objectSchema SCOTT give "g1:3:EMP:2:SCOTT".
        String retVal = new StringBuffer().append(CMUIUtils.getParameterValue(pageInfo.getServletRequest(), "guid")).append(":").append(CMUIUtils.getParameterValue(pageInfo.getServletRequest(), "version")).append(":").append(CMUIUtils.getParameterValue(pageInfo.getServletRequest(), "objectName")).append(":").append(CMUIUtils.getParameterValue(pageInfo.getServletRequest(), "objectType")).append(":").append(CMUIUtils.getParameterValue(pageInfo.getServletRequest(), "objectSchema")).toString();
        return retVal;
    }

    protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo) throws ServletException, IOException
    {
        return null;
    }

    public Link[] getNavigatorPath(PageInfo pageInfo)
    {
        // Links build up in order: CM root, spec list, spec definition, object list, and last the
        // diff title.
        Vector links = new Vector();
        CMLinkUtils.addCMRootLinks(pageInfo, links);
        CMLinkUtils.addSpecListLink(pageInfo, links);
        CMLinkUtils.addSpecDefLink(pageInfo, links);
        CMLinkUtils.addCMObjectListLink(pageInfo, links);
        // getBean may create and cache the bean as a side effect; if it returns null, the path
        // ends at the object list link.
        DiffViewer bean = (DiffViewer)getBean(pageInfo);
        if (bean != null)
        {
            Link l = new Link();
            l.setName("VIEW_DIFF_FMT");
            l.setText(bean.getTitleString());
            links.add(l);
        }
        Link[] path = new Link[links.size()];
        links.copyInto(path);
        return path;
    }

    protected String getDefaultPage(PageInfo pageInfo)
    {
        return "/database/changemgr/diffViewer";
    }

    protected Object getBean(PageInfo pageInfo)
    {
        HttpServletRequest req = pageInfo.getServletRequest();
        ServletContext ctx = pageInfo.getServletContext();
        // A cached object is reused only if it is a DiffViewer; anything else stored under the
        // same name leads to a fresh build.
        Object diffViewerBean = getCachedObject(pageInfo, getDefaultCMBeanName());
        if ((diffViewerBean == null) || (!(diffViewerBean instanceof DiffViewer)))
        {
            try
            {
                // version and objectType go through Integer.parseInt, so a missing or non-numeric
                // value throws here and the catch below absorbs it.
                diffViewerBean = new DiffViewer(req, ctx, CMUIUtils.getParameterValue(req, "guid"), Integer.parseInt(CMUIUtils.getParameterValue(req, "version")), CMUIUtils.getParameterValue(req, "objectName"), Integer.parseInt(CMUIUtils.getParameterValue(req, "objectType")), CMUIUtils.getParameterValue(req, "objectSchema"));
            }
            catch (Throwable t)
            {
                // A failure is only printed, and only when debug logging is on; the caller then
                // gets whatever diffViewerBean already held.
                if (s_log.isDebugEnabled())
                    t.printStackTrace();
            }
            // Only a non-null bean is cached, so a failed build is tried again on the next
            // request.
            if (diffViewerBean != null)
                setCachedObject(pageInfo, getDefaultCMBeanName(), diffViewerBean);
        }
        return diffViewerBean;
    }

    protected String onEvent(String event, PageInfo pageInfo)
            throws ServletException, IOException
    {
        if (s_log.isDebugEnabled())
        {
            s_log.debug(new StringBuffer().append("DiffViewerController.onEvent()=").append(event).toString());
        }
        // Events other than these four do nothing here. Every event, unknown ones included, falls
        // through to the HGrid handling, and its page is returned; the results of handleGoto and
        // handleSort are dropped.
        if (("show".equals(event)) || ("hide".equals(event)))
            handleHideShow(event, pageInfo);
        else if ("goto".equals(event))
            handleGoto(pageInfo);
        else if ("sort".equals(event))
            handleSort(pageInfo);
        return handleHgridEvent(pageInfo);
    }

    protected String handleGoto(PageInfo pageInfo)
            throws ServletException, IOException
    {
        HttpServletRequest req = pageInfo.getServletRequest();
        String source = CMUIUtils.getParameterValue(req, "source");
        // Only navigation in the sourceDiffTable is passed to the bean, while the base handleGoto
        // runs in every case.
        if ("sourceDiffTable".equals(source))
            handleUIXTableNavigate(pageInfo, source);
        return super.handleGoto(pageInfo);
    }

    protected String handleSort(PageInfo pageInfo)
            throws ServletException, IOException
    {
        HttpServletRequest req = pageInfo.getServletRequest();
        // Unlike handleGoto, this reads the raw request parameter instead of going through
        // CMUIUtils.getParameterValue.
        String source = req.getParameter("source");
        if ("sourceDiffTable".equals(source))
            handleUIXTableSort(pageInfo, source);
        return super.handleSort(pageInfo);
    }

    private void handleUIXTableSort(PageInfo pageInfo, String source)
    {
        HttpServletRequest req = pageInfo.getServletRequest();
        Object bean = getBean(pageInfo);
        if ((bean == null) || (!(bean instanceof DiffViewer)))
            return;
        GenDataObjectList l = null;
        GenDataObjectList h = null;
        DiffViewer dfBean = (DiffViewer)bean;
        if ("sourceDiffTable".equals(source))
        {
            l = (GenDataObjectList)dfBean.getSourceDiffTableData();
            h = (GenDataObjectList)dfBean.getSourceDiffColumnHeaders();
            dfBean.setValue(1);
        }
        // For any other source l stays null, so no sort happens.
        if (l != null)
            CMUIUtils.sort(l, h, req);
    }

    private void handleUIXTableNavigate(PageInfo pageInfo, String source)
    {
        Object bean = getBean(pageInfo);
        if ((bean == null) || (!(bean instanceof DiffViewer)))
            return;
        DiffViewer dfBean = (DiffViewer)bean;
        if ("sourceDiffTable".equals(source))
            dfBean.handleSourceDiffTableNavigation(pageInfo);
    }

    private void handleHideShow(String event, PageInfo pageInfo)
    {
        DiffViewer dfBean = (DiffViewer)getBean(pageInfo);
        if (dfBean == null)
            return;
        HttpServletRequest req = pageInfo.getServletRequest();
        String id = CMUIUtils.getParameterValue(req, "source");
        // flag is true for show and false for hide. The source parameter chooses which of the
        // three regions changes, and any other source is ignored.
        boolean flag = "show".equals(event);
        if ("leftDDL".equals(id))
            dfBean.discloseLeftDDL(flag);
        else if ("rightDDL".equals(id))
            dfBean.discloseRightDDL(flag);
        else if ("srcDiff".equals(id))
            dfBean.discloseSrcDiff(flag);
    }

    private String handleHgridEvent(PageInfo pageInfo)
    {
        HttpServletRequest req = pageInfo.getServletRequest();
        DiffViewer dfBean = (DiffViewer)getBean(pageInfo);
        String eventName = req.getParameter("event");
        String clientState = req.getParameter("state");
        String root = req.getParameter("root");
        String nodeId = req.getParameter("node");
        // _root is read as a fallback when the root parameter is absent.
        if (root == null)
            root = req.getParameter("_root");
        HGridDataProxy diffViewerProxy;
        // Each grid event builds a new proxy from the client state string the grid sent. expand
        // opens nodeId under root, focus moves to root, and expandAll and collapseAll pass true
        // and false.
        if ("expand".equals(eventName))
            diffViewerProxy = new ClientStateHGridDataProxy(clientState, root, nodeId);
        else if ("focus".equals(eventName))
            diffViewerProxy = new ClientStateHGridDataProxy(clientState, root);
        else if ("expandAll".equals(eventName))
            diffViewerProxy = new ClientStateHGridDataProxy(clientState, root, true);
        else if ("collapseAll".equals(eventName))
            diffViewerProxy = new ClientStateHGridDataProxy(clientState, root, false);
        else
            diffViewerProxy = (ClientStateHGridDataProxy)getCachedObject(pageInfo, "diffViewerProxy");
        // An empty proxy is used when nothing was cached yet, as on the first visit.
        if (diffViewerProxy == null)
            diffViewerProxy = new ClientStateHGridDataProxy();
        ((ClientStateHGridDataProxy)diffViewerProxy).setBreadCrumbsEnabled(false);
        // The proxy is cached for the next request and also exposed to the page as a request
        // attribute under the same name.
        setCachedObject(pageInfo, "diffViewerProxy", diffViewerProxy);
        req.setAttribute("diffViewerProxy", diffViewerProxy);
        return "/database/changemgr/diffViewer";
    }

    protected void setRequestAttributes(PageInfo pageInfo)
    {
        super.setRequestAttributes(pageInfo);
        // cancelURL is taken from CMObjectListController, so Cancel leads back to the object list.
        pageInfo.getServletRequest().setAttribute("cancelURL", CMObjectListController.getCMObjectListCancelURL(pageInfo));
    }

    protected String getDefaultCMBeanName()
    {
        return "diffViewerBean";
    }

    static Class diffViewerControllerClass;

    /**
     * The logger's class is looked up by name on first use and kept in diffViewerControllerClass.
     */
    private static Category s_log = Category.getInstance(diffViewerControllerClass==null?(diffViewerControllerClass = loadClass("oracle.sysman.dbTarget.db.changemgr.controller.DiffViewerController")):diffViewerControllerClass);

    static Class loadClass(String paramString)
    {
        try
        {
            return Class.forName(paramString);
        }
        catch (ClassNotFoundException localClassNotFoundException)
        {
            // A missing class becomes NoClassDefFoundError, an Error that escapes static
            // initialization instead of leaving s_log null.
            throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
        }
    }
}
