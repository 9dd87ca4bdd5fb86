/*
 * Reads one backup job's report in two steps. setJobDesc splits the description into a name and a
 * session key. doPopulate first runs a call that limits the report views to that session, and only
 * then fills the four detail sources from the rc_ or v$ family of views. The getters return null
 * until doPopulate has run, and each doPopulate replaces all four sources.
 */
package oracle.sysman.emo.util.rec.bkpmgt;

import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.text.MessageFormat;

/**
 * The report of one backup job (jobDesc: the job's name and session key,
 * "name.key"): the report views are first limited to the job's session
 * (DBMS_RCVMAN.sv_setSessionKey), then its datafiles, archived logs, server
 * parameter files and backup pieces are read.
 **/
public class BkpMgmtReport extends BkpMgmtBaseBean
{
  private String m_jobName = "";
  private String m_skey = "";
  private BkpMgmtDFDetDS m_datafilesDS;
  private BkpMgmtLogDetDS m_archivelogsDS;
  private BkpMgmtSPDetDS m_spfilesDS;
  private BkpMgmtPcDetDS m_piecesDS;

  public BkpMgmtReport(BkpMgmtObject dbmobj)
  {
    super(dbmobj);
    dbmobj.setJobReport(this);
  }

  /** "name.key": the job's name and its session key. */
  public void setJobDesc(String jobDesc)
  {
    // Splits at the last dot, so a name that holds dots keeps them: "weekly.full.1234" gives name
    // "weekly.full" and key "1234". A null description, or one with no dot, leaves both empty.
    int dot = (jobDesc == null) ? -1 : jobDesc.lastIndexOf('.');
    m_jobName = (dot < 0) ? "" : jobDesc.substring(0, dot);
    m_skey = (dot < 0) ? "" : jobDesc.substring(dot + 1);
  }

  public String getJobName() { return m_jobName; }

  public String getSkey() { return m_skey; }

  /** Limits the report views to the job's session, then reads the job's files. */
  public void doPopulate() throws SQLException
  {
    CallableStatement cstmt = getConnection().prepareCall(getUseRCView() ? BkpMgmtSQLList.setReportParameterByJobKey_RC
                                                                        : BkpMgmtSQLList.setReportParameterByJobKey);
    try
    {
      // BigInteger parses the trimmed key. An empty or non-numeric key throws
      // NumberFormatException here, before the call runs, and the finally block still closes the
      // statement.
      cstmt.setLong(1, new BigInteger(m_skey.trim()).longValue());
      cstmt.execute();
    }
    finally
    {
      cstmt.close();
    }
    // This must follow the session call, because the views read below are limited to that job.
    // Example: with getUseRCView true, the first view is "rc_backup_datafile_details".
    String prefix = getUseRCView() ? "rc_" : "v$";
    m_datafilesDS = new BkpMgmtDFDetDS(getLocale());
    m_datafilesDS.populate(getConnection(), format(BkpMgmtSQLList.getDatafileDetails, prefix + "backup_datafile_details"), 12);
    m_archivelogsDS = new BkpMgmtLogDetDS(getLocale());
    m_archivelogsDS.populate(getConnection(), format(BkpMgmtSQLList.getArchivelogDetails, prefix + "backup_archivelog_details"), 9);
    m_spfilesDS = new BkpMgmtSPDetDS(getLocale());
    m_spfilesDS.populate(getConnection(), format(BkpMgmtSQLList.getSPFileDetails, prefix + "backup_spfile_details"), 3);
    m_piecesDS = new BkpMgmtPcDetDS(getLocale());
    m_piecesDS.populate(getConnection(), format(BkpMgmtSQLList.getPieceDetails, prefix + "backup_piece_details"), 9);
  }

  /**
   * Places the view name at {0} of the SQL template.
   */
  private static String format(String sql, String view)
  {
    return MessageFormat.format(sql, new Object[] { view });
  }

  public BkpMgmtDFDetDS getDatafilesDS() { return m_datafilesDS; }

  public BkpMgmtLogDetDS getArchivelogsDS() { return m_archivelogsDS; }

  public BkpMgmtSPDetDS getSpfilesDS() { return m_spfilesDS; }

  public BkpMgmtPcDetDS getPiecesDS() { return m_piecesDS; }
}
