/*
 * Adds dropping to the create and edit statements of EMObjectSQLGenerator; a subclass for an
 * object type overrides getDropSQLs.
 */
package oracle.sysman.emo.adm;

import java.util.Vector;

/**
 * SQL generator of a database object: besides create and edit, the statements dropping the
 * object.
 */
public abstract class DBObjectSQLGenerator extends EMObjectSQLGenerator
{
  /** The statements dropping the object, in the order they run; none by default. */
  public Vector getDropSQLs(DBObject object)
  {
    return new Vector();
  }
}
