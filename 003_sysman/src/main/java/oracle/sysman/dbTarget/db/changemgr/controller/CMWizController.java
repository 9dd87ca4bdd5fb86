/*
 * Shared request handling for the change-manager wizards; subclasses supply the pages, the
 * navigation source name, the login rule and the step logic. onEvent and handleGoto both first
 * call submitPage, which copies form fields into the wizard bean, then the object page's check
 * boxes or the add page's chosen items. A goto from the navigation source turns the posted value
 * into a step number for handleWizardNav, while any other source pages a table and stays on the
 * posted page. addScopeItems branches to the add page and sets the branch flag, which posting that
 * page clears again.
 */
package oracle.sysman.dbTarget.db.changemgr.controller;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.dbTarget.db.changemgr.emo.comm.CMWizBean;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.SpecifyScope;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Base of the change-manager wizards (capture, compare). Every request
 * first copies the posted wizard page into the wizard bean; the wizard's
 * navigation (a "goto" event from the wizard's navigation source, "value"
 * the step to go to) moves between the steps through handleWizardNav; the
 * other "goto" and "sort" events page and sort the page's tables. A target
 * login is asked for unless the wizard says the event needs none.
 */
public abstract class CMWizController extends CMBaseController
{
  /** The page of the given step, after checking the step being left; null when the move is refused. */
  protected abstract String handleWizardNav(PageInfo pageInfo, Object bean, int curStep, int toStep);

  /** True when the event can run without a login to the target. */
  protected abstract boolean tgtLoginNotRequired(String event, String page, PageInfo pageInfo);

  /** The source name of the wizard's navigation (its step train and buttons). */
  protected abstract String getNavSourceName();

  /**
   * Page of the step that sets the scope; handleCMCheckBoxes reads its type check boxes.
   */
  protected abstract String getWizObjectPage();

  /**
   * Branch page listing the schemas or objects to add; posting it sends the chosen items back
   * through handleSetSubBeanProperties.
   */
  protected abstract String getWizAddItemPage();

  protected abstract String getWizJobOptPage();

  /** The page posted, else the wizard's object page. */
  protected String getDefaultPage(PageInfo pageInfo)
  {
    String page = CMUIUtils.getParameterValue(pageInfo.getServletRequest(), "pageName");
    // An empty pageName counts as missing, so the wizard falls back to its object page.
    return (page == null || page.length() == 0) ? getWizObjectPage() : page;
  }

  protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String event = request.getParameter("event");
    String page = request.getParameter("pageName");
    // The subclass can exempt an event; otherwise the base controller's check decides whether to
    // redirect.
    if (tgtLoginNotRequired(event, page, pageInfo))
      return null;
    return super.redirectIfNotLoggedIn(pageInfo);
  }

  /**
   * Copies the posted wizard page into the bean; "addScopeItems" opens the
   * page that lists the schemas or objects to add to the scope. The wizard's
   * other events are the subclass's: null lets the subclass go on.
   */
  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    // The posted page is stored before any event is handled, so the event works on the user's
    // latest input.
    submitPage(pageInfo);
    if ("addScopeItems".equals(event))
      return handleAddScopeItems(pageInfo);
    return null;
  }

  /** The add page, listing the schemas or objects of the wizard's source. */
  private String handleAddScopeItems(PageInfo pageInfo)
    throws ServletException
  {
    Object bean = getBean(pageInfo);
    // Without a wizard bean or a scope there is nothing to list, so the posted or default page is
    // shown again.
    if (!(bean instanceof CMWizBean) || ((CMWizBean) bean).getSpecifyScope() == null)
      return getDefaultPage(pageInfo);
    CMWizBean wiz = (CMWizBean) bean;
    try
    {
      // Setup runs first, then populateItems fills the list over the same source connection.
      wiz.getSpecifyScope().initAddItems(pageInfo.getServletRequest(), pageInfo.getServletContext(),
                                         wiz.getSSConnection(), wiz.getGuid(), wiz.getVersion());
      wiz.getSpecifyScope().populateItems(wiz.getSSConnection(), pageInfo);
    }
    catch (java.sql.SQLException e)
    {
      // SQL failures surface as a ServletException, not as page errors.
      throw new ServletException(e);
    }
    // Marks the wizard as off its step train until the add page posts back.
    wiz.setIsBranchedStep(true);
    return getWizAddItemPage();
  }

  /** Wizard navigation, or the paging of one of the page's tables. */
  protected String handleGoto(PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String source = CMUIUtils.getParameterValue(request, "source");
    // The page is stored on every goto, table paging included, so moving never loses what was
    // typed.
    submitPage(pageInfo);
    if (source != null && source.equals(getNavSourceName()))
    {
      Object bean = getBean(pageInfo);
      if (!(bean instanceof CMWizBean))
        return null;
      int toStep;
      try
      {
        // Example: value 2 from the navigation source calls handleWizardNav with the bean's
        // current step and 2.
        toStep = Integer.parseInt(CMUIUtils.getParameterValue(request, "value"));
      }
      catch (NumberFormatException e)
      {
        // A missing or non-numeric value keeps the user on the posted page.
        return CMUIUtils.getParameterValue(request, "pageName");
      }
      return handleWizardNav(pageInfo, bean, ((CMWizBean) bean).getStepValue(), toStep);
    }
    if (source != null)
    {
      // Any other source counts as a table's paging, which here only the scope's table handles.
      handleUIXTableNavigate(pageInfo, source);
      return CMUIUtils.getParameterValue(request, "pageName");
    }
    // Without a source the base controller's goto applies.
    return super.handleGoto(pageInfo);
  }

  protected String handleSort(PageInfo pageInfo)
    throws ServletException, IOException
  {
    String source = CMUIUtils.getParameterValue(pageInfo.getServletRequest(), "source");
    if (source == null)
      return super.handleSort(pageInfo);
    // With a source the sort goes to handleUIXTableSort, which here just returns the posted page.
    return handleUIXTableSort(pageInfo, source);
  }

  /** Copies the posted page into the bean: form fields, check boxes, then the beans inside. */
  private void submitPage(PageInfo pageInfo)
  {
    String page = CMUIUtils.getParameterValue(pageInfo.getServletRequest(), "pageName");
    // Nothing is copied without a posted page name or a wizard bean.
    if (page == null || !(getBean(pageInfo) instanceof CMWizBean))
      return;
    // Form errors are put on the page, and the copying goes on regardless.
    setErrors(pageInfo, onSubmitForm(pageInfo));
    // Each of the next two helpers checks the page itself and acts only for its own page.
    handleCMCheckBoxes(pageInfo, page);
    handleSetSubBeanProperties(pageInfo, page);
  }

  /**
   * The object page's type check boxes: a box not posted is unchecked, so
   * they are read from the request as a whole.
   */
  protected void handleCMCheckBoxes(PageInfo pageInfo, String page)
  {
    if (!getWizObjectPage().equals(page))
      return;
    SpecifyScope scope = ((CMWizBean) getBean(pageInfo)).getSpecifyScope();
    // A missing scope leaves the bean untouched.
    if (scope != null)
      scope.updateCkBoxes(pageInfo.getServletRequest());
  }

  /** The scope items chosen on the add page (its "itemsTable" selection), back on the object page. */
  protected void handleSetSubBeanProperties(PageInfo pageInfo, String page)
  {
    if (!getWizAddItemPage().equals(page))
      return;
    CMWizBean wiz = (CMWizBean) getBean(pageInfo);
    if (wiz.getSpecifyScope() != null)
      wiz.getSpecifyScope().populateSelectedItems(pageInfo.getServletRequest());
    // The branch flag set when the add page opened is cleared even when there is no scope.
    wiz.setIsBranchedStep(false);
  }

  /** Sorting a table of the page: the scope items of the object page. */
  protected String handleUIXTableSort(PageInfo pageInfo, String source)
  {
    return CMUIUtils.getParameterValue(pageInfo.getServletRequest(), "pageName");
  }

  /** Paging a table of the page: the scope items of the object page. */
  protected void handleUIXTableNavigate(PageInfo pageInfo, String source)
  {
    Object bean = getBean(pageInfo);
    if (!(bean instanceof CMWizBean))
      return;
    SpecifyScope scope = ((CMWizBean) bean).getSpecifyScope();
    // A missing scope leaves the paging undone and the posted page is shown as it was.
    if (scope != null)
      scope.handleSelectedItemsTableNavigation(pageInfo);
  }

  /** Going back a step: the bean works on this request from now on. */
  protected void handleBack(PageInfo pageInfo, CMWizBean bean, int toStep)
  {
    // A missing bean is ignored.
    if (bean == null)
      return;
    bean.updateRequest(pageInfo.getServletRequest());
    bean.updateContext(pageInfo.getServletContext());
  }
}
