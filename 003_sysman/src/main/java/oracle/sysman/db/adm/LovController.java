/*
 * Serves a pick list page that pages, sorts and searches rows held in a LovBean cached in the
 * session. getBean reuses the cached bean when the request still belongs to it, otherwise builds a
 * new one and loads its first block; either way it attaches a connection and stores the bean
 * again. The sort, goto and event handlers each fetch the bean through getBean, change it, and
 * return the list page path. setRequestAttributes then exposes the bean and adds a notice when the
 * row limit was hit.
 */
package oracle.sysman.db.adm;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.LovBean;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Controller for value selection pick list.
 */
public class LovController extends DBController
{
  /**
   * Resolves this class's name through loadClass, caching the Class in lovControllerClass; it is
   * the scope under which the special connection is stored.
   */
  private static final String classname =
    ( LovController.lovControllerClass==null ? (LovController.lovControllerClass = loadClass("oracle.sysman.db.adm.LovController")): LovController.lovControllerClass ).getName();

  private static final String SESSION_ATTR_LOV_BEAN = "lovBean";

  /* Cache key of the special connection */
  private static final String SESSION_ATTR_SPECIAL_EMCONNECTION = "specialEMConnection";

  private static final String PAGE_LOV = "/database/selectLOV";

  public static final String EVENT_CHANGE_SEARCH_CRITERIA = "changeSearchCriteria";

