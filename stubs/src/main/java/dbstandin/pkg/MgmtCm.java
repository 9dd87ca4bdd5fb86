// Stand-in for the repository package mgmt_cm (host): the change manager's scope specs, baselines,
// comparisons, their versions and the objects, grants and dependents of each version, in the
// repository's change-manager tables (mgmt_cm_*). A row holds the versions first_version to
// last_version it belongs to: a new version carries the last one's rows on, a removal ends a row
// at the version before. The privilege checks answer from the spec's owner and the session
// user's grants (mgmt_priv_grants: SUPER_USER may do all).
package dbstandin.pkg;

import java.io.ByteArrayOutputStream;
import java.sql.SQLException;

import dbstandin.Call;

public class MgmtCm
{
  /** The grant tables: their columns after the baseline, the last one a number (flag, bytes, direction). */
  private static final String[][] GRANTS = {
    { "objgrants", "grantee_name", "obj_owner", "obj_name", "col_name", "grantor_name", "privilege", "flag" },
    { "sysgrants", "grantee_name", "privilege", "flag" },
    { "rolegrants", "grantee_name", "rolepriv", "flag" },
    { "quotagrants", "grantee_name", "tablespace", "maxbytes" },
    { "proxygrants", "grantee_name", "proxy_user", "direction" },
    { "cons_groups", "grantee_name", "cons_group", "flag" } };

  /** A guid or raw value as upper-case hex (a string, the driver's RAW or the bytes). */
  static String hex(Object v) throws SQLException
  {
    if (v == null)
      return null;
    if (v instanceof byte[])
      return new oracle.sql.RAW((byte[]) v).stringValue();
    if (v instanceof oracle.sql.RAW)
      return ((oracle.sql.RAW) v).stringValue();
    return dbstandin.Values.text(v).toUpperCase();
  }

  private static String guid(Call c, int pos, String name) throws SQLException
  {
    return hex(c.obj(pos, name));
  }

  private static oracle.sql.RAW newGuid()
  {
    return new oracle.sql.RAW(java.nio.ByteBuffer.allocate(16).putLong(java.util.UUID.randomUUID().getMostSignificantBits())
                              .putLong(java.util.UUID.randomUUID().getLeastSignificantBits()).array());
  }

  private static oracle.sql.RAW raw(Object v) throws SQLException
  {
    return (v instanceof byte[]) ? new oracle.sql.RAW((byte[]) v) : null;
  }

  // ------------------------------------------------------------------ scope specs

  /** create_scope_spec(types, grants, all_schemas_but[, comparison flags]) -> guid. */
  public static void create_scope_spec(Call c) throws SQLException
  {
    oracle.sql.RAW ss = newGuid();
    long flags = (c.bool(2, null, false) ? 1 : 0) | (c.bool(3, null, false) ? 2 : 0) | c.num(4, null, 0);
    c.update("insert into mgmt_cm_scopespecs (ss_guid, object_types, flags) values (hextoraw(?), ?, ?)", ss.stringValue(),
             Long.valueOf(c.num(1, null, 0)), Long.valueOf(flags));
    c.ret(ss);
  }

  /** add_scope_schema(ss, schema): a schema in scope (match type -2). */
  public static void add_scope_schema(Call c) throws SQLException
  {
    c.update("insert into mgmt_cm_scopespec_names (ss_guid, name, match_types) values (hextoraw(?), ?, -2)", guid(c, 1, null),
             c.str(2, null));
  }

  /** add_scope_name(ss, name, type, schema): one object in scope. */
  public static void add_scope_name(Call c) throws SQLException
  {
    c.update("insert into mgmt_cm_scopespec_names (ss_guid, name, match_types, schema_name) values (hextoraw(?), ?, ?, ?)",
             guid(c, 1, null), c.str(2, null), c.num(3, null), c.str(4, null));
  }

  public static void get_scope_spec_typemask(Call c) throws SQLException
  {
    c.ret(c.value("select object_types from mgmt_cm_scopespecs where ss_guid = hextoraw(?)", guid(c, 1, null)));
  }

  /** get_schema_list(ss): the schemas in scope, comma separated. */
  public static void get_schema_list(Call c) throws SQLException
  {
    c.ret(c.value("select listagg(name, ',') within group (order by name) from mgmt_cm_scopespec_names "
                  + "where ss_guid = hextoraw(?) and match_types = -2", guid(c, 1, null)));
  }

  /** get_types_list(ss): the type codes in scope, comma separated. */
  public static void get_types_list(Call c) throws SQLException
  {
    long mask = ((Number) c.value("select object_types from mgmt_cm_scopespecs where ss_guid = hextoraw(?)", guid(c, 1, null)))
      .longValue();
    StringBuilder list = new StringBuilder();
    for (int i = 0; i < 19; i++)
      if ((mask & (1L << i)) != 0)
        list.append(list.length() == 0 ? "" : ",").append(i);
    c.ret(list.toString());
  }

