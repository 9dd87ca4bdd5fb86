/*
 * Assigns a fixed color to each wait class of the performance charts and turns colors into HTML
 * text. getClassColor maps one of AshHelper's wait state indexes to its color and gives
 * OTHER_COLOR for any index it does not list. getWaitEventColors walks a chart's curve names and
 * resolves each name first as a wait class, then as an event through the connection, so each curve
 * gets its class's color in curve order. The class holds no state; every color is a shared
 * constant.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.awt.Color;
import java.util.ArrayList;

import oracle.sysman.emo.perf.bean.wait.WaitEventAreaChart;
import oracle.sysman.emo.perf.metric.ash.AshHelper;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The colors of the performance charts: CPU green, user I/O blue, and one color per wait class;
 * the events of a chart take their wait class's color.
 */
public class PerfColorUtil
{
  /**
   * Each color is built from red, green and blue components from 0 to 255, and getRGBValue turns
   * them back into text.
   */
  public static final Color CPU_COLOR = new Color(0x00, 0xcc, 0x00);
  public static final Color SECONDARY_CPU_COLOR = new Color(0x99, 0xff, 0x99);
  public static final Color SCHEDULER_COLOR = new Color(0xcc, 0xff, 0xcc);
  public static final Color USERIO_COLOR = new Color(0x00, 0x4a, 0xe7);
  public static final Color SYSTEMIO_COLOR = new Color(0x00, 0x94, 0xe7);
  public static final Color CONCURRENCY_COLOR = new Color(0x8b, 0x1a, 0x00);
  public static final Color APPLICATION_COLOR = new Color(0xc0, 0x28, 0x00);
  public static final Color COMMIT_COLOR = new Color(0xe4, 0x6a, 0x00);
  public static final Color CONFIGURATION_COLOR = new Color(0x5c, 0x44, 0x0b);
  public static final Color ADMINISTRATIVE_COLOR = new Color(0x71, 0x71, 0x54);
  public static final Color NETWORK_COLOR = new Color(0x9f, 0x93, 0x71);
  public static final Color CLUSTER_COLOR = new Color(0xc9, 0xc2, 0xaf);
  public static final Color OTHER_COLOR = new Color(0xf0, 0x64, 0x7e);

  /** The color of waits other than user I/O in the charts that show waits as one band. */
  public static Color getWaitColor()
  {
    return OTHER_COLOR;
  }

  /** The color of a wait class (AshHelper's wait state index). */
  public static Color getClassColor(int waitStateIdx)
  {
    // Any index not listed here goes to the default and gets OTHER_COLOR, including OTHER_IDX and
    // indexes out of range.
    switch (waitStateIdx)
    {
      case AshHelper.CPU_IDX:
        return CPU_COLOR;
      case AshHelper.SCHEDULER_IDX:
        return SCHEDULER_COLOR;
      case AshHelper.USER_IO_IDX:
        return USERIO_COLOR;
      case AshHelper.SYSTEM_IO_IDX:
        return SYSTEMIO_COLOR;
      case AshHelper.CONCURRENCY_IDX:
        return CONCURRENCY_COLOR;
      case AshHelper.APPLICATION_IDX:
        return APPLICATION_COLOR;
      case AshHelper.COMMIT_IDX:
        return COMMIT_COLOR;
      case AshHelper.CONFIGURATION_IDX:
        return CONFIGURATION_COLOR;
      case AshHelper.ADMINISTRATIVE_IDX:
        return ADMINISTRATIVE_COLOR;
      case AshHelper.NETWORK_IDX:
        return NETWORK_COLOR;
      case AshHelper.CLUSTER_IDX:
        return CLUSTER_COLOR;
      default:
        return OTHER_COLOR;
    }
  }

  /** The color as an HTML value: #rrggbb. */
  public static String getRGBValue(Color color)
  {
    // Each component is written as two lowercase hex digits padded with zero, so CPU_COLOR (0,
    // 204, 0) gives #00cc00.
    return String.format("#%02x%02x%02x", new Object[] { new Integer(color.getRed()), new Integer(color.getGreen()),
                                                         new Integer(color.getBlue()) });
  }

  /**
   * The colors of the chart's curves, in order: each curve (an event, or a wait class, or CPU)
   * takes the color of its wait class.
   */
  public static ArrayList getWaitEventColors(WaitEventAreaChart chart, EMConnection conn)
  {
    ArrayList colors = new ArrayList();
    String[] names = chart.getCurveNames();
    // A chart without curve names gives an empty list, not null. Otherwise the list has one color
    // per name in the same order, so color i belongs to curve i.
    for (int i = 0; names != null && i < names.length; i++)
    {
      int idx = AshHelper.getWaitStateIndexForClass(names[i]);
      // A name that is not a wait class comes back as OTHER_IDX. Unless the name is the class
      // Other itself, it is then taken as an event name and resolved to its class through the
      // connection.
      if (idx == AshHelper.OTHER_IDX && !"Other".equals(names[i]))
        idx = AshHelper.getWaitStateIndexForEvent(names[i], conn);
      colors.add(getClassColor(idx));
    }
    return colors;
  }
}
