/*
 * Supplies, for each dimension and hierarchy, the key that groups a row and the row class built
 * for it. It wraps these in event, class and system level classes, which AshRollupDimension stacks
 * into hierarchies. The static key, eventRow and classRow switches decide what makes two rows the
 * same within a dimension. The three level classes differ only in whether the wait event joins the
 * key and in which row they build. Any dimension that no switch case names falls through to the
 * client defaults.
 */
package oracle.sysman.emo.perf.metric.ash;

import oracle.sysman.db.util.HashKey;

/**
 * The keys and rows of the roll-up dimensions (AshHelper's SQL, session, object and
 * service/module/action dimensions, and the session and statement detail dimensions), for the
 * event, class and system levels that roll them up.
 */
public class AshKeyedLevels
{
  /** Service/module/action hierarchies of the service dimension. */
  public static final int SMA_ACTION = 0;
  public static final int SMA_MODULE = 1;
  public static final int SMA_SERVICE = 2;

  /** Session and statement detail dimensions. */
  public static final int SESS_DETAIL_DIMENSION = 10;
  public static final int SQL_DETAIL_DIMENSION = 11;

  private AshKeyedLevels()
  {
  }

  /** The row's key in the dimension (hierarchy of the service dimension). */
  static Object key(int dimension, int hierarchy, AshData d)
  {
    // Keys are composite strings joined with dots, e.g. SQL id abc with plan hash 42 gives abc.42;
    // a null part prints as null, so rows with null attributes still group together. Object and
    // service keys are Long values, compared by Long equality.
    switch (dimension)
    {
      case AshHelper.SQL_DIMENSION:
        return d.getSqlId() + "." + d.getSqlPlanHash();
      case AshHelper.SESSION_DIMENSION:
        return d.getSessionId() + "." + d.getSessionSerialNumber();
      case AshHelper.OBJ_DIMENSION:
        return new Long(d.getObjNum());
      case AshHelper.SMA_DIMENSION:
        // The service hierarchies nest: the service alone, then module plus service, then action
        // plus module plus service; any hierarchy other than SMA_SERVICE or SMA_MODULE gets the
        // action key.
        if (hierarchy == SMA_SERVICE)
          return new Long(d.getService());
        if (hierarchy == SMA_MODULE)
          return d.getModule() + "." + d.getService();
        return d.getAction() + "." + d.getModule() + "." + d.getService();
      case SESS_DETAIL_DIMENSION:
        // The detail keys combine more attributes, so one session's or one statement's rows split
        // further: by statement, plan, module, action and client, or by session, serial and plan.
        return d.getSqlId() + "." + d.getSqlPlanHash() + "." + d.getModule() + "." + d.getAction() + "." + d.getClientID();
      case SQL_DETAIL_DIMENSION:
        return d.getSessionId() + "." + d.getSessionSerialNumber() + "." + d.getSqlPlanHash();
      default:
        // Every other dimension, the client dimension included, groups by client id alone.
        return d.getClientID();
    }
  }

  static AshData eventRow(int dimension, AshData d)
  {
    // The row class chosen here must agree with key(): each class's getKey rebuilds the same key,
    // e.g. AshObjEventData gives the object number.
    switch (dimension)
    {
      case AshHelper.SQL_DIMENSION:
        return new AshSqlEventData(d);
      case AshHelper.SESSION_DIMENSION:
        return new AshSessionEventData(d);
      case AshHelper.OBJ_DIMENSION:
        return new AshObjEventData(d);
      case AshHelper.SMA_DIMENSION:
        return new AshSMAEventData(d);
      case SESS_DETAIL_DIMENSION:
        return new AshSessDetailData(d);
      case SQL_DETAIL_DIMENSION:
        return new AshSqlDetailData(d);
      default:
        // This cast requires the row passed in to be an AshRawData; any other row throws
        // ClassCastException.
        return new AshClientEventData((AshRawData) d);
    }
  }

  static AshData classRow(int dimension, int hierarchy, AshData d)
  {
    // Used by both the class and the system levels, so a system row has the same class as a class
    // row, and its isMatching compares only the dimension's attributes, not the wait state.
    switch (dimension)
    {
      case AshHelper.SQL_DIMENSION:
        return new AshSqlClassData(d);
      case AshHelper.SESSION_DIMENSION:
        return new AshSessionClassData(d);
      case AshHelper.OBJ_DIMENSION:
        return new AshObjClassData(d);
      case AshHelper.SMA_DIMENSION:
        // Each service hierarchy builds its own row class, whose isMatching compares only the
        // attributes in that hierarchy's key.
        if (hierarchy == SMA_SERVICE)
          return new AshServiceClassData(d);
        if (hierarchy == SMA_MODULE)
          return new AshSMClassData(d);
        return new AshSMAClassData(d);
      default:
        // Every other dimension gets a plain AshClassData, whose isMatching matches nothing.
        return new AshClassData(d);
    }
  }

  /** The event level of a dimension: rows of one event and key. */
  public static class EventLevel extends AshEventLevel
  {
    private final int m_dimension;
    private final int m_hierarchy;

    public EventLevel(int dimension, int hierarchy)
    {
      m_dimension = dimension;
      m_hierarchy = hierarchy;
    }

    public Object getKey(AshData ashData)
    {
      // The wait event is part of the event-level key, so one statement waiting on two events
      // yields two rows; HashKey wraps both values.
      return new HashKey(new Object[] { ashData.getWaitEvent(), key(m_dimension, m_hierarchy, ashData) });
    }

    public AshData createRow(AshData ashData)
    {
      return eventRow(m_dimension, ashData);
    }

    /** Object samples count only when they wait for user I/O. */
    protected boolean needAggregated(AshRawData rawData)
    {
      // A null row never counts.
      if (rawData == null)
        return false;
      // An object sample in any wait state other than user I/O is skipped at this level, while
      // every other dimension counts all of its samples.
      return m_dimension != AshHelper.OBJ_DIMENSION || rawData.getWaitStateIdx() == AshHelper.USER_IO_IDX;
    }
  }

  /** The class level of a dimension: rows of one wait state and key. */
  public static class ClassLevel extends AshClassLevel
  {
    private final int m_dimension;
    private final int m_hierarchy;

    public ClassLevel(int dimension, int hierarchy)
    {
      m_dimension = dimension;
      m_hierarchy = hierarchy;
    }

    public Object getKey(AshData ashData)
    {
      // Only the dimension key is returned; unlike at the event level, the wait event is left out.
      return key(m_dimension, m_hierarchy, ashData);
    }

    public AshData createRow(AshData ashData)
    {
      return classRow(m_dimension, m_hierarchy, ashData);
    }
  }

  /** The system level of a dimension: rows of one key over all wait states. */
  public static class SystemLevel extends AshSystemLevel
  {
    private final int m_dimension;
    private final int m_hierarchy;

    public SystemLevel(int dimension, int hierarchy)
    {
      m_dimension = dimension;
      m_hierarchy = hierarchy;
    }

    public Object getKey(AshData ashData)
    {
      // Uses the same key and row class as the class level; only the AshSystemLevel base class
      // differs.
      return key(m_dimension, m_hierarchy, ashData);
    }

    public AshData createRow(AshData ashData)
    {
      return classRow(m_dimension, m_hierarchy, ashData);
    }
  }
}
