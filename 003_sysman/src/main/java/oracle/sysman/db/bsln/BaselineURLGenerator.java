/*
 * Produces the link, its message ID and its display condition for baseline pages, and acts only
 * when the page name is allBaselines. Any other name, including the null set in the constructor,
 * gives a null message ID, an empty URL and a false condition. The URL is built by
 * BaselineController from the request and properties. The link is shown only in embedded database
 * console mode for targets of type oracle_database.
 */
package oracle.sysman.db.bsln;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.intg.Condition;
import oracle.sysman.emSDK.intg.URLGenerator;
import oracle.sysman.emSDK.svlt.EMServletUtil;

public class BaselineURLGenerator extends URLGenerator implements Condition {
	public static final String ALLBASELINES_PAGE_NAME = "allBaselines";

	public BaselineURLGenerator() {
		super();
		setEncodeType("PATHINFO");
		setPageName(null);
	}

	public String getPageName() {
		return pageName;
	}

	public final String getLinkBundleClassName() {
		return BaselineMsg.class.getName();
	}

	public String getLinkMessageID() {
		String msgId = null;

		if (ALLBASELINES_PAGE_NAME.equals(pageName)) {
			msgId = "TITLE_MANAGEBASELINING";
		}

		return msgId;
	}

	public String getURL(ServletContext context, ServletRequest request, Map properties) {
		String bslnURL = "";

		if (ALLBASELINES_PAGE_NAME.equals(pageName)) {
			// Passes the baselines/systemStatus path, the target and type property names and the
			// doLoad event.
			bslnURL = BaselineController._getPageDestination((HttpServletRequest)request,
					"baselines/systemStatus", properties,
					new String[] { "target", "type" },
					"doLoad");
		}

		return bslnURL;
	}

	public boolean isSatisified(ServletContext context, ServletRequest request, String pageType, Map properties) {
		boolean satisfied = false;

		if (ALLBASELINES_PAGE_NAME.equals(pageName)) {
			// properties is null-checked before its type entry is read, and a missing type fails
			// the equals test.
			satisfied = EMServletUtil.isEmbeddedDBConsoleMode(context) && (properties != null)
					&& "oracle_database".equals(properties.get("type"));
		}

		return satisfied;
	}
}