  /**
   * Sets the page's attributes before forwarding it to the client.
   * The page then uses these attributes to get the data to be displayed.
   *
   * @param pageInfo The basic page info
   * @return None
   */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);

    HttpServletRequest request = pageInfo.getServletRequest();
    LovBean lovBean = (LovBean) this.getBean(pageInfo);
    request.setAttribute( SESSION_ATTR_LOV_BEAN, lovBean );

    if ( lovBean != null )
    {
      // When the query returned more rows than the bean allows, an information box asks the user
      // to refine the search, filling the row limit into the LRS_REFINE text.
      if ( lovBean.isExceedMaxRowCount())
      {
        ResourceBundle rb = NLSUtil.getBundle( 
          (dbObjectMsgClass==null ? (dbObjectMsgClass =
            loadClass("oracle.sysman.db.rsc.DBObjectMsg")): dbObjectMsgClass).getName(), request);

        MessageFormat lrsRefineForm = new MessageFormat(rb.getString( "LRS_REFINE" ));
        Object[] args = { "" + lovBean.getMaxRowCount() };

        Hashtable info = new Hashtable();
        info.put("titleText", rb.getString("INFORMATION"));
        info.put("mainText", lrsRefineForm.format(args));

        request.setAttribute("info", info);
      }
    }
  }

  protected Object getBean(PageInfo pageInfo)
  {
    // Retrieve the bean from the session
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");

    LovBean lovBean = (LovBean) this.getCachedObject(pageInfo, SESSION_ATTR_LOV_BEAN);

    // The cached bean is reused when pageName equals PAGE_LOV, or when pageName is absent and the
    // bean's timestamp matches the request; for example, pageName "/database/other" always builds
    // a new bean.
    if ((lovBean != null) &&
        ((pageName != null) || lovBean.isSameTimeStamp(request)) &&
        ((pageName==null) || PAGE_LOV.equals(pageName)))
    {
      // A reused bean gets a fresh connection on each request, either the special one or the
      // controller's own.
      lovBean.setEMConnection(
        lovBean.isSpecialEMConnection() ?
          LovController.getSpecialEMConnection(pageInfo) :
          this.getEMConnection(pageInfo) );
    }
    else
    {
      // Unable to find the LovBean or it is expired, create new one
      lovBean = new LovBean(request, this.getEMConnection(pageInfo) );
      // If this is a special connection, use the cached special connection instead
      if (lovBean.isSpecialEMConnection())
      {
        lovBean.setEMConnection(LovController.getSpecialEMConnection(pageInfo));
        // The bean is reset after switching to the special connection and before getBlockData(1)
        // loads the first block.
        lovBean.reset();
      }
      lovBean.getBlockData(1);
    }

    this.setCachedObject(pageInfo, SESSION_ATTR_LOV_BEAN, lovBean);
    return lovBean;
  }

  protected String handleSort(PageInfo pageInfo)
      throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String sortDirection = request.getParameter( "state" );
    int iSortColumn = stringToInt( request.getParameter( "value" ), 0);
    boolean bSortAscending = true;
    // A submitted state of "ascending" makes the bean sort descending; a missing or other state
    // sorts ascending.
    if ((sortDirection != null) && sortDirection.equals( "ascending" ))
    {
      bSortAscending = false;
    }

    LovBean lovBean = (LovBean) getBean(pageInfo);
    if (lovBean != null)
    {
      // Selections on the current page are saved before the order or page changes.
      lovBean.saveSelectionItem(request);
      lovBean.setOrderBy( iSortColumn, bSortAscending );
    }
    return PAGE_LOV;
  }

  protected String handleGoto(PageInfo pageInfo)
      throws ServletException, IOException
  {

    // Process the first row number for scroll
    HttpServletRequest request = pageInfo.getServletRequest();
    String value = request.getParameter("value");

    // Retrieve the bean from the session
    LovBean lovBean = (LovBean) getBean(pageInfo);

    if (lovBean != null)
    {
      lovBean.saveSelectionItem(request);
      // A value of "all" turns on show-all and, since it does not parse as a number, loads from
      // block 1; a value such as "21" loads that block.
      lovBean.setShowAll( "all".equals(value) );
      lovBean.getBlockData(stringToInt(value, 1));
    }

    return PAGE_LOV;
  }

  protected String onEvent(String event, PageInfo pageInfo)
      throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String pageName = request.getParameter("pageName");
    String value = request.getParameter("value");

    LovBean lovBean = (LovBean) getBean(pageInfo);
    // Bean properties and the start index are taken from the request only when the post comes from
    // the list page itself.
    if ((lovBean != null) && PAGE_LOV.equals(pageName))
    {
      lovBean.setProperty(request);
      lovBean.setStartIndex(stringToInt(value, 1));
    }

    if (event == null)
    {
      event = "";
    }
    else if (EVENT_CHANGE_SEARCH_CRITERIA.equals(event))
    {
      lovBean.setNewSearchCriteria(request);
    }
    return PAGE_LOV;
  }

  public String getCachedKey( PageInfo pageInfo, String key )
  {
    return key;
  }

  public static void setSpecialEMConnection(PageInfo pageInfo, EMConnection conn)
  {
    if (pageInfo != null)
    {
      // Stored under this class's name rather than the calling controller's, so
      // setSpecialEMConnection and getSpecialEMConnection pair up; a null pageInfo stores nothing
      // and reads back null.
      setCachedObject( pageInfo, classname, SESSION_ATTR_SPECIAL_EMCONNECTION, conn);
    }
  }

  public static EMConnection getSpecialEMConnection(PageInfo pageInfo)
  {
    return (pageInfo != null) ?
       (EMConnection) getCachedObject(pageInfo, classname, SESSION_ATTR_SPECIAL_EMCONNECTION ) :
       null;
  }

  /**
   * Trims before parsing, so " 3 " gives 3; null, blank or unparsable input returns the default.
   */
  private int stringToInt(String sValue, int iDefaultValue)
  {
    if ((sValue != null) && (sValue.trim().length() > 0))
    {
      try
      {
        return Integer.parseInt(sValue.trim());
      }
      catch (Exception e) {}
    }
    return iDefaultValue;
  }

  static Class lovControllerClass;
  static Class dbObjectMsgClass;

  /**
   * A missing class becomes a NoClassDefFoundError carrying the original message.
   */
  static Class loadClass(String paramString)
  {
    try
    {
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }
}
