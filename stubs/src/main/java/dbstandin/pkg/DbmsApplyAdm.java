// Stand-in for the database package dbms_apply_adm (host): apply processes (dba_apply), their
// parameters (dba_apply_parameters), DML handlers (dba_apply_dml_handlers) and error queue
// (dba_apply_error).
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
