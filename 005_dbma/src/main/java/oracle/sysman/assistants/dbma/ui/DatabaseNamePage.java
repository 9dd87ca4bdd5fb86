/*
 * Edits the clone's database name, domain and instance id. The page shows the name and domain
 * joined as one global name and splits them again in validate. It checks the parts against the
 * Oracle home with the common verifier, and only then writes them to the clone database attributes
 * and the common attributes.
 */
package oracle.sysman.assistants.dbma.ui;

import java.awt.Component;

import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.sysman.assistants.util.CommonVerifier;
import oracle.sysman.assistants.util.attributes.CommonAttributes;

/**
 * Wizard page "Database Identification": give the new global database name (name.domain) and
 * instance name of the upgraded database.
 */
public class DatabaseNamePage extends DBMAWizardPageExt
{
  private LWTextField m_globalNameEdit;
  private LWTextField m_sidEdit;

  public DatabaseNamePage()
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("DATABASE_NAME_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.DATABASE_NAME_PAGE);
    m_globalNameEdit = new LWTextField();
    m_sidEdit = new LWTextField();
    addDescription("DATABASE_NAME_DESC", new String[] { "GLOBAL_DB_NAME_LABEL", "SID_LABEL" },
                   new Component[] { m_globalNameEdit, m_sidEdit });
  }

  protected void initializePage()
  {
    String domain = getUICompManager().getCommonAttributes().getDBDomain();
    String name = getUICompManager().getCloneDatabaseAttributes().getDbName();
    // With no domain, the global name is just the database name, such as "orcl"; with domain "dom"
    // it shows "orcl.dom".
    m_globalNameEdit.setText(domain == null || domain.length() == 0 ? name : name + "." + domain);
    m_sidEdit.setText(getUICompManager().getCloneDatabaseAttributes().getSID());
    setInitialFocus(m_globalNameEdit);
  }

  /** The names must be valid and the instance new to the home; they then name the copy. */
  public boolean validate()
  {
    String globalName = m_globalNameEdit.getText().trim();
    // Splits at the first dot: "orcl.a.b" gives name "orcl" and domain "a.b", and with no dot the
    // domain is empty.
    int dot = globalName.indexOf('.');
    String name = dot < 0 ? globalName : globalName.substring(0, dot);
    String domain = dot < 0 ? "" : globalName.substring(dot + 1);
    String sid = m_sidEdit.getText().trim();
    CommonAttributes commonAttr = getUICompManager().getCommonAttributes();
    if (!new CommonVerifier(getUICompManager()).validate(name, domain, sid, commonAttr.getOracleHome()))
      return false;
    // The values are written only after the check passes, so a rejected entry leaves the stored
    // names unchanged.
    getUICompManager().getCloneDatabaseAttributes().setDbName(name);
    getUICompManager().getCloneDatabaseAttributes().setSID(sid);
    commonAttr.setDBDomain(domain);
    // The instance id goes to both the clone attributes and the common attributes so that the two
    // stay in step.
    commonAttr.setSID(sid);
    return true;
  }
}
