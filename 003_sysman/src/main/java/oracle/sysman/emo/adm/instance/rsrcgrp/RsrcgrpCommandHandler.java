/*
 * Deletes a consumer group by name. onDelete validates the parameters, loads the group with the
 * connection and locale set, and initializes it. It then refuses the delete when any plan still
 * has a directive for the group; otherwise it runs the generator's drop statements one by one on
 * the same connection.
 */
package oracle.sysman.emo.adm.instance.rsrcgrp;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.rsc.inst.RsrcMsg;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The commands on consumer groups from their list: deleting a group (DELETE, context attribute
 * oname) drops it through the pending area; a group still used by a plan is refused.
 */
public class RsrcgrpCommandHandler extends DBObjectCommandHandler
{
  private static RsrcgrpCommandHandler s_instance;

  public static RsrcgrpCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new RsrcgrpCommandHandler();
    return s_instance;
  }

  private RsrcgrpCommandHandler()
  {
  }

  public Object onDelete(EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException
  {
    validateParameters(conn, context);
    RsrcgrpBean group;
    try
    {
      // A failure to find or read the group is turned into the command's own exception type,
      // carrying the same message.
      group = (RsrcgrpBean) AdminObjectFactory.getExistingObject(RsrcgrpBean.class.getName(),
                                                                 getObjectName(context), context, false);
      group.setEMConnection(conn);
      group.setLocale(getLocale());
      // Runs after the connection and locale are set, because initializing reads from the
      // database.
      group.initialize();
    }
    catch (AdminObjectException e)
    {
      throw new DBObjectCommandException(e.getMessage());
    }
    Vector plans = group.getParentPlans();
    // Checked before any statement runs, so a refused delete changes nothing. The message lists
    // the group's name and the plans that use it.
    if (!plans.isEmpty())
    {
      ResourceBundle rb = ResourceBundle.getBundle(RsrcMsg.class.getName(), getLocale());
      throw new DBObjectCommandException(MessageFormat.format(rb.getString("GROUP_IN_USE"),
                                                              new Object[] { group.getName(), plans }));
    }
    Vector sqls = RsrcgrpSQLGenerator.getInstance().getDropSQLs(group);
    // The statements run in the order the generator returns them.
    for (int i = 0; i < sqls.size(); i++)
      executeDDL(conn, (String) sqls.elementAt(i));
    // A successful delete returns no result.
    return null;
  }
}
