/*
 * Interface for a page that pairs a master time interval with a detail interval; implementations
 * store and return both.
 */
package oracle.sysman.emo.adm;

import oracle.sysman.emo.perf.hist.Interval;

/**
 * A page that shows a master period of time (its chart) and a detail period chosen within it
 * (the slider), whose data the page's tables show.
 */
public interface MasterDetail
{
  Interval getMasterInterval();

  /** The master period; null lets the page choose its own. */
  void setMasterInterval(Interval interval);

  /**
   * The detail interval is set and read separately from the master interval, and nothing here
   * requires it to lie inside it.
   */
  Interval getDetailInterval();

  void setDetailInterval(Interval interval);
}
