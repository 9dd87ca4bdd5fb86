/*
 * Adapts a QueueDataSource to the table UI for queues. It gives fixed column types and shows a
 * check image in the enqueue, dequeue and propagation-error columns. It also maps the localized
 * labels of the action menu back to fixed action keys. init must run before the action lookups,
 * because it fills the label array from the AQ message bundle for the given locale and stores that
 * locale for the later empty-table message. URLs and sorting status come from the wrapped
 * QueueDataSource.
 */
package oracle.sysman.emo.dist.streams;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

import org.apache.log4j.Category;

/** This class represents the UI Data Source for Queue Table
 */
public class QueueUIDataSource extends SimpleTableUIDataSource
{
  private static final Category s_log = Category.getInstance("emo.streams");

  /**
   * One type code per column, indexed by column number, so getColumnType throws for any index
   * above 7.
   */
  private static final int[] columnTypes = {
      100,
      100,
      109,
      109,
      101,
      101,
      101,
      109
    };

  /**
   * Resource keys of the actions. Position i here matches position i of actionTypes, and
   * getSelectedActionTypeID depends on that pairing.
   */
  private static final String[] actionIDs =
  {
    "QUEUE_START",
    "QUEUE_STOP",
    "SUBSCRIBERS",
    "PROPAGATION_SCHEDULES",
    "SHOW_STATISTICS",
    "DISPLAY_MESSAGES",
    "PURGE"
  };

  private static final int MESSAGE_TYPE_INDEX = 10;


  /**
   * Column numbers of the enqueue flag, dequeue flag and propagation error count. getImageAt and
   * getColumnAlignment both test them.
   */
  private static final int ENQUEUE_INDEX= 4;
  private static final int DEQUEUE_INDEX= 5;
  private static final int PROP_ERRORS_INDEX = 6;
  /**
   * Localized label of the chosen action, compared against actionTypes to recover its key.
   */
  private String actionType = null;
  private String []actionTypes = null;
  private Locale locale = null;

  QueueUIDataSource(QueueDataSource queueDataSource)
  {
    super(queueDataSource);
    // Starts the table display at the first row.
    indexOfFirstVisibleRow = 0;
  }

  public void init(Locale locale)
  {
    actionTypes = new String[ actionIDs.length];

    // Resolves the AQMsg class once and caches it in aqMsgClass, then loads its bundle for the
    // caller's locale. A missing key in that bundle makes getString throw
    // MissingResourceException.
    ResourceBundle rb = ResourceBundle.getBundle( (aqMsgClass == null ? (aqMsgClass = classForName("oracle.sysman.db.rsc.streams.AQMsg")):aqMsgClass).getName(), locale);

    for (int i = 0; i < actionIDs.length; i++)
    {
      actionTypes[i] = rb.getString(actionIDs[i]);
    }
    // Keeps the locale so that getTableAlterText reads its messages in the same language as the
    // action labels.
    setLocale(locale);
  }

  public int getColumnType(int columnIndex) { return columnTypes[columnIndex]; }

  public String[] getActionTypes()
  {
    return actionTypes;
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    s_log.debug("QueueUIDataSource getColumnSortingStatus: IN");
    return twoDDataSource.getColumnSortingStatus(columnIndex);
  }

  /**
   * Returns the check image path or null. Each of the three columns must hold an Integer, or the
   * cast fails. The flag columns show the image only for 1, so enqueue 1 shows it and 0 gives
   * null. The error column shows it for any nonzero count, such as 3.
   */
  public String getImageAt(int rowIndex, int columnIndex)
  {
    if (columnIndex == PROP_ERRORS_INDEX)
    {
        int propErrors = ((Integer) twoDDataSource.getDataAt(rowIndex, columnIndex)).intValue();
        if (propErrors != 0)
        {
            return "/em/images/true.gif";
        }
    }
    else if(columnIndex == ENQUEUE_INDEX)
    {
        int enqueueEnabled = ((Integer) twoDDataSource.getDataAt(rowIndex, columnIndex)).intValue();
        if(enqueueEnabled == 1)
            return "/em/images/true.gif";
    }
    else if(columnIndex == DEQUEUE_INDEX)
    {
      int dequeueEnabled = ((Integer) twoDDataSource.getDataAt(rowIndex, columnIndex)).intValue();
      if(dequeueEnabled == 1)
          return "/em/images/true.gif";
    }
    return null;
  }


  /**
   * Gives the three image columns one shared alignment code and leaves every other column to the
   * superclass.
   */
  public int getColumnAlignment(int columnIndex)
  {
    if (    (columnIndex == PROP_ERRORS_INDEX)
        ||  (columnIndex == ENQUEUE_INDEX)
        ||  (columnIndex == DEQUEUE_INDEX))
      return 203;
    else
      return super.getColumnAlignment(columnIndex);
  }

  public String getActionType() { return actionType; }
  public void setActionType(String actionType) { this.actionType = actionType; }

  /**
   * Finds the label's position in actionTypes and returns the key at the same position. For
   * example, the label loaded for "PURGE" sits at index 6 and gives back "PURGE". The result is
   * null when no action is set or the label matches none. When actionType is set, actionTypes must
   * already be filled by init.
   */
  public String getSelectedActionTypeID()
  {
    if (actionType != null)
    {
      for (int i=0; i< actionTypes.length; i++)
      {
        if (actionType.equals(actionTypes[i]))
        {
          return actionIDs[i];
        }
      }
    }

    return null;
  }

  /**
   * Assumes the wrapped source is the QueueDataSource passed to the constructor.
   */
  public String getUrlAt(int rowIndex, int columnIndex)
  {
    return ((QueueDataSource) twoDDataSource).getUrlAt(rowIndex,  columnIndex);
  }

  public Locale getLocale() { return locale; }
  public void setLocale(Locale locale) { this.locale = locale; }

  /**
   * Picks the message for an empty table. Before a search it returns NO_SEARCH_DONE from the
   * Streams bundle, and after one it returns NO_QUEUES_FOUND from the AQ bundle, both in the
   * locale stored by init.
   */
  public String getTableAlterText()
  {
    if (!((QueueDataSource) twoDDataSource).isSearchDone())
    {
      ResourceBundle rb = ResourceBundle.getBundle((streamsMsgClass == null ? (streamsMsgClass = classForName("oracle.sysman.db.rsc.streams.StreamsMsg")):streamsMsgClass).getName(),locale);
      return rb.getString("NO_SEARCH_DONE");
    }
    else
    {
      ResourceBundle rb = ResourceBundle.getBundle((aqMsgClass == null ? (aqMsgClass = classForName("oracle.sysman.db.rsc.streams.AQMsg")):aqMsgClass).getName(),locale);
      return rb.getString("NO_QUEUES_FOUND");
    }
  }

  /**
   * Lazily filled caches of the bundle classes, shared by all instances.
   */
  static Class aqMsgClass;
  static Class streamsMsgClass;

  /**
   * Turns the checked ClassNotFoundException into an unchecked error, so that callers inside
   * conditional expressions need no try block.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
