// Stand-in for the driver extensions' representation converter (outside library, not served):
// bytes to upper-case hex digits with the JDK.
package oracle.jdbc.util;

public class RepConversion
{
  public static String bArray2String(byte[] bytes)
  {
    if (bytes == null)
      return null;
    StringBuilder sb = new StringBuilder(bytes.length * 2);
    for (byte b : bytes)
      sb.append(String.format("%02X", b & 0xFF));
    return sb.toString();
  }
}
