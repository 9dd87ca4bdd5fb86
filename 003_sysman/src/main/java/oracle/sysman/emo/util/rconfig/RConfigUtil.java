/*
 * Runs one step of the cluster conversion tool on the database's host and reads target facts from
 * the repository. performSynchronousOp sends the agent a Perl script from getScript, which writes
 * the step's XML to a temporary file, runs the tool on it and prints the answer; that answer is
 * parsed back into the step. Nothing is returned: failures and step errors go into the caller's
 * errors table and warnings into its warnings table.
 */
package oracle.sysman.emo.util.rconfig;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.sysman.emSDK.emd.comm.RemoteOperationResult;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.w3c.dom.Document;

/**
 * Runs the steps of the cluster conversion tool for the cluster wizards, and reads the
 * repository facts they need.
 */
public class RConfigUtil
{
  /** The conversion tool, in the database's home. */
  public static final String RCONFIG = "/bin/rconfig";

  /**
   * Runs the step now on the database's host: the step's request goes to the conversion tool
   * (run by the host's agent as the wizard's host user, from the database's home) and the
   * tool's answer is read into the step. A failure to run it, or the step's error, goes into
   * errors; the step's warnings into warnings.
   */
  public static void performSynchronousOp(EMConnection repConn, Step step, RconfigObject obj, Hashtable errors,
                                          Hashtable warnings)
  {
    // The localized step label is the key for every entry this call adds, so an entry left by an
    // earlier run under the same key is replaced.
    String key = obj.getMsgBundle().getString("RCONFIG_STEP");
    try
    {
      String emdUrl = DBVerify.getEmdURL(repConn, obj.getTargetName(), obj.getTargetType());
      RemoteOperationResult result = DBVerify.remoteOp(emdUrl, obj.getHostUserName(), obj.getHostPassword(),
                                                       DBVerify.PERL_CMD, new String[] { "" },
                                                       getScript(obj, step.toXML()), obj.getLocale(), true);
      // A non-zero exit status (the script passes the tool's own status through) or output without
      // the tool's XML root counts as a failure. The trimmed output, which includes the tool's
      // error stream, becomes the error.
      if (result.getExitVal() != 0 || result.getOutput().indexOf("<RConfig") < 0)
      {
        errors.put(key, result.getOutput().trim());
        return;
      }
      String out = result.getOutput();
      // Parsing starts at the first '<RConfig', so any text printed before the XML is skipped; the
      // text is encoded as UTF-8 bytes for the parser.
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
                       new ByteArrayInputStream(out.substring(out.indexOf("<RConfig")).getBytes("UTF-8")));
      step.parseDocument(doc);
      if (!step.isSuccess())
        errors.put(key, String.valueOf(step.getError()).trim());
      List stepWarnings = step.getWarnings();
      // Each warning gets its own numbered key, such as label 1 and label 2, so none overwrites
      // another; a null list adds nothing.
      for (int i = 0; stepWarnings != null && i < stepWarnings.size(); i++)
        warnings.put(key + " " + (i + 1), stepWarnings.get(i));
    }
    catch (Exception e)
    {
      RConfigLogger.error("RConfigUtil.performSynchronousOp(): " + e);
      // Any exception, parse errors included, is logged and stored; String.valueOf again covers an
      // exception that has no message.
      errors.put(key, String.valueOf(e.getMessage()));
    }
  }

  /**
   * The Perl script that runs the tool on the host: the request is written to a file of the
   * host's temporary folder, the tool runs on it from the database's home, and its answer is printed.
   */
  private static String getScript(RconfigObject obj, String xml)
  {
    // The home and SID go into single-quoted Perl strings, and the request goes into a quoted
    // here-document, so Perl interpolates nothing in the XML. After the temporary file is removed,
    // the tool's exit status ($? shifted right by 8) becomes the script's own.
    return "$ENV{ORACLE_HOME} = '" + perlQuote(obj.getOracleHome()) + "';\n"
           + "$ENV{ORACLE_SID} = '" + perlQuote(obj.getSID()) + "';\n"
           + "use File::Temp qw(tempfile);\n"
           + "my ($xmlfh, $file) = tempfile(\"rconfig_XXXXXX\", SUFFIX => \".xml\", TMPDIR => 1);\n"
           + "print $xmlfh <<'RCONFIG_REQUEST';\n" + xml + "\nRCONFIG_REQUEST\n"
           + "close($xmlfh);\n"
           + "my $out = `\"$ENV{ORACLE_HOME}" + RCONFIG + "\" \"$file\" 2>&1`;\n"
           + "my $rc = $? >> 8;\n"
           + "unlink($file);\n"
           + "print $out;\n"
           + "exit($rc);\n";
  }

  private static String perlQuote(String value)
  {
    // Backslashes are doubled before quotes are escaped, so the backslash added in front of a
    // quote is not doubled again; for example it's becomes it\'s, and null becomes an empty
    // string.
    return (value == null) ? "" : value.replace("\\", "\\\\").replace("'", "\\'");
  }

  /** A property of the target, from the repository; null when it has none. */
  public static String getPropForTarget(java.sql.Connection repConn, String targetName, String targetType,
                                        String property)
    throws SQLException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = repConn.prepareStatement("select p.property_value from mgmt_targets t, mgmt_target_properties p "
                                      + "where t.target_name = ? and t.target_type = ? "
                                      + "and p.target_guid = t.target_guid and p.property_name = ?");
      stmt.setString(1, targetName);
      stmt.setString(2, targetType);
      stmt.setString(3, property);
      rs = stmt.executeQuery();
      // Only the first row is read; a target without the property, or an unknown target, gives
      // null.
      return rs.next() ? rs.getString(1) : null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * The home of the agent that monitors the target: the OracleHome property of the agent
   * target (type oracle_emd) with the target's agent URL.
   */
  public static String getAgentHome(java.sql.Connection repConn, String targetName, String targetType)
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = repConn.prepareStatement("select p.property_value from mgmt_targets t, mgmt_targets a, "
                                      + "mgmt_target_properties p where t.target_name = ? and t.target_type = ? "
                                      + "and a.emd_url = t.emd_url and a.target_type = 'oracle_emd' "
                                      + "and p.target_guid = a.target_guid and p.property_name = 'OracleHome'");
      stmt.setString(1, targetName);
      stmt.setString(2, targetType);
      rs = stmt.executeQuery();
      return rs.next() ? rs.getString(1) : null;
    }
    catch (SQLException e)
    {
      // SQL errors are logged and turned into null, so a caller cannot tell a failure from a
      // missing home; unlike getPropForTarget, nothing is thrown.
      RConfigLogger.error("RConfigUtil.getAgentHome(): " + e.getMessage());
      return null;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
