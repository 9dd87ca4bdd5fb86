/*
 * Serves the create, create-like, edit and view pages of one scheduler chain, along with its step
 * and rule tables, and branches on the request's "event" parameter. handleEvent first drops cached
 * state for events that open a page afresh. It then merges posted form values into the cached
 * beans and runs the event's branch. Finally it either redirects or picks a page under
 * database/instance/scheduler and fills request attributes through prepareData. The Chain bean is
 * cached under a name built from mode, schema and object name, while its steps and rules are
 * wrapped in data sources cached as "stepsBean" and "rulesBean" and also placed on the request.
 * getMode, derived from "event" and "omode", decides how beans are built, named and labelled, and
 * which URLs and navigator links come out.
 */
package oracle.sysman.db.adm.inst.schr;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.BundleDataObject;
import oracle.sysman.db.adm.AdminObjectInfoException;
import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.inst.ChainsMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObject;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.help.Help;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.instance.scheduler.Chain;
import oracle.sysman.emo.adm.instance.scheduler.ChainBeanUtils;
import oracle.sysman.emo.adm.instance.scheduler.ChainRuleAttributes;
import oracle.sysman.emo.adm.instance.scheduler.ChainRuleDataSource;
import oracle.sysman.emo.adm.instance.scheduler.ChainRules;
import oracle.sysman.emo.adm.instance.scheduler.ChainStepDataSource;
import oracle.sysman.emo.adm.instance.scheduler.ChainSteps;
import oracle.sysman.emo.adm.instance.scheduler.chain.ChainTopoUtil;
import oracle.sysman.util.gui.TimeUtil;

import org.apache.log4j.Category;

/**
 * Extends DBController; the overrides below call the inherited onSubmitForm, prepareData,
 * resetBean, handleEvent and cache helpers.
 */
public class ChainController extends DBController {
    /**
     * On the default path, help topics are prefix + lower-cased page name + suffix, so page
     * "chnGeneral" gives "oemdba_consens_chngeneral_page".
     */
    private static final String HELP_PREFIX = "oemdba_consens_";
    private static final String HELP_SUFFIX = "_page";

    /**
     * Bundle base names: DB_OBJECT_RB supplies the generic validation, SQL error and confirmation
     * texts, and CHAINS_RB the chain labels.
     */
    private static final String DB_OBJECT_RB = DBObjectMsg.class.getName();
    private static final String CHAINS_RB = ChainsMsg.class.getName();

    /**
     * A single static logger for every instance; the code here writes only debug messages to it.
     */
    private static Category logger = Category.getInstance("oracle.sysman.db.adm.inst.schr");

    /**
     * Returns the key unchanged; pageInfo plays no part in it.
     */
    public String getCachedKey(PageInfo pageInfo, String key) {
        return key;
    }

