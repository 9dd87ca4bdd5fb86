package oracle.sysman.db.dg.crt;

/**
 * Sets physical and 10gR2 initialization parameters in the INSTANCE column
 * of a table for a 10gR2 physical standby.
 *
 */

public class PhysicalInitParameters102 extends DGInitParamAttributes
{

   public PhysicalInitParameters102(DGCloneAttributes cloneAttr)
   {
      super(cloneAttr);

      // With no overridable hook, both parameter sets are applied directly here.
      set102Only();
      setPhysicalOnly();
   }
}
