/*
 * Builds Perl scripts that the host's agent runs through the inherited runPerlScript, and returns
 * their output split at newlines. One script prints the Perl platform name; the other lists a
 * directory. Callers must read the listing's status lines before its entry lines.
 */
package oracle.sysman.emo.util.remoteBrowser;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Locale;

import oracle.sysman.emo.util.DBVerify;

/**
 * The remote browser's questions to the host, as Perl scripts its agent runs (DBVerify): the
 * host's platform and a directory's listing.
 */
public class RemoteBrowserVerify extends DBVerify
{
  /** Most entries a listing gives. */
  public static final int MAX_ITEMS = 2000;

  /** The host's platform, as Perl names it ($^O: linux, MSWin32 ...): the fourth entry. */
  public static ArrayList currentPlatform(Connection repConn, String username, String password, String targetName,
                                          String targetType, Locale locale)
  {
    return runPerlScript(repConn, targetName, targetType, username, password, "print $^O;\nexit 0;\n", null, "\n",
                         locale);
  }

  /**
   * The directory's listing: after exit value, severity and message, OK or NOK for "the
   * directory exists" and for "it can be read", then a line an entry whose name matches the
   * search (a shell pattern; all entries when empty), at most MAX_ITEMS:
   * name:::DIR|FILE:::last change:::permissions:::size in bytes:::owner group.
   */
  public static ArrayList directoryListing(Connection repConn, String username, String password, String targetName,
                                           String targetType, Locale locale, String dir, String searchCriteria)
  {
    // The search is a shell-like pattern. quotemeta escapes it, then an escaped * becomes .* and
    // an escaped ? becomes ., so "*.log" matches names ending in .log, ignoring case. "." is
    // dropped but ".." is kept, names are sorted, and printing stops after MAX_ITEMS entries.
    // Owner and group fall back to numeric ids when no name is found.
    String script =
      "use POSIX qw(strftime);\n"
      + "my ($dir, $search) = @ARGV;\n"
      + "$search = '*' if (!defined($search) || $search eq '');\n"
      + "if (!-d $dir) { print \"NOK\\nNOK\\n\"; exit 0; }\n"
      + "if (!opendir(DIR, $dir)) { print \"OK\\nNOK\\n\"; exit 0; }\n"
      + "(my $re = quotemeta($search)) =~ s/\\\\\\*/.*/g; $re =~ s/\\\\\\?/./g;\n"
      + "my @names = sort grep { $_ ne '.' && /^$re$/i } readdir(DIR);\n"
      + "closedir(DIR);\n"
      + "print \"OK\\nOK\\n\";\n"
      + "my $n = 0;\n"
      + "foreach my $name (@names)\n"
      + "{\n"
      + "  last if (++$n > " + MAX_ITEMS + ");\n"
      + "  my @st = stat(\"$dir/$name\");\n"
      + "  my $owner = (getpwuid($st[4]))[0] || $st[4];\n"
      + "  my $group = (getgrgid($st[5]))[0] || $st[5];\n"
      + "  print join(':::', $name, (-d \"$dir/$name\") ? 'DIR' : 'FILE',\n"
      + "             strftime('%Y-%m-%d %H:%M', localtime($st[9])), sprintf('%04o', $st[2] & 07777), $st[7],\n"
      + "             \"$owner $group\") . \"\\n\";\n"
      + "}\n"
      + "exit 0;\n";
    // The directory and the search reach the script as arguments, not inside its text. A null
    // search is sent as "", which the script turns into "*".
    return runPerlScript(repConn, targetName, targetType, username, password, script,
                         new String[] { dir, (searchCriteria == null) ? "" : searchCriteria }, "\n", locale);
  }
}
