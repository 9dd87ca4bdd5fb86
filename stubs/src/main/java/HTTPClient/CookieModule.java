// Stand-in for the HTTP client library's cookie module (outside library). HTTPConnection keeps no
// cookies at all, which is what a null policy handler asks for; a handler given here is only held.
package HTTPClient;

public class CookieModule
{
    private static Object s_policyHandler = null;

    public static synchronized Object setCookiePolicyHandler(Object handler)
    {
        Object old = s_policyHandler;
        s_policyHandler = handler;
        return old;
    }
}
