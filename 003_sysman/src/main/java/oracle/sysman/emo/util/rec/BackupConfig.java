/*
 * Holds a database's backup settings so the settings pages can edit them as a bean.
 * setRmanConfiguration fills it one configuration row at a time, and getConfigureScript compares
 * it with another instance, emitting commands only for settings that differ. Most setters clamp
 * counts to at least 1 and turn null text into an empty string, so the comparisons can call equals
 * without null checks. clone and copyFrom give each copy its own lists, so editing one never
 * changes another.
 */
package oracle.sysman.emo.util.rec;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * The backup settings of a database: its RMAN configuration (disk and tape
 * devices, parallelism, backup types, formats, copies, control file
 * autobackup, optimization, retention policy, excluded tablespaces, block
 * change tracking) and the media settings of tape backups through the
 * backup service (media family, restricted devices). The settings pages
 * edit it as a bean; getConfigureScript turns what changed into RMAN
 * CONFIGURE commands.
 **/
public class BackupConfig implements Cloneable
{
  /** Format of the backup pieces' names: unique names. */
  public static final String FORMAT = "%U";

  private long m_dbid = 0;

  private int m_diskParallelism = 1;
  private String m_diskBackupType = "BACKUPSET";
  private String m_diskLocation = "";
  private String m_recoveryArea = "";

  /**
   * Stored as text, so whatever the page submitted can be shown again; getTapeParallelismCount
   * turns it into a number, and 0 means no tape device.
   */
  private String m_tapeParallelism = "0";
  private String m_tapeBackupType = "BACKUPSET";
  private String m_tapeParms = "";
  private int m_tapeDFCopies = 1;
  private int m_tapeALCopies = 1;

  private boolean m_autoBackup = false;
  private boolean m_optimize = false;
  private boolean m_blockChangeTracking = false;
  private boolean m_noExclude = false;
  private boolean m_force = false;

  /**
   * Defaults to one redundant copy; setRetentionPolicy maps null to TO NONE instead.
   */
  private String m_retentionPolicy = "TO REDUNDANCY 1";
  private String m_keepType = "";
  private String m_untilDays = "";
  private String m_maxPieceSize = "";
  private String m_pieceSizeUnit = "M";
  private String m_alDeletionPolicy = "";

  private ArrayList m_excludedTablespaces = new ArrayList();

  private boolean m_usingOracleBackup = false;
  private String m_mediaFamilyName = "";
  private ArrayList m_restrictedDevices = new ArrayList();

  private boolean m_useDisk = false;
  private boolean m_useTape = false;

  public long getdbid() { return m_dbid; }

  public void setdbid(long dbid) { m_dbid = dbid; }

  // ---------------------------------------------------------------- disk

  public int getDiskParallelism() { return m_diskParallelism; }

  /**
   * Clamped to at least 1: 0 or -3 are stored as 1.
   */
  public void setDiskParallelism(int parallelism) { m_diskParallelism = Math.max(1, parallelism); }

  /** BACKUPSET, COMPRESSED BACKUPSET or COPY. */
  public String getDiskBackupType() { return m_diskBackupType; }

  public void setDiskBackupType(String type) { m_diskBackupType = type; }

  /** The folder disk backups go to; empty for the recovery area. */
  public String getDiskLocation() { return m_diskLocation; }

  public void setDiskLocation(String location) { m_diskLocation = (location == null) ? "" : location.trim(); }

  /** The format of disk backup pieces: the location's folder and unique names. */
  public String getDiskFormat()
  {
    if (m_diskLocation.length() == 0)
      return FORMAT;
    // A backslash anywhere in the location selects backslash as the separator. For example,
    // /u01/bk gives /u01/bk/%U, C:\bk\ gives C:\bk\%U, and an empty location gives %U alone.
    String sep = (m_diskLocation.indexOf('\\') >= 0) ? "\\" : "/";
    return m_diskLocation.endsWith(sep) ? m_diskLocation + FORMAT : m_diskLocation + sep + FORMAT;
  }

  public String getRecoveryArea() { return m_recoveryArea; }

  public void setRecoveryArea(String area) { m_recoveryArea = (area == null) ? "" : area; }

  /** Disk backups go to the recovery area when no location is set and there is one. */
  public boolean getUseRecoveryArea()
  {
    // An explicit disk location always wins over the recovery area.
    return m_diskLocation.length() == 0 && m_recoveryArea.length() > 0;
  }

