/*
 * Pairs a control file's current name with its clone name. The new name is a public field that
 * getControlFilesValueForSpfile reads as written.
 */
package oracle.sysman.assistants.util.attributes;

/**
 * A control file of the database being cloned: its name now and its name in the clone (may hold
 * variables).
 */
public class CloneControlfileAttributes
{
  /** Name of the file in the clone. */
  public String m_newName;

  private String m_name;

  public CloneControlfileAttributes(String name, String newName)
  {
    m_name = name;
    m_newName = newName;
  }

  /** Name of the file in the database being cloned. */
  public String getName()
  {
    return m_name;
  }
}
