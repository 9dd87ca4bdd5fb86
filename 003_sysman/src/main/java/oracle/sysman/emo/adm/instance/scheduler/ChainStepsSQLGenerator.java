/*
 * Builds the PL/SQL call text that defines, alters and drops the steps of a scheduler chain, from
 * a ChainSteps object whose parent is a Chain. getCreateSQL emits definition calls for each step
 * in the current attribute list. getEditSQL matches current steps against original steps by name,
 * emits definition calls for new or changed steps, and then emits drop calls for original steps
 * that no longer appear. Both methods go through the same private appenders, which double single
 * quotes before writing names inside quoted literals. The result is a bare run of statements with
 * no BEGIN or END around it.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

import org.apache.log4j.Category;

public class ChainStepsSQLGenerator extends DBObjectSQLGenerator
{
  private static Category logger = Category.getInstance("oracle.sysman.emo.adm.instance.scheduler");

  /**
   * Returns null instead of any statements; in this class, step drops are produced only inside
   * getEditSQL.
   */
  public Vector getDropSQLs (DBObject obj)
  {
    return null;
  }

  public String getCreateSQL (BaseAdminObject mObject)
  {
    StringBuffer strbuf = new StringBuffer();
    ChainSteps cs = (ChainSteps)mObject;
    // The parent of the step collection must be a Chain; otherwise the cast throws
    // ClassCastException.
    Chain  chain  = (Chain)cs.getParentAdminObject();
    // The chain reference is the schema and the chain name, each passed through
    // BeanUtils.addQuotes and joined with a dot. It stays unescaped here because each appender
    // escapes its own copy.
    String chn = new StringBuffer()
        .append (BeanUtils.addQuotes(chain.getSchemaName()))
        .append (".").append (BeanUtils.addQuotes(chain.getName ()))
        .toString ();

    ChainStepsAttributes csa = (ChainStepsAttributes)cs.getCurrentAttributes();
    			List steps = csa.getStepList();

    			int num_steps = steps.size();
    			// Steps are emitted in list order. The appender skips steps whose name or object
    			// is empty, and an empty list yields an empty string.
    			for (int i = 0; i < num_steps ; ++i)
    			{
    				ChainStepAttributes cpa = (ChainStepAttributes)steps.get(i);
    				appendStepCreateSQL (strbuf, cpa, chn);
    			}
    logger.debug("string is "+strbuf.toString());

    return strbuf.toString();
  }

  /**
   * Writes one step as three calls: a define call chosen by type, then alter_chain for pause, then
   * alter_chain for skip.
   */
  private void appendStepCreateSQL (StringBuffer strbuf, ChainStepAttributes cpa, String chn)
  {
    String stepName   = cpa.getChainStepName();
    String objectName = cpa.getObjectName();
    String type       = cpa.getType();

    // A step missing its name or its target object produces no output at all, not even the alter
    // calls.
    if (   stepName == null || stepName.equals("")
        || objectName == null || objectName.equals(""))
    {
      return; // nothing to do
    }
    stepName   = escapeLiteral(stepName);
    objectName = escapeLiteral(objectName);
    // Reassigning the parameter escapes only this call's copy, so the caller's chain name is
    // escaped once per step and is never escaped twice; for example, O'X becomes O''X inside the
    // quotes.
    chn        = escapeLiteral(chn);

    // Only the exact type EVENT_SCHEDULE selects the event step form; any other value, including
    // null, is written as a program step.
    if ("EVENT_SCHEDULE".equals(type))
    {
      strbuf.append ("  sys.dbms_scheduler.define_chain_event_step( \n");
      strbuf.append ("     chain_name => '").append(chn).append("',\n");
      strbuf.append ("     step_name => '").append(stepName).append("',\n");
      strbuf.append ("     event_schedule_name => '").append(objectName).append("');\n");
    }
    else
    {
      strbuf.append ("  sys.dbms_scheduler.define_chain_step( \n");
      strbuf.append ("     chain_name => '").append(chn).append("',\n");
      strbuf.append ("     step_name => '").append(stepName).append("',\n");
      strbuf.append ("     program_name => '").append(objectName).append("');\n");
    }
    // pause and skip are set through alter_chain after the step is defined.
    strbuf.append ("  sys.dbms_scheduler.alter_chain( \n");
    strbuf.append ("     chain_name => '").append(chn).append("',\n");
    strbuf.append ("     step_name => '").append(stepName).append("',\n");
    strbuf.append ("     attribute => 'pause',\n");
    // The pause value is appended as it is, with no quotes or escaping, so its string form goes
    // straight into the PL/SQL text; the skip value below is handled the same way.
    strbuf.append ("     value => ").append(cpa.getPause()).append(");\n");

    strbuf.append ("  sys.dbms_scheduler.alter_chain( \n");
    strbuf.append ("     chain_name => '").append(chn).append("',\n");
    strbuf.append ("     step_name => '").append(stepName).append("',\n");
    strbuf.append ("     attribute => 'skip',\n");
    strbuf.append ("     value => ").append(cpa.getSkip()).append(");\n");
  }

  /**
   * Emits a single drop_chain_step call; a null or empty name yields nothing.
   */
  private void appendStepDropSQL (StringBuffer strbuf,  String stepName, String chn)
  {
    if (stepName == null || stepName.equals(""))
    {
      return; // nothing to do
    }
    stepName = escapeLiteral(stepName);
    chn      = escapeLiteral(chn);
    strbuf.append ("  sys.dbms_scheduler.drop_chain_step( \n");
    strbuf.append ("     chain_name => '").append(chn).append("',\n");
    strbuf.append ("     step_name => '").append(stepName).append("');\n");
  }

  /**
   * Doubles each single quote so the text can sit inside a single-quoted PL/SQL literal; for
   * example, a'b'c becomes a''b''c. Null passes through unchanged.
   */
  private static String escapeLiteral (String s)
  {
    if (s == null)
    {
      return s;
    }
    StringBuffer buf = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '\'')
      {
        buf.append('\'');
      }
      buf.append(c);
    }
    return buf.toString();
  }

  public String getEditSQL (BaseAdminObject mObject)
  {
    StringBuffer strbuf = new StringBuffer();
    ChainSteps obj = (ChainSteps)mObject;
    Chain  chain  = (Chain)obj.getParentAdminObject();
    String chn = new StringBuffer()
        .append (BeanUtils.addQuotes(chain.getSchemaName()))
        .append (".").append (BeanUtils.addQuotes(chain.getName ()))
        .toString ();

    ChainStepsAttributes csaCurr = (ChainStepsAttributes)obj.getCurrentAttributes();
    ChainStepsAttributes csaOrig = (ChainStepsAttributes)obj.getOriginalAttributes();

    // Indexes the original steps by name. A later duplicate name replaces an earlier one, and a
    // null name is a legal HashMap key.
    HashMap origStepsMap = new HashMap();

    List origSteps = csaOrig.getStepList();
    Iterator it = origSteps.iterator();
    ChainStepAttributes step;
    while (it.hasNext())
    {
      step = (ChainStepAttributes)it.next();
      origStepsMap.put (step.getChainStepName(), step);
    }

    List cSteps = csaCurr.getStepList();
    it = cSteps.iterator();
    ChainStepAttributes currStep;
    String stepName;
    while (it.hasNext())
    {
      currStep = (ChainStepAttributes)it.next();
      stepName = currStep.getChainStepName();

      // Matched names are removed below, so after the loop the map holds exactly the original
      // names that have no current step.
      step = (ChainStepAttributes)origStepsMap.get (stepName);
      if (step == null) { // new step
        appendStepCreateSQL (strbuf, currStep, chn);
      }
      else {
        // A changed step goes through the same define-and-alter path as a new one; whether it
        // counts as changed is decided by ChainStepAttributes.equals.
        if ( !currStep.equals(step) ) {
          appendStepCreateSQL (strbuf, currStep, chn);
        }
        origStepsMap.remove (stepName);
      }
    }

    // steps left in the map no longer exist and are dropped
    it = origStepsMap.keySet().iterator();
    // Drops are appended after all define calls and follow HashMap iteration order, not the order
    // of the original list.
    while (it.hasNext()) {
      stepName = (String)it.next();
      appendStepDropSQL (strbuf, stepName, chn);
    }

    logger.debug("editsql string is "+strbuf.toString());

    return strbuf.toString();
  }
}
