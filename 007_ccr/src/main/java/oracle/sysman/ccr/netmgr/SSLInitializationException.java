/*
 * Thrown when https connections cannot get their SSL context; because it is a NetworkException,
 * handlers of network failures catch it too.
 */
package oracle.sysman.ccr.netmgr;

/**
 * The SSL context for https connections could not be set up.
 */
public class SSLInitializationException extends NetworkException
{
    public SSLInitializationException(String mesg)
    {
        super(mesg);
    }

    public SSLInitializationException(String mesg, Throwable root)
    {
        super(mesg, root);
    }
}
