// Stand-in for the console platform's database-access error (host, not served): a checked
// exception carrying the database's reason text.
package oracle.sysman.vdb;

public class VdbSQLException extends Exception
{
  /** The error text the database gave. */
  public String reason;

  public VdbSQLException(String reason)
  {
    super(reason);
    this.reason = reason;
  }
}
