// Stand-in for the HTTP client library's default authorization handler (outside library): holds the
// prompter that HTTPConnection asks when a proxy answers 407.
package HTTPClient;

public class DefaultAuthHandler
{
    private static AuthorizationPrompter s_prompter = null;

    public static synchronized AuthorizationPrompter setAuthorizationPrompter(AuthorizationPrompter prompter)
    {
        AuthorizationPrompter old = s_prompter;
        s_prompter = prompter;
        return old;
    }

    static synchronized AuthorizationPrompter getAuthorizationPrompter()
    {
        return s_prompter;
    }
}
