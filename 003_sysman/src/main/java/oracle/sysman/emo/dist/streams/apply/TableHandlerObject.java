/*
 * Mutable holder for one table-handler entry: owner, object, operation, procedure, error-handler
 * flag and apply name, all strings. Only the apply name is set by the constructor; the other
 * fields stay null until their setters run. TableHandlerList reads every field when it fills its
 * columns, and it uses the apply name to decide the general-handler flag.
 */
package oracle.sysman.emo.dist.streams.apply;

public class TableHandlerObject implements Cloneable
{
    private String owner;
    private String object;
    private String operation;
    private String procedure;
    private String errorHandler;
    private String applyName;

    public TableHandlerObject(String apply_name)
    {
        this.applyName = apply_name;
    }


    public String getApplyName()
    {
	return applyName;
    }

   public void setApplyName(String s)
    {
	this.applyName = s;
    }

    public String getOwner()
    {
	return owner;
    }

    public void setOwner(String s)
    {
	this.owner = s;
    }

    public String getObject()
    {
	return object;
    }

    public void setObject(String s)
    {
	this.object = s;
    }

    public String getOperation()
    {
	return operation;
    }

    public void setOperation(String s)
    {
	this.operation = s;
    }

     public String getProcedure()
    {
	return procedure;
    }

    public void setProcedure(String s)
    {
	this.procedure = s;
    }

      public String getErrorHandler()
    {
	return errorHandler;
    }

    public void setErrorHandler(String s)
    {
	this.errorHandler = s;
    }
    
 
}
