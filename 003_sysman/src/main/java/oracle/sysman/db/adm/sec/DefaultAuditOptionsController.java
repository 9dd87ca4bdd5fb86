/*
 * Runs the page that edits the database's default audit options. A single DefaultAuditOptionItem,
 * built and initialized on first use, is cached under "defaultAuditItem" and "mainEmoBean", and
 * its data source feeds the page through request attributes. The "showDefaultOptions" event resets
 * that cache so a fresh item is built. A form submit copies the posted success and failure options
 * into the item's current attributes and pushes them to the data source. Apply runs the superclass
 * apply and redirects back with a success or failure message, and revert pushes the current
 * attributes again.
 */
package oracle.sysman.db.adm.sec;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.security.audit.AuditConstants;
import oracle.sysman.emo.adm.security.audit.DefaultAuditDataSource;
import oracle.sysman.emo.adm.security.audit.DefaultAuditOption;
import oracle.sysman.emo.adm.security.audit.DefaultAuditOptionItem;
import oracle.sysman.emo.adm.security.audit.DefaultAuditOptionsAttributes;

public class DefaultAuditOptionsController extends SecurityObjectController implements AuditConstants {
   /**
    * The AuditMsg class here and the DBObjectMsg class below are each resolved once through
    * loadClass and then reused for bundle lookups.
    */
   static Class auditMsgClass;
   static Class dbObjectMsgClass;

   /**
    * Only the default options page, as recorded in the cached pageName, has a help topic; any
    * other or missing page gives null. Both values are printed to standard output.
    */
   protected String getHelpTopic(final PageInfo pi)
   {
      String helpTopic = null;
      String pageName = (String)getCachedObject(pi, "pageName");

      if (pageName != null)
      {
         if (pageName.equals("/database/security/audit/defaultAuditOptionsPage"))
         {
            helpTopic="oemdba_consens_audit_default_audit_options_page";
         }
      }

      System.out.println("  defAudit, page:"+pageName+",  help:"+helpTopic);
      return helpTopic;
   }


   /**
    * A session is created if absent before the event is handled. Other events return the request's
    * pageName unchanged, possibly null.
    */
   protected String onEvent(final String event, final PageInfo pi)
                    throws ServletException, IOException
   {
      String newPage = null;
      final HttpServletRequest request = pi.getServletRequest();
      request.getSession(true);
      String pageName = request.getParameter("pageName");

      if (event.equals("showDefaultOptions"))
      {
         // Resetting first drops the cached item, so the lookup below builds and initializes a
         // fresh one instead of reusing edited state.
         resetBean(pi);
         DefaultAuditDataSource defDS = getDefaultAuditDataSource(pi);
         request.setAttribute("defaultAuditDS", defDS);
         return "/database/security/audit/defaultAuditOptionsPage";
      }

      return (newPage == null) ? pageName : newPage;
   }


   /**
    * Reuses the cached item or builds one on first use, and caches it under both keys on every
    * call. If initialize throws AdminObjectException, nothing is cached and the error is rethrown
    * unchecked.
    */
   public DefaultAuditOptionItem getDefaultAuditOptionBean(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      DefaultAuditOptionItem bean = (DefaultAuditOptionItem)getCachedObject(pageInfo, "defaultAuditItem");

      if (bean == null)
      {
         try
         {
            // Context path, connection, locale and edit mode are all set before initialize runs.
            bean = new DefaultAuditOptionItem();
            bean.setUrlPrefix(request.getContextPath());
            bean.setEMConnection(getEMConnection(pageInfo));
            bean.setLocale(NLSUtil.getClientLocale(request));
            bean.setEditMode();
            bean.initialize();
         }
         catch (AdminObjectException e)
         {
            throw new RuntimeException(e);
         }
      }

      setCachedObject(pageInfo, "defaultAuditItem", bean);
      setCachedObject(pageInfo, "mainEmoBean", bean);
      return bean;
   }

   /**
    * Builds and caches the item first when none is cached, so this can safely be the first call in
    * a request.
    */
   public DefaultAuditDataSource getDefaultAuditDataSource(PageInfo pageInfo)
   {
      return getDefaultAuditOptionBean(pageInfo).getDefaultOptionsDataSource(pageInfo);
   }

   protected Object getBean(PageInfo pageInfo)
   {
      return getDefaultAuditDataSource(pageInfo);
   }

