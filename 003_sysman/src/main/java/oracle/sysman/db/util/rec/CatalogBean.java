/*
 * Supplies the catalog page's destination path and localized text: getMsgBundle loads and caches a
 * bundle for the request, and the header and intro getters pick keys from it by the inherited
 * operation code. catalogBundle is set only in getMsgBundle, so that call must come before either
 * getter.
 */
package oracle.sysman.db.util.rec;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.rec.CatalogObject;

public class CatalogBean extends CatalogObject
{
  private ResourceBundle catalogBundle;


  public CatalogBean(PageInfo pageInfo)
  {
    super(pageInfo);
  }


  public String getDestination()
  {
    return "/console/database/rec/catalog";
  }

  
  public ResourceBundle getMsgBundle(PageInfo pageInfo)
  {
    if (catalogBundle == null)
    {
      HttpServletRequest request = pageInfo.getServletRequest();
      // The message class is resolved once into the static field; only its name is passed on, and
      // the request selects the bundle.
      catalogBundle = NLSUtil.getBundle((catalogMsgClass == null ? (catalogMsgClass = loadClass("oracle.sysman.db.rsc.rec.CatalogMsg")) : catalogMsgClass).getName(), request);
    }

    return catalogBundle;
  }


  // Operations: 0 = register, 1 = unregister, 2 = resync
  public String getFunctionHeader()
  {
    // Any operation code other than 0, 1 or 2 returns the empty string.
    String functionHeader = "";


    if (getCatalogOperation() == 0)
      functionHeader = catalogBundle.getString("REGISTER");
    else if (getCatalogOperation() == 1)
      functionHeader = catalogBundle.getString("UNREGISTER");
    else if (getCatalogOperation() == 2)
      functionHeader = catalogBundle.getString("RESYNC");

    return functionHeader;
  }


  public String getFunctionIntro()
  {
    // Same choice as the header, using the _INTRO keys.
    String functionIntro = "";


    if (getCatalogOperation() == 0)
      functionIntro = catalogBundle.getString("REGISTER_INTRO");
    else if (getCatalogOperation() == 1)
      functionIntro = catalogBundle.getString("UNREGISTER_INTRO");
    else if (getCatalogOperation() == 2)
      functionIntro = catalogBundle.getString("RESYNC_INTRO");

    return functionIntro;
  }


  // Loads classes by calling Class.forName(). If this fails, a NoClassDefFoundError is thrown.
  static Class loadClass(String className)
  {
    Class cls = null;

    try
    {
      cls = Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }

    return cls;
  }


  /**
   * Shared by all instances and null until the first getMsgBundle call.
   */
  static Class catalogMsgClass;
}
