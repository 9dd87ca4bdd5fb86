package oracle.sysman.db.adm;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Controller of a database monitoring page whose model is a bean of the
 * class getBeanClass names: the bean is made for the request from its
 * parameters, shown to the page under getDefaultBeanName, and the page gets
 * its header text.
 **/
public abstract class BaseController extends DBController
{
  /** Class of the page's bean; none by default. */
  protected Class getBeanClass(PageInfo pageInfo)
  {
    return null;
  }

  /** Name under which the page finds its bean. */
  protected String getDefaultBeanName(PageInfo pageInfo)
  {
    return "bean";
  }

  /** A new bean of getBeanClass with the request's parameters set on it. */
  protected Object getBean(PageInfo pageInfo)
  {
    Class cls = getBeanClass(pageInfo);
    if (cls == null)
      return null;
    try
    {
      Object bean = cls.getDeclaredConstructor().newInstance();
      setBeanProperties(pageInfo, bean);
      return bean;
    }
    catch (Exception e)
    {
      logException(e);
      return null;
    }
  }

  /** Sets the request's parameters on the bean through its setters. */
  protected void setBeanProperties(PageInfo pageInfo, Object bean)
  {
    BeanUtils.setPropertiesFromRequest(bean, pageInfo.getServletRequest(), new Hashtable());
  }

  /** Header text of the page; none by default. */
  protected String getPageHeader(PageInfo pageInfo)
  {
    return null;
  }

  /** Whether the page needs a login to the target. */
  public boolean isLoginRequired(PageInfo pageInfo)
  {
    return isLoginRequired();
  }

  public boolean isLoginRequired()
  {
    return true;
  }

  protected PageForward redirectIfNotLoggedIn(PageInfo pageInfo)
    throws ServletException, IOException
  {
    return isLoginRequired(pageInfo) ? super.redirectIfNotLoggedIn(pageInfo) : null;
  }

  /** The page's bean under getDefaultBeanName and its header under "header". */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    Object bean = getBean(pageInfo);
    if (bean != null)
      request.setAttribute(getDefaultBeanName(pageInfo), bean);
    super.setRequestAttributes(pageInfo);
    String header = getPageHeader(pageInfo);
    if (header != null && request.getAttribute("header") == null)
      request.setAttribute("header", header);
  }
}
