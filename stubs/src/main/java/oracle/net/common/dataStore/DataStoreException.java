// Stand-in for the network library's naming data store failure (outside library, not served): a
// checked exception with the message of what could not be read or written.
package oracle.net.common.dataStore;

public class DataStoreException extends Exception
{
  public DataStoreException(String message)
  {
    super(message);
  }
}
