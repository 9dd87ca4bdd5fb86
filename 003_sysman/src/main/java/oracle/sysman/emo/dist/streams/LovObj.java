/*
 * Plain bean holding one name; it does not check the name or keep track of duplicates.
 */
package oracle.sysman.emo.dist.streams;

/**
 * A row of a list of names the setup wizard edits (a schema or table to include or
 * exclude).
 */
public class LovObj
{
  private String m_name;

  public LovObj()
  {
  }

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }
}
