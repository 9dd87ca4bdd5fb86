/*
 * A plain record that ControlFileHandler writes together with the control file list; when the
 * template is parsed, it is taken back through getMaxInfo.
 */
package oracle.sysman.emo.util.dbclone.xml;

/**
 * The limits a clone's control file is created with (those of the source's control file) and
 * the database character set.
 */
public class ControlFileMaxInfo
{
  public String maxDatafiles;
  public String maxLogfiles;
  public String maxLogmembers;
  public String maxArchlogs;
  public String maxInstances;
  public String characterSet;
}