   /**
    * Only for the default options page, identified by the request's file name, does this set the
    * localized header on the data source and expose it and the item as "defaultAuditDS" and
    * "objectBean".
    */
   protected void setRequestAttributes(PageInfo pi)
   {
      super.setRequestAttributes(pi);

      final HttpServletRequest request = pi.getServletRequest();
      request.getSession(true);
      final String pageName = pi.getFileName();
      ResourceBundle rb = ResourceBundle.getBundle((auditMsgClass == null
                                                      ? (auditMsgClass = loadClass("oracle.sysman.db.rsc.sec.AuditMsg"))
                                                      : auditMsgClass).getName(),
                                                   request.getLocale());

      if (pageName != null)
      {
         if (pageName.equals("/database/security/audit/defaultAuditOptionsPage"))
         {
            DefaultAuditDataSource bean = getDefaultAuditDataSource(pi);
            bean.setHeader(rb.getString("DEFAULT_AUDIT_OPTIONS_HDR"));
            request.setAttribute("defaultAuditDS", bean);

            request.setAttribute("objectBean", getDefaultAuditOptionBean(pi));
         }


      }

   }

   /**
    * The path is the target links, then an Audit link, then an unlinked entry whose text is the
    * data source header that setRequestAttributes sets.
    */
   public Link[] getNavigatorPath(PageInfo pi)
   {
      HttpServletRequest request = pi.getServletRequest();
      Vector links = new Vector();
      DBObjectLinkFactory.addTargetLinks(pi, links);

      Link tmplink = new Link();
      ResourceBundle rb = ResourceBundle.getBundle((dbObjectMsgClass == null
                                                      ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg"))
                                                      : dbObjectMsgClass).getName(),
                                                   request.getLocale());
      ResourceBundle.getBundle((auditMsgClass == null
                                  ? (auditMsgClass = loadClass("oracle.sysman.db.rsc.sec.AuditMsg"))
                                  : auditMsgClass).getName(),
                               request.getLocale());

      tmplink.setName(rb.getString("AUDIT"));
      tmplink.setText(rb.getString("AUDIT"));
      links.addElement(tmplink);

      // The last element is the Audit link just appended. It gets a URL to the audit home page
      // carrying the request's target and type, plus subTabIndex 1 and event redisplay.
      Link lastLink = (Link)links.lastElement();
      if (lastLink != null)
      {
         String url = request.getContextPath() + "/console/database/security/auditHome";
         url = ParamUtil.appendParams(url, "target,type", pi.getServletRequest());
         url = appendURLParam(url, "subTabIndex", "1");
         url = appendURLParam(url, "event", "redisplay");
         lastLink.setDestination(url);
      }

      String pageName = (String)getCachedObject(pi, "pageName");
      tmplink = new Link();
      tmplink.setText(getDefaultAuditDataSource(pi).getHeader());
      links.addElement(tmplink);

      Link[] path = new Link[links.size()];
      links.copyInto(path);

      return path;
   }


   protected void resetBean(PageInfo pageInfo)
   {
      super.resetBean(pageInfo);
      removeCachedObject(pageInfo, "defaultAuditItem");
   }

