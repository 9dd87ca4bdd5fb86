/*
 * Serves the XML schema create, view and delete pages, and also streams a schema's contents
 * straight to the browser as XML. handleRequest handles only the "showSchemaContents" event itself
 * and passes every other request to the base controller. The other methods override base-class
 * hooks that supply page paths, breadcrumbs, headers, help topics, form field names and request
 * attributes. A single XMLSchemaObject bean is cached under "objectBean" on first use, with its
 * mode taken from the event parameter, and later calls reuse it. Resource bundle names come from
 * Class objects that are loaded lazily into static fields shared by all instances.
 */
package oracle.sysman.db.adm.xdb;

import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.xdb.XDBRequestParams;
import oracle.sysman.emo.xdb.XDBUtil;
import oracle.sysman.emo.xdb.schema.XMLSchemaObject;

import org.apache.log4j.Priority;

/**
 * XMLSchemaController.java
 *
 *  This is the controller for display of the view page, and create page.
 *
 */

public class XMLSchemaController extends XDBRootController
{
    /**
     * Names of the form fields handed to the base class in onSubmitForm, along with the submitted
     * page.
     */
    private static java.util.Vector _objVNames;

    /**
     * Runs once at class load, so every instance shares the same three names.
     */
    static
    {
       _objVNames = new java.util.Vector();
       _objVNames.add("genObjTypes");
       _objVNames.add("genObjTables");
       _objVNames.add("ignoreRegErrors");
    }

    public XMLSchemaController()
    {
        super();
        logDebugMessage("XMLSchemaController constructor....");
    }

    /**
     * Only "showSchemaContents" is handled here, because that branch writes the response body
     * itself and returns a null forward. Every other request, including one with no event
     * parameter, goes to the base class. The null check is needed because getParameter returns
     * null when "event" is absent.
     */
    public PageForward handleRequest(String pagePath, Map pTable,
                                     Map qTable,
                                     ServletContext context,
                                     HttpServletRequest request,
                                     HttpServletResponse response)
                                throws java.io.IOException, javax.servlet.ServletException

    {
        String event = request.getParameter("event");
        logDebugMessage("#### XMLSchemaController.handleRequest called for event:["+event+"]...");
        if (event != null && event.equals("showSchemaContents"))
        {
            PageInfo pageInfo = new PageInfo(pagePath, pTable, qTable, context, request, response);
            return onShowSchemaContents(pageInfo);
        }
        else
        {
            logDebugMessage("Base class will handle it");
            return super.handleRequest(pagePath, pTable, qTable, context, request, response);
        }
    }

    /**
     * Maps an event to a page path, and any event not listed falls through to the base class.
     * event must not be null here, since event.equals would throw. For "resSourceChangeEvent" the
     * form is applied first, so the bean's resource source holds the newly chosen value before
     * onXMLSchemaSourceChangeEvent reads it.
     */
    protected String onEvent(String event, PageInfo pageInfo)
                throws javax.servlet.ServletException, java.io.IOException
    {
        String newPage = null;
        logDebugMessage( " ##### XMLSchemaController.onEvent() called for event name: "+event);
        if (event.equals("create"))
        {
            newPage = onXMLSchemaCreateEvent(pageInfo);
        }
        else if (event.equals("delete"))
        {
            newPage = onXMLSchemaDeleteEvent(pageInfo);
        }
        else if (event.equals("view"))
        {
            newPage = onXMLSchemaViewEvent(pageInfo);
        }
        else if (event.equals("resSourceChangeEvent"))
        {
            onSubmitForm(pageInfo);
            newPage = onXMLSchemaSourceChangeEvent(pageInfo);
        }
        // The four events above always produce a path, so the base class is consulted only for
        // other events.
        if(newPage == null)
            newPage = super.onEvent(event, pageInfo);

        logDebugMessage(" ####### newPage returned from XMLSchemaController is: "+newPage+ " for event: "+event);
        // A null page is logged as an error but still returned to the caller.
        if(newPage == null)
            logMessage("Page returned from XMLSchemaController is null", Priority.ERROR);
        return newPage;
    }

