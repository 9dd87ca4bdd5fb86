// Stand-in for the window toolkit's image loader (outside library, not served): loads through the class's resources; a missing image gives a blank placeholder.
package oracle.ewt.graphics;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public class ImageUtils
{
  public static Image getImageResource(Class cls, String name)
  {
    URL url = cls.getResource(name);
    if (url == null)
      return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    return new ImageIcon(url).getImage();
  }
}
