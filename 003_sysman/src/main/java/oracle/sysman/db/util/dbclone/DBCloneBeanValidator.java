/*
 * Checks what the user entered on one page of a database clone wizard, held in a DBCloneBean, and
 * fills the caller's hashtables with errors and warnings keyed by translated field labels.
 * validate picks a per-page check by finding a page constant in the page name, and hands convert
 * pages to the bean's own convert checks. Each page check stops at its first error and does cheap
 * local checks before opening a repository connection and calling a remote verify helper. Those
 * helpers return lists with a shared layout: text at index 2 means the host check failed, and
 * later indices carry results. After the page check, validate adds default title and main texts to
 * any non-empty table.
 */
package oracle.sysman.db.util.dbclone;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

import oracle.sysman.db.util.convert.ConvertBeanValidator;
import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.emo.util.convert.ConvertVerify;
import oracle.sysman.emo.util.dbclone.DBCloneVerify;
import oracle.sysman.emo.util.dbclone.xml.TemplateManager;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * Checks the entries of the clone wizard's page submitted (the bean's page name) and puts the
 * problems found in the tables given: errors (which stop the wizard), warnings (to confirm) and
 * information, each keyed by the field's label, with titleText and mainText for the page's
 * message. The host's side (logins, directories, free space, the destination's home and SID)
 * is checked by the hosts' agents. Pages of the storage instance login are the convert
 * wizard's checks.
 */
public class DBCloneBeanValidator implements DBCloneConstants
{
  private static final Category m_logger = Category.getInstance("em.jobs.dbclone");

  private final DBCloneBean m_bean;
  /**
   * Fetched from the bean once; every label and message key is resolved through it, so keys put in
   * the tables match the labels shown on the page.
   */
  private final ResourceBundle m_rb;

  public DBCloneBeanValidator(DBCloneBean bean)
  {
    m_bean = bean;
    m_rb = bean.cloneBundle();
  }

