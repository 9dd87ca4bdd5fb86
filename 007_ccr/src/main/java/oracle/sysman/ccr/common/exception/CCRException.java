/*
 * A checked exception holding a message and an optional root throwable, which getCause returns in
 * place of the standard cause.
 */
package oracle.sysman.ccr.common.exception;

public class CCRException extends java.lang.Exception
{
    private Throwable m_root = null;
    
    public CCRException( String mesg )
    {
        super( mesg );
    }
    public CCRException( String mesg, Throwable root )
    {
        super( mesg );
        m_root = root;
    }
    public Throwable getCause()
    {
        return m_root;
    }
}
