package oracle.sysman.db.rsc.streams;

import java.util.ListResourceBundle;

/**
 * Texts of the rule and rule set pages.
 **/
public class RulesMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "ADD_RULES", "Add Rules" },
    { "ADD_RULE_SUC", "Add Rule Suc" },
    { "ASSC_TRANS", "Assc Trans" },
    { "CONFIRMATION", "Confirmation" },
    { "CREATE_RULE", "Create Rule" },
    { "DELETE_SUC_MSG", "Delete Suc Msg" },
    { "EDIT_NEGATIVE_RS", "Edit Negative Rs" },
    { "EDIT_POSITIVE_RS", "Edit Positive Rs" },
    { "EDIT_RULE", "Edit Rule" },
    { "ERROR", "Error" },
    { "EVALUATION_CTX", "Evaluation Ctx" },
    { "GLOBAL_RULE", "Global Rule" },
    { "GLOBAL_RULE_SUC", "Global Rule Suc" },
    { "GLOBAL_SK", "Global Sk" },
    { "INVALID_FUNC", "Invalid Func" },
    { "MESG_PROP_RULE", "Mesg Prop Rule" },
    { "MESG_PROP_RULE_SUC", "Mesg Prop Rule Suc" },
    { "MESG_RULE", "Mesg Rule" },
    { "MESG_RULE_SUC", "Mesg Rule Suc" },
    { "MISSING_MESG_TYPE", "Missing Mesg Type" },
    { "MISSING_RULE_COND", "Missing Rule Cond" },
    { "NAME", "Name" },
    { "NO_RULE_CONDITION", "No Rule Condition" },
    { "OBJECT", "Object" },
    { "OWNER", "Owner" },
    { "REMOVE_SUC_MSG", "Remove Suc Msg" },
    { "RULE_CONDITION", "Rule Condition" },
    { "RULE_DELETE_CONFIRMATION", "Rule Delete Confirmation" },
    { "RULE_DROP_CONFIRMATION", "Rule Drop Confirmation" },
    { "RULE_EDIT_SUC", "Rule Edit Suc" },
    { "RULE_SUC", "Rule Suc" },
    { "RULE_TYPE", "Rule Type" },
    { "SCHEMA", "Schema" },
    { "SCHEMA_RULE", "Schema Rule" },
    { "SCHEMA_RULE_SUC", "Schema Rule Suc" },
    { "SCHEMA_SK", "Schema Sk" },
    { "SHOW_ALL_SK", "Show All Sk" },
    { "STREAMS_RULE_TYPE", "Streams Rule Type" },
    { "SUBSET_RULE", "Subset Rule" },
    { "SUBSET_RULE_SUC", "Subset Rule Suc" },
    { "TABLE", "Table" },
    { "TABLE_RULE", "Table Rule" },
    { "TABLE_RULE_SUC", "Table Rule Suc" },
    { "TABLE_SK", "Table Sk" },
  };
}
