/*
 * Values shared by the search code, held as interface constants so SearchConfigSqlGenerator, which
 * implements the interface, uses them unqualified. getSql picks the repository view by search
 * type, and addCriterion picks LIKE or = by condition.
 */
package oracle.sysman.db.rprt.search;

/**
 * Names shared by the configuration search classes: the search types (request parameter
 * "searchType") and the conditions a criterion text is matched with.
 */
public interface SearchConfigConstants
{
  // search types
  String SEARCH_TYPE_INIT_PARAMS       = "initParams";
  /**
   * Uses the same bean as initParams; only this value sends getSql to the changes view.
   */
  String SEARCH_TYPE_INIT_PARAMS_DELTA = "initParamsDelta";
  String SEARCH_TYPE_TBSP              = "tbsp";
  String SEARCH_TYPE_DATAFILE          = "datafile";
  String SEARCH_TYPE_RULES             = "rules";

  // criterion conditions (the beans' ...Criteria values)
  String CRITERIA_CONTAINS    = "CONTAINS";
  String CRITERIA_STARTS_WITH = "STARTS_WITH";
  String CRITERIA_ENDS_WITH   = "ENDS_WITH";
  String CRITERIA_EQUALS      = "EQUALS";
}
