// Stand-in for the database server's value conversions (host): a value the stand-in's packages
// give back read as the Java type a caller asks for (getString, getInt, getCLOB, ...).
package dbstandin;

import java.math.BigDecimal;
import java.sql.SQLException;

public class Values
{
  /** The value as the type; null gives the type's default (0, false, null). */
  public static Object as(Object v, Class type) throws SQLException
  {
    if (type == void.class)
      return null;
    if (v instanceof java.sql.Clob && type != java.sql.Clob.class && type != oracle.sql.CLOB.class && type != Object.class)
      v = text(v);
    if (type.isPrimitive())
    {
      if (type == boolean.class)
        return Boolean.valueOf(v != null && (v instanceof Boolean ? ((Boolean) v).booleanValue()
                                             : "TRUE".equalsIgnoreCase(v.toString()) || "1".equals(v.toString())));
      BigDecimal n = (v == null) ? BigDecimal.ZERO : number(v);
      if (type == int.class) return Integer.valueOf(n.intValue());
      if (type == long.class) return Long.valueOf(n.longValue());
      if (type == double.class) return Double.valueOf(n.doubleValue());
      if (type == float.class) return Float.valueOf(n.floatValue());
      if (type == short.class) return Short.valueOf(n.shortValue());
      if (type == byte.class) return Byte.valueOf(n.byteValue());
    }
    if (v == null || type.isInstance(v))
      return v;
    if (type == String.class)
      return text(v);
    if (type == BigDecimal.class)
      return number(v);
    if (type == java.sql.Timestamp.class)
      return (v instanceof java.util.Date) ? new java.sql.Timestamp(((java.util.Date) v).getTime()) : java.sql.Timestamp.valueOf(v.toString());
    if (type == java.sql.Date.class)
      return new java.sql.Date(((java.sql.Timestamp) as(v, java.sql.Timestamp.class)).getTime());
    if (type == java.sql.Clob.class || type == oracle.sql.CLOB.class)
    {
      java.sql.Clob c = new javax.sql.rowset.serial.SerialClob(text(v).toCharArray());
      return (type == oracle.sql.CLOB.class) ? new oracle.sql.CLOB(c) : c;
    }
    if (type == byte[].class)
      return (v instanceof oracle.sql.RAW) ? ((oracle.sql.RAW) v).getBytes() : text(v).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    if (type == oracle.sql.RAW.class && v instanceof byte[])
      return new oracle.sql.RAW((byte[]) v);
    throw new SQLException("the stand-in cannot read " + v.getClass().getName() + " as " + type.getName());
  }

  /** The value as text (a large object read whole). */
  public static String text(Object v) throws SQLException
  {
    if (v == null)
      return null;
    if (v instanceof java.sql.Clob)
    {
      java.sql.Clob c = (java.sql.Clob) v;
      return c.getSubString(1, (int) c.length());
    }
    if (v instanceof java.io.Reader)
    {
      try
      {
        StringBuilder sb = new StringBuilder();
        java.io.Reader r = (java.io.Reader) v;
        for (int ch; (ch = r.read()) >= 0; )
          sb.append((char) ch);
        return sb.toString();
      }
      catch (java.io.IOException e)
      {
        throw new SQLException(e);
      }
    }
    if (v instanceof BigDecimal)
      return ((BigDecimal) v).stripTrailingZeros().toPlainString();
    // a RAW as the driver reads it: its hex digits
    if (v instanceof byte[])
      return new oracle.sql.RAW((byte[]) v).stringValue();
    return v.toString();
  }

  /** The value as a number. */
  public static BigDecimal number(Object v) throws SQLException
  {
    if (v == null)
      return null;
    if (v instanceof BigDecimal)
      return (BigDecimal) v;
    if (v instanceof Boolean)
      return ((Boolean) v).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
    try
    {
      return new BigDecimal(text(v).trim());
    }
    catch (NumberFormatException e)
    {
      throw new SQLException("not a number: " + v, "22018");
    }
  }
}