    /**
     * Returns a redirect PageForward for cancel, ruleCancel, a successful ruleOk, a successful
     * create apply, or the SQL events handed to the inherited handler. Otherwise it returns
     * whatever prepareData returns after the page has been chosen.
     */
    protected PageForward handleEvent(PageInfo pageInfo) throws ServletException, IOException {
        logger.debug("handleEvent called in " + this.getClass().getName());

        HttpServletRequest request = pageInfo.getServletRequest();

        // The login check comes first, so no bean or cache entry is touched for a request that is
        // not logged in.
        PageForward loginPage = this.redirectIfNotLoggedIn(pageInfo);
        if (loginPage != null)
            return loginPage;

        String event = request.getParameter("event");

        Hashtable formErrors = null;

        // These four events start a page over, so the chain bean, both data sources, the cached
        // cancel URL and the topology entry are dropped before anything reads them. "edit" is also
        // merged by onSubmitForm below, into beans rebuilt on demand.
        if ("do_create".equals(event) || "create_like".equals(event) || "edit".equals(event) || "view".equals(event))
            this.resetBean(pageInfo); // Need to reset bean on create setup

        // do not do onSubmitForm for create, create like, showSql or view
        if (!("create_like".equals(event)) && !("do_create".equals(event)) && !("showSql".equals(event)) && !("view".equals(event)))
        {
            // Every other event, including cancel and sort, first copies posted step and rule
            // values into the cached data sources. For the four skipped events formErrors stays
            // null.
            formErrors = this.onSubmitForm(pageInfo);
        }

        String pageName = request.getParameter("pageName");

        boolean useDefaultPath = true;

        // A missing pageName falls back to the general tab.
        if (pageName == null) {
            pageName = "chnGeneral";
        }

        // A page name from handleShowSql is used as the complete file name only when it is
        // non-null and not "chnGeneral"; in that case the default path below is skipped. A null or
        // "chnGeneral" result keeps the default path.
        if ("showSql".equals(event)) {
            String pg = this.handleShowSql(pageInfo);
            logger.debug("showsql page " + pg);
            if (pg != null && !"chnGeneral".equals(pg)) {
                pageName = pg;
                useDefaultPath = false;
                pageInfo.setFileName(pageName);
            }
        } else if ("sort".equals(event)) {
            // The page name comes back from the request's pageName parameter.
            pageName = this.handleSort(pageInfo);
        } else if ("revert".equals(event)) {
            // The data sources are discarded as well, so setStepsBean and setRulesBean rebuild
            // them from the chain bean on next access.
            this.onRevert(pageInfo);
            removeCachedObject(pageInfo, "stepsBean");
            removeCachedObject(pageInfo, "rulesBean");
        } else if ("cancel".equals(event)) {
            return new PageForward(getCancelURL(pageInfo), true);

        } else if ("goto".equals(event)) {
            // "source" picks the table being paged; any value other than "stepsTable" pages the
            // rules table.
            if (("stepsTable").equals(request.getParameter("source"))) {
                handleStepsNavigation(pageInfo);
            } else
                handleRulesNavigation(pageInfo);
        } else if ("addSteps".equals(event)) {
            ChainStepDataSource dds = this.getStepsBean(pageInfo);
            // Appends five blank step rows for entry.
            dds.addStepRows(5);
        } else if ("deleteStep".equals(event)) {
            ChainStepDataSource dds = this.getStepsBean(pageInfo);
            // Nothing happens on an empty table. After the selected step is removed, the view
            // steps back one page of 10 when the start index now lies past the end. Example: with
            // 11 steps and start index 11, deleting leaves 10 < 11, so the start becomes 1. The
            // selection then moves to zero-based row start-1, the first row of the visible page.
            if (dds.getLength() > 0) {
                dds.deleteStep();
                if (dds.getLength() > 0 && dds.getLength() < dds.getStartIndex()) {
                    dds.setStartIndex(dds.getStartIndex() - 10);
                }
                dds.setSelectedIndex(dds.getStartIndex() - 1);
            }

        } else if ("deleteRule".equals(event)) {
            // Uses the same paging rule as for steps, and afterwards refreshTopo re-initialises
            // the chain view if the chain shows one.
            ChainRuleDataSource dds = this.getRulesBean(pageInfo);
            if (dds.getLength() > 0) {
                dds.deleteRule();
                // As for steps, the start index is kept when the last rule is removed, so it never
                // drops below 1.
                if (dds.getLength() > 0 && dds.getLength() < dds.getStartIndex()) {
                    dds.setStartIndex(dds.getStartIndex() - 10);
                }
                dds.setSelectedIndex(dds.getStartIndex() - 1);
                this.refreshTopo(pageInfo);
            }

        } else if ("addRule".equals(event)) {
            // Puts the rules data source into create mode and sets its own help topic. Because a
            // topic is now present, the default path below keeps it rather than composing one.
            this.getRulesBean(pageInfo).setCreateBean();
            pageName = "chainRuleGen";
            Help.setHelpTopic(request, "oemdba_consens_add_rule_page");
        } else if ("editRule".equals(event)) {
            this.getRulesBean(pageInfo).setEditBean();
            pageName = "chainRuleGen";
            Help.setHelpTopic(request, "oemdba_consens_edit_rule_page");
        } else if ("ruleCancel".equals(event)) {
            // Redirects to the chain page from getRuleCancelURL with target and type carried over;
            // no addRule or editRule call is made.
            String cancelUrl = ParamUtil.appendParams(this.getRuleCancelURL(pageInfo), "target,type", request);
            return new PageForward(cancelUrl, true);
        } else if ("ruleOk".equals(event)) {
            // handleRuleOK returns null when validation fails, and the page is then rendered again
            // through the default path with the errors attached. The topology is refreshed in both
            // cases.
            PageForward pf = this.handleRuleOK(pageInfo);
            this.refreshTopo(pageInfo);
            if (pf != null)
                return pf;
        } else if ("apply".equals(event)) {
            // Validates and commits the chain; a null result means the page stays and shows
            // errors, info or a confirmation.
            PageForward pf = this.handleOK(pageInfo);
            if (pf != null)
                return pf;
        } else if ("create_like".equals(event)) {
            // Go to the Create (General Tab) page
            this.setCreateLikeBean(pageInfo);
        } else if ("do_create".equals(event)) {
            // Go to the Create (General Tab) page
            this.setCreateBean(pageInfo);
            // Runs after the new bean is cached. The cancel URL is taken from the request here,
            // and the reset above has already cleared any earlier one.
            this.refreshTopo(pageInfo);
            this.setCancelUrl(pageInfo);
            Help.setHelpTopic(request, "oemdba_consens_create_chain_page");
        } else if ("view".equals(event)) {
            // initChain runs only when the chain is flagged to show its topology; the request's
            // cancelURL is remembered here as well.
            pageName = "chnView";
            Chain b = (Chain)this.getBean(pageInfo);
            if (b.getIsShowChain()){
              b.initChain(pageInfo);
            }
            this.setCancelUrl(pageInfo);
            Help.setHelpTopic(request, "oemdba_consens_view_chain_page");
        } else if ("edit".equals(event)) {
            // getBean rebuilds the bean here if it was marked for init by a successful apply.
            Chain b = (Chain)this.getBean(pageInfo);
            if (b.getIsShowChain()) {
              b.initChain(pageInfo);
            }
            pageName = "chnGeneral";
            Help.setHelpTopic(request, "oemdba_consens_edit_chain_page");
        } else if ("refreshTopo".equals(event)) {
          // Only re-initialises the chain view; "show" and "hide" below just toggle the bean's
          // topology flag.
          Chain b = (Chain)this.getBean(pageInfo);
          if (b.getIsShowChain()){
            b.initChain(pageInfo);
          }
        } else if ("show".equals(event)) {
          Chain b = (Chain)this.getBean(pageInfo);
          b.setShowTopo(true);
        } else if ("hide".equals(event)) {
          Chain b = (Chain)this.getBean(pageInfo);
          b.setShowTopo(false);
        } else if ("launchExecuteSQL".equals(event)) {
          // Hands the request to the inherited handler only when the form merged without errors;
          // otherwise the errors go on the request and the page is rendered again.
          if (formErrors == null || formErrors.isEmpty()){
            return super.handleEvent(pageInfo);
          }else {
            request.setAttribute("errors", formErrors);
          }
        } else if ("finishShowSql".equals(event)) {
          // Hands off to the inherited handler when launchExecuteSQL is "clicked"; any other value
          // falls through to the default path.
          String launchExecuteSQL = request.getParameter("launchExecuteSQL");
          if(launchExecuteSQL != null && launchExecuteSQL.equals("clicked")){
            return super.handleEvent(pageInfo);
          }
        }
        // Help topics set by the branches above take precedence over the composed default topic.
        if (useDefaultPath) {
            if (Help.getHelpTopic(request) == null) {
                Help.setHelpTopic(
                    request,
                    HELP_PREFIX + pageName.toLowerCase() +
                    HELP_SUFFIX);
            }
            pageInfo.setFileName("database/instance/scheduler/" + pageName);
        }
        // Exposes the chosen page name, and prepareData then adds the beans, bundles and refresh
        // time.
        request.setAttribute("pageName", pageName);
        return prepareData(pageInfo);
    }