  /**
   * Whether the console knows the target; an error (the target's name) when it does not.
   */
  public static void verifyTargetExists(String target, String type, Hashtable errors, DBCloneBean bean)
  {
    ResourceBundle rb = bean.cloneBundle();
    // A blank or whitespace-only name is reported without touching the repository.
    if (target == null || target.trim().length() == 0)
    {
      errors.put(rb.getString("TARGET"), rb.getString("NO_TARGET"));
      return;
    }
    Connection rep = DBCloneBean.getConnection(bean.getPageInfo(), errors, bean.getBeanLocale());
    // When no connection comes back, this method adds nothing more and returns.
    if (rep == null)
      return;
    java.sql.PreparedStatement stmt = null;
    java.sql.ResultSet rs = null;
    try
    {
      // Both the name and the type must match the same row, and the name is trimmed first, so "
      // db1 " is looked up as "db1".
      stmt = rep.prepareStatement("select count(*) from mgmt_targets where target_name = ? and target_type = ?");
      stmt.setString(1, target.trim());
      stmt.setString(2, type);
      rs = stmt.executeQuery();
      // No row and a count of zero are both treated as an unknown target.
      if (!rs.next() || rs.getInt(1) == 0)
        errors.put(rb.getString("TARGET"), MessageFormat.format(rb.getString("TARGET_NOT_EXIST"),
                                                                new Object[] { target.trim() }));
    }
    catch (SQLException e)
    {
      // A database failure is keyed by the SQL error label and carries the driver's message, not
      // by the target label.
      errors.put(rb.getString("SQL_EXCEPTION_ERR"), e.getMessage());
    }
    finally
    {
      // The statement and result set are closed whether the query succeeded or threw.
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * Dispatches on the bean's page name and then completes the message texts for whichever tables
   * the page check filled.
   */
  public void validate(Hashtable errors, Hashtable warnings, Hashtable infos, Hashtable messageTypes)
  {
    String page = m_bean.getPageName();
    // With no page name nothing is checked and the tables stay as given.
    if (page == null || page.length() == 0)
      return;
    if (page.indexOf("database/convert/") >= 0)
    {
      m_bean.validateConvert(errors, warnings, infos, messageTypes);
      // Convert pages return before the default texts below, so the convert checks set their own.
      return;
    }
    m_bean.setMesgType("error");
    // The first page constant found anywhere in the page name selects the check. A name that
    // matches none runs no check here.
    if (page.indexOf(SOURCE_OPTIONS_PAGE) >= 0)
      validateSourceOptions(errors, warnings, messageTypes);
    else if (page.indexOf(SELECT_DEST_PAGE) >= 0)
      validateSelectDest(errors, messageTypes);
    else if (page.indexOf(DEST_OPTIONS_PAGE) >= 0)
      validateDestOptions(errors, warnings, messageTypes);
    else if (page.indexOf(ADV_DEST_OPTIONS_PAGE) >= 0)
      validateFileNames(errors);
    else if (page.indexOf(MULTIPLEX_OMF_PAGE) >= 0)
      validateMultiplexLocations(errors, messageTypes);
    else if (page.indexOf(SCHEDULE_PAGE) >= 0)
      validateSchedule(errors, messageTypes);

    if (!errors.isEmpty())
    {
      // Defaults are added only when missing, so a check that put its own mainText, as the
      // destination checks do, keeps it.
      if (errors.get("titleText") == null)
        errors.put("titleText", m_rb.getString("ERR_TITLE_TEXT"));
      if (errors.get("mainText") == null)
        errors.put("mainText", m_rb.getString("ERR_MAIN_TEXT"));
    }
    if (!warnings.isEmpty())
    {
      // The warning title is always replaced, while a warning mainText already present is kept.
      warnings.put("titleText", m_rb.getString("GENERAL_WARNING"));
      if (warnings.get("mainText") == null)
        warnings.put("mainText", m_rb.getString("WARNING_MAIN_TEXT"));
    }
  }

  private void error(Hashtable errors, Hashtable messageTypes, String labelKey, String message)
  {
    // The label comes from the bundle, so the errors key is the translated field label, and
    // messageTypes marks that same label as an error when the caller passed a table.
    String label = m_rb.getString(labelKey);
    errors.put(label, message);
    if (messageTypes != null)
      messageTypes.put(label, "error");
  }

  private boolean empty(String s)
  {
    // Whitespace-only input counts as empty, so "  " fails the same way as null.
    return s == null || s.trim().length() == 0;
  }

  /** The first three entries of a host check: an error message when the check failed, else null. */
  private String remoteError(ArrayList result)
  {
    // An empty or null message means success. For example, a two-entry list gives "", which
    // returns null.
    String msg = (result.size() > 2) ? (String) result.get(2) : "";
    return (msg == null || msg.length() == 0) ? null : msg;
  }

  private String entry(ArrayList result, int i)
  {
    // Out-of-range indices give null, so callers' "OK".equals(...) comparisons fail instead of
    // throwing.
    return (result.size() > i) ? (String) result.get(i) : null;
  }

  /**
   * Source: the source host's login, and where the backup goes (a new backup) or is (an
   * existing one, whose template must be there). The backup location must exist (or a parent of
   * it), be writable and hold the database; the host user must administer the database.
   */
  private void validateSourceOptions(Hashtable errors, Hashtable warnings, Hashtable messageTypes)
  {
    // The login is checked before anything else, and a missing name or password stops the page.
    if (empty(m_bean.getSrcHostUserName()))
    {
      error(errors, messageTypes, "SRC_HOST_USERNAME", m_rb.getString("HOST_USERNAME_ERR"));
      return;
    }
    if (empty(m_bean.getSrcHostPassword()))
    {
      error(errors, messageTypes, "SRC_HOST_PASSWORD", m_rb.getString("HOST_PASSWORD_ERR"));
      return;
    }
    Connection rep = DBCloneBean.getConnection(m_bean.getPageInfo(), errors, m_bean.getBeanLocale());
    if (rep == null)
      return;
    if (m_bean.useExistingBackup())
    {
      String location = m_bean.getExistingSrcBsLocation();
      // Whether the path is judged in Windows form depends on whether it contains a backslash, not
      // on the bean's isNT, so "C:\bk" is checked as a Windows path.
      if (empty(location) || !DBCloneUtil.isPathValid(location, location.indexOf('\\') >= 0))
      {
        error(errors, messageTypes, "EXISTING_BS_LOCATION", m_rb.getString("BS_LOCATION_EMPTY"));
        return;
      }
      String sep = (location.indexOf('\\') >= 0) ? "\\" : "/";
      // Exactly one separator is kept between the directory and the template file: "/u01/bk" and
      // "/u01/bk/" both become "/u01/bk/" plus the file name.
      String template = location + (location.endsWith(sep) ? "" : sep) + TemplateManager.TEMPLATE_FILE;
      ArrayList result = DBVerify.fileExists(rep, m_bean.getSrcHostName(), "host", m_bean.getSrcHostUserName(),
                                             m_bean.getSrcHostPassword(), template, m_bean.getBeanLocale());
      if (remoteError(result) != null)
        error(errors, messageTypes, "SRC_HOST_USERNAME", remoteError(result));
      else if (!"true".equals(entry(result, 3)))
        error(errors, messageTypes, "EXISTING_BS_LOCATION",
              MessageFormat.format(m_rb.getString("TEMPLATE_NOT_FOUND"), new Object[] { template }));
      // The existing-backup branch ends here, so the new-backup checks below never run for it.
      return;
    }

    String location = m_bean.getSrcBsLocation();
    if (empty(location) || !DBCloneUtil.isPathValid(location, m_bean.isNT()))
    {
      error(errors, messageTypes, "SRC_BS_LOCATION", m_rb.getString("BS_LOCATION_EMPTY"));
      return;
    }
    // The unique leaf is added under the chosen location, and both paths go to the host check.
    String subDir = oracle.sysman.db.util.convert.ConvertUIUtil.addSubdir(location, m_bean.getUniqueSrcSubDirLeaf());
    ArrayList result = ConvertVerify.verifySrcOptionsForNewBS(rep, m_bean.getSrcHostName(), "host",
                                                              m_bean.getSrcHostUserName(), m_bean.getSrcHostPassword(),
                                                              location, subDir, m_bean.getBeanLocale(),
                                                              m_bean.getSrcOracleHome(), null);
    if (remoteError(result) != null)
    {
      error(errors, messageTypes, "SRC_HOST_USERNAME", remoteError(result));
      return;
    }
    // the output: existing directory, write permission, free space (KB), unique directory, DBA member
    String existing = entry(result, 3);
    // An empty entry means no existing directory was reported for the location, and the error
    // names the location as entered.
    if (empty(existing))
    {
      error(errors, messageTypes, "SRC_BS_LOCATION",
            MessageFormat.format(m_rb.getString("BS_LOCATION_NOT_EXIST"), new Object[] { location }));
      return;
    }
    if (!"OK".equals(entry(result, 4)))
    {
      error(errors, messageTypes, "SRC_BS_LOCATION",
            MessageFormat.format(m_rb.getString("BS_LOCATION_PERMISSION_ERR"), new Object[] { existing }));
      return;
    }
    // Index 7 carries the DBA-membership result, and failing it is reported against the user name
    // field.
    if (!"OK".equals(entry(result, 7)))
    {
      error(errors, messageTypes, "SRC_HOST_USERNAME", m_rb.getString("SYSDBA_MEMBER_ERR"));
      return;
    }
    // A unique subdirectory returned by the host replaces the bean's, but only when one is given.
    if (!empty(entry(result, 6)))
      m_bean.setUniqueSrcSubDir(entry(result, 6));
    // Free space comes in KB and is turned into MB: "2048000" becomes 2000 and is compared with
    // the database size. Too little space is only a warning, and an unreadable figure becomes 0,
    // which warns.
    if (!ConvertBeanValidator.firstStringNumberLarger(String.valueOf(toLong(entry(result, 5)) / 1024),
                                                      m_bean.getDatabaseSpace(), errors, m_bean.getBeanLocale()))
      warnings.put(m_rb.getString("SRC_BS_LOCATION"),
                   MessageFormat.format(m_rb.getString("BS_LOCATION_SPACE_WARN"),
                                        new Object[] { location, m_bean.getDatabaseSpace() }));
  }

  private static long toLong(String s)
  {
    try
    {
      // Parsing through double accepts forms such as "2048.7" or "1e6". The cast drops the
      // fraction, so "2048.7" gives 2048.
      return (s == null) ? 0 : (long) Double.parseDouble(s.trim());
    }
    catch (NumberFormatException e)
    {
      // Non-numeric text becomes 0 instead of failing the page.
      return 0;
    }
  }

  /** Destination: a host and home chosen, and the destination host's login, which its agent accepts. */
  private void validateSelectDest(Hashtable errors, Hashtable messageTypes)
  {
    // A negative index means no destination row is selected. The message goes to mainText only,
    // with no field label or message type.
    if (m_bean.getSelectedIndex() < 0)
    {
      errors.put("mainText", m_rb.getString("DEST_OH_ERR_MSG"));
      return;
    }
    if (empty(m_bean.getDestHostUserName()))
    {
      error(errors, messageTypes, "DEST_HOST_USERNAME", m_rb.getString("HOST_USERNAME_ERR"));
      return;
    }
    if (empty(m_bean.getDestHostPassword()))
    {
      error(errors, messageTypes, "DEST_HOST_PASSWORD", m_rb.getString("HOST_PASSWORD_ERR"));
      return;
    }
    Connection rep = DBCloneBean.getConnection(m_bean.getPageInfo(), errors, m_bean.getBeanLocale());
    if (rep == null)
      return;
    // The argument order here is user name, password, then host name, which differs from the other
    // verify calls.
    ArrayList result = DBVerify.verifyCredentials(rep, m_bean.getDestHostUserName(), m_bean.getDestHostPassword(),
                                                  m_bean.getDestHostName(), "host", m_bean.getBeanLocale());
    if (remoteError(result) != null)
      error(errors, messageTypes, "DEST_HOST_USERNAME", remoteError(result));
  }

  /**
   * Destination options: the clone's global name and SID, its file locations (paths of the
   * destination host), the backup's location on another host; on the host, the home must have
   * the database program, the SID must be free and the directories writable; too little free
   * space is a warning.
   */
  private void validateDestOptions(Hashtable errors, Hashtable warnings, Hashtable messageTypes)
  {
    // The directory token decides whether destination paths are checked in Windows form.
    boolean nt = m_bean.getDirToken().equals("\\");
    String sid = m_bean.getDestSid();
    if (empty(m_bean.getDestGlobalDbName()))
    {
      error(errors, messageTypes, "DEST_GLOBAL_NAME", m_rb.getString("GLOBAL_NAME_EMPTY"));
      return;
    }
    // A SID must be a letter followed by up to seven letters, digits or underscores: "orcl_1"
    // passes, while "1orcl" and the nine-character "orcl12345" fail.
    if (empty(sid) || !sid.matches("[A-Za-z][A-Za-z0-9_]{0,7}"))
    {
      error(errors, messageTypes, "DEST_SID", m_rb.getString("SID_INVALID"));
      return;
    }
    // At most one directory is collected, either the managed-files area or the common directory.
    // With neither flag set the list is empty, so the directory checks and the loop below do
    // nothing.
    List dirs = new java.util.ArrayList();
    if (m_bean.getUseOMFFlag())
      dirs.add(m_bean.getDatabaseArea());
    else if (m_bean.getFileSystemFlag())
      dirs.add(m_bean.getAllDir());
    for (int i = 0; i < dirs.size(); i++)
      if (!DBCloneUtil.isPathValid((String) dirs.get(i), nt))
      {
        error(errors, messageTypes, "DEST_FILE_LOCATION", m_rb.getString("DEST_LOCATION_INVALID"));
        return;
      }
    // The backup location on the destination is checked only when the destination is another host
    // and the backup is not NFS-mounted.
    if (!m_bean.getIsSameHost() && !m_bean.isNfsMounted() && !DBCloneUtil.isPathValid(m_bean.getDestBsLocation(), nt))
    {
      error(errors, messageTypes, "DEST_BS_LOCATION", m_rb.getString("BS_LOCATION_EMPTY"));
      return;
    }
    // Configuring the database needs both passwords, and either one missing is a single error.
    if (m_bean.getConfigureDatabase() && (empty(m_bean.getSyspassword()) || empty(m_bean.getDbsnmppassword())))
    {
      error(errors, messageTypes, "CONFIGURE_DATABASE", m_rb.getString("CONFIGURE_PASSWORDS_EMPTY"));
      return;
    }
    Connection rep = DBCloneBean.getConnection(m_bean.getPageInfo(), errors, m_bean.getBeanLocale());
    if (rep == null)
      return;
    ArrayList result = DBCloneVerify.verifyDestOptions(rep, m_bean.getDestHostName(), "host",
                                                       m_bean.getDestHostUserName(), m_bean.getDestHostPassword(),
                                                       m_bean.getDestOracleHome(), sid,
                                                       (String[]) dirs.toArray(new String[dirs.size()]),
                                                       m_bean.getBeanLocale());
    if (remoteError(result) != null)
    {
      error(errors, messageTypes, "DEST_HOST_USERNAME", remoteError(result));
      return;
    }
    // A destination home without the database program is reported in mainText, not against a
    // field.
    if (!"OK".equals(entry(result, 3)))
    {
      errors.put("mainText", MessageFormat.format(m_rb.getString("DEST_OH_NO_ORACLE"),
                                                  new Object[] { m_bean.getDestOracleHome() }));
      return;
    }
    // Index 4 reports whether the SID is free in that home.
    if (!"OK".equals(entry(result, 4)))
    {
      error(errors, messageTypes, "DEST_SID", MessageFormat.format(m_rb.getString("SID_EXISTS"),
                                                                  new Object[] { sid, m_bean.getDestOracleHome() }));
      return;
    }
    // Each directory has three entries starting at index 5: existing directory, permission and
    // free KB. Directory 0 uses 5, 6 and 7, and directory 1 would use 8, 9 and 10.
    for (int i = 0; i < dirs.size(); i++)
    {
      String existing = entry(result, 5 + 3 * i);
      if (empty(existing) || !"OK".equals(entry(result, 6 + 3 * i)))
      {
        error(errors, messageTypes, "DEST_FILE_LOCATION",
              MessageFormat.format(m_rb.getString("DEST_LOCATION_PERMISSION_ERR"), new Object[] { dirs.get(i) }));
        return;
      }
      // KB is divided by 1024, as in the source check. Because the warning key is the same for
      // every directory, a later directory's warning replaces an earlier one.
      long freeMB = toLong(entry(result, 7 + 3 * i)) / 1024;
      if (!ConvertBeanValidator.firstStringNumberLarger(String.valueOf(freeMB), m_bean.getDatabaseSpace(), errors,
                                                        m_bean.getBeanLocale()))
        warnings.put(m_rb.getString("DEST_FILE_LOCATION"),
                     MessageFormat.format(m_rb.getString("DEST_LOCATION_SPACE_WARN"),
                                          new Object[] { dirs.get(i), m_bean.getDatabaseSpace() }));
    }
  }

  /** The customized file names: all given, full paths, none twice. */
  private void validateFileNames(Hashtable errors)
  {
    boolean nt = m_bean.getDirToken().equals("\\");
    // Each table is paired by position with the column that holds its file name: datafiles column
    // 4, control files 1, log files 3, temp files 4.
    DBCloneUIDataSource[] tables = { m_bean.getDatafileListTable(), m_bean.getControlfileListTable(),
                                     m_bean.getLogfileListTable(), m_bean.getTempfileListTable() };
    int[] cols = { 4, 1, 3, 4 };
    Hashtable seen = new Hashtable();
    for (int t = 0; t < tables.length; t++)
    {
      // A null table is skipped, not treated as an error.
      for (int r = 0; tables[t] != null && r < tables[t].getRowCount(); r++)
      {
        String name = (String) tables[t].getDataAt(r, cols[t]);
        // Raw devices skip the path-form check but must still be non-empty. String.valueOf shows a
        // null name as "null".
        if (empty(name) || (!m_bean.getUseRawDeviceFlag() && !DBCloneUtil.isPathValid(name, nt)))
        {
          errors.put("mainText", MessageFormat.format(m_rb.getString("DEST_FILE_NAME_INVALID"),
                                                      new Object[] { String.valueOf(name) }));
          return;
        }
        // Hashtable.put returns the earlier value, so a name repeated anywhere across the four
        // tables is caught. The comparison is exact, so names differing only in case pass.
        if (seen.put(name, name) != null)
        {
          errors.put("mainText", MessageFormat.format(m_rb.getString("DEST_FILE_DUPLICATE"), new Object[] { name }));
          return;
        }
      }
    }
  }

  /** The redo log members' locations (managed files): full paths of the destination host. */
  private void validateMultiplexLocations(Hashtable errors, Hashtable messageTypes)
  {
    boolean nt = m_bean.getDirToken().equals("\\");
    String[] locs = { m_bean.getLocation_1(), m_bean.getLocation_2(), m_bean.getLocation_3(), m_bean.getLocation_4(),
                      m_bean.getLocation_5() };
    // Blank locations are allowed, and only the first malformed one is reported.
    for (int i = 0; i < locs.length; i++)
      if (!empty(locs[i]) && !DBCloneUtil.isPathValid(locs[i], nt))
      {
        error(errors, messageTypes, "MULTIPLEX_LOCATION", MessageFormat.format(m_rb.getString("DEST_LOCATION_INVALID_NAMED"),
                                                                               new Object[] { locs[i] }));
        return;
      }
  }

  /** The job's name: given, and no other job's. */
  private void validateSchedule(Hashtable errors, Hashtable messageTypes)
  {
    if (empty(m_bean.getJobName()))
    {
      error(errors, messageTypes, "JOB_NAME_PROMPT", m_rb.getString("JOB_NAME_EMPTY"));
      return;
    }
    try
    {
      // Uniqueness is checked on a fresh repository connection. A database failure is keyed by the
      // SQL error label and gets no message type.
      if (!DBJobObject.isJobNameUnique(m_bean.getFreshRepConnection(), m_bean.getJobName()))
        error(errors, messageTypes, "JOB_NAME_PROMPT", MessageFormat.format(m_rb.getString("JOB_NAME_EXIST"),
                                                                            new Object[] { m_bean.getJobName() }));
    }
    catch (SQLException e)
    {
      errors.put(m_rb.getString("SQL_EXCEPTION_ERR"), e.getMessage());
    }
  }
}
