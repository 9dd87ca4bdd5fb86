/*
 * Identifies a statement by its id and plan hash value, fixed at construction. getKey returns
 * both, in that order, in a new array on each call, while toString prints the id alone, so two
 * plans of one statement print alike.
 */
package oracle.sysman.emo.model;

/**
 * A statement of the database: its id (SQL id, or hash value before version 10) and the hash
 * value of the plan it ran with.
 */
public class OraSQL implements OraActionable
{
  private final String m_hashValue;
  private final String m_planHashValue;

  public OraSQL(String hashValue, String planHashValue)
  {
    m_hashValue = hashValue;
    m_planHashValue = planHashValue;
  }

  /** The statement's id. */
  public String getHashValue()
  {
    return m_hashValue;
  }

  public String getPlanHashValue()
  {
    return m_planHashValue;
  }

  /** The statement's key: its id, then its plan. */
  public String[] getKey()
  {
    return new String[] { m_hashValue, m_planHashValue };
  }

  public String toString()
  {
    return m_hashValue;
  }
}
