/*
 * Fills an InitParametersAttributes from the instance's dynamic views. initialize first reads the
 * parameters in effect, then scans them for spfile, and reads the file's specified entries into
 * the second list only when that value is non-blank. Both queries go through read, which turns
 * each row of seven fixed-position columns into a OneInitParameterAttribute. On 10.0.0 or later,
 * read then calls readValidValues to attach the choices each parameter allows. The shared
 * singleton keeps no per-call state, and every result goes into the attributes passed in.
 */
package oracle.sysman.emo.adm.instance.initparam;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Reads the initialization parameters of the instance (v$parameter) and, when it was started
 * with a server parameter file, the parameters set in that file (v$spparameter), with each
 * parameter's type, how it can change and the values it may take (v$parameter_valid_values, from
 * 10g on).
 */
public class DBInitParametersInitializer extends EMObjectInitializer
{
  /**
   * Indexed by v$parameter's numeric type column, so position matters. read maps only indexes 1 to
   * length-1 through this table and treats anything else as "String".
   */
  private static final String[] TYPES = { "", "Boolean", "String", "Integer", "Filename", "Reserved", "Big Integer" };

  /** Categories of the parameters by the start of their names; the others are CATEGORY_OTHER. */
  private static final String[][] CATEGORIES = {
    { "log_archive", "CATEGORY_ARCHIVE" },
    { "db_recovery_file", "CATEGORY_BACKUP_RECOVERY" },
    { "fast_start", "CATEGORY_BACKUP_RECOVERY" },
    { "sga", "CATEGORY_MEMORY" },
    { "pga", "CATEGORY_MEMORY" },
    { "db_cache", "CATEGORY_MEMORY" },
    { "shared_pool", "CATEGORY_MEMORY" },
    { "resource_manager", "CATEGORY_RESOURCE_MANAGER" },
  };

  /**
   * Built lazily by getInstance and shared by every InitParameters, which is possible because the
   * initializer holds no fields of its own.
   */
  private static DBInitParametersInitializer s_instance;

  public static DBInitParametersInitializer getInstance()
  {
    if (s_instance == null)
      s_instance = new DBInitParametersInitializer();
    return s_instance;
  }

  private DBInitParametersInitializer()
  {
  }

  public void initialize(Attributes attributes, EMConnection conn) throws AdminObjectException
  {
    InitParametersAttributes params = (InitParametersAttributes) attributes;
    // Decides both the query's basic column and whether valid values are read at all.
    boolean is10 = conn.isVersionEqualOrHigher("10.0.0");
    String version = conn.getDBVersion();
    // Fresh lists replace any from an earlier read, so calling initialize again never doubles
    // entries.
    params.allParameterList = new InitParametersAttributesList();
    params.allParameterList.setDBVersion(version);
    params.allSPParameterList = new InitParametersAttributesList();
    params.allSPParameterList.setDBVersion(version);

    // Before 10 the query selects the literal 'FALSE', so column 7 still exists and read marks no
    // parameter as basic.
    String basic = is10 ? "isbasic" : "'FALSE'";
    // The literal '*' fills the sid column, so every parameter in effect is recorded as applying
    // to all instances.
    read(conn, "SELECT '*', name, value, update_comment, type, issys_modifiable, " + basic
               + " FROM v$parameter ORDER BY name", params.allParameterList, is10);
    // The in-effect value of spfile tells whether the instance started from a server parameter
    // file. An empty or blank value means it did not, and the second list stays empty.
    String spfile = null;
    for (int i = 0; i < params.allParameterList.size(); i++)
    {
      OneInitParameterAttribute p = (OneInitParameterAttribute) params.allParameterList.elementAt(i);
      if (p.name.equalsIgnoreCase("spfile"))
        spfile = p.value;
    }
    params.useSPFile = (spfile != null && spfile.trim().length() > 0);
    if (params.useSPFile)
      read(conn, "SELECT s.sid, s.name, s.value, s.update_comment, p.type, p.issys_modifiable, " + basic.replace("isbasic", "p.isbasic")
                 + " FROM v$spparameter s, v$parameter p WHERE s.name = p.name AND s.isspecified = 'TRUE'"
                 + " ORDER BY s.name, s.sid", params.allSPParameterList, is10);
  }

