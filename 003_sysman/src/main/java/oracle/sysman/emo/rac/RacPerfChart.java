/*
 * Builds the data and clickable image-map items for two small stacked bar charts of a cluster
 * database. The first splits active sessions into CPU, user I/O and other wait. The second splits
 * host CPU into this database's share and the rest. Everything is computed once in the
 * constructor: a negative value on the RacDB means no data and yields empty data sources, and the
 * width getters repeat those tests so the page layout matches what was built. Every link is a
 * sitemap URL built from the request context path.
 */
package oracle.sysman.emo.rac;

import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emSDK.chart.EmChartImageMapDataSource;
import oracle.sysman.emSDK.chart.EmChartImageMapItem;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.perf.metric.rt.PerfColorUtil;

public class RacPerfChart
{
    private static final int _VALUE = 0;
    private static final int _MSGID = 1;
    private static final int _COLOR = 2;
    private static final int _URL   = 3;

    private RacDB m_racdb= null;
    private ResourceBundle m_rb;
    private SimpleChartDataSource m_actSessDS = null;
    private EmChartImageMapDataSource m_actSessImageMapDS = null;
    private SimpleChartDataSource m_hostCPUDS = null;
    private EmChartImageMapDataSource m_hostCPUImageMapDS = null;
    private String m_runQueueLink = "";
    private String m_activeSessLink = "";
    /**
     * Upper bound of the active sessions axis, as text; it stays "1" when all three session values
     * are negative.
     */
    private String m_activeSessMaxValue = "1";
    private String m_userIOLink = "";