  public static void scope_spec_has_schema_types(Call c) throws SQLException
  {
    c.ret(Integer.valueOf((mask(c) & 0x3FFF) != 0 ? 1 : 0));
  }

  public static void scope_spec_has_nonschema_types(Call c) throws SQLException
  {
    c.ret(Integer.valueOf((mask(c) & ~0x3FFFL) != 0 ? 1 : 0));
  }

  private static long mask(Call c) throws SQLException
  {
    Object m = c.value("select object_types from mgmt_cm_scopespecs where ss_guid = hextoraw(?)", guid(c, 1, null));
    return (m == null) ? 0 : ((Number) m).longValue();
  }

  // ------------------------------------------------------------------ baselines

  /** create_baseline(name, owner, ss, target guid, description[, temporary]) -> guid. */
  public static void create_baseline(Call c) throws SQLException
  {
    String target = guid(c, 4, null);
    Object[] t = row(c, "select target_name, target_type from mgmt_targets where target_guid = hextoraw(?)", target);
    if (t == null)
      throw new SQLException("ORA-20201: no target of guid " + target, "42000", 20201);
    oracle.sql.RAW bl = newGuid();
    c.update("insert into mgmt_cm_baselines (baseline_guid, baseline_name, baseline_owner, target_name, target_type, source_name, "
             + "description, baseline_ss) values (hextoraw(?), ?, ?, ?, ?, ?, ?, hextoraw(?))", bl.stringValue(), c.str(1, null),
             c.str(2, null), t[0], t[1], t[0], c.str(5, null), guid(c, 3, null));
    c.ret(bl);
  }

  public static void get_baseline_scope_spec(Call c) throws SQLException
  {
    c.ret(raw(c.value("select baseline_ss from mgmt_cm_baselines where baseline_guid = hextoraw(?)", guid(c, 1, null))));
  }

  /** get_baseline_source_id(baseline) -> the guid of the baseline's database target. */
  public static void get_baseline_source_id(Call c) throws SQLException
  {
    Object t = c.value("select t.target_guid from mgmt_targets t, mgmt_cm_baselines b where b.baseline_guid = hextoraw(?) "
                       + "and t.target_name = b.target_name and t.target_type = b.target_type", guid(c, 1, null));
    c.ret(raw(t));
  }

  /** get_baseline_id(name, owner) -> guid. */
  public static void get_baseline_id(Call c) throws SQLException
  {
    c.ret(raw(c.value("select baseline_guid from mgmt_cm_baselines where baseline_name = ? and baseline_owner = ?", c.str(1, null),
                      c.str(2, null))));
  }

  public static void set_baseline_job_id(Call c) throws SQLException
  {
    c.update("update mgmt_cm_baselines set job_id = hextoraw(?) where baseline_guid = hextoraw(?)", guid(c, 2, null), guid(c, 1, null));
  }

  /** add_baseline_version(baseline) -> the new version; the last version's rows carried on to it. */
  public static void add_baseline_version(Call c) throws SQLException
  {
    c.ret(newVersion(c, "baseline", "capture_time", new String[] { "objects", "dependents", "objgrants", "sysgrants", "rolegrants",
                                                                  "quotagrants", "proxygrants", "cons_groups" }));
  }

  /** Sets columns of the version (the baseline's or comparison's guid and version the call's first two arguments). */
  private static void setVersion(Call c, String kind, String set, Object... values) throws SQLException
  {
    Object[] binds = java.util.Arrays.copyOf(values, values.length + 2);
    binds[values.length] = guid(c, 1, null);
    binds[values.length + 1] = c.num(2, null);
    c.update("update mgmt_cm_" + kind + "_versions set " + set + " where " + kind + "_guid = hextoraw(?) and " + kind + "_version = ?",
             binds);
  }

  /**
   * A new version of the baseline or comparison (the call's first argument; one the repository does
   * not hold is refused), taken now, with the last version's rows of the tables carried on to it.
   */
  private static Integer newVersion(Call c, String kind, String time, String[] tables) throws SQLException
  {
    String guid = guid(c, 1, null);
    if (c.value("select 1 from mgmt_cm_" + kind + "s where " + kind + "_guid = hextoraw(?)", guid) == null)
      throw new SQLException("ORA-20202: no " + kind + " of guid " + guid, "42000", 20202);
    Object max = c.value("select max(" + kind + "_version) from mgmt_cm_" + kind + "_versions where " + kind + "_guid = hextoraw(?)", guid);
    Integer v = Integer.valueOf((max == null) ? 1 : ((Number) max).intValue() + 1);
    c.update("insert into mgmt_cm_" + kind + "_versions (" + kind + "_guid, " + kind + "_version, " + time + ", timezone_region) "
             + "values (hextoraw(?), ?, current_timestamp, ?)", guid, v, java.util.TimeZone.getDefault().getID());
    for (int i = 0; i < tables.length; i++)
      c.update("update mgmt_cm_" + kind + "_" + tables[i] + " set last_version = ? where " + kind + "_guid = hextoraw(?) "
               + "and last_version = ?", v, guid, Integer.valueOf(v.intValue() - 1));
    return v;
  }

