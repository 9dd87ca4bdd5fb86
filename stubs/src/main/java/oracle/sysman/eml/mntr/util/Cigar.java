// Stand-in for the console's usage bar ("cigar") helper (host platform): the images of a bar
// showing the used part of a total, as up to four pieces (used, free, and their ends), each with
// its image path and width in pixels.
package oracle.sysman.eml.mntr.util;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

public class Cigar
{
  /** Width of the whole bar in pixels. */
  public static final int WIDTH = 100;

  private Cigar()
  {
  }

  /**
   * Puts img0..img3 Src, Width and Height into data for a bar of used out of total (numbers as
   * text): img0 the used part, img1 the free part, img2 and img3 the bar's ends. A total of 0 or
   * text that is no number shows an empty bar.
   */
  public static void getCigarData(HttpServletRequest request, Hashtable data, String used, String total)
  {
    double u = parse(used);
    double t = parse(total);
    int usedWidth = (t > 0) ? (int) Math.round(Math.max(0, Math.min(1, u / t)) * WIDTH) : 0;
    String prefix = (request == null) ? "" : request.getContextPath();
    put(data, 0, prefix + "/images/cigar_used.gif", usedWidth);
    put(data, 1, prefix + "/images/cigar_free.gif", WIDTH - usedWidth);
    put(data, 2, prefix + "/images/cigar_end.gif", 1);
    put(data, 3, prefix + "/images/cigar_end.gif", 1);
  }

  private static void put(Hashtable data, int i, String src, int width)
  {
    data.put("img" + i + "Src", src);
    data.put("img" + i + "Width", String.valueOf(width));
    data.put("img" + i + "Height", "12");
  }

  private static double parse(String s)
  {
    try
    {
      return (s == null) ? 0 : Double.parseDouble(s.trim());
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }
}