  // caches the cancelURL request parameter, if one is given
  private void setCancelUrl(PageInfo pageInfo) {
    String cancelUrl = pageInfo.getServletRequest().getParameter("cancelURL");
    // Values that are empty, missing or not local are ignored, so any cancel URL cached earlier
    // stays.
    if (cancelUrl!= null && !cancelUrl.equals("") && isLocalUrl(cancelUrl)){
      this.setCachedObject(pageInfo, "cancelURL", cancelUrl);
    }
  }

  // a cancel URL must be a path on this server
  private static boolean isLocalUrl(String url) {
    // Accepts only paths that start with a single "/". Forms such as "//host" and "/\host" are
    // rejected because browsers read them as a host name, so "/console/x" passes while "//x"
    // fails.
    if (url == null || !url.startsWith("/") || url.startsWith("//") || url.startsWith("/\\"))
      return false;
    // A control character anywhere in the string, such as CR or LF, also rejects it.
    for (int i = 0; i < url.length(); i++) {
      if (Character.isISOControl(url.charAt(i)))
        return false;
    }
    return true;
  }
  /**
   * "value" is the column number and must parse as an int, otherwise NumberFormatException is
   * thrown. The second argument passed to sort is false only when "state" equals "ascending".
   */
  protected String handleSort(PageInfo pageInfo)
  throws ServletException, IOException {
      HttpServletRequest request = pageInfo.getServletRequest();
      String value = request.getParameter("value");
      int valueInt = Integer.parseInt(value);
      String sortState = request.getParameter("state");
      boolean ascending = false;
      if (sortState != null && sortState.equals("ascending")) {
          ascending = true;
      }
      if (("stepsTable").equals(request.getParameter("source"))) {
        getStepsBean(pageInfo).sort(valueInt, !ascending);
      } else
        getRulesBean(pageInfo).sort(valueInt, !ascending);
      return request.getParameter("pageName");
  }
  /**
   * "all" shows every row starting from the top. Any other "value" is the one-based first row of
   * the requested page, so value 11 gives start index 11 and zero-based selection 10. Each
   * getStepsBean call returns the same request attribute.
   */
  protected void handleStepsNavigation(PageInfo pageInfo) {
      HttpServletRequest request = pageInfo.getServletRequest();
      String value = request.getParameter("value");
      if ("all".equals(value)) {
          this.getStepsBean(pageInfo).setSelectedIndex(0);
          this.getStepsBean(pageInfo).setShowAll(true);
          this.getStepsBean(pageInfo).setStartIndex(1);
      } else {
          // the start index is reset when paging
          int valueInt = Integer.parseInt(value);
          this.getStepsBean(pageInfo).setShowAll(false);
          this.getStepsBean(pageInfo).setSelectedIndex(valueInt - 1);
          this.getStepsBean(pageInfo).setStartIndex(valueInt);
      }
  }
  /**
   * Works the same way as handleStepsNavigation, but on the rules data source.
   */
  protected void handleRulesNavigation(PageInfo pageInfo) {
      HttpServletRequest request = pageInfo.getServletRequest();
      String value = request.getParameter("value");
      if ("all".equals(value)) {
          this.getRulesBean(pageInfo).setSelectedIndex(0);
          this.getRulesBean(pageInfo).setShowAll(true);
          this.getRulesBean(pageInfo).setStartIndex(1);
      } else {
          // the start index is reset when paging
          int valueInt = Integer.parseInt(value);
          this.getRulesBean(pageInfo).setShowAll(false);
          this.getRulesBean(pageInfo).setSelectedIndex(valueInt - 1);
          this.getRulesBean(pageInfo).setStartIndex(valueInt);
      }
  }
   protected PageForward handleRuleOK(PageInfo pageInfo) {
     Hashtable errors = this.onSubmitRuleForm(pageInfo);
     logger.debug("onsubmitForm done");
     // On success the change is applied according to the data source's mode; any other mode
     // applies nothing but still redirects.
     if (errors == null || errors.isEmpty()){
       ChainRuleDataSource pRule = this.getRulesBean(pageInfo);
       if ("addRule".equals(pRule.getMode()))
         pRule.addRule();
       else if ("editRule".equals(pRule.getMode()))
         pRule.editRule();
     }else {
       // The errors stay on the request and null is returned, so handleEvent renders the page
       // named by the request again.
       logger.debug("errors are not null "+errors);
       if (errors != null && !errors.isEmpty())
         pageInfo.getServletRequest().setAttribute("errors", errors);
       return null;
     }
     // No extra properties are added; only target and type are appended to the chain page URL.
     HashMap props = new HashMap();

     String cancelUrl = URLUtil.getURL(this.getRuleCancelURL(pageInfo), props);
     cancelUrl = ParamUtil.appendParams(cancelUrl, "target,type", pageInfo.getServletRequest());
     logger.debug("rulecancelUrl "+cancelUrl );
     return new PageForward(cancelUrl, true);

   }

   /**
    * Converts the table selection to an absolute row before getRuleBean is called, then copies
    * request values onto that rule and validates it.
    */
   protected Hashtable onSubmitRuleForm(PageInfo pageInfo) {
     Hashtable errors = new Hashtable();

     HttpServletRequest request = pageInfo.getServletRequest();
     ChainRuleDataSource pRule = this.getRulesBean(pageInfo);
     int selectedIndex1 = getRulesSelectedIndex(pageInfo);
     int startIndex1 = pRule.getStartIndex();
     // The posted selection is zero-based within the page and the start index is one-based. Row 0
     // on a page that starts at 11 therefore becomes absolute row 10.
     pRule.setSelectedIndex(selectedIndex1 + startIndex1 -1);

     ChainRuleAttributes rule = pRule.getRuleBean();

     // Conversion problems are recorded in errors, then validate adds the rule's own checks using
     // the client locale.
     BeanUtils.setPropertiesFromRequest(rule, request, errors);

     rule.validate(errors, NLSUtil.getClientLocale(request));
     this.errorsSetup(errors,request);

     return errors;
   }

