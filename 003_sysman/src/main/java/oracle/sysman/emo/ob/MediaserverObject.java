/*
 * Builds command-tool lines for hosts with the mediaserver role and passes them to the inherited
 * run, which returns the output lines. The listings return raw lines or, for the table, rows from
 * the inherited rows with the in-service cell turned into words. createMS serves both creating and
 * editing: the event picks mkhost or chhost, and each option is added only when its input is
 * present. msActions maps a page action name to a tool subcommand and refuses any other action.
 */
package oracle.sysman.emo.ob;

import java.util.ArrayList;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Media servers of the backup domain: the hosts with the mediaserver role. Lists, creates,
 * changes, removes, pings and updates them through the command tool on the admin host.
 * @see ObObject
 */
public class MediaserverObject extends ObCommandObject
{
  public MediaserverObject(EMConnection repConn, ResourceBundle obBundle, String target,
                           String targetUsername, String targetPassword, PageInfo pageInfo)
  {
    super(repConn, obBundle, target, targetUsername, targetPassword, pageInfo);
  }

  /** lshost --short --roles mediaserver: the media server names. */
  public ArrayList getObMSNames()
  {
    return run(command("lshost --short --roles mediaserver"));
  }

  /** The names of the media servers that are not in service. */
  public ArrayList getObNISMSNames()
  {
    // Same listing as getObMSNames, narrowed to the hosts that are not in service.
    return run(command("lshost --short --roles mediaserver --notinservice"));
  }

  /** lshost --long of one media server: its "name:" line, then one "field: value" line each. */
  public ArrayList getObMS(String ms)
  {
    return run(command("lshost --long \"").append(ms).append("\""));
  }

  /**
   * The media servers for the media servers table, one row each:
   * name, in-service status, access mode and IP names.
   */
  public ArrayList getMediaservers()
  {
    // Columns follow the field order: 1 In service, 2 Access mode, 3 IP names, after the name in
    // column 0.
    return rows(run(command("lshost --long --roles mediaserver")),
                new String[] { "In service", "Access mode", "IP names" });
  }

  /** The status (column 1) reads "yes" as "In service" and "no" as "Not in service". */
  protected String cell(int column, String text, String value)
  {
    if (column != 1)
      return value;
    // Values reach here trimmed and never null, so equals is always callable; anything other than
    // "yes" or "no" is shown as the tool printed it.
    return value.equals("yes") ? "In service" : (value.equals("no") ? "Not in service" : value);
  }

  /** rmhost --nq: removes the media server without asking. */
  public ArrayList removeMS(String ms)
  {
    return run(command("rmhost --nq \"").append(ms).append("\""));
  }

  /** "pingHost" checks that the host answers; "updateHost" sends it the domain's settings again. */
  public ArrayList msActions(String action, String host)
  {
    // Only the two known action names reach the tool; any other is reported through addError and
    // gives an empty list without running anything.
    String subcommand;
    if ("pingHost".equals(action))
      subcommand = "pinghost";
    else if ("updateHost".equals(action))
      subcommand = "updatehost";
    else
    {
      addError(obBundle.getString("ERROR"), action);
      return new ArrayList();
    }
    return run(command(subcommand).append(" \"").append(host).append("\""));
  }

  /**
   * mkhost for a new media server, chhost when editing ("editMediaserver"). The NDMP settings go
   * with NDMP access only. The variables are rows of type ("backup" or "restore"), name and
   * value: removed ones are dropped from the host, the others are set.
   */
  public ArrayList createMS(String oldEvent, String ms, String ip, String accessMode,
                            String authType, String ndmpUser, String passOpt, String ndmpPass,
                            String protoVer, String backupType, String ndmpPort,
                            String suppressComm, String status,
                            ArrayList addVars, ArrayList removeVars)
  {
    // Only the exact event "editMediaserver" edits; any other value, null included, creates the
    // host.
    boolean edit = "editMediaserver".equals(oldEvent);
    StringBuffer obCommand = command(edit ? "chhost" : "mkhost");
    // Role and access mode are sent only on create; on edit the access mode is not sent but still
    // decides whether the NDMP options below are added.
    if (!edit)
    {
      obCommand.append(" --role mediaserver");
      if (accessMode != null && accessMode.length() > 0)
        obCommand.append(" --access ").append(accessMode);
    }
    if (ip != null && ip.length() > 0)
      obCommand.append(" --ip ").append(ip);
    // Matched in any case, so "NDMP" or "ndmp" both add the NDMP settings.
    if (accessMode != null && accessMode.equalsIgnoreCase("ndmp"))
    {
      if (ndmpUser != null && ndmpUser.length() > 0)
        obCommand.append(" --ndmpuser ").append(ndmpUser);
      // The password goes out only for the "text" option with a non-empty value other than the
      // literal "(set)", so a "(set)" value adds no password option.
      if ("text".equals(passOpt) && ndmpPass != null && ndmpPass.length() > 0 && !ndmpPass.equals("(set)"))
        obCommand.append(" --ndmppass \"").append(ndmpPass).append("\"");
      else if ("none".equals(passOpt))
        obCommand.append(" --nondmppass");
      else if ("default".equals(passOpt))
        obCommand.append(" --dftndmppass");
      if (ndmpPort != null && ndmpPort.length() > 0)
        obCommand.append(" --ndmpport ").append(ndmpPort);
      if (protoVer != null && protoVer.length() > 0)
        obCommand.append(" --ndmpver ").append(protoVer);
      // The "default" authentication type adds no option.
      if (authType != null && authType.length() > 0 && !authType.equals("default"))
        obCommand.append(" --ndmpauth ").append(authType);
      if (backupType != null && backupType.length() > 0)
        obCommand.append(" --ndmpbackuptype ").append(backupType);
    }
    if ("yes".equals(suppressComm))
      obCommand.append(" --nocomm");
    // Any status other than "is" or "nis" adds no service option.
    if ("is".equals(status))
      obCommand.append(" --inservice");
    else if ("nis".equals(status))
      obCommand.append(" --notinservice");
    // Removals are added before additions. Each row is {type, name, value}: {"backup", "X", null}
    // adds --rmbackupev "X", and a row with an empty name is skipped.
    for (int i = 0; removeVars != null && i < removeVars.size(); i++)
    {
      String[] var = (String[]) removeVars.get(i);
      if (var[1] != null && var[1].length() > 0)
        obCommand.append(" --rm").append(var[0]).append("ev \"").append(var[1]).append("\"");
    }
    // {"restore", "X", "1"} adds --addrestoreev "X=1"; a null value gives "X=".
    for (int i = 0; addVars != null && i < addVars.size(); i++)
    {
      String[] var = (String[]) addVars.get(i);
      if (var[1] != null && var[1].length() > 0)
        obCommand.append(" --add").append(var[0]).append("ev \"").append(var[1]).append("=")
                 .append(var[2] == null ? "" : var[2]).append("\"");
    }
    // The host name always comes last, after every option.
    obCommand.append(" \"").append(ms).append("\"");
    return run(obCommand);
  }
}
