/*
 * Fills a PLSqlObjectAttributes from an XML node instead of the database. initialize checks the
 * node and gets an accessor for it. initializeGeneral then copies the schema, status, source and
 * name from that accessor, and finally calls DBPLSqlObjectInitializer.initializeMethods to build
 * the method summary. instance() returns one shared instance.
 */
package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessor;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLProcAccessor;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectXmlInitializer;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;

public class DBPLSqlXmlInitializer extends EMObjectXmlInitializer
{
 /**
  * Static Singleton for use as Adminobject initializer
  */
  private static DBPLSqlXmlInitializer s_instance = null;

  public static DBPLSqlXmlInitializer instance()
  {
	if(s_instance == null)
	{
	  s_instance = new DBPLSqlXmlInitializer();
	}
	return s_instance;
  }

  public void initialize(Attributes attributes, Node node)
	throws AdminObjectException
  {
	 if(node == null)
	 {
		throw new AdminObjectException("Invalid xml initialize for Procedure/Function");
	 }
	 // Instantiate Procedure/function Accessor class
	 XMLAccessor accessor =
			XMLAccessor.getXMLAccessorForType(7, (XMLNode)node);
	// A null accessor is rejected here so that initializeGeneral can cast and read it without
	// checking.
	if(accessor == null)
	{
	  throw new AdminObjectException("Invalid Procedure/Function Accessor.");
	}
	else
	{
		initializeGeneral(attributes, accessor);
	}

  }

  private void initializeGeneral(Attributes attribute,
	  XMLAccessor accessor) throws AdminObjectException
  {
	  // Get procedure/Function accessor
	  XMLProcAccessor procAcc = (XMLProcAccessor)accessor;

	  PLSqlObjectAttributes attr = (PLSqlObjectAttributes)attribute;

	  attr.setSchemaName(procAcc.getSchemaName());
	  attr.setValid(procAcc.getStatus());
	  attr.setSourceCode(procAcc.getSource());
	  attr.setOrigObjName(procAcc.getObjectName());
     // Runs last because it reads the source code and the valid flag set just above.
     DBPLSqlObjectInitializer.initializeMethods(attr);
  }
}
