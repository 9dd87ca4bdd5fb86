/*
 * Holds the steps that the object pages share. openObject reads the request's object (otype,
 * oname) through the type's descriptor and caches it on the controller as mainEmoBean; runCommand
 * sends a command to the type's command handler. Both report their outcome by storing a titled
 * message in the request: an errors attribute on failure and an info attribute on success. Each
 * message is a Hashtable whose titleText comes from the DBObjectMsg bundle and whose mainText is
 * the text. Callers use the boolean from openObject to decide whether the page can be drawn.
 */
package oracle.sysman.db.adm;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.emo.adm.DBObjectDescriptor;
import oracle.sysman.emo.adm.DBObjectDescriptors;

/**
 * What the pages of one database object (request parameters otype and oname) share: the object
 * opened as the page's object, a command of its type's handler run on it, and the errors and
 * information the page shows.
 */
public class DBObjectPages
{
  /**
   * Opens the object of the request, read from the database, as the controller's page object
   * (mainEmoBean); false, with the error shown, when its type is unknown or it cannot be read.
   */
  public static boolean openObject(DBController controller, PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String otype = request.getParameter("otype");
    DBObjectDescriptor desc = DBObjectDescriptors.getDescriptor(otype, controller.getEMConnection(pageInfo));
    // The earlier object is dropped before any check, so a failure never leaves an object from an
    // earlier request cached as this page's object.
    controller.removeCachedObject(pageInfo, "mainEmoBean");
    if (desc == null)
    {
      setError(pageInfo, getText(request, "UNKNOWN_OBJECT_TYPE"));
      return false;
    }
    AdminObjectContext context = new AdminObjectContext();
    context.setContextAttribute("otype", otype);
    try
    {
      // The connection and the client locale are set on the object before initializeAll, and the
      // object is cached only after that call returns.
      DBObject object = (DBObject) AdminObjectFactory.getExistingObject(desc.getClassName(), request.getParameter("oname"),
                                                                       context, false);
      object.setEMConnection(controller.getEMConnection(pageInfo));
      object.setLocale(NLSUtil.getClientLocale(request));
      object.initializeAll();
      controller.setCachedObject(pageInfo, "mainEmoBean", object);
    }
    catch (Exception e)
    {
      // String.valueOf turns a null exception message into the text "null", because a Hashtable
      // refuses null values.
      setError(pageInfo, String.valueOf(e.getMessage()));
      return false;
    }
    return true;
  }

  /** Runs the command of the type's handler on the object of the request (otype, oname); the page shows the outcome. */
  public static void runCommand(DBController controller, PageInfo pageInfo, DBObjectDescriptor desc, String command)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    AdminObjectContext context = new AdminObjectContext();
    context.setContextAttribute("otype", request.getParameter("otype"));
    // A missing oname is passed on as the text "null".
    context.setContextAttribute("oname", String.valueOf(request.getParameter("oname")));
    DBObjectCommandHandler handler = desc.getCommandHandler();
    handler.setLocale(NLSUtil.getClientLocale(request));
    try
    {
      handler.commandIssued(command, controller.getEMConnection(pageInfo), context);
      // Success is shown only when commandIssued returns without throwing.
      setInfo(pageInfo, "INFORMATION", getText(request, "SUCCESS_OPERATION"));
    }
    catch (Exception e)
    {
      setError(pageInfo, String.valueOf(e.getMessage()));
    }
  }

  /** The text of the key in the object pages' messages. */
  public static String getText(HttpServletRequest request, String key)
  {
    return NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString(key);
  }

  /** The page shows the text as its error. */
  public static void setError(PageInfo pageInfo, String text)
  {
    show(pageInfo, "errors", "ERRORS", text);
  }

  /** The page shows the text as its information, under the title of the key. */
  public static void setInfo(PageInfo pageInfo, String titleKey, String text)
  {
    show(pageInfo, "info", titleKey, text);
  }

  private static void show(PageInfo pageInfo, String attribute, String titleKey, String text)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Hashtable message = new Hashtable();
    // getString throws MissingResourceException when the key is not in the bundle, so every key
    // used must exist in DBObjectMsg.
    message.put("titleText", getText(request, titleKey));
    message.put("mainText", text);
    // A second message of the same kind in one request replaces the first.
    request.setAttribute(attribute, message);
  }
}
