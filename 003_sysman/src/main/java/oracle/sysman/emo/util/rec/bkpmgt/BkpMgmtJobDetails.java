/*
 * Loads one backup job's summary and its output log into display strings. Callers set the session
 * key with setSkey and then call doPopulate, which runs a nine-column summary query and a
 * one-column output query over one connection. Each result goes through a retrieve method that
 * fills the fields the getters return. Blank values become a localized N/A text, and an empty log
 * is replaced by a placeholder message when read. The constructor registers the bean with the
 * shared BkpMgmtObject so the other beans of the job can reach it.
 */
package oracle.sysman.emo.util.rec.bkpmgt;

import java.math.BigInteger;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.util.jdbc.EMConnection;

public class BkpMgmtJobDetails extends BkpMgmtBaseBean
{
  protected String m_jobName;
  protected String m_startTime;
  protected String m_timeTaken;
  protected String m_status;
  protected String m_type;
  protected String m_devices;
  protected String m_inputSize;
  protected String m_outputSize;
  protected String m_outputRate;
  protected String m_output;  
  /**
   * Session key as text. It must hold a number before doPopulate, because both queries are built
   * from it.
   */
  protected String m_skey;
	
  public BkpMgmtJobDetails(BkpMgmtObject dbmobj)
  {
    super(dbmobj);
    dbmobj.setJobDetails(this); // also set a reference to this object in main bean
  }

  public void doPopulate() throws SQLException
	{
    List result = new Vector();

    // get general info (9 columns)
	EMConnection conn = getConnection();
    String strSql = getGenInfoSql();
	// The 9 must equal the number of columns selected in getGenInfoSql, because
	// retrieveGeneralInfo reads positions 0 to 8 of the first row.
	result = conn.executeQuery(strSql,9);
    retrieveGeneralInfo(result);

    // get output (1 column)
    strSql = getOutputSql();
	result = conn.executeQuery(strSql,1);
    retrieveOutput(result);
  }

  public String getSkey()
  {
    return m_skey;
  }
  public void setSkey(String skey)
  {
    m_skey = skey;
  }

  protected String getGenInfoSql()
  {
    String formatStr = "SELECT command_id, start_time, time_taken_display, " +
      "status, input_type, output_device_type, input_bytes_display, " +
      "output_bytes_display, output_bytes_per_sec_display "+
      "FROM {0} WHERE session_key={1}";
    // {0} receives the view name from the base bean and {1} the normalized key literal.
    return MessageFormat.format(formatStr,new String[]{getBackupJobDetailsViewName(), getSessionKeyLiteral()});
  }

  /**
   * Parsing through BigInteger trims and normalizes the key; for example " 0042 " becomes "42". A
   * null, blank or non-numeric key throws NumberFormatException, which is unchecked and escapes
   * doPopulate. Passing the result as a String keeps MessageFormat from applying locale number
   * grouping.
   */
  private String getSessionKeyLiteral()
  {
    // session keys are numeric; render them as a plain number literal
    return new BigInteger(m_skey == null ? "" : m_skey.trim()).toString();
  }

  protected String getOutputSql()
  {
    // the recovery catalog view is keyed by session_key, the control file view by session_recid
    String formatStr = getUseRCView()
      ? "SELECT output FROM {0} WHERE session_key = {1} order by STAMP"
      : "SELECT output FROM {0} WHERE session_recid = {1} order by STAMP";
    return MessageFormat.format(formatStr, new String[]{getOutputViewName(),getSessionKeyLiteral()});
  }

  /**
   * Reads only the first row, in SELECT order. The index i advances once per field, so a new
   * column must be read at its matching position. With a null or empty result, every field becomes
   * N/A.
   */
  protected void retrieveGeneralInfo(List result)
  {
    // the message bundle class is loaded lazily on first use
    ResourceBundle msgBundle = ResourceBundle.getBundle((maintenanceMsgClass == null
      ? (maintenanceMsgClass = classForName("oracle.sysman.db.rsc.rec.MaintenanceMsg"))
      : maintenanceMsgClass).getName(),getLocale());
    String strNA = msgBundle.getString("N_A"); 
    String[] oneTuple = null;
    int i=0;
    if(result != null && result.size() > 0)
    {
      oneTuple = (String[]) result.get(0);
      
      m_jobName = oneTuple[i++];
      if (m_jobName==null || m_jobName.equals("")) m_jobName = strNA;

      m_startTime = formatTime(oneTuple[i++]);
      if (m_startTime==null || m_startTime.equals("")) m_startTime = strNA;

      m_timeTaken = oneTuple[i++];
      // A time taken of "::" is also treated as empty.
      if (m_timeTaken==null || m_timeTaken.equals("") || m_timeTaken.equals("::")) m_timeTaken = strNA;

      m_status = oneTuple[i++];
      if (m_status==null || m_status.equals("")) m_status = strNA;

      m_type = oneTuple[i++];
      if (m_type==null || m_type.equals("")) m_type = strNA;

      m_devices = oneTuple[i++];
      if (m_devices==null || m_devices.equals("")) m_devices = strNA;

      m_inputSize = oneTuple[i++];
      if (m_inputSize==null || m_inputSize.equals("")) m_inputSize = strNA;

      m_outputSize = oneTuple[i++];
      if (m_outputSize==null || m_outputSize.equals("")) m_outputSize = strNA;

      m_outputRate = oneTuple[i++];
      if (m_outputRate==null || m_outputRate.equals("")) m_outputRate = strNA;

    }
    else
    {
      m_jobName = strNA;
      m_startTime = strNA;
      m_timeTaken = strNA;
      m_status = strNA;
      m_type = strNA;
      m_devices = strNA;
      m_inputSize = strNA;
      m_outputSize = strNA;
      m_outputRate = strNA;
    }
  }

  /**
   * Joins each row's single column with a newline before it, so rows "a" and "b" give "\na\nb". No
   * rows leave an empty string, which getOutput turns into the placeholder.
   */
  protected void retrieveOutput(List result)
  {
    String[] oneTuple = null;
    m_output = "";

    if(result != null)
    {
      for(int i=0; i<result.size();i++)
      {
        oneTuple = (String[]) result.get(i);
        m_output = m_output + "\n" + oneTuple[0];
      }
    }
  }

  public String getJobName()
  {
    return m_jobName;
  }
  public String getStartTime()
  {
    return m_startTime;
  }
  public String getTimeTaken()
  {
    return m_timeTaken;
  }
  public String getStatus()
  {
    return m_status;
  }
  public String getType()
  {
    return m_type;
  }
  public String getDevices()
  {
    return m_devices;
  }
  public String getInputSize()
  {
    return m_inputSize;
  }
  public String getOutputSize()
  {
    return m_outputSize;
  }
  public String getOutputRate()
  {
    return m_outputRate;
  }
  public String getOutput()
  {
    // Also returns the placeholder when doPopulate has not run, because m_output is then null.
    if(m_output != null && m_output.length() > 0)
    {
      return m_output;
    }
    else
    {
      ResourceBundle msgBundle = ResourceBundle.getBundle((maintenanceMsgClass == null
        ? (maintenanceMsgClass = classForName("oracle.sysman.db.rsc.rec.MaintenanceMsg"))
        : maintenanceMsgClass).getName(),getLocale());
      return msgBundle.getString("OUTPUT_NA");
    }
  }

  static Class maintenanceMsgClass;
  /**
   * Converts ClassNotFoundException into the unchecked NoClassDefFoundError, so the lazy bundle
   * lookups need no throws clause.
   */
  static Class classForName(String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch(ClassNotFoundException classnotfoundexception)
    {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }
}
