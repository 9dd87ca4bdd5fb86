/*
 * Holds one access control entry made of a principal, a privilege and a granted flag. The
 * constructor sets all three, and afterwards they are only read through getters. Equality and
 * hashing use all three values, so entries can be compared or kept in hash-based collections.
 * clone gives a field-by-field copy.
 */
package oracle.sysman.emo.xdb.acls;

public class  XDBACEData  implements Cloneable
{


   public XDBACEData(String princi,  String  priv,  boolean  granted)
    {
       m_strPrincipal = princi;
       m_strPrivilege = priv;
       m_bGranted  = granted;
   }

  public   String   getPrivilege()
   {
        return   m_strPrivilege;
   }

   public   String   getPrincipal()
   {
         return   m_strPrincipal;
   }


   public   boolean    isGranted()
     {
         return   m_bGranted;
   }


       public  String  toString()
       {
            StringBuffer  buff = new StringBuffer();
             buff.append("Principal is: "+ m_strPrincipal);
             buff.append(",Privilege is: "+ m_strPrivilege);
             buff.append(",granted is: "+ m_bGranted);
             return   buff.toString();
       }


      public      Object   clone()
          {
                System.err.println(" ******************************************* XDBACEData.clone() called... ");
               XDBACEData  cloneObj = null;
                 try  {
                      // Object.clone copies the three fields directly, so the copy shares the same
                      // principal and privilege strings.
                      cloneObj = (XDBACEData) super.clone();
                 }
                catch  (CloneNotSupportedException  excp) {
                }

                return   cloneObj;
       }


   /**
    * Two distinct instances are equal only when both principals and both privileges are non-null,
    * match case-sensitively, and the granted flags match. An entry with a null principal or
    * privilege equals only itself, so two entries built with (null, "READ", true) are not equal.
    */
   public boolean equals(Object obj)
      {
           boolean  same = false;
            if (this == obj  )
                     same =  true;
            else  {

                if (obj instanceof  XDBACEData  )
                 {
                    XDBACEData  rhs =  (XDBACEData)obj;
                    if ( (rhs.m_strPrincipal!=null)&& (rhs.m_strPrivilege!=null)
                         && (this.m_strPrincipal!=null)&&(this.m_strPrivilege!=null)) {

                       if ( (rhs.m_strPrincipal.equals(this.m_strPrincipal) )
                            && (rhs.m_strPrivilege.equals(this.m_strPrivilege)) &&
                             (rhs.m_bGranted==this.m_bGranted)  )
                             same = true;
                      }
                 }
            }
             return  same;
      }


   /**
    * Combines the three fields with multiplier 31, counting null strings as 0 and granted as 1.
    * Equal entries have identical non-null strings and flags, so they always get the same hash.
    */
   public int hashCode()
      {
           int  hash = (m_strPrincipal == null) ? 0 : m_strPrincipal.hashCode();
           hash = 31 * hash + ((m_strPrivilege == null) ? 0 : m_strPrivilege.hashCode());
           hash = 31 * hash + (m_bGranted ? 1 : 0);
           return  hash;
      }


   private    String  m_strPrivilege;
   private  String  m_strPrincipal;
   private  boolean  m_bGranted;
}
