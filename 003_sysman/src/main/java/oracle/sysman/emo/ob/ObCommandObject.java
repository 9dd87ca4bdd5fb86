/*
 * Shared by the classes that drive the command tool: command starts a tool line, run executes it
 * and sorts out the result, and pairs and rows turn long listings into name/value pairs and table
 * rows. Subclasses append their options to what command returns, pass it to run, and may override
 * cell to reshape a table value. Execution and error handling are inherited from ObObject and are
 * used here only through runObCommand and the two error handlers.
 */
package oracle.sysman.emo.ob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Base of the objects of the backup domain that are read and kept through the command tool on
 * the admin host: the command line, its run, and the rows of a long listing.
 * @see ObObject
 */
public class ObCommandObject extends ObObject
{
  public ObCommandObject(EMConnection repConn, ResourceBundle obBundle, String target,
                         String targetUsername, String targetPassword, PageInfo pageInfo)
  {
    super(repConn, obBundle, target, targetUsername, targetPassword, pageInfo);
  }

  /** The command line up to the subcommand: tool, GUI output mode and the backup user. */
  protected StringBuffer command(String subcommand)
  {
    // obCLIPath and obUsername come from ObObject; subclasses append options and arguments after
    // the subcommand.
    StringBuffer obCommand = new StringBuffer(obCLIPath);
    obCommand.append(" --gui --user ");
    obCommand.append(obUsername);
    obCommand.append(" ");
    obCommand.append(subcommand);
    return obCommand;
  }

  /** Runs the command; the output lines that are no message, or nothing when it did not run. */
  protected ArrayList run(StringBuffer obCommand)
  {
    // Element 0 must be a non-null status string: any value other than "0" goes to
    // handleRemoteOpError, and "0" to handleOBError, both inherited.
    ArrayList results = runObCommand(obCommand.toString());
    String errorCode = (String) results.get(0);
    if (!errorCode.equals("0"))
      return handleRemoteOpError(results);
    return handleOBError(results);
  }

  /**
   * The "name: value" lines of a long listing as {name, value} pairs, lines without a colon left
   * out; the value is null on a "name:" line that starts a block (no value, not indented).
   */
  protected ArrayList pairs(ArrayList lines)
  {
    ArrayList pairs = new ArrayList();
    for (int i = 0; i < lines.size(); i++)
    {
      String sTmp = (String) lines.get(i);
      // Only the first colon splits, so "Created: 10:30" gives {"Created", "10:30"}.
      int colon = sTmp.indexOf(":");
      if (colon == -1)
        continue;
      String sName = sTmp.substring(0, colon).trim();
      String sValue = sTmp.substring(colon + 1).trim();
      // "Host1:" gives {"Host1", null}, starting a block, while an indented "  Comment:" gives
      // {"Comment", ""} and stays a field.
      boolean start = sValue.length() == 0 && sName.length() > 0
                      && !Character.isWhitespace(sTmp.charAt(0));
      pairs.add(new String[] { sName, start ? null : sValue });
    }
    return pairs;
  }

  /**
   * The rows of a long listing, one for each block: its name, then a cell for each of the fields,
   * "" until a "field: value" line of the block sets it.
   */
  protected ArrayList rows(ArrayList lines, String[] fields)
  {
    ArrayList rows = new ArrayList();
    String[] row = null;
    ArrayList pairs = pairs(lines);
    for (int i = 0; i < pairs.size(); i++)
    {
      String[] pair = (String[]) pairs.get(i);
      // A null value marks a block start, as pairs sets it.
      if (pair[1] == null)
      {
        // One cell per field plus column 0 for the block name, all "" so a missing field never
        // shows null.
        row = new String[fields.length + 1];
        Arrays.fill(row, "");
        row[0] = pair[0];
        rows.add(row);
      }
      else if (row != null)
      {
        // A label not in fields gives indexOf -1, so column 0, and is skipped; a label repeated in
        // a block calls cell again with the earlier text.
        int column = Arrays.asList(fields).indexOf(pair[0]) + 1;
        if (column > 0)
          row[column] = cell(column, row[column], pair[1]);
      }
    }
    return rows;
  }

  /** The text of a row's cell once a line gives the value of its field: the value. */
  protected String cell(int column, String text, String value)
  {
    return value;
  }

  /** The text for a double-quoted shell argument: backslash, ", $ and ` escaped. */
  protected static String quotable(String text)
  {
    // String.valueOf turns null into "null". Each backslash, ", $ or ` gets a backslash before it
    // ($0 is the match), so a"b becomes a\"b.
    return String.valueOf(text).replaceAll("[\"\\\\$`]", "\\\\$0");
  }
}
