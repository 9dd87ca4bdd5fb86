/*
 * Turns a page command on a disk group into one DDL statement and runs it. commandIssued handles
 * mount, dismount, check, rebalance, and the creating and renaming of aliases and directories
 * itself. For these it validates the context, builds the statement in getCommandSQL and runs it
 * through executeDDL. Any other command, delete included, goes to the parent handler. Names come
 * from the context attributes oname, mname, otype, option, power and newValue. Disk group and
 * template names must pass identifier before they are concatenated into a statement, while member
 * paths are quoted as string literals.
 */
package oracle.sysman.emo.adm.osm;

import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Runs the commands of the storage instance pages on a disk group (context oname) or one of its
 * members (context mname, of type otype): deleting a template, file, alias, directory or the disk
 * group itself, creating an alias or a directory, renaming a directory or an alias (context
 * newValue), and mounting, dismounting, checking or rebalancing a disk group. Disk and failure
 * group operations are built from the disk group page (DiskGroupSQLGenerator).
 */
public class OsmObjectCommandHandler extends DBObjectCommandHandler
{
  /**
   * Created on first use. getInstance is synchronized, so concurrent first calls all get the same
   * instance.
   */
  private static OsmObjectCommandHandler s_instance = null;

  public static synchronized OsmObjectCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new OsmObjectCommandHandler();
    return s_instance;
  }

  public Object commandIssued(String commandId, EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException, AdminObjectException
  {
    // The commands built here. This list must agree with getCommandSQL, which builds an alias or
    // directory statement for any command that is not MOUNT, DISMOUNT, CHECK or REBALANCE.
    if ("MOUNT".equals(commandId) || "DISMOUNT".equals(commandId) || "CHECK".equals(commandId)
        || "REBALANCE".equals(commandId) || "CREATE_ALIAS".equals(commandId)
        || "CREATE_DIRECTORY".equals(commandId) || "RENAME_DIRECTORY".equals(commandId)
        || "RENAME_ALIAS".equals(commandId))
    {
      // Validation runs before any SQL is built. A missing or malformed name stops the command
      // with PARAMETER_NOT_AVAILABLE, and nothing is run.
      validateParameters(conn, context, commandId);
      executeDDL(conn, getCommandSQL(commandId, context));
      // These commands return no value to the page.
      return null;
    }
    return super.commandIssued(commandId, conn, context);
  }

  /**
   * A command needs the disk group (oname) and, unless it works on the disk group itself
   * (otype DISKGROUP), the member (mname).
   */
  public void validateParameters(EMConnection conn, AdminObjectContext context)
    throws DBObjectCommandException
  {
    // The parent's checks run first. getDiskGroupName and getMemberName are called only for the
    // exceptions they throw; their results are dropped.
    super.validateParameters(conn, context);
    getDiskGroupName(context);
    // Any otype other than DISKGROUP, null included, requires mname.
    if (!"DISKGROUP".equals(context.getContextAttribute("otype")))
      getMemberName(context);
  }

  /**
   * The parameters of a command other than delete: mounting, dismounting, checking and rebalancing
   * need the disk group; creating or renaming also the member and the new name (newValue).
   */
  private void validateParameters(EMConnection conn, AdminObjectContext context, String commandId)
    throws DBObjectCommandException
  {
    // Example: MOUNT takes this branch and needs only oname, while CREATE_ALIAS goes on to require
    // mname and a newValue.
    if (!commandId.startsWith("CREATE_") && !commandId.startsWith("RENAME_"))
    {
      // a command on the disk group itself
      super.validateParameters(conn, context);
      getDiskGroupName(context);
      return;
    }
    validateParameters(conn, context);
    Object newValue = context.getContextAttribute("newValue");
    // A newValue of only whitespace is refused the same as a missing one.
    if (newValue == null || newValue.toString().trim().length() == 0)
      throw new DBObjectCommandException(getMessage("PARAMETER_NOT_AVAILABLE"));
  }

  /** The statement of a command other than delete. */
  private String getCommandSQL(String commandId, AdminObjectContext context)
    throws DBObjectCommandException
  {
    String dg = getDiskGroupName(context);
    // Here option FORCE changes only DISMOUNT; MOUNT, CHECK and REBALANCE ignore it.
    boolean force = "FORCE".equals(context.getContextAttribute("option"));
    if ("MOUNT".equals(commandId))
      return "ALTER DISKGROUP " + dg + " MOUNT";
    if ("DISMOUNT".equals(commandId))
      return "ALTER DISKGROUP " + dg + " DISMOUNT" + (force ? " FORCE" : "");
    if ("CHECK".equals(commandId))
      return "ALTER DISKGROUP " + dg + " CHECK ALL";
    if ("REBALANCE".equals(commandId))
    {
      Object power = context.getContextAttribute("power");
      // -1 is passed as the fallback, and any negative result leaves POWER out. Example: power "5"
      // on group DATA gives ALTER DISKGROUP DATA REBALANCE POWER 5. Only the parsed int is
      // appended, never the raw text.
      int p = SelectDiskDataSource.stringToInt((power == null) ? null : power.toString(), -1);
      return "ALTER DISKGROUP " + dg + " REBALANCE" + ((p >= 0) ? " POWER " + p : "");
    }

    // aliases and directories: the statements the disk group page shows for them
    DiskGroup diskGroup = new DiskGroup();
    // The name set here has already passed identifier. Exactly one of the four flags below is
    // true, chosen by commandId.
    diskGroup.setName(dg);
    diskGroup.setContext(context);
    diskGroup.setShowSqlCreateAlias("CREATE_ALIAS".equals(commandId));
    diskGroup.setShowSqlCreateDirectory("CREATE_DIRECTORY".equals(commandId));
    diskGroup.setShowSqlRenameDirectory("RENAME_DIRECTORY".equals(commandId));
    diskGroup.setShowSqlRenameAlias("RENAME_ALIAS".equals(commandId));
    return DiskGroupSQLGenerator.getInstance().getEditSQL(diskGroup);
  }

  /** Deleting a template, file, alias, directory (FORCE with its contents) or the disk group. */
  protected String getDeleteSQL(AdminObjectContext context) throws DBObjectCommandException
  {
    String dg = getDiskGroupName(context);
    String otype = getObjectType(context);
    boolean force = "FORCE".equals(context.getContextAttribute("option"));
    // Example: group DATA with option FORCE gives DROP DISKGROUP DATA INCLUDING CONTENTS; without
    // FORCE it gives DROP DISKGROUP DATA.
    if ("DISKGROUP".equals(otype))
      return "DROP DISKGROUP " + dg + (force ? " INCLUDING CONTENTS" : "");
    String member = getMemberName(context);
    if ("TEMPLATE".equals(otype))
      return "ALTER DISKGROUP " + dg + " DROP TEMPLATE " + identifier(member);
    // Doubling each single quote keeps the path a single literal: the member a'b becomes 'a''b'.
    String path = "'" + member.replace("'", "''") + "'";
    if ("FILE".equals(otype))
      return "ALTER DISKGROUP " + dg + " DROP FILE " + path;
    if ("ALIAS".equals(otype))
      return "ALTER DISKGROUP " + dg + " DROP ALIAS " + path;
    if ("DIRECTORY".equals(otype))
      return "ALTER DISKGROUP " + dg + " DROP DIRECTORY " + path + (force ? " FORCE" : "");
    // An otype outside the five handled ones gets no statement and fails like a missing parameter.
    throw new DBObjectCommandException(getMessage("PARAMETER_NOT_AVAILABLE"));
  }

  private String getDiskGroupName(AdminObjectContext context) throws DBObjectCommandException
  {
    return identifier(getObjectName(context));
  }

  private String getMemberName(AdminObjectContext context) throws DBObjectCommandException
  {
    Object mname = context.getContextAttribute("mname");
    if (mname == null || mname.toString().length() == 0)
      throw new DBObjectCommandException(getMessage("PARAMETER_NOT_AVAILABLE"));
    return mname.toString();
  }

  /** A disk group or template name goes into the statements as a plain name only. */
  private String identifier(String name) throws DBObjectCommandException
  {
    // The name must be a letter followed by letters, digits, _, $ or #. DATA_1 passes; "my dg", or
    // a name containing a quote, is refused. A null name, such as a missing oname, is refused the
    // same way.
    if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_$#]*"))
      throw new DBObjectCommandException(getMessage("PARAMETER_NOT_AVAILABLE"));
    return name;
  }
}