   /**
    * Only a submit from the default options page copies the posted values; a missing pageName is
    * treated as empty and copies nothing.
    */
   protected Hashtable onSubmitForm(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      String pageName = request.getParameter("pageName");
      Hashtable errors = new Hashtable();

      if (pageName == null)
      {
         pageName = "";
      }

      if (pageName.equals("/database/security/audit/defaultAuditOptionsPage"))
      {
         DefaultAuditOptionItem bean = getDefaultAuditOptionBean(pageInfo);
         DefaultAuditOptionsAttributes orig = (DefaultAuditOptionsAttributes)bean.getOriginalAttributes();
         setDefaultOptions(pageInfo);
      }

      // Title and main text are added only when the table holds errors, so an empty table is
      // returned as is.
      if (errors != null && !errors.isEmpty())
      {
         ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null
                                                  ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg"))
                                                  : dbObjectMsgClass).getName(), request);
         errors.put("titleText", rb.getString("VALIDATION_ERROR"));
         errors.put("mainText", rb.getString("CORRECT_ERROR"));
      }

      return errors;
   }

   /**
    * Rebuilds the option list from the form. Row i keeps the statement of current option i and
    * takes the posted success and failure values, and the new option keeps its own defaults where
    * a value is absent.
    */
   private void setDefaultOptions(PageInfo pageInfo)
   {
      HttpServletRequest request = pageInfo.getServletRequest();
      DefaultAuditOptionItem bean = getDefaultAuditOptionBean(pageInfo);
      DefaultAuditOptionsAttributes curr = (DefaultAuditOptionsAttributes)bean.getCurrentAttributes();

      int length = 0;
      String paramLen = request.getParameter("defaultAuditList:length");
      // The posted row count is clamped to the current list size. With 10 options, "12" gives 10,
      // "-3" gives 0, and a missing count gives 0, which leaves an empty list. Rows past the count
      // are dropped, and a non-numeric count makes parseInt throw NumberFormatException.
      if (paramLen != null)
      {
        length = Integer.parseInt(paramLen);
      }
      length = Math.max(0, Math.min(length, curr.m_defaultOptionsVec.size()));

      Vector newOptions = new Vector();

      for (int i=0;i<length;i++)
      {
         DefaultAuditOption option = (DefaultAuditOption)curr.m_defaultOptionsVec.elementAt(i);
         DefaultAuditOption newOption = new DefaultAuditOption();
         newOption.m_statement = option.m_statement;
         String succOptValue = request.getParameter("defaultAuditList:successOption:"+i);
         if (succOptValue != null)
         {
             newOption.m_succOption = succOptValue;
         }
         String failOptValue = request.getParameter("defaultAuditList:failureOption:"+i);
         if (failOptValue != null)
         {
            newOption.m_failOption = failOptValue;
         }

         newOptions.add(newOption);
      }

      // Clearing the old vector empties it for any other holder before the field is pointed at a
      // copy of the new list, which is then pushed into the data source.
      curr.m_defaultOptionsVec.removeAllElements();

      curr.m_defaultOptionsVec = (Vector)newOptions.clone();
      getDefaultAuditDataSource(pageInfo).setValues(curr);
   }

   /**
    * After the superclass apply, the page forwards to the default options URL with event
    * showDefaultOptions, so the next request resets and reloads the item. The URL also carries
    * either the errors' mainText as operation_failed or a localized success message, plus the
    * request's target and type.
    */
   protected Hashtable onApply(PageInfo pi)
                       throws ServletException, IOException
   {
      Hashtable errors = super.onApply(pi);
      HttpServletRequest request = pi.getServletRequest();
      ResourceBundle rb = ResourceBundle.getBundle((auditMsgClass == null
                                                      ? (auditMsgClass = loadClass("oracle.sysman.db.rsc.sec.AuditMsg"))
                                                      : auditMsgClass).getName(),
                                                   request.getLocale());
      // Makes sure the item exists and is cached under both keys before the redirect.
      getDefaultAuditOptionBean(pi);
      HashMap props = new HashMap();
      props.put("event", "showDefaultOptions");

      if (errors != null && !errors.isEmpty())
      {
         props.put("operation_failed", errors.get("mainText"));
      }
      else
      {
         props.put("operation_successful", rb.getString("SUCCESS_MODIFY_DEF_AUDIT_OPTIONS"));
      }

      String baseURL = URLUtil.getURL(request.getContextPath() + "/console/database/security/defaultAuditOptions", props);

      baseURL = ParamUtil.appendParams(baseURL, "target,type", request);
      setPageForward(pi, new PageForward(baseURL, true));

      return errors;
   }

   /**
    * After the superclass revert, the current attributes are pushed back into the data source so
    * the page shows them.
    */
   protected String handleRevert(PageInfo pageInfo)
   throws ServletException, IOException
   {
      String pageName = super.handleRevert(pageInfo);
      DefaultAuditOptionsAttributes curr = (DefaultAuditOptionsAttributes)getDefaultAuditOptionBean(pageInfo).getCurrentAttributes();
      getDefaultAuditDataSource(pageInfo).setValues(curr);
      return pageName;
   }


   /**
    * A missing class surfaces as the unchecked NoClassDefFoundError rather than the checked
    * ClassNotFoundException.
    */
   static Class loadClass(final String className) {
      try {
         return Class.forName(className);
      }
      catch (ClassNotFoundException ce) {
         throw new NoClassDefFoundError(ce.getMessage());
      }
   }
}
