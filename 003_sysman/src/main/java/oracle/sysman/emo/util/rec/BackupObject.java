/*
 * Holds the settings of one database backup job and turns them into RMAN command text plus job
 * parameters. UI setters fill the fields, and some values such as locations, parallelism,
 * retention and tape parms live in the shared current BackupConfig. The generators read both.
 * generateRmanScript builds a custom script from getBackupCommand and getRunBlock, and the basic
 * strategy builds daily and weekly scripts in getJobParameters. getLargeJobParameterValue wraps
 * the custom script in a Perl driver. initialize must run first, because it loads the
 * configuration that every generator reads through getCurrentConfig.
 */
package oracle.sysman.emo.util.rec;

import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.db.util.rec.RecoveryController;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class BackupObject extends RmanObject
{

    /**
     * Shared log4j category for all instances; debug messages are built only when debug is
     * enabled, so string concatenation costs nothing otherwise.
     */
    private static final Category m_logger = Category.getInstance("em.jobs");
    /**
     * Selects the backup command branch: "database", "tablespaces", "datafiles", "archivelogs" or
     * "recoveryfiles".
     */
    private String   m_objectType   = "database";
    /**
     * Either "disk", "sbt" or "both"; "both" is used only by the basic strategy scripts and the
     * delete-obsolete fallback.
     */
    private String   m_deviceType   = "disk";
    private boolean  m_bBackupAL          = false;
    /**
     * Archivelog deletion mode, one of "none", "delete_all" or "delete_old"; setDeleteAL only
     * toggles between the first two.
     */
    private String   m_alDelType    = "none";
    /**
     * Age threshold in days used by the "delete_old" command, e.g. 7 yields "until time 'sysdate -
     * 7'".
     */
    private int      m_alDays       = 7;
    /**
     * Required backup count for archivelogs; values above 1 switch commands to the "not backed up
     * N times" form.
     */
    private int      m_alBackups    = 1;
    private String   m_backupType   = "full";
    private boolean  m_bInc0              = false;
    private boolean  m_bRollForward       = false;
    private boolean  m_bOfflineBackup     = false;
    private boolean  m_bUseProxyCopy      = false;
    private boolean  m_bProxyOnly         = false;
    private boolean  m_bDeleteObsolete    = false;
    /**
     * Kept as text and parsed on demand by isFilesPerSetSet; empty means no filesperset clause.
     */
    private String   m_filesPerSet        = "";
    /**
     * Kept as text; "0" or empty means no maxcorrupt setting, which also keeps the script free of
     * an explicit run block.
     */
    private String   m_maxCorrupt         = "0";
    private String   m_strategy           = "basic";
    /**
     * Weekly day value passed verbatim as the weekly_backup_day job parameter.
     */
    private int      m_basicBackupDay     = 0;
    private static String AL_INC                  = "al_inc";
    private static String AL_FULL                 = "al_full";
    /**
     * Basic-strategy tape choice for the "both" device: "archivelogs", "none", AL_INC, AL_FULL or
     * "inc1".
     */
    private String        m_dailyTapeOption       = "archivelogs";
    private boolean       m_encryptBackup         = false;
    private boolean       m_transparentEncryptionMode = false;
    private boolean       m_passwordEncryptionMode    = false;
    private boolean       m_showEncryptionHeader      = false;
    /**
     * Cached on first use in getJobParameters so the message bundle class is looked up once.
     */
    static Class backupMsgClass;

    /**
     * Loads state from the target and the repository and normalises it for the UI. The backup
     * configuration is read from the repository whenever one is given. Without a target connection
     * or sys privilege it stops there, leaving only the repository view. Otherwise the RMAN
     * configuration, block change tracking and backup settings are read, and the original copy is
     * synced with the current one before the result is saved back.
     */
    public void initialize(EMConnection conn, EMConnection repConn, String targetName, String targetType)
    {
        super.initialize(conn, repConn, targetName, targetType);
        if (repConn != null) {
            initBackupConfiguration(repConn);
        }
        // Every later step queries the target database, so it is skipped without a connection or
        // sufficient privilege.
        if (conn == null || !(m_hasSysPriv))
        {
            return;
        }
        initRmanConfiguration();

        // A dbid of 0 means none was found, so the configuration keeps whatever dbid it already
        // had.
        if (m_dbid != 0)
        {
            getCurrentConfig().setdbid(m_dbid);
        }
        initBlockChangeTracking();
        initOracleBackup();
        setALPolicyConfig();
        // Runs after all the init calls so the baseline snapshot matches the loaded values.
        updateOrigWithCurr();
        if (m_logger.isDebugEnabled())      m_logger.debug("BackupObject.initialize() current dbid=" + getCurrentConfig().getdbid());

        // A database not in archivelog mode can only be backed up while down, so the offline flag
        // is forced on before saving.
        if (getAlMode().equals("NOARCHIVELOG")) 
        {
            setOfflineBackup(true);
        }
        if (repConn != null) {
            saveConfiguration(repConn);
        }
        initializeEncryptionAlgorithms();
    }

    /**
     * Stores the strategy and resets the schedule to a 2:00 AM start. "basic" schedules a
     * repeating job with indefinite end and sets the weekly day, a 31 day recovery window and a
     * tape option matching the log mode. Any other strategy runs immediately. Calling this
     * overwrites any schedule or window set earlier.
     */
    public void setBackupStrategy(String value)
    {
        m_strategy = value;

        ScheduleBean schBean = getJobScheduleBean();

        schBean.setStartHourSB("2");
        schBean.setStartMinuteSB("00");
        schBean.setStartAmPmSB("AM_VALUE");

        if (m_strategy.equals("basic"))
        {
            schBean.setScheduleTypeSB("later");
            schBean.setRepeatTypeSB("interval");      //Interval
            schBean.setRepeatUntilTypeSB("indefinite");
            schBean.setRepeatIntervalConstSB(4);
            setBasicBackupDay(6);
            setRecoveryWindow(31);
            // Archivelogs can only be sent to tape daily when the database archives them, so
            // NOARCHIVELOG databases get "none".
            if (getAlMode().equals("ARCHIVELOG"))
                setDailyTapeOption("archivelogs");
            else
                setDailyTapeOption("none");
        }
        else
        {
            schBean.setScheduleTypeSB("now");
        }

    }

    public String getBackupStrategy()
    {
        return m_strategy;
    }

    public void setBackupLocation(String loc)
    {
        getCurrentConfig().setDiskLocation(loc);
    }

    public String getBackupLocation()
    {
        return getCurrentConfig().getDiskLocation();
    }

    public void setTapeParallelism(String parallelism)
    {
        getCurrentConfig().setTapeParallelism(parallelism);
    }

    public String getTapeParallelism()
    {
        return getCurrentConfig().getTapeParallelism();
    }

    public void setRecoveryWindow(int days)
    {
        getCurrentConfig().setRecoveryWindow(days);
    }

    /**
     * Reads the day count out of the retention policy text and repairs out-of-range values. For
     * example "TO RECOVERY WINDOW OF 14 DAYS" yields tokens TO, RECOVERY, WINDOW, OF, 14 and
     * returns 14. A value of 3 is below the minimum of 7, so the window is reset to 31. A
     * redundancy policy has no window, so it is replaced by a 31 day window. Callers thus always
     * get at least 7, and the current config may change as a side effect.
     */
    public int getRecoveryWindow()
    {
        BackupConfig currentConfig = getCurrentConfig();
        if (currentConfig.getRetentionPolicy().indexOf("RECOVERY WINDOW") != -1)
        {
            StringTokenizer st = new StringTokenizer(currentConfig.getRetentionPolicy());
            //The number of days is the fifth token of "TO RECOVERY WINDOW OF <numdays> DAYS".
            String value = "";
            // Relies on the policy keeping the exact token layout; fewer than five tokens would
            // make nextToken throw.
            for (int i=0; i< 5; ++i)
                value = st.nextToken();
            Integer days = new Integer(value);
            if (days.intValue() < 7) 
            {
                //fall back to the default of 31 days
                currentConfig.setRecoveryWindow(31);
                return 31;
            }
            else
                return days.intValue();
        }
        else
        {
            currentConfig.setRetentionPolicy("TO RECOVERY WINDOW OF 31 DAYS");
            return 31;
        }
    }

    public String getDailyTapeOption()
    {
        return m_dailyTapeOption;
    }

    public void setDailyTapeOption(String option)
    {
        m_dailyTapeOption = option;
    }

    public void setBasicBackupDay(int value)
    {
        m_basicBackupDay = value;
    }

    public int getBasicBackupDay()
    {
        return m_basicBackupDay;
    }

    public void setObjectType(String type)
    {
        m_objectType = type;
        // Disallow options that should not be used
        if (m_objectType.equals("recoveryfiles")) {
          setDeviceType("sbt");
          setBackupType("full");
          setOfflineBackup(false);
          setUseProxyCopy(false);
        }
    }

    public String getObjectType()
    {
        return m_objectType;
    }

    public boolean getBackupAL()
    {
        return m_bBackupAL;
    }

    public void setBackupAL(boolean value)
    {
        m_bBackupAL = value;
    }

    /**
     * True only for "delete_all"; "delete_old" reports false even though it also deletes.
     */
    public boolean getDeleteAL()
    {
        //deltype will be: none, delete_all, delete_old
        return m_alDelType.equals("delete_all");
    }

    /**
     * Maps the checkbox onto the three-valued deletion type; clearing it discards a previous
     * "delete_old" choice.
     */
    public void setDeleteAL(boolean del)
    {
        if (del)
            m_alDelType = "delete_all";
        else
            m_alDelType = "none";
    }

    public String getAlDelType()
    {
        return m_alDelType;
    }

    public void setAlDelType(String type)
    {
        m_alDelType = type;
    }

    public int getAlBackups()
    {
        return m_alBackups;
    }

    public void setAlBackups(int num)
    {
        m_alBackups = num;
    }

    public int getAlDays()
    {
        return m_alDays;
    }

    public void setAlDays(int days)
    {
        m_alDays = days;
    }

    public String getBackupType()
    {
        return m_backupType;
    }

    public void setBackupType(String type)
    {
        m_backupType = type;
    }

    public boolean getInc0()
    {
        return m_bInc0;
    }

    public void setInc0(boolean incr)
    {
        m_bInc0 = incr;
    }

    public boolean getRollForward()
    {
        return m_bRollForward;
    }

    public void setRollForward(boolean refresh)
    {
        m_bRollForward = refresh;
    }

    public boolean getOfflineBackup()
    {
        return m_bOfflineBackup;
    }

    public void setOfflineBackup(boolean offline)
    {
        m_bOfflineBackup = offline;
    }

    /**
     * Maps the offline flag to the OFFLINE/ONLINE strings used by the UI; any string other than
     * "OFFLINE" in setBackupMode means online.
     */
    public String getBackupMode()
    {
        if (getOfflineBackup()) 
          return "OFFLINE";
        else
          return "ONLINE";
    }

    public void setBackupMode(String mode)
    {
        if (mode.equals("OFFLINE")) 
          setOfflineBackup(true);
        else
          setOfflineBackup(false);
    }

    /**
     * Proxy copy needs a media manager, so enabling it forces the device to "sbt"; disabling it
     * leaves the device unchanged.
     */
    public void setUseProxyCopy(boolean use)
    {
        m_bUseProxyCopy = use;
        if (use)
          setDeviceType("sbt");
    }

    public boolean getUseProxyCopy()
    {
        return m_bUseProxyCopy;
    }

    public void setProxyOnly(boolean only)
    {
        m_bProxyOnly = only;
    }

    public boolean getProxyOnly()
    {
        return m_bProxyOnly;
    }

    public void setDeleteObsolete(boolean delete)
    {
        m_bDeleteObsolete = delete;
    }

    public boolean getDeleteObsolete()
    {
        return m_bDeleteObsolete;
    }

    public void setFilesPerSet(String count)
    {
        m_filesPerSet = count;
    }

    public String getFilesPerSet()
    {
        return m_filesPerSet;
    }

    /**
     * Empty or non-positive text means unset, e.g. "" and "0" give false and "4" gives true.
     * Non-numeric text makes Integer.valueOf throw NumberFormatException.
     */
    public boolean isFilesPerSetSet()
    {
        return ((getFilesPerSet().length() > 0) && (Integer.valueOf(getFilesPerSet()).intValue() > 0));
    }

    public void setMaxCorrupt(String count)
    {
        m_maxCorrupt = count;
    }

    public String getMaxCorrupt()
    {
        return m_maxCorrupt;
    }

    /**
     * Same parsing rule as isFilesPerSetSet. A positive value forces the custom script into a run
     * block and drops the device type operand.
     */
    public boolean isMaxCorruptSet()
    {
        return ((getMaxCorrupt().length() > 0) && (Integer.valueOf(getMaxCorrupt()).intValue() > 0));
    }

    public String getDeviceType()
    {
        return m_deviceType;
    }

    public void setDeviceType(String device)
    {
        m_deviceType = device;
    }

    public String getDiskLocation()
    {
        return getCurrentConfig().getDiskLocation();
    }

    public void setDiskLocation(String value)
    {
        getCurrentConfig().setDiskLocation(value);
    }

    public String getTapeParms()
    {
        return getCurrentConfig().getTapeParms();
    }

    public void setTapeParms(String value)
    {
        getCurrentConfig().setTapeParms(value);
    }

    /**
     * Asks the target connection whether the given option code is supported; the result comes
     * straight from isOptionSupported.
     */
    public boolean isIncrementalSupported()
    {
        return m_targetConn.isOptionSupported((short) 8);
    }

    public boolean isParallelismSupported()
    {
        return m_targetConn.isOptionSupported((short) 10);
    }

    /**
     * Hidden only when the configuration says the backup software is used and no tape parms are
     * present; getShowTapeParms applies the identical test.
     */
    public boolean getShowTapeSetting()
    {
        boolean showTapeSetting = true;
        if (getCurrentConfig().getOracleBackup() &&
           (getTapeParms() == null || (getTapeParms() != null && getTapeParms().length() == 0)))
           showTapeSetting = false;
        return showTapeSetting;
    }

    public boolean getShowTapeParms()
    {
        boolean showTapeParms = true;
        if (getCurrentConfig().getOracleBackup() &&
           (getTapeParms() == null || (getTapeParms() != null && getTapeParms().length() == 0)))
           showTapeParms = false;
        return showTapeParms;
    }
        
    /**
     * Shown when the configuration is editable, not overridden, and tape parms exist.
     */
    public boolean getShowTapeWarning()
    {
        boolean showTapeWarning = false;
        if (!getConfigReadOnly() && !getOverrideConfig() && getTapeParms() != null && getTapeParms().length() > 0)
            showTapeWarning = true;
        return showTapeWarning;
    }

    /**
     * Builds the custom script and stores it with setRmanScript, where getLargeJobParameterValue
     * later reads it. The delete-obsolete command is appended after the run block, if any, because
     * it allocates and releases its own maintenance channel.
     */
    public void generateRmanScript()
    {
        String script = "";

        //Targets before 10g, overridden configurations and maxcorrupt settings need an explicit run block.
        if (!isDB10orHigher() || getOverrideConfig() || isMaxCorruptSet())
            script = getRunBlock(getBackupCommand());
        else
            script = getBackupCommand();
        if (getDeleteObsolete())
            script += getDeleteObsoleteCommand();
        setRmanScript(script);
    }

    /**
     * Pre-9.0.1 targets take piece size limits as a separate "set limit channel" command in
     * kilobytes. For example, a channel named oem_backup_disk1 with a converted size of 2048 gives
     * "set limit channel oem_backup_disk1 kbytes 2048;". It returns an empty string when no max
     * piece size is configured.
     */
    private String getLimitsFor8i(BackupConfig currentConfig, String channelName)
    {
        StringBuffer limits = new StringBuffer();
        if (currentConfig.getMaxPieceSize().length() > 0)
            limits.append(" kbytes ").append(RecUtils.getSizeInKbytes(currentConfig.getMaxPieceSize(), currentConfig.getPieceSizeUnit()));
        if (limits.length() > 0)
            return "set limit channel " + channelName + limits.toString() + ";\n";
        else
            return limits.toString();
    }

    /**
     * From 9.0.1 the limit is an operand of allocate channel itself, e.g. " maxpiecesize 2 G"; it
     * is empty when unset.
     */
    private String getLimitsFor9i(BackupConfig currentConfig)
    {
        StringBuffer limits = new StringBuffer();
        if (currentConfig.getMaxPieceSize().length() > 0)
            limits.append(" maxpiecesize ").append(currentConfig.getMaxPieceSize()).append(" ").append(currentConfig.getPieceSizeUnit());
        return limits.toString();
    }

    /**
     * Wraps a command in a run block that explicitly allocates and releases numbered channels. The
     * disk count is taken from the disk parallelism and the tape count from the tape parallelism
     * count. Allocation and release loops use the same counts and name prefixes, so every channel
     * opened here is released before the closing brace.
     */
    private String getRunBlock(String command)
    {
        StringBuffer script = new StringBuffer();
        script.append("run {\n");
        BackupConfig currentConfig = getCurrentConfig();
        String channelName = null;
        // Any device other than "disk" takes the tape branch here; this method expects "disk" or
        // "sbt".
        if (getDeviceType().compareTo("disk") == 0)
        {
            for (int i=0; i < currentConfig.getDiskParallelism(); ++i)
            {
                channelName = "oem_backup_disk" + (i+1);
                if (currentConfig.getUseRecoveryArea())
                    script.append("allocate channel ").append(channelName).append(" type disk ");
                else
                    script.append("allocate channel ").append(channelName).append(" type disk format '").append(currentConfig.getDiskFormat()).append("'");
                // The limit placement differs by release: appended inside the allocate command
                // from 9.0.1, or as a separate statement after it on older targets.
                if (isDB901orHigher())
                {
                    script.append(getLimitsFor9i(currentConfig));
                    script.append(";\n");
                }
                else
                {
                    script.append(";\n");   //terminate allocate channel cmd
                    script.append(getLimitsFor8i(currentConfig, channelName));
                }
            }
        }
        else
        {
            for (int i=0; i < currentConfig.getTapeParallelismCount(); ++i)
            {
                channelName = "oem_backup_sbt" + (i+1);
                // Only 8.1.7 needs an explicit "set duplex" before allocation; later releases get
                // copies as an operand in getBackupOperands.
                if (isDB817() && currentConfig.getTapeDFCopies() > 1)
                    script.append("set duplex ").append(currentConfig.getTapeDFCopies()).append(";\n");
                script.append("allocate channel ").append(channelName).append(" type 'SBT_TAPE' format '").append(BackupConfig.FORMAT).append("'");

                if (currentConfig.getTapeParms() != null && currentConfig.getTapeParms().length() > 0)
                {
                    script.append(" parms '").append(currentConfig.getTapeParms()).append("'");
                }
                if (isDB901orHigher())
                {
                    script.append(getLimitsFor9i(currentConfig));
                    script.append(";\n");
                }
                else
                {
                    script.append(";\n");  //terminate allocate channel cmd
                    script.append(getLimitsFor8i(currentConfig, channelName));
                }
                if (currentConfig.getMediaFamilyName() != null && currentConfig.getMediaFamilyName().length() > 0)
                {
                    script.append("SEND 'OB_MEDIA_FAMILY ").append(currentConfig.getMediaFamilyName()).append("';\n");
                }
                // Restricted devices are sent in one command with indexed keys. For example,
                // devices d1 and d2 produce "SEND 'OB_DEVICE d1 OB_DEVICE_1 d2';".
                ArrayList restrictedDevices = currentConfig.getRestrictedDevices();
                if (restrictedDevices != null && restrictedDevices.size() > 0)
                {
                    for ( int j=0; j < restrictedDevices.size(); ++j)
                    {
                        if (j==0)
                            script.append("SEND 'OB_DEVICE ").append(restrictedDevices.get(j));
                        else if (j > 0)
                            script.append(" OB_DEVICE_"+j).append(" ").append(restrictedDevices.get(j));
                    }
                    script.append("';\n");
                }
            }
        }
        // maxcorrupt applies to the same datafile list the backup command names, so it is only
        // emitted for datafile backups.
        if (getObjectType().compareTo("datafiles") == 0 && isMaxCorruptSet())
        {
            script.append("set maxcorrupt for datafile ").append(getDatafileToBackup()).append(" to ").append(getMaxCorrupt()).append(";\n");
        }

        script.append(command);

        if (getDeviceType().compareTo("disk") == 0)
        {
            for (int i=0; i < currentConfig.getDiskParallelism(); ++i)
                script.append("release channel oem_backup_disk").append(i+1).append(";\n");
        }
        else
        {
            for (int i=0; i < currentConfig.getTapeParallelismCount(); ++i)
                script.append("release channel oem_backup_sbt").append(i+1).append(";\n");
        }
        script.append("}\n");      //terminate "run"
        return script.toString();
    }

    /**
     * Builds the backup statement without channel allocation. Archivelog and recovery file objects
     * have their own builders. For the rest, the order is encryption, the optional decryption for
     * roll-forward, then "backup" with incremental level, operands, the object list and the
     * controlfile clause. Last come the optional recover copy command and the archivelog backup.
     */
    private String getBackupCommand()
    {
        if (getObjectType().compareTo("archivelogs") == 0)
        {
            StringBuffer script = new StringBuffer();
            getCmdForEncryption(script);
            return getCmdForArchivelogs(script);
        }
        else if (getObjectType().compareTo("recoveryfiles") == 0)
        {
            return getCmdForRecoveryFiles();
        }

        StringBuffer script = new StringBuffer();
        getCmdForEncryption(script);
        // The disk, inc1 and roll-forward combination triggers getCmdForDecryption before the
        // backup; the same test later adds the recover copy command.
        if (getDeviceType().equals("disk") && getBackupType().equals("inc1") && getRollForward())
        {
            getCmdForDecryption(script);
        }
        script.append("backup");

        // A full backup with inc0 becomes a level 0 incremental so that later level 1 backups can
        // build on it; plain full stays non-incremental.
        if (getBackupType().equals("full") && getInc0())
            script.append(" incremental level 0 cumulative");
        else if (getBackupType().equals("inc1"))
            script.append(" incremental level 1 cumulative");

        script.append(getBackupOperands(false));

        if (getObjectType().compareTo("database") == 0)
            script.append(" database");
        else if (getObjectType().compareTo("tablespaces") == 0)
            script.append(" tablespace").append(getTablespaceToBackup());
        else if (getObjectType().compareTo("datafiles") == 0)
            script.append(" datafile").append(getDatafileToBackup());

        // The current controlfile is included explicitly only when controlfile autobackup is off,
        // so it is not backed up twice.
        if (!getCurrentConfig().getAutoBackup())
            script.append(" include current controlfile");
        script.append(";\n");

        // After a cumulative level 1 to disk, the image copies of the same objects are rolled
        // forward with it.
        if (getDeviceType().equals("disk") && getBackupType().equals("inc1") && getRollForward())
        {
            if (getObjectType().compareTo("database") == 0)
                script.append("recover copy of database;\n");
            else if (getObjectType().compareTo("tablespaces") == 0)
                script.append("recover copy of tablespace").append(getTablespaceToBackup()).append(";\n");
            else if (getObjectType().compareTo("datafiles") == 0)
                script.append("recover copy of datafile").append(getDatafileToBackup()).append(";\n");
        }

        // getCmdForArchivelogs writes into the same buffer, so the archivelog commands follow the
        // main backup.
        if (getBackupAL())
        {
            getCmdForArchivelogs(script);
        }
        return script.toString();
    }

    /**
     * Appends an archivelog backup, and optionally a deletion command, to the given buffer and
     * returns the whole buffer. Before 9.0.1 an online backup first forces a log switch so the
     * current redo is archived. For example, delete_old with 2 backups, 7 days and disk gives
     * "...archivelog all not backed up 2 times;" followed by "delete noprompt archivelog until
     * time 'sysdate - 7' backed up 2 times to device type disk;".
     */
    private String getCmdForArchivelogs(StringBuffer script)
    {
            // Now Backup Archive logs
        if (!isDB901orHigher() && !getOfflineBackup())
                script.append("sql 'alter system archive log current';\n");
            script.append("backup");
            script.append(getBackupOperands(true));

            script.append(" archivelog ");
            // The "all not backed up" selection is only written when archivelog backup is enabled.
            if (getBackupAL())
            {
                //deltype will be: none, delete_all, delete_old
                if (getAlDelType().equals("delete_all"))
                {
                    if (getAlBackups() > 1)
                        script.append("all not backed up ").append(getAlBackups()).append(" times");
                    else if (isDB901orHigher())
                        script.append("all not backed up delete all input");
                    else
                        script.append("all not backed up delete input");
                }
                else if (getAlDelType().equals("delete_old"))
                {
                    if (getAlBackups() > 1)
                        script.append("all not backed up ").append(getAlBackups()).append(" times");
                    else
                        script.append("all not backed up");
                }
                else if (getAlBackups() > 1)
                    script.append("all not backed up ").append(getAlBackups()).append(" times");
                else
                    script.append("all not backed up");

            }
            script.append(";\n");

            // With one required backup, delete_all relies on "delete input" above; with more,
            // deletion must be a separate command after the count is reached.
            if (getAlDelType().equals("delete_all"))
            {
                if (getAlBackups() > 1)
                    script.append("delete noprompt archivelog backed up ").append(getAlBackups()).append(" times to device type ").append(getDeviceType()).append(";\n ");
            }
            else if (getAlDelType().equals("delete_old"))
            {
                script.append("delete noprompt archivelog until time 'sysdate - ").append(getAlDays()).append("' backed up ").append(getAlBackups()).append(" times to device type ").append(getDeviceType()).append(";\n ");
            }
            return script.toString();
    }

    //Local method so parms can be shared between operands and archivelog backup command
    private String getBackupOperands(boolean bForArchivelogs)
    {
        // Builds the operands shared by datafile, archivelog and recovery file backups;
        // bForArchivelogs selects the archivelog variant. Device type is named here only when
        // generateRmanScript skips the run block, because otherwise explicitly allocated channels
        // already fix the device. Clauses are appended in a fixed order: device, proxy,
        // filesperset, copies, keep, force/noexclude, "as" type, then tag.
        StringBuffer script = new StringBuffer();
        String objectType = getObjectType();
        boolean isDB10i = isDB10orHigher();

        if (isDB10i && !getOverrideConfig() && !isMaxCorruptSet())
        {
            script.append(" device type ").append(getDeviceType());
        }
        // Proxy copy
        if (getDeviceType().equals("sbt") && getUseProxyCopy())
        {
            // Proxy copy of archivelogs is only written from 10g on; datafile-based objects get it
            // on any release, while recovery files never do.
            if (bForArchivelogs)
            {
                if (isDB10i)        //proxy copy for archivelogs is only supported in 10i or higher
                {
                    script.append(" proxy ");
                }
            }
            else if (objectType.equals("database") ||
                     objectType.equals("tablespaces") ||
                     objectType.equals("datafiles"))
            {
                script.append(" proxy ");
            }
        }
        // Picks the backup type configured for the chosen device; it drives the filesperset test,
        // the "as" clause and tag suppression.
        BackupConfig currentConfig = getCurrentConfig();
        String backupType;
        if (getDeviceType().equals("disk"))
            backupType = currentConfig.getDiskBackupType();
        else
            backupType = currentConfig.getTapeBackupType();
        //On 10i or higher, files per set is only limited for backupsets.
        if (!isDB10i || (isDB10i && (backupType.equals("BACKUPSET") || backupType.equals("COMPRESSED BACKUPSET"))))
        {
            script.append(getFilesPerSetClause());
        }

        //Copies clause for 9.0.1 and 9.2 tape backups that use the configured settings.
        if (!getOverrideConfig() && (isDB901() || isDB92()) && getDeviceType().equals("sbt"))
        {
            //copies is not applicable to recoveryfile backups
            if (currentConfig.getTapeALCopies() > 1 && bForArchivelogs)
                script.append(" copies ").append(currentConfig.getTapeALCopies());
            // Copies apply to archivelogs and datafiles through separate settings; recovery file
            // backups never get a datafile copies clause.
            if (currentConfig.getTapeDFCopies() > 1 && !bForArchivelogs && !(objectType.equals("recoveryfiles")))
                script.append(" copies ").append(currentConfig.getTapeDFCopies());
        }

        // With an overridden configuration the job states its own keep, copies, force/noexclude
        // and backup type instead of relying on the configured defaults.
        if (getOverrideConfig())
        {
            // Keep-until only applies to datafile backups, so it is skipped for archivelogs and
            // recovery files.
            if (!bForArchivelogs && !(objectType.equals("recoveryfiles"))) // keep-until not applicable to recoveryfile backups
              script.append(getCmdForKeep());

            if (getDeviceType().equals("sbt") && isDB901orHigher())
            {
                //copies is not applicable to recoveryfile backups
                if (currentConfig.getTapeALCopies() > 1 && bForArchivelogs)
                    script.append(" copies ").append(currentConfig.getTapeALCopies());
                if (currentConfig.getTapeDFCopies() > 1 && !bForArchivelogs && !(objectType.equals("recoveryfiles")))
                    script.append(" copies ").append(currentConfig.getTapeDFCopies());
            }
    
            //These operands are only valid if object type is Database or Full Backup
            if (objectType.equals("database") && bForArchivelogs == false)
            {
                //For Oracle/Manual backups only
                if (currentConfig.getForce())
                        script.append(" force ");
                if (currentConfig.getNoExclude())
                    script.append(" noexclude ");
            }
            // type of backup media
            if( isDB10orHigher() )
            {
              script.append(" as ");
              if( getDeviceType().equals("disk") )
              {
                script.append(currentConfig.getDiskBackupType());
              }
              else
              {
                script.append(currentConfig.getTapeBackupType());
              }
            }
        }
          // Archivelog backups get no tag on 8.1.7, nor on 10g or higher when backed up as copies
        if ( (!isDB817() || !bForArchivelogs) &&
             (!isDB10i || !bForArchivelogs || !backupType.equals("COPY")))
        {   // all other backups get a tag
           // For example, an archivelog backup on 8.1.7, or one on 10g configured as COPY, gets no
           // tag, while a database backup always does. The tag text comes from getTagName.
           script.append(" tag '").append(getTagName()).append("'");
        }
        return script.toString();
    }

    //For a "backup recovery files" job
    private String getCmdForRecoveryFiles()
    {
        // Recovery file backups reuse the archivelog flavour of the operands, so they get no keep
        // or datafile copies clauses.
        StringBuffer script = new StringBuffer();
        getCmdForEncryption(script);
        script.append("backup");
        script.append(getBackupOperands(true));
        script.append(" recovery files;");
        return script.toString();
    }

    /**
     * Returns a keep clause only for 9.0.1+ targets with a redundancy or recovery window policy.
     * For example, keep type "until" with 30 days on an online backup gives " keep until time
     * 'SYSDATE+30' logs". Offline backups use nologs, since no archivelogs are needed to make them
     * consistent. "forever" always uses nologs.
     */
    private String getCmdForKeep()
    {
        //keep clause is only relevant to target 9.0.1 or higher
        if (!isDB901orHigher())
            return "";

        StringBuffer script = new StringBuffer();

        BackupConfig currentConfig = getCurrentConfig();
        String rp = currentConfig.getRetentionPolicy();
        if(m_logger.isDebugEnabled()){
        m_logger.debug("====CAT getCmdForKeep retentionPolicy: "+rp);
        }
        if (rp.indexOf("RECOVERY WINDOW") != -1 ||
            rp.indexOf("REDUNDANCY") != -1)
        {
          // keep-until only applicable with policies "redundancy" and "recovery window"
            if (currentConfig.getKeepType().equals("until"))
            {
                if (getOfflineBackup())
                    script.append(" keep until time 'SYSDATE+").append(currentConfig.getUntilDays()).append("' nologs");
                else
                    script.append(" keep until time 'SYSDATE+").append(currentConfig.getUntilDays()).append("' logs");
            }
            else if (currentConfig.getKeepType().equals("forever"))
                script.append(" keep forever nologs");
        }
        return script.toString();
    }

    /**
     * Joins selected tablespace names as quoted, comma-separated entries, then overwrites the
     * final comma with a space. For example, USERS and TOOLS give " 'USERS', 'TOOLS' ".
     */
    private String getTablespaceToBackup()
    {
        StringBuffer tsBuf = new StringBuffer();
        TablespaceItem []tablespaces = getTablespaces();
        for( int i=0; i < tablespaces.length; i++)
        {
            if (tablespaces[i].getSelected())
            {
                tsBuf.append(" '").append(tablespaces[i].getName()).append("',");
            }
        }
        //Now reset trailing comma
        tsBuf.setCharAt(tsBuf.length()-1, ' ');
        return tsBuf.toString();
    }

    /**
     * Same list format as getTablespaceToBackup, built from the selected datafiles.
     */
    private String getDatafileToBackup()
    {
        StringBuffer dfBuf = new StringBuffer();
        DatafileItem[] datafiles = getDatafiles();
        for( int i=0; i < datafiles.length; i++)
        {
            if (datafiles[i].getSelected())
            {
                dfBuf.append(" '").append(datafiles[i].getName()).append("',");
            }
        }
        //Now reset trailing comma
        dfBuf.setCharAt(dfBuf.length()-1, ' ');
        return dfBuf.toString();
    }

    /**
     * Returns " filesperset = N" when a positive value is set, otherwise an empty string.
     */
    private String getFilesPerSetClause()
    {
        if (isFilesPerSetSet())
        {
                StringBuffer script = new StringBuffer();
                script.append(" filesperset = ").append(getFilesPerSet());
                return script.toString();
        }
        else
            return "";
    }

    /**
     * Builds a self-contained delete-obsolete command with its own maintenance channel, released
     * afterwards. For disk, a tape channel is preferred when tape parallelism is configured. The
     * basic strategy limits the window to 1 day on disk, since tape keeps the longer retention.
     * For "both", no channel is allocated and RMAN chooses the default.
     */
    private String getDeleteObsoleteCommand()
    {
        StringBuffer buf = new StringBuffer();
        if (getDeviceType().equals("disk"))
        {
            //if tapes are configured, then add this
            if (getCurrentConfig().getTapeParallelismCount() > 0)
            {
                if (getTapeParms().length() > 0)
                    buf.append("allocate channel for maintenance type 'SBT_TAPE' parms '").append(getTapeParms()).append("';\n");
                else
                    buf.append("allocate channel for maintenance type 'SBT_TAPE';\n");
            }
            else
                buf.append("allocate channel for maintenance type disk;\n");
            if (getBackupStrategy().equals("basic"))
                buf.append("delete noprompt obsolete recovery window of 1 days device type disk;\n");
            else
                buf.append("delete noprompt obsolete device type disk;\n");
            buf.append("release channel;\n");
        }
        else if (getDeviceType().equals("sbt"))
        {
            buf.append("allocate channel for maintenance type 'SBT_TAPE' parms '").append(getTapeParms()).append("';\n");
            buf.append("delete noprompt obsolete device type 'SBT_TAPE';\n");
            buf.append("release channel;\n");
        }
        else
        {
            //device type is "both".  RMAN will go to the default channel.
            buf.append("delete noprompt obsolete;\n");
        }
        return buf.toString();
    }

    /**
     * Builds a single disk channel named oem_disk_backup, with a format only when no recovery area
     * is used; releaseDiskChannel releases the same name.
     */
    private String allocDiskChannel(BackupConfig currentConfig)
    {
        StringBuffer buf = new StringBuffer();
        if (getUseRecoveryArea())
            buf.append("allocate channel oem_disk_backup device type disk;\n");
        else
            buf.append("allocate channel oem_disk_backup device type disk format '").append(currentConfig.getDiskFormat()).append("'\n;");
        return buf.toString();
    }

    private String releaseDiskChannel()
    {
        return "release channel oem_disk_backup;\n";
    }

    //Allocates one tape channel per configured tape parallelism
    private String allocTapeChannel(BackupConfig currentConfig)
    {
        // The channel names oem_sbt_backup1..N are not released explicitly; the enclosing run
        // block ends their use.
        StringBuffer buf = new StringBuffer();
        String channelName = "";
        for (int i=0; i < currentConfig.getTapeParallelismCount(); ++i)
        {
            channelName = "oem_sbt_backup" + (i+1);
            buf.append("allocate channel ").append(channelName).append(" type 'SBT_TAPE' format '").append(BackupConfig.FORMAT).append("'");
            if (currentConfig.getTapeParms() != null && currentConfig.getTapeParms().length() > 0)
                buf.append(" parms '").append(currentConfig.getTapeParms()).append("'");
            buf.append(";\n");
        }
        return buf.toString();
    }

    /**
     * Daily basic-strategy script for 10g+. Encryption and decryption commands precede the run
     * block. For disk it applies yesterday's level 1 to the image copy tagged ORA$OEM_LEVEL_0,
     * then takes a new level 1 for that copy, so recover comes first and the copy lags one day.
     * For tape it takes a level 1 and archivelogs. For both, it merges on disk and then sends the
     * chosen tape option, followed by pruning by the recovery window.
     */
    private String getDailyBackupScriptFor10i()
    {
        StringBuffer buf = new StringBuffer();

        getCmdForEncryption(buf);

        if (getDeviceType().equals("disk") || 
            getDeviceType().equals("both"))
        {
            //Daily refresh will only be on disk or both disk and tape - never to tape only.
            getCmdForDecryption(buf);
        }
        buf.append("run {\n");
        BackupConfig currentConfig = getCurrentConfig();
        if (getDeviceType().equals("disk"))
        {
            buf.append("allocate channel oem_disk_backup device type disk;\n");
            buf.append("recover copy of database with tag 'ORA$OEM_LEVEL_0';\n");
            buf.append("backup incremental level 1 cumulative  copies=1 ");
            buf.append("for recover of copy with tag 'ORA$OEM_LEVEL_0' database;\n");
        }
        else if (getDeviceType().equals("sbt"))
        {
            // Tape-only daily runs take a plain level 1; the weekly tape script supplies the level
            // 0 base.
            buf.append(allocTapeChannel(currentConfig));
            buf.append("backup incremental level 1 cumulative database;\n");
            if (getAlMode().equals("ARCHIVELOG"))
                buf.append("backup archivelog all not backed up;\n");
            buf.append("delete noprompt obsolete recovery window of ").append(currentConfig.getRecoveryWindow());
            buf.append(" days device type 'SBT_TAPE';\n");
        }
        else
        {
            //strategy is basic and device type is "both";
            buf.append("allocate channel oem_disk_backup device type disk;\n");
            buf.append("recover copy of database with tag 'ORA$OEM_LEVEL_0';\n");
            buf.append("backup incremental level 1 cumulative  copies=1 ");
            buf.append("for recover of copy with tag 'ORA$OEM_LEVEL_0' database;\n");
            buf.append(releaseDiskChannel());
            // If database in NOARCHIVELOG mode and Tape Option is 'none',
            // do not perform the tape backup at all.
            if ( !getAlMode().equals("NOARCHIVELOG") || !(getDailyTapeOption().equals("none")) ){
              // Tape channels and obsolete pruning are skipped only for a NOARCHIVELOG database
              // with option "none"; in archivelog mode with "none", pruning still runs without a
              // tape backup.
              buf.append(allocTapeChannel(currentConfig));
              if (getDailyTapeOption().equals("archivelogs"))
                buf.append("backup archivelog all not backed up;\n");
              else if (getDailyTapeOption().equals(AL_INC))
              {
                //Backup both the archivelogs and the last incremental level 1 backupset
                buf.append("backup archivelog all not backed up;\n");
                // The 'SYSDATE-1' time window selects the backupset produced by today's level 1
                // above.
                buf.append("backup backupset all not backed up since time 'SYSDATE-1';\n");
              }
              else if (getDailyTapeOption().equals(AL_FULL))
              {
                //Backup both the archivelogs and the image copy.
                buf.append("backup archivelog all not backed up;\n");
                buf.append("backup copy of database from tag='ORA$OEM_LEVEL_0';\n");
              }
              else if (getDailyTapeOption().equals("inc1"))
              {
                //Backup the last incremental level 1 backupset
                buf.append("backup backupset all not backed up since time 'SYSDATE-1';\n");
              }
              buf.append("delete noprompt obsolete recovery window of ").append(currentConfig.getRecoveryWindow());
              buf.append(" days device type 'SBT_TAPE';\n");
            }
        }
        buf.append("}\n");        //terminate the run block
        return buf.toString();
    }


    /**
     * Daily basic-strategy script. Releases before 10g take a level 1 or a full database backup
     * plus archivelogs with deletion, inside a run block. From 9.0.1 the delete-obsolete command
     * follows the block.
     */
    protected String getDailyBackupScript()
    {
        if (isDB10orHigher())
            return getDailyBackupScriptFor10i();

        StringBuffer buf = new StringBuffer();
        if (getBackupType().equals("inc1"))
        {
            buf.append("backup incremental level 1 cumulative database;\n");
        }
        else
        {
            buf.append("backup database;\n");
        }
        if (getAlMode().equals("ARCHIVELOG"))
        {
            if (!isDB901orHigher())
                buf.append("sql 'alter system archive log current';");
            
            buf.append("backup archivelog all delete input;\n");    //will always delete input
        }
        // Delete obsolete is appended outside the run block because it allocates its own
        // maintenance channel.
        if (isDB901orHigher())
            return getRunBlock(buf.toString()) + getDeleteObsoleteCommand();
        else
            return getRunBlock(buf.toString());
    }

    /**
     * Weekly basic-strategy script for 10g+. Disk-only jobs need no weekly run, so an empty string
     * is returned and getJobParameters omits the weekly parameters. Tape takes a weekly level 0 as
     * the base for the daily level 1s. "both" repeats the disk merge, then backs up the recovery
     * area to tape and prunes by the recovery window.
     */
    private String getWeeklyBackupScriptFor10i()
    {
        if (getDeviceType().equals("disk"))
            return "";

        StringBuffer buf = new StringBuffer();
        getCmdForEncryption(buf);
        if(getDeviceType().equals("both"))
        {
            getCmdForDecryption(buf);
        }
        buf.append("run {\n");
        BackupConfig currentConfig = getCurrentConfig();
        if (getDeviceType().equals("sbt"))
        {
            buf.append(allocTapeChannel(currentConfig));
            buf.append("backup incremental level 0 database;\n");
            if (getAlMode().equals("ARCHIVELOG"))
                buf.append("backup archivelog all not backed up;\n");
            buf.append("delete noprompt obsolete recovery window of ").append(currentConfig.getRecoveryWindow());
            buf.append(" days device type 'SBT_TAPE';\n");
        }
        else
        {
            buf.append("allocate channel oem_disk_backup device type disk;\n");
            buf.append("recover copy of database with tag 'ORA$OEM_LEVEL_0';\n");
            buf.append("backup incremental level 1 cumulative  copies=1 ");
            buf.append("for recover of copy with tag 'ORA$OEM_LEVEL_0' database;\n");
            buf.append(releaseDiskChannel());
            buf.append(allocTapeChannel(currentConfig));
            buf.append("backup recovery area;\n");
            buf.append("delete noprompt obsolete recovery window of ").append(currentConfig.getRecoveryWindow());
            buf.append(" days device type 'SBT_TAPE';\n");
        }
        buf.append("}\n");        //terminate the run block
        return buf.toString();
    }

    /**
     * Weekly script for tape without incrementals: a full backup plus archivelogs with delete
     * input. From 10g it is returned without a run block, because backups rely on configured
     * channels. Releases from 9.0.1 wrap the backup in a block and then add delete obsolete.
     * Disk-only devices get an empty string.
     */
    protected String getNoIncWeeklyBackupScript()
    {
        if (getDeviceType().equals("disk"))
            return "";

        StringBuffer buf = new StringBuffer();
        buf.append("backup database;\n");

        if (getAlMode().equals("ARCHIVELOG"))
        {
            //backup and delete input
            buf.append("backup archivelog all delete input;\n");
        }
        // From 10g the backup commands use configured channels, so no run block is built.
        if (isDB10orHigher())
        {
          // 10i use delete obsolete outside of 'run' block
          return buf.toString() + getDeleteObsoleteCommand();
        }
        else if (isDB901orHigher())
        {
          return getRunBlock(buf.toString()) + getDeleteObsoleteCommand();
        }
        else
        {
          return getRunBlock(buf.toString());
        }
    }

    /**
     * Pre-10g weekly script. It is empty for full backups because the daily script already takes a
     * full database backup. For incremental daily runs it adds the weekly full backup plus
     * archivelogs.
     */
    protected String getWeeklyBackupScript()
    {
        if (isDB10orHigher())
            return getWeeklyBackupScriptFor10i();

        if (getBackupType().equals("full"))
        {
          return "";
        }
        StringBuffer buf = new StringBuffer();
        buf.append("backup database;\n");

        if (getAlMode().equals("ARCHIVELOG"))
        {
            if (!isDB901orHigher())
                buf.append("sql 'alter system archive log current';");
            buf.append("backup archivelog all delete input;\n");
        }
        if (isDB901orHigher())
          return getRunBlock(buf.toString()) + getDeleteObsoleteCommand();
        else
          return getRunBlock(buf.toString());
    }


    //Generates the "set encryption on" command for 10.2 or higher targets.
    private void getCmdForEncryption(StringBuffer script)
    {
        // Encryption is only written for 10.2+ targets. Transparent mode alone gives "set
        // encryption on for all tablespaces algorithm 'X';". Password mode adds an identified by
        // clause, and adds " only" when transparent mode is off. It appends nothing unless at
        // least one mode is enabled.
        if( isDB102orHigher() )
        {
            if (getEncryptBackup() && 
               (getTransparentEncryptionMode() || getPasswordEncryptionMode()))
            {
                script.append("set encryption on for all tablespaces algorithm '");
                    script.append(getSelectedEncryptionAlgorithm()).append("'");
                if (getPasswordEncryptionMode())
                    script.append(" identified by '").append("%PASSWORD").append("'");
                if (!getTransparentEncryptionMode() && getPasswordEncryptionMode())
                    script.append(" only");
                script.append(";\n");
            }
        }
    }

    /**
     * Besides returning the job type, this marks disk, tape or both as used in the current
     * configuration, so it changes state and should be called once the device type is final.
     */
    public String getJobType()
    {
        if (getDeviceType().equals("disk"))
        {
            getCurrentConfig().setUseDisk(true);
        }
        else if (getDeviceType().equals("sbt"))
        {
            getCurrentConfig().setUseTape(true);
        }
        else
        {
            getCurrentConfig().setUseDisk(true);
            getCurrentConfig().setUseTape(true);
        }
        return "Backup";
    }

    /**
     * Zero-pads the id to six digits and trims the target name if the total is too long. For
     * example, prefix BACKUP, a 60 character target and id 42 give 6+1+60+1+6=74 characters. That
     * is 10 over the 64 limit, so the target is cut to 50 characters. If the target is not longer
     * than the excess, the name is left untrimmed.
     */
    protected String getUniqueJobName(String prefix, int id)
    {
        String idStr = id + "";
        String jobID = "000000";
        jobID = jobID.substring(0, 6 - idStr.length()) + idStr;
        String jobName = prefix + "_" + m_targetName + "_" + jobID;

        // Job names are limited to 64 characters, or 51 for offline backups outside DB Console mode.
        int maxJobName = 64;  
        // Offline backups outside DB Console mode use a lower limit of 51 characters.
        if (getOfflineBackup() && !getEmbeddedDBConsoleMode())
            maxJobName = 51;  

        if (jobName.length() > maxJobName)
        {
            // Trim the target name to fit
            int xtraChars = jobName.length() - maxJobName;
            if (m_targetName.length() > xtraChars)
                jobName = prefix + "_" + m_targetName.substring(0, m_targetName.length() - xtraChars) + "_" + jobID;
        }

        return jobName;

    }

    /**
     * Collects job parameters in a fixed order: strategy and scripts, the two large script slots,
     * credentials, connect string, and cold backup and blackout flags. Then come the recovery file
     * and release markers, the database name, the job name byte length and the encryption display
     * text. The basic strategy escapes the generated daily and weekly scripts for Perl. The Vector
     * is copied into an array at the end.
     */
    public oracle.sysman.emSDK.job.dtd.Parameter[] getJobParameters() throws Exception
    {
        String weeklyBackupScript = "";
        Vector paramVector = new Vector();
        paramVector.add(new Parameter("backup_strategy", getBackupStrategy()));
        if (getBackupStrategy().equals("basic"))
        {
            weeklyBackupScript = getWeeklyBackupScript();
            paramVector.add(new Parameter("device_type", getDeviceType()));
            paramVector.add(new Parameter("daily_backup_script", RecUtils.getEscapedOutputForPerl( getDailyBackupScript())));
            // An empty weekly script means no weekly run, so both weekly parameters are omitted
            // together.
            if (weeklyBackupScript.length() > 0)
            {
                paramVector.add(new Parameter("weekly_backup_script", RecUtils.getEscapedOutputForPerl( weeklyBackupScript)));
                paramVector.add(new Parameter("weekly_backup_day", "" + getBasicBackupDay()));
            }
        }

        // These 2 parameters are always expected to be present
        paramVector.add(new Parameter("rman_perl_script"));
        paramVector.add(new Parameter("modified_rman_perl_script")); 


        // A SYSDBA role switches credentials to the SYSDBA credential set and names its three
        // columns.
        if (getTargetRole().toUpperCase().equals("SYSDBA"))
        {
            paramVector.add(new Parameter("db_credential_set_name", "DBCredsSYSDBA"));
            m_logger.debug("BackupObject.getJobParameters() db_credential_set_name=DBCredsSYSDBA");
            String[] cred_columns = { "sysDBAUserName", "sysDBAPassword", "sysDBARole" };
            paramVector.add(new Parameter("db_credential_columns", cred_columns));
        }

        // RAC databases get their TNS address from the repository; single instances build a
        // descriptor from host, port and SID.
        if ( m_targetType.equals("rac_database") )
            paramVector.add(new Parameter("db_connect_string", RacTargetUtil.getRacTNSAddress(getRepConnection(), m_targetName,        m_targetType)));
        else
            paramVector.add(new Parameter("db_connect_string", getTNSDescriptor(m_host, m_port, m_sid)));

        // Cold backups black out the target, or the RAC database when applicable, except in
        // embedded DB Console mode.
        if (getOfflineBackup())
        {
            paramVector.add(new Parameter("is_cold_backup", "YES"));
            if( getEmbeddedDBConsoleMode() )
                paramVector.add(new Parameter("do_blackout", "NO"));
            else
                paramVector.add(new Parameter("do_blackout", "YES"));
            if ( isRacTarget() )
            {
                paramVector.add(new Parameter("blackout_target_name", getRacDatabaseName()));
                paramVector.add(new Parameter("blackout_target_type", "rac_database"));
            }
            else
            {
                paramVector.add(new Parameter("blackout_target_name", m_targetName));
                paramVector.add(new Parameter("blackout_target_type", m_targetType));
            }
        }
        else
        {
            paramVector.add(new Parameter("is_cold_backup", "NO"));
            paramVector.add(new Parameter("do_blackout", "NO"));
        }

        String objectType = getObjectType();
        if( objectType != null && objectType.equals("recoveryfiles") )
        {
          // Always skip 'no-archivelog' verification for recovery files backups.
          paramVector.add(new Parameter("skip_noarchivelog_check", "YES") );
        }

        if (isDB10orHigher()) 
        {
          paramVector.add(new Parameter("db_10_or_higher", "YES"));
        }
        else
        {
          paramVector.add(new Parameter("db_10_or_higher", "NO"));
        }

        paramVector.add(new Parameter("db_name", getDatabaseName()));

        // Add the byte length of the job name, since it can contain 'Non-English' characters
        String jobName = getJobName();
        // UTF-8 byte length can exceed the character count, e.g. one two-byte character makes the
        // length one larger than length().
        byte[] jobNameBytes = jobName.getBytes("UTF-8");
        Integer i = new Integer(jobNameBytes.length);
        paramVector.add(new Parameter("job_name_blen", i.toString()));

        String encryptionModes = "";

        // Builds a localized label. Transparent plus password gives "<OEW text>, <PASSWORD text>".
        // When encryption is off, the label is NONE on 10.2+ and NOT_APPLICABLE on earlier
        // releases.
        if (getEncryptBackup()) 
        {
            if (getTransparentEncryptionMode())
            {
                // Loads the backup message bundle in the current locale; the class reference is
                // cached in backupMsgClass after the first lookup.
                ResourceBundle backupBundle = ResourceBundle.getBundle((backupMsgClass == null ? (backupMsgClass = classForName("oracle.sysman.db.rsc.rec.BackupMsg")) : backupMsgClass).getName(), getLocale());
                encryptionModes = backupBundle.getString("ENCRYPT_OEW");
                if (getPasswordEncryptionMode()) encryptionModes = encryptionModes + ", ";
            }
            if (getPasswordEncryptionMode())
            {
                encryptionModes = encryptionModes + getCommonMsgBundle().getString("PASSWORD");
                paramVector.add(new Parameter("encrypt_passwords", getEncryptedPasswordWithQuotes()));
            }
        }
        else if (isDB102orHigher())
            encryptionModes = getCommonMsgBundle().getString("NONE");
        else
            encryptionModes = getCommonMsgBundle().getString("NOT_APPLICABLE");

        paramVector.add(new Parameter("encrypt_mode", encryptionModes));

        Parameter [] params = new Parameter[paramVector.size()];
        paramVector.copyInto(params);
        return params;
    }

    /**
     * Names the two large parameters; getLargeJobParameterValues returns their values in the same
     * index order.
     */
    protected String[] getLargeJobParameterNames()
    {
        String [] name = new String[2];
        name[0] = "rman_perl_script";
        name[1] = "modified_rman_perl_script";
        return name;
    }

    /**
     * Slot 0 carries the Perl driver and slot 1 starts empty.
     */
    protected String[]  getLargeJobParameterValues()
    {
        String [] value = new String[2];
        value[0] = getLargeJobParameterValue();
        value[1] = "";
        return value;
    }

    /**
     * Builds the Perl driver that runs the backup. The escaped RMAN script is assigned first, when
     * generateRmanScript produced one. Then the agent environment is saved and br_prebackup
     * receives connection details plus a TRUE/FALSE flag for whether the target is the repository
     * database. The exit status is br_backup's result. The $l_ variables share names with job
     * parameters such as db_connect_string.
     */
    public String getLargeJobParameterValue()
    {
        StringBuffer perlScript = new StringBuffer();
        String is_repos_database = new String("\"FALSE\"");
        // br_prebackup is told whether the target database is also the repository database.
        if (RecoveryController.isSameDatabase(getTargetConnection(),(EMConnection)getRepConnection()))
            is_repos_database = "\"TRUE\"";

        if (m_logger.isDebugEnabled()) m_logger.debug("BackupObject.getLargeJobParameterValue repos database : " + is_repos_database);

        // The $rman_script assignment is omitted when no custom script was generated, such as for
        // the basic strategy.
        String rmanScript = getRmanScript();
        if (rmanScript != null && rmanScript.length() > 0)
        {
            perlScript.append("$rman_script=\"").append(RecUtils.getEscapedOutputForPerl(rmanScript)).append("\";\n");
        }

        perlScript.append("&br_save_agent_env();\n")
          .append("&br_prebackup($l_db_connect_string, $l_is_cold_backup, $l_use_rcvcat, $l_db_10_or_higher, $l_backup_strategy, ").append(is_repos_database).append(");\n")
          .append("my $result = &br_backup();\n")
          .append("exit($result);\n");

        return perlScript.toString();
    }

    /**
     * Basic-strategy jobs that use tape save their media manager parameters before the base class
     * submits the job.
     */
    public String submitJob() throws Exception
    {
        if (getBackupStrategy().equals("basic") && !(getDeviceType().equals("disk")))
        {
            saveMMVParms();
        }
        return super.submitJob();
    }


    private String getTagName()
    {
        return "%TAG";
    }


    //Below methods are for encryption
    public void setEncryptBackup(boolean encrypt)
    {
        m_encryptBackup = encrypt;
    }

    public boolean getEncryptBackup()
    {
       return m_encryptBackup;
    }

    /**
     * When no algorithm list is available, a single localized ERROR entry is returned so the UI
     * list is never null.
     */
    public String [] getAvailableEncryptionAlgorithms()
    {
        String[] availableEncryptionAlgorithms = getEncryptionAlgorithms();

        if (availableEncryptionAlgorithms == null)
        {
            String [] noAlgorithms = new String[1];
            noAlgorithms[0] = getCommonMsgBundle().getString("ERROR");
            return noAlgorithms;
        }
        return availableEncryptionAlgorithms;
    }

    public void setSelectedEncryptionAlgorithm(String selectedAlgorithm)
    {
        setDefaultEncryptionAlgorithm(selectedAlgorithm);
    }

    /**
     * Falls back to the localized ERROR text when no default algorithm is set; getCmdForEncryption
     * writes whatever this returns into the script.
     */
    public String getSelectedEncryptionAlgorithm()
    {
        String selectedAlgorithm = getDefaultEncryptionAlgorithm();

        if (selectedAlgorithm == null)
            return getCommonMsgBundle().getString("ERROR");
        else
            return selectedAlgorithm;
    }
	
	public void setTransparentEncryptionMode(boolean transparent)
    {
        m_transparentEncryptionMode = transparent;
    }

	public boolean getTransparentEncryptionMode()
    {
       return m_transparentEncryptionMode;
    }

	public void setPasswordEncryptionMode(boolean password)
    {
        m_passwordEncryptionMode = password;
    }

	public boolean getPasswordEncryptionMode()
    {
       return m_passwordEncryptionMode;
    }    
    /**
     * Disk backups always offer encryption; tape backups offer it only when the configuration uses
     * the backup software.
     */
    public boolean getShowEncryption()
    {
        boolean showEncryption = false;
        if(getDeviceType().equals("disk"))
        {
            showEncryption = true;
        }
        else
        {
            if(getCurrentConfig().getOracleBackup())
            {
                showEncryption = true;
            }
        }
        return showEncryption;
    }
    public boolean isShowEncryptionHeader()
    {
        return m_showEncryptionHeader;
    }

    public void setShowEncryptionHeader(boolean showHeader)
    {
       m_showEncryptionHeader = showHeader;
    }

    /**
     * Wraps Class.forName and turns ClassNotFoundException into NoClassDefFoundError, so callers
     * need no checked exception handling.
     */
    static Class classForName(String className) 
    {
        try 
        {
            return Class.forName(className);
        } 
        catch (ClassNotFoundException  e) 
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }   
}
