// Stand-in for the console platform's lost-connection error (host, not served): the database
// could not be reached at all; reason holds the driver's text.
package oracle.sysman.vdb;

public class VdbLostConnectionException extends VdbSQLException
{
  public VdbLostConnectionException(String reason)
  {
    super(reason);
  }
}
