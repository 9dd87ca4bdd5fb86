/*
 * Serves the data-browsing page for a database audit trail, keeping one
 * DBAuditTrailDisplayContentsObject in the cache under "objectBean".
 * getDBAuditTrailDisplayContentsObject builds that object on a "displayContents" event and reuses
 * it after that, and getBean, getDisplayContentsObject and getNavigatorPath all go through it.
 * onDisplayContents reads the trailType parameter and moves the filter columns and FROM/WHERE
 * fragments cached under fixed keys into the object, removing most of them so they apply once. It
 * then counts rows and routes to either a warning options page or the full row display. getHeader
 * caches the trail type, and resetBean clears it.
 */
package oracle.sysman.db.adm.sec;

import java.io.IOException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBObjectLinkFactory;
import oracle.sysman.db.adm.schm.DisplayContentsController;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.schema.DisplayContentsObject;
import oracle.sysman.emo.adm.security.audit.DBAuditTrailDisplayContentsObject;

public class DBAuditTrailBrowserController extends DisplayContentsController {
   public static final String  DISPLAYCONTENTS_OBJECT_CLASS =
      "oracle.sysman.emo.adm.security.audit.DBAuditTrailDisplayContentsObject";
   public static final String  DB_AUDIT_TRAIL_CONTENTS_PAGE =
      "/database/security/audit/dbAuditTrailContentsPage";
   /**
    * Cache key for the trail type that getHeader stores and resetBean removes.
    */
   final static String         AUDIT_TRAILTYPE_KEY = "audTrailType";
   /**
    * AuditMsg class, resolved on first use through loadClass and then reused by every bundle
    * lookup in this class.
    */
   static Class                auditMsgClass;

   protected Object getBean(final PageInfo pageInfo) {
      return getDBAuditTrailDisplayContentsObject(pageInfo);
   }

   /**
    * Handles only the show and hide events posted from the contents page, and everything else goes
    * to the superclass. For example, "show" with pageName equal to DB_AUDIT_TRAIL_CONTENTS_PAGE
    * calls setShowSQL(true) and returns that same page name.
    */
   protected String onEvent(final String event, final PageInfo pageInfo)
         throws ServletException, IOException {
      final HttpServletRequest request = pageInfo.getServletRequest();
      String pageName = request.getParameter("pageName");

      // A missing pageName becomes empty, so the equals test below cannot fail on null and the
      // event is handed to the superclass.
      if (pageName == null) {
         pageName = "";
      }

      if (!(event.equals("show") || event.equals("hide")) ||
            !pageName.equals(DB_AUDIT_TRAIL_CONTENTS_PAGE)) {
         return super.onEvent(event, pageInfo);
      }
      else {
         getDBAuditTrailDisplayContentsObject(pageInfo).setShowSQL(event.equals("show"));
      }

      return pageName;
   }

