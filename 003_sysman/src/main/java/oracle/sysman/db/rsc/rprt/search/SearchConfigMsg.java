/*
 * Holds the English texts of the configuration search pages under the groups marked by the section
 * comments. ListResourceBundle calls getContents once, copies the rows into its own map and
 * answers each getString from that map. A key with no row here or in a parent bundle throws
 * MissingResourceException.
 */
package oracle.sysman.db.rsc.rprt.search;

import java.util.ListResourceBundle;

/**
 * Messages of the configuration search pages (oracle.sysman.db.rprt.search): breadcrumbs,
 * result column headers (by the column ids of SearchConfigDescriptors), status and error texts.
 */
public class SearchConfigMsg extends ListResourceBundle {

	/**
	 * Keys are matched case-sensitively and must be unique, because a repeated key silently
	 * replaces the earlier row. Two keys can share a text: TABLESPACE_NAME and TBSP_COLUMN both
	 * read "Tablespace". UNKNOWN_CRITERIA ends with a colon and a space so the unknown condition
	 * can be appended directly, as in "Unknown search condition: like". None of these texts takes
	 * a placeholder.
	 */
	private static final Object[][] contents = {
		// breadcrumbs
		{"SEARCH_CONFIGURATIONS_BREADCRUMB", "Search Configurations"},
		{"INIT_PARAMS_BREADCRUMB", "Initialization Parameter Settings"},
		{"INIT_PARAMS_DELTA_BREADCRUMB", "Initialization Parameter Setting Changes"},
		{"TBSP_BREADCRUMB", "Tablespace Configuration"},
		{"DATAFILE_BREADCRUMB", "Datafile Configuration"},
		{"RULES_BREADCRUMB", "Recommended Settings"},

		// result columns
		{"PARAMETER_NAME", "Parameter Name"},
		{"LAST_COLLECTED_VALUE", "Last Collected Value"},
		{"DATABASE_NAME", "Database"},
		{"HOST_NAME", "Host"},
		{"IS_DEFAULT", "Default"},
		{"TARGET_TYPE", "Target Type"},
		{"NEW_VALUE", "New Value"},
		{"OLD_VALUE_COLUMN_NAME", "Old Value"},
		{"TIME_DETECTED", "Time Detected"},
		{"TABLESPACE_NAME", "Tablespace"},
		{"STATUS", "Status"},
		{"EXTENT_MANAGEMENT", "Extent Management"},
		{"TBSP_TYPE", "Type"},
		{"TBSP_ALLOCATION", "Allocation Type"},
		{"TBSP_ENABLE_LOGGING", "Logging"},
		{"SIZE_MB", "Size (MB)"},
		{"INITIAL_EXTENT", "Initial Extent"},
		{"PCT_INCREASE", "Percent Increase"},
		{"MAXIMUM_EXTENTS", "Maximum Extents"},
		{"DATAFILE_NAME", "Datafile"},
		{"TBSP_COLUMN", "Tablespace"},
		{"AUTOEXTENSIBLE", "Autoextensible"},
		{"INCREMENT_BLOCKS", "Increment (Blocks)"},
		{"MAXIMUM_SIZE", "Maximum Size (MB)"},
		{"SEVERITY", "Severity"},
		{"RULE_NAME", "Rule"},
		{"RULE_ITEMS", "Violating Items"},
		{"RULE_MESSAGE", "Message"},
		{"RULE_CATEGORY", "Category"},

		// rule choice
		{"ANY", "Any"},

		// status
		{"SEARCH_STATUS", "Search Status"},
		{"NO_SEARCH_RESULTS_INFO", "No configurations match the search criteria."},
		{"NO_RESULTS_TO_SAVE", "Nothing to Save"},
		{"NO_RESULTS_TO_SAVE_MSG", "There are no search results to save. Run a search that finds rows first."},

		// errors
		{"SAVE_TO_FILE_ERR", "The search results could not be saved to a file."},
		{"INTERNAL_ERROR", "Internal Error"},
		{"INVALID_REP", "Invalid repository connection."},
		{"INVALID_QUY", "Invalid query."},
		{"INVALID_OBJ", "Invalid search object or query generator."},
		{"SEARCH_ERROR_SQL", "Search Error"},
		{"SEARCH_CRITERIA_ERROR", "Search Criteria Error"},
		{"EXACT_MATCH_EMPTY", "Enter the text to match exactly, or choose another condition for the empty field."},
		{"UNKNOWN_CRITERIA", "Unknown search condition: "},
	};

	/**
	 * Returns the private array itself; ListResourceBundle reads it only on the first lookup.
	 */
	protected Object[][] getContents(){ return contents; }
}
