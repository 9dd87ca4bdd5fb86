// Stand-in for the console servlet framework's page forward (host platform): a path to go to
// next, by client redirect or by server-side forward.
package oracle.sysman.emSDK.svlt;

public class PageForward
{
  private String m_path;
  private boolean m_redirect;

  public PageForward(String path, boolean redirect)
  {
    m_path = path;
    m_redirect = redirect;
  }

  public PageForward(String path)
  {
    this(path, false);
  }

  public String getPath() { return m_path; }

  public void setPath(String path) { m_path = path; }

  public boolean isRedirect() { return m_redirect; }

  public String toString()
  {
    return (m_redirect ? "redirect:" : "forward:") + m_path;
  }
}
