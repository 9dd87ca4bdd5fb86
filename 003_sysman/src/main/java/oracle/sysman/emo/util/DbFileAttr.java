/*
 * Plain holder of a data file's number, name and tablespace; toString gives only the name, so a
 * list of files shows just their names.
 */
package oracle.sysman.emo.util;

/**
 * A data file of a database: its number, name and tablespace.
 */
public class DbFileAttr
{
  public int num;
  public String name;
  public String tablespaceName;

  public DbFileAttr(int num, String name, String tablespaceName)
  {
    this.num = num;
    this.name = name;
    this.tablespaceName = tablespaceName;
  }

  public String toString()
  {
    return name;
  }
}