    public RacPerfChart(RacDB racdb, PageInfo pageInfo)
    {
        m_racdb = racdb;
        // Labels come from the DBMsg bundle in the database's locale, so the constructor throws
        // MissingResourceException if a key such as CPU_TOOLTIP is absent.
        m_rb = ResourceBundle.getBundle((DBMsg.class).getName(), racdb.getLocale());

        // The session chart is empty only when all three metrics are negative; if any one is
        // present, the negative ones are clamped to zero below and drawn as zero-height segments.
        if ((m_racdb.m_userCpuTime < 0) && (m_racdb.m_userioWait < 0 )  && (m_racdb.m_otherWait < 0))
        {
            m_actSessDS =  new SimpleChartDataSource( new String[0][0]);
            m_actSessImageMapDS =  new EmChartImageMapDataSource( new EmChartImageMapItem[0][0]);
        }
        else
        {
            double userCpuTime = m_racdb.m_userCpuTime;
            if(userCpuTime <= 0)
                userCpuTime = 0.0;

            double userIOWait = m_racdb.m_userioWait;
            if(userIOWait <= 0)
                userIOWait = 0.0;

            double otherWait = m_racdb.m_otherWait;
            if(otherWait <= 0)
                otherWait = 0.0;

            // One row: a label, then the three stacked values in CPU, user I/O, other wait order,
            // which the image-map items below must follow.
            Object[][] al_data =
                {
                    { "sessions", new Double(userCpuTime), new Double(userIOWait), new Double(otherWait)}
                };

            m_actSessDS =  new SimpleChartDataSource( al_data );
            double sessSum = userCpuTime + userIOWait + otherWait;
            String maxValue = "1";
            // The axis maximum is the larger of the CPU count and the session total. For example,
            // m_maxCpu 4 with sessions 1.5+0.5+0.25=2.25 gives "4", while a total of 6.0 gives
            // "6.0"; a tie uses the Double form.
            if(racdb.m_maxCpu > sessSum)
                maxValue = Integer.toString(racdb.m_maxCpu);
            else
                maxValue = Double.toString(sessSum);
            m_activeSessMaxValue = maxValue;

            // Each legend entry reads like "(1.50) " followed by the localized tooltip text, and
            // all three link to the cluster database page.
            EmChartImageMapItem[] il =
            {
                new EmChartImageMapItem((getStringForValue(userCpuTime)+ m_rb.getString("CPU_TOOLTIP")), getDBPerfLink(pageInfo, racdb)),
                new EmChartImageMapItem((getStringForValue(userIOWait) + m_rb.getString("IO_TOOLTIP")), getDBPerfLink(pageInfo, racdb)),
                new EmChartImageMapItem((getStringForValue(otherWait)+ m_rb.getString("WAIT_TOOLTIP")), getDBPerfLink(pageInfo, racdb))

            };

           //Used to set the EmChartImageMapDataSOurce for active session chart bar above the chart legend
            EmChartImageMapItem[][] new_items = new EmChartImageMapItem[1][3];
            // Items for the bar segments carry only header labels; the numbers appear in the
            // legend items set afterwards.
            new_items[0][0] =  new EmChartImageMapItem(m_rb.getString("USING_CPU"), getDBPerfLink(pageInfo, racdb));
            new_items[0][1] =  new EmChartImageMapItem(m_rb.getString("IO_HDR"), getDBPerfLink(pageInfo, racdb));
            new_items[0][2] =  new EmChartImageMapItem(m_rb.getString("WAIT_HDR"), getDBPerfLink(pageInfo, racdb));

            m_actSessImageMapDS =  new EmChartImageMapDataSource( new_items);

           //Sets the legend items
            m_actSessImageMapDS.setLegendItems(il);
        }

        // These links, and the run queue link below, are set whether or not any data exists, and
        // all point to the same cluster database page.
        m_activeSessLink = getDBPerfLink(pageInfo, racdb);
        m_userIOLink = getDBPerfLink(pageInfo, racdb);

        // Unlike the session test above, a single negative CPU value is enough to empty the host
        // chart.
        if (m_racdb.m_actInstCPU < 0 || m_racdb.m_cpuUsagePct < 0)  {
            m_hostCPUDS =  new SimpleChartDataSource( new String[0][0] );
            m_hostCPUImageMapDS =  new EmChartImageMapDataSource( new EmChartImageMapItem[0][0]);
        }  else {
            Object[][] al_data = new Object[1][3];
            double actInstCPU = m_racdb.m_actInstCPU;
            if(actInstCPU <= 0)
                actInstCPU = 0.0;

            // The second segment is host CPU used outside this instance. For example, usage 60
            // with instance 25 leaves 35; if the instance value exceeds the usage, the result is
            // clamped to 0.
            double totalCPU = m_racdb.m_cpuUsagePct - actInstCPU;
            if(totalCPU <= 0)
                totalCPU = 0.0;

            String dbName = ((RacDB)m_racdb).m_dbName;

            al_data[0][0] = dbName;
            al_data[0][1] = new Double(actInstCPU);
            al_data[0][2] = new Double(totalCPU);
            m_hostCPUDS =  new SimpleChartDataSource( al_data );

            // Null when the database has no cluster name, in which case the "other" segment and
            // its legend item get a null destination.
            String curCPULink = getClusterPerfLink(pageInfo, racdb);//Going to Cluster page
            String otherCPULink = getDBPerfLink(pageInfo, racdb);//Going to Cluster Database page

            EmChartImageMapItem[] il = {
                new EmChartImageMapItem(dbName, otherCPULink),
                new EmChartImageMapItem(m_rb.getString("OTHER"), curCPULink)
            };
            //Used to set the EmChartImageMapDataSource for Host CPU chart bar above the chart legend
            EmChartImageMapItem[][] new_items = new EmChartImageMapItem[1][2];
            new_items[0][0] =  new EmChartImageMapItem(dbName,otherCPULink);
            new_items[0][1] =  new EmChartImageMapItem(m_rb.getString("OTHER"),curCPULink);
            m_hostCPUImageMapDS =  new EmChartImageMapDataSource( new_items);

           //Sets the legend items
            m_hostCPUImageMapDS.setLegendItems(il);

        }

        m_runQueueLink = getDBPerfLink(pageInfo, racdb);

    }

