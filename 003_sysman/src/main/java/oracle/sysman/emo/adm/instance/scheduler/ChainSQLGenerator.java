/*
 * Produces the anonymous PL/SQL blocks that create a scheduler chain or apply edits to it.
 * Creation issues create_chain with optional comments and evaluation interval, then appends the
 * SQL returned by the chain's step and rule objects, and enables the chain when its flag is
 * "TRUE". Editing compares current and original attributes and emits set_attribute or
 * set_attribute_null for each changed one. It then appends the step and rule edit SQL and, when
 * anything changed, brackets the result with disable and enable calls chosen from the original and
 * current enabled flags. Edit SQL is returned as a one-element Vector, or as null when there is
 * nothing to do.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

import org.apache.log4j.Category;

/*
 * Generates the SQL to create and edit chains.
 */

public class ChainSQLGenerator extends DBObjectSQLGenerator
{
  static private Category logger = Category.getInstance(
                                                        "oracle.sysman.emo.adm.instance.scheduler");

  /**
   * No drop SQL is generated for chains.
   * @param dbObj
   *          DbObject
   */

  public Vector getDropSQLs(DBObject dbObj)
  {
    // Returns null rather than an empty Vector.
    return null;
  }

  
  public String getCreateSQL(BaseAdminObject obj)
  {
    String comment;
    String interval;
    String fullNameWithQuotes;
    String enabled;
    StringBuffer strbuf = new StringBuffer();
    Chain editObj = (Chain)obj;
    ChainAttributes ca = (ChainAttributes)editObj.getCurrentAttributes();

    strbuf.append("BEGIN\n");
    strbuf.append("  sys.dbms_scheduler.create_chain( \n");
    
    comment = editObj.getComments();
    // A null or empty comment leaves the parameter out.
    if ((comment != null) && (!comment.equals("")))
    {
      strbuf.append("     comments => '" + BeanUtils.escapeQuote(comment) + "',\n");
    }

    interval = editObj.getEvalInterval();    
    if ((interval != null) && (!interval.equals("")))
    {
      // The interval is taken as a count of minutes: "15" becomes numtodsinterval('15', 'minute'),
      // a 15-minute day-to-second interval. It is passed as an expression, not a quoted literal.
      String newval = "numtodsinterval('"+BeanUtils.escapeQuote(interval)+"', 'minute')";

      strbuf.append("     evaluation_interval => " + newval + ",\n");
    }    
    fullNameWithQuotes = BeanUtils.addQuotes(editObj.getSchemaName())
                         + "." + BeanUtils.addQuotes(editObj.getName());
    // chain_name comes last and closes the call, so each optional parameter before it can end with
    // a comma.
    strbuf.append("     chain_name => '" + fullNameWithQuotes + "');\n");

    // Step SQL is appended before rule SQL, and both go inside this block, before any enable call.
    strbuf.append(editObj.getChainSteps().getCreateSQL());
    
    strbuf.append(editObj.getChainRules().getCreateSQL());
    
    enabled = editObj.getEnabled();
    // Only the exact string "TRUE" enables the chain.
    if ((enabled != null) && (enabled.equals("TRUE")))
    {
      strbuf.append("  sys.dbms_scheduler.enable('" + fullNameWithQuotes + "'); \n");
    }
    strbuf.append("END;\n");    
    return strbuf.toString();
  }

