// Stand-in for the window toolkit's word wrapper (outside library, not served): breaks text at
// word boundaries to fit a width, measured with AWT font metrics.
package oracle.ewt.textWrapper;

import java.awt.FontMetrics;
import java.util.Vector;

public class WordWrapper
{
  private static final WordWrapper s_wrapper = new WordWrapper();

  public static WordWrapper getTextWrapper()
  {
    return s_wrapper;
  }

  /** Lines of text, each no wider than width where a word allows it. */
  public String[] wrap(String text, FontMetrics fm, int width)
  {
    Vector lines = new Vector();
    String[] paragraphs = text.split("\n", -1);
    for (int p = 0; p < paragraphs.length; p++)
    {
      StringBuffer line = new StringBuffer();
      String[] words = paragraphs[p].split(" ");
      for (int i = 0; i < words.length; i++)
      {
        String candidate = line.length() == 0 ? words[i] : line + " " + words[i];
        if (line.length() > 0 && fm.stringWidth(candidate) > width)
        {
          lines.addElement(line.toString());
          line = new StringBuffer(words[i]);
        }
        else
        {
          line = new StringBuffer(candidate);
        }
      }
      lines.addElement(line.toString());
    }
    return (String[])lines.toArray(new String[lines.size()]);
  }
}
