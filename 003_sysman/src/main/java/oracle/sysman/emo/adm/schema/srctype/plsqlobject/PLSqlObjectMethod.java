/*
 * Holds one package method as public fields set by the constructor; the argument array is stored
 * as passed, so later changes to that array show here.
 */
package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

/**
 * One method a package declares: "function" or "procedure", its name and its arguments (none: an
 * empty array).
 */
public class PLSqlObjectMethod
{
  public String m_methodType;
  public String m_methodName;
  public PLSqlObjectArgument[] m_arguments;

  public PLSqlObjectMethod(String methodType, String methodName, PLSqlObjectArgument[] arguments)
  {
    m_methodType = methodType;
    m_methodName = methodName;
    m_arguments = arguments;
  }
}
