/*
 * Plain error texts, keyed ERR_, for checks made against a target's host, database and agent. None
 * takes an argument, so each can be shown as it is.
 */
package oracle.sysman.db.rsc;

import java.util.ListResourceBundle;

/**
 * Texts of the checks made on a target's host (DBVerify).
 **/
public class DBVerifyMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * A locale variant needs to list only the keys it translates; the rest fall back to these.
   */
  static final Object[][] contents = {
    { "ERR_BADPASSWORD", "The host did not accept the user name and password." },
    { "ERR_NOURL", "The repository knows no agent for the target." },
    { "ERR_NO_DBNAME", "The database name of the target is not known." },
    { "ERR_NO_OH", "The home of the target's database software is not known." },
    { "ERR_NOREPCON", "The repository cannot be reached." },
    { "ERR_NOTARGET", "The target is not known to the repository." },
    { "ERR_NOCLIENT", "The agent of the target cannot be reached." },
    { "ERR_NOAGENTVERSION", "The version of the target's agent is not known." },
  };
}
