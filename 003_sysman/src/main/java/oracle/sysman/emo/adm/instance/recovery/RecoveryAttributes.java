/*
 * Recovery settings of an instance as public fields, one copy per state in Recovery. clone copies
 * each destination, so LogArchiveDestDS edits on the current copy leave the original array
 * unchanged.
 */
package oracle.sysman.emo.adm.instance.recovery;

import oracle.sysman.emSDK.admObj.BaseAttributes;

/**
 * The recovery settings of an instance: archive-log mode and destinations, the archived logs'
 * name format, the flash recovery area (location, size in a unit of RecoveryInitializer.unitsB,
 * flashback and its retention), the mean time to recover aimed at, and the area's use as read.
 */
public class RecoveryAttributes extends BaseAttributes
{
  /**
   * An empty array until filled, so the data source and clone work without a read.
   */
  public LogArchiveDestStruct[] logArchiveDests = new LogArchiveDestStruct[0];
  public boolean archiveLogMode = false;
  public boolean flashbackOn = false;
  public String logArchiveFormat = "";
  public String dbRecoveryFileDest = "";
  public String dbRecoveryFileDestSize = "";
  public short dbRecoveryFileDestSizeUnit = 0;
  public String desiredMTTR = "";
  public String retentionTime = "";
  /**
   * The area's limit, used and reclaimable space in bytes, as read. They are not edited by the
   * page.
   */
  public long spaceLimit = 0;
  public long spaceUsed = 0;
  public long spaceReclaimable = 0;

  public Object clone()
  {
    RecoveryAttributes obj = (RecoveryAttributes) super.clone();
    // super.clone would share the array and its structs between copies. Each element is cloned
    // instead, which needs every entry to be non-null.
    obj.logArchiveDests = new LogArchiveDestStruct[logArchiveDests.length];
    for (int i = 0; i < logArchiveDests.length; i++)
      obj.logArchiveDests[i] = (LogArchiveDestStruct) logArchiveDests[i].clone();
    return obj;
  }
}