   /**
    * The headline and main text are added only to a non-empty table, so an empty table still means
    * success to callers.
    */
   private void errorsSetup(Hashtable errors, HttpServletRequest request){
     if (errors != null && !errors.isEmpty()) {
         ResourceBundle rb =
             NLSUtil.getBundle(DB_OBJECT_RB, request);
         errors.put("titleText", rb.getString("VALIDATION_ERROR"));
         errors.put("mainText",
                    rb.getString("EXAMINE_AND_CORRECT"));
       }
   }

   protected PageForward handleOK(PageInfo pageInfo) throws
     ServletException, IOException  {
     // The form merge runs again here, and its errors stop the commit.
     Hashtable errors = this.onSubmitForm(pageInfo);

     HttpServletRequest request = pageInfo.getServletRequest();

     if (errors != null && !errors.isEmpty()){
       request.setAttribute("errors", errors);
     }
     else {
       // Commits the chain; a null or empty result means success.
       Hashtable commitErrors = this.onOK(pageInfo);
       String mode = getMode(pageInfo);

       if (commitErrors != null && !commitErrors.isEmpty()) {
         logger.debug("inerror " + commitErrors);
         request.setAttribute("errors", commitErrors);

         // A message titled "Information" is not an error; it is re-routed to info
         String title = (String)commitErrors.get("titleText");
         NLSUtil.getBundle(DB_OBJECT_RB, request);
         if (title != null &&
             title.equals("Information")) {
           request.setAttribute("errors", null);
           request.setAttribute("info", commitErrors);
         }
       }
       else {
         // Success path: schema and name identify the chain in the redirect or the confirmation
         // message.
         Chain c = (Chain)this.getBean(pageInfo);
         String sname = c.getSchemaName();
         String oname = c.getName();
         // After a create, the redirect goes to the cached cancel URL if one exists. Otherwise it
         // goes to the chains list with event=create_ok and the new chain's sname and oname, plus
         // target and type.
         if ("create".equals(mode)) {
           String cancelUrl = (String)this.getCachedObject(pageInfo, "cancelURL");
           if (cancelUrl == null || cancelUrl.equals("")) {
             cancelUrl = request.getContextPath() +
                 request.getServletPath() + "/" +
                 "database/instance/schr/chains";

             HashMap props = new HashMap();
             props.put("event", "create_ok");
             props.put("sname", sname);
             props.put("oname", oname);

             cancelUrl = URLUtil.getURL(cancelUrl, props);
             cancelUrl = ParamUtil.appendParams(cancelUrl, "target,type", request);
           }

           return new PageForward(cancelUrl, true);
         }

         // Getting here implies success
         ResourceBundle jrb = NLSUtil.getBundle(CHAINS_RB, request);
         ResourceBundle rb = NLSUtil.getBundle(DB_OBJECT_RB,
                                               request);
         // For edits, the inherited modify message is formatted with the localized chain label and
         // "schema.name", for example "HR.C1".
         MessageFormat msgFmt = new MessageFormat(this.getModifyMessage(
             pageInfo));

         Object[] args = { jrb.getString("CHAIN"),
                           sname + "." +
                           oname };
         String msg = msgFmt.format(args);
         Hashtable info = new Hashtable();
         info.put("titleText",
                  rb.getString("CONFIRMATION"));
         info.put("mainText", msg);
         request.setAttribute("info", info);

         // Marks the bean so that the next "edit" event rebuilds it from the database in getBean.
         c.setNeedInit(true);
       }
    }
    return null;
  }

  /**
   * Returns null when the main bean is not an AdminObject or when the commit succeeds.
   */
  protected Hashtable onOK(PageInfo pageInfo) throws ServletException, IOException {
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable errors = null;
    try{
      Object bean = this.getMainBean(pageInfo);

      if ( !(bean instanceof AdminObject)) {
          return (errors);
      }

      AdminObject ao = (AdminObject)bean;
      ao.commit();
    } catch (AdminObjectInfoException aoie) {
      logger.debug("inInfo "+aoie.getMessage());
      // Info exceptions are turned into a table by the inherited helper, and handleOK moves that
      // table to "info" when its title is "Information".
      errors = this.catchAdminObjectInfoException(aoie, pageInfo);
    }catch (AdminObjectException aoe){
      // Commit failures carry the exception message under the SQL_ERROR title and are also put on
      // the request.
      errors = new Hashtable();
      ResourceBundle rb =
          NLSUtil.getBundle(DB_OBJECT_RB, request);

      errors.put("titleText", rb.getString("SQL_ERROR"));
      errors.put("mainText", aoe.getMessage());
      request.setAttribute("errors", errors);

    }


    return errors;
  }

  protected Hashtable onSubmitForm(PageInfo pageInfo) {

    Hashtable errors = new Hashtable();
    HttpServletRequest request = pageInfo.getServletRequest();

    request.getParameter("pageName");

    ChainStepDataSource b = this.getStepsBean(pageInfo);
    // Step values are merged first. On any error, the rules selection and the inherited merge are
    // skipped and the errors are returned.
    ChainBeanUtils.setPropertiesFromRequest( b, request, errors);
    if ( ( errors != null ) && !errors.isEmpty())
      return errors;
      int selectedIndex = getStepsSelectedIndex(pageInfo);
      int startIndex = b.getStartIndex();


      // Uses the same conversion as for rules: selection within the page plus start index minus
      // one.
      b.setSelectedIndex(selectedIndex + startIndex - 1);

    ChainRuleDataSource b1 = this.getRulesBean(pageInfo);
    int selectedIndex1 = getRulesSelectedIndex(pageInfo);
    int startIndex1 = b1.getStartIndex();
    b1.setSelectedIndex(selectedIndex1 + startIndex1 -1);
    // The inherited result replaces the local table, which is empty at this point.
    errors = super.onSubmitForm(pageInfo);

    return errors;
 }


