/*
 * Holds one row of handler settings as five independent strings: an operation type and its DML,
 * error, general DML and general error handlers. HandlerList.populate reads one object per table
 * row. Fields start null and take any value, since no setter checks its input.
 */
package oracle.sysman.emo.dist.streams.apply;

public class HandlerObject implements Cloneable
{
  private String operationType;
  private String dmlHandler;
  private String errorHandler;
  private String generalDmlHandler;
  private String generalErrorHandler;

  public String getOperationType()
  {
    return operationType;
  }

  public void setOperationType( String type )
  {
    operationType = type;
  }

  public String getDmlHandler()
  {
    return dmlHandler;
  }

  public void setDmlHandler( String handler )
  {
    dmlHandler = handler;
  }

  public String getErrorHandler()
  {
    return errorHandler;
  }

  public void setErrorHandler( String handler )
  {
    errorHandler = handler;
  }

  public String getGeneralDmlHandler()
  {
    return generalDmlHandler;
  }

  public void setGeneralDmlHandler( String handler )
  {
    generalDmlHandler = handler;
  }

  public String getGeneralErrorHandler()
  {
    return generalErrorHandler;
  }

  public void setGeneralErrorHandler( String handler )
  {
    generalErrorHandler = handler;
  }

}
