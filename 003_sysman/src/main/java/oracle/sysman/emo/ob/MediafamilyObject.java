/*
 * Builds command-tool lines for media families and hands them to the inherited run, which returns
 * the tool's output lines. The lsmf listings return raw lines, and getMediafamilies turns the long
 * listing into table rows through the inherited rows, with the cell override merging comment
 * lines. createMF serves both creating and editing, choosing mkmf or chmf and adding only the
 * options whose inputs are present. Names and other free text go through quotable before being put
 * in double quotes.
 */
package oracle.sysman.emo.ob;

import java.util.ArrayList;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Media families of the backup domain: the volume ID scheme, write window and retention that
 * volumes of a family share. Lists, creates, changes and removes them through the command tool on
 * the admin host.
 * @see ObObject
 */
public class MediafamilyObject extends ObCommandObject
{
  public MediafamilyObject(EMConnection repConn, ResourceBundle obBundle, String target,
                           String targetUsername, String targetPassword, PageInfo pageInfo)
  {
    super(repConn, obBundle, target, targetUsername, targetPassword, pageInfo);
  }

  /** lsmf --short: the media family names. */
  public ArrayList getObMFNames()
  {
    return run(command("lsmf --short"));
  }

  /** lsmf --long of one family: its "name:" line, then one "field: value" line each. */
  public ArrayList getObMF(String mf)
  {
    // The name is escaped with quotable so a quote or $ in it stays part of the one quoted
    // argument.
    return run(command("lsmf --long \"").append(quotable(mf)).append("\""));
  }

  /**
   * The media families for the media families table, one row each: name, volume ID used,
   * write window, keep volume set and comment.
   */
  public ArrayList getMediafamilies()
  {
    // A row is started by each unindented "name:" line, and cells are matched by exact label text,
    // so a label that differs from these strings leaves its cell "".
    return rows(run(command("lsmf --long")),
                new String[] { "Volume ID used", "Write window", "Keep volume set", "Comment" });
  }

  /** The comment (column 4) is the family's comment lines joined. */
  protected String cell(int column, String text, String value)
  {
    // rows calls this for every Comment line, with text holding the cell so far (first ""), and
    // values arrive trimmed, so lines "ab" and "cd" give "abcd".
    return (column == 4) ? text + value : value;
  }

  /** rmmf --nq: removes the family without asking. */
  public ArrayList removeMF(String mf)
  {
    return run(command("rmmf --nq \"").append(quotable(mf)).append("\""));
  }

  /**
   * mkmf for a new family, chmf when editing ("edit"). volID is "unique", "system", "same" (the
   * volume IDs of the family named by other) or "file" (from the file named by other); the write
   * window and the retention are a number with its unit ("7days") or "forever", and the retention
   * "content" leaves reuse to the volumes' contents.
   */
  public ArrayList createMF(String oldEvent, String mfn, String volID, String other,
                            String writeWindow, String keepVolumeSet, String comment)
  {
    // Any oldEvent other than exactly "edit", null included, creates a new family with mkmf.
    StringBuffer obCommand = command("edit".equals(oldEvent) ? "chmf" : "mkmf");
    // An unknown volID, or "same"/"file" with other null, adds no volume ID option at all.
    if ("unique".equals(volID))
      obCommand.append(" --vidunique");
    else if ("system".equals(volID))
      obCommand.append(" --vidsystem");
    else if ("same".equals(volID) && other != null)
      obCommand.append(" --vidfamily \"").append(quotable(other)).append("\"");
    else if ("file".equals(volID) && other != null)
      obCommand.append(" --vidfile \"").append(quotable(other)).append("\"");
    // Appended bare, unquoted and unescaped, as the caller gives it (for example "7days").
    if (writeWindow != null && writeWindow.length() > 0)
      obCommand.append(" --writewindow ").append(writeWindow);
    // "content" is tested first so it becomes --contentmanaged rather than "--retain content".
    if ("content".equals(keepVolumeSet))
      obCommand.append(" --contentmanaged");
    else if (keepVolumeSet != null && keepVolumeSet.length() > 0)
      obCommand.append(" --retain ").append(keepVolumeSet);
    if (comment != null && comment.length() > 0)
      obCommand.append(" --comment \"").append(quotable(comment)).append("\"");
    // The family name always comes last, after every option.
    obCommand.append(" \"").append(quotable(mfn)).append("\"");
    return run(obCommand);
  }
}