   /**
    * Reads the zero-based row posted by the steps table. An absent value gives 0, and a
    * non-numeric one throws NumberFormatException.
    */
   private int getStepsSelectedIndex(PageInfo pageInfo) {
     int i =0;
     HttpServletRequest request =pageInfo.getServletRequest();
     String ind=request.getParameter("stepsTable:selected");
     if (ind!=null)
       i=Integer.parseInt(ind);
     return i;
   }
   /**
    * Does the same for the rules table's "rulesTable:selected" parameter.
    */
   private int getRulesSelectedIndex(PageInfo pageInfo) {
     int i =0;
     HttpServletRequest request =pageInfo.getServletRequest();
     String ind=request.getParameter("rulesTable:selected");
     if (ind!=null)
       i=Integer.parseInt(ind);
     return i;
   }
  /**
   * onOK commits the object returned here, which is the cached chain bean.
   */
  protected Object getMainBean(PageInfo pageInfo) {
          pageInfo.getServletRequest();

          return getBean(pageInfo);

  }

  /**
   * Replaces the cached chain under the current bean name with a freshly built one; a null build
   * result leaves the cache unchanged.
   */
  private void setCreateBean(PageInfo pageInfo) {
      Object bean = this.createChainBean(pageInfo);
      if (bean != null) {
          String name = getBeanName(pageInfo);
          Object b = this.getCachedObject(pageInfo, name);
          if (b != null)
              this.removeCachedObject(pageInfo, name);
          this.setCachedObject(pageInfo, name, bean);
      }
  }
  private void setCreateLikeBean(PageInfo pageInfo) {
      HttpServletRequest request = pageInfo.getServletRequest();
      Chain bean = null;
      try {
          AdminObjectContext oContext = new AdminObjectContext();

          // Get the existing chain
          bean =
              (Chain)AdminObjectFactory.getExistingObject(Chain.class.getName(),
                                                   getObjectName(pageInfo),
                                                   oContext,
                                                   false);
          // The source chain gets a connection and schema and is fully initialised before it is
          // copied.
          bean.setEMConnection(this.getEMConnection(pageInfo));
          bean.setSchemaName(getSchemaName(pageInfo));
          bean.initializeAll();
          // The create-like copy gets system-generated rule names, the client locale and a blank
          // name.
          Chain nbean =
              (Chain)AdminObjectFactory.getObjectForCreateLike(Chain.class.getName(),
                                                        oContext, bean);

          ChainRules cRules = nbean.getChainRules();
          cRules.setRuleNameAsSystemGenerated();

          nbean.setEMConnection(this.getEMConnection(pageInfo));
          nbean.setLocale(NLSUtil.getClientLocale(request));
          nbean.setName("");
          bean = nbean;
      } catch (AdminObjectException aoe) {
          // On failure an error table holding the exception text is placed on the request.
          ResourceBundle bundle =
              NLSUtil.getBundle(CHAINS_RB, request);
          Hashtable errors = new Hashtable();
          errors.put("titleText",
                     bundle.getString("ERROR"));
          errors.put("mainText", aoe.toString());
          request.setAttribute("errors", errors);
      }
      // Any non-null bean is cached under the current bean name. When omode is absent, create_like
      // resolves to create mode, so this is the plain class-name key that getBean reads.
      if (bean != null) {
          String name = getBeanName(pageInfo);
          Object b = this.getCachedObject(pageInfo, name);
          if (b != null)
              this.removeCachedObject(pageInfo, name);
          this.setCachedObject(pageInfo, name, bean);
       }
  }

  /**
   * Builds a chain bean for the current mode: an existing chain for edit (mode 1) or view (mode
   * 2), otherwise a new one (mode 0).
   */
  private Object createChainBean(PageInfo pageInfo) {
      HttpServletRequest request = pageInfo.getServletRequest();
      Chain bean = null;
      String mode = getMode(pageInfo);
      try {
          if ("edit".equals(mode)
              || "view".equals(mode)) {
            // The existing chain is looked up by the oname parameter, with sname as its schema.
            AdminObjectContext oContext = new AdminObjectContext();
            bean =
                (Chain)AdminObjectFactory.getExistingObject(Chain.class.getName(),
                                                             this.getObjectName(pageInfo),
                                                             oContext, false);
            bean.setEMConnection(this.getEMConnection(pageInfo));
            bean.setSchemaName(this.getSchemaName(pageInfo));
            bean.setLocale(NLSUtil.getClientLocale(request));
            bean.initializeAll();
            if ("edit".equals(mode))
                bean.setMode(1);
              if ("view".equals(mode)){
                bean.setMode(2);
            }
        }
        else
        {
              bean =
                (Chain)AdminObjectFactory.getObjectForCreate(Chain.class.getName());

            bean.setEMConnection(getEMConnection(pageInfo));
            bean.setLocale(NLSUtil.getClientLocale(request));
            bean.initializeAll();
            bean.setMode(0);

          }

          // Set the owner links
          bean.setOwnerLink( this.getSchemaLink(pageInfo, bean.getSchemaName()));
          // The chain owner link (set just above) and the rule set owner link both point to the
          // user page built by getSchemaLink.
          bean.setRuleSetOwnerLink(this.getSchemaLink(pageInfo, bean.getRulesetOwner()));

      } catch (AdminObjectException aoe) {
          // The error table goes on the request, and the returned bean may be null.
          ResourceBundle bundle =
              NLSUtil.getBundle(CHAINS_RB, request);
          Hashtable errors = new Hashtable();
          errors.put("titleText", bundle.getString("ERROR"));
          errors.put("mainText", aoe.toString());
          request.setAttribute("errors", errors);
      }
      return bean;
  }

