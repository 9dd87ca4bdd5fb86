// Stand-in for the object types of the database's SYS schema that blocks construct (host):
// aq$_agent(name, address, protocol), a queue agent, kept as its three values.
package dbstandin.pkg;

import java.sql.SQLException;

import dbstandin.Call;

public class Sys
{
  public static void aq$_agent(Call c) throws SQLException
  {
    c.ret(new Object[] { c.str(1, "name"), c.str(2, "address"), c.num(3, "protocol") });
  }
}
