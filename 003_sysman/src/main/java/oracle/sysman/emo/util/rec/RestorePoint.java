/*
 * Plain holder for one restore point row. The setters take values without checks and the getters
 * return them, so fields never set stay null or 0.
 */
package oracle.sysman.emo.util.rec;

import java.sql.Timestamp;

/**
 * A restore point of the database (v$restore_point): name, time, whether it
 * guarantees flashback database (YES or NO), the space it holds and its SCN.
 **/
public class RestorePoint
{
  private String m_name;
  private Timestamp m_time;
  /**
   * Kept as the text YES or NO, not as a boolean.
   */
  private String m_guaranteed;
  private long m_size;
  /**
   * The SCN the restore point marks; 0 until set.
   */
  private long m_scn;

  public String getName() { return m_name; }

  public void setName(String name) { m_name = name; }

  public Timestamp getTime() { return m_time; }

  public void setTime(Timestamp time) { m_time = time; }

  public String getGuaranteed() { return m_guaranteed; }

  public void setGuaranteed(String guaranteed) { m_guaranteed = guaranteed; }

  /** Space held for the flashback logs, in bytes. */
  public long getSize() { return m_size; }

  public void setSize(long size) { m_size = size; }

  public long getSCN() { return m_scn; }

  public void setSCN(long scn) { m_scn = scn; }
}
