/*
 * Holds a column-key array and a matching type-code array for each of the five search types, plus
 * two lookups that map a type string to them. SearchConfigDataSource uses the keys as
 * resource-bundle keys for headers and the codes to choose rendering and comparators. Each key
 * array and its type array must keep equal length and the same order, since index i of one
 * describes index i of the other.
 */
package oracle.sysman.db.rprt.search;

/**
 * All the search table columns definitions.
 * Column types: 0 = string, 1 = numeric, 2 = date, 100 = hyperlink
 */
class SearchConfigDescriptors implements SearchConfigConstants
{
    //Column definitions for "initParams"
    static final String[] s_sInitParamsIds = {
        "PARAMETER_NAME", 
        "LAST_COLLECTED_VALUE", 
        "DATABASE_NAME", 
        "HOST_NAME", 
        "IS_DEFAULT",
        "TARGET_TYPE"
        };
    /**
     * The database and host name columns at indices 2 and 3 are typed 100.
     */
    static final int[]    s_sInitParamsTypes = {
        0, 
        0, 
        100, 
        100, 
        0,
        0
        };


    //Column definitions for "initParamsDelta"
    static final String[] s_sInitParamsDeltaIds = {
        "PARAMETER_NAME",
        "NEW_VALUE", 
        "OLD_VALUE_COLUMN_NAME", 
        "DATABASE_NAME", 
        "HOST_NAME", 
        "TIME_DETECTED",
        "TARGET_TYPE"
        };
    /**
     * TIME_DETECTED at index 5 is typed 0, and SearchConfigDataSource replaces its value with
     * locale-formatted date text, so it is compared as a string.
     */
    static final int[]    s_sInitParamsDeltaTypes = {
        0,
        0, 
        0, 
        100, 
        100, 
        0,
        0
        };


    //Column definitions for "tbsp"
    static final String[] s_sTablespaceIds = {
        "TABLESPACE_NAME", 
        "STATUS", 
        "EXTENT_MANAGEMENT",
        "DATABASE_NAME", 
        "HOST_NAME", 
        "TBSP_TYPE",
        "TBSP_ALLOCATION",
        "TBSP_ENABLE_LOGGING",
        "SIZE_MB",
        "INITIAL_EXTENT",
        "PCT_INCREASE",
        "MAXIMUM_EXTENTS",
        "TARGET_TYPE"
        };
    
    /**
     * Thirteen entries: the tablespace name itself is a hyperlink (100), and SIZE_MB through
     * MAXIMUM_EXTENTS (indices 8 to 11) are numeric, so they sort by value.
     */
    static final int[]    s_sTablespaceTypes = {
        100, 
        0, 
        0,
        100, 
        100, 
        0, 
        0, 
        0,
        1, 
        1, 
        1, 
        1,
        0
        };


    //Column definitions for "datafile"
    static final String[] s_sDatafileIds = {
        "DATAFILE_NAME", 
        "STATUS", 
        "DATABASE_NAME", 
        "HOST_NAME", 
        "TBSP_COLUMN",
        "SIZE_MB",
        "AUTOEXTENSIBLE",
        "INCREMENT_BLOCKS",
        "MAXIMUM_SIZE",
        "TARGET_TYPE"
        };

    /**
     * Ten entries; indices 5, 7 and 8 are numeric and sort by value.
     */
    static final int[]    s_sDatafileTypes = {
        0, 
        0, 
        100, 
        100, 
        0,
        1,
        0,
        1,
        1,
        0
        };


    //Column definitions for "rules"
    static final String[] s_sRulesIds = {
        "SEVERITY", "RULE_NAME", "RULE_ITEMS", "DATABASE_NAME", "HOST_NAME",
        "RULE_MESSAGE", "RULE_CATEGORY", "TARGET_TYPE"
        };
    /**
     * SEVERITY at index 0 is stored as 0, but SearchConfigDataSource reports it as 101 for rules
     * searches.
     */
    static final int[]    s_sRulesTypes = { 0, 0, 0, 100, 100, 0, 0, 0 };


    /**
     * Returns the static array itself, not a copy, so a caller that writes into it changes it for
     * every later lookup; an unknown or null type gives null.
     */
    static String[] getSearchTableColumnNames( String searchType )
    {
        if( "initParams".equals( searchType ) )
        {
            return s_sInitParamsIds;
        }
        else if( "initParamsDelta".equals( searchType ) )
        {
            return s_sInitParamsDeltaIds;
        }
        else if( "tbsp".equals( searchType ) )
        {
            return s_sTablespaceIds;
        }
        else if( "datafile".equals( searchType ) )
        {
            return s_sDatafileIds;
        }
        else if( "rules".equals( searchType ) )
        {
            return s_sRulesIds;
        }

        return null;            
    }




    /**
     * Tests the same type strings in the same order as getSearchTableColumnNames, so both lookups
     * agree for every known type and both return null otherwise.
     */
    static int[] getSearchTableColumnTypes( String searchType )
    {
        if( "initParams".equals( searchType ) )
        {
            return s_sInitParamsTypes;
        }
        else if( "initParamsDelta".equals( searchType ) )
        {
            return s_sInitParamsDeltaTypes;
        }
        else if( "tbsp".equals( searchType ) )
        {
            return s_sTablespaceTypes;
        }
        else if( "datafile".equals( searchType ) )
        {
            return s_sDatafileTypes;
        }
        else if( "rules".equals( searchType ) )
        {
            return s_sRulesTypes;
        }

        return null;            
    }
}
