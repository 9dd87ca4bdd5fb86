/*
 * toString unpacks the int most significant byte first, one char per byte, so 0x61626364 reads
 * "abcd". intValue gives the packed value for comparisons.
 */
package oracle.ord.media.annotator.types;

/**
 * A four-character code: four type characters packed big-endian into an int, as in an MP4
 * atom header.
 */
public class FourCC
{
  private int m_iValue;

  public FourCC(int iValue)
  {
    m_iValue = iValue;
  }

  public int intValue() { return m_iValue; }

  public String toString()
  {
    char[] ac = new char[4];
    for (int i = 0; i < 4; i++)
      ac[i] = (char)((m_iValue >>> (24 - 8 * i)) & 0xFF);
    return new String(ac);
  }
}