  /** set_capture_date(baseline, version, execution): the version's capture time, now. */
  public static void set_capture_date(Call c) throws SQLException
  {
    setVersion(c, "baseline", "capture_time = current_timestamp");
  }

  public static void set_execution_id(Call c) throws SQLException
  {
    setVersion(c, "baseline", "job_execution_id = hextoraw(?)", guid(c, 3, null));
  }

  /** finish_baseline_version(baseline, version): the version's capture time set when none is. */
  public static void finish_baseline_version(Call c) throws SQLException
  {
    setVersion(c, "baseline", "capture_time = coalesce(capture_time, current_timestamp)");
  }

  /** remove_baseline_version(baseline, version): the version and the rows only it holds. */
  public static void remove_baseline_version(Call c) throws SQLException
  {
    String bl = guid(c, 1, null);
    Integer v = Integer.valueOf(c.num(2, null).intValue());
    if (c.update("delete from mgmt_cm_baseline_versions where baseline_guid = hextoraw(?) and baseline_version = ?", bl, v) == 0)
      throw new SQLException("ORA-20202: baseline version " + v + " does not exist", "42000", 20202);
    String[] tables = { "objects", "dependents", "objgrants", "sysgrants", "rolegrants", "quotagrants", "proxygrants", "cons_groups" };
    for (int i = 0; i < tables.length; i++)
    {
      c.update("delete from mgmt_cm_baseline_" + tables[i] + " where baseline_guid = hextoraw(?) and first_version = ? and last_version = ?",
               bl, v, v);
      c.update("update mgmt_cm_baseline_" + tables[i] + " set last_version = ? - 1 where baseline_guid = hextoraw(?) and last_version = ?",
               v, bl, v);
    }
  }

  /** remove_baseline(baseline): the baseline, its versions and rows. */
  public static void remove_baseline(Call c) throws SQLException
  {
    String bl = guid(c, 1, null);
    String[] tables = { "objects", "dependents", "objgrants", "sysgrants", "rolegrants", "quotagrants", "proxygrants", "cons_groups",
                        "versions" };
    for (int i = 0; i < tables.length; i++)
      c.update("delete from mgmt_cm_baseline_" + tables[i] + " where baseline_guid = hextoraw(?)", bl);
    c.update("delete from mgmt_cm_baselines where baseline_guid = hextoraw(?)", bl);
  }

  /** drop_baseline_version_ddl(baseline, version): the generated DDL gone. */
  public static void drop_baseline_version_ddl(Call c) throws SQLException
  {
    setVersion(c, "baseline", "ddl = null, ddl_status = 0");
  }

  /** add_obj_to_baseline(baseline, type, schema, name, version, last ddl, hash[, definition]) -> the definition to write. */
  public static void add_obj_to_baseline(Call c) throws SQLException
  {
    String bl = guid(c, 1, null);
    Object v = c.num(5, null);
    c.update("delete from mgmt_cm_baseline_objects where baseline_guid = hextoraw(?) and object_type = ? and object_schema "
             + "is not distinct from ? and object_name = ? and first_version = ?", bl, c.num(2, null), c.str(3, null), c.str(4, null), v);
    c.update("update mgmt_cm_baseline_objects set last_version = ? - 1 where baseline_guid = hextoraw(?) and object_type = ? "
             + "and object_schema is not distinct from ? and object_name = ? and last_version >= ?", v, bl, c.num(2, null),
             c.str(3, null), c.str(4, null), v);
    c.update("insert into mgmt_cm_baseline_objects (baseline_guid, object_type, object_schema, object_name, first_version, last_version, "
             + "last_ddl_time, hash_value, definition) values (hextoraw(?), ?, ?, ?, ?, ?, ?, ?, ?)", bl, c.num(2, null), c.str(3, null),
             c.str(4, null), v, v, c.obj(6, null), c.str(7, null), c.obj(8, null));
    c.ret(definition(c, "update mgmt_cm_baseline_objects set definition = ? where baseline_guid = hextoraw(?) and object_type = ? "
                     + "and object_schema is not distinct from ? and object_name = ? and first_version = ?",
                     new Object[] { bl, c.num(2, null), c.str(3, null), c.str(4, null), v }));
  }

