/*
 * Fills a row's parameter columns for one wait. It first reads the event's three parameter names
 * from v$event_name, using the row's waitEvent value. It then writes, for each of p1 to p3, the
 * value, its parameter name and whether the value was translated. Only a parameter named name|mode
 * is translated. One shared instance serves every caller, whatever connection is passed.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.emd.dtd.ValueRow;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Puts the parameters of a session's wait into a row (p1 to p3, each with its name, pNType, and
 * whether it was translated, isPNTrans): the names come from the event's description
 * (v$event_name); a lock's "name|mode" parameter is translated into the lock type and mode.
 */
public class WaitParamTranslator
{
  private static final WaitParamTranslator s_translator = new WaitParamTranslator();

  public static WaitParamTranslator getWaitParamTranslator(EMConnection conn)
  {
    return s_translator;
  }

  /** Fills the row's parameter columns for its wait event (column waitEvent). */
  public void translateParams(EMConnection conn, ValueRow row, BigInteger p1, BigInteger p2, BigInteger p3)
    throws SQLException
  {
    // The names stay null when the event is not found, so no value is translated and every pNType
    // is written as null.
    String[] names = new String[3];
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("SELECT parameter1, parameter2, parameter3 FROM v$event_name WHERE name = ?");
      stmt.setString(1, row.getValue("waitEvent"));
      rs = stmt.executeQuery();
      if (rs.next())
        for (int i = 0; i < 3; i++)
          names[i] = rs.getString(i + 1);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    // A null parameter value is written as null and marked as not translated.
    BigInteger[] values = { p1, p2, p3 };
    for (int i = 0; i < 3; i++)
    {
      String n = String.valueOf(i + 1);
      String value = (values[i] == null) ? null : values[i].toString();
      boolean translated = false;
      if (values[i] != null && "name|mode".equals(names[i]))
      {
        long v = values[i].longValue();
        // Within the low 32 bits, the top two bytes become two characters and the low 16 bits
        // become the mode: 0x41420003 gives "AB mode 3".
        value = "" + (char) ((v >> 24) & 0xff) + (char) ((v >> 16) & 0xff) + " mode " + (v & 0xffff);
        translated = true;
      }
      row.setValue("p" + n, value);
      row.setValue("isP" + n + "Trans", String.valueOf(translated));
      row.setValue("p" + n + "Type", names[i]);
    }
  }
}
