/*
 * Copies the clone's control file and then its datafiles through RMAN, as one step of the cloning
 * flow. executeStepImpl installs the step's error handler on the SQL engine and returns early in
 * dummy mode. It sets the storage type to ASM when the clone's database attributes ask for it,
 * then calls the two RmanCopy methods in that order. done always returns false, and undo and
 * cancel do nothing.
 */
package oracle.sysman.assistants.dbma.backend;

import java.io.IOException;

import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.util.RmanCopy;
import oracle.sysman.assistants.util.sqlEngine.SQLEngine;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;

/**                                                                          
    ************************************************************************ 
    Title     :  CloneRmanCopyStep.java                                                 

    Description: This step copies the controlfile and datafiles
		         using RMAN
    ************************************************************************                                      
*/


public final class CloneRmanCopyStep extends SummarizableStep
{
	
	//progress step for this step 
	protected static final int PROGRESS_UNIT = 300;
	
	private static final String LOG_FILE_NAME = "CloneRmanCopyStep.log";
	public CloneRmanCopyStep()
	{
	    super(DBMAStepID.CLONE_RMAN_COPY, DBMAStepID.getString("CLONE_RMAN_COPY"), PROGRESS_UNIT);
	
	}
    public boolean done()
	{
		return false;
	}

	protected void executeStepImpl(StepContext context) throws StepExecutionException, InterruptedException
	{
		
		Trace.out("Executing the step to copy database files using RMAN");
		
		CompManager mgr = (CompManager)context;
		try
		{
			// The context's SQL interface must be a SQLEngine, or this cast throws
			// ClassCastException.
			SQLEngine engine = (SQLEngine)mgr.getStepSQLInterface();			
			StepErrorHandler errHandler = mgr.getStepErrorHandler();
			errHandler.setErrorListener(this);
			engine.setSQLErrorHandler(errHandler);
	
			// mode 4: dummy mode
			if(mgr.isModeSet(4)) {
				// Mode 4 is the dummy mode; the error handler is already installed, but nothing is
				// copied.
				Trace.out("CLONE_RMAN_COPY :: Dummy Upgrade .....................");
				return;
			}
	
			// The storage type is set on the manager before the copies, which receive the same
			// manager.
			if(mgr.getCloneAttributes().m_databaseAttr.getUseASM())
			{
				// storage type 1: ASM
				mgr.setStorageType(1);
				Trace.out("Set storage type to ASM");
			}
				
			progressByPercentage(10);
			// The control file is copied before the datafiles.
			RmanCopy.copyControlfile(mgr);
	
			progressByPercentage(10);
			RmanCopy.copyDatafiles(mgr);
			// The three progress calls add up to 60.
			progressByPercentage(40);
		}catch(IOException e)
		{
			System.out.println(e);
			e.printStackTrace();
			// An I/O failure is printed to standard output with its stack trace and rethrown as
			// StepExecutionException.
			throw new StepExecutionException(e.getMessage());
		}
	}

	public void undo() throws StepExecutionException
	{
	}

	public void cancel(StepContext context) throws StepExecutionException
	{
	}

	public String getStepLogFileName()
	{
		return LOG_FILE_NAME;
	}

}