  /** add_dependent_to_baseline(baseline, base type, base schema, base name, dependent type, hash, version) -> the definition. */
  public static void add_dependent_to_baseline(Call c) throws SQLException
  {
    String bl = guid(c, 1, null);
    c.update("insert into mgmt_cm_baseline_dependents (baseline_guid, base_object_type, base_object_schema, base_object_name, "
             + "dependent_type, hash_value, first_version, last_version) values (hextoraw(?), ?, ?, ?, ?, ?, ?, ?)", bl, c.num(2, null),
             c.str(3, null), c.str(4, null), c.num(5, null), c.str(6, null), c.num(7, null), c.num(7, null));
    c.ret(definition(c, "update mgmt_cm_baseline_dependents set definition = ? where baseline_guid = hextoraw(?) and hash_value = ? "
                     + "and first_version = ?", new Object[] { bl, c.str(6, null), c.num(7, null) }));
  }

  /**
   * A definition column to write: a binary value whose stream, when closed, sets the column of the
   * row by the update (its first marker the bytes, then the keys).
   */
  private static oracle.sql.BLOB definition(final Call c, final String update, final Object[] keys) throws SQLException
  {
    return new oracle.sql.BLOB(new javax.sql.rowset.serial.SerialBlob(new byte[0])
    {
      public java.io.OutputStream setBinaryStream(long pos)
      {
        return new ByteArrayOutputStream()
        {
          public void close() throws java.io.IOException
          {
            Object[] binds = new Object[keys.length + 1];
            binds[0] = toByteArray();
            System.arraycopy(keys, 0, binds, 1, keys.length);
            try
            {
              c.update(update, binds);
            }
            catch (SQLException e)
            {
              throw new java.io.IOException(e);
            }
          }
        };
      }
    });
  }

  /** remove_obj_from_baseline(baseline, type, schema, name, version): the object no longer in the version. */
  public static void remove_obj_from_baseline(Call c) throws SQLException
  {
    c.update("update mgmt_cm_baseline_objects set last_version = ? - 1 where baseline_guid = hextoraw(?) and object_type = ? "
             + "and object_schema is not distinct from ? and object_name = ? and last_version >= ?", c.num(5, null), guid(c, 1, null),
             c.num(2, null), c.str(3, null), c.str(4, null), c.num(5, null));
  }

  /** remove_nsobj_from_baseline(baseline, type, hash, version). */
  public static void remove_nsobj_from_baseline(Call c) throws SQLException
  {
    c.update("update mgmt_cm_baseline_objects set last_version = ? - 1 where baseline_guid = hextoraw(?) and object_type = ? "
             + "and hash_value = ? and last_version >= ?", c.num(4, null), guid(c, 1, null), c.num(2, null), c.str(3, null),
             c.num(4, null));
  }

  /** remove_dependent_from_baseline(baseline, hash, version, schema). */
  public static void remove_dependent_from_baseline(Call c) throws SQLException
  {
    c.update("update mgmt_cm_baseline_dependents set last_version = ? - 1 where baseline_guid = hextoraw(?) and hash_value = ? "
             + "and base_object_schema = ? and last_version >= ?", c.num(3, null), guid(c, 1, null), c.str(2, null), c.str(4, null),
             c.num(3, null));
  }

  /** remove_mvlog_from_baseline(baseline, hash, version, schema). */
  public static void remove_mvlog_from_baseline(Call c) throws SQLException
  {
    c.update("update mgmt_cm_baseline_objects set last_version = ? - 1 where baseline_guid = hextoraw(?) and hash_value = ? "
             + "and object_schema = ? and object_type = 12 and last_version >= ?", c.num(3, null), guid(c, 1, null), c.str(2, null),
             c.str(4, null), c.num(3, null));
  }

  public static void add_objgrant_to_baseline(Call c) throws SQLException { addGrant(c, 0); }
  public static void add_sysgrant_to_baseline(Call c) throws SQLException { addGrant(c, 1); }
  public static void add_rolegrant_to_baseline(Call c) throws SQLException { addGrant(c, 2); }
  public static void add_quotagrant_to_baseline(Call c) throws SQLException { addGrant(c, 3); }
  public static void add_proxygrant_to_baseline(Call c) throws SQLException { addGrant(c, 4); }
  public static void add_cons_grp_to_baseline(Call c) throws SQLException { addGrant(c, 5); }

  public static void remove_objgrant_from_baseline(Call c) throws SQLException { removeGrant(c, 0); }
  public static void remove_sysgrant_from_baseline(Call c) throws SQLException { removeGrant(c, 1); }
  public static void remove_rolegrant_from_baseline(Call c) throws SQLException { removeGrant(c, 2); }
  public static void remove_qtagrnt_from_baseline(Call c) throws SQLException { removeGrant(c, 3); }
  public static void remove_prxygrnt_from_baseline(Call c) throws SQLException { removeGrant(c, 4); }
  public static void remove_cons_grp_from_baseline(Call c) throws SQLException { removeGrant(c, 5); }

