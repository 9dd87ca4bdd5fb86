/*
 * A plain record that CommonAttributeHandler writes into the template's CommonAttributes element
 * and fills again when the template is parsed. TemplateManager replaces the empty record in
 * TemplateAttributes with the parsed one. All values are text and stay null until set.
 */
package oracle.sysman.emo.util.dbclone.xml;

/**
 * The facts about the source database that a clone template records with its backup: the host
 * and its system, the home and SID, the database's release, name, ID and log mode, its parameter
 * files, the space its files take (MB), the kind of backup and the password file.
 */
public class CommonAttributes
{
  public String osName;
  public String osVersion;
  public String os;
  public String hostName;
  public String oracleHome;
  public String oracleSid;
  public String dbVersion;
  public String archLogMode;
  public String maxLogSequence;
  public String initFile;
  public String spFile;
  public String tempSpace;
  public String totalSpace;
  public String dbName;
  public String dbID;
  public String backupType;
  public String passwordFile;
  public String maxStamp;
}