  // ---------------------------------------------------------------- tape

  /** The number of tape drives (channels) as typed. */
  public String getTapeParallelism() { return m_tapeParallelism; }

  public void setTapeParallelism(String parallelism) { m_tapeParallelism = (parallelism == null) ? "" : parallelism.trim(); }

  /** The number of tape drives; 0 when none or not a number. */
  public int getTapeParallelismCount()
  {
    try
    {
      // Example: '2' gives 2, '-1' gives 0, and 'two' or an empty string give 0 through the
      // exception.
      return Math.max(0, Integer.parseInt(m_tapeParallelism));
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  /** Whether a tape device is configured: tape drives given. */
  public boolean getTapeDeviceConfigured() { return getTapeParallelismCount() > 0; }

  public String getTapeBackupType() { return m_tapeBackupType; }

  public void setTapeBackupType(String type) { m_tapeBackupType = type; }

  /** The media manager's parameters of the tape channels (ENV=(...)). */
  public String getTapeParms() { return m_tapeParms; }

  public void setTapeParms(String parms) { m_tapeParms = (parms == null) ? "" : parms.trim(); }

  public int getTapeDFCopies() { return m_tapeDFCopies; }

  /**
   * Copy counts below 1 are stored as 1.
   */
  public void setTapeDFCopies(int copies) { m_tapeDFCopies = Math.max(1, copies); }

  public int getTapeALCopies() { return m_tapeALCopies; }

  public void setTapeALCopies(int copies) { m_tapeALCopies = Math.max(1, copies); }

  // ---------------------------------------------------------------- policies

  public boolean getAutoBackup() { return m_autoBackup; }

  public void setAutoBackup(boolean on) { m_autoBackup = on; }

  public boolean getOptimize() { return m_optimize; }

  public void setOptimize(boolean on) { m_optimize = on; }

  public boolean getBlockChangeTracking() { return m_blockChangeTracking; }

  public void setBlockChangeTracking(boolean on) { m_blockChangeTracking = on; }

  public boolean getNoExclude() { return m_noExclude; }

  public void setNoExclude(boolean on) { m_noExclude = on; }

  public boolean getForce() { return m_force; }

  public void setForce(boolean on) { m_force = on; }

  /** The retention policy as RMAN shows it: TO REDUNDANCY n, TO RECOVERY WINDOW OF n DAYS, TO NONE. */
  public String getRetentionPolicy() { return m_retentionPolicy; }

  public void setRetentionPolicy(String policy) { m_retentionPolicy = (policy == null) ? "TO NONE" : policy.trim(); }

  /** The recovery window in days; 0 when the policy is not a window. */
  public int getRecoveryWindow()
  {
    // Only policies that name a recovery window are parsed; REDUNDANCY and NONE policies give 0.
    if (m_retentionPolicy.indexOf("RECOVERY WINDOW") < 0)
      return 0;
    StringTokenizer st = new StringTokenizer(m_retentionPolicy);
    String value = "0";
    // The number is the fifth token: TO RECOVERY WINDOW OF 7 DAYS gives 7. With fewer tokens, the
    // last one read (OF, for instance) fails to parse and gives 0.
    for (int i = 0; i < 5 && st.hasMoreTokens(); ++i)
      value = st.nextToken();
    try
    {
      return Integer.parseInt(value);
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  /**
   * Replaces any other policy, such as REDUNDANCY, with a window of the given number of days.
   */
  public void setRecoveryWindow(int days) { m_retentionPolicy = "TO RECOVERY WINDOW OF " + days + " DAYS"; }

  /** How long a backup is kept apart from the policy: "", "until" (untilDays days) or "forever". */
  public String getKeepType() { return m_keepType; }

  public void setKeepType(String type) { m_keepType = (type == null) ? "" : type; }

  public String getUntilDays() { return m_untilDays; }

  public void setUntilDays(String days) { m_untilDays = (days == null) ? "" : days.trim(); }

  public String getMaxPieceSize() { return m_maxPieceSize; }

  public void setMaxPieceSize(String size) { m_maxPieceSize = (size == null) ? "" : size.trim(); }

  /** K, M or G. */
  public String getPieceSizeUnit() { return m_pieceSizeUnit; }

  public void setPieceSizeUnit(String unit) { m_pieceSizeUnit = unit; }

  public String getAlDeletionPolicy() { return m_alDeletionPolicy; }

  public void setAlDeletionPolicy(String policy) { m_alDeletionPolicy = (policy == null) ? "" : policy; }

  // ---------------------------------------------------------------- excluded tablespaces

  public ArrayList getExcludedTablespaces() { return m_excludedTablespaces; }

  public void setExcludedTablespaces(ArrayList names) { m_excludedTablespaces = (names == null) ? new ArrayList() : names; }

  /**
   * contains uses equals, so the check is case-sensitive.
   */
  public boolean isExcludedTablespace(String name) { return m_excludedTablespaces.contains(name); }

  // ---------------------------------------------------------------- backup service media

  /** Whether tape backups go through the backup service. */
  public boolean getOracleBackup() { return m_usingOracleBackup; }

  public void setUsingOracleBackup(boolean using) { m_usingOracleBackup = using; }

  public String getMediaFamilyName() { return m_mediaFamilyName; }

  public void setMediaFamilyName(String name) { m_mediaFamilyName = (name == null) ? "" : name; }

  /** The tape devices the backups may use (names). */
  public ArrayList getRestrictedDevices() { return m_restrictedDevices; }

  public void setRestrictedDevices(ArrayList devices) { m_restrictedDevices = (devices == null) ? new ArrayList() : devices; }

  public boolean getUseDisk() { return m_useDisk; }

  public void setUseDisk(boolean use) { m_useDisk = use; }

  public boolean getUseTape() { return m_useTape; }

  public void setUseTape(boolean use) { m_useTape = use; }

  // ---------------------------------------------------------------- RMAN

  /**
   * Takes one row of the database's RMAN configuration (v$rman_configuration
   * name and value) into the settings.
   */
  public void setRmanConfiguration(String name, String value)
  {
    if (name == null || value == null)
      return;
    // Names must match exactly. Values are trimmed; uv, the upper-cased copy, is used to find
    // keywords, while v keeps the original case for quoted paths and names.
    String v = value.trim();
    String uv = v.toUpperCase();
    // RMAN keeps the tape device type quoted: 'SBT_TAPE' PARALLELISM 1 ...
    boolean sbt = uv.startsWith("SBT") || uv.startsWith("'SBT");
    // Names that match no branch change nothing.
    if (name.equals("CONTROLFILE AUTOBACKUP"))
      m_autoBackup = uv.equals("ON");
    else if (name.equals("BACKUP OPTIMIZATION"))
      m_optimize = uv.equals("ON");
    else if (name.equals("RETENTION POLICY"))
      m_retentionPolicy = uv;
    else if (name.equals("DEVICE TYPE"))
    {
      // DISK PARALLELISM 2 BACKUP TYPE TO COMPRESSED BACKUPSET
      String parallelism = wordAfter(uv, "PARALLELISM");
      int typeAt = uv.indexOf("BACKUP TYPE TO ");
      // Everything after BACKUP TYPE TO is the type, so it can be two words such as COMPRESSED
      // BACKUPSET; a value without that phrase leaves the type unchanged.
      String type = (typeAt < 0) ? null : uv.substring(typeAt + "BACKUP TYPE TO ".length()).trim();
      if (uv.startsWith("DISK"))
      {
        if (parallelism != null)
          setDiskParallelism(Integer.parseInt(parallelism));
        if (type != null)
          m_diskBackupType = type;
      }
      else if (sbt)
      {
        if (parallelism != null)
          m_tapeParallelism = parallelism;
        if (type != null)
          m_tapeBackupType = type;
      }
    }
    else if (name.equals("CHANNEL"))
    {
      // DEVICE TYPE DISK FORMAT '/u01/backup/%U'  or  DEVICE TYPE 'SBT_TAPE' PARMS 'ENV=(...)'
      String format = quotedAfter(v, "FORMAT");
      String parms = quotedAfter(v, "PARMS");
      if (uv.indexOf("DISK") >= 0 && format != null)
      {
        // The location is everything before the last slash or backslash of the format, so
        // '/u01/backup/%U' gives /u01/backup. A separator at position 0, or none at all, gives an
        // empty location, which means the recovery area.
        int sep = Math.max(format.lastIndexOf('/'), format.lastIndexOf('\\'));
        m_diskLocation = (sep <= 0) ? "" : format.substring(0, sep);
      }
      if (uv.indexOf("SBT") >= 0 && parms != null)
        m_tapeParms = parms;
    }
    else if (name.equals("DATAFILE BACKUP COPIES FOR DEVICE TYPE") && sbt)
      m_tapeDFCopies = Integer.parseInt(wordAfter(uv, "TO"));
    else if (name.equals("ARCHIVELOG BACKUP COPIES FOR DEVICE TYPE") && sbt)
      m_tapeALCopies = Integer.parseInt(wordAfter(uv, "TO"));
    else if (name.equals("EXCLUDE"))
    {
      // FOR TABLESPACE 'USERS'
      String ts = quotedAfter(v, "TABLESPACE");
      // Quoted names keep their case, while unquoted ones come from the upper-cased text; a
      // tablespace already listed is not added twice.
      if (ts == null)
        ts = wordAfter(uv, "TABLESPACE");
      if (ts != null && !m_excludedTablespaces.contains(ts))
        m_excludedTablespaces.add(ts);
    }
    else if (name.equals("ARCHIVELOG DELETION POLICY"))
      m_alDeletionPolicy = uv;
  }

  /**
   * Returns the token after an exact match of word, with its single quotes removed, or null when
   * the word is absent or is the last token; for example, TO '2' gives 2.
   */
  private static String wordAfter(String text, String word)
  {
    StringTokenizer st = new StringTokenizer(text);
    while (st.hasMoreTokens())
      if (st.nextToken().equals(word) && st.hasMoreTokens())
        return st.nextToken().replace("'", "");
    return null;
  }

  /**
   * Finds word case-insensitively, then returns the text between the next pair of single quotes in
   * its original case; gives null when the word or a closing quote is missing.
   */
  private static String quotedAfter(String text, String word)
  {
    int at = text.toUpperCase().indexOf(word);
    if (at < 0)
      return null;
    int open = text.indexOf('\'', at);
    int close = (open < 0) ? -1 : text.indexOf('\'', open + 1);
    return (close < 0) ? null : text.substring(open + 1, close);
  }

  /**
   * The RMAN commands that make the database's configuration what these
   * settings say, for each setting that differs from orig: CONFIGURE
   * commands, and block change tracking turned on or off by SQL (10g and
   * higher). Empty when nothing changed.
   */
  public String getConfigureScript(BackupConfig orig, boolean db10orHigher)
  {
    // orig must not be null, since every comparison reads its fields directly.
    StringBuffer s = new StringBuffer();
    // Parallelism and backup type share one command, so a change in either one writes both.
    if (m_diskParallelism != orig.m_diskParallelism || !m_diskBackupType.equals(orig.m_diskBackupType))
      s.append("CONFIGURE DEVICE TYPE DISK PARALLELISM ").append(m_diskParallelism)
       .append(" BACKUP TYPE TO ").append(m_diskBackupType).append(";\n");
    if (!m_diskLocation.equals(orig.m_diskLocation))
    {
      // An emptied location clears the disk channel setting instead of writing an empty format.
      if (m_diskLocation.length() == 0)
        s.append("CONFIGURE CHANNEL DEVICE TYPE DISK CLEAR;\n");
      else
        s.append("CONFIGURE CHANNEL DEVICE TYPE DISK FORMAT '").append(getDiskFormat()).append("';\n");
    }
    // Tape parallelism is compared by count, so '02' and '2' count as no change; a count of 0
    // clears the whole tape device configuration.
    if (getTapeParallelismCount() != orig.getTapeParallelismCount() || !m_tapeBackupType.equals(orig.m_tapeBackupType))
    {
      if (getTapeParallelismCount() == 0)
        s.append("CONFIGURE DEVICE TYPE 'SBT_TAPE' CLEAR;\n");
      else
        s.append("CONFIGURE DEVICE TYPE 'SBT_TAPE' PARALLELISM ").append(getTapeParallelismCount())
         .append(" BACKUP TYPE TO ").append(m_tapeBackupType).append(";\n");
    }
    if (!m_tapeParms.equals(orig.m_tapeParms))
    {
      // An emptied parms text clears the tape channel setting.
      if (m_tapeParms.length() == 0)
        s.append("CONFIGURE CHANNEL DEVICE TYPE 'SBT_TAPE' CLEAR;\n");
      else
        s.append("CONFIGURE CHANNEL DEVICE TYPE 'SBT_TAPE' PARMS '").append(m_tapeParms).append("';\n");
    }
    if (m_tapeDFCopies != orig.m_tapeDFCopies)
      s.append("CONFIGURE DATAFILE BACKUP COPIES FOR DEVICE TYPE 'SBT_TAPE' TO ").append(m_tapeDFCopies).append(";\n");
    if (m_tapeALCopies != orig.m_tapeALCopies)
      s.append("CONFIGURE ARCHIVELOG BACKUP COPIES FOR DEVICE TYPE 'SBT_TAPE' TO ").append(m_tapeALCopies).append(";\n");
    if (m_autoBackup != orig.m_autoBackup)
      s.append("CONFIGURE CONTROLFILE AUTOBACKUP ").append(m_autoBackup ? "ON" : "OFF").append(";\n");
    if (m_optimize != orig.m_optimize)
      s.append("CONFIGURE BACKUP OPTIMIZATION ").append(m_optimize ? "ON" : "OFF").append(";\n");
    if (!m_retentionPolicy.equals(orig.m_retentionPolicy))
      s.append("CONFIGURE RETENTION POLICY ").append(m_retentionPolicy).append(";\n");
    // Tablespaces only in this list get an EXCLUDE, and those only in orig get CLEAR, so the
    // script turns orig's list into this one in both directions.
    for (int i = 0; i < m_excludedTablespaces.size(); i++)
      if (!orig.m_excludedTablespaces.contains(m_excludedTablespaces.get(i)))
        s.append("CONFIGURE EXCLUDE FOR TABLESPACE '").append(m_excludedTablespaces.get(i)).append("';\n");
    for (int i = 0; i < orig.m_excludedTablespaces.size(); i++)
      if (!m_excludedTablespaces.contains(orig.m_excludedTablespaces.get(i)))
        s.append("CONFIGURE EXCLUDE FOR TABLESPACE '").append(orig.m_excludedTablespaces.get(i)).append("' CLEAR;\n");
    // Block change tracking is changed by SQL only for release 10 and higher; on older releases, a
    // change to it is left out of the script.
    if (db10orHigher && m_blockChangeTracking != orig.m_blockChangeTracking)
      s.append("SQL 'ALTER DATABASE ").append(m_blockChangeTracking ? "ENABLE" : "DISABLE")
       .append(" BLOCK CHANGE TRACKING';\n");
    return s.toString();
  }

  /** Takes all settings of the other configuration. */
  public void copyFrom(BackupConfig other)
  {
    // Cloning first gives this object its own copies of the two lists instead of sharing other's.
    BackupConfig c = (BackupConfig) other.clone();
    m_dbid = c.m_dbid;
    m_diskParallelism = c.m_diskParallelism;
    m_diskBackupType = c.m_diskBackupType;
    m_diskLocation = c.m_diskLocation;
    m_recoveryArea = c.m_recoveryArea;
    m_tapeParallelism = c.m_tapeParallelism;
    m_tapeBackupType = c.m_tapeBackupType;
    m_tapeParms = c.m_tapeParms;
    m_tapeDFCopies = c.m_tapeDFCopies;
    m_tapeALCopies = c.m_tapeALCopies;
    m_autoBackup = c.m_autoBackup;
    m_optimize = c.m_optimize;
    m_blockChangeTracking = c.m_blockChangeTracking;
    m_noExclude = c.m_noExclude;
    m_force = c.m_force;
    m_retentionPolicy = c.m_retentionPolicy;
    m_keepType = c.m_keepType;
    m_untilDays = c.m_untilDays;
    m_maxPieceSize = c.m_maxPieceSize;
    m_pieceSizeUnit = c.m_pieceSizeUnit;
    m_alDeletionPolicy = c.m_alDeletionPolicy;
    m_excludedTablespaces = c.m_excludedTablespaces;
    m_usingOracleBackup = c.m_usingOracleBackup;
    m_mediaFamilyName = c.m_mediaFamilyName;
    m_restrictedDevices = c.m_restrictedDevices;
    m_useDisk = c.m_useDisk;
    m_useTape = c.m_useTape;
  }

  /** A copy with lists of its own. */
  public Object clone()
  {
    try
    {
      BackupConfig c = (BackupConfig) super.clone();
      // super.clone copies fields shallowly, so the lists are copied to keep additions or removals
      // in the clone from reaching the original; strings need no copy because they are immutable.
      c.m_excludedTablespaces = new ArrayList(m_excludedTablespaces);
      c.m_restrictedDevices = new ArrayList(m_restrictedDevices);
      return c;
    }
    catch (CloneNotSupportedException e)
    {
      // Cannot happen, because the class implements Cloneable; InternalError marks the branch as
      // unreachable.
      throw new InternalError(e.getMessage());
    }
  }
}
