/*
 * Builds Oracle ASM disk group DDL text from a DiskGroup admin object. It produces CREATE
 * DISKGROUP for new groups, and for edits a single ALTER DISKGROUP statement chosen by whichever
 * isShowSql* flag the object has set. Disk, failgroup and size lists are spliced in through
 * getSelectedList. Alias and directory paths come from the object's context attributes "mname" and
 * "newValue", have their single quotes doubled by quoteLiteral, and relative names are completed
 * by validateParentPath. When the group is marked for startup, getCreateSQLs also reads
 * ASM_DISKGROUPS from V$PARAMETER on the object's connection and appends an ALTER SYSTEM that adds
 * the new name to it.
 */
package oracle.sysman.emo.adm.osm;

import java.sql.SQLException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class DiskGroupSQLGenerator extends EMObjectSQLGenerator
{
  /**
   * Lazily created shared instance, built on the first getInstance call and returned on every
   * later call.
   */
  private static DiskGroupSQLGenerator  s_instance            = null;
  private static Category               s_log                 = Category.getInstance("osm.DiskGroupSQLGenerator");

  public static DiskGroupSQLGenerator getInstance()
  {
    if (s_instance == null)
    {
      s_instance = new DiskGroupSQLGenerator();
    }

    return s_instance;
  }

  /**
   * For a startup group, returns exactly two statements in this order: the CREATE, then the
   * ASM_DISKGROUPS update. getStartupSQL yields "" when the object has no connection, so the
   * second element can be empty. Otherwise the superclass's list is used.
   */
  public Vector getCreateSQLs(BaseAdminObject object)
  {
    DiskGroup diskGroup = (DiskGroup) object;
    if ((diskGroup != null) && diskGroup.isStartup())
    {
      Vector stmts = new Vector(2);
      stmts.addElement(getCreateSQL(object));
      stmts.addElement(getStartupSQL(object));
      return stmts;
    }
    else
      return super.getCreateSQLs(object);
  }

  /**
   * Example: name DATA and redundancy NORMAL give "CREATE DISKGROUP DATA NORMAL REDUNDANCY "
   * followed by the selected-disk clause from the disk data source.
   */
  public String getCreateSQL(BaseAdminObject object)
  {
    DiskGroup diskGroup = (DiskGroup) object;

    DiskGroupAttributes current = (DiskGroupAttributes) diskGroup.getCurrentAttributes();

    StringBuffer sql = new StringBuffer("CREATE DISKGROUP ");

    // disk group name
    sql.append(diskGroup.getDiskGroupName());

    sql.append(" ");
    // diskgroup redundancy
    sql.append(diskGroup.getRedundancy());

    sql.append(" ");
    // clause REDUNDANCY
    sql.append("REDUNDANCY ");
    // selected disks clause
    sql.append(diskGroup.getSelectDiskDataSource().getSelectedDiskSql());

    return sql.toString();
  }

  /**
   * The flags are tested in a fixed order and the first true one wins: drop disk, resize, check,
   * create alias, create directory, rename directory, rename alias. With none set, the selected
   * disks are added. A null object yields an empty string.
   */
  public String getEditSQL(BaseAdminObject object)
  {
    StringBuffer sql = new StringBuffer();
    DiskGroup diskGroup = (DiskGroup) object;
    if (diskGroup != null)
    {
      String s;
      if (diskGroup != null && diskGroup.isShowSqlDiskRemove())
      {
        sql.append(getSqlDropDisk(diskGroup));
      }
      else if (diskGroup != null && diskGroup.isShowSqlResize())
      {
        sql.append(getSqlResize(diskGroup));
      }
      else if (diskGroup != null && diskGroup.isShowSqlCheck())
      {
        sql.append(getSqlCheck(diskGroup));
      }
      else if (diskGroup != null && diskGroup.isShowSqlCreateAlias())
      {
        sql.append(getSqlCreateAlias((BaseAdminObject)object));
      }
      else if (diskGroup != null && diskGroup.isShowSqlCreateDirectory())
      {
        sql.append(getSqlCreateDirectory((BaseAdminObject)object));
      }
      else if (diskGroup != null && diskGroup.isShowSqlRenameDirectory())
      {
        sql.append(getSqlRenameDirectory((BaseAdminObject)object));
      }
      else if (diskGroup != null && diskGroup.isShowSqlRenameAlias())
      {
        sql.append(getSqlRenameAlias((BaseAdminObject)object));
      }
      else
      {
        DiskGroupAttributes current = (DiskGroupAttributes) diskGroup.getCurrentAttributes();

        // Replaces the still-empty buffer, so the ADD statement starts fresh.
        sql = new StringBuffer("ALTER DISKGROUP ");

        // disk group name
        sql.append(diskGroup.getDiskGroupName());

        sql.append(" ");
        // clause ADD DISK
        sql.append("ADD ");
        sql.append(diskGroup.getSelectDiskDataSource().getSelectedDiskSql().trim());
      }
      // The rebalance clause is appended only after drop, resize or add statements; check and the
      // alias/directory statements never carry it. Example: a non-default power of 5 appends "
      // REBALANCE POWER 5".
      if (!diskGroup.isShowSqlCheck() && !diskGroup.isShowSqlCreateAlias() && !diskGroup.isShowSqlCreateDirectory() && !diskGroup.isShowSqlRenameDirectory() && !diskGroup.isShowSqlRenameAlias())
      { // rebalance power
        if ((s = getRebalancePower(diskGroup)).length() > 0)
          sql.append(s);
      }
    }
    return sql.toString();
  }

  /**
   * "mname" holds the existing file's full path and "newValue" the alias. Example: "+DATA/db/f1"
   * and "a1" give ALTER DISKGROUP DATA ADD ALIAS '+DATA/db/a1' FOR '+DATA/db/f1'.
   */
  private static String getSqlCreateAlias(BaseAdminObject object)
  {
    DiskGroup diskGroup = (DiskGroup) object;
    AdminObjectContext context = diskGroup.getContext();
    String sFullPathName = (String) context.getContextAttribute("mname");
    String sAliasName = (String) context.getContextAttribute("newValue");
    //create alias statement
    StringBuffer sql = new StringBuffer("ALTER DISKGROUP ");
    sql.append(diskGroup.getDiskGroupName());
    sql.append(" ADD ALIAS ");
    sql.append("\'");
    sql.append(quoteLiteral(validateParentPath(sAliasName,sFullPathName)));
    sql.append("\'");
    sql.append(" FOR ");
    sql.append("\'");
    sql.append(quoteLiteral(sFullPathName));
    sql.append("\'");
    return sql.toString();
  }

  /**
   * Here "mname" is the parent directory and the new name is joined with a slash without going
   * through validateParentPath. Example: "+DATA/db" and "arch" give ADD DIRECTORY '+DATA/db/arch'.
   */
  private static String getSqlCreateDirectory(BaseAdminObject object)
  {
    DiskGroup diskGroup = (DiskGroup) object;
    AdminObjectContext context = diskGroup.getContext();
    String sParentPath = (String) context.getContextAttribute("mname");
    String sDirectoryName = (String) context.getContextAttribute("newValue");
    //create directory statement
    StringBuffer sql = new StringBuffer("ALTER DISKGROUP ");
    sql.append(diskGroup.getDiskGroupName());
    sql.append(" ADD DIRECTORY ");
    sql.append("\'");
    sql.append(quoteLiteral(sParentPath));
    sql.append("/");
    sql.append(quoteLiteral(sDirectoryName));
    sql.append("\'");
    return sql.toString();
  }

  /**
   * A relative new name keeps the old directory's parent. Example: "+DATA/db/old" renamed to "new"
   * gives RENAME DIRECTORY '+DATA/db/old' TO '+DATA/db/new'.
   */
  private static String getSqlRenameDirectory(BaseAdminObject object)
  {
    DiskGroup diskGroup = (DiskGroup) object;
    AdminObjectContext context = diskGroup.getContext();
    String sFullPathName = (String) context.getContextAttribute("mname");
    String sNewDirectoryName = (String) context.getContextAttribute("newValue");
    //rename directory statement
    StringBuffer sql = new StringBuffer("ALTER DISKGROUP ");
    sql.append(diskGroup.getDiskGroupName());
    sql.append(" RENAME DIRECTORY ");
    sql.append("\'");
    sql.append(quoteLiteral(sFullPathName));
    sql.append("\'");
    sql.append(" TO ");
    sql.append("\'");
    sql.append(quoteLiteral(validateParentPath(sNewDirectoryName, sFullPathName)));
    sql.append("\'");
    return sql.toString();
  }

  /**
   * Same path handling as the directory rename, but emits RENAME ALIAS.
   */
  private static String getSqlRenameAlias(BaseAdminObject object)
  {
    DiskGroup diskGroup = (DiskGroup) object;
    AdminObjectContext context = diskGroup.getContext();
    String sFullPathName = (String) context.getContextAttribute("mname");
    String sNewAliasName = (String) context.getContextAttribute("newValue");
    //rename alias statement
    StringBuffer sql = new StringBuffer("ALTER DISKGROUP ");
    sql.append(diskGroup.getDiskGroupName());
    sql.append(" RENAME ALIAS ");
    sql.append("\'");
    sql.append(quoteLiteral(sFullPathName));
    sql.append("\'");
    sql.append(" TO ");
    sql.append("\'");
    sql.append(quoteLiteral(validateParentPath(sNewAliasName, sFullPathName)));
    sql.append("\'");
    return sql.toString();
  }

  /**
   * Reads the current ASM_DISKGROUPS value and builds ALTER SYSTEM SET ASM_DISKGROUPS listing the
   * previous groups, then this group quoted. A failed query is only logged, leaving prevDgs empty.
   * Example: with no previous value and name FRA, the result is ALTER SYSTEM SET ASM_DISKGROUPS =
   * 'FRA'.
   */
  private String getStartupSQL(BaseAdminObject object)
  {
    DiskGroup diskGroup = (DiskGroup) object;
    EMConnection conn;
    if (diskGroup != null && (conn = diskGroup.getEMConnection()) != null)
    {
      String sql = "SELECT " + "VALUE " + "FROM V$PARAMETER WHERE " + "NAME='asm_diskgroups'";

      List dgString = null;
      String prevDgs = "";

      try
      {
        dgString = conn.executeQuery(sql, 1);
        String row[] = (String[]) dgString.get(0);
        prevDgs = row[0];
      }
      catch (SQLException e)
      {
        s_log.error("GETSTARTUPSQL", e);
      }

      StringBuffer startupSql = new StringBuffer("ALTER SYSTEM SET " + "ASM_DISKGROUPS = ");
      if (prevDgs != null)
      {
        // A blank value or the literal text "null" counts as no previous groups, so no leading
        // list or comma is written.
        if (prevDgs.trim().length() > 0 && (!prevDgs.trim().equals("null")) && (!prevDgs.trim().equals("")))
        {
          prevDgs = OsmConfig.parseParameter(prevDgs);
          startupSql.append(prevDgs).append(",");
        }
      }
      // The group's getName() is used here, not getDiskGroupName() as in the other statements.
      startupSql.append("'").append(diskGroup.getName()).append("'");
      return (startupSql.toString());
    }
    else
    {
      return ("");
    }
  }

  /**
   * Generates the string "ALTER DISKGROUP <Name of DG> CHECK DISK/CHECK DISKS IN FAILGROUP
   * <selected items>".
   *
   */
  public static String getSqlCheck(DiskGroup diskGroup)
  {
    // The operation type picks the verb: DISK gives CHECK DISK, DISKGROUP or FAILGROUP give CHECK
    // DISKS IN FAILGROUP, and anything else leaves " ALL ". The selected list is appended
    // untouched because the suffix is empty. Example: ALTER DISKGROUP DATA CHECK DISK D1,D2.
    StringBuffer sb = new StringBuffer("ALTER DISKGROUP ");

    if (diskGroup != null)
    {
      // operation value
      String sOperation = " ALL ";
      if (diskGroup.isEqualOType("DISK"))
      {
        sOperation = " CHECK DISK ";
      }
      else if (diskGroup.isEqualOType("DISKGROUP") || diskGroup.isEqualOType("FAILGROUP"))
      {
        sOperation = " CHECK DISKS IN FAILGROUP ";
      }

      // Constructing the SQL statement
      sb.append(stringToString(diskGroup.getDiskGroupName()));
      sb.append(sOperation);
      sb.append(getSelectedList(diskGroup, ""));
    }

    return (sb.toString());
  }

  /**
   * Generates the resize statement for the selected disks, failgroups or all disks,
   * with an optional SIZE clause.
   *
   */
  public static String getSqlResize(DiskGroup diskGroup)
  {
    StringBuffer sb = new StringBuffer("ALTER DISKGROUP ");

    if (diskGroup != null)
    {
      // size option
      String sSize = "";
      String sOperation = null;

      // Example: size 10 and unit G give " SIZE 10 G", which is appended to every selected item or
      // once after RESIZE ALL.
      if (diskGroup.isResizeSpecifiedOption())
        sSize = new StringBuffer().append(" SIZE ").append(diskGroup.getSize()).append(" ").append(diskGroup.getUnit()).toString();

      if (diskGroup.isEqualOType("DISK"))
        sOperation = " RESIZE DISK ";
      else if (diskGroup.isEqualOType("FAILGROUP"))
        sOperation = " RESIZE DISKS IN FAILGROUP ";

      if (sOperation != null)
      {
        sb.append(stringToString(diskGroup.getDiskGroupName()));
        sb.append(sOperation);
        // Example: items "D1,D2" give ALTER DISKGROUP DATA RESIZE DISK D1 SIZE 10 G,D2 SIZE 10 G.
        sb.append(getSelectedList(diskGroup, sSize));
      }
      else
      {
        // For other operation types the selected list stands where the group name goes, followed
        // by RESIZE ALL and the optional size.
        sb.append(getSelectedList(diskGroup, ""));
        sb.append(" RESIZE ALL");
        sb.append(sSize);
      }
    }
    return (sb.toString());
  }

  /**
   * Generates the string "ALTER DISKGROUP <Name of DG> DROP DISK(<Name of Disk>) [FORCE]".
   *
   */
  public static String getSqlDropDisk(DiskGroup diskGroup)
  {
    StringBuffer sb = new StringBuffer("ALTER DISKGROUP ");

    if (diskGroup != null)
    {
      sb.append(stringToString(diskGroup.getDiskGroupName()));
      // DISKGROUP and FAILGROUP types both drop whole failgroups. FORCE is appended to each item,
      // for example DROP DISK D1 FORCE,D2 FORCE.
      sb.append((diskGroup.isEqualOType("DISKGROUP") || diskGroup.isEqualOType("FAILGROUP") ? " DROP DISKS IN FAILGROUP " : " DROP DISK "));
      sb.append(getSelectedList(diskGroup, (diskGroup.isDropDiskForce() ? " FORCE" : "")));
    }
    return (sb.toString());
  }

  /**
   * Returns the SQL Syntax for the selected values in the choice.
   *
   */
  public static String getSelectedList(DiskGroup diskGroup, String sParameter)
  {
    // A blank suffix returns the selection string as stored. Otherwise the selection is split on
    // commas, StringTokenizer skips empty tokens, and each item is trimmed, given the suffix and
    // rejoined with commas. Example: " D1, D2" with " FORCE" gives "D1 FORCE,D2 FORCE".
    StringBuffer sb = new StringBuffer();

    if (diskGroup != null)
    {
      String sList = diskGroup.getSelectedItem();

      if (sParameter == null || sParameter.trim().length() < 1)
      {
        sb.append(sList);
      }
      else
      {
        String separator = "";
        StringTokenizer st = new StringTokenizer(stringToString(sList), ",");
        while (st.hasMoreTokens())
        {
          sb.append(new StringBuffer().append(separator).append(stringToString(st.nextToken())).append(sParameter).toString());
          separator = ",";
        }
      }
    }
    return (sb.toString());
  }

  public static String getRebalancePower(DiskGroup diskGroup)
  {
    // Returns empty for a null group or when the default power is in use, so callers can append
    // the result unconditionally.
    return diskGroup != null && !diskGroup.isUsingDefaultRebalancePower() ? new StringBuffer().append(" REBALANCE POWER ").append(diskGroup.getRebalancePower()).toString() : "";
  }

  /**
   * Returns the trimmed value, or an empty string if the value is null.
   *
   */
  public static String stringToString(String sValue)
  {
    return sValue != null ? sValue.trim() : "";
  }

  /**
   * Doubles every single quote so the value can sit inside a quoted SQL literal: a'b becomes a''b.
   * A null input is returned as null.
   */
  private static String quoteLiteral(String sValue)
  {
    if (sValue == null)
      return null;
    StringBuffer sb = new StringBuffer(sValue.length());
    for (int i = 0; i < sValue.length(); i++)
    {
      char c = sValue.charAt(i);
      if (c == '\'')
        sb.append('\'');
      sb.append(c);
    }
    return sb.toString();
  }

  private static String validateParentPath(String newValue, String oldValue)
  {
    // this function validate newValue which is used to generate alias statement
    // if neccessary it extracts parent path of the file, directory or alias object and add it to newValue
    if (newValue == null ||
        oldValue == null ||
        newValue.length() == 0 ||
        oldValue.length() == 0)
    {
      // Null or empty inputs are passed back unchanged, with no path completion.
      return newValue;
    }
    else if (newValue.startsWith("+"))
    { // return newValue because it is full path name
      return newValue;
    } else
    {//return the updated new file alias name (full path name)
      // Keeps everything up to and including the old value's last slash. Example: old
      // "+DATA/db/f1" and new "a1" give "+DATA/db/a1". With no slash, lastIndexOf gives -1, the
      // prefix is empty and the new value is returned as is.
      return new StringBuffer().append(oldValue.substring(0, oldValue.lastIndexOf("/")+1)).append(newValue).toString();
    }
  }
}