    protected String getDefaultPage()
    {
        logDebugMessage("getDefaultPage called for XMLSchemaController");
        return "/database/xdb/schema/createGeneralPage";
    }

    /**
     * Create, view and delete pages get a search-results crumb, then a crumb for the schema with
     * an empty destination. The delete page's search crumb uses backURL, and the others use
     * cancelURL. The Show SQL page gets the search crumb, a schema crumb that points at the back
     * URL, and a final SHOWSQL crumb. Any other destination adds nothing to vLinks.
     */
    protected void addPageBreadCrumbs(PageInfo page, String destinationPage, java.util.Vector vLinks)
    {

        logDebugMessage(" ###### XMLSchemaController.addPageBreadCrumbs called for destination page:"+destinationPage);
        javax.servlet.http.HttpServletRequest request = page.getServletRequest();
        XDBRequestParams params = getRequestParams(page);
        ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null
                ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg"))
                : dbObjectMsgClass).getName(), request);
        if("/database/xdb/schema/createGeneralPage".equals(destinationPage) ||
           "/database/xdb/schema/viewPage".equals(destinationPage) ||
           "/database/xdb/schema/deletePage".equals(destinationPage))
        {
            String destURL = null;
            if("/database/xdb/schema/deletePage".equals(destinationPage))
               destURL = request.getParameter("backURL");
            else
               destURL = request.getParameter("cancelURL");
            XDBUtil.addXDBSchemaSearchResultsLink(params, vLinks, destURL);
            vLinks.add(createXMLSchemaLink(page, ""));
        }
        else if ("/database/showSQL".equals(destinationPage))
        {
            XDBUtil.addXDBSchemaSearchResultsLink(params, vLinks, request.getParameter("cancelURL"));
            vLinks.add(createXMLSchemaLink(page, getBackURL(page)));

            // The same message bundle supplies "SHOWSQL" for both the name and the text of the
            // last crumb.
            ResourceBundle dbMsgBundle = NLSUtil.getBundle((dbObjectMsgClass == null
                    ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg"))
                    : dbObjectMsgClass).getName(), request);
            Link tmpLink = new Link();
            tmpLink.setName(dbMsgBundle.getString("SHOWSQL"));
            tmpLink.setText(dbMsgBundle.getString("SHOWSQL"));
            tmpLink.setDestination("");
            vLinks.add(tmpLink);
        }
        logDebugMessage(" ###### XMLSchemaController.addPageBreadCrumbs completed for destination page:"+destinationPage);
    }

    protected Object getBean(PageInfo pageInfo)
    {
        return getXMLSchemaBean(pageInfo);
    }

    /**
     * Returns the cached bean if one exists. Otherwise it takes the bean from the base class and,
     * if that is an XMLSchemaObject, sets its mode and caches it. Because the mode is set only
     * when the bean is first created, later events in the same cache scope keep the original mode.
     * Events other than create, view and delete leave whatever mode the base class gave.
     */
    protected XMLSchemaObject getXMLSchemaBean(PageInfo pageInfo)
    {
        javax.servlet.http.HttpServletRequest servletRequest = pageInfo.getServletRequest();
        String event = servletRequest.getParameter("event");
        logDebugMessage(" ##### XMLSchemaController.getXMLSchemaBean() called for event: "+event);
        XMLSchemaObject schemaBean = (XMLSchemaObject)getCachedObject(pageInfo, "objectBean");
        if (schemaBean == null)
        {
           logDebugMessage(" ###### schemaBean not found in cache, create it....");
           Object bean = super.getBean(pageInfo);
           logDebugMessage(" ###### super.getBean() returned: " + bean.hashCode());
           if (bean instanceof XMLSchemaObject )
           {
               logDebugMessage(" ##### Bean is instance of XMLSchemaObject.....");
               schemaBean = (XMLSchemaObject)bean;
               // mode: 0 = create, 2 = view, 3 = delete
               if("create".equals(event))
                   schemaBean.setMode(0);
               else if("view".equals(event))
                   schemaBean.setMode(2);
               else if("delete".equals(event))
                   schemaBean.setMode(3);
               // Caching happens only for an XMLSchemaObject, so a bean of another type is fetched
               // again on each call.
               setCachedObject(pageInfo, "objectBean", schemaBean);
           }
        }
        logDebugMessage(" ##### XMLSchemaController.getXMLSchemaBean() returned bean :"+ schemaBean.hashCode());
        return schemaBean;
    }

    /**
     * Every page gets the bean as "objectBean". Only the view page, matched case-insensitively,
     * also gets the "showSchemaLink" URL that leads back into handleRequest.
     */
    protected void setRequestAttributes(PageInfo pageInfo)
    {
        logDebugMessage(" ###### XMLSchemaController.setRequestAttributes called..");
        super.setRequestAttributes(pageInfo);

        String pageName = pageInfo.getFileName();
        javax.servlet.http.HttpServletRequest request = pageInfo.getServletRequest();
        request.setAttribute("objectBean", getXMLSchemaBean(pageInfo));
        if( pageName.equalsIgnoreCase("/database/xdb/schema/viewPage") )
            request.setAttribute("showSchemaLink", getShowSchemaLink(pageInfo));
        logDebugMessage(" ###### XMLSchemaController.setRequestAttributes completed..");
    }

    /**
     * After the base reset, clears both request attributes so that later reads in this request
     * return null rather than the old bean.
     */
    protected void resetBean(PageInfo pageInfo)
    {
        logDebugMessage(" ###### XMLSchemaController.resetBean called...");
        super.resetBean(pageInfo);

        javax.servlet.http.HttpServletRequest request = pageInfo.getServletRequest();
        request.setAttribute("defaultBean", null);
        request.setAttribute("objectBean", null);
    }

    /**
     * Validates and applies the fields listed in _objVNames through the base class. Current and
     * original attributes are logged only when no errors were reported. The error table is
     * returned unchanged, whether it is null or empty.
     */
    protected java.util.Hashtable onSubmitForm(PageInfo pageInfo)
    {
        logDebugMessage(" ##### XMLSchemaController.onSubmitForm() called...");

        java.util.Hashtable errors = super.onSubmitForm(pageInfo, _objVNames);
        if(errors == null || errors.isEmpty())
        {
            XMLSchemaObject schBean = getXMLSchemaBean(pageInfo);
            logDebugMessage("Current attributes:"+schBean.getCurrentAttributes().toString());
            logDebugMessage("Original attributes:"+schBean.getOriginalAttributes().toString());
        }
        return errors;
    }

    /**
     * The same path that getShowSchemaLink places after "/console" when it builds its URL.
     */
    protected String getFwdControllerPath()
    {
        return "/database/xdb/XMLSchema";
    }


    /**
     * Builds the delete confirmation page. It stores a "msgTable" with a title and the formatted
     * delete text, copies deleteURL and backURL from the parameters into attributes, and exposes
     * the bean. getBean is called twice, and both calls go through getXMLSchemaBean's cache
     * lookup.
     */
    protected String onDelete( PageInfo pageInfo )
    {
        logDebugMessage(" ##### XMLSchemaController.onDelete() called... ");
        javax.servlet.http.HttpServletRequest req = pageInfo.getServletRequest();
        ResourceBundle rb = NLSUtil.getBundle((dbObjectMsgClass == null
                ? (dbObjectMsgClass = loadClass("oracle.sysman.db.rsc.DBObjectMsg"))
                : dbObjectMsgClass).getName(), req);

        java.util.Hashtable hash = new java.util.Hashtable();
        hash.put("titleText", rb.getString("CONFIRMATION"));
        hash.put("msgText", getDeleteText(pageInfo));
        req.setAttribute("msgTable", hash);

        String deleteURL = req.getParameter("deleteURL");
        req.setAttribute("deleteURL", deleteURL);

        String backURL = req.getParameter("backURL");
        req.setAttribute("backURL", backURL);

        setCachedObject(pageInfo, "", "objectBean", getBean(pageInfo));
        req.setAttribute("objectBean", getBean(pageInfo));

        logDebugMessage(" ##### XMLSchemaController.onDelete() returned /database/xdb/schema/deletePage... ");
        return "/database/xdb/schema/deletePage";
    }

    /**
     * Picks the help topic from the page name cached under "pageName", compared
     * case-insensitively. It returns null when that name is missing or names any other page.
     */
    protected String getHelpTopic(PageInfo pageInfo)
     {
           String helpTopic = null;
           String pageName = (String)getCachedObject(pageInfo, "pageName");
           logDebugMessage(" ####XMLSchemaController.getHelpTopic() called for pageName:["+pageName+"]...");
           if( pageName != null &&
               pageName.equalsIgnoreCase("/database/xdb/schema/createGeneralPage")
             )
              helpTopic = "xmldb_cs_xml_schema_general_page";
           else if( pageName != null &&
                    pageName.equalsIgnoreCase("/database/xdb/schema/viewPage")
                  )
              helpTopic = "xmldb_cs_view_xml_schema_page";
           else if( pageName != null &&
                    pageName.equalsIgnoreCase("/database/xdb/schema/deletePage")
                  )
              helpTopic = "xmldb_cs_xml_schema_delete_options_page";
           return helpTopic;
     }

    /**
     * Only the create and view pages take their header from the bean, and all others get null.
     * getXMLSchemaBean runs before the check, so the bean is still created and cached for other
     * pages.
     */
    protected String getPageHeader( PageInfo page )
    {
        String header = null;
        HttpServletRequest request= page.getServletRequest();
        String pageName = (String)getCachedObject(page, "pageName");
        logDebugMessage("### XMLSchemaController.getPageHeader() called for pageName:[ "+pageName+"]...");
        XMLSchemaObject schemaBean = getXMLSchemaBean(page);
        if("/database/xdb/schema/createGeneralPage".equals(pageName) ||
           "/database/xdb/schema/viewPage".equals(pageName)
          )
        {
            header = schemaBean.getHeader();
        }
        logDebugMessage("### XMLSchemaController.getPageHeader() returned header:[ " +
                         header +"]..");
        return header;
     }

    /**
     * A present "oname" parameter means a single delete. Otherwise the names chosen with
     * checkboxes are read from the cache and joined with ", ". For example, cached onames [A, B,
     * C] give "A, B, C", which fills {0} of XMLSCHEMA_DELETE_OBJECTS_TEXT. When no vector is
     * cached, size is 0 and the argument is the empty string.
     */
    private String getDeleteText(PageInfo pageInfo)
    {
        String delText = "";
        javax.servlet.http.HttpServletRequest servletReq = pageInfo.getServletRequest();
        String oname        = servletReq.getParameter( "oname" );
        String sname        = servletReq.getParameter( "sname" );

        MessageFormat msgFormat = null;
        ResourceBundle rb = NLSUtil.getBundle((xdbSchemaMsgClass == null
                ? (xdbSchemaMsgClass = loadClass("oracle.sysman.db.rsc.xdb.XDBSchemaMsg"))
                : xdbSchemaMsgClass).getName(), servletReq);

        boolean bMultiDelete = false;
        Object[ ] args = null;
        String deleteObject = null;
        if( oname != null )
        {
            deleteObject = oname;
        }
        else    //UsingMultiple Selection checkboxes
        {
            bMultiDelete = true;

            // Both vectors are read from the "" namespace under the "XMLSCHEMA@@" keys, and the
            // loop below uses only onames.
            Vector onames = (java.util.Vector)getCachedObject(pageInfo, "", "XMLSCHEMA@@multiOpOnames");
            Vector snames = (java.util.Vector)getCachedObject(pageInfo, "", "XMLSCHEMA@@multiOpSnames");

            int size = (onames == null) ? 0 : onames.size();

            StringBuffer buff = new StringBuffer();
            for(int i=0; i<size; i++)
            {
               if(i>0)
                  buff.append(", ");

               buff.append(((Object)onames.get(i)).toString());
            }
            deleteObject = buff.toString();
        }
        // The single-object and multi-object messages are separate bundle keys, and each has one
        // {0} placeholder.
        if ( bMultiDelete == false )
            msgFormat = new MessageFormat(rb.getString("XMLSCHEMA_DELETE_TEXT"));
        else
            msgFormat = new MessageFormat(rb.getString("XMLSCHEMA_DELETE_OBJECTS_TEXT"));

        args = new String[] { deleteObject };
        delText = msgFormat.format(args);
        return delText;
    }

    /**
     * This handler and the two below ignore pageInfo and return a fixed page path for their event.
     */
    private String onXMLSchemaCreateEvent(PageInfo pageInfo)
    {
        return "/database/xdb/schema/createGeneralPage";
    }

    private String onXMLSchemaViewEvent(PageInfo pageInfo)
    {
        return "/database/xdb/schema/viewPage";
    }

    private String onXMLSchemaDeleteEvent(PageInfo pageInfo)
    {
        return "/database/xdb/schema/deletePage";
    }

    /**
     * The link's name and text are the bean header, and its destination is exactly the destURL the
     * caller passes. An empty destURL gives the current-page crumb.
     */
    private Link createXMLSchemaLink(PageInfo pageInfo, String destURL)
    {
        XMLSchemaObject schemaBean = getXMLSchemaBean(pageInfo);
        String displayText = schemaBean.getHeader();

        javax.servlet.http.HttpServletRequest req = pageInfo.getServletRequest();
        String oname = req.getParameter("oname");
        String sname = req.getParameter("sname");
        String event = req.getParameter("event");

        StringBuffer buff = new StringBuffer(req.getContextPath());
        buff.append("/console/database/xdb/XDBResource");

        java.util.Hashtable props = new java.util.Hashtable();
        if(event != null)
           props.put("event", event);
        props.put("otype", "XMLSCHEMA");
        if(sname != null && sname.trim().length() > 0)
           props.put("sname", sname);
        if(oname != null && oname.trim().length() > 0)
           props.put("oname", oname);


        Link tmpLink = new Link();
        tmpLink.setName(displayText);
        tmpLink.setText(displayText);
        tmpLink.setDestination(destURL);
        return tmpLink;
    }

    /**
     * FILESOURCE turns file upload on, while URLSOURCE, USERSOURCE and XMLDBSOURCE turn it off.
     * Any other value leaves the flag unchanged. The create page is returned in every case, so it
     * is redrawn with the new source choice.
     */
    private String onXMLSchemaSourceChangeEvent(PageInfo pageInfo)
    {
        String newPage = "/database/xdb/schema/createGeneralPage";
        XMLSchemaObject schBean = getXMLSchemaBean(pageInfo);
        String schemaSource = schBean.getResSource();
        if(schemaSource.equals("FILESOURCE"))
        {
            schBean.setFileUpload(true);
        }
        else if(schemaSource.equals("URLSOURCE"))
        {
            schBean.setFileUpload(false);
        }
        else if(schemaSource.equals("USERSOURCE"))
        {
            schBean.setFileUpload(false);
        }
        else if(schemaSource.equals("XMLDBSOURCE"))
        {
            schBean.setFileUpload(false);
        }
        return newPage;
    }

   /**
    * Builds a URL back to this controller with event "showSchemaContents", so following it reaches
    * the branch in handleRequest that streams the schema. With context path "/em", the base
    * becomes "/em/console/database/xdb/XMLSchema" before any parameters are added.
    */
   private String getShowSchemaLink(PageInfo pageInfo)
   {
      logDebugMessage(" #### XMLSchemaController.getSchemaLink() called.. ");
      String  baseURL = "";
      javax.servlet.http.HttpServletRequest request = pageInfo.getServletRequest();
      String sname = request.getParameter("sname");
      String oname = request.getParameter("oname");
      String otype = request.getParameter("otype");
      String cancelURL = request.getParameter("cancelURL");
      String pageName = pageInfo.getFileName();

      logDebugMessage(" Page name is: "+pageName);
      baseURL = new StringBuffer().append(request.getContextPath()).append("/console")
                                  .append("/database/xdb/XMLSchema").toString();
      // The oname, sname, otype and cancelURL parameters must all be present, because
      // Hashtable.put throws NullPointerException for a null value.
      java.util.Hashtable props = new java.util.Hashtable();
      props.put("event", "showSchemaContents");
      props.put("oname", oname);
      props.put("sname", sname);
      props.put("otype", otype);
      props.put("pageName", pageName);
      props.put("cancelURL", cancelURL);

      baseURL = URLUtil.getURL(baseURL, props);
      // Passes the built URL, the list "target,type" and the request to ParamUtil.appendParams,
      // and uses its result as the final link.
      baseURL = ParamUtil.appendParams(baseURL, "target,type", request);
      logDebugMessage(" #### XMLSchemaController.getSchemaLink() returned link :["+baseURL+"].. ");
      return baseURL;
      }

    /**
     * Writes the bean's resource contents as the response body with content type text/xml, encoded
     * as UTF-8, then closes the writer. It returns null so no page forward follows. On any
     * exception it stores an "errors" table as a request attribute, but it still returns null.
     */
    private PageForward onShowSchemaContents(PageInfo pageInfo)
    {
        logDebugMessage("### XMLSchemaController.onShowSchemaContents() called...");
        javax.servlet.http.HttpServletRequest request = pageInfo.getServletRequest();
        Hashtable errors = null;
        logDebugMessage(" request hash code is: "+request.hashCode());
        try
        {
            XMLSchemaObject schBean = getXMLSchemaBean(pageInfo);
            StringBuffer buff = new StringBuffer();
            // StringBuffer.append turns a null content value into the literal text "null".
            buff.append(schBean.getResContents());

            javax.servlet.http.HttpServletResponse resp = pageInfo.getServletResponse();
            resp.setContentType("text/xml");
            java.io.OutputStreamWriter osw= new java.io.OutputStreamWriter(resp.getOutputStream(), "UTF-8");
            PrintWriter out = new java.io.PrintWriter(osw);
            out.write(buff.toString());
            out.flush();
            out.close();
        }
        catch (Exception e)
        {
            String errorMessage = e.getMessage();
            errors = new Hashtable();
            errors.put("titleText", "error");
            errors.put("mainText", errorMessage);
            request.setAttribute("errors", errors);
        }
        logDebugMessage("### XMLSchemaController.onShowSchemaContents completed...");
        return null;
    }
    /**
     * Each field starts null and is filled the first time a bundle name is needed, through the
     * conditional expression at each use. The loaded Class is then reused by all instances.
     */
    static Class dbObjectMsgClass;
    static Class xdbSchemaMsgClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError. A missing message class
     * therefore surfaces as an unchecked Error, so callers need no checked exception handling.
     */
    static Class loadClass(String className)
    {
       Class theClass = null;
       try
       {
           theClass =  Class.forName(className);
           return theClass;
       }
       catch (ClassNotFoundException e)
       {
           throw new NoClassDefFoundError(e.getMessage());
       }
    }
}
