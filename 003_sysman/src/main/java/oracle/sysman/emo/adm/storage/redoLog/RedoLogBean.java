/*
 * Inherits all of RedoLogObject's behaviour unchanged, under its own class name.
 */
package oracle.sysman.emo.adm.storage.redoLog;

/**
 * The redo log group of the redo log pages (the class the object registry opens for REDOLOG).
 */
public class RedoLogBean extends RedoLogObject
{
  public RedoLogBean()
  {
  }
}
