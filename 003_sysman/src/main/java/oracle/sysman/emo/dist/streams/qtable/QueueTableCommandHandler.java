/*
 * Builds the PL/SQL block that drops a queue table together with its queues when the delete
 * command runs. One handler serves every caller. The schema and table names are checked and
 * escaped before they are placed inside the block's quoted identifiers.
 */
package oracle.sysman.emo.dist.streams.qtable;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;

/**
 * Commands on queue tables: a delete drops the queue table with its queues
 * (DBMS_AQADM.DROP_QUEUE_TABLE, force).
 */
public class QueueTableCommandHandler extends SchemaObjectCommandHandler
{
  private static QueueTableCommandHandler s_instance;

  private QueueTableCommandHandler()
  {
  }

  public static synchronized QueueTableCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new QueueTableCommandHandler();
    return s_instance;
  }

  protected String getDeleteSQL(AdminObjectContext context) throws DBObjectCommandException
  {
    String[] bindings = { quote(getSchemaName(context)), quote(getObjectName(context)) };
    return doSubs("begin DBMS_AQADM.DROP_QUEUE_TABLE (queue_table => '\"%s\".\"%s\"', force => TRUE); end;",
                  bindings);
  }

  /** A dictionary name for the text of the block: no double quote, single quotes doubled. */
  private String quote(String name) throws DBObjectCommandException
  {
    // A double quote would close the quoted identifier inside the text, so such a name stops the
    // delete with an exception. A single quote is doubled instead, so O'X becomes O''X and stays
    // inside the string literal.
    if (name.indexOf('"') >= 0)
      throw new DBObjectCommandException(getMessage("PARAMETER_NOT_AVAILABLE"));
    return name.replaceAll("'", "''");
  }
}