  /** add_*_to_baseline(baseline, the grant's columns..., version): a changed grant ends its old row. */
  private static void addGrant(Call c, int kind) throws SQLException
  {
    String[] t = GRANTS[kind];
    int n = t.length - 1;
    Object v = c.num(n + 2, null);
    removeGrant(c, kind, n - 1, v);
    StringBuilder cols = new StringBuilder();
    StringBuilder marks = new StringBuilder();
    Object[] binds = new Object[n + 3];
    binds[0] = guid(c, 1, null);
    for (int i = 1; i <= n; i++)
    {
      cols.append(", ").append(t[i]);
      marks.append(", ?");
      binds[i] = c.obj(i + 1, null);
    }
    binds[n + 1] = v;
    binds[n + 2] = v;
    c.update("insert into mgmt_cm_baseline_" + t[0] + " (baseline_guid" + cols + ", first_version, last_version) values (hextoraw(?)"
             + marks + ", ?, ?)", binds);
  }

  /** remove_*_from_baseline(baseline, the grant's key columns..., version). */
  private static void removeGrant(Call c, int kind) throws SQLException
  {
    int keys = (kind == 0) ? 6 : 2;
    removeGrant(c, kind, keys, c.num(keys + 2, null));
  }

  private static void removeGrant(Call c, int kind, int keys, Object v) throws SQLException
  {
    String[] t = GRANTS[kind];
    StringBuilder where = new StringBuilder();
    Object[] binds = new Object[keys + 3];
    binds[0] = v;
    binds[1] = guid(c, 1, null);
    for (int i = 1; i <= keys; i++)
    {
      where.append(" and ").append(t[i]).append(" is not distinct from ?");
      binds[i + 1] = c.obj(i + 1, null);
    }
    binds[keys + 2] = v;
    c.update("update mgmt_cm_baseline_" + t[0] + " set last_version = ? - 1 where baseline_guid = hextoraw(?)" + where
             + " and last_version >= ?", binds);
  }

  /**
   * get_baseline_version_schemaobj(baseline, version, cursor OUT[, spec, mode, comparison, side, mode]): type, schema, name,
   * last DDL time of the schema objects. With the schema map of a comparison, a side (1 left, 2 right) leaves out the
   * schemas the map moves away from it, and the right side names a mapped schema by its left one.
   */
  public static void get_baseline_version_schemaobj(Call c) throws SQLException
  {
    String cmp = c.has(6, null) ? guid(c, 6, null) : null;
    Object side = c.has(7, null) ? c.num(7, null) : null;
    String map = " from mgmt_cm_schema_maps where owner_id = hextoraw(?)";
    c.out(3, null, c.query("select b.object_type, coalesce(m.left_schema, b.object_schema), b.object_name, b.last_ddl_time, b.hash_value "
                           + "from mgmt_cm_baseline_objects b left join mgmt_cm_schema_maps m on ? = 2 and m.owner_id = hextoraw(?) "
                           + "and m.right_schema = b.object_schema where b.baseline_guid = hextoraw(?) and b.first_version <= ? "
                           + "and b.last_version >= ? and b.object_schema is not null and b.object_type not in (10, 11, 12) "
                           + "and (b.object_schema not in (select case when ? = 2 then left_schema else right_schema end" + map
                           + " and left_schema <> right_schema) or b.object_schema in (select case when ? = 2 then right_schema "
                           + "else left_schema end" + map + ")) order by 1, 2, 3",
                           side, cmp, guid(c, 1, null), c.num(2, null), c.num(2, null), side, cmp, side, cmp));
  }

  /** get_baseline_version_objects(baseline, version, cursor OUT): type, schema, name, hash of every object. */
  public static void get_baseline_version_objects(Call c) throws SQLException
  {
    c.out(3, null, c.query("select object_type, object_schema, object_name, hash_value from mgmt_cm_baseline_objects "
                           + "where baseline_guid = hextoraw(?) and first_version <= ? and last_version >= ? order by 1, 2 nulls first, 3",
                           guid(c, 1, null), c.num(2, null), c.num(2, null)));
  }

  /** get_baseline_version_nsobj(baseline, version, cursor OUT): the objects of no schema. */
  public static void get_baseline_version_nsobj(Call c) throws SQLException
  {
    c.out(3, null, c.query("select object_type, object_name, hash_value from mgmt_cm_baseline_objects where baseline_guid = hextoraw(?) "
                           + "and first_version <= ? and last_version >= ? and object_schema is null order by 1, 2", guid(c, 1, null),
                           c.num(2, null), c.num(2, null)));
  }

