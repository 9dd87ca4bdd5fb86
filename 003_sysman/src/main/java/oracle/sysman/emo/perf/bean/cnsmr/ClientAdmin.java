/*
 * Lists CLIENT_ID aggregations, whose rows hold only the client, and needs just a client name to
 * add one.
 */
package oracle.sysman.emo.perf.bean.cnsmr;

/** The statistics aggregations of clients (their client identifiers). */
public class ClientAdmin extends GeneralAdmin
{
  protected String getAggregationType()
  {
    return "CLIENT_ID";
  }

  protected int[] getRequiredNames()
  {
    return new int[] { TopConsumers.CLIENT };
  }

  protected String getTitleKey()
  {
    return "CLIENT_ADMIN_TITLE";
  }
}
