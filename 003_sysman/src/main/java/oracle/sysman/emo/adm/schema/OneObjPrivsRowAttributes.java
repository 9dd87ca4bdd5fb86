/*
 * Holds one object-privilege row: the privilege name, grantee and grantor, plus flags for
 * grantable, cascade and force. The strings start empty but the constructor and setters accept any
 * value, including null. Equality compares the three strings and, optionally, the grantable flag.
 * A clone carries only the four constructor values.
 */
package oracle.sysman.emo.adm.schema;

import oracle.sysman.emSDK.admObj.ComponentAttributes;

public class OneObjPrivsRowAttributes extends ComponentAttributes 
{
   private String m_privilege = "";
   private String m_grantee = "";
   private String m_grantor = "";
   private boolean m_cascade = false;
   private boolean m_force = false;
   private boolean m_grantable = false;

   public OneObjPrivsRowAttributes(String priv, String grantee, String grantor, boolean grantable)
   {
	   m_privilege = priv;
	   m_grantee = grantee;
	   m_grantor = grantor;
	   m_grantable = grantable;
   }

   /**
    * Compares privilege, grantee and grantor by string value, calling equals on this object's
    * fields, so a null field here throws NullPointerException; grantable is compared only when
    * checkGrantable is true, and cascade and force never are.
    */
   public boolean equals(OneObjPrivsRowAttributes that, boolean checkGrantable)
   {
	   boolean bEqual = m_privilege.equals(that.m_privilege) && m_grantee.equals(that.m_grantee) && m_grantor.equals(that.m_grantor);
	   if(checkGrantable)
		   bEqual &= (m_grantable == that.m_grantable);

	   return bEqual;
   }
   
   /**
    * Strict form: the grantable flags must also match.
    */
   public boolean equals(OneObjPrivsRowAttributes that)
   {
	   return equals(that, true);
   }
   
   public Object clone()
   {
      // Cascade and force are not passed on, so the copy always has both set to false.
      OneObjPrivsRowAttributes attr = new OneObjPrivsRowAttributes(m_privilege, m_grantee, m_grantor, m_grantable);
      return attr;
   }

   public String getPrivilege()
   {
      return m_privilege;
   }

   public String getGrantee()
   {
      return m_grantee;
   }

   public String getGrantor()
   {
      return m_grantor;
   }

   public boolean getCascade()
   {
      return m_cascade;
   }

   public boolean getForce()
   {
      return m_force;
   }

   public boolean getGrantable()
   {
      return m_grantable;
   }

   public void setPrivilege(String priv)
   {
      m_privilege = priv;
   }

   public void setGrantee(String grantee)
   {
      m_grantee = grantee;
   }

   public void setGrantor(String grantor)
   {
      m_grantor = grantor;
   }

   public void setCascade(boolean cascade)
   {
      m_cascade = cascade;
   }
   
   public void setForce(boolean force)
   {
      m_force = force;
   }

   public void setGrantable(boolean grantable)
   {
      m_grantable = grantable;
   }
   
}
