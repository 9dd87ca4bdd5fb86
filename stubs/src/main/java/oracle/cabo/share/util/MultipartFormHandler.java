// Stand-in for the page toolkit's multipart form reader (outside library, not served): reads the
// parts of a multipart/form-data request body (RFC 7578) one after the other.
package oracle.cabo.share.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

public class MultipartFormHandler
{
  private final byte[] m_body;
  private final byte[] m_delimiter;
  private int m_pos;
  private String m_encoding = "ISO-8859-1";

  /** True when the request posts a multipart/form-data form. */
  public static boolean isMultipartRequest(HttpServletRequest request)
  {
    String type = request.getContentType();
    return type != null && type.toLowerCase().startsWith("multipart/form-data");
  }

  public MultipartFormHandler(HttpServletRequest request) throws IOException
  {
    String boundary = headerParam(request.getContentType(), "boundary");
    if (boundary == null)
      throw new IOException("multipart request without boundary");
    m_delimiter = ("--" + boundary).getBytes("ISO-8859-1");
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    InputStream in = request.getInputStream();
    byte[] chunk = new byte[8192];
    for (int n; (n = in.read(chunk)) > 0; )
      buf.write(chunk, 0, n);
    m_body = buf.toByteArray();
    m_pos = indexOf(m_delimiter, 0);
  }

  private long m_maxBytes = -1;

  /** The most bytes an uploaded file may have; writing a larger one fails (EOFException). */
  public void setMaximumAllowedBytes(long maxBytes)
  {
    m_maxBytes = maxBytes;
  }

  /** The most bytes an uploaded file may have; -1 for no limit. */
  public long getMaximumAllowedBytes()
  {
    return m_maxBytes;
  }

  /** The encoding the fields' values are decoded with. */
  public void setCharacterEncoding(String encoding) throws java.io.UnsupportedEncodingException
  {
    if (!java.nio.charset.Charset.isSupported(encoding))
      throw new java.io.UnsupportedEncodingException(encoding);
    m_encoding = encoding;
  }

  /** The next part of the form, or null once all parts were read. */
  public MultipartFormItem getNextPart() throws IOException
  {
    if (m_pos < 0)
      return null;
    int start = m_pos + m_delimiter.length;
    if (start + 1 < m_body.length && m_body[start] == '-' && m_body[start + 1] == '-')
    {
      m_pos = -1;
      return null;
    }
    int headersStart = skipLineEnd(start);
    int headersEnd = indexOf("\r\n\r\n".getBytes("ISO-8859-1"), headersStart);
    if (headersEnd < 0)
    {
      m_pos = -1;
      return null;
    }
    String headers = new String(m_body, headersStart, headersEnd - headersStart, "ISO-8859-1");
    int contentStart = headersEnd + 4;
    int next = indexOf(m_delimiter, contentStart);
    int contentEnd = (next < 0) ? m_body.length : next;
    if (contentEnd >= 2 && m_body[contentEnd - 2] == '\r' && m_body[contentEnd - 1] == '\n')
      contentEnd -= 2;
    byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
    System.arraycopy(m_body, contentStart, content, 0, content.length);
    m_pos = next;

    String disposition = null;
    String[] lines = headers.split("\r\n");
    for (int i = 0; i < lines.length; i++)
      if (lines[i].toLowerCase().startsWith("content-disposition:"))
        disposition = lines[i].substring("content-disposition:".length());
    String name = headerParam(disposition, "name");
    String filename = headerParam(disposition, "filename");
    if (filename != null)
      filename = new String(filename.getBytes("ISO-8859-1"), m_encoding);
    MultipartFormItem item = new MultipartFormItem(name, filename, content, m_encoding);
    item.m_handler = this;
    return item;
  }

  private int skipLineEnd(int pos)
  {
    if (pos + 1 < m_body.length && m_body[pos] == '\r' && m_body[pos + 1] == '\n')
      return pos + 2;
    return pos;
  }

  private int indexOf(byte[] pattern, int from)
  {
    outer:
    for (int i = Math.max(from, 0); i <= m_body.length - pattern.length; i++)
    {
      for (int j = 0; j < pattern.length; j++)
        if (m_body[i + j] != pattern[j])
          continue outer;
      return i;
    }
    return -1;
  }

  /** The value of the header's parameter (name=value or name="value"), or null. */
  private static String headerParam(String header, String param)
  {
    if (header == null)
      return null;
    String[] parts = header.split(";");
    for (int i = 0; i < parts.length; i++)
    {
      String p = parts[i].trim();
      int eq = p.indexOf('=');
      if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(param))
      {
        String v = p.substring(eq + 1).trim();
        if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\""))
          v = v.substring(1, v.length() - 1);
        return v;
      }
    }
    return null;
  }
}