  public Vector getEditSQLs(BaseAdminObject obj)
  {
    String newval;
    ChainAttributes current;
    ChainAttributes original;
    String fullNameWithQuotes;
    Vector sqls = new Vector();
    StringBuffer strbuf = new StringBuffer();

    Chain editObj = (Chain)obj;
    current = (ChainAttributes)editObj.getCurrentAttributes();
    original = (ChainAttributes)editObj.getOriginalAttributes();

    // A non-empty current comment is set only when it differs from the original. An empty or null
    // current comment with a non-empty original is cleared through set_attribute_null. When both
    // are empty, nothing is emitted.
    if (current.getComments() != null && !current.getComments().equals(""))
    {
      if (!current.getComments().equals(original.getComments()))
      {
        strbuf.append(getAttrSQL(obj, "comments", "'"
                                                  + BeanUtils
                                                  .escapeQuote(current
                                                                      .getComments())
                                                  + "'"));
      }
    }
    else if (original.getComments() != null
        && !original.getComments().equals(""))
    {
      strbuf.append(getAttrNullSQL(obj, "comments"));
    }

    // Follows the same set, clear or skip logic as comments, with the value wrapped in
    // numtodsinterval as minutes.
    if (current.getEvalInterval() != null
        && !current.getEvalInterval().equals(""))
    {
      if (!current.getEvalInterval().equals(original.getEvalInterval()))
      {
        newval = "numtodsinterval('"+BeanUtils.escapeQuote(current.getEvalInterval())+"', 'minute')";
        strbuf.append(getAttrSQL(obj, "evaluation_interval", newval ));
      }
    }
    else if (original.getEvalInterval() != null
        && !original.getEvalInterval().equals(""))
    {
      strbuf.append(getAttrNullSQL(obj, "evaluation_interval"));
    }
    
    strbuf.append(editObj.getChainSteps().getEditSQL());
    
    strbuf.append(editObj.getChainRules().getEditSQL());

    fullNameWithQuotes = BeanUtils.addQuotes(editObj.getSchemaName()) + "."
                         + BeanUtils.addQuotes(editObj.getName());

    // When there is any attribute, step or rule SQL, a disable call goes at the very start if the
    // chain was enabled, and an enable call goes at the end if it is now "TRUE". Example: original
    // "TRUE", current "FALSE", and a changed comment give disable, then set_attribute, then no
    // enable.
    if (strbuf.length() > 0)
    {
      if ("TRUE".equals(original.getEnabled()))
      {
        strbuf.insert(0, "  sys.dbms_scheduler.disable('" + fullNameWithQuotes + "'); \n");        
      }
      
      if ("TRUE".equals(current.getEnabled()))
      {
        strbuf.append("  sys.dbms_scheduler.enable('" + fullNameWithQuotes + "'); \n");        
      }      
    }
    else if (current.getEnabled() != null && !current.getEnabled().equals(original.getEnabled()))
    {
      if ("TRUE".equals(current.getEnabled()))
      {
        strbuf.append("  sys.dbms_scheduler.enable('" + fullNameWithQuotes + "'); \n");
      }
      else
      {
        strbuf.append("  sys.dbms_scheduler.disable('" + fullNameWithQuotes + "'); \n");
      }
    }
    
    if (strbuf.length() > 0)
    {
      // BEGIN is inserted ahead of any disable call, so the whole sequence runs as one block.
      strbuf.insert(0,"BEGIN\n");
      strbuf.append("END;\n");    
      sqls.addElement(strbuf.toString());    

      return sqls;
    }

    // Returns null, not an empty Vector, when there is nothing to apply.
    return null;
    
  }  
  
  /**
   * newval goes into the template without quotes, so callers pass either an already quoted and
   * escaped literal or an expression such as numtodsinterval(...). The binds are listed in the
   * order of the %s markers.
   */
  public String getAttrSQL(BaseAdminObject obj, String attribute, String newval)
  { 
    Chain editObj = (Chain)obj;
    
    String[] binds = new String[3];
    binds[0] = BeanUtils.addQuotes(editObj.getSchemaName()) + "."
               + BeanUtils.addQuotes(editObj.getName());
    binds[1] = attribute;
    binds[2] = newval;
    return doSubs("  sys.dbms_scheduler.set_attribute( name => '%s', attribute => '%s', value => %s); \n", binds);    
  }

  /**
   * Resets the named attribute to null; the chain name is built the same way as in getAttrSQL.
   */
  public String getAttrNullSQL(BaseAdminObject obj, String attribute)
  {    
    Chain editObj = (Chain)obj;

    String[] binds = new String[2];
    binds[0] = BeanUtils.addQuotes(editObj.getSchemaName()) + "."
               + BeanUtils.addQuotes(editObj.getName());
    binds[1] = attribute;
    return doSubs("  sys.dbms_scheduler.set_attribute_null( name => '%s', attribute => '%s'); \n", binds);
  }
}