  public static void get_baseline_version_objgrant(Call c) throws SQLException { grants(c, 0, "1, 2, 3, 4 nulls first, 5, 6"); }
  public static void get_baseline_version_sysgrant(Call c) throws SQLException { grants(c, 1, "1, 2"); }
  public static void get_baseline_version_rolegrant(Call c) throws SQLException { grants(c, 2, "1, 2"); }
  public static void get_baseline_version_qtagrnt(Call c) throws SQLException { grants(c, 3, "1, 2"); }
  public static void get_baseline_version_prxygrnt(Call c) throws SQLException { grants(c, 4, "1, 2"); }
  public static void get_baseline_version_cons_grps(Call c) throws SQLException { grants(c, 5, "1, 2"); }

  private static void grants(Call c, int kind, String order) throws SQLException
  {
    String[] t = GRANTS[kind];
    c.out(3, null, c.query("select " + String.join(", ", java.util.Arrays.copyOfRange(t, 1, t.length)) + " from mgmt_cm_baseline_" + t[0]
                           + " where baseline_guid = hextoraw(?) and first_version <= ? and last_version >= ? order by " + order,
                           guid(c, 1, null), c.num(2, null), c.num(2, null)));
  }

  /** get_baseline_obj_definition(baseline, version, type, schema, name) -> the definition. */
  public static void get_baseline_obj_definition(Call c) throws SQLException
  {
    c.ret(c.value("select definition from mgmt_cm_baseline_objects where baseline_guid = hextoraw(?) and first_version <= ? "
                  + "and last_version >= ? and object_type = ? and object_schema is not distinct from ? and object_name = ?",
                  guid(c, 1, null), c.num(2, null), c.num(2, null), c.num(3, null), c.str(4, null), c.str(5, null)));
  }

  /** A rollup's columns of the spec's versions: how many, the last, when it was taken, its time zone. */
  private static String versions(String kind, String alias, String time)
  {
    String of = " from mgmt_cm_" + kind + "_versions v where v." + kind + "_guid = " + alias + "." + kind + "_guid), ";
    return "(select count(*)" + of + "(select max(" + kind + "_version)" + of + "(select max(" + time + ")" + of
      + "(select max(timezone_region)" + of;
  }

  /** get_baselines_rollup(database, -, owner, name, cursor OUT): the baselines with their versions. */
  public static void get_baselines_rollup(Call c) throws SQLException
  {
    c.out(5, null, c.query(
      "select b.baseline_name, b.target_name, b.baseline_owner, " + versions("baseline", "b", "capture_time")
      + "upper(rawtohex(b.baseline_guid)), upper(rawtohex(b.baseline_ss)), (select max(baseline_version) from mgmt_cm_baseline_versions v "
      + "where v.baseline_guid = b.baseline_guid) "
      + "from mgmt_cm_baselines b where coalesce(b.job_id, b.baseline_guid) is not null and b.description is distinct from "
      + "'Temporary baseline' and (? is null or b.target_name = ?) and (? is null or b.baseline_owner = ?) and (? is null or "
      + "b.baseline_name like ?) order by b.baseline_name", c.str(1, null), c.str(1, null), c.str(3, null), c.str(3, null),
      c.str(4, null), c.str(4, null)));
  }

  // ------------------------------------------------------------------ comparisons

  /** create_comparison(name, owner, ss, left type, left id, left version, right type, right id, right version, description) -> guid. */
  public static void create_comparison(Call c) throws SQLException
  {
    oracle.sql.RAW cmp = newGuid();
    c.update("insert into mgmt_cm_comparisons (comparison_guid, comparison_name, comparison_owner, comparison_ss, left_type, left_id, "
             + "left_name, left_version, right_type, right_id, right_name, right_version, description) values (hextoraw(?), ?, ?, "
             + "hextoraw(?), ?, hextoraw(?), ?, ?, ?, hextoraw(?), ?, ?, ?)", cmp.stringValue(), c.str(1, null), c.str(2, null),
             guid(c, 3, null), c.str(4, null), guid(c, 5, null), sourceName(c, c.str(4, null), guid(c, 5, null)), c.num(6, null),
             c.str(7, null), guid(c, 8, null), sourceName(c, c.str(7, null), guid(c, 8, null)), c.num(9, null), c.str(10, null));
    c.ret(cmp);
  }

  /** The name of a comparison's side: a baseline's name (type B) or a database target's. */
  private static Object sourceName(Call c, String type, String id) throws SQLException
  {
    return "B".equals(type) ? c.value("select baseline_name from mgmt_cm_baselines where baseline_guid = hextoraw(?)", id)
      : c.value("select target_name from mgmt_targets where target_guid = hextoraw(?)", id);
  }

  public static void add_schema_map_entry(Call c) throws SQLException
  {
    c.update("insert into mgmt_cm_schema_maps (owner_id, left_schema, right_schema) values (hextoraw(?), ?, ?)", guid(c, 1, null),
             c.str(2, null), c.str(3, null));
  }

