/*
 * Opens a package body through PLSqlObject with the type PACKAGE BODY, spelled with a space, and
 * offers a skeleton source of definitions.
 */
package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

/**
 * Admin object of a package body, as the object pages open it.
 */
public class Packagebody extends PLSqlObject
{
  /** Starts just after the name, as the stored source is read. */
  final static String SOURCE_CODE_TEMPLATE = "as\n  <definitions>\nend;";

  public Packagebody()
  {
    super("PACKAGE BODY");
  }

  public String getSourceCodeTemplate()
  {
    return SOURCE_CODE_TEMPLATE;
  }
}
