/*
 * Supplies the backup jobs list table: nine display columns of localized headers and type codes,
 * each mapped by COLUMNDATAINDEX onto query columns 3 to 11. The job name and status cells become
 * links whose parameters come from raw query columns and from the target passed to the
 * constructor. A time taken of "::" is shown as the N/A text.
 */
package oracle.sysman.emo.util.rec.bkpmgt;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.util.jdk.URLUtil;

public class BkpMgmtJobsDS extends BkpMgmtBaseDataSource
{
  protected String[] COLUMNNAMES;
  /**
   * Display column indices, used by getUrlAt, getStatus and getDisplayString.
   */
  protected static final int COL_NAME_INDEX = 0;
  protected static final int COL_TIMETAKEN_INDEX = 2;
  protected static final int COL_STATUS_INDEX = 3;

  // raw query columns used to build the urls
  protected static final int SQL_COL_SESSION_KEY_INDEX = 0;
  /**
   * Unlike the display indices above, these address query columns directly, without
   * COLUMNDATAINDEX.
   */
  protected static final int SQL_COL_SESSION_RECID_INDEX = 1;
  protected static final int SQL_COL_SESSION_STAMP_INDEX = 2;
  protected static final int SQL_COL_COMMAND_ID_INDEX = 3;

  //Note: these 2 arrays need to kept in synch
  protected static final int[] COLUMNTYPES = { 100, 2, 0, 100, 
                                     0, 0, 1, 1, 1 };
  /**
   * Display column n reads query column COLUMNDATAINDEX[n]. For example, name column 0 reads query
   * column 3, the same command id its link uses. All three column arrays must keep nine entries.
   */
  protected static final int[] COLUMNDATAINDEX = { 3, 4, 5, 6, 7, 8, 9, 10, 11 };

  protected String m_targetName;
  protected String m_targetType;
  /**
   * When true, both kinds of link carry ignoreRelogin=true.
   */
  protected boolean m_ignoreRelogin;

  public BkpMgmtJobsDS(Locale nlsLocale, String targetName, String targetType, boolean ignoreRelogin)
  {
    initColumnNames(nlsLocale);
    setColumnNames(COLUMNNAMES);
    setColumnTypes(COLUMNTYPES);
    setColumnDataIndex(COLUMNDATAINDEX);
    setLocale(nlsLocale);

    m_targetName = targetName;
    m_targetType = targetType;
    m_ignoreRelogin = ignoreRelogin;
  }

  /**
   * Builds a link only for the name and status columns and returns null for any other column. The
   * name link requests a job report with jobDesc set to the command id, a dot, then the session
   * key; a command id "cmd" with key 17 gives "cmd.17". The status link passes only the session
   * key, as skey.
   */
  public String getUrlAt(int nRowInd, int nColInd)
  {
    if(nColInd == COL_NAME_INDEX )
    {
      String skey = getRawDataAt(nRowInd, SQL_COL_SESSION_KEY_INDEX);
      String jobName = getRawDataAt(nRowInd, SQL_COL_COMMAND_ID_INDEX);
      HashMap paramHT = new HashMap();
      paramHT.put("event", "reportByJob");
      paramHT.put("target", m_targetName);
      paramHT.put("type", m_targetType);
      paramHT.put("objType", "jobRpt");
      paramHT.put("jobDesc", jobName + "." + skey);

      if(m_ignoreRelogin)
      {
        paramHT.put("ignoreRelogin","true");
      }
      return URLUtil.getURL("bkpMgmt", paramHT);
    }
    else if(nColInd == COL_STATUS_INDEX)
    {
      String skey = getRawDataAt(nRowInd, SQL_COL_SESSION_KEY_INDEX);
      HashMap paramHT = new HashMap();
      paramHT.put("event", "showJobDet");
      paramHT.put("target", m_targetName);
      paramHT.put("type", m_targetType);
      paramHT.put("objType", "jobDtl");
      paramHT.put("skey", skey);
      if(m_ignoreRelogin)
      {
        paramHT.put("ignoreRelogin","true");
      }
      return URLUtil.getURL("bkpMgmt", paramHT);
    }
    return null;
  }

  public String getStatus(int row)
  {
    return (String) getDataAt(row, COL_STATUS_INDEX);
  }

  protected void initColumnNames(Locale nlsLocale)
  {
    // the message bundle class is loaded lazily on first use
    ResourceBundle msgBundle = ResourceBundle.getBundle((bkpMgmtMsgClass == null
      ? (bkpMgmtMsgClass = classForName("oracle.sysman.db.rsc.rec.BkpMgmtMsg"))
      : bkpMgmtMsgClass).getName(),nlsLocale);

    int i=0;
    // Sized from COLUMNTYPES, so the nine headers here must match it and COLUMNDATAINDEX in count
    // and order.
    COLUMNNAMES = new String[COLUMNTYPES.length];
    COLUMNNAMES[i++] = msgBundle.getString("BACKUP_NAME");
    COLUMNNAMES[i++] = msgBundle.getString("START_TIME");
    COLUMNNAMES[i++] = msgBundle.getString("TIME_TAKEN");
    COLUMNNAMES[i++] = msgBundle.getString("STATUS");
    COLUMNNAMES[i++] = msgBundle.getString("TYPE");
    COLUMNNAMES[i++] = msgBundle.getString("DEVICES");
    COLUMNNAMES[i++] = msgBundle.getString("INPUT_SIZE");
    COLUMNNAMES[i++] = msgBundle.getString("OUTPUT_SIZE");
    COLUMNNAMES[i++] = msgBundle.getString("OUTPUT_RATE");
  }

  /**
   * Only the time taken column with the exact value "::" is replaced by getNAStr. Every other
   * value, including null, goes to the base formatting.
   */
  protected String getDisplayString(String value, int colIndex)
  {
    // this is for time taken 
    if ( (COL_TIMETAKEN_INDEX == colIndex) && "::".equals(value)) {
      return getNAStr();
    }
    return super.getDisplayString(value,colIndex);
  }

  static Class bkpMgmtMsgClass;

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
