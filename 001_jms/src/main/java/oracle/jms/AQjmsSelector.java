/*
 * Turns a JMS selector string into the form used for dequeue or subscription and records the
 * outcome in sel_type: 10 topic rule, 20 correlation id, 30 message id, 40 ADT rule, 50 queue
 * rule, 0 when none was found. Object-payload destinations keep the text unparsed. Topics always
 * go through AQjmsParser to produce a rule. Queues first try AQjmsDeqSel to spot a JMSMessageID or
 * JMSCorrelationID match and, when weak_parse is set, fall back to a rule if that parse fails or
 * finds neither. All work happens in the constructor; the getters only read the result.
 */
package oracle.jms;

import java.io.StringReader;

import javax.jms.InvalidSelectorException;
import javax.jms.JMSException;

import oracle.jdbc.util.RepConversion;

class AQjmsSelector
{

  String  selector;
  /**
   * Parsed rule text, or for object-payload queues the raw selector.
   */
  String  rule;
  /**
   * Set only when parseDeqSelector matches a JMSCorrelationID selector; sel_msg_id likewise for
   * JMSMessageID.
   */
  String  sel_corr_id;
  byte[]  sel_msg_id;
  int     sel_type = 0;
  String  adt_rule;
  /**
   * Passed to AQjmsParser.setCompliant on every rule parse.
   */
  boolean compliant;

  AQjmsSelector(String selector, int dest_type, int dest_pload_type,
                boolean weak_parse, boolean compatible) throws JMSException
  {
    this.selector  = selector;
    this.sel_corr_id = null;
    this.sel_msg_id = null;
    this.adt_rule = null;
    this.compliant = compatible;

    AQjmsOracleDebug.trace(4, "AQjmsSelector-constructor", "entry");
    AQjmsOracleDebug.trace(5, "AQjmsSelector-constructor", 
		           "selector: " + selector + 
			   " dest_type: " + dest_type + 
			   " dest_pload_type: " + dest_pload_type);


    /*
    ** Object type queue (payload type 2); destination type 10 is a queue,
    ** 20 a topic
    */
    if (dest_pload_type == 2)
    {
       // A non-queue object destination stores the selector as an ADT rule, type 40, capped at
       // 4000 characters; a queue keeps it as the rule, type 50. Neither path parses the text.
       if (dest_type != 10)
       {
          setAdtRule(selector);
          sel_type = 40;
       }
       else
       {
          AQjmsOracleDebug.trace(5, "AQjmsSelector-constructor", "adt_type - dest=QUEUE");
          this.sel_type = 50;
          this.rule = selector;
       }
       return;
    }

    /*
    ** AQ messages - RAW and TEXT 
    */

    if (dest_type == 20)
    {
      AQjmsSelCnd(selector, dest_type, dest_pload_type);
    }
    else if(dest_type == 10)
    {
      // Example: with weak_parse, "priority > 3" names neither id and goes straight to
      // AQjmsSelCnd, ending as type 50 if it parses; "JMSCorrelationID = 'x'" goes to
      // parseDeqSelector first.
      if (weak_parse && selector.indexOf("JMSCorrelationID") == -1 &&
          selector.indexOf("JMSMessageID") == -1)
      {
        // The selector does not contain either JMSCorrId or JMSMessageID
        // Ensures that it is not interpreted as a correlation/message Id
        AQjmsSelCnd(selector, dest_type, dest_pload_type);
      }
      else
      {
        //the selector parser needs a ";" at the end
        try {
           this.sel_type  =
             parseDeqSelector(selector+";", dest_type);
        } catch (InvalidSelectorException sele)
        {
           // Without weak_parse, a selector the id parser rejects fails outright, and one it
           // accepts without finding an id keeps type 0 and no rule.
           if (weak_parse)
              AQjmsSelCnd(selector, dest_type, dest_pload_type);  // failed as correlation id
           else
             throw sele;
        }
        if (weak_parse && sel_type == 0)
        {
          AQjmsSelCnd(selector, dest_type, dest_pload_type);
        }
        AQjmsOracleDebug.trace(5, "AQjmsSelector-constructor", 
		           "Prior v8.2:\n" +
			   "selector_type: " + sel_type + "   sel_msg_id: " + sel_msg_id + 
			   "   sel_corr_id: " + sel_corr_id);
      }
    }
    else
    {
      AQjmsOracleDebug.trace(3, "AQjmsSelector-constructor", "INTERNAL_ERROR - invalid destination type");
      // Any destination type other than 10 or 20 fails with error 122.
      AQjmsError.throwEx(122, "Invalid destination type");      
    }
    AQjmsOracleDebug.trace(5, "AQjmsSelector-constructor", getTrace());
    AQjmsOracleDebug.trace(4, "AQjmsSelector-constructor", "exit");
  }

