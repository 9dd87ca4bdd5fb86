/*
 * Holds one datafile as three public text fields, with toString for display.
 */
package oracle.sysman.emo.util.data;

/**
 * A datafile of a transported tablespace set: its name where it is, its name where the job puts
 * it, and its size in megabytes.
 */
public class DatafileItem
{
  /** The datafile where it is. */
  public String name = "";

  /** The datafile where the job puts it (copied or converted). */
  public String newName = "";

  /** The size in megabytes. */
  public String size = "";

  public DatafileItem()
  {
  }

  public DatafileItem(String name, String newName, String size)
  {
    this.name = name;
    this.newName = newName;
    this.size = size;
  }

  public String toString()
  {
    // Example: name a.dbf, newName b.dbf, size 10 gives "a.dbf -> b.dbf (10 MB)".
    return name + " -> " + newName + " (" + size + " MB)";
  }
}
