// Stand-in for the HTTP client library's parse error (outside library): a checked exception.
package HTTPClient;

public class ParseException extends Exception
{
    public ParseException(String msg)
    {
        super(msg);
    }
}
