/*
 * Adds the name of the wizard's capture process to the queue details inherited from
 * QueueProcessObj; a plain bean with no checks.
 */
package oracle.sysman.emo.dist.streams;

/**
 * The capture process the setup wizard uses: a new one (named by the wizard, with a queue of its
 * own) or an existing one with its queue.
 */
public class CaptureObj extends QueueProcessObj
{
  private String m_captureName;

  public CaptureObj()
  {
  }

  public String getCaptureName()
  {
    return m_captureName;
  }

  public void setCaptureName(String captureName)
  {
    m_captureName = captureName;
  }
}
