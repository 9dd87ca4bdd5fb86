/*
 * Adds the dump file and the users whose objects it holds to the export model. readDumpFile runs
 * the import utility on the host twice through ImportRead, once for users and once for tables. It
 * parses the errors out of each run and stores both lists only when neither run reported any. The
 * static dropMasterTable removes a job's master table.
 */
package oracle.sysman.emo.util.data;

import java.sql.Statement;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * The import wizard's model: the users and tables an export dump of the database's host holds,
 * read with the import utility (SHOW=Y) through the target's agent, and the ones the user picks
 * to import.
 */
public class ImportBean extends ExportBean
{
  /**
   * A class of its own with the same log category as ExportBean, whose logger is private.
   */
  private static final Category m_logger = Category.getInstance("em.jobs.datapump");

  private static final String IMPORT_MSG = "oracle.sysman.db.rsc.impexp.ImportMsg";

  /** The dump file, on the host. */
  private String m_dumpFile = "";

  /** The users whose objects the dump holds, and the ones picked. */
  private Vector m_availableFromUsers = new Vector();
  private Vector m_selectedFromUsers = new Vector();

  /** The utility the wizard runs: IMPORT. */
  protected String getUtility()
  {
    return "IMPORT";
  }

  /** A text of the wizard's messages in the bean's locale. */
  public String getString(String msgID)
  {
    return ResourceBundle.getBundle(IMPORT_MSG, getLocale()).getString(msgID);
  }

  public String getDumpFile() { return m_dumpFile; }

  /**
   * Stored trimmed; null becomes empty.
   */
  public void setDumpFile(String file) { m_dumpFile = (file == null) ? "" : file.trim(); }

  public Vector getAvailableFromUsers() { return m_availableFromUsers; }

  public void setAvailableFromUsers(Vector users) { m_availableFromUsers = users; }

  public Vector getSelectedFromUsers() { return m_selectedFromUsers; }

  public void setSelectedFromUsers(Vector users) { m_selectedFromUsers = users; }

  /**
   * Reads what the dump file holds with the import utility on the host (SHOW=Y, run by the
   * target's agent with the host login): its users and its tables (schema.table) are offered.
   * Returns the errors the utility printed (none when the dump was read).
   */
  public Vector readDumpFile() throws Exception
  {
    // Users are read first; tables are read only after the users run reports no errors.
    Vector users = read("USER");
    Vector errors = errorsOf(users);
    // On errors the model keeps its previous lists and picks.
    if (!errors.isEmpty())
      return errors;
    Vector tables = read("TABLE");
    errors = errorsOf(tables);
    if (!errors.isEmpty())
      return errors;
    // Both lists are stored only after both runs succeed. Earlier picks are cleared because they
    // may not be in the new dump.
    m_availableFromUsers = users;
    m_selectedFromUsers = new Vector();
    setAvailableTables(tables);
    setSelectedTables(new Vector());
    // Here errors is the empty vector from the tables run.
    return errors;
  }

  private Vector read(String readType) throws Exception
  {
    ImportRead ir = new ImportRead();
    ir.init(m_repConn, getTargetName(), getTargetType(), getHostUserName(), getHostPassword());
    // Double quotes in the login name are escaped with a backslash before the name reaches the
    // utility's command.
    ir.doImport(ExportBean.replace(getTargetUserName(), "\"", "\\\""), getTargetPassword(), m_dumpFile,
                m_oracleHome, m_sid, getTargetRole());
    Vector out = ir.readImportLogFile(readType);
    // A null result counts as empty output, so errorsOf needs no null check.
    return (out == null) ? new Vector() : out;
  }

  /** The utility's messages among its output (tagged @ORA_ERROR@ or @IMP_ERROR@), without their tags. */
  private static Vector errorsOf(Vector output)
  {
    Vector errors = new Vector();
    for (int i = 0; i < output.size(); i++)
    {
      String line = (String) output.elementAt(i);
      // A line starting with a quoted tag and then ." is an error line; everything after the first
      // ." is kept. Every line must be a String.
      if (line.startsWith("\"@ORA_ERROR@\".\"") || line.startsWith("\"@IMP_ERROR@\".\""))
        errors.addElement(line.substring(line.indexOf(".\"") + 2));
    }
    return errors;
  }

  /**
   * Drops the master table an export or import job of that name left in the login's schema; a
   * table that is not there is no failure unless reportMissing.
   */
  public static void dropMasterTable(EMConnection conn, String jobName, boolean reportMissing) throws Exception
  {
    Statement stmt = conn.createStatement();
    try
    {
      // The job name is passed through addQuotes before it is put into the statement text.
      stmt.execute("DROP TABLE " + oracle.sysman.db.adm.util.BeanUtils.addQuotes(jobName));
    }
    catch (java.sql.SQLException e)
    {
      // Every SQLException of the drop is logged and swallowed unless reportMissing, in which case
      // it is rethrown.
      m_logger.debug("ImportBean.dropMasterTable: " + e);
      if (reportMissing)
        throw e;
    }
    finally
    {
      // Closed in finally, even when the exception is rethrown.
      stmt.close();
    }
  }
}
