package oracle.sysman.emo.util.invalidObj;

import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;

public class InvalidObjSQLGenerator extends EMObjectSQLGenerator
{
  /**
   * Created lazily on first use; the constructor is private, so getInstance is the only way to
   * obtain one.
   */
  private static InvalidObjSQLGenerator s_instance = null;

  public static InvalidObjSQLGenerator getInstance()
  {
    if(s_instance == null)
    {
      s_instance = new InvalidObjSQLGenerator();
    }
    return s_instance;
  }

  
  private InvalidObjSQLGenerator()
  {
  }

  /**
   * Not applicable
   * @param object admin object.
   * @return String always empty.
   */
  public String getCreateSQL(BaseAdminObject object)
  {
    // Invalid objects are only dropped or recompiled, never created or edited here.
    return "";
  }


  /**
   * Not applicable
   * @param object admin object.
   * @return String always empty.
   */
  public String getEditSQL(BaseAdminObject object)
  {
    return "";
  }

  
  
  /**
   * generate DROP sql for every schema object in the Vector
   *
   * @return Vector with string of SQLs to drop schema objects
   */
  public Vector getDropSQLs(Vector selection)
  {
    // first off, remove the bodies of selected packages and the classes
    // of selected java sources
    Vector removeObjects = new Vector();
    // Dropping a package also drops its body, and dropping a Java source drops its classes. The
    // dependent entry (same schema, name and status) is therefore taken out so no second DROP is
    // issued for an object already gone.
    for(int i = 0; i < selection.size(); i++)
    {
      OneInvalidObjectEntry oneItem = (OneInvalidObjectEntry) selection.elementAt(i);
      if(oneItem.m_otype.equals("PACKAGE"))
      {
        OneInvalidObjectEntry pbdyItem = 
          new OneInvalidObjectEntry(oneItem.m_sname, oneItem.m_oname, "PACKAGE BODY", oneItem.m_status);
        int index = selection.indexOf(pbdyItem);
        if (index != -1)
        {
          removeObjects.add(selection.elementAt(index));
        }
      }
      else if(oneItem.m_otype.equals("JAVA SOURCE"))
      {
        OneInvalidObjectEntry jcItem = 
          new OneInvalidObjectEntry(oneItem.m_sname, oneItem.m_oname, "JAVA CLASS", oneItem.m_status);
        int index = selection.indexOf(jcItem);
        if (index != -1)
        {
          removeObjects.add(selection.elementAt(index));
        }
      }


    }
    // Modifies the caller's Vector; the removed entries are gone from it after this call.
    selection.removeAll(removeObjects);

    // set up the SQL statements
    Vector v = new Vector(1);
    for (int i = 0; i < selection.size(); i++)
    {
      OneInvalidObjectEntry oneItem = (OneInvalidObjectEntry) selection.elementAt(i);
      String sql = getDropSQL(oneItem);
      v.addElement(sql);
    }

    return v;
  }

    
    
  /**
   * Generate drop sql for the given object
   *
   * DROP otype sname.oname
   * @param oneItem schema object
   * @return String drop sql
   */
  private String getDropSQL(OneInvalidObjectEntry oneItem)
  {
    String sname = oneItem.m_sname;
    String oname = oneItem.m_oname;
    String otype = oneItem.m_otype;
    

    // Gives, e.g., DROP PACKAGE <sname>.<oname>, with both names passed through addQuotes.
    String sql = "DROP %s %s.%s";
    String[] bindings = new String[3];
    // The type is inserted without quotes, so it must pass the keyword check.
    bindings[0] = checkObjectType(otype);
    bindings[1] = BeanUtils.addQuotes(sname);
    bindings[2] = BeanUtils.addQuotes(oname);
    return doSubs(sql, bindings);
  }

  /**
   * generate COMPILE sqls for every schema object in the Vector
   *
   * @return Vector with string of SQLs to compile schema objects
   */
  public Vector getCompileSQLs(Vector selection)
  {
    Vector v = new Vector(1);
    for(int i = 0; i < selection.size(); i++)
    {
      OneInvalidObjectEntry oneItem = (OneInvalidObjectEntry) selection.elementAt(i);
      String sql = getCompileSQL(oneItem);
      v.addElement(sql);
    }
    return v;
  }

    
  /**
   * Generate recompile sql for the given object
   * ALTER otype sname.oname COMPILE [PACKAGE|BODY]
   * @param oneItem schema object
   * @return String compile sql
   */
  private String getCompileSQL(OneInvalidObjectEntry oneItem)
  {
    String sname = oneItem.m_sname;
    String oname = oneItem.m_oname;
    String otype = oneItem.m_otype;
    
    String sql = "ALTER %s %s.%s COMPILE%s";
    String[] bindings = new String[4];
    // A body is compiled through its package, e.g. ALTER PACKAGE <sname>.<oname> COMPILE BODY.
    if(otype.equals("PACKAGE BODY"))
    {
      bindings[0] = "PACKAGE"; // filter out package body object type
    }
    else
    {
      bindings[0] = checkObjectType(otype);
    }
    bindings[1] = BeanUtils.addQuotes(sname);
    bindings[2] = BeanUtils.addQuotes(oname);
    if(otype.equals("PACKAGE"))
    {
      // Compiles specification and body together.
      bindings[3] = " PACKAGE";
    }
    else if(otype.equals("PACKAGE BODY"))
    {
      bindings[3] = " BODY";
    }
    else
    {
      bindings[3] = "";
    }
    return doSubs(sql, bindings);
  }

  /**
   * Object types are keywords made of upper case words separated by
   * single blanks, e.g. PACKAGE BODY or JAVA SOURCE.
   */
  private static String checkObjectType(String otype)
  {
    // null, lower case, leading or trailing blanks, or double blanks (e.g. "JAVA  SOURCE") all
    // throw IllegalArgumentException.
    if (otype == null || !otype.matches("[A-Z]+( [A-Z]+)*"))
    {
      throw new IllegalArgumentException("Invalid object type: " + otype);
    }
    return otype;
  }

}
