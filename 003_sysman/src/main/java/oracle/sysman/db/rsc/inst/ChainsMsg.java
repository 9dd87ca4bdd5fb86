/*
 * Maps the chain pages' keys to English labels, validation errors and step type names, which pages
 * fetch by key through ResourceBundle.getString.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Texts of the scheduler's chain pages: the chains list, the chain's general page with its steps
 * and rules, and the rule page.
 **/
public class ChainsMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Titles such as EDIT_CHAIN and EDIT_RULE end in a colon and space for a name joined after them,
   * while STEP_NAME_ERR and STEP_OBJECT_ERR take the object or step as {0}. TRUE and FALSE are
   * plain display texts, not boolean values.
   */
  static final Object[][] contents = {
    { "CHAIN", "Chain" },
    { "CHAINS", "Chains" },
    { "CREATE_CHAIN", "Create Chain" },
    { "EDIT_CHAIN", "Edit Chain: " },
    { "VIEW_CHAIN", "View Chain: " },
    { "ADD_RULE", "Add Rule" },
    { "EDIT_RULE", "Edit Rule: " },
    { "NAME", "Name" },
    { "OWNER", "Owner" },
    { "NO_OF_RULES", "Rules" },
    { "NO_OF_STEPS", "Steps" },
    { "ENABLED", "Enabled" },
    { "COMMENT", "Description" },
    { "TRUE", "TRUE" },
    { "FALSE", "FALSE" },
    { "ERROR", "Error" },
    { "NAME_SPECIFY", "Specify a name for the chain." },
    { "OWNER_SPECIFY", "Specify the owner of the chain." },
    { "RULE_NAME_SPECIFY", "Specify a name for the rule." },
    { "CONDITION_SPECIFY", "Specify the condition of the rule." },
    { "ACTION_SPECIFY", "Specify the action of the rule." },
    { "STEP_NAME_ERR", "Specify a name for the step of object {0}." },
    { "STEP_OBJECT_ERR", "Specify the object of step {0}." },
    { "STEP_TYPE_PROGRAM", "Program" },
    { "STEP_TYPE_SUBCHAIN", "Subchain" },
    { "STEP_TYPE_EVENT_SCHEDULE", "Event Schedule" },
  };
}
