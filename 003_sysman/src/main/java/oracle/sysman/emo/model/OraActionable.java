package oracle.sysman.emo.model;

/**
 * Something of the database that work is done for and that can be acted on from the console (a
 * statement, a session, a service, a module, an action).
 */
public interface OraActionable
{
}
