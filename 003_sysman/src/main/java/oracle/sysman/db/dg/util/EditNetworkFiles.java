/*
 * Adds a static SID_DESC entry for a database service to a host's listener.ora by running commands
 * on the host through its agent. The constructor looks up the host's agent in the repository and
 * fails if the host is not known there. addStaticService reads the file with cat and builds the
 * changed text in memory, and installListenerFile writes that text back with tee. The calls must
 * come in that order, since only addStaticService sets the text to write.
 */
package oracle.sysman.db.dg.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.jdbc.OracleConnection;
import oracle.net.config.ConfigException;
import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.RemoteOperationInputStream;

/**
 * The static registration of a database's service with the listener of its
 * host (listener.ora in the host's network configuration directory), read
 * and written through the host's agent with the host credentials.
 */
public class EditNetworkFiles
{
  private String m_host;
  private String m_user;
  private String m_password;
  private String m_oracleHome;
  private String m_service;
  private String m_sid;
  /**
   * The full path of the listener file: the network directory plus /listener.ora.
   */
  private String m_file;
  private ResourceBundle m_bundle;
  private EMDClient m_emd;
  /**
   * Set by addStaticService; it stays null when the service is already listed, so
   * installListenerFile then writes nothing.
   */
  private String m_newText;

  public EditNetworkFiles(OracleConnection rep, String host, String user, String password, String oracleHome,
                          String service, String sid, String netDir, Locale locale, ResourceBundle bundle)
    throws ConfigException
  {
    m_host = host;
    m_user = user;
    m_password = password;
    m_oracleHome = oracleHome;
    m_service = service;
    m_sid = sid;
    m_file = netDir + "/listener.ora";
    m_bundle = bundle;
    try
    {
      StandbyTargetInfo info = StandbyTargetService.getHostTargetInfo(rep, host);
      // A host missing from the repository leaves the client null, which is reported just below as
      // not discovered.
      m_emd = (info == null) ? null : EMDClient.createRemoteEMDClient(info.emdUrl);
    }
    catch (SQLException e)
    {
      // Repository errors are rethrown as ConfigException, so callers catch a single exception
      // type.
      throw new ConfigException(e.getMessage());
    }
    if (m_emd == null)
    {
      Object[] args = { host };
      throw new ConfigException(StandbyUtil.getMessage("HOST_NOT_DISCOVERED", args, bundle));
    }
  }

  /**
   * Prepares the listener file with a static entry for the service when it
   * has none; true when the file is to be written.
   */
  public boolean addStaticService() throws ConfigException
  {
    // Reads the whole file with cat, sending no input.
    String text = run("cat", new String[] { m_file }, "");
    // Looks for the exact text "GLOBAL_DBNAME = " with single spaces, compared upper-cased; for
    // service sales it searches the file for GLOBAL_DBNAME = SALES.
    if (text.toUpperCase().indexOf("GLOBAL_DBNAME = " + m_service.toUpperCase()) >= 0)
      return false;
    String entry = "    (SID_DESC =\n      (GLOBAL_DBNAME = " + m_service + ")\n      (ORACLE_HOME = " + m_oracleHome
                   + ")\n      (SID_NAME = " + m_sid + ")\n    )\n";
    // When a SID list exists, the entry goes right after the line of its first "(SID_LIST =";
    // otherwise a new SID_LIST_LISTENER block holding the entry is appended at the end.
    int i = text.indexOf("(SID_LIST =");
    if (i >= 0)
    {
      // at is the index just past the newline that ends the "(SID_LIST =" line.
      int at = text.indexOf('\n', i) + 1;
      m_newText = text.substring(0, at) + entry + text.substring(at);
    }
    else
      m_newText = text + "\nSID_LIST_LISTENER =\n  (SID_LIST =\n" + entry + "  )\n";
    return true;
  }

  /** Writes the listener file prepared by addStaticService. */
  public void installListenerFile(OracleConnection rep) throws ConfigException
  {
    // tee, given the file as its argument, copies its standard input (the new text) into the file.
    if (m_newText != null)
      run("tee", new String[] { m_file }, m_newText);
  }

  /**
   * Runs a command on the host as the host user, sends input as UTF-8 standard input and returns
   * all of its output decoded as UTF-8.
   */
  private String run(String command, String[] args, String input) throws ConfigException
  {
    try
    {
      RemoteOperationInputStream out = m_emd.remoteOperation(m_user, m_password, command, args,
                                                             new ByteArrayInputStream(input.getBytes("UTF-8")));
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      byte[] chunk = new byte[4096];
      int n;
      // Reads the output to its end before the exit value is checked.
      while ((n = out.read(chunk)) != -1)
        buf.write(chunk, 0, n);
      byte[] b = buf.toByteArray();
      // A non-zero exit from either cat or tee is reported with the same message, which names the
      // file and the host.
      if (out.getExitValue() != 0)
      {
        Object[] a = { m_file, m_host };
        throw new ConfigException(StandbyUtil.getMessage("LISTENER_FILE_ERROR", a, m_bundle));
      }
      return new String(b, "UTF-8");
    }
    catch (IOException e)
    {
      throw new ConfigException(e.getMessage());
    }
  }
}