  /** Adds a parameter a row of the query (sid, name, value, comment, type, modifiable, basic). */
  private void read(EMConnection conn, String sql, Vector list, boolean is10) throws AdminObjectException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      rs = stmt.executeQuery();
      // Column positions are fixed: 1 sid, 2 name, 3 value, 4 comment, 5 type, 6 modifiability, 7
      // basic. Null strings become "".
      while (rs.next())
      {
        OneInitParameterAttribute p = new OneInitParameterAttribute();
        p.sid = nvl(rs.getString(1));
        p.name = nvl(rs.getString(2));
        p.value = nvl(rs.getString(3));
        p.updateComment = nvl(rs.getString(4));
        int type = rs.getInt(5);
        // For example, type 3 gives "Integer", while 0 or 7 falls outside the table and gives
        // "String".
        p.type = (type > 0 && type < TYPES.length) ? TYPES[type] : "String";
        String modifiable = rs.getString(6);
        // IMMEDIATE gives 1 and DEFERRED gives 2. Any other text, or null, gives 0, meaning the
        // change waits for a restart.
        p.isDynamic = "IMMEDIATE".equals(modifiable) ? 1 : ("DEFERRED".equals(modifiable) ? 2 : 0);
        p.isBasic = "TRUE".equals(rs.getString(7));
        p.helpID = p.name;
        p.category = category(p.name);
        list.addElement(p);
      }
    }
    catch (SQLException e)
    {
      throw new AdminObjectException("Failed to read the initialization parameters: " + e.getMessage(), e);
    }
    finally
    {
      // The statement is closed before readValidValues opens its own, so only one statement is
      // open at a time.
      JDBCUtil.close(stmt, rs);
    }
    if (is10)
      readValidValues(conn, list);
  }

  /** The values each parameter may take, where the database lists them. */
  private void readValidValues(EMConnection conn, Vector list)
  {
    PreparedStatement stmt = null;
    try
    {
      // One prepared statement is rebound and re-executed per parameter, so a list of N parameters
      // costs N queries.
      stmt = conn.prepareStatement("SELECT value FROM v$parameter_valid_values WHERE name = ? ORDER BY ordinal");
      for (int i = 0; i < list.size(); i++)
      {
        OneInitParameterAttribute p = (OneInitParameterAttribute) list.elementAt(i);
        stmt.setString(1, p.name);
        ResultSet rs = stmt.executeQuery();
        Vector values = new Vector();
        while (rs.next())
          values.addElement(rs.getString(1));
        rs.close();
        // Boolean parameters never get a list, because the page already offers them a TRUE/FALSE
        // choice. A parameter with no rows keeps hasValidParameterValues false and is typed in.
        if (!values.isEmpty() && !p.type.equals("Boolean"))
        {
          p.hasValidParameterValues = true;
          p.validParameterValues = (String[]) values.toArray(new String[values.size()]);
        }
      }
    }
    catch (SQLException e)
    {
      // no list of valid values: the values are typed in
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }

  private static String category(String name)
  {
    // The first matching prefix wins, so the order of CATEGORIES decides ties. For example,
    // "log_archive_dest_1" gives CATEGORY_ARCHIVE, "sga_target" gives CATEGORY_MEMORY, and
    // "processes" gives CATEGORY_OTHER.
    for (int i = 0; i < CATEGORIES.length; i++)
      if (name.startsWith(CATEGORIES[i][0]))
        return CATEGORIES[i][1];
    return "CATEGORY_OTHER";
  }

  private static String nvl(String s)
  {
    return (s == null) ? "" : s;
  }
}
