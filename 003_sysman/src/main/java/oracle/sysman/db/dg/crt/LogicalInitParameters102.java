package oracle.sysman.db.dg.crt;

/**
 * Sets initialization parameters in the INSTANCE column
 * of a table for a 10gR2 logical standby.
 *
 */
public class LogicalInitParameters102 extends LogicalInitParameters10i
{

   public LogicalInitParameters102(DGCloneAttributes cloneAttr)
   {
      super(cloneAttr);
   }

   /**
    * Called from the superclass constructor; replaces the 10gR1 settings with the 10gR2 ones.
    */
   protected void setLogicalParams()
   {
      set102Only();
   }

}



//end class LogicalInitParameters102
