// Stand-in for the console's progress-page bean (host platform): the steps of a long operation
// (methods of a processing object, each with its description), the texts of the progress page and
// the URL to return to when the steps are done.
package oracle.sysman.emSDK.page.prog;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ProcessBean
{
  /** Request attribute under which storeData keeps the bean. */
  public static final String REQUEST_ATTR = ProcessBean.class.getName();

  private Object m_processingObject;
  private final List m_steps = new ArrayList();
  private final List m_descriptions = new ArrayList();
  private final List m_results = new ArrayList();
  private String m_pageHeader;
  private String m_primaryMessage;
  private String m_secondaryMessage;
  private String m_returnURL;
  private String m_selectedGlobalTabOrButton;
  private String m_selectedGlobalHeader;
  private String m_helpTopic;

  public ProcessBean()
  {
  }

  public void setProcessingObject(Object processingObject) { m_processingObject = processingObject; }

  public Object getProcessingObject() { return m_processingObject; }

  /** Adds a step: the public no-argument method of the processing object to run. */
  public void addStep(String methodName, String description)
  {
    m_steps.add(methodName);
    m_descriptions.add(description);
  }

  public String[] getSteps() { return (String[]) m_steps.toArray(new String[m_steps.size()]); }

  public String[] getStepDescriptions() { return (String[]) m_descriptions.toArray(new String[m_descriptions.size()]); }

  /** What each step run so far ended with: "done" or the failure's message. */
  public String[] getStepResults() { return (String[]) m_results.toArray(new String[m_results.size()]); }

  void addStepResult(String result) { m_results.add(result); }

  public void setPageHeader(String header) { m_pageHeader = header; }
  public String getPageHeader() { return m_pageHeader; }
  public void setPrimaryMessage(String message) { m_primaryMessage = message; }
  public String getPrimaryMessage() { return m_primaryMessage; }
  public void setSecondaryMessage(String message) { m_secondaryMessage = message; }
  public String getSecondaryMessage() { return m_secondaryMessage; }
  public void setReturnURL(String url) { m_returnURL = url; }
  public String getReturnURL() { return m_returnURL; }
  public void setSelectedGlobalTabOrButton(String name) { m_selectedGlobalTabOrButton = name; }
  public String getSelectedGlobalTabOrButton() { return m_selectedGlobalTabOrButton; }
  public void setSelectedGlobalHeader(String name) { m_selectedGlobalHeader = name; }
  public String getSelectedGlobalHeader() { return m_selectedGlobalHeader; }
  public void setHelpTopic(String topic) { m_helpTopic = topic; }
  public String getHelpTopic() { return m_helpTopic; }

  /** Keeps the bean with the request for the progress page. */
  public void storeData(HttpServletRequest request)
  {
    request.setAttribute(REQUEST_ATTR, this);
  }
}
