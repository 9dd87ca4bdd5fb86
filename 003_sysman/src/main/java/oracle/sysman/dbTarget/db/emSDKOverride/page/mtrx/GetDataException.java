/*
 * Checked exception of a data bean's populate and getKeyData; the Throwable constructor keeps the
 * underlying failure as its cause.
 */
package oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx;

/**
 * A data bean could not read its data; the cause is kept.
 */
public class GetDataException extends Exception
{
  public GetDataException()
  {
    super();
  }

  public GetDataException(String message)
  {
    super(message);
  }

  public GetDataException(Throwable cause)
  {
    super(cause);
  }
}
