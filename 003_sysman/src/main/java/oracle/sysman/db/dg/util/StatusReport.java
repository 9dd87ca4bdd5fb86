/*
 * A five-column table of a broker status report: the constructor labels the columns from the
 * bundle, and addRow appends rows.
 */
package oracle.sysman.db.dg.util;

import java.util.ResourceBundle;

import oracle.sysman.emo.util.UIXDataSource;

/**
 * The broker's status report of a database as a table: database, instance,
 * severity, error number and error text.
 */
public class StatusReport extends UIXDataSource
{
  public StatusReport(ResourceBundle bundle)
  {
    super(5);
    m_columns = new String[] {
      StandbyUtil.getMessage("DATABASE", bundle), StandbyUtil.getMessage("INSTANCE", bundle),
      StandbyUtil.getMessage("SEVERITY", bundle), StandbyUtil.getMessage("ERROR_NUMBER", bundle),
      StandbyUtil.getMessage("ERROR_TEXT", bundle) };
  }

  public void addRow(String db, String inst, String severity, String errorNum, String text)
  {
    // The new row's index is the row count before addRows, so rows keep the order they were added
    // in; a null text is stored as "".
    int row = getRowCount();
    addRows(1);
    setDataAt(row, 0, db);
    setDataAt(row, 1, inst);
    setDataAt(row, 2, severity);
    setDataAt(row, 3, errorNum);
    setDataAt(row, 4, (text == null) ? "" : text);
  }
}