  /**
   * Create mode uses the bare class name. Edit and view append "_schema.name", so sname HR and
   * oname C1 give "oracle.sysman.emo.adm.instance.scheduler.Chain_HR.C1", one cache entry per
   * chain.
   */
  private String getBeanName(PageInfo pageInfo)  {
      pageInfo.getServletRequest();
      String mode = this.getMode(pageInfo);
      String name = Chain.class.getName();
      if ("edit".equals(mode)
          || "view".equals(mode))
          name =
                  name +
                      "_" + this.getSchemaName(pageInfo) + "." +
                      this.getObjectName(pageInfo);
      return name;
   }


   /**
    * Precedence is: event "edit", then the omode parameter, then event "view", else "create". So
    * event=view with omode=edit gives "edit", and event=sort without omode gives "create".
    */
   private String getMode(PageInfo pageInfo) {
     HttpServletRequest request = pageInfo.getServletRequest();
     String mode = null;
     String event = request.getParameter("event");
        if ("edit".equals(event)) //edit-selected
            mode = "edit";
        if (mode == null) {
            mode = request.getParameter("omode");
            if (mode == null) {
                mode = "create";
                if (event != null) {
              if ("edit".equals(event))
                          mode = "edit";
              else if ("view".equals(event))
                          mode = "view";
              }
          }
     }
     return mode;
   }

   /**
    * An absent sname parameter becomes "".
    */
   private String getSchemaName(PageInfo pageInfo) {
     HttpServletRequest request = pageInfo.getServletRequest();
     String sname = request.getParameter("sname");
        if (sname == null)
          sname = "";
     return sname;
   }
   /**
    * An absent oname parameter becomes "".
    */
   private String getObjectName(PageInfo pageInfo) {
     HttpServletRequest request = pageInfo.getServletRequest();
     String oname = request.getParameter("oname");
        if (oname == null)
          oname = "";
     return oname;
   }

  /**
   * View mode uses the bean's view header, and every other mode uses its regular header.
   */
  protected String getPageHeader(PageInfo pageInfo) {
    String text = "";
    String mode = getMode(pageInfo);
    Chain b = (Chain)this.getBean(pageInfo);
    if ("view".equals(mode)){
      text = b.getViewHeader();
        } else
      text = b.getHeader();
    return text;
  }

  /**
   * Looks up the chain by getBeanName and builds and caches one on a miss; a failed build caches
   * null. On an "edit" event, a bean flagged needInit is discarded and rebuilt, and the new bean's
   * flag is cleared.
   */
  protected Object getBean(PageInfo pageInfo) {
        pageInfo.getServletContext();
        HttpServletRequest request = pageInfo.getServletRequest();

        String name = this.getBeanName(pageInfo);
        Chain bean = (Chain)this.getCachedObject(pageInfo, name);

        if (bean == null) {
            bean = (Chain)this.createChainBean(pageInfo);
            this.setCachedObject(pageInfo, name, bean);
        } else
        {
          String event = request.getParameter("event");
          if (("edit".equals(event))    &&
              (bean.getNeedInit()))  {
              this.removeCachedObject(pageInfo, name);
              bean = (Chain)this.createChainBean(pageInfo);
              this.setCachedObject(pageInfo, name, bean);
              bean.setNeedInit(false);
          }

        }

        return bean;
  }

   /**
    * Besides omode and, for edit or view, sname and oname, this puts both data sources on the
    * request, creating them if needed.
    */
   protected void setRequestAttributes(PageInfo pageInfo) {
      super.setRequestAttributes(pageInfo);
      HttpServletRequest request = pageInfo.getServletRequest();
      String mode = getMode(pageInfo);
    request.setAttribute("omode", mode);
    if ("edit".equals(mode)
             ||  "view".equals(mode)
    ){
            request.setAttribute("sname", getSchemaName(pageInfo));
            request.setAttribute("oname", getObjectName(pageInfo));
        }
      // Set beans
    this.setStepsBean(pageInfo);
    this.setRulesBean(pageInfo);
   }

    /**
     * Runs the inherited preparation first, then exposes beans, bundles and, for the general and
     * view pages, the refresh time.
     */
    protected PageForward prepareData(PageInfo pageInfo) throws
                ServletException, IOException {
      super.prepareData(pageInfo);
            HttpServletRequest request = pageInfo.getServletRequest();

            // Set the bean attributes from cache here
            this.setRequestAttributes(pageInfo);

            Chain ch = (Chain)this.getBean(pageInfo);

            // The null check covers a failed build, which getBean caches as null.
            if (ch != null) {
                ch.setLocale(NLSUtil.getClientLocale(request));
            }

            request.setAttribute("bundle",
                                 new BundleDataObject(NLSUtil.getBundle(CHAINS_RB,
                                                                        request)));
            request.setAttribute("uixDBObjectBundle",
                                 new BundleDataObject(NLSUtil.getBundle(DB_OBJECT_RB,
                                                                        request)));
            String fileName = pageInfo.getFileName();
            // Only the general and view pages show a refresh time, taken from the topology date
            // or, if there is none, the current time.
            if ("database/instance/scheduler/chnGeneral".equals(fileName) ||
                "database/instance/scheduler/chnView".equals(fileName)) {
      Date date = (ch != null) ? ch.getTopoDate() : null;
      if (date == null)
        date = new Date();
      TimeUtil.setRefreshTime(request, date, "");
                 request.setAttribute("DBObjectBundle", DB_OBJECT_RB);
            }

            // Returns null, so handleEvent's default path also returns null.
            return null;
    }

