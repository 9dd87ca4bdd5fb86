/*
 * Holds the English name and violation message of each recommended-settings rule; the message sits
 * under the rule's key with _MSG appended.
 */
package oracle.sysman.db.rsc.rprt.rules;

import java.util.ListResourceBundle;

/**
 * Names and violation messages of the recommended-settings rules, by the keys the repository
 * stores (oracle.sysman.db.rprt.rules.RulesDataSource).
 */
public class RulesMsg extends ListResourceBundle {

	/**
	 * Private, so ListResourceBundle reaches the rows only through getContents. A rule added here
	 * needs both its name row and its _MSG row.
	 */
	private static final Object[][] contents = {
		{"DICT_MANAGED_TBSP", "Dictionary Managed Tablespaces"},
		{"DICT_MANAGED_TBSP_MSG", "Tablespaces whose extents are managed in the data dictionary; local extent management is recommended."},
		{"SYSTEM_DEFAULT_TBSP", "SYSTEM as Default Tablespace"},
		{"SYSTEM_DEFAULT_TBSP_MSG", "Users other than SYS and SYSTEM have SYSTEM as their default tablespace."},
		{"UNLIMITED_AUTOEXTEND", "Datafiles Growing Without Limit"},
		{"UNLIMITED_AUTOEXTEND_MSG", "Datafiles extend automatically with no maximum size."},
	};

	protected Object[][] getContents(){ return contents; }
}
