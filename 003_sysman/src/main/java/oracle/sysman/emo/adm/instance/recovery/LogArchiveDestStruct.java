/*
 * Mutable record of one log_archive_dest_N parameter. clone copies it, so the page can edit the
 * current copy apart from the original.
 */
package oracle.sysman.emo.adm.instance.recovery;

/**
 * One archive-log destination of the instance (initialization parameter log_archive_dest_N): its
 * number, its setting (LOCATION=... or SERVICE=...), and the status the instance reports for it.
 */
public class LogArchiveDestStruct implements Cloneable
{
  public int number;
  public String value = "";
  public String status = "";

  public LogArchiveDestStruct(int number)
  {
    this.number = number;
  }

  /** The parameter's name, log_archive_dest_N. */
  public String getParameterName()
  {
    return "log_archive_dest_" + number;
  }

  public Object clone()
  {
    try
    {
      // A field-by-field copy, which is independent here because the fields are an int and
      // immutable Strings.
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError(e.getMessage());
    }
  }
}