  /**
   * Builds the return URL to this controller with event finishShowSql. For example, create mode on
   * chnGeneral gives ".../console/<path>?omode=create&event=finishShowSql&pageName=chnGeneral",
   * and edit mode adds sname and oname.
   */
  protected String getBackURL(PageInfo pageInfo)
  {
    String mode = this.getMode(pageInfo);
    String url= pageInfo.getServletRequest().getContextPath() +
         "/console/" + pageInfo.getPath() + "?" +
         "omode"+"="+mode + "&" + "event"+"="+ "finishShowSql" +"&" +"pageName"+"="+getPageName(pageInfo);

    if ("edit".equals(mode))
        url=url+"&sname"+"="+getSchemaName(pageInfo)+"&"+"oname"+"="+getObjectName(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    url = ParamUtil.appendParams(url, "target,type", request);

    return url;
  }

  /**
   * A missing pageName defaults to "chnGeneral".
   */
  private String getPageName(PageInfo pageInfo){
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");

    if(pageName==null)
      pageName = "chnGeneral";
    return pageName;
  }
  /**
   * Tries the request's cancelURL if it is non-empty and local, then the cached one, and finally
   * the chains list.
   */
  private String getCancelURL(PageInfo pageInfo) {
      HttpServletRequest request = pageInfo.getServletRequest();

   String cancelUrl = request.getParameter("cancelURL");

    if ( cancelUrl == null || cancelUrl.equals("") || !isLocalUrl(cancelUrl)) {
      cancelUrl = (String)this.getCachedObject(pageInfo, "cancelURL");

      if (cancelUrl == null || cancelUrl.equals("")) {
                cancelUrl = request.getContextPath() +
                    request.getServletPath() +
                    "/" +
                    "database/instance/schr/chains";
                // target and type are appended only to the chains-list fallback.
                cancelUrl = ParamUtil.appendParams(cancelUrl, "target,type", request);

      }
       logger.debug("cancelUrl "+ cancelUrl);
    }
    logger.debug("cancelUrl1 "+ cancelUrl);
    return cancelUrl;
  }

  /**
   * Builds the chain page URL. With omode=edit it becomes
   * "...?omode=edit&sname=HR&pageName=chnGeneral&oname=C1" for HR and C1; any other mode gives the
   * bare URL.
   */
  private String getRuleCancelURL(PageInfo pageInfo) {
      HttpServletRequest request = pageInfo.getServletRequest();

      String url =
          request.getContextPath() + request.getServletPath() +
          "/" + "database/instance/schr/chain";
      String mode = request.getParameter("omode");

      if ("edit".equals(mode))
        url = url + "?" + "omode" +"="+mode +"&" + "sname"+"="+getSchemaName(pageInfo) + "&"+"pageName"+"="+"chnGeneral"+"&" + "oname"+"="+getObjectName(pageInfo);

      return url;
  }

    /**
     * The navigator path is built in order: target links, the chains list, this chain, and on rule
     * events the rule page.
     */
    public Link[] getNavigatorPath(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();
        this.getMode(pageInfo);
        Vector links = new Vector();
        NLSUtil.getBundle(CHAINS_RB, request);

        DBObjectLinkFactory.addTargetLinks(pageInfo, links);

        addChainsLink(pageInfo, links);
        addChainLink(pageInfo, links);
        addRuleLink(pageInfo, links);

        Link[] path = new Link[links.size()];
        links.copyInto(path);
        return path;
    }

    /**
     * Adds a rule entry only for addRule, editRule and ruleOk, labelled with the rules data
     * source's header and given an empty destination.
     */
    public void addRuleLink(PageInfo pageInfo, Vector links) {
        String text = "";
        HttpServletRequest request = pageInfo.getServletRequest();

        if ( "addRule".equals(request.getParameter("event")) ||
             "editRule".equals(request.getParameter("event")) ||
             "ruleOk".equals(request.getParameter("event"))
            ) {

            text = this.getRulesBean(pageInfo).getHeader();
            Link tmpLink = new Link();
            tmpLink.setName(text);
            tmpLink.setDestination("");
            tmpLink.setText(text);
            links.addElement(tmpLink);
        }
    }
/**
 * The chain entry's label follows the mode, the same way as getPageHeader.
 */
public void addChainLink(PageInfo pageInfo, Vector links) {
  String text = "";
  String mode = this.getMode(pageInfo);
  Chain b = (Chain)this.getBean(pageInfo);
  if ("view".equals(mode)){
    text = b.getViewHeader();
  }else {
     text = b.getHeader();}
    Link tmpLink = new Link();

  tmpLink.setName(text);

  HttpServletRequest request = pageInfo.getServletRequest();

// On rule events the chain entry links back to the chain page; otherwise its destination is empty.
if
     ( "addRule".equals(request.getParameter("event")) ||
        "editRule".equals(request.getParameter("event")) ||
        "ruleOk".equals(request.getParameter("event"))
    )
    {
   NLSUtil.getBundle(CHAINS_RB, request);
   tmpLink.setDestination(ParamUtil.appendParams(this.getRuleCancelURL(pageInfo), "target,type", request));
 }else
   tmpLink.setDestination("");
    tmpLink.setText(text);
    links.addElement(tmpLink);
}
    /**
     * Adds the localized "CHAINS" entry, which links to the chains list with target and type.
     */
    private static void addChainsLink(PageInfo pageInfo, Vector links) {
      HttpServletRequest request = pageInfo.getServletRequest();
      ResourceBundle rb = NLSUtil.getBundle(CHAINS_RB, request);
      Link tmpLink = new Link();

      tmpLink.setName(rb.getString("CHAINS"));
      String url = request.getContextPath() +
          request.getServletPath() + "/" +
          "database/instance/schr/chains";
      tmpLink.setDestination(ParamUtil.appendParams(url, "target,type", request));
      tmpLink.setText(rb.getString("CHAINS"));
      links.addElement(tmpLink);
    }

    /**
     * Creates the steps data source from the chain's steps only when none is cached, then puts it
     * on the request on every call.
     */
    private ChainStepDataSource setStepsBean(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();

        // Get the chain bean. This is used to gather steps
        Chain b = (Chain)this.getBean(pageInfo);

        // This bean is used to switch steps to be displayed
        ChainStepDataSource dds = (ChainStepDataSource)getCachedObject(pageInfo, "stepsBean");

    logger.debug(""+ dds +"stepsbean foundincache event:" +request.getParameter("event"));
        if (dds == null) {
            // Cache and set an instance of ChainSteps
            if ( b != null ) {
              ChainSteps steps = b.getChainSteps();
              dds = new ChainStepDataSource(pageInfo, steps);
              dds.setLocale(NLSUtil.getClientLocale(request));
              // The five blank rows are added once, when the source is created, and not in view
              // mode.
              if (!"view".equals(getMode(pageInfo)))
                dds.addStepRows(5);
              this.setCachedObject(pageInfo, "stepsBean", dds);
            }
        }

        // Set even when null, which happens when there is no chain bean and nothing is cached.
        request.setAttribute("stepsBean", dds);
        logger.debug("stepsbean set in " + this.getClass().getName());

        return dds;
    }

    /**
     * Within one request the request attribute is reused; setStepsBean runs only when the
     * attribute is absent.
     */
    private ChainStepDataSource getStepsBean(PageInfo pageInfo) {

        HttpServletRequest request = pageInfo.getServletRequest();
        ChainStepDataSource bean = null;
        bean = (ChainStepDataSource)request.getAttribute("stepsBean");
        if (bean == null) {
            bean = this.setStepsBean(pageInfo);
        }

        return bean;
    }
  /**
   * Does the same as setStepsBean for rules, except that no blank rows are added.
   */
  private ChainRuleDataSource setRulesBean(PageInfo pageInfo) {
        HttpServletRequest request = pageInfo.getServletRequest();

      Chain b = (Chain)this.getBean(pageInfo);
      ChainRuleDataSource dds = (ChainRuleDataSource)getCachedObject(pageInfo, "rulesBean");

        if (dds == null && b != null) {
            ChainRules rules = b.getChainRules();
            dds = new ChainRuleDataSource(rules);
            dds.setLocale(NLSUtil.getClientLocale(request));
            this.setCachedObject(pageInfo, "rulesBean", dds);
      }

        request.setAttribute("rulesBean", dds);
        logger.debug("rulesBean set in " + this.getClass().getName());
        return dds;
    }

  /**
   * Returns the request attribute when present, else setRulesBean's result.
   */
  private ChainRuleDataSource getRulesBean(PageInfo pageInfo) {

      HttpServletRequest request = pageInfo.getServletRequest();

      ChainRuleDataSource bean = null;

      bean = (ChainRuleDataSource)request.getAttribute("rulesBean");
      if (bean == null) {
          bean = this.setRulesBean(pageInfo);
      }
      return bean;
  }
    /**
     * The bean name comes from the current request's mode, schema and name, so only that chain's
     * entry is dropped, along with both data sources and the cancel URL.
     */
    protected void resetBean(PageInfo pageInfo) {
        super.resetBean(pageInfo);
        this.removeCachedObject(pageInfo, this.getBeanName(pageInfo));
      this.removeCachedObject(pageInfo, "stepsBean");
      this.removeCachedObject(pageInfo, "rulesBean");
      this.removeCachedObject(pageInfo, "cancelURL");
      // The topology entry is removed only when chains are supported, under the key derived from
      // the request.
      if (ChainTopoUtil.isChainSupported()){
        HttpServletRequest request = pageInfo.getServletRequest();
              String key = ChainTopoUtil.getChainTopoKey(request);
        this.getMode(pageInfo);
              Object obj = ChainTopoUtil.getCachedObject(pageInfo, key);
              if (obj!=null)
                ChainTopoUtil.removeCachedObject(pageInfo, key);
      }

    }

    /**
     * Builds a link to the user page for schema sname, with event=view and otype=USER. Its
     * cancelURL points back to the chain page and keeps the current sname, event, oname, target
     * and type.
     */
    public String getSchemaLink(PageInfo pageInfo, String sname) {
      HttpServletRequest request = pageInfo.getServletRequest();

      HashMap props = new HashMap(4);
      props.put("event", "view");
      props.put("oname", sname);

      String cancelUrl = request.getContextPath() +
            request.getServletPath() + "/" + "database/instance/schr/chain";

      cancelUrl = ParamUtil.appendParams(cancelUrl, "sname,event,oname,target,type", request);

      props.put("cancelURL", cancelUrl);
      props.put("otype", "USER");

      String url = "";
      url = URLUtil.getURL( (request.getContextPath() +
                             "/console/database/security/user"),
                           props, null,
                           true);
      url = ParamUtil.appendParams(url, "target,type", request);

      return url;

    }

    /**
     * Writes every request attribute and parameter to the debug log.
     */
    private void dumpRequest(HttpServletRequest request) {
        Enumeration anames = request.getAttributeNames();
        logger.debug("--------------REQUEST ATTRBS------------------");
        String name;
        while (anames.hasMoreElements()) {
            name = (String)anames.nextElement();
            logger.debug("NAME->" + name + " VALUE->" +
                                 request.getAttribute(name));

        }
        Enumeration pnames = request.getParameterNames();
        logger.debug("--------------REQUEST PARAMS------------------");
        while (pnames.hasMoreElements()) {
            name = (String)pnames.nextElement();
            String value = request.getParameter(name);
            logger.debug("NAME->" + name + " VALUE->" +
                                 value);
        }
        logger.debug(
            "-----------------------------------------------");
    }
  /**
   * Re-initialises the chain view only when the chain is flagged to show it.
   */
  private void refreshTopo(PageInfo pageInfo){
    Chain b = (Chain)this.getBean(pageInfo);
    if (b.getIsShowChain())
      b.initChain(pageInfo);
  }
}
