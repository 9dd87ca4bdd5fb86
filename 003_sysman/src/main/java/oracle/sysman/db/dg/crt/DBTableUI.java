/*
 * Builds a three-column table of database targets to choose a standby from, skipping the primary
 * and every target the configuration already holds. The kept targets go into a parallel list, so a
 * row number maps back to its target. A SQL failure while listing leaves the rows added so far and
 * records the message for getSQLError.
 */
package oracle.sysman.db.dg.crt;

import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.dg.util.ConfigInfo;
import oracle.sysman.db.dg.util.StandbyTargetInfo;
import oracle.sysman.db.dg.util.StandbyTargetService;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.emo.util.UIXDataSource;

/**
 * The database targets an existing standby can be chosen from: all but the
 * primary and the configuration's members. Columns: name, host, SID.
 */
public class DBTableUI extends UIXDataSource
{
  /**
   * Kept in the same order as the rows: element i is the target shown in row i.
   */
  private Vector m_targets = new Vector();
  private String m_sqlError;

  public DBTableUI(ResourceBundle bundle, ServletContext context, HttpServletRequest request,
                   StandbyTargetInfo prmyInfo, ConfigInfo config)
  {
    super(3);
    m_columns = new String[] { StandbyUtil.getMessage("NAME", bundle), StandbyUtil.getMessage("HOST", bundle),
                               StandbyUtil.getMessage("SID", bundle) };
    try
    {
      StandbyTargetInfo[] dbs = StandbyTargetService.getDatabases(context, request);
      for (int i = 0; i < dbs.length; i++)
      {
        if (prmyInfo != null && dbs[i].targetName.equals(prmyInfo.targetName))
          continue;
        // getDB matches target names or broker names ignoring case, so a member matched either way
        // is left out.
        if (config != null && config.getDB(dbs[i].targetName) != null)
          continue;
        // The row index is taken before the row is added, so the first kept target goes to row 0.
        int row = getRowCount();
        addRows(1);
        setDataAt(row, 0, dbs[i].targetName);
        setDataAt(row, 1, dbs[i].hostName);
        setDataAt(row, 2, dbs[i].SID);
        m_targets.addElement(dbs[i]);
      }
    }
    catch (SQLException e)
    {
      m_sqlError = e.getMessage();
    }
  }

  /** The error reading the targets, or null. */
  public String getSQLError()
  {
    return m_sqlError;
  }

  /** The target of the row, or null. */
  public StandbyTargetInfo getTargetInfo(int row)
  {
    // Any out-of-range row, negative ones included, gives null instead of throwing.
    return (row < 0 || row >= m_targets.size()) ? null : (StandbyTargetInfo) m_targets.elementAt(row);
  }
}
