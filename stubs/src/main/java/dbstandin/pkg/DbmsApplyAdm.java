// Stand-in for the database package dbms_apply_adm (host): apply processes (dba_apply), their
// parameters (dba_apply_parameters), DML handlers (dba_apply_dml_handlers), error queue
// (dba_apply_error) and the instantiation SCNs of the sources' databases, schemas and tables
// (dba_apply_instantiated_global, _schemas, _objects).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class DbmsApplyAdm
{
  public static void start_apply(Call c) throws SQLException
  {
    Streams.status(c, "dba_apply", "apply_name", Streams.name(c, c.str(1, "apply_name")), "ENABLED");
  }

  public static void stop_apply(Call c) throws SQLException
  {
    Streams.status(c, "dba_apply", "apply_name", Streams.name(c, c.str(1, "apply_name")), "DISABLED");
  }

  public static void drop_apply(Call c) throws SQLException
  {
    Streams.drop(c, "dba_apply", "apply_name", Streams.name(c, c.str(1, "apply_name")));
  }

  public static void set_parameter(Call c) throws SQLException
  {
    Streams.parameter(c, "dba_apply_parameters", "apply_name", Streams.name(c, c.str(1, "apply_name")));
  }

  /**
   * alter_apply(apply_name, rule_set_name, remove_rule_set, message_handler, ..., apply_user): the settings given (a null
   * one unchanged), the handlers and tag named by remove_... removed.
   */
  public static void alter_apply(Call c) throws SQLException
  {
    String name = Streams.alter(c, "dba_apply", "apply_name");
    if (c.has(0, "apply_user") && c.obj(0, "apply_user") != null)
      c.update("update dba_apply set apply_user = ? where apply_name = ?", Streams.name(c, c.str(0, "apply_user")), name);
    String[] settings = { "apply_tag", "ddl_handler", "message_handler", "precommit_handler" };
    for (int i = 0; i < settings.length; i++)
      if (c.obj(0, settings[i]) != null || c.bool(0, "remove_" + settings[i], false))
        c.update("update dba_apply set " + settings[i] + " = ? where apply_name = ?", c.str(0, settings[i]), name);
  }

  /** set_dml_handler(object_name, object_type, operation_name, error_handler, user_procedure, apply_database_link, apply_name). */
  public static void set_dml_handler(Call c) throws SQLException
  {
    String[] object = c.ownerAndName(c.str(1, "object_name"));
    String operation = c.str(3, "operation_name").toUpperCase();
    String apply = Streams.name(c, c.str(7, "apply_name"));
    c.update("delete from dba_apply_dml_handlers where object_owner = ? and object_name = ? and operation_name = ? "
             + "and coalesce(apply_name, '-') = coalesce(?, '-')", object[0], object[1], operation, apply);
    if (c.obj(5, "user_procedure") != null)
      c.update("insert into dba_apply_dml_handlers (object_owner, object_name, operation_name, user_procedure, error_handler, "
               + "apply_database_link, apply_name) values (?, ?, ?, ?, ?, ?, ?)", object[0], object[1], operation,
               c.str(5, "user_procedure"), c.bool(4, "error_handler", false) ? "Y" : "N", c.str(6, "apply_database_link"), apply);
  }

  /**
   * set_global_instantiation_scn(source_database_name, instantiation_scn, apply_database_link, recursive): the source
   * database's SCN (a null one removed); recursive, each schema's and table's of the source too, read through the
   * database link named as the source.
   */
  public static void set_global_instantiation_scn(Call c) throws SQLException
  {
    instantiate(c, source(c.str(1, "source_database_name")), null, null, c.num(2, "instantiation_scn"), c.str(3, "apply_database_link"),
                c.bool(4, "recursive", false));
  }

  /** set_schema_instantiation_scn(source_schema_name, source_database_name, instantiation_scn, apply_database_link, recursive). */
  public static void set_schema_instantiation_scn(Call c) throws SQLException
  {
    instantiate(c, source(c.str(2, "source_database_name")), Streams.name(c, c.str(1, "source_schema_name")), null,
                c.num(3, "instantiation_scn"), c.str(4, "apply_database_link"), c.bool(5, "recursive", false));
  }

  /** set_table_instantiation_scn(source_object_name, source_database_name, instantiation_scn, apply_database_link). */
  public static void set_table_instantiation_scn(Call c) throws SQLException
  {
    String[] table = c.ownerAndName(c.str(1, "source_object_name"));
    instantiate(c, source(c.str(2, "source_database_name")), table[0], table[1], c.num(3, "instantiation_scn"),
                c.str(4, "apply_database_link"), false);
  }

  /** A source database's global name: a quoted one as written, a plain one upper case. */
  private static String source(String name)
  {
    return (name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")) ? name.substring(1, name.length() - 1) : name.toUpperCase();
  }

  /**
   * The SCN of the source database, of its schema, or of the schema's table (a null SCN removes it); recursive, of each
   * schema of the database or table of the schema as well, which the database link named as the source reads.
   */
  private static void instantiate(Call c, String source, String schema, String table, java.math.BigDecimal scn, String link,
                                  boolean recursive) throws SQLException
  {
    String view = (table != null) ? "objects" : (schema != null) ? "schemas" : "global";
    String[] columns = (table != null) ? new String[] { "source_object_owner", "source_object_name", "source_object_type" }
                       : (schema != null) ? new String[] { "source_schema" } : new String[0];
    // the key's values in the columns' order, then the SCN
    Object[] binds = { source, link, schema, table, "TABLE" };
    binds = java.util.Arrays.copyOf(binds, 2 + columns.length + 1);
    binds[binds.length - 1] = scn;
    StringBuilder match = new StringBuilder(" where source_database = ? and coalesce(apply_database_link, '-') = coalesce(?, '-')");
    StringBuilder names = new StringBuilder("source_database, apply_database_link");
    for (int i = 0; i < columns.length; i++)
    {
      match.append(" and ").append(columns[i]).append(" = ?");
      names.append(", ").append(columns[i]);
    }
    c.update("delete from dba_apply_instantiated_" + view + match, java.util.Arrays.copyOf(binds, binds.length - 1));
    if (scn != null)
      c.update("insert into dba_apply_instantiated_" + view + " (" + names + ", instantiation_scn) values (" + "?, ".repeat(columns.length + 2)
               + "?)", binds);
    if (!recursive)
      return;
    java.sql.Connection there = Streams.linked(c, source);
    try
    {
      java.sql.PreparedStatement held = there.prepareStatement((schema == null) ? "select username, null from dba_users"
                                                               : "select owner, table_name from dba_tables where owner = ?");
      if (schema != null)
        held.setString(1, schema);
      java.sql.ResultSet rs = held.executeQuery();
      while (rs.next())
        instantiate(c, source, rs.getString(1), rs.getString(2), scn, link, schema == null);
      held.close();
    }
    finally
    {
      there.close();
    }
  }

  /** execute_error(local_transaction_id, ...): the transaction applied again, so it leaves the error queue. */
  public static void execute_error(Call c) throws SQLException
  {
    delete_error(c);
  }

  public static void delete_error(Call c) throws SQLException
  {
    if (c.update("delete from dba_apply_error where local_transaction_id = ?", c.str(1, "local_transaction_id")) == 0)
      throw new SQLException("ORA-26688: transaction " + c.str(1, "local_transaction_id") + " is not in the error queue", "42000", 26688);
  }

  /** delete_all_errors(apply_name) / execute_all_errors(apply_name): the apply's (all, for none given) error queue emptied. */
  public static void delete_all_errors(Call c) throws SQLException
  {
    String apply = Streams.name(c, c.str(1, "apply_name"));
    c.update("delete from dba_apply_error where ? is null or apply_name = ?", apply, apply);
  }

  public static void execute_all_errors(Call c) throws SQLException
  {
    delete_all_errors(c);
  }

  /** get_error_message(message_number, local_transaction_id): the error's message. */
  public static void get_error_message(Call c) throws SQLException
  {
    c.ret(c.value("select error_message from dba_apply_error where local_transaction_id = ? and message_number = ?",
                  c.str(2, "local_transaction_id"), c.num(1, "message_number")));
  }
}