   /**
    * Each trail type reads its own filter-column key. An unknown or missing trailType leaves
    * filterCols null, so no filter is applied and only the row count decides the page.
    */
   protected String onDisplayContents(final PageInfo pi) {
      final HttpServletRequest request = pi.getServletRequest();
      final DBAuditTrailDisplayContentsObject bean =
         getDBAuditTrailDisplayContentsObject(pi);
      Vector filterCols = null;
      Object param = request.getParameter("trailType");
      String audTrailType = "";

      if (param != null) {
         audTrailType = (String)param;
      }

      NLSUtil.getBundle((auditMsgClass == null
            ? (auditMsgClass = loadClass("oracle.sysman.db.rsc.sec.AuditMsg"))
            : auditMsgClass).getName(), request);
      //Deal with Failed Logins here.
      if (audTrailType.equals("auditFailedLogins")) {
         // Failed logins take filter columns and a WHERE clause, and each is removed from the
         // cache right after reading so it applies to this display only.
         filterCols =
            (Vector)getCachedObject(pi, "", "audFailedLoginFilterCols");
         removeCachedObject(pi, "", "audFailedLoginFilterCols");

         String whereClause = (String)getCachedObject(pi, "", "whereClause");
         removeCachedObject(pi, "", "whereClause");
         bean.setWhereClause(whereClause);
      }
      else if (audTrailType.equals("auditPrivilegeTrail")) {
         // The privilege trail also takes a FROM clause, and it turns off the bean's
         // apply-WHERE-keyword flag for the cached WHERE text.
         filterCols =
            (Vector)getCachedObject(pi, "", "privAudFilterColumns");
         removeCachedObject(pi, "", "privAudFilterColumns");
         String fromClause = (String)getCachedObject(pi, "", "fromClause");
         removeCachedObject(pi, "", "fromClause");
         bean.setFromClause(fromClause);

         String whereClause = (String)getCachedObject(pi, "", "whereClause");
         removeCachedObject(pi, "", "whereClause");
         bean.setWhereClause(whereClause);
         bean.setApplyWhereKeyword(false);
      }
      else if (audTrailType.equals("auditObjectTrail")) {
         // For the object trail, the FROM clause is applied and removed from the cache only when
         // it has non-blank text. A blank or missing one stays cached, and the WHERE keyword flag
         // is left unchanged.
         filterCols = (Vector)getCachedObject(pi, "", "objAudFilterColumns");

         String fromClause = (String)getCachedObject(pi, "", "fromClause");

         if (fromClause != null && fromClause.trim().length() > 0) {
            bean.setFromClause(fromClause);
            removeCachedObject(pi, "", "fromClause");
            //If FROM clause has been explicitly provided , dont add WHERE.
            bean.setApplyWhereKeyword(false);
         }

         removeCachedObject(pi, "", "objAudFilterColumns");
      }
      else if (audTrailType.equals("auditStatementTrail")) {
         // The statement trail reads only its filter columns.
         filterCols = (Vector)getCachedObject(pi, "", "stmtAudFilterColumns");
         removeCachedObject(pi, "", "stmtAudFilterColumns");
      }

      // Column metadata is loaded before the filter columns are set. A SQLException from
      // setColumnsInfo is swallowed, and filtering still proceeds with display option 1.
      if (filterCols != null) {
         try {
            bean.setColumnsInfo();
         }
         catch (SQLException se) {
         }

         bean.setFilterColumns(filterCols, true);
         bean.setDisplayOption(1);
      }

      // If the count throws, numRows stays -1, which is not above 2000, so the request falls
      // through to the all-rows branch.
      int numRows = -1;

      try {
         numRows = bean.getNumRowsInfo();
      }
      catch (SQLException se) {
      }

      String pageName = "";

      // Above 2000 rows the user is sent to the options page with a warning built from the bean's
      // display-option text. For example, 2500 rows go there, while exactly 2000 are displayed.
      // With no filter columns chosen, presetAvailableColumns fills them first.
      if (numRows > 2000) {
         Hashtable infoHash = new Hashtable();
         infoHash.put("titleText", "Warning");
         infoHash.put("mainText", bean.getDisplayOptionText());
         request.setAttribute("info", infoHash);

         try {
            if (bean.getFilterColumns().size() == 0)
               bean.presetAvailableColumns();

            bean.setDisplayOption(1);
         }
         catch (SQLException se) {
         }

         pageName = "/database/schema/dataBrowsingOptionPage";
      }
      else {
         // Without filter columns, the display option becomes 0 before onDisplayAllRows picks the
         // page.
         if (bean.getFilterColumns().size() == 0)
            bean.setDisplayOption(0);

         pageName = onDisplayAllRows(pi);
      }

      return pageName;
   }

   /**
    * The cancel URL is refreshed in both the cache and the request on every call. Without an event
    * parameter the method returns null, even when a bean is cached; otherwise a cached bean wins.
    * A "displayContents" event creates and initializes a new bean from the schema, object name and
    * type, and any other event asks the superclass. Exceptions while building are swallowed, and
    * whatever bean was assigned, possibly null, is cached.
    */
   protected DBAuditTrailDisplayContentsObject getDBAuditTrailDisplayContentsObject(final PageInfo pi) {
      final HttpServletRequest request = pi.getServletRequest();
      getCachedObject(pi, "objectBean");

      DBAuditTrailDisplayContentsObject bean = (DBAuditTrailDisplayContentsObject)getCachedObject(pi,
                                                                                                  "objectBean");
      String event = request.getParameter("event");

      setCachedObject(pi, "cancelURL", getCancelURL(pi));
      request.setAttribute("cancelURL", getCancelURL(pi));

      if (event == null) {
         return null;
      }

      if (bean != null) {
         return bean;
      }

      String sname = getSchemaName(pi);
      String oname = getObjectName(pi);
      String otype = getObjectType(pi);

      try {
         if (event.equals("displayContents")) {
            bean = (DBAuditTrailDisplayContentsObject)AdminObjectFactory.getObjectForCreate(
               DISPLAYCONTENTS_OBJECT_CLASS);
            bean.setEMConnection(getEMConnection(pi));
            bean.setSchemaName(sname);
            bean.setName(oname);
            bean.setDBObjectType(otype);
            bean.initialize();
         }
         else {
            bean = (DBAuditTrailDisplayContentsObject)super.getBean(pi);
         }
      }
      catch (Exception ae) {
      }

      setCachedObject(pi, "cancelURL", getCancelURL(pi));
      setCachedObject(pi, "objectBean", bean);

      return bean;
   }

