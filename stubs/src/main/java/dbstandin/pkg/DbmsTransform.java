// Stand-in for the database package dbms_transform (host): message transformations, one row of
// dba_attribute_transformations per transformed attribute (0: the whole message).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

/**
 * Each transformation is kept as rows keyed by owner and name. Create adds attribute 0 under the
 * next id and raises ORA-24184 on a duplicate. Modify updates that attribute's row, or else copies
 * the lowest attribute's row under the new number. Drop deletes every row. This stub checks
 * neither the types nor the expression.
 */
public class DbmsTransform
{
  /** create_transformation(schema, name, from_schema, from_type, to_schema, to_type, transformation). */
  public static void create_transformation(Call c) throws SQLException
  {
    String owner = name(c.str(1, "schema"));
    String name = name(c.str(2, "name"));
    if (!c.value("select count(*) from dba_attribute_transformations where owner = ? and name = ?", owner, name).toString().equals("0"))
      throw new SQLException("ORA-24184: transformation " + owner + "." + name + " already exists", "42000", 24184);
    c.update("insert into dba_attribute_transformations (transformation_id, owner, name, from_type, to_type, attribute, "
             + "attribute_transformation) select coalesce(max(transformation_id), 0) + 1, ?, ?, ?, ?, 0, ? from dba_attribute_transformations",
             owner, name, name(c.str(3, "from_schema")) + "." + name(c.str(4, "from_type")),
             name(c.str(5, "to_schema")) + "." + name(c.str(6, "to_type")), c.str(7, "transformation"));
  }

  /** modify_transformation(schema, name, attribute_number, transformation): the attribute's transformation set. */
  public static void modify_transformation(Call c) throws SQLException
  {
    String owner = name(c.str(1, "schema"));
    String name = name(c.str(2, "name"));
    Object attr = c.num(3, "attribute_number");
    Object first = c.value("select min(transformation_id) from dba_attribute_transformations where owner = ? and name = ?", owner, name);
    if (first == null)
      throw new SQLException("ORA-24185: transformation " + owner + "." + name + " not found", "42000", 24185);
    if (c.update("update dba_attribute_transformations set attribute_transformation = ? where owner = ? and name = ? and attribute = ?",
                 c.str(4, "transformation"), owner, name, attr) == 0)
      c.update("insert into dba_attribute_transformations (transformation_id, owner, name, from_type, to_type, attribute, "
               + "attribute_transformation) select transformation_id, owner, name, from_type, to_type, ?, ? "
               + "from dba_attribute_transformations where owner = ? and name = ? and attribute = (select min(attribute) "
               + "from dba_attribute_transformations where owner = ? and name = ?)", attr, c.str(4, "transformation"), owner, name,
               owner, name);
  }

  /** drop_transformation(schema, name). */
  public static void drop_transformation(Call c) throws SQLException
  {
    String owner = name(c.str(1, "schema"));
    String name = name(c.str(2, "name"));
    if (c.update("delete from dba_attribute_transformations where owner = ? and name = ?", owner, name) == 0)
      throw new SQLException("ORA-24185: transformation " + owner + "." + name + " not found", "42000", 24185);
  }

  /** A name argument as the dictionary keeps it: quoted as written, plain upper case. */
  private static String name(String s)
  {
    return (s == null) ? null : s.startsWith("\"") ? s.substring(1, s.length() - 1) : s.toUpperCase();
  }
}
