/*
 * Opens a package through PLSqlObject with the type PACKAGE and offers a skeleton source that
 * begins right after the package's name.
 */
package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

/**
 * Admin object of a package, as the object pages open it.
 */
public class Package extends PLSqlObject
{
  /** Starts just after the name, as the stored source is read. */
  final static String SOURCE_CODE_TEMPLATE = "as\n  <declarations>\nend;";

  public Package()
  {
    super("PACKAGE");
  }

  public String getSourceCodeTemplate()
  {
    return SOURCE_CODE_TEMPLATE;
  }
}
