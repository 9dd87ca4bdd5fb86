/*
 * Base for the per-type handlers that carry out object-page commands directly on the target
 * database. commandIssued dispatches on the command id. Each branch first checks that a context is
 * present, then builds its statements from context attributes through overridable hooks
 * (getDeleteSQL, getDeleteSQLs, getObjectType, getObjectName) and runs them through
 * DBObject.runStatement. The handler's locale, defaulting to the JVM's, selects the bundle of
 * error messages, and getFullyInitializedDBObject lets a subclass load the named object through
 * the registry of object types when a command needs its full state.
 */
package oracle.sysman.emo.adm;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.security.DictionaryRow;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Runs the commands the object pages issue on database objects of one type without opening them
 * (one handler a type, shared): deleting one object ("DELETE", context attributes oname, sname,
 * otype) or several ("MULTI_DELETE", context attributes onames, snames), or taking it offline
 * ("TAKE_OFFLINE": ALTER <otype> "<oname>" OFFLINE). A handler builds the
 * statements (getDeleteSQL, getDeleteSQLs) and runs them on the target database; a type with
 * other commands handles them in its commandIssued and passes the rest on.
 */
public abstract class DBObjectCommandHandler
{
  /** Name of the message bundle of the commands' errors. */
  protected static final String COMMAND_MSG = "oracle.sysman.db.rsc.DBObjectCommandMsg";

  /**
   * Null until setLocale; getLocale then answers the default locale.
   */
  private Locale m_locale;

