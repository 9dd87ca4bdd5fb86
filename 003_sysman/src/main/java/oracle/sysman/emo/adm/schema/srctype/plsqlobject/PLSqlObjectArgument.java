/*
 * Holds one package method argument as three public strings that callers read and write directly;
 * the constructor stores them as given, with no checks.
 */
package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

/**
 * One argument of a method of a package: its name, its mode (IN, OUT, IN OUT) and its data type.
 */
public class PLSqlObjectArgument
{
  public String m_argName;
  public String m_inOrOut;
  public String m_dataType;

  public PLSqlObjectArgument(String argName, String inOrOut, String dataType)
  {
    m_argName = argName;
    m_inOrOut = inOrOut;
    m_dataType = dataType;
  }
}
