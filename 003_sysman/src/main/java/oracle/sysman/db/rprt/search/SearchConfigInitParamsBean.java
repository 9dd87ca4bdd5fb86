/*
 * Adds nothing to SearchConfigObject; getSql chooses mgmt$db_init_params or the changes view by
 * the bean's search type.
 */
package oracle.sysman.db.rprt.search;

/**
 * Bean of the initialization parameter searches: the current settings ("initParams") and the
 * changes detected ("initParamsDelta"). The name criterion matches the parameter name.
 */
public class SearchConfigInitParamsBean extends SearchConfigObject
{
  public SearchConfigInitParamsBean()
  {
  }
}
