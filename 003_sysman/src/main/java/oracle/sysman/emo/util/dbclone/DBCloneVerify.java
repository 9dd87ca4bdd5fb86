package oracle.sysman.emo.util.dbclone;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Locale;

import oracle.sysman.emo.util.DBVerify;

/**
 * The checks of the clone wizard made on the source and destination hosts: Perl scripts the
 * hosts' agents run with the host user's credentials, on the functions of the agent's database
 * script library. Each answers the list of runPerlScript: exit value, severity, error message
 * and the script's output split at its delimiter.
 */
public class DBCloneVerify extends DBVerify
{
  private static final String DB_COMMON_PL = "require \"$ENV{EMDROOT}/sysman/admin/scripts/db/db_common.pl\";\n";

  /**
   * Creates an empty file of a new name in the directory (given with its separator at the end);
   * the fourth entry is the file's name.
   */
  public static ArrayList createEmptyFile(Connection repConn, String targetName, String targetType, String username,
                                          String password, String dir, Locale locale)
  {
    String script = "my $file = $ARGV[0] . 'emclone_' . $$ . '.tmp';\n"
                    + "open(FILE, \">$file\") or die \"cannot create $file: $!\\n\";\n"
                    + "close(FILE);\n"
                    + "print $file;\n"
                    + "exit 0;\n";
    return runPerlScript(repConn, targetName, targetType, username, password, script, new String[] { dir }, "###",
                         locale);
  }

  /** Removes the file. */
  public static ArrayList removeFile(Connection repConn, String targetName, String targetType, String username,
                                     String password, String fileName, Locale locale)
  {
    String script = "unlink($ARGV[0]) or die \"cannot remove $ARGV[0]: $!\\n\";\n"
                    + "exit 0;\n";
    return runPerlScript(repConn, targetName, targetType, username, password, script, new String[] { fileName },
                         "###", locale);
  }

  /** The text of the file on the host: the fourth entry. */
  public static ArrayList getFileText(Connection repConn, String targetName, String targetType, String username,
                                      String password, String fileName, Locale locale)
  {
    String script = "open(FILE, \"<\", $ARGV[0]) or die \"cannot read $ARGV[0]: $!\\n\";\n"
                    + "local $/;\n"
                    + "print <FILE>;\n"
                    + "close(FILE);\n"
                    + "exit 0;\n";
    return runPerlScript(repConn, targetName, targetType, username, password, script, new String[] { fileName },
                         "\u0000", locale);
  }

  /**
   * The destination of a clone checked on its host: whether the home has the database program
   * (OK/NOK), whether the SID is free there (no parameter file of the SID: OK/NOK), then for each
   * directory the nearest existing one, whether it can be written (OK/NOK) and its free space
   * (KB). The directories are separated by ":::".
   */
  public static ArrayList verifyDestOptions(Connection repConn, String targetName, String targetType,
                                            String username, String password, String oracleHome, String sid,
                                            String[] dirs, Locale locale)
  {
    String script = DB_COMMON_PL
                    + "my ($home, $sid, $dirs) = @ARGV;\n"
                    + "my $retVal = ((-e \"$home/bin/oracle\") ? 'OK' : 'NOK') . '###';\n"
                    + "$retVal .= ((-e \"$home/dbs/init$sid.ora\" || -e \"$home/dbs/spfile$sid.ora\") ? 'NOK' : 'OK');\n"
                    + "foreach my $dir (split(/:::/, $dirs)) {\n"
                    + "  my $existing = findNearestExistingParentDir($dir);\n"
                    + "  $retVal .= '###' . $existing . '###' . dirWritePermission($existing) . '###' . getFreeSpace($existing);\n"
                    + "}\n"
                    + "print $retVal;\n"
                    + "exit 0;\n";
    return runPerlScript(repConn, targetName, targetType, username, password, script,
                         new String[] { oracleHome, sid, DBCloneUtil.convertStringArrayToString(dirs) }, "###",
                         locale);
  }
}
