/*
 * Opens a procedure through PLSqlObject with the type PROCEDURE and offers a skeleton source: the
 * argument list in parentheses, then the as ... begin ... end block.
 */
package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

/**
 * Admin object of a procedure, as the object pages open it.
 */
public class Procedure extends PLSqlObject
{
  /** Starts just after the name, as the stored source is read. */
  final static String SOURCE_CODE_TEMPLATE = "(\n  <argument name> <in out> <argument datatype> <default value>\n)\nas\nbegin\n  <procedure body>\nend;";

  public Procedure()
  {
    super("PROCEDURE");
  }

  public String getSourceCodeTemplate()
  {
    return SOURCE_CODE_TEMPLATE;
  }
}
