/*
 * Lists, reads, creates, changes and removes storage selectors by building command-tool lines and
 * running them through the inherited run. getSelectedOconfs walks the pairs of the long listing,
 * starting an OconfItem at each block line and filling it from the known field labels.
 * registerOconf serves both create and edit, choosing mkssel or chssel by the event and adding
 * only options whose inputs are present. A database ID, when given, narrows both listings.
 */
package oracle.sysman.emo.ob;

import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Database backup storage selectors of the backup domain: which media family, copy, devices and
 * resource wait time the backups of a database (or of every database, a global selector) and of
 * given content types use. Read and kept through the command tool on the admin host.
 * @see ObObject
 */
public class OconfObject extends ObCommandObject
{
  public OconfObject(EMConnection repConn, ResourceBundle obBundle, String target,
                     String targetUsername, String targetPassword, PageInfo pageInfo)
  {
    super(repConn, obBundle, target, targetUsername, targetPassword, pageInfo);
  }

  /**
   * lsssel --long of the database (all selectors when dbid is null): one OconfItem each. Multi
   * valued fields are comma separated; a selector for every database ("[all]") is global.
   */
  public ArrayList getSelectedOconfs(String dbid)
  {
    // With a dbid only that database's selectors are listed; a null or empty one lists them all.
    StringBuffer obCommand = command("lsssel --long");
    if (dbid != null && dbid.length() > 0)
      obCommand.append(" --dbid ").append(dbid);
    ArrayList pairs = pairs(run(obCommand));
    ArrayList oconfs = new ArrayList();
    OconfItem item = null;
    for (int i = 0; i < pairs.size(); i++)
    {
      String sName = ((String[]) pairs.get(i))[0];
      String sValue = ((String[]) pairs.get(i))[1];
      // A block line starts a new item, named after the block.
      if (sValue == null)
      {
        item = new OconfItem();
        item.setName(sName);
        oconfs.add(item);
      }
      else if (item == null)
        continue;
      else if (sName.equals("Content") || sName.equals("Contents"))
      {
        // Each comma-separated token is trimmed and passed to setContentTypes by its own call, so
        // "full, archivelog" makes two calls.
        for (StringTokenizer st = new StringTokenizer(sValue, ","); st.hasMoreTokens(); )
          item.setContentTypes(st.nextToken().trim());
      }
      else if (sName.equals("Restrictions") || sName.equals("Restriction"))
      {
        // Restricted devices are split and passed to setRes one token at a time, as content types
        // are.
        for (StringTokenizer st = new StringTokenizer(sValue, ","); st.hasMoreTokens(); )
          item.setRes(st.nextToken().trim());
      }
      else if (sName.equals("Media family"))
        item.setMF(sValue);
      else if (sName.equals("Host") || sName.equals("Hosts"))
        item.setHost(sValue);
      else if (sName.equals("Copy number"))
        item.setCopyNum(sValue);
      else if (sName.equals("Resource wait time"))
        item.setResourceWaitTime(sValue);
      else if (sName.equals("Databases") || sName.equals("Database"))
        item.setGlobal(sValue.equals("[all]"));
    }
    return oconfs;
  }

  /**
   * Only passes the flag on to the item; nothing is run.
   */
  public void setOconfItemSelection(OconfItem item, boolean selected)
  {
    item.setSelected(selected);
  }

  /** lsssel --long of one selector: its "name:" line, then one "field: value" line each. */
  public ArrayList getObOconf(String dbid, String oc)
  {
    StringBuffer obCommand = command("lsssel --long");
    if (dbid != null && dbid.length() > 0)
      obCommand.append(" --dbid ").append(dbid);
    // The selector name goes after the database option, in double quotes.
    return run(obCommand.append(" \"").append(oc).append("\""));
  }

  /**
   * mkssel for a new selector, chssel when editing ("editOconf"): the database, the content
   * types and restricted devices (comma separated), the media family, the copy number and the
   * resource wait time.
   */
  public ArrayList registerOconf(String event, String ocn, String dbid, String contentList,
                                 String devicesList, String mf, String copynum, String rwt)
  {
    // Only the exact event "editOconf" edits; anything else, null included, creates.
    StringBuffer obCommand = command("editOconf".equals(event) ? "chssel" : "mkssel");
    if (dbid != null && dbid.length() > 0)
      obCommand.append(" --dbid ").append(dbid);
    // The content list is appended bare, without quotes, while the device list and family are
    // quoted.
    if (contentList != null && contentList.length() > 0)
      obCommand.append(" --content ").append(contentList);
    if (devicesList != null && devicesList.length() > 0)
      obCommand.append(" --restrict \"").append(devicesList).append("\"");
    if (mf != null && mf.length() > 0)
      obCommand.append(" --family \"").append(mf).append("\"");
    if (copynum != null && copynum.length() > 0)
      obCommand.append(" --copynum ").append(copynum);
    if (rwt != null && rwt.length() > 0)
      obCommand.append(" --waittime ").append(rwt);
    // The selector name always comes last, after every option.
    return run(obCommand.append(" \"").append(ocn).append("\""));
  }

  /** rmssel --nq: removes the selector without asking. */
  public ArrayList removeOC(String oc)
  {
    return run(command("rmssel --nq \"").append(oc).append("\""));
  }
}
