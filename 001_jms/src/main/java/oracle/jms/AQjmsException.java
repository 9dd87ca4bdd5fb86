package oracle.jms;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

import javax.jms.JMSException;
import javax.transaction.xa.XAException;

import oracle.AQ.AQException;

/**

@See JMSException

*/
public class AQjmsException
  extends  JMSException
{
  /**
   * Error number
   */
  int err_code;

  /**
   * Creates an exception object with the given the message string and error code.
   *
   * @param errMsg string message for the exception
   * @param errCode error code for the exception
   */
  AQjmsException(String errMsg, int errCode)
  {
    // The code is kept twice: as the JMS error-code string and as an int, which getErrorNumber
    // returns.
    super( errMsg, Integer.toString(errCode) );
    this.err_code = errCode;
  }

  /**
   * Creates an exception object with the given the message string, error code and the cause.
   *
   * @param errMsg string message for the exception
   * @param errCode error code for the exception
   * @param realCause the root cause for the exception
   */
  AQjmsException(String errMsg, int errCode, Exception realCause)
  {
    super( errMsg, Integer.toString(errCode) );
    this.err_code = errCode;
    this.setLinkedException(realCause);
  }

  /**
   * Creates an exception object with the given the message string, error code and the cause.
   *
   * @param errMsg string message for the exception
   * @param errCode error code for the exception
   * @param realCause the root cause for the exception
   */
  AQjmsException(String errMsg, int errCode, Throwable realCause)
  {
    super( errMsg, Integer.toString(errCode) );
    this.err_code = errCode;
    // Only an Exception can be linked. A Throwable that is not one, such as an Error, leaves no
    // linked exception.
    if( realCause instanceof Exception )
      this.setLinkedException((Exception) realCause);
  }

  /**
   * Creates an exception object with the given the message string and the cause.
   *
   * @param errMsg string message for the exception
   * @param realCause the root cause for the exception
   */
  AQjmsException(String errMsg, Exception realCause)
  {
    // Without an error code, err_code stays 0 and the JMS error-code string is null.
    super( errMsg);
    this.setLinkedException(realCause);
  }

  /**
   * Creates an exception object with the given the message string and the cause.
   *
   * @param errMsg string message for the exception
   * @param realCause the root cause for the exception
   */
  AQjmsException(String errMsg, Throwable realCause)
  {
    super( errMsg);
    if( realCause instanceof Exception )
      this.setLinkedException((Exception) realCause);
  }

  /**
   * Creates an exception object from the given sql exception
   *
   * @param sqlExc Sqlexception
   */
  AQjmsException(SQLException sqlExc)
  {
    // The SQL message and vendor code become this exception's message and code, and the
    // SQLException itself is linked.
    super( sqlExc.getMessage(), Integer.toString(sqlExc.getErrorCode()) );
    err_code = sqlExc.getErrorCode();
    this.setLinkedException(sqlExc);
  }

  /**
   * Creates an exception object from the given xa exception
   *
   * @param xAExc XA Exception
   */
  AQjmsException(XAException xAExc)
  {
    super( xAExc.getMessage(), Integer.toString(xAExc.errorCode) );
    this.err_code = xAExc.errorCode;
    this.setLinkedException(xAExc);
  }

  /**
   * Creates an exception object from AQ exception
   *
   * @param aQExc AQ exception
   */
  AQjmsException(AQException aQExc)
  {
    super( aQExc.getMessage(), Integer.toString(aQExc.getErrorCode()) );
    this.err_code = aQExc.getErrorCode();
    // The AQException itself is not linked, only its next exception. When that is null, no linked
    // trace is printed.
    this.setLinkedException(aQExc.getNextException());
  } 

  /**
   * Returns this exception's trace, then a "[Linked-exception]" marker and the linked trace, but
   * only if printLinkedException() is enabled and an exception is linked. It must call
   * super.printStackTrace, because this.printStackTrace(pw) would recurse through the override
   * below.
   */
  public String getAllStackTracesString()
  {
    StringWriter sw                = new StringWriter();
    PrintWriter  pw                = new PrintWriter(sw);


    // print as much information as possible about the exception,
    // including the linked exception if enabled

    super.printStackTrace(pw);
    
    if( AQjmsConstants.printLinkedException() ){

      Exception linkedExc  = this.getLinkedException();
      if (linkedExc != null) 
	{
	  pw.println( );
	  pw.println( getLinkString() );

	  linkedExc.printStackTrace(pw);
	}

    }

    return sw.toString();
  }

  public int getErrorNumber()
  {
    return (err_code);
  }

  public String getLinkString()
  {
    return("[Linked-exception]");
  }

    /**
     * All three printStackTrace variants go through getAllStackTracesString, so the linked
     * exception shows wherever the trace is printed.
     */
    public void printStackTrace() {
        System.err.println(getAllStackTracesString());
    }

    public void printStackTrace(PrintStream s) {
        s.println(getAllStackTracesString());
    }

    public void printStackTrace(PrintWriter s) {
        s.println(getAllStackTracesString());
    }
}
