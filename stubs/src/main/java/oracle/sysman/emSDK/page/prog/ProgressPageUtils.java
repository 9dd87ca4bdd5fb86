// Stand-in for the console's progress page (host platform): instead of showing a page that
// polls while the steps run, runs the bean's steps at once, in order, on the processing object,
// keeps the bean in the session (attribute ProcessBean.REQUEST_ATTR) and goes to its return URL.
package oracle.sysman.emSDK.page.prog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageForward;

public class ProgressPageUtils
{
  public static PageForward getPageForwardForProgressPage(HttpServletRequest request, ProcessBean bean)
  {
    String[] steps = bean.getSteps();
    Object target = bean.getProcessingObject();
    for (int i = 0; i < steps.length; i++)
    {
      try
      {
        Method m = target.getClass().getMethod(steps[i], new Class[0]);
        m.invoke(target, new Object[0]);
        bean.addStepResult("done");
      }
      catch (InvocationTargetException e)
      {
        bean.addStepResult(String.valueOf(e.getTargetException().getMessage()));
        break;
      }
      catch (Exception e)
      {
        bean.addStepResult(String.valueOf(e.getMessage()));
        break;
      }
    }
    request.getSession(true).setAttribute(ProcessBean.REQUEST_ATTR, bean);
    return new PageForward(bean.getReturnURL(), true);
  }
}
