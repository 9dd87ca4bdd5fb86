/*
 * Holds the state of a resource selection screen: which of two views is active (hierarchical grid
 * by default, or table), the resource name pattern, and lazily created beans for each view. On
 * every call, getUIXTableBean pushes the current pattern into the table bean, so a pattern set
 * with setResNamePattern is applied at the next fetch. reset resets the grid bean's root node and
 * then drops the bean, so a fresh one is built on the next request. The table bean is kept and
 * only has its data reset.
 */
package oracle.sysman.emo.xdb.res;

import oracle.sysman.emSDK.admObj.AdminObject;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class XDBResourceSelectObject extends AdminObject
{
    /** to be used for logging messages. */
 private static final Category m_logger = Category.getInstance("em.xdb");

    //VIEW MODE
    public static final int          VIEW_TABLE_MODE = 0;
    public static final int          VIEW_HGRID_MODE = 1;


    private EMConnection              m_objEMConn;
    private XDBResHGridBean           m_objUIXHGridBean;
    private XDBResourceSearchUIXBean  m_objUIXTableBean;

    /**
     * Compared with VIEW_TABLE_MODE and VIEW_HGRID_MODE; any other value makes both isHGridView
     * and isTableView return false.
     */
    private int                       m_iSearchViewMode;
    private String                    m_strResNamePattern;

    public XDBResourceSelectObject()
    {
        super();
        m_iSearchViewMode = VIEW_HGRID_MODE;
    }

    public void setEMConnection(EMConnection val)
    {
        m_objEMConn =val;
    }

    public XDBResHGridBean getUIXHGridBean()
    {
	if (m_objUIXHGridBean == null)
            m_objUIXHGridBean = new XDBResHGridBean();

	return(m_objUIXHGridBean);
    }

    public XDBResourceSearchUIXBean getUIXTableBean()
    {
	if (m_objUIXTableBean == null)
            m_objUIXTableBean = new XDBResourceSearchUIXBean();

        //Set the resource name pattern every time....
        m_objUIXTableBean.setResNamePattern(getResNamePattern());

	return(m_objUIXTableBean);
    }

    public int getViewSearchMode()
    {
        return m_iSearchViewMode;
    }

    public void setViewSearchMode(int val)
    {
        m_iSearchViewMode = val;
    }

    public String getResNamePattern()
    {
        return m_strResNamePattern;
    }

    public void setResNamePattern(String val)
    {
        m_strResNamePattern = val;
    }

    public boolean isResNamePatternSpecified()
    {
        // Null and the empty string both count as no pattern.
        return ((m_strResNamePattern !=null && m_strResNamePattern.length()>0));
    }

    public boolean isHGridView()
    {
        return (m_iSearchViewMode == VIEW_HGRID_MODE);
    }

    public boolean isTableView()
    {
        return(m_iSearchViewMode == VIEW_TABLE_MODE);
    }

    public String toString()
    {
        StringBuffer buff =new StringBuffer();

        buff .append("hgrid view is: " + isHGridView());
        buff .append(",table view is: " + isTableView());
        buff .append(",isResNamePattern view is: " + isResNamePatternSpecified());

        return buff.toString();
    }

    public void reset()
    {
        if (m_objUIXHGridBean != null)
        {
            m_objUIXHGridBean.resetRootNode();
            m_objUIXHGridBean=null;
        }

        if (m_objUIXTableBean != null)
            m_objUIXTableBean.resetData();
    }
}
