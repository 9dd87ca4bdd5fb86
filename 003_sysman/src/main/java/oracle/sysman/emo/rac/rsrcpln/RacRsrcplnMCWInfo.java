/*
 * Passes the built-in plan query to the base unless the caller supplies its own SQL.
 */
package oracle.sysman.emo.rac.rsrcpln;

import oracle.sysman.emo.adm.DBObjectsMCWInfo;

/**
 * The search list of the resource plans of a cluster database: each plan with the instances on
 * which it is the top plan. Built without a query of its own, it lists them with this one.
 */
public class RacRsrcplnMCWInfo extends DBObjectsMCWInfo
{
  /**
   * For each plan, the query joins with commas the ids of the instances whose gv$rsrc_plan row
   * marks it as top plan. LISTAGG gives null when there is none. Pending plans are dropped, and
   * the IS NULL test keeps plans without a status.
   */
  private static final String SQL_RAC_RSRCPLN =
    "SELECT p.plan, "
    + "(SELECT LISTAGG(r.inst_id, ', ') WITHIN GROUP (ORDER BY r.inst_id) FROM gv$rsrc_plan r "
    + "WHERE r.name = p.plan AND r.is_top_plan = 'TRUE'), "
    + "p.comments "
    + "FROM sys.dba_rsrc_plans p WHERE p.plan like ? "
    + "AND (p.status <> 'PENDING' OR p.status IS NULL) ORDER BY p.plan";

  public RacRsrcplnMCWInfo(String id, String sql, String columnNames[], int columnTypes[], String url)
  {
    // A null sql selects the default query. Any other value is used as given.
    super(id, (sql == null) ? SQL_RAC_RSRCPLN : sql, columnNames, columnTypes, url);
  }
}
