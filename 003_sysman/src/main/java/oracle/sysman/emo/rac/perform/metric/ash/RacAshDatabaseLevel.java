/*
 * Serves as the abstract base for the cluster's database levels; it adds nothing to
 * AshSystemLevel, so each subclass supplies a key and a row type that drop the instance.
 */
package oracle.sysman.emo.rac.perform.metric.ash;

import oracle.sysman.emo.perf.metric.ash.AshSystemLevel;

/**
 * The database level of a roll-up of the cluster's active session history, above the system
 * level (whose rows are of one instance each): the system level's rows of all instances grouped
 * by the dimension's key alone, in one working memory slot.
 */
public abstract class RacAshDatabaseLevel extends AshSystemLevel
{
  protected RacAshDatabaseLevel()
  {
  }
}
