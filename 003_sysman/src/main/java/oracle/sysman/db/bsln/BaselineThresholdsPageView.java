/*
 * A page view for the adaptive thresholds page that sets its help topic and holds a URI for
 * managing baselines. setDataSources rebuilds the existing BaselineView with the given data
 * sources and does nothing when no baseline has been set.
 */
package oracle.sysman.db.bsln;

import java.util.Locale;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.MessageData;
import oracle.sysman.emo.bsln.DataSource;

public class BaselineThresholdsPageView extends BaselinePageView {
	public static final String ATTR_MANAGEURI = "manageBaselinesURI";
	protected String m_manageURI = "";

	public BaselineThresholdsPageView(MessageData results, DataObject state, Locale locale, String contextPath) {
		super(results, state, locale, contextPath);
	}

	public BaselineThresholdsPageView() {
		// Defaults are empty results and state, the JVM default locale and the em/ context path.
		this(new MessageData(), new DictionaryData(), Locale.getDefault(), "em/");
	}

	public void setDataSources(DataSource[] dataSources) {
		if (m_baselineView != null) {
			m_baselineView = new BaselineView(this, m_baselineView.getBaseline(), dataSources);
		}
	}

	public String getManageBaselinesURI() {
		return m_manageURI;
	}

	public void setManageBaselinesURI(String manageURI) {
		m_manageURI = manageURI;
	}

	protected void _initialize() {
		// Called from the base constructor before the m_manageURI initializer runs, so it sets
		// only inherited fields.
		m_helpTopic = "oemdba_consens_manage_adaptive_thresholds_page";
	}
} // end class BaselineThresholdsPageView
