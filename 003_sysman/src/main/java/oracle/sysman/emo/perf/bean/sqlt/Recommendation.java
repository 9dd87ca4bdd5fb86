/*
 * Collects findings, actions and rationales for one advisor recommendation in Vectors; the
 * protected constructor folds several into one for the typed subclasses. Findings are deduplicated
 * by equality, while actions and rationales are appended in order with repeats kept.
 */
package oracle.sysman.emo.perf.bean.sqlt;

import java.util.Vector;

/**
 * A recommendation of a tuning task for one statement: its findings, actions and rationales and
 * the benefit (%) the advisor expects. The error and miscellaneous messages of the task are kept
 * as recommendations numbered -1 and -2. The kinds of advice (statistics, SQL profile, index,
 * restructuring) merge the recommendations of their kind into one.
 */
public class Recommendation
{
  int taskId;
  String taskName;
  int recId;
  int benefit;

  private final Vector m_findings = new Vector();
  private final Vector m_actions = new Vector();
  private final Vector m_rationales = new Vector();

  public Recommendation(int taskId, String taskName, int recId, int benefit)
  {
    this.taskId = taskId;
    this.taskName = taskName;
    this.recId = recId;
    this.benefit = benefit;
  }

  /** The recommendations given merged: all their findings, actions and rationales, the highest benefit. */
  protected Recommendation(Vector recommendations)
  {
    // Starting at -1 means an empty list gives -1 ids, a null name, benefit -1 and empty vectors;
    // the ids and name come from the first element only.
    this(-1, null, -1, -1);
    for (int i = 0; i < recommendations.size(); i++)
    {
      Recommendation r = (Recommendation) recommendations.elementAt(i);
      if (i == 0)
      {
        taskId = r.taskId;
        taskName = r.taskName;
        recId = r.recId;
      }
      // The largest benefit wins, e.g. inputs of 30 and 55 give 55.
      benefit = Math.max(benefit, r.benefit);
      for (int f = 0; f < r.m_findings.size(); f++)
        addFinding((String) r.m_findings.elementAt(f));
      // Copies references, so the merged recommendation shares its Action objects and their
      // selection flags with its sources.
      m_actions.addAll(r.m_actions);
      m_rationales.addAll(r.m_rationales);
    }
  }

  /** Adds the finding once (each action of a recommendation repeats its finding). */
  public void addFinding(String finding)
  {
    // Null is dropped and equal strings are kept once, so merging two recommendations with the
    // same finding lists it a single time.
    if (finding != null && !m_findings.contains(finding))
      m_findings.addElement(finding);
  }

  public void addAction(Action action)
  {
    m_actions.addElement(action);
  }

  public void addRationale(Rationale rationale)
  {
    m_rationales.addElement(rationale);
  }

  public Vector getFindings()
  {
    return m_findings;
  }

  public Vector getActions()
  {
    return m_actions;
  }

  public Vector getRationales()
  {
    return m_rationales;
  }

  public int getBenefit()
  {
    return benefit;
  }
}
