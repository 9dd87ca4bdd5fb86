/*
 * Keeps the state of a cluster add or edit form: the cluster name, its CRS home, the hosts already
 * in the cluster and the hosts the user has selected. initialize must run before the host methods,
 * since it creates the host lists and loads every host with its emd_url. Added and deleted hosts
 * come from comparing the selected list with the original members. getAddedHostTargetInstances
 * turns the added hosts into host targets that carry a cluster membership. initAllClusterNHosts
 * separately maps each host to its cluster.
 */
package oracle.sysman.emo.rac.clscfg;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.CompositeTarget;
import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.emo.rac.mbrfrsh.MemberRefreshREPUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.xml.sax.SAXException;

/**
 * Holds the data for cluster creation and update. It does the initial
 * load of hosts and cluster characteristics from the repository and
 * builds the target instances for the cluster and its added hosts.
 */
public class ClusterCFG
{
    public static final String CLUSTER_TYPE = "cluster";
    public static final String HOST_TYPE = "host";
    public static final String AS_CLUSTER_MEMBER = "cluster_member";
    public static final String PROP_CRSHOME = "OracleHome";


    protected final static short EDIT_MODE_ADD = 0;
    protected final static short EDIT_MODE_UPDATE = 1;

    /**
     * Fixed at construction: the mode is update only when a cluster name was given, and in update
     * mode setClusterName ignores changes.
     */
    protected short m_editMode;
    protected String m_clusterName = null;
    protected String m_crsHome = null;
    /**
     * The CRS home as read from the repository, kept so that getCRSHomeChanged can compare edits
     * against it.
     */
    protected String m_orgCrsHome = null;
    protected Vector m_clusterHosts = null;
    protected Vector m_availHosts = null;
    protected Vector m_selHosts = null;
    protected Hashtable m_emdUrls = null;
    protected Hashtable m_hostClusterMap = null; // host->cluster

    protected Vector m_allClusters = null; // all clusters

    public ClusterCFG(){
        m_editMode = EDIT_MODE_ADD;
    }

    public ClusterCFG(String clsname){
        m_clusterName = clsname;
        if (clsname != null)
            m_editMode = EDIT_MODE_UPDATE;
        else
            m_editMode = EDIT_MODE_ADD;
    }

    /**
     * load hosts and cluster characteristics
     */
    public void initialize(Connection repCon)
        throws SQLException, SAXException
    {
        m_selHosts = new Vector();
        m_availHosts = new Vector();
        m_emdUrls = new Hashtable();
        m_clusterHosts = new Vector();

        if (m_clusterName != null) {
    	        // Editing an unknown cluster fails here, before the host query runs, leaving the
    	        // new empty lists in place.
    	        TargetInstance cls = MemberRefreshREPUtil.getTargetFromRep(repCon, CLUSTER_TYPE, m_clusterName);
    	        if (cls == null)
                    throw new SQLException(m_clusterName + " is not found in the repository.");
                m_orgCrsHome = cls.getProperty(PROP_CRSHOME);
                m_crsHome = m_orgCrsHome;

                Vector hstVec = MemberRefreshREPUtil.getChildTargetsFromRep(repCon, CLUSTER_TYPE, m_clusterName);

                for(int i=0; i < hstVec.size(); i++) {
                    String hst = ((TargetInstance) hstVec.elementAt(i)).getName();
                    m_clusterHosts.addElement(hst);
                }
                // The selection starts as the current members, so with no edits both getAddedHosts
                // and getDeletedHosts are empty.
                m_selHosts.addAll(m_clusterHosts);
            }

            PreparedStatement stmt = null;
            ResultSet result = null;

            try{
                String query = "SELECT target_name, emd_url FROM mgmt_targets WHERE target_type = 'host' order by target_name";
                stmt = repCon.prepareStatement(query);
                result = stmt.executeQuery();

                while(result.next()) {
                    String hst = result.getString(1);
                    String emd = result.getString(2);

                    // Rows lacking a host name or URL are skipped, which is required because
                    // Hashtable rejects null keys and values.
                    if (hst != null && emd != null) {
                        m_availHosts.addElement(hst);
                        m_emdUrls.put(hst, emd);
                    }
                }
            }
            finally {
                JDBCUtil.close(stmt, result);
            }

            // Removes current members from the available list so each host appears in only one of
            // the two lists; Vector.remove drops only the first match.
            for (int i=0; i < m_selHosts.size();i++)
                m_availHosts.remove(m_selHosts.elementAt(i));
    }