   /**
    * The contents object of the page is the audit trail's, as getBean says.
    */
   protected DisplayContentsObject getDisplayContentsObject(final PageInfo pi) {
      return getDBAuditTrailDisplayContentsObject(pi);
   }

   /**
    * The trail type comes from the request when present and is then cached; otherwise the cached
    * value is used. With neither, or with an unrecognised type, the header is empty. Failed logins
    * get a fixed English text instead of a bundle entry.
    */
   protected String getHeader(PageInfo pi, final String event) {
      String header = "";
      final HttpServletRequest request = pi.getServletRequest();

      Object param = request.getParameter("trailType");
      String audTrailType = "";

      if (param != null) {
         audTrailType = (String)param;
         setCachedObject(pi, AUDIT_TRAILTYPE_KEY, audTrailType);
      }
      else {
         audTrailType = (String)getCachedObject(pi, AUDIT_TRAILTYPE_KEY);
      }

      if (audTrailType == null)
         return header;

      ResourceBundle bundle =
         NLSUtil.getBundle((auditMsgClass == null
               ? (auditMsgClass = loadClass("oracle.sysman.db.rsc.sec.AuditMsg"))
               : auditMsgClass).getName(), request);

      if (audTrailType.equals("auditPrivilegeTrail"))
         header = bundle.getString("AUDITED_PRIVS");
      else if (audTrailType.equals("auditObjectTrail"))
         header = bundle.getString("AUDITED_OBJS");
      else if (audTrailType.equals("auditStatementTrail"))
         header = bundle.getString("AUDITED_STMTS");
      else if (audTrailType.equals("auditFailedLogins")) {
         header = "Audited Failed Logins";
      }

      return header;
   }

   /**
    * The path is the target links, then the audit trails path, then a plain last entry formatted
    * from the bean's type and qualified name. It needs an event parameter, since both the bean
    * lookup and event.equals depend on one.
    */
   public Link[] getNavigatorPath(final PageInfo pi) {
      final HttpServletRequest request = pi.getServletRequest();
      Vector links = new Vector();
      DBObjectLinkFactory.addTargetLinks(pi, links);
      AuditHomeController.setAuditTrailsNavigationPath(pi, links);

      String event = request.getParameter("event");
      request.getParameter("pageName");
      DBAuditTrailDisplayContentsObject bean = getDBAuditTrailDisplayContentsObject(pi);
      ResourceBundle dbRb = bean.getDBObjectMsgBundle();
      ResourceBundle rb = bean.getDataBrowserMsgBundle();

      // construct message format
      MessageFormat msgFmt = new MessageFormat(rb.getString("DISPLAY_CONTENTS_HEADER"));

      // A refineQuery event switches to the OPTION_HEADER pattern.
      if (event.equals("refineQuery")) {
         msgFmt = new MessageFormat(rb.getString("OPTION_HEADER"));
      }

      String sname = bean.getSchemaName();
      String oname = bean.getName();
      String otype = bean.getDBObjectType();

      // With schema S and name T, the format arguments are the localized text for the type key and
      // "S.T".
      String objectName = new StringBuffer().append(sname).append(".").append(oname)
                                            .toString();
      String objectType = dbRb.getString(otype);
      Object[] args = { objectType, objectName };
      DBObjectLinkFactory.addPlainLink(links, msgFmt.format(args));

      Link[] path = new Link[links.size()];
      links.copyInto(path);

      return path;
   }

   protected String getDefaultPage() {
      return DB_AUDIT_TRAIL_CONTENTS_PAGE;
   }

   /**
    * Also drops the cached trail type, so getHeader must get it from the request again.
    */
   protected void resetBean(final PageInfo pi) {
      super.resetBean(pi);
      removeCachedObject(pi, AUDIT_TRAILTYPE_KEY);
   }

   /**
    * Turns a missing class into NoClassDefFoundError, an unchecked Error, so callers need no
    * checked-exception handling.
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
