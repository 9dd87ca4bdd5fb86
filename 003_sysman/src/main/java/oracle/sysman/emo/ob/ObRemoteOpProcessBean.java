/*
 * Runs one long operation on a background thread so a page can poll for its end: either an
 * ObObject command or, when the destination is "manageVolumes", a VolumesDS populate call. Callers
 * set the destination, call startProcessing, poll processingDone, and then read getResult and the
 * message getters. The first constructor serves the command path and the second serves populate,
 * and each sets only the fields its path uses.
 */
package oracle.sysman.emo.ob;

import java.util.ArrayList;
import java.util.Hashtable;

import oracle.sysman.db.ob.VolumesDS;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

public class ObRemoteOpProcessBean
{
	private boolean		m_processingDone	= false;
	private Thread		m_progressThread 	= null;
	private ArrayList	m_result 			= null;
	private String		m_processId 		= null;
	private ObObject	m_obj 				= null;
	private String		m_action 			= null;
	private String		m_command 			= null;
	private String		m_destination 		= null;
	private VolumesDS	m_vds				= null;
	private String		m_adminHost			= null;
	private String		m_adminHostOSUser	= null;
	private String		m_adminHostOSPass	= null;
	private String		m_att1				= null;
	private String		m_att2				= null;
	private PageInfo	m_pageInfo			= null;
	private EMConnection m_repConn			= null;
	private Hashtable	m_populateErrors	= null;

	public ObRemoteOpProcessBean(ObObject obj, String command)
	{
		// Identifier for this process, taken from the current time
		m_processId = String.valueOf(System.currentTimeMillis());
		m_obj = obj;
		m_command = command;
	}
	
	public ObRemoteOpProcessBean(	VolumesDS vds, 
									String ah,
									String ahu,
									String ahp,
									String t1,
									String t2,
									EMConnection conn,
									PageInfo pi	)
	{
		// Identifier for this process, taken from the current time
		m_processId = String.valueOf(System.currentTimeMillis());
		m_vds = vds;
		m_adminHost = ah;
		m_adminHostOSUser = ahu;
		m_adminHostOSPass = ahp;
		m_att1 = t1;
		m_att2 = t2;
		m_repConn = conn;
		m_pageInfo = pi;
	}
	
	public boolean processingDone()
	{
		return m_processingDone;
	}
	
	public VolumesDS getVolumesDS()
	{
		return(m_vds);
	}
	
	public ArrayList getResult()
	{
		return m_result;
	}

	public String getAction()
	{
		return(m_action);
	}
	
	public void setAction(String a)
	{
		m_action = a;
	}

	public String getDestination()
	{
		return(m_destination);
	}
	
	public void setDestination(String d)
	{
		m_destination = d;
	}
	
	public String getCommand()
	{
		return(m_command);
	}

	/**
	 * Errors from a failed populate take priority, then the current object's errors; when neither
	 * exists an empty table is returned instead of null.
	 */
	public Hashtable getErrors()
	{
		if (m_populateErrors != null)
		{
			return(m_populateErrors);
		}
		if (m_obj != null)
		{
			return(m_obj.getErrors());
		}
		return new Hashtable();
	}

	public Hashtable getWarnings()
	{
		if (m_obj != null)
		{
			return(m_obj.getWarnings());
		}
		return new Hashtable();
	}

	public Hashtable getInfo()
	{
		if (m_obj != null)
		{
			return(m_obj.getInfo());
		}
		return new Hashtable();
	}

	public String getProcessId()
	{
		return m_processId;
	}

	/**
	 * Clears the previous result and populate errors before starting, so a rerun does not report
	 * stale values. setDestination must be called first, because run reads m_destination without a
	 * null check.
	 */
	public void startProcessing()
	{
		m_processingDone = false;
		m_result = null;
		m_populateErrors = null;
		m_progressThread = new Thread( new ProgressThread() );
		m_progressThread.start();
	}

	public void closeRepConnection()
	{
		if (m_obj != null)
		{
			m_obj.closeRepConnection();
		}
	}

	private class ProgressThread implements Runnable
	{
		public void run()
		{
			if (m_destination.equals("manageVolumes"))
			{
				try
				{
					// m_obj is replaced, so getErrors and the related getters report the populated
					// object's messages. On an exception it keeps its old value and getErrors
					// reports the exception instead.
					m_obj = m_vds.populate(	m_repConn,
											m_adminHost,
											m_adminHostOSUser,
											m_adminHostOSPass,
											m_att1,
											m_att2,
											m_pageInfo);
				} catch (Exception e)
				{
					e.printStackTrace();
					Hashtable errors = new Hashtable();
					errors.put("titleText", "Error");
					errors.put("mainText", e.toString());
					m_populateErrors = errors;
				}
			} else
			{
				// Status "0" means the remote run worked, and its output is parsed for messages;
				// any other code records the error and leaves an empty result.
				m_result = m_obj.runObCommand(m_command);

				String errorCode = (String)m_result.get(0);
				if( !errorCode.equals("0") )
				{
					m_result = m_obj.handleRemoteOpError(m_result);
				} else
				{
					m_result = m_obj.handleOBError(m_result);
				}
			}

			// Set only after the result or object has been updated, on both paths, including when
			// populate throws.
			m_processingDone = true;
		}
	}
}