  /**
   * Parses sel as a rule and sets sel_type to 50 for queues or 10 for anything else; the trace of
   * the inputs runs only when a type is already set.
   */
  private void AQjmsSelCnd(String sel, int dest_type, int dest_pload_type) throws JMSException
  {
    if (sel_type != 0)
    {
       AQjmsOracleDebug.trace(5, "AQjmsSelector.AQjmsSelCnd", 
 		           "sel_type: " + sel_type);        
       AQjmsOracleDebug.trace(5, "AQjmsSelector.AQjmsSelCnd", 
		           "dest_type: " + dest_type);
       AQjmsOracleDebug.trace(5, "AQjmsSelector.AQjmsSelCnd", 
		           "dest_pload_type: " + dest_pload_type);
    }

    try {
      // A lexer TokenMgrError becomes InvalidSelectorException 159 here; a ParseException is
      // converted inside parseRule.
      this.rule = parseRule(sel+";", dest_pload_type);
    } catch (TokenMgrError e)
    {
       AQjmsOracleDebug.traceErr(3,   "Token Mgr Error - Invalid selector", e);
        AQjmsError.throwInvalidSelectorEx(159,
                                             "Token Mgr Error");
    }
    if (rule != null)
    {
       AQjmsOracleDebug.trace(5, "AQjmsSelector-constructor", 
		           "rule_len: " + this.rule.length());        
       AQjmsOracleDebug.trace(5, "AQjmsSelector-constructor", 
		           "rule: " + this.rule);
    }
    // Example: a 4001-character rule is rejected with error 159, and sel_type keeps its earlier
    // value.
    if (this.rule.length() > 4000) {
      AQjmsError.throwInvalidSelectorEx(159, 
		      "Rule Parse error - exceeded 4000 characters");
      
    }
    this.sel_type = dest_type == 10 ? 50 : 10;
  }

  String getAdtRule()
  {
    return adt_rule;
  }

  String getRule()
  {
    return rule;
  }

  String getSelectorCorrelationId()
  {
    return sel_corr_id;
  }

  byte[] getSelectorMessageId()
  {
    return sel_msg_id;
  }

  String getSelectorString()
  {
    return selector;
  }

  int getSelectorType()
  {
    return sel_type;
  }

  String getTrace()
  {
    StringBuffer sb = new StringBuffer();

    sb.append("[AQjmsSelector]");
    sb.append("\n  selector         : " + this.selector);
    sb.append("\n  rule             : " + this.rule);
    sb.append("\n  sel_corr_id      : " + this.sel_corr_id);
    sb.append("\n  adt_rule         : " + this.adt_rule);
    sb.append("\n  sel_msg_id       : " + AQjmsMessage.ByteArraytoString(this.sel_msg_id));
    sb.append("\n  sel_type         : " + this.sel_type); 
    sb.append("\n");

    return sb.toString();
  }


  /*==================================================================
     CORRELATION/MESSAGE ID SELECTION PARSING CODE
     ================================================================  */


  /*
   * Method to parse the selector supplied in the dequeue option; the method
   * instantiates <code>AQjmsDeqSel</code>, the parser to parse the selector
   * string and identifies whether a correlation_id or msg_id has been
   * supplied by the application.
   *
   * @return    selector type describing identified regular expression in selector
   */

