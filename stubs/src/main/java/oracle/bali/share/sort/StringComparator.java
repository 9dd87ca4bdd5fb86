// Stand-in for the window toolkit's string comparator (outside library, not served): orders
// strings with the given java.text.Collator.
package oracle.bali.share.sort;

import java.text.Collator;
import java.util.Comparator;

public class StringComparator implements Comparator
{
  private final Collator m_collator;

  public StringComparator(Collator collator)
  {
    m_collator = collator;
  }

  public int compare(Object a, Object b)
  {
    return m_collator.compare(String.valueOf(a), String.valueOf(b));
  }
}
