/*
 * Provides two independent helpers: pipe copies a stream and takes over closing its input, and
 * getEncodedKey turns definition text into a fixed-length key so two definitions can be compared
 * by key.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stream and hashing helpers of the change manager.
 */
public class CMIOUtils
{
  private static final int DEFAULT_BUFFER = 8192;

  /**
   * Copies the input to the output in chunks of bufferSize bytes (a default
   * size when not positive); returns the number of bytes copied. The input
   * is closed at the end, the output is flushed.
   */
  public static int pipe(InputStream in, OutputStream out, int bufferSize) throws IOException
  {
    byte[] buf = new byte[(bufferSize > 0) ? bufferSize : DEFAULT_BUFFER];
    int total = 0;
    try
    {
      // With a buffer of at least one byte, read returns at least 1 or -1 at end, so the loop
      // stops only at end of stream; the output stays open for the caller.
      for (int n; (n = in.read(buf)) > 0; )
      {
        out.write(buf, 0, n);
        total += n;
      }
      out.flush();
    }
    finally
    {
      in.close();
    }
    return total;
  }

  /**
   * The key under which a definition is compared: the MD5 digest of its
   * text (UTF-8) in hex. Equal text gives equal keys.
   */
  public static String getEncodedKey(String text) throws NoSuchAlgorithmException
  {
    if (text == null)
      return null;
    byte[] digest;
    try
    {
      digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
    }
    catch (java.io.UnsupportedEncodingException e)
    {
      // UTF-8 is a charset every Java platform must support, so this branch does not occur in
      // practice.
      throw new IllegalStateException(e.getMessage());
    }
    StringBuffer sb = new StringBuffer(digest.length * 2);
    for (int i = 0; i < digest.length; i++)
    {
      // The masks drop sign extension of negative bytes: byte 0xAB is -85, (-85 >> 4) & 0xF is 10
      // and -85 & 0xF is 11, giving "ab" and then "AB"; 16 digest bytes give 32 characters.
      sb.append(Character.forDigit((digest[i] >> 4) & 0xF, 16));
      sb.append(Character.forDigit(digest[i] & 0xF, 16));
    }
    return sb.toString().toUpperCase();
  }
}
