/*
 * Adds nothing to SearchConfigObject; getSql matches its criteria against mgmt$db_tablespaces.
 */
package oracle.sysman.db.rprt.search;

/**
 * Bean of the tablespace search ("tbsp"). The name criterion matches the tablespace name.
 */
public class SearchConfigTbspBean extends SearchConfigObject
{
  public SearchConfigTbspBean()
  {
  }
}
