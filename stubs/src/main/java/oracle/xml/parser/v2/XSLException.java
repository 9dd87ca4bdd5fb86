// Stand-in for the XML parser library's stylesheet error (outside library, not served).
package oracle.xml.parser.v2;

public class XSLException extends Exception
{
  public XSLException(String message)
  {
    super(message);
  }

  public XSLException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
