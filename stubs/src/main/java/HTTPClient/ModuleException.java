// Stand-in for the HTTP client library's module error (outside library): thrown when the
// authorization step cannot complete a request.
package HTTPClient;

public class ModuleException extends Exception
{
    public ModuleException(String msg)
    {
        super(msg);
    }
}
