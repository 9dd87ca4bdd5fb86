/*
 * Page object for the instance's recovery settings. It keeps the current and original
 * RecoveryAttributes, filled by RecoveryInitializer, and passes its state to RecoverySQLGenerator
 * for the statements. The setters trim text and keep out-of-range units, so the generator sees
 * normalized values. The space figures come from the limit, used and reclaimable bytes read with
 * the attributes. populateChanges lets the page validate the numbers before applying them.
 */
package oracle.sysman.emo.adm.instance.recovery;

import java.util.Hashtable;

import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The recovery settings of the target instance (RecoveryAttributes), read by
 * RecoveryInitializer; RecoverySQLGenerator gives the statements applying the page's changes. A
 * change of the archive-log mode is not among them: it needs the database restarted
 * (getArchiveLogModeChanged).
 */
public class Recovery extends DBObject
{
  /**
   * Together with m_useSPFile, this decides the scope of the statements. Both start true until the
   * page sets them.
   */
  private boolean m_applyToBothModes = true;
  private boolean m_useSPFile = true;

  public Recovery()
  {
    setCurrentAttributes(new RecoveryAttributes());
    setOriginalAttributes(new RecoveryAttributes());
  }

  public EMObjectInitializer getInitializer()
  {
    return RecoveryInitializer.getInstance();
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    return RecoverySQLGenerator.getInstance();
  }

  RecoveryAttributes current()
  {
    return (RecoveryAttributes) getCurrentAttributes();
  }

  RecoveryAttributes original()
  {
    return (RecoveryAttributes) getOriginalAttributes();
  }

  /** Whether a change goes to the running instance and its server parameter file, or the file only. */
  public boolean getApplyToBothModes()
  {
    return m_applyToBothModes;
  }

  public void setApplyToBothModes(boolean both)
  {
    m_applyToBothModes = both;
  }

  /** Whether the instance was started with a server parameter file (the statements' scope). */
  public boolean getUseSPFile()
  {
    return m_useSPFile;
  }

  public void setUseSPFile(boolean useSPFile)
  {
    m_useSPFile = useSPFile;
  }

  public LogArchiveDestStruct[] getLogArchiveDestArray()
  {
    return current().logArchiveDests;
  }

  public boolean getDBVer1020OrUp()
  {
    EMConnection conn = getEMConnection();
    // False when there is no connection, so version-dependent fields stay hidden.
    return conn != null && conn.isVersionEqualOrHigher("10.2");
  }

  // ---- the page's fields

  public boolean getArchiveLogMode() { return current().archiveLogMode; }

  public void setArchiveLogMode(boolean on) { current().archiveLogMode = on; }

  /** True when the archive-log mode was changed: applying it restarts the database. */
  public boolean getArchiveLogModeChanged()
  {
    // Compared against the original as read, so switching the mode and back again counts as no
    // change.
    return current().archiveLogMode != original().archiveLogMode;
  }

  public boolean getFlashbackOn() { return current().flashbackOn; }

  public void setFlashbackOn(boolean on) { current().flashbackOn = on; }

  public String getLogArchiveFormat() { return current().logArchiveFormat; }

  public void setLogArchiveFormat(String format) { current().logArchiveFormat = trim(format); }

  public String getDBRecoveryFileDest() { return current().dbRecoveryFileDest; }

  public void setDBRecoveryFileDest(String dest) { current().dbRecoveryFileDest = trim(dest); }

  /** The recovery area's size, in the unit getDBRecoveryFileDestSizeUnit. */
  public String getDBRecoveryFileDestSize() { return current().dbRecoveryFileDestSize; }

  public void setDBRecoveryFileDestSize(String size) { current().dbRecoveryFileDestSize = trim(size); }

  /** The unit of the size, an index of RecoveryInitializer.unitsB. */
  public short getDBRecoveryFileDestSizeUnit() { return current().dbRecoveryFileDestSizeUnit; }

  public void setDBRecoveryFileDestSizeUnit(int unit)
  {
    // Out-of-range units are ignored, so the stored unit is always a valid index of unitsB.
    if (unit >= 0 && unit < RecoveryInitializer.unitsB.length)
      current().dbRecoveryFileDestSizeUnit = (short) unit;
  }

  /** The mean time to recover aimed at, in seconds (fast_start_mttr_target). */
  public String getDesiredMTTR() { return current().desiredMTTR; }

  public void setDesiredMTTR(String seconds) { current().desiredMTTR = trim(seconds); }

  /** How far back flashback reaches, in minutes (db_flashback_retention_target). */
  public String getRetentionTime() { return current().retentionTime; }

  public void setRetentionTime(String minutes) { current().retentionTime = trim(minutes); }

  // ---- the recovery area's use

  /** The recovery area's size in bytes, as set now. */
  public long getDBRecoveryFileDestSizeLimitLong()
  {
    try
    {
      // Converts the size as typed, in its chosen unit, to bytes. When the text is not a number,
      // for example empty, the limit as read is used instead.
      return RecoveryInitializer.toBytes(Double.parseDouble(current().dbRecoveryFileDestSize), current().dbRecoveryFileDestSizeUnit);
    }
    catch (NumberFormatException e)
    {
      return current().spaceLimit;
    }
  }

  /** The recovery area's bytes not used. */
  public long getDBRecoveryFileDestSizeUnusedLong()
  {
    // Can be negative when more is used than the limit allows. The string form below clamps that
    // to 0.
    return current().spaceLimit - current().spaceUsed;
  }

  /** The recovery area's bytes used by files that can be deleted. */
  public long getDBRecoveryFileDestSizeReclaimLong()
  {
    return current().spaceReclaimable;
  }

  public String getDBRecoveryFileDestSizeUnused()
  {
    return RecoveryInitializer.format(Math.max(0, getDBRecoveryFileDestSizeUnusedLong()));
  }

  public String getDBRecoveryFileDestSizeReclaim()
  {
    return RecoveryInitializer.format(getDBRecoveryFileDestSizeReclaimLong());
  }

  /**
   * Checks the numbers of the page: for each parameter whose value is wrong, its name and the
   * error (1 not a number, 2 a negative number) go into errors.
   */
  public void populateChanges(Hashtable errors)
  {
    check(errors, "fast_start_mttr_target", current().desiredMTTR);
    check(errors, "db_recovery_file_dest_size", current().dbRecoveryFileDestSize);
    check(errors, "db_flashback_retention_target", current().retentionTime);
  }

  private static void check(Hashtable errors, String param, String value)
  {
    // Empty values are not checked, since they leave the parameter unset.
    if (value == null || value.length() == 0)
      return;
    double d;
    try
    {
      d = Double.parseDouble(value);
    }
    catch (NumberFormatException e)
    {
      // For example, "abc" records 1 and "-5" records 2, while "30" records nothing. A later error
      // for the same parameter replaces an earlier one in the table.
      errors.put(param, Integer.valueOf(1));
      return;
    }
    if (d < 0)
      errors.put(param, Integer.valueOf(2));
  }

  private static String trim(String s)
  {
    // Null becomes "", so the fields are never null after a set.
    return (s == null) ? "" : s.trim();
  }
}
