/*
 * Turns audit entries chosen for removal into NOAUDIT statements and runs them on a connection.
 * getInstance hands out a single shared handler. onMultiDelete validates the parameters, asks
 * getDeleteSQLs for one statement per AuditItem in the context's deleteObjects vector, and
 * executes them in order. getDeleteSQL builds one statement from separate owner, name and options
 * attributes.
 */
package oracle.sysman.emo.adm.security.audit;

import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * AuditCommandHandler
 */

public class AuditCommandHandler extends DBObjectCommandHandler {

	private static AuditCommandHandler s_auditCommandHandler;

	private AuditCommandHandler() {};

	public static AuditCommandHandler getInstance() {
		// Created on the first call and reused afterwards.
		if (s_auditCommandHandler == null)
			s_auditCommandHandler = new AuditCommandHandler();
		return s_auditCommandHandler;
	}

	public String[] getDeleteSQLs(AdminObjectContext context) throws DBObjectCommandException {
		String deleteObjectType = (String) context.getContextAttribute("deleteObjectType");
		Vector deleteObjects = (Vector) context.getContextAttribute("deleteObjects");

		// A missing type becomes empty and matches no branch, so every slot of the array stays
		// null. deleteObjects must be present, since its size is read directly.
		if (deleteObjectType == null) deleteObjectType = "";
		String[] sqls = new String[deleteObjects.size()];

		for (int i = 0; i < sqls.length; i++) {
			AuditItem item = (AuditItem) deleteObjects.elementAt(i);

			if (deleteObjectType.equals("statementType") ||
			    deleteObjectType.equals("privilegeType")) {
				String user = item.m_user;
				String option = item.m_option;
				String proxy = item.m_proxy;

				// There are three forms. With no user it is plain NOAUDIT option. With a user and
				// no proxy it adds BY user. With a proxy, the proxy goes after BY and the user
				// after ON BEHALF OF, for example "NOAUDIT SELECT TABLE BY P1 ON BEHALF OF U1".
				if (user == null || user.trim().length() == 0){
					// no user given
					sqls[i] = doSubs("NOAUDIT %s", new String[] { option });
				}
				else if (proxy == null) {
					sqls[i] = doSubs("NOAUDIT %s BY %s",
										  new String[] { option, user });
				} else {
					sqls[i] = doSubs("NOAUDIT %s BY %s ON BEHALF OF %s",
										  new String[] { option, proxy, user });
				}
			}

			if (deleteObjectType.equals("objectType")) {
				String schema = item.m_schema;
				String oname = item.m_oname;
				String options = item.m_audit_options;
				String otype = item.m_otype;

				String seluserDotObj;

				// A blank schema leaves the object name unqualified; otherwise the schema goes
				// through BeanUtils.prepForSQL and the object name is used as given.
				if (schema == null || schema.trim().length() == 0){
					seluserDotObj = oname;
				}
				else {
					seluserDotObj = BeanUtils.prepForSQL(schema) + "." + oname;
				}
				// Directories take the ON DIRECTORY form; every other object type uses plain ON.
				if (otype.equals("DIRECTORY")) {
					sqls[i] = doSubs("NOAUDIT %s ON DIRECTORY %s",
										  new String[] { options, seluserDotObj });
				}else{
					sqls[i] = doSubs("NOAUDIT %s ON %s",
										  new String[] { options, seluserDotObj });
				}
			}
		}

		return sqls;
	}

	public Object onMultiDelete(EMConnection conn, AdminObjectContext context) throws SQLException, DBObjectCommandException {

		validateParameters(conn, context);


		String[] delSql = getDeleteSQLs(context);

		// Statements run one at a time in list order; if one throws SQLException, the ones after
		// it are not run.
		for(int i=0; i < delSql.length ; i++){
			executeDDL(conn, delSql[i]);
		}

		return null;
	}

	protected String getDeleteSQL(AdminObjectContext context) throws DBObjectCommandException {

		String sql = "";

		String owner = (String) context.getContextAttribute("auditOwner");
		String auditName = (String) context.getContextAttribute("auditName");
		String auditOptions = (String) context.getContextAttribute("auditOptions");

		// Owner and name are joined as owner.name, and the options come from the auditOptions
		// attribute.
		sql = doSubs("NOAUDIT %s ON %s", new String[] { auditOptions, owner + "." + auditName });

		return sql;
	}

}
