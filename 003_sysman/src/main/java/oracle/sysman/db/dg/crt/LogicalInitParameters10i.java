package oracle.sysman.db.dg.crt;

/**
 * Sets logical 10gR1 initialization parameters in the INSTANCE column
 * of a table.
 *
 */
public class LogicalInitParameters10i extends DGInitParamAttributes
{

   public LogicalInitParameters10i(DGCloneAttributes cloneAttr)
   {
      super(cloneAttr);

      // Overridable call in a constructor: a subclass's hook runs before that subclass's own
      // fields are initialised.
      setLogicalParams();
   }

   protected void setLogicalParams()
   {
      set10iOnly();
   }

   protected void modifyForRecArea()
   {
      DGCloneAttributes dgcloneattr = (DGCloneAttributes)m_cloneAttr;

      // Online logs for all roles go to the recovery area; standby logfiles in the standby role go
      // to the standby archive destination.
      modify("log_archive_dest_1", "'LOCATION=use_db_recovery_file_dest'#'valid_for=(ALL_ROLES#ONLINE_LOGFILE)'");
      modify("log_archive_dest_2", "'LOCATION="+dgcloneattr.getStbyArchDest()+"'#'valid_for=(STANDBY_ROLE#STANDBY_LOGFILE)'");
   }
}



//end class LogicalInitParameters10i
