/*
 * Adds nothing to SearchConfigObject; getSql matches its criteria against mgmt$db_datafiles.
 */
package oracle.sysman.db.rprt.search;

/**
 * Bean of the datafile search ("datafile"). The name criterion matches the datafile name.
 */
public class SearchConfigDatafileBean extends SearchConfigObject
{
  public SearchConfigDatafileBean()
  {
  }
}
