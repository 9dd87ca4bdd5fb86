// Stand-in for the database package utl_raw (host): conversions of raw values.
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class UtlRaw
{
  /** cast_to_varchar2(raw): the raw value's bytes as text (the stand-in's tables keep raw codes as text already). */
  public static String castToVarchar2(String raw)
  {
    return raw;
  }

  public static void cast_to_varchar2(Call c) throws SQLException
  {
    Object raw = c.obj(1, "r");
    c.ret((raw instanceof byte[]) ? new String((byte[]) raw, java.nio.charset.StandardCharsets.UTF_8) : castToVarchar2(c.str(1, "r")));
  }
}
