/*
 * Holds the result of a remote database operation and adds RAC-specific state on top of the exit
 * code and output. hasErr counts both a nonzero exit value and a failed parse. parseSRVCTLVersion
 * reads a version out of the output, and parseDBStatus parses RAC status output into a
 * SrvctlDatabaseInfo.
 */
package oracle.sysman.emo.util;

import oracle.sysman.db.rac.util.SrvctlDatabaseInfo;
import oracle.sysman.emSDK.emd.comm.RemoteOperationResult;

/**
 *  remote operation result class for RAC related operations
 */
public class DBStateResult extends RemoteOperationResult
{
  private SrvctlDatabaseInfo    m_racInfo;
  private boolean               m_hasParseErr   = false;
  /**
   * Defaults to 1 and is set to 2 after a parse error.
   */
  private int                   m_errType       = 1;
  /**
   * Stays "10" when parseSRVCTLVersion matches nothing.
   */
  private String                m_srvctlVersion = "10";

  public DBStateResult ()
  {
    super();
  }

  public DBStateResult (String output, int exitCode)
  {
    super(output, exitCode);
  }

  public DBStateResult (String output, int exitCode, int errType)
  {
    super(output, exitCode);
    m_errType = errType;
  }

 /*
  *  has error
  */
  public boolean hasErr()
  {
    // True when the exit value is nonzero or the last parse reported an error.
    return (getExitVal() != 0 || m_hasParseErr);
  }

 /*
  *  returns error type 
  */
  public int getErrorType ()
  {
    // Any of the listed exit values forces the type to 6 and overwrites the stored value;
    // otherwise the stored type is returned unchanged.
    if (getExitVal() == -4096 ||  getExitVal() == -2048  || 
        getExitVal() == 4101  ||  getExitVal() == 4102   || 
        getExitVal() == 4103  ||  getExitVal() == 2056   || 
        getExitVal() == 2057  ||  getExitVal() == 2058   || getExitVal() == 2060)
      m_errType = 6;
    return m_errType;
  }

 /*
  *  sets error type 
  */
  public void setErrorType (int errType)
  {
    m_errType = errType;
  }

  public SrvctlDatabaseInfo getDBInfo()
  {
    return m_racInfo;
  }

  public String getSRVCTLVersion()
  {
    return m_srvctlVersion;
  }

  public void parseDBStatus (String targetType, String srvctlVers)
  {
    // Parses only for "rac_database" in any case; for other types getDBInfo stays null. A true
    // result from doParse is treated as a parse error.
    if (targetType.equalsIgnoreCase ("rac_database"))
    {
      m_racInfo = new SrvctlDatabaseInfo (super.getOutput(),
                                           1);
      System.out.println ("srvctl vers = " + srvctlVers);
      m_hasParseErr = m_racInfo.doParse(srvctlVers);
      if (m_hasParseErr)
        setErrorType (2);
    }
  }

  public void parseDBStatus (String targetType)
  {
    // Uses the stored version, which is "10" unless parseSRVCTLVersion ran on this object.
    parseDBStatus (targetType, m_srvctlVersion);
  }

  public void parseSRVCTLVersion ()
  {
    String versString = getOutput();

    if (versString.indexOf ("10.1") >= 0)
      m_srvctlVersion = "10.1";
    else if (versString.indexOf ("10.2") >= 0)
      m_srvctlVersion = "10.2";
    else if (versString.indexOf ("9.2") >= 0)
      m_srvctlVersion = "9.2";
    else if (versString.indexOf ("9.0") >= 0)
      m_srvctlVersion = "9.0";
    else if (versString.indexOf ("8") >= 0)
      m_srvctlVersion = "8";
  }
}
