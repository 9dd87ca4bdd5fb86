/*
 * Fetches one agent metric and unpacks its answer in three chained steps. getData asks the agent
 * and turns any failure into null. getPayloads turns the answer's rows into pairs of payload and
 * Date. getPayloadRows splits one payload into rows of trimmed values. Each step accepts the
 * previous step's null and answers null or an empty list, so a missing agent never throws past
 * these methods.
 */
package oracle.sysman.emo.perf.metric.rt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.emd.comm.MetricQuery;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;

import org.apache.log4j.Category;

/**
 * Reads the samples the agent takes from a database's memory (SGA): a metric of the agent
 * (TOTALWAITS, THROUGHPUT, or their HISTORY) answers one row per sample, latest first, each the
 * sample's payload and its time in ms. A payload holds the rows of the view sampled, rows
 * separated by ';' and values by ',' (TOTALWAITS: event name, wait class#, total waits, total
 * timeouts, time waited in centiseconds; THROUGHPUT: statistic name, value).
 */
public class SGASubMetricUtils
{
  public static final String ROW_SEPARATOR = ";";
  public static final String VALUE_SEPARATOR = ",";

  private static Category s_log = Category.getInstance("em.db.perf.sgatarget");

  private SGASubMetricUtils()
  {
  }

  /** The agent's answer for the metric of the target, or null when there is no client or it fails. */
  public static MetricResult getData(EMDClient client, String targetName, String targetType, String metric)
  {
    // A missing client is logged and answered like a failed request, so callers only need to test
    // for null.
    if (client == null)
    {
      s_log.error("No Agent client available for " + metric);
      return null;
    }
    try
    {
      return client.getMetric(new MetricQuery(targetType, targetName, metric), false);
    }
    catch (Exception e)
    {
      // Every exception of the request is caught here, so the agent's errors show only in the log.
      s_log.error("SGADEBUG: " + metric + " of " + targetName + " failed: " + e.getMessage());
      return null;
    }
  }

  /**
   * The samples of the answer, latest first, each an Object[] of the payload (String) and its
   * time (Date); null when there is no answer or no sample.
   */
  public static ArrayList getPayloads(MetricResult result)
  {
    if (result == null)
      return null;
    Vector rows = result.getValueRows();
    if (rows == null || rows.isEmpty())
      return null;
    ArrayList payloads = new ArrayList();
    // Rows keep the agent's order, latest first; callers that need oldest first must walk the list
    // backwards.
    for (int i = 0; i < rows.size(); i++)
    {
      ValueRow row = (ValueRow) rows.elementAt(i);
      String payload = row.getValue(0);
      String time = row.getValue(1);
      // A row missing its payload or its time is skipped. A row whose time is not a whole number
      // is logged and skipped too, so the result may have fewer entries than the answer has rows.
      if (payload == null || time == null)
        continue;
      try
      {
        payloads.add(new Object[] { payload, new Date(Long.parseLong(time.trim())) });
      }
      catch (NumberFormatException e)
      {
        s_log.error("SGADEBUG: sample without a time: " + time);
      }
    }
    // Answers null rather than an empty list when every row was skipped, the same as when there is
    // no answer.
    return payloads.isEmpty() ? null : payloads;
  }

  /** The rows of a payload, each an ArrayList of its values (Strings). */
  public static ArrayList getPayloadRows(String payload)
  {
    ArrayList rows = new ArrayList();
    if (payload == null)
      return rows;
    // String.split takes a regular expression, but ';' and ',' have no special meaning in one, so
    // both split literally.
    String[] lines = payload.split(ROW_SEPARATOR);
    for (int i = 0; i < lines.length; i++)
    {
      // Blank rows, such as those between two separators in a row or made only of spaces, are
      // dropped.
      if (lines[i].trim().length() == 0)
        continue;
      // The limit -1 keeps empty trailing values, so "a,," gives three values (a and two empty
      // strings) and column positions stay fixed.
      String[] values = lines[i].split(VALUE_SEPARATOR, -1);
      for (int v = 0; v < values.length; v++)
        values[v] = values[v].trim();
      rows.add(new ArrayList(Arrays.asList(values)));
    }
    return rows;
  }
}
