// Stand-in for the repository package mgmt_user (host): the grants of access to a job
// (mgmt_job_grants: the job, the grantee, the access level, the grantee's kind) and the job's
// owner (mgmt_job).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class MgmtUser
{
  /** get_job_grants(job_id, owner OUT, grants OUT): the owner, and a cursor of grantee, access level and kind. */
  public static void get_job_grants(Call c) throws SQLException
  {
    String job = c.str(1, "job_id_in").toUpperCase();
    c.out(2, "job_owner_out", c.value("select job_owner from mgmt_job where rawtohex(job_id) = ?", job));
    c.out(3, "grants_out", c.query("select grantee, priv_name, grantee_type from mgmt_job_grants where job_id = ? order by grantee", job));
  }

  /** modify_job_grants(job_id, ..., grants): each (grantee, access level) pair (an array) set; a level of none (null or NONE) revokes. */
  public static void modify_job_grants(Call c) throws SQLException
  {
    String job = c.str(1, "job_id_in").toUpperCase();
    Object grants = c.obj(3, "grants_in");
    Object[] pairs = (Object[]) ((grants instanceof java.sql.Array) ? ((java.sql.Array) grants).getArray() : grants);
    for (int i = 0; pairs != null && i < pairs.length; i++)
    {
      Object[] pair = (Object[]) ((pairs[i] instanceof java.sql.Array) ? ((java.sql.Array) pairs[i]).getArray() : pairs[i]);
      String grantee = String.valueOf(pair[0]).toUpperCase();
      c.update("delete from mgmt_job_grants where job_id = ? and grantee = ?", job, grantee);
      if (pair[1] != null && !"NONE".equalsIgnoreCase(pair[1].toString()))
        c.update("insert into mgmt_job_grants (job_id, grantee, priv_name, grantee_type) values (?, ?, ?, "
                 + "case when exists (select 1 from mgmt_priv_grants where grantee = ?) then 'USER' else 'ROLE' end)", job, grantee,
                 pair[1].toString(), grantee);
    }
  }
}
