// Stand-in for the object types of the database's SYS schema that blocks construct (host):
// aq$_agent(name, address, protocol), a queue agent, kept as its three values (a quoted name without
// its quotes).
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class Sys
{
  public static void aq$_agent(Call c) throws SQLException
  {
    String name = c.str(1, "name");
    // Quotes are dropped here; the database's constructor keeps them.
    if (name != null && name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
      name = name.substring(1, name.length() - 1);
    c.ret(new Object[] { name, c.str(2, "address"), c.num(3, "protocol") });
  }
}