    protected Vector getExcludedElements(Vector vec1, Vector vec2)
    {
        Vector rst = new Vector();
        // Returns the elements of vec1 that are not in vec2, in vec1's order; an empty vec2 copies
        // vec1. For example, [a,b,c] and [b] give [a,c].
        if (vec2.size() == 0)
            rst.addAll(vec1);
        else {
            for (int i=0; i < vec1.size(); i++) {
                Object o = vec1.elementAt(i);
                if (!vec2.contains(o))
                    rst.addElement(o);
            }
        }
        return rst;
    }
    public Vector getDeletedHosts()
    {
        return getExcludedElements(m_clusterHosts, m_selHosts);
    }
    public Vector getAddedHosts()
    {
        return getExcludedElements(m_selHosts, m_clusterHosts);
    }

    public void setClusterName(String s)
    {
        // Renaming is allowed only while adding, and the input is trimmed, so "  c1 " becomes
        // "c1".
        if (m_editMode == EDIT_MODE_ADD) {
            if (s != null)
                s = s.trim();
            m_clusterName = s;
        }
    }

    public String getClusterName()
    {
        return m_clusterName;
    }

    public void setCRSHome(String s)
    {
        if (s != null)
            s = s.trim();
        m_crsHome = s;
    }

    public String getCRSHome()
    {
        return m_crsHome;
    }

    public boolean getCRSHomeChanged()
    {
        // An empty or missing original counts as changed only if a non-empty home is now set;
        // otherwise any difference counts, including null.
        if (m_orgCrsHome == null || m_orgCrsHome.equals(""))
            return (m_crsHome != null && !m_crsHome.equals(""));
        else
            return !m_orgCrsHome.equals(m_crsHome);
    }

    public void setAvailHosts(Vector v)
    {
        m_availHosts = v;
    }

    public Vector getAvailHosts()
    {
        return m_availHosts;
    }

    public void setSelHosts(Vector v)
    {
        m_selHosts = v;
    }

    public Vector getSelHosts()
    {
        return m_selHosts;
    }

    public Hashtable getHostClusterMap()
    {
        return m_hostClusterMap;
    }

    public Vector getAllClusters()
    {
        return m_allClusters;
    }
    public void initAllClusterNHosts(Connection repCon)
        throws SQLException
    {
        PreparedStatement stmt = null;
        ResultSet result = null;

        m_hostClusterMap = new Hashtable();
        m_allClusters = new Vector();

        try{
            String query = "SELECT member_target_name, composite_target_name FROM mgmt_target_memberships " +
                            " WHERE member_target_type = 'host' AND composite_target_type = 'cluster'";
            stmt = repCon.prepareStatement(query);
            result = stmt.executeQuery();
            while(result.next()) {
                String hst = result.getString(1);
                String cls = result.getString(2);

                if (hst != null && cls != null) {
                    m_hostClusterMap.put(hst, cls);
                    if (!m_allClusters.contains(cls))
                        m_allClusters.addElement(cls);
                }
            }
        }
        catch(SQLException e){
            // On failure both results are reset to null before rethrowing, so callers see no
            // partial data.
            m_hostClusterMap = null;
            m_allClusters = null;
            throw e;
        }
        finally {
            JDBCUtil.close(stmt, result);
        }
    }

    public boolean isInUpdateMode()
    {
        return (EDIT_MODE_UPDATE == m_editMode);
    }
    public boolean isInAddMode()
    {
        return (EDIT_MODE_ADD == m_editMode);
    }

    public TargetInstance getClusterTargetInstance()
        throws SAXException
    {
        // A null CRS home is stored as an empty string, both on the property and on this object.
        TargetInstance cls = new TargetInstance(CLUSTER_TYPE, m_clusterName);
        if (m_crsHome == null)
            m_crsHome = "";
        cls.getProperties().setValue(PROP_CRSHOME, m_crsHome);

        return cls;
    }

    public Vector getAddedHostTargetInstances()
    {
        Vector hsts = getAddedHosts();
        Vector rst = new Vector();
        // One membership object is shared by every added host target.
        CompositeTarget memship = new CompositeTarget(CLUSTER_TYPE, m_clusterName, AS_CLUSTER_MEMBER);

        for (int i=0; i < hsts.size(); i++) {
            String hst = (String) hsts.elementAt(i);
            TargetInstance tgt = new TargetInstance(HOST_TYPE, hst);
            tgt.addMembership(memship);
            rst.addElement(tgt);
        }
        return rst;
    }

    public Vector getExistingHosts()
    {
        return m_clusterHosts;
    }
    public String getEmdUrl(String hst)
    {
        // Returns null for a host that initialize did not load, and throws NullPointerException if
        // initialize has never run.
        return (String) m_emdUrls.get(hst);
    }
    public String getEmdUrl(TargetInstance hostTgt)
    {
        return (String) m_emdUrls.get(hostTgt.getName());
    }
}
