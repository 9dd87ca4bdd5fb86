/*
 * Holds the rule and rule set page texts, served by key through ListResourceBundle: rule kind
 * labels with their _SUC success notes, the _SK labels, the edit headers, the input checks, and
 * the delete and remove confirmations.
 */
package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/**
 * Texts of the rule and rule set pages.
 **/
public class RulesMsg extends ListResourceBundle
{
  /**
   * Returns the shared static table, not a copy. final fixes only the field's reference, so code
   * in this package can still change its rows.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * RULE_DROP_CONFIRMATION takes the rule and then the rule set, so (R1, RS1) gives "Are you sure
   * you want to remove the rule R1 from the rule set RS1?" DELETE_SUC_MSG, REMOVE_SUC_MSG,
   * RULE_EDIT_SUC and RULE_DELETE_CONFIRMATION take only the rule name. MISSING_RULE_COND and
   * NO_RULE_CONDITION carry the same text.
   */
  static final Object[][] contents = {
    { "ADD_RULES", "Add Rules" },
    { "ADD_RULE_SUC", "The rules have been added to the rule set." },
    { "ASSC_TRANS", "Assc Trans" },
    { "CONFIRMATION", "Confirmation" },
    { "CREATE_RULE", "Create Rule" },
    { "DELETE_SUC_MSG", "The rule {0} has been deleted." },
    { "EDIT_NEGATIVE_RS", "Edit Negative Rule Set" },
    { "EDIT_POSITIVE_RS", "Edit Positive Rule Set" },
    { "EDIT_RULE", "Edit Rule" },
    { "ERROR", "Error" },
    { "EVALUATION_CTX", "Evaluation Ctx" },
    { "GLOBAL_RULE", "Global Rule" },
    { "GLOBAL_RULE_SUC", "Global Rule Suc" },
    { "GLOBAL_SK", "Global" },
    { "INVALID_FUNC", "Invalid Func" },
    { "MESG_PROP_RULE", "Mesg Prop Rule" },
    { "MESG_PROP_RULE_SUC", "Mesg Prop Rule Suc" },
    { "MESG_RULE", "Mesg Rule" },
    { "MESG_RULE_SUC", "Mesg Rule Suc" },
    { "MISSING_MESG_TYPE", "Enter the message type." },
    { "MISSING_RULE_COND", "Enter the rule condition." },
    { "NAME", "Name" },
    { "NO_RULE_CONDITION", "Enter the rule condition." },
    { "OBJECT", "Object" },
    { "OWNER", "Owner" },
    { "REMOVE_SUC_MSG", "The rule {0} has been removed from the rule set." },
    { "RULE_CONDITION", "Rule Condition" },
    { "RULE_DELETE_CONFIRMATION", "Are you sure you want to delete the rule {0}?" },
    { "RULE_DROP_CONFIRMATION", "Are you sure you want to remove the rule {0} from the rule set {1}?" },
    { "RULE_EDIT_SUC", "The rule {0} has been modified." },
    { "RULE_SUC", "Rule Suc" },
    { "RULE_TYPE", "Rule Type" },
    { "SCHEMA", "SCHEMA" },
    { "SCHEMA_RULE", "Schema Rule" },
    { "SCHEMA_RULE_SUC", "Schema Rule Suc" },
    { "SCHEMA_SK", "Schema" },
    { "SHOW_ALL_SK", "Show All" },
    { "STREAMS_RULE_TYPE", "Streams Rule Type" },
    { "SUBSET_RULE", "Subset Rule" },
    { "SUBSET_RULE_SUC", "Subset Rule Suc" },
    { "TABLE", "TABLE" },
    { "TABLE_RULE", "Table Rule" },
    { "TABLE_RULE_SUC", "The table rules have been added." },
    { "TABLE_SK", "Table" },
  };
}
