/*
 * Page object for the instance's initialization parameters. It keeps the current and original
 * InitParametersAttributes, gets them filled by DBInitParametersInitializer, and turns its state
 * into statements through InitParametersSQLGenerator. The two tables are built lazily from the
 * current lists and cached until initialize clears them. setTargetName should therefore come
 * before the first table is requested, because a cached table keeps the target name it was built
 * with.
 */
package oracle.sysman.emo.adm.instance.initparam;

import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.rsc.inst.InitParamsMsg;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;

/**
 * The initialization parameters of the target instance: those in effect and, for an instance
 * started with a server parameter file, those of the file. The page edits values (and the comment
 * recorded with a change) in either list; InitParametersSQLGenerator gives the ALTER SYSTEM
 * statements, with the scope the list and getApplyToBothModes call for.
 */
public class InitParameters extends DBObject
{
  private boolean m_applyToBothModes = true;
  private String m_targetName;
  private ConfiguredInitParametersUIDS m_currentTable;
  private ConfiguredInitParametersUIDS m_spfileTable;

  public InitParameters()
  {
    // The current and original attributes are separate objects, so getChanges can compare edits
    // against what was read.
    setCurrentAttributes(new InitParametersAttributes());
    setOriginalAttributes(new InitParametersAttributes());
  }

  public EMObjectInitializer getInitializer()
  {
    return DBInitParametersInitializer.getInstance();
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    return InitParametersSQLGenerator.getInstance();
  }

  /**
   * Whether a change of the parameters in effect also goes to the server parameter file (SCOPE=BOTH)
   * rather than to the instance only (SCOPE=MEMORY); and a change of the file also to the instance.
   */
  public boolean getApplyToBothModes()
  {
    return m_applyToBothModes;
  }

  public void setApplyToBothModes(boolean both)
  {
    m_applyToBothModes = both;
  }

  public void setTargetName(String targetName)
  {
    m_targetName = targetName;
  }

  private InitParametersAttributes params()
  {
    return (InitParametersAttributes) getCurrentAttributes();
  }

  public boolean getUseSPFile()
  {
    return params().useSPFile;
  }

  /** The parameters in effect, as the page's table. */
  public ConfiguredInitParametersUIDS getCurrentTable()
  {
    // Built once and cached, so sorting and edits made through the table persist between page
    // requests.
    if (m_currentTable == null)
      m_currentTable = table(params().allParameterList);
    return m_currentTable;
  }

  /** The parameters of the server parameter file, as the page's table (empty without one). */
  public ConfiguredInitParametersUIDS getSpfileTable()
  {
    if (m_spfileTable == null)
      m_spfileTable = table(params().allSPParameterList);
    return m_spfileTable;
  }

  private ConfiguredInitParametersUIDS table(InitParametersAttributesList list)
  {
    // Messages use the object's message locale, read each time a table is built.
    ResourceBundle rb = ResourceBundle.getBundle(InitParamsMsg.class.getName(), getMessageLocale());
    return new ConfiguredInitParametersUIDS(new ConfiguredInitParametersTwoDDS(list, rb), m_targetName);
  }

  /**
   * What applying the changes does (InitParametersSQLGenerator.PARAM_*): nothing, a change that
   * waits for a restart, one in effect at once, or one in effect for new sessions.
   */
  public int getChangeResult()
  {
    // The null arguments ask getChanges only for the overall result, with nothing collected.
    return InitParametersSQLGenerator.getInstance().getChanges(this, null, null, null);
  }

  /** The parameters changed that only take effect when the instance restarts. */
  public Vector getRestartParameters()
  {
    Vector params = new Vector();
    // getChanges fills the vector passed last with the parameters whose change needs a restart.
    InitParametersSQLGenerator.getInstance().getChanges(this, null, null, params);
    return params;
  }

  /** After a commit the tables show the values read again. */
  public void initialize() throws oracle.sysman.emSDK.admObj.AdminObjectException
  {
    // The cached tables wrap the old lists, so they are dropped before the re-read and rebuilt
    // from the new ones on next access.
    m_currentTable = null;
    m_spfileTable = null;
    super.initialize();
  }
}