  public static void set_comparison_job_id(Call c) throws SQLException
  {
    c.update("update mgmt_cm_comparisons set job_id = hextoraw(?) where comparison_guid = hextoraw(?)", guid(c, 2, null),
             guid(c, 1, null));
  }

  public static void get_comparison_scope_spec(Call c) throws SQLException
  {
    c.ret(raw(c.value("select comparison_ss from mgmt_cm_comparisons where comparison_guid = hextoraw(?)", guid(c, 1, null))));
  }

  public static void get_comparison_owner(Call c) throws SQLException
  {
    c.ret(c.value("select comparison_owner from mgmt_cm_comparisons where comparison_guid = hextoraw(?)", guid(c, 1, null)));
  }

  public static void get_comparison_id(Call c) throws SQLException
  {
    c.ret(raw(c.value("select comparison_guid from mgmt_cm_comparisons where comparison_name = ? and comparison_owner = ?",
                      c.str(1, null), c.str(2, null))));
  }

  /** add_comparison_version(comparison) -> the new version; the last version's objects carried on to it. */
  public static void add_comparison_version(Call c) throws SQLException
  {
    c.ret(newVersion(c, "comparison", "comparison_time", new String[] { "objects" }));
  }

  public static void set_compare_date(Call c) throws SQLException
  {
    setVersion(c, "comparison", "comparison_time = current_timestamp");
  }

  public static void set_comparison_execution_id(Call c) throws SQLException
  {
    setVersion(c, "comparison", "job_execution_id = hextoraw(?)", guid(c, 3, null));
  }

  /**
   * add_obj_to_comparison(comparison, type, schema, name, state, left time, left hash, right time, right hash, version,
   * remove previous, grants hash) -> the differences to write; remove previous 1: the object's row of an earlier version
   * ends at the version before.
   */
  public static void add_obj_to_comparison(Call c) throws SQLException
  {
    String cmp = guid(c, 1, null);
    Object v = c.num(10, null);
    if (c.num(11, null, 0) == 1)
      c.update("update mgmt_cm_comparison_objects set last_version = ? - 1 where comparison_guid = hextoraw(?) and object_type = ? "
               + "and object_schema is not distinct from ? and object_name = ? and last_version >= ?", v, cmp, c.num(2, null),
               c.str(3, null), c.str(4, null), v);
    c.update("insert into mgmt_cm_comparison_objects (comparison_guid, object_type, object_schema, object_name, first_version, "
             + "last_version, state, left_time, right_time, left_hash, right_hash, grants_hash) values (hextoraw(?), ?, ?, ?, ?, ?, ?, ?, "
             + "?, ?, ?, ?)", cmp, c.num(2, null), c.str(3, null), c.str(4, null), v, v, c.num(5, null), c.obj(6, null), c.obj(8, null),
             c.str(7, null), c.str(9, null), c.str(12, null));
    c.ret(definition(c, "update mgmt_cm_comparison_objects set differences = ? where comparison_guid = hextoraw(?) and object_type = ? "
                     + "and object_schema is not distinct from ? and object_name = ? and first_version = ?",
                     new Object[] { cmp, c.num(2, null), c.str(3, null), c.str(4, null), v }));
  }

  /** remove_obj_from_comparison(comparison, type, schema, name, version). */
  public static void remove_obj_from_comparison(Call c) throws SQLException
  {
    c.update("update mgmt_cm_comparison_objects set last_version = ? - 1 where comparison_guid = hextoraw(?) and object_type = ? "
             + "and object_schema is not distinct from ? and object_name = ? and last_version >= ?", c.num(5, null), guid(c, 1, null),
             c.num(2, null), c.str(3, null), c.str(4, null), c.num(5, null));
  }

  /** get_comparison_version_objects(comparison, version, cursor OUT[, mode]): type, schema, name, state, times, hashes. */
  public static void get_comparison_version_objects(Call c) throws SQLException
  {
    c.out(3, null, c.query("select object_type, object_schema, object_name, state, left_time, right_time, left_hash, right_hash, "
                           + "grants_hash from mgmt_cm_comparison_objects where comparison_guid = hextoraw(?) and first_version <= ? "
                           + "and last_version >= ? order by 1, 2 nulls first, 3", guid(c, 1, null), c.num(2, null), c.num(2, null)));
  }

  public static void remove_comparison_version(Call c) throws SQLException
  {
    String cmp = guid(c, 1, null);
    Integer v = Integer.valueOf(c.num(2, null).intValue());
    c.update("delete from mgmt_cm_comparison_versions where comparison_guid = hextoraw(?) and comparison_version = ?", cmp, v);
    c.update("delete from mgmt_cm_comparison_objects where comparison_guid = hextoraw(?) and first_version = ? and last_version = ?",
             cmp, v, v);
    c.update("update mgmt_cm_comparison_objects set last_version = ? - 1 where comparison_guid = hextoraw(?) and last_version = ?",
             v, cmp, v);
  }

