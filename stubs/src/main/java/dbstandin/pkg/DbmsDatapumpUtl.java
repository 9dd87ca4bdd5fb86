// Stand-in for the database package dbms_datapump_utl (host): the default Data Pump directory
// (DATA_PUMP_DIR of dba_directories) set to the database's own dump folder, dpdump beside its
// audit folder (v$parameter audit_file_dest), as a cloned database needs.
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class DbmsDatapumpUtl
{
  /** replace_default_dir: DATA_PUMP_DIR points at the dpdump folder beside audit_file_dest (kept when the database has none). */
  public static void replace_default_dir(Call c) throws SQLException
  {
    Object audit = c.value("select \"VALUE\" from v$parameter where name = 'audit_file_dest'");
    if (audit == null)
      return;
    String dir = new java.io.File(new java.io.File(audit.toString()).getParentFile(), "dpdump").getPath() + java.io.File.separator;
    c.update("delete from dba_directories where directory_name = 'DATA_PUMP_DIR'");
    c.update("insert into dba_directories (owner, directory_name, directory_path) values ('SYS', 'DATA_PUMP_DIR', ?)", dir);
  }
}
