package oracle.sysman.emo.adm.instance.rsrcgrp;

import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.instance.rsrcutil.SQLHelper;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * This class is responsible for fetching requested <code>Rsrcgrp</code> Group from the database
 * It extends on <code>SQLHelper</code> class and over-rides <code>getFromResultSet</code> method
 */

public class RsrcgrpSQLGroupHelper extends SQLHelper
{
    private Attributes m_attributes = null;

    /**
     * Parameterless constructor
     */
    public RsrcgrpSQLGroupHelper()
    {
        super();
    }

    /**
     * Constructor that takes the connection object as the parameter
     * @param a_conn connection object
     */
    public RsrcgrpSQLGroupHelper(EMConnection a_conn)
    {
        super(a_conn);
    }

    /**
     * Sets the <code>Attributes</code> object in the helper
     * @param attributes object representing the <code>Rsrcgrp</code> bean
     */
    public void setAttributes(Attributes attributes)
    {
        m_attributes = attributes;
    }

    /**
     * Gets the <code>Attributes</code> object set in the helper
     * @return object representing the <code>Rsrcgrp</code> bean
     */
    public Attributes getAttributes()
    {
        return m_attributes;
    }

    /**
     * This method is overriden from the parent class <code>SQLHelper</code>
     * It is responsible for extracting selected <code>Rsrcgrp</code> from the
     * database and returning as an <code>Object</code> instance
     * @return A <code>Rsrcgrp</code> instance hydrated with the attributes
     * @throws SQLException If the data could not be extracted from the database
     */
    protected Object getFromResultSet() throws SQLException
    {
        // Returns null without reading the result set when no attributes were set.
        final String MandatoryValue = "YES";
        if(null == m_attributes)
        {
            return null;
        }

        RsrcgrpAttributes rsrcgrpAttributes = (RsrcgrpAttributes)m_attributes;
        RsrcgrpGroupAttributes rsrcgrpGroupAttributes = rsrcgrpAttributes.m_rsrcgrpGroupAttributes;

        // Scans every row and copies only a row whose first column equals the bean's name. If
        // several match, the last one wins. If none matches, the group attributes come back
        // unchanged.
        while(m_result.next())
        {
            if((rsrcgrpAttributes.name).equals(m_result.getString(1)))
            {
                rsrcgrpGroupAttributes.groupName = m_result.getString(1);
                // Column 2 is the mandatory flag and counts as true only for exactly "YES". Column
                // 4 holds the scheduling policy name.
                rsrcgrpGroupAttributes.mandatory = MandatoryValue.equals(m_result.getString(2));
                rsrcgrpGroupAttributes.description = m_result.getString(3);
                rsrcgrpGroupAttributes.selectedSchedulingPolicyIndex = getSchedulingPolicyIndex(m_result.getString(4));
            }
        }

        return rsrcgrpGroupAttributes;
    }


    // Maps the scheduling policy name to its index.
    private int getSchedulingPolicyIndex(String policy)
    {
        // Null and "ROUND-ROBIN" map to 0, and any other name maps to 1. The generator turns 1
        // back into RUN-TO-COMPLETION.
        int policyIndex = 0; // RoundRobin by default
        if (null != policy &&
            !policy.equals("ROUND-ROBIN"))
        {
            policyIndex = 1; // RunToCompletion otherwise
        }
        return policyIndex;
    }

}
