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
public class MediaserverObject extends ObObject
{
  public MediaserverObject(EMConnection repConn, ResourceBundle obBundle, String target,
                           String targetUsername, String targetPassword, PageInfo pageInfo)
  {
    super(repConn, obBundle, target, targetUsername, targetPassword, pageInfo);
  }

  /** The command line up to the subcommand: tool, GUI output mode and the backup user. */
  private StringBuffer command(String subcommand)
  {
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" --gui --user ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append(subcommand);
    return obCommand;
  }

  /** Runs the command; the output lines that are no message, or nothing when it did not run. */
  private ArrayList run(StringBuffer obCommand)
  {
    ArrayList results = runObCommand(obCommand.toString());
    String errorCode = (String) results.get(0);
    if (!errorCode.equals("0"))
      return handleRemoteOpError(results);
    return handleOBError(results);
  }

  /** lshost --short --roles mediaserver: the media server names. */
  public ArrayList getObMSNames()
  {
    return run(command("lshost --short --roles mediaserver"));
  }

  /** The names of the media servers that are not in service. */
  public ArrayList getObNISMSNames()
  {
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
    ArrayList lines = run(command("lshost --long --roles mediaserver"));
    ArrayList rows = new ArrayList();
    String[] row = null;
    for (int i = 0; i < lines.size(); i++)
    {
      String sTmp = (String) lines.get(i);
      int colon = sTmp.indexOf(":");
      if (colon == -1)
        continue;
      String sName = sTmp.substring(0, colon).trim();
      String sValue = sTmp.substring(colon + 1).trim();
      if (sValue.length() == 0 && sName.length() > 0 && !Character.isWhitespace(sTmp.charAt(0)))
      {
        row = new String[] { sName, "", "", "" };
        rows.add(row);
      }
      else if (row != null && sName.equals("In service"))
        row[1] = sValue.equals("yes") ? "In service" : (sValue.equals("no") ? "Not in service" : sValue);
      else if (row != null && sName.equals("Access mode"))
        row[2] = sValue;
      else if (row != null && sName.equals("IP names"))
        row[3] = sValue;
    }
    return rows;
  }

  /** rmhost --nq: removes the media server without asking. */
  public ArrayList removeMS(String ms)
  {
    return run(command("rmhost --nq \"").append(ms).append("\""));
  }

  /** "pingHost" checks that the host answers; "updateHost" sends it the domain's settings again. */
  public ArrayList msActions(String action, String host)
  {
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
    boolean edit = "editMediaserver".equals(oldEvent);
    StringBuffer obCommand = command(edit ? "chhost" : "mkhost");
    if (!edit)
    {
      obCommand.append(" --role mediaserver");
      if (accessMode != null && accessMode.length() > 0)
        obCommand.append(" --access ").append(accessMode);
    }
    if (ip != null && ip.length() > 0)
      obCommand.append(" --ip ").append(ip);
    if (accessMode != null && accessMode.equalsIgnoreCase("ndmp"))
    {
      if (ndmpUser != null && ndmpUser.length() > 0)
        obCommand.append(" --ndmpuser ").append(ndmpUser);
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
      if (authType != null && authType.length() > 0 && !authType.equals("default"))
        obCommand.append(" --ndmpauth ").append(authType);
      if (backupType != null && backupType.length() > 0)
        obCommand.append(" --ndmpbackuptype ").append(backupType);
    }
    if ("yes".equals(suppressComm))
      obCommand.append(" --nocomm");
    if ("is".equals(status))
      obCommand.append(" --inservice");
    else if ("nis".equals(status))
      obCommand.append(" --notinservice");
    for (int i = 0; removeVars != null && i < removeVars.size(); i++)
    {
      String[] var = (String[]) removeVars.get(i);
      if (var[1] != null && var[1].length() > 0)
        obCommand.append(" --rm").append(var[0]).append("ev \"").append(var[1]).append("\"");
    }
    for (int i = 0; addVars != null && i < addVars.size(); i++)
    {
      String[] var = (String[]) addVars.get(i);
      if (var[1] != null && var[1].length() > 0)
        obCommand.append(" --add").append(var[0]).append("ev \"").append(var[1]).append("=")
                 .append(var[2] == null ? "" : var[2]).append("\"");
    }
    obCommand.append(" \"").append(ms).append("\"");
    return run(obCommand);
  }
}