    /**
     * Builds a URL with pageNum 2 and the doLoad event for this rac_database target, rooted at the
     * request's context path. The target name must not be null, since Hashtable rejects null
     * values.
     */
    private String getDBPerfLink(PageInfo pageInfo, RacDB racdb)//Going to cluster_database page
    {
        HttpServletRequest servletRequest = pageInfo.getServletRequest();
        Hashtable params = new Hashtable();
        params.put("pageNum","2");
        params.put("target", racdb.getTargetName());
        params.put("type", "rac_database");
        params.put("event", "doLoad");
        String clPageLink = URLUtil.getURL((servletRequest.getContextPath() + "/console/rac/racSitemap"), params);
	    return clPageLink;
    }

    /**
     * Uses the same parameters as getDBPerfLink, but for the database's cluster, with type cluster
     * and the cluster sitemap path.
     */
    private String getClusterPerfLink(PageInfo pageInfo, RacDB racdb)//Going to Cluster page
    {
        //If Database is not in cluster then there is no Cluster page to go to
        if(racdb.getClusterName() == null)
            return null;

	    HttpServletRequest servletRequest = pageInfo.getServletRequest();
        Hashtable params = new Hashtable();
        params.put("pageNum","2");
        params.put("target", racdb.getClusterName());
        params.put("type", "cluster");
        params.put("event", "doLoad");
        String clPageLink = URLUtil.getURL((servletRequest.getContextPath() + "/console/rac/cluster/racClusterSitemap"), params);
	    return clPageLink;
    }

    public SimpleChartDataSource getActSessDataSource(){
        return m_actSessDS;
    }
    public EmChartImageMapDataSource getActSessImageMap()
    {
        return m_actSessImageMapDS;
    }

    public SimpleChartDataSource getHostCPUDataSource(){
        return m_hostCPUDS;
    }
    public EmChartImageMapDataSource getHostCPUImageMap()
    {
        return m_hostCPUImageMapDS;
    }
    public String getActiveSessMaxValue()
    {
        return m_activeSessMaxValue;
    }

    /**
     * Uses the same test as the constructor, giving the wider chart when host CPU data is missing.
     */
    public String getHostChartWidth()
    {
        if ((m_racdb.m_actInstCPU < 0) || (m_racdb.m_cpuUsagePct < 0))
        {
            return "200";
        }
        else
        {
            return "90";
        }
    }

    /**
     * Returns 200 when the constructor built an empty session chart or when any raw session value
     * exceeds 100, and 100 otherwise; these checks use the raw values, not the clamped ones.
     */
    public String getWaitsChartWidth()
    {
        if ((m_racdb.m_userCpuTime < 0) && (m_racdb.m_userioWait < 0)  && (m_racdb.m_otherWait < 0))
            return "200";

        if ((m_racdb.m_userCpuTime > 100) || (m_racdb.m_userioWait > 100) || (m_racdb.m_otherWait > 100))
            return "200";

        return "100";
    }

    public String getActiveSessLink()
    {
        return m_activeSessLink;
    }

    public String getRunQueueLink()
    {
        return m_runQueueLink;
    }

    public String getUserIOLink()
    {
        return m_userIOLink;
    }

    public String getDbName()
    {
        return (((RacDB)m_racdb).m_dbName);
    }

    public String getCpuColor()
    {
        return PerfColorUtil.getRGBValue(PerfColorUtil.CPU_COLOR);
    }

    public String getWaitColor()
    {
        return PerfColorUtil.getRGBValue(PerfColorUtil.getWaitColor());
    }

    public String getUserIOColor()
    {
        return PerfColorUtil.getRGBValue(PerfColorUtil.USERIO_COLOR);
    }

    public String getSecondaryCpuColor()
    {
        return PerfColorUtil.getRGBValue(PerfColorUtil.SECONDARY_CPU_COLOR);
    }

    /**
     * Formats with the database locale and pattern #0.00, so 1.5 becomes "(1.50) " in an English
     * locale and "(1,50) " in a German one. The trailing space separates the number from the
     * tooltip text.
     */
    private String getStringForValue(double value) {
        DecimalFormat df = (DecimalFormat)DecimalFormat.getNumberInstance( m_racdb.getLocale());
        df.applyPattern("#0.00");
        return ("(" + df.format(value) + ") ");
    }
}
