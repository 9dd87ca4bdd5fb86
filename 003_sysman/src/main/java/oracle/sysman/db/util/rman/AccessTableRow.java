/*
 * Holds one administrator's entry in a job access table as public fields that controllers set
 * directly. Equality and hash code depend only on the name, so two rows for one administrator
 * match whatever their type or level, and a null name matches only another null name.
 */
package oracle.sysman.db.util.rman;

/**
 * A row of a job's access table: an administrator (name and type: SUPER or
 * ADMIN), the access the job grants (VIEW_JOB, FULL_JOB or OWNER_JOB),
 * whether the page changed it and whether it is checked. Rows are the same
 * when their administrator is.
 **/
public class AccessTableRow
{
  public String name;
  public String type;
  public String accessLevel;
  public boolean isChanged;
  public boolean isSelected;

  public AccessTableRow()
  {
  }

  public AccessTableRow(String name)
  {
    this.name = name;
  }

  public AccessTableRow(String name, String type, String accessLevel, boolean isChanged)
  {
    this.name = name;
    this.type = type;
    this.accessLevel = accessLevel;
    this.isChanged = isChanged;
  }

  public boolean equals(Object o)
  {
    return (o instanceof AccessTableRow) && (name == null ? ((AccessTableRow) o).name == null
                                                          : name.equals(((AccessTableRow) o).name));
  }

  public int hashCode()
  {
    return (name == null) ? 0 : name.hashCode();
  }
}
