package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * A wizard bean that checks the values of its current step.
 */
public interface CMValidate
{
  /** True when the step's values are good; otherwise the page's messages say what is wrong. */
  boolean validated(HttpServletRequest request, ServletContext context);
}
