// Stand-in for the page toolkit's multipart form part (outside library, not served): one part of
// a posted multipart/form-data form, a plain field or an uploaded file, held in memory.
package oracle.cabo.share.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class MultipartFormItem
{
  private final String m_name;
  private final String m_filename;
  private final byte[] m_content;
  private final String m_encoding;

  /** The reader of the form, whose upload limit the file's writing keeps to. */
  MultipartFormHandler m_handler;

  MultipartFormItem(String name, String filename, byte[] content, String encoding)
  {
    m_name = name;
    m_filename = filename;
    m_content = content;
    m_encoding = encoding;
  }

  /** The form field's name. */
  public String getName()
  {
    return m_name;
  }

  /** The name of the uploaded file as the browser sent it; null for a plain field. */
  public String getFilename()
  {
    return m_filename;
  }

  /** The field's value, decoded with the form's character encoding. */
  public String getValue()
  {
    try
    {
      return new String(m_content, m_encoding);
    }
    catch (UnsupportedEncodingException e)
    {
      return new String(m_content);
    }
  }

  /** Writes the uploaded file's bytes to the stream; returns how many were written. */
  public long writeFile(OutputStream out) throws IOException
  {
    long max = (m_handler == null) ? -1 : m_handler.getMaximumAllowedBytes();
    if (max >= 0 && m_content.length > max)
      throw new java.io.EOFException("the file " + m_filename + " is larger than " + max + " bytes");
    out.write(m_content);
    out.flush();
    return m_content.length;
  }
}
