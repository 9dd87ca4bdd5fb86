/*
 * Immutable holder of one object picked by an object-mode scope spec; the type is an int code,
 * while schema and name are kept as given, null included.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

/**
 * One object named by an object-mode scope spec: its type code, schema and
 * name.
 */
public class SpecObject
{
  private final int m_type;
  private final String m_schema;
  private final String m_name;

  public SpecObject(int type, String schema, String name)
  {
    m_type = type;
    m_schema = schema;
    m_name = name;
  }

  public int getType() { return m_type; }

  public String getSchema() { return m_schema; }

  public String getName() { return m_name; }
}