  public Locale getLocale()
  {
    return (m_locale == null) ? Locale.getDefault() : m_locale;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  /**
   * Runs the command on the target database: DELETE and MULTI_DELETE here, other commands in the
   * subclasses. Returns the command's result, null when it has none (or is not known here).
   */
  public Object commandIssued(String commandId, EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException, AdminObjectException
  {
    // A null command id runs nothing and returns null.
    if (commandId == null)
      return null;
    // Ids are matched exactly, case included; an unknown id falls through to null.
    if (commandId.equals("DELETE"))
      return onDelete(conn, context);
    if (commandId.equals("MULTI_DELETE"))
      return onMultiDelete(conn, context);
    if (commandId.equals("TAKE_OFFLINE"))
    {
      validateParameters(conn, context);
      // otype goes in as given and oname through DictionaryRow.quote; with otype TABLESPACE and
      // oname USERS the statement is ALTER TABLESPACE, then the quoted USERS, then OFFLINE.
      executeDDL(conn, doSubs("ALTER %s %s OFFLINE", new String[] { getObjectType(context),
                                                                    DictionaryRow.quote(getObjectName(context)) }));
    }
    return null;
  }

  /** Deletes the object the context names (getDeleteSQL). */
  public Object onDelete(EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException
  {
    validateParameters(conn, context);
    // A null statement from getDeleteSQL runs nothing; the result is null either way.
    String sql = getDeleteSQL(context);
    if (sql != null)
      executeDDL(conn, sql);
    return null;
  }

  /**
   * Deletes the objects the context names (getDeleteSQLs), in order; the first failure stops the
   * rest, the objects deleted before it stay deleted.
   */
  public Object onMultiDelete(EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException
  {
    validateParameters(conn, context);
    String[] sqls = getDeleteSQLs(context);
    // A null array runs nothing, and null entries are skipped.
    for (int i = 0; sqls != null && i < sqls.length; i++)
    {
      if (sqls[i] != null)
        executeDDL(conn, sqls[i]);
    }
    return null;
  }

  /** The statement deleting the object the context names; none by default. */
  protected String getDeleteSQL(AdminObjectContext context) throws DBObjectCommandException
  {
    return null;
  }

  /** The statements deleting the objects the context names; none by default. */
  protected String[] getDeleteSQLs(AdminObjectContext context) throws DBObjectCommandException
  {
    return null;
  }

  /** The page creating an object of the type; the handler's type has none by default. */
  public String getCreateURL(PageInfo pageInfo)
  {
    return null;
  }

  /** A command needs its context. */
  protected void validateParameters(EMConnection conn, AdminObjectContext context)
    throws DBObjectCommandException
  {
    // Only the context itself is checked here; a missing attribute is caught when getParameter
    // reads it.
    if (context == null)
      throw new DBObjectCommandException(getMessage("PARAMETER_NOT_AVAILABLE"));
  }

  /** The name of the object (context attribute oname). */
  protected String getObjectName(AdminObjectContext context) throws DBObjectCommandException
  {
    return getParameter(context, "oname");
  }

  /** The type of the object (context attribute otype), as the statements name it. */
  protected String getObjectType(AdminObjectContext context) throws DBObjectCommandException
  {
    return getParameter(context, "otype");
  }

  private String getParameter(AdminObjectContext context, String name) throws DBObjectCommandException
  {
    Object value = (context == null) ? null : context.getContextAttribute(name);
    // A missing context and a missing attribute give the same PARAMETER_NOT_AVAILABLE message.
    if (value == null)
      throw new DBObjectCommandException(getMessage("PARAMETER_NOT_AVAILABLE"));
    // toString lets non-String attribute values through.
    return value.toString();
  }

  /** Text of the message of the commands' bundle. */
  protected String getMessage(String msgID)
  {
    // A missing bundle or key raises MissingResourceException instead of returning text.
    return ResourceBundle.getBundle(COMMAND_MSG, getLocale()).getString(msgID);
  }

  /** See EMObjectSQLGenerator.doSubs: the bindings in place of the %s markers, in order. */
  protected String doSubs(String pattern, String[] bindings)
  {
    return EMObjectSQLGenerator.doSubs(pattern, bindings);
  }

  /** Runs the statement on the target database. */
  protected void executeDDL(EMConnection conn, String sql) throws SQLException
  {
    // Shares DBObject's runner, so a null connection becomes a SQLException.
    DBObject.runStatement(conn, sql);
  }

  /** Runs the call on the target database with the values bound in order. */
  protected void executeCall(EMConnection conn, String sql, String[] values) throws SQLException
  {
    if (conn == null)
      throw new SQLException("No connection to the database.");
    // values must not be null; its entries are bound as strings to parameters 1, 2 and so on, in
    // order.
    CallableStatement stmt = conn.prepareCall(sql);
    try
    {
      for (int i = 0; i < values.length; i++)
        stmt.setString(i + 1, values[i]);
      stmt.execute();
    }
    finally
    {
      // Closed in finally, also when execute throws.
      JDBCUtil.close(stmt);
    }
  }

  /** The deletion of one object of a schema. */
  protected interface ObjectDeletion
  {
    /**
     * One deletion per call; deleteEach supplies the schema and name of each object.
     */
    void delete(EMConnection conn, String sname, String oname) throws SQLException, DBObjectCommandException;
  }

  /**
   * Deletes the objects the context names (snames, onames) one by one, in order; the first failure
   * stops the rest, the objects deleted before it stay deleted.
   */
  protected void deleteEach(EMConnection conn, AdminObjectContext context, ObjectDeletion deletion)
    throws SQLException, DBObjectCommandException
  {
    // snames and onames must be Vectors in the same order, and the context must not be null;
    // onames sets the count, so snames needs at least as many entries.
    Vector snames = (Vector) context.getContextAttribute("snames");
    Vector onames = (Vector) context.getContextAttribute("onames");
    for (int i = 0; i < onames.size(); i++)
      deletion.delete(conn, (String) snames.elementAt(i), (String) onames.elementAt(i));
  }

  /**
   * Sets what the context says beyond the object's name on the object before it is read; nothing
   * by default (schema objects take their schema).
   */
  protected void setOtherParameters(DBObject emo, AdminObjectContext context) throws DBObjectCommandException
  {
  }

  /**
   * The object the context names (otype, oname), read from the target database: its class is the
   * one the registry of object types (DBObjectDescriptors) gives for the type.
   */
  protected DBObject getFullyInitializedDBObject(EMConnection conn, AdminObjectContext context)
    throws DBObjectCommandException, AdminObjectException
  {
    String otype = getObjectType(context);
    String className = getObjectClassName(otype, conn);
    // An otype the registry does not know ends the command with PARAMETER_NOT_AVAILABLE.
    if (className == null)
      throw new DBObjectCommandException(getMessage("PARAMETER_NOT_AVAILABLE"));
    DBObject emo = (DBObject) AdminObjectFactory.getExistingObject(className, getObjectName(context), context, false);
    // Connection and locale are set before setOtherParameters and initializeAll, which reads
    // through that connection.
    emo.setEMConnection(conn);
    emo.setLocale(getLocale());
    setOtherParameters(emo, context);
    // initializeAll, not initialize, so every value the object's pages show is read.
    emo.initializeAll();
    return emo;
  }

  /** The class of the objects of the type, from the registry of object types. */
  private static String getObjectClassName(String otype, EMConnection conn) throws AdminObjectException
  {
    try
    {
      DBObjectDescriptor desc = DBObjectDescriptors.getDescriptor(otype, conn);
      // A type without a descriptor gives null, which the caller reports.
      return (desc == null) ? null : desc.getClassName();
    }
    catch (RuntimeException e)
    {
      // A RuntimeException from the registry is turned into an AdminObjectException that names the
      // type and keeps the original as cause.
      throw new AdminObjectException("No object type " + otype + ": " + e, e);
    }
  }
}
