/*
 * A message-only or cause-keeping checked exception on CCRException. The cause form can keep the
 * error that stopped credentials from being read.
 */
package oracle.sysman.ccr.common.exception;

/**
 * No credentials could be obtained (missing credentials file, or the prompts could not be read).
 */
public class CredentialsNotFoundException extends CCRException
{
    public CredentialsNotFoundException(String mesg)
    {
        super(mesg);
    }

    public CredentialsNotFoundException(String mesg, Throwable root)
    {
        super(mesg, root);
    }
}