  public static void remove_comparison(Call c) throws SQLException
  {
    String cmp = guid(c, 1, null);
    c.update("delete from mgmt_cm_comparison_objects where comparison_guid = hextoraw(?)", cmp);
    c.update("delete from mgmt_cm_comparison_versions where comparison_guid = hextoraw(?)", cmp);
    c.update("delete from mgmt_cm_schema_maps where owner_id = hextoraw(?)", cmp);
    c.update("delete from mgmt_cm_comparisons where comparison_guid = hextoraw(?)", cmp);
  }

  /** get_comparisons_rollup(database, 'D', owner, name, cursor OUT): the comparisons with their versions. */
  public static void get_comparisons_rollup(Call c) throws SQLException
  {
    c.out(5, null, c.query(
      "select m.comparison_name, m.left_name, m.left_type, m.left_version, m.right_name, m.right_type, m.right_version, "
      + "m.comparison_owner, " + versions("comparison", "m", "comparison_time")
      + "upper(rawtohex(m.comparison_guid)), upper(rawtohex(m.comparison_ss)), (select max(comparison_version) from "
      + "mgmt_cm_comparison_versions v where v.comparison_guid = m.comparison_guid), "
      + "upper(rawtohex(m.left_id)), upper(rawtohex(m.right_id)) from mgmt_cm_comparisons m "
      + "where (? is null or (m.left_type = ? and m.left_name = ?) or (m.right_type = ? and m.right_name = ?)) "
      + "and (? is null or m.comparison_owner = ?) and (? is null or m.comparison_name like ?) order by m.comparison_name",
      c.str(1, null), c.str(2, null), c.str(1, null), c.str(2, null), c.str(1, null), c.str(3, null), c.str(3, null), c.str(4, null),
      c.str(4, null)));
  }

  // ------------------------------------------------------------------ generated DDL

  /** start_generate_ddl(baseline, version): the version's DDL being generated (status 1). */
  public static void start_generate_ddl(Call c) throws SQLException
  {
    setVersion(c, "baseline", "ddl_status = 1, ddl = null");
  }

  /** get_ddl_for_generate(baseline, version) -> the DDL column to write (status -5 once written). */
  public static void get_ddl_for_generate(Call c) throws SQLException
  {
    c.ret(definition(c, "update mgmt_cm_baseline_versions set ddl = ? where baseline_guid = hextoraw(?) and baseline_version = ?",
                     new Object[] { guid(c, 1, null), c.num(2, null) }));
  }

  public static void end_generate_ddl(Call c) throws SQLException
  {
    setVersion(c, "baseline", "ddl_status = -5");
  }

  public static void fail_generate_ddl(Call c) throws SQLException
  {
    setVersion(c, "baseline", "ddl_status = -4");
  }

  // ------------------------------------------------------------------ privileges

  /** has_remove_priv(spec, B or C) -> 1 when the session user owns the spec or is a super user. */
  public static void has_remove_priv(Call c) throws SQLException
  {
    c.ret(allowed(c, guid(c, 1, null), c.str(2, null)));
  }

  public static void has_create_new_version_priv(Call c) throws SQLException
  {
    c.ret(allowed(c, guid(c, 1, null), c.str(2, null)));
  }

  public static void has_generate_ddl_priv(Call c) throws SQLException
  {
    c.ret(allowed(c, guid(c, 1, null), "B"));
  }

  /** has_view_metadata_priv(spec, version, B or C). */
  public static void has_view_metadata_priv(Call c) throws SQLException
  {
    c.ret(allowed(c, guid(c, 1, null), c.str(3, null)));
  }

  private static Integer allowed(Call c, String guid, String type) throws SQLException
  {
    String user = c.conn().getMetaData().getUserName().toUpperCase();
    Object owner = "C".equals(type)
      ? c.value("select comparison_owner from mgmt_cm_comparisons where comparison_guid = hextoraw(?)", guid)
      : c.value("select baseline_owner from mgmt_cm_baselines where baseline_guid = hextoraw(?)", guid);
    boolean ok = (owner != null && owner.toString().equalsIgnoreCase(user))
      || c.value("select 1 from mgmt_priv_grants where upper(grantee) = ? and priv_name = 'SUPER_USER'", user) != null;
    return Integer.valueOf(ok ? 1 : 0);
  }

  private static Object[] row(Call c, String sql, Object... binds) throws SQLException
  {
    java.sql.ResultSet rs = c.query(sql, binds);
    try
    {
      if (!rs.next())
        return null;
      Object[] r = new Object[rs.getMetaData().getColumnCount()];
      for (int i = 0; i < r.length; i++)
        r[i] = rs.getObject(i + 1);
      return r;
    }
    finally
    {
      rs.getStatement().close();
    }
  }
}
