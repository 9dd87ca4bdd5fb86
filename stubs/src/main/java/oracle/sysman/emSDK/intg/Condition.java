// Stand-in for the console integration's condition (host platform): whether an integrated link is
// shown for the page and target properties at hand.
package oracle.sysman.emSDK.intg;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;

public interface Condition
{
  boolean isSatisified(ServletContext context, ServletRequest request, String pageType, Map properties);
}
