/*
 * Holds the English column headers of the backup report tables, which ListResourceBundle looks up
 * by key after reading the table through getContents on the first lookup.
 */
package oracle.sysman.db.rsc.rec;

import java.util.ListResourceBundle;

/**
 * Column headers of the backup report tables.
 **/
public class BkpMgmtMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * No text here takes an argument, so each can be shown as it is. KEY and CONTAINER_KEY both read
   * "Key" but stay separate rows; keys must be unique, because a repeated key silently replaces
   * the earlier row. OUTPUT_RATE states its unit, per second, in the header itself.
   */
  static final Object[][] contents = {
    { "BACKUP_NAME", "Backup Name" },
    { "START_TIME", "Start Time" },
    { "TIME_TAKEN", "Time Taken" },
    { "STATUS", "Status" },
    { "TYPE", "Type" },
    { "DEVICES", "Devices" },
    { "INPUT_SIZE", "Input Size" },
    { "OUTPUT_SIZE", "Output Size" },
    { "OUTPUT_RATE", "Output Rate (per second)" },
    { "DATABASE", "Database" },
    { "HOST", "Host" },
    { "BACKUP_SET", "Backup Set" },
    { "MODIFICATON_TIME", "Modification Time" },
    { "SIZE", "Size" },
    { "DATAFILE_NUMBER", "File" },
    { "CONTAINED_IN", "Contained In" },
    { "CONTAINER_KEY", "Key" },
    { "TABLESPACE", "Tablespace" },
    { "CHECKPOINT_TIME", "Checkpoint Time" },
    { "INCREMENTAL_LEVEL", "Level" },
    { "COMPRESSION_RATE", "Compression Ratio" },
    { "CORRUPTIONS", "Corrupt Blocks" },
    { "FILE_CREATION_TIME", "File Creation Time" },
    { "FILE_CHECKPOINT_SCN", "Checkpoint SCN" },
    { "RESETLOGS_SCN", "Resetlogs SCN" },
    { "THREAD_NUMBER", "Thread" },
    { "SEQUENCE_NUMBER", "Sequence" },
    { "LOW_TIME", "First Time" },
    { "HIGH_TIME", "Next Time" },
    { "KEY", "Key" },
    { "NAME", "Name" },
    { "COMPLETION_TIME", "Completion Time" },
    { "COPY_KEY", "Copy Key" },
    { "COPY_NUMBER", "Copy" },
    { "PIECE_NUMBER", "Piece" },
    { "DEVICE", "Device" },
    { "TAG", "Tag" },
    { "COMPRESSED", "Compressed" },
  };
}
