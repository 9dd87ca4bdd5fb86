/*
 * Models one resource plan, keeping current and original attributes whose plan part holds an
 * available and a selected list of directives. Pages move directives between the two lists and get
 * table data sources built over the selected list. The plan names, queried once, tell subplans
 * from consumer groups. The group-switching source is cached and dropped whenever the selection
 * changes, so the next request rebuilds it.
 */
package oracle.sysman.emo.adm.instance.rsrcpln;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.db.rsc.inst.RsrcMsg;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.instance.rsrcutil.SQLVecHelper;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * A resource plan of the target database (the object type RESOURCE_PLAN): read by
 * DBRsrcplnPlanInitializer, its directives' edits applied by RsrcplnSQLGenerator. Its pages show
 * the directives' limits (getViewDirectives) and edit the automatic switching of its consumer
 * groups (getGroupSwitching).
 */
public class RsrcplnBean extends DBObject
{
  /**
   * Created and tied to this bean on first request; it reads and writes the plan part held in this
   * bean's attributes.
   */
  private RsrcplnPlanBean m_planBean;
  private RsrcplnGroupSwitchingDataSource m_groupSwitching;
  /**
   * Names of all plans in the database, queried on first use and then kept; a directive whose
   * target is among them is a subplan.
   */
  private Vector m_planNames;

  public RsrcplnBean()
  {
    setCurrentAttributes(new RsrcplnAttributes());
    setOriginalAttributes(new RsrcplnAttributes());
  }

  public EMObjectInitializer getInitializer()
  {
    return DBRsrcplnPlanInitializer.getInstance();
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    return RsrcplnSQLGenerator.getInstance();
  }

  /** The plan part of the plan. */
  public RsrcplnPlanBean getRsrcplnPlanBean()
  {
    if (m_planBean == null)
    {
      m_planBean = new RsrcplnPlanBean();
      m_planBean.setup(this);
    }
    return m_planBean;
  }

  /**
   * Plan part of the current attributes, the one the pages edit; the original attributes stay as
   * read, so the SQL generator can compare the two.
   */
  RsrcplnPlanAttributes plan()
  {
    return ((RsrcplnAttributes) getCurrentAttributes()).m_rsrcplnPlanAttributes;
  }

  public boolean getDbVersionPre901()
  {
    EMConnection conn = getEMConnection();
    // Without a connection both version checks give false, so the pages behave as for a newer
    // database.
    return conn != null && !conn.isVersionEqualOrHigher("9.0.1");
  }

  public boolean getDbVersionPre10()
  {
    EMConnection conn = getEMConnection();
    return conn != null && !conn.isVersionEqualOrHigher("10.0.0");
  }

  /** The text of the resource pages' message. */
  public String getString(String key)
  {
    return ResourceBundle.getBundle(RsrcMsg.class.getName(), getMessageLocale()).getString(key);
  }

  public String getHeader()
  {
    // Mode 2 is viewing, as in getGroupSwitching; the plan name fills the first placeholder of the
    // bundle's text.
    return MessageFormat.format(getString(getMode() == 2 ? "VIEW_PLAN" : "EDIT_PLAN"), new Object[] { getName() });
  }

  public String getDescription()
  {
    return plan().description;
  }

  public boolean getActivated()
  {
    return plan().activated;
  }

  /** The directives of the plan. */
  public Vector getSelDirectives()
  {
    return plan().selDirectives;
  }

  /** Moves the directives of the consumer groups named (comma separated) into the plan (add) or out of it. */
  public void moveDirectives(String names, boolean add)
  {
    // With add, directives go from the available list to the selected one; otherwise the other
    // way.
    Vector from = add ? plan().availDirectives : plan().selDirectives;
    Vector to = add ? plan().selDirectives : plan().availDirectives;
    // Names are split on commas, trimmed and upper-cased before matching, so " dev ,Batch" moves
    // the directives for DEV and BATCH; a null text moves nothing, and a name matching no
    // directive is ignored.
    for (StringTokenizer t = new StringTokenizer((names == null) ? "" : names, ","); t.hasMoreTokens(); )
    {
      String name = t.nextToken().trim().toUpperCase();
      // The i-- in the body keeps the index on the element that shifts into the removed slot, so
      // adjacent matches are all moved.
      for (int i = 0; i < from.size(); i++)
        if (((RsrcplnDirectiveAttributes) from.elementAt(i)).group_or_subplan.equals(name))
          to.addElement(from.remove(i--));
    }
    // The cached switching table was built from the old selection; dropping it makes
    // getGroupSwitching build it again.
    m_groupSwitching = null;
  }

  /** The directives of the plan for consumer groups (not subplans), in the directives' order. */
  public Vector getSelGroups()
  {
    if (m_planNames == null)
    {
      // A null result is replaced by an empty list, so every selected directive then counts as a
      // group.
      Vector names = (Vector) new SQLVecHelper(getEMConnection()).executeQuery("SELECT plan FROM sys.dba_rsrc_plans", null);
      m_planNames = (names == null) ? new Vector() : names;
    }
    Vector groups = new Vector();
    for (Enumeration e = plan().selDirectives.elements(); e.hasMoreElements(); )
    {
      RsrcplnDirectiveAttributes d = (RsrcplnDirectiveAttributes) e.nextElement();
      if (!m_planNames.contains(d.group_or_subplan))
        groups.addElement(d);
    }
    return groups;
  }

  /** The directives' limits, read only. */
  public RsrcplnViewDirectiveDataSource getViewDirectives()
  {
    RsrcplnViewDirectiveDataSource ds =
      new RsrcplnViewDirectiveDataSource(plan().selDirectives, new RsrcplnViewDirectiveBean(this));
    ds.setLocale(getMessageLocale());
    return ds;
  }

  /**
   * The automatic switching of the plan's consumer groups (table groupSwitchingTable), editable
   * unless the plan is open for viewing; the switch targets are the database's consumer groups.
   */
  public RsrcplnGroupSwitchingDataSource getGroupSwitching()
  {
    if (m_groupSwitching == null)
    {
      // Calling getSelGroups here also loads m_planNames, which the loop below reads.
      m_groupSwitching = new RsrcplnGroupSwitchingDataSource(getSelGroups(), new RsrcplnGroupSwitchingBean(this));
      m_groupSwitching.setLocale(getMessageLocale());
      m_groupSwitching.setViewOnly(getMode() == 2);
      Vector targets = new Vector();
      // Targets come from every directive the plan part knows, available or selected, with each
      // group once and plan names left out; available [BATCH, OLTP] and selected groups [DEV,
      // OLTP] give [BATCH, DEV, OLTP] after sorting.
      Vector all = new Vector(plan().availDirectives);
      all.addAll(getSelGroups());
      for (Enumeration e = all.elements(); e.hasMoreElements(); )
      {
        String group = ((RsrcplnDirectiveAttributes) e.nextElement()).group_or_subplan;
        if (!targets.contains(group) && !m_planNames.contains(group))
          targets.addElement(group);
      }
      java.util.Collections.sort(targets);
      m_groupSwitching.setAvailGroups(targets);
    }
    return m_groupSwitching;
  }
}
