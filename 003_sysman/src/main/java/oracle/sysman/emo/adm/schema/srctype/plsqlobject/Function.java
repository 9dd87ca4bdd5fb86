/*
 * Specialises PLSqlObject for the FUNCTION type, supplying its page header, its URL prefix and a
 * skeleton for new source code.
 */
package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

import oracle.sysman.emo.adm.EMObjectXmlInitializer;

public class Function extends PLSqlObject
{
	/**
	 * Returned by getSourceCodeTemplate; the angle-bracket fields are placeholders.
	 */
	final static String SOURCE_CODE_TEMPLATE =
	"(\n  <argument name> <in out> <argument datatype> <default value>\n)\nreturn <return_datatype>\nas\nbegin\n  <function body>\nend;";

	public Function()
	{
		super("FUNCTION");
	}

  public String getHeader()
  {
    String header = null;
    Object args[] = new Object[]{getSchemaName(), getObjectName()};
    // Mode 0 gives the create header with no arguments, mode 2 the view header, and any other mode
    // the edit header. The result is also stored in m_header.
    switch(getMode())
    {
      case 0:
        header = getNLSMsg("CREATE_FUNCTION");
        break;
      case 2:
        header = getNLSMsg("VIEW_FUNCTION", args);
        break;
      default:
        header = getNLSMsg("EDIT_FUNCTION", args);
    }
    m_header = header;
    return header;
  }

  public String resolveURLPrefix(String urlext)
	{
		// Adds "/function" in front of the extension, so getDestination passes just "/function" to
		// the superclass.
		return super.resolveURLPrefix("/function" + urlext);
	}

  public String getDestination()
  {
		return resolveURLPrefix("");
  }

  public String getSourceCodeTemplate()
	{
		return SOURCE_CODE_TEMPLATE;
	}

  public EMObjectXmlInitializer getXmlInitializer()
  {
    return super.getXmlInitializer();
  }

}