  public int parseDeqSelector(String text, int dest_type) throws JMSException
  {
    // Returns 30 and copies the parser's msg_id, or 20 and copies its corr_id, or 0 leaving both
    // fields null; for example "JMSMessageID = ...;" yields expr "JMSMessageID" and so 30.
    int ret = 0;

    AQjmsOracleDebug.trace(4, "AQjmsSelector.parseDeqSelector", "entry");

    String      expr = null;
    AQjmsDeqSel sel;

    sel = new AQjmsDeqSel(new StringReader(text));
    try
    {
      expr = sel.DequeueSelector();
      AQjmsOracleDebug.trace(5, "AQjmsSelector.parseDeqSelector", 
		             "expr: " + expr);
      if (expr.equals("JMSMessageID"))
      {
         ret = 30;
         sel_msg_id = sel.msg_id;
         AQjmsOracleDebug.trace(5, "AQjmsSelector.parseDeqSelector", 
  		      "sel_msg_id: " + RepConversion.bArray2String(sel_msg_id));
      }
      else if (expr.equals("JMSCorrelationID"))
      {
        ret = 20;
        sel_corr_id = sel.corr_id;
        AQjmsOracleDebug.trace(5, "AQjmsSelector.parseDeqSelector", 
		               "sel_corr_id: " + sel_corr_id);
      }
      else
        ret = 0;
    }
    catch (ParseException e)
    {
      // Both parser failures become InvalidSelectorException with code 159; the ParseException is
      // passed along, the TokenMgrError contributes only its message.
      AQjmsOracleDebug.traceEx(3, "AQjmsSelector.parseDeqSelector- parseEx", e);
        AQjmsError.throwInvalidSelectorEx(159,
                                             "Selector Parse error", e);

    }
    catch (TokenMgrError e)
    {
      AQjmsOracleDebug.traceErr(3, "AQjmsSelector.parseDeqSelector- TokenMgrErr", e);
        AQjmsError.throwInvalidSelectorEx(159,
                                             "Selector Parse error: " +
                                             e.getMessage());
    }
    AQjmsOracleDebug.trace(5, "AQjmsSelector.parseDeqSelector", 
			   "sel_type" + ret);
    AQjmsOracleDebug.trace(4, "AQjmsSelector.parseDeqSelector", "exit");
    return ret;
  }


  /*=============================================================
    PARSERULE CODE
    ============================================================  */

  /*
   * Method to parse the given text and return a <code>String</code> object
   * containing the parsed expression. The text is parsed by instantiating
   * <code>AQjmsParser</code>, the parser to parse the text string.
   * 
   * @return String containing the parsed expression.
   */

  public String parseRule(String text, int pload_type) throws JMSException
  {
    String expr = null;
    AQjmsParser desc;
    AQjmsOracleDebug.trace(4, "AQjmsSelector.parseRule", "entry");
    // A fresh parser per call gets the payload type and compliant mode before SubscriberRule runs.
    desc = new AQjmsParser(new StringReader(text));
    desc.setDestPayloadType(pload_type);

    desc.setCompliant(compliant);
    AQjmsOracleDebug.trace(4, "AQjmsSelector.parseRule", 
		           "set the <compliant> of AQjmsParser to:" +
			   compliant);

    try
    {
      expr = desc.SubscriberRule();
      AQjmsOracleDebug.println("\nMessage parsed successfully");
    }
    catch (ParseException e)
    {
      AQjmsOracleDebug.traceEx(3, "AQjmsSelector.parseRule - parseEx", e);
      AQjmsError.throwInvalidSelectorEx(159, 
				                     "Rule Parse error", e);
    }
    AQjmsOracleDebug.trace(5, "AQjmsSelector.parseRule", 
		           "rule: " + expr);
    AQjmsOracleDebug.trace(4, "AQjmsSelector.parseRule", "exit");
    return expr;
  }

  void setAdtRule(String adt_rule) throws JMSException
  {
    // The length check runs before storing, so a rejected selector leaves adt_rule null.
    if (adt_rule.length() > 4000) 
    {
      AQjmsError.throwInvalidSelectorEx(159, 
		      "Adt Selector Parse error - exceeded 4000 characters");
      
    }
    this.adt_rule = adt_rule;
    AQjmsOracleDebug.trace(5, "AQjmsSelector.setAdtRule", 
		           "adt_rule: " + this.adt_rule);
  }
}
