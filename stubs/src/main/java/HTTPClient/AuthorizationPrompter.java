// Stand-in for the HTTP client library's credentials prompter (outside library): asked for a user
// name and password when a proxy (or server) answers that it needs them.
package HTTPClient;

/**
 * The library passes an AuthorizationInfo challenge; here only the realm string is passed.
 */
public interface AuthorizationPrompter
{
    /**
     * @param realm the realm named by the challenge (may be empty)
     * @param forProxy true when the proxy asked
     * @return the user name (name) and password (value), or null to give up
     */
    NVPair getUsernamePassword(String realm, boolean forProxy);
}
