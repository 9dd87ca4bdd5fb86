/*
 * Serves as the row cursor of CMProcessor.compareObjSequences: initObjID fills a fresh instance
 * from a result set and marks it valid, compareTo decides whether two rows share a key and which
 * comes first, and sameDelta decides whether a matched pair has changed. Which fields count
 * depends on the row kind, so ordering and equality only make sense between rows read in the same
 * context. The ordering has to agree with the ORDER BY of the listing queries, or the merge
 * reports a shared row as two one-sided ones.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.util;

import java.sql.Timestamp;

/**
 * One row of a baseline, comparison or source listing as the processors
 * merge them: a schema object (type code, schema, name, and its DDL time or
 * definition hash) or a grant (grantee, privilege or role, grantor, object,
 * flags or quota bytes). The row kind (rType) is 0 for an object, 1 for an
 * object grant, 2 for a system, role, proxy or group grant and 3 for a quota.
 */
public class CMDBObjID implements Comparable
{
  private int m_type;
  private String m_schema;
  private String m_name;
  private Timestamp m_timestamp;
  private String m_hashKey;
  /**
   * False after the no-argument constructor until initObjID reads a row; the three-argument
   * constructor sets it true directly.
   */
  private boolean m_valid;
  /**
   * Stays 0 (object) unless setRType is called; isGrant, compareTo and toString all branch on it.
   */
  private int m_rType;
  private String m_grantee;
  private String m_privilege;
  private String m_grantor;
  private String m_colName;
  private int m_flag;
  /**
   * Only quota rows set it; it stays 0 on other grants, so sameDelta compares their flags alone.
   */
  private long m_maxbytes;

  public CMDBObjID()
  {
  }

  public CMDBObjID(int type, String schema, String name)
  {
    m_type = type;
    m_schema = schema;
    m_name = name;
    m_valid = true;
  }

  public int getType() { return m_type; }
  public void setType(int type) { m_type = type; }
  public String getSchema() { return m_schema; }
  public void setSchema(String schema) { m_schema = schema; }
  public String getName() { return m_name; }
  public void setName(String name) { m_name = name; }
  public Timestamp getTimestamp() { return m_timestamp; }
  public void setTimestamp(Timestamp ts) { m_timestamp = ts; }
  public String getHashKey() { return m_hashKey; }
  public void setHashKey(String hashKey) { m_hashKey = hashKey; }
  public boolean getValid() { return m_valid; }
  public void setValid(boolean valid) { m_valid = valid; }
  public void setRType(int rType) { m_rType = rType; }
  public String getGrantee() { return m_grantee; }
  public void setGrantee(String grantee) { m_grantee = grantee; }
  public String getPrivilege() { return m_privilege; }
  public void setPrivilege(String privilege) { m_privilege = privilege; }
  public String getGrantor() { return m_grantor; }
  public void setGrantor(String grantor) { m_grantor = grantor; }
  public String getColName() { return m_colName; }
  public void setColName(String colName) { m_colName = colName; }
  public int getFlag() { return m_flag; }
  public void setFlag(int flag) { m_flag = flag; }
  public long getMaxbytes() { return m_maxbytes; }
  public void setMaxbytes(long maxbytes) { m_maxbytes = maxbytes; }

  /** True for a grant row. */
  public boolean isGrant()
  {
    return m_rType != 0;
  }

  /** Nulls sort first, as the listings order them ("nulls first"). */
  private static int compare(String a, String b)
  {
    // For example compare(null, "A") is -1 and compare("A", null) is 1; two non-null strings use
    // String.compareTo, so character codes and case decide.
    if (a == null)
      return (b == null) ? 0 : -1;
    if (b == null)
      return 1;
    return a.compareTo(b);
  }

  /**
   * The order of the sorted listings: objects by type, schema and name;
   * object grants by grantee, privilege, grantor, owner, table and column;
   * other grants by type, grantee and privilege.
   */
  public int compareTo(CMDBObjID o)
  {
    int c;
    // The branch is chosen from this row's kind alone and object grants ignore the type code, so
    // both rows must be of the same kind.
    if (m_rType == 1)
    {
      if ((c = compare(m_grantee, o.m_grantee)) != 0) return c;
      if ((c = compare(m_privilege, o.m_privilege)) != 0) return c;
      if ((c = compare(m_grantor, o.m_grantor)) != 0) return c;
      if ((c = compare(m_schema, o.m_schema)) != 0) return c;
      if ((c = compare(m_name, o.m_name)) != 0) return c;
      return compare(m_colName, o.m_colName);
    }
    // Other grants carry their context as type (4, 5, 7, 8 or 9), so grants of different kinds
    // never match and sort by that code before grantee and privilege.
    if (m_type != o.m_type)
      return (m_type < o.m_type) ? -1 : 1;
    if (m_rType != 0)
    {
      if ((c = compare(m_grantee, o.m_grantee)) != 0) return c;
      return compare(m_privilege, o.m_privilege);
    }
    if ((c = compare(m_schema, o.m_schema)) != 0) return c;
    return compare(m_name, o.m_name);
  }

  public int compareTo(Object o)
  {
    return compareTo((CMDBObjID) o);
  }

  public boolean equals(Object o)
  {
    // Equality means compareTo returns 0, so the delta fields (DDL time, hash, flags, bytes) play
    // no part; sameDelta compares those.
    return (o instanceof CMDBObjID) && compareTo((CMDBObjID) o) == 0;
  }

  public int hashCode()
  {
    return m_type * 31 + (m_name == null ? 0 : m_name.hashCode()) + (m_grantee == null ? 0 : m_grantee.hashCode());
  }

  /**
   * True when the other row has the same delta: for a grant the same flags
   * (or quota); for an object the same DDL time when both have one, else the
   * same definition hash.
   */
  public boolean sameDelta(CMDBObjID o)
  {
    // Example: objects with DDL times 10:00 and 10:05 give false; if either time is null the hash
    // keys decide, and two null hashes count as the same.
    if (isGrant())
      return m_flag == o.m_flag && m_maxbytes == o.m_maxbytes;
    if (m_timestamp != null && o.m_timestamp != null)
      return m_timestamp.equals(o.m_timestamp);
    return sameDelta(o.m_hashKey);
  }

  public boolean sameDelta(Timestamp ts)
  {
    return (m_timestamp == null) ? ts == null : m_timestamp.equals(ts);
  }

  public boolean sameDelta(String hashKey)
  {
    return (m_hashKey == null) ? hashKey == null : m_hashKey.equals(hashKey);
  }

  public String toString()
  {
    // Examples: "grant SELECT to SCOTT on HR.EMP" for an object grant, "grant CONNECT to SCOTT"
    // when no object name is set, "TABLE HR.EMP" for an object and "USER SCOTT" when the schema is
    // null.
    if (isGrant())
      return "grant " + m_privilege + " to " + m_grantee + (m_name == null ? "" : " on " + m_schema + "." + m_name);
    return CMProcessor.intTypeToMDAPIType(m_type) + " " + (m_schema == null ? "" : m_schema + ".") + m_name;
  }
}
