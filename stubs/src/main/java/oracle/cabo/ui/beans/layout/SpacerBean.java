// Stand-in for the page toolkit's spacer (outside library, not served): blank space of a width
// and height in pixels.
package oracle.cabo.ui.beans.layout;

public class SpacerBean
{
  private final int m_width;
  private final int m_height;

  public SpacerBean(int width, int height)
  {
    m_width = width;
    m_height = height;
  }

  public int getWidth()
  {
    return m_width;
  }

  public int getHeight()
  {
    return m_height;
  }

  public String toString()
  {
    return "";
  }
}
