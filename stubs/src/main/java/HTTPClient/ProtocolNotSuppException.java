// Stand-in for the HTTP client library's unsupported-protocol error (outside library): an
// IOException, as in the library.
package HTTPClient;

public class ProtocolNotSuppException extends java.io.IOException
{
    public ProtocolNotSuppException(String msg)
    {
        super(msg);
    }
}
