/*
 * Holds one plan operation with its optimizer estimates and its place in a tree. The class keeps
 * the two-way link itself: the constructor appends the new step to its parent's children, and
 * setParent detaches the step from its old parent before attaching it, so getParent and
 * getChildren agree. Estimates are plain fields left at 0 or null until a setter is called.
 */
package oracle.sysman.emo.perf.bean.sql.plan;

import java.util.ArrayList;

import oracle.sysman.emo.perf.bean.sql.SqlEntity;

/**
 * One step of a statement's execution plan. A step made with a parent is added to that parent's
 * children, so the root step holds the whole plan tree.
 */
public class SqlPlanStepEntity
{
    /**
     * The statement this step belongs to; it is only stored here.
     */
    protected SqlEntity m_sql;
    protected SqlPlanStepEntity m_parent;
    protected int m_id;
    protected String m_operation;
    /**
     * Children in the order they were attached; never null, and getChildren hands out this same
     * list, so changes made through it bypass the parent link.
     */
    protected ArrayList m_children = new ArrayList();
    protected String m_options;
    /**
     * This and the other long estimates stay 0 when their setter is never called.
     */
    protected long m_cost;
    protected long m_cardinality;
    protected long m_bytes;
    protected String m_objectOwner;
    protected String m_objectName;
    protected String m_optimizer;
    protected String m_objectNode;
    protected String m_objectType;
    protected long m_cpuCost;
    protected long m_ioCost;
    protected long m_time;

    /**
     * A null parent makes a root; otherwise the step is appended last to the parent's children,
     * e.g. creating ids 1 and 2 under root 0 gives the root children [1, 2].
     */
    public SqlPlanStepEntity(SqlEntity sql, SqlPlanStepEntity parent, int id, String operation)
    {
        m_sql = sql;
        m_parent = parent;
        m_id = id;
        m_operation = operation;
        if (parent != null)
            parent.m_children.add(this);
    }

    public SqlPlanStepEntity(SqlEntity sql, int id, String operation)
    {
        this(sql, null, id, operation);
    }

    public int getId()
    {
        return m_id;
    }

    public String getOperation()
    {
        return m_operation;
    }

    public SqlPlanStepEntity getParent()
    {
        return m_parent;
    }

    public ArrayList getChildren()
    {
        return m_children;
    }

    public String getOptions()
    {
        return m_options;
    }

    public void setOptions(String value)
    {
        m_options = value;
    }

    public long getCost()
    {
        return m_cost;
    }

    public void setCost(long value)
    {
        m_cost = value;
    }

    public long getCardinality()
    {
        return m_cardinality;
    }

    public void setCardinality(long value)
    {
        m_cardinality = value;
    }

    public long getBytes()
    {
        return m_bytes;
    }

    public void setBytes(long value)
    {
        m_bytes = value;
    }

    public String getObjectOwner()
    {
        return m_objectOwner;
    }

    public void setObjectOwner(String value)
    {
        m_objectOwner = value;
    }

    public String getObjectName()
    {
        return m_objectName;
    }

    public void setObjectName(String value)
    {
        m_objectName = value;
    }

    public String getOptimizer()
    {
        return m_optimizer;
    }

    public void setOptimizer(String value)
    {
        m_optimizer = value;
    }

    public String getObjectNode()
    {
        return m_objectNode;
    }

    public void setObjectNode(String value)
    {
        m_objectNode = value;
    }

    public String getObjectType()
    {
        return m_objectType;
    }

    public void setObjectType(String value)
    {
        m_objectType = value;
    }

    public long getCpuCost()
    {
        return m_cpuCost;
    }

    public void setCpuCost(long value)
    {
        m_cpuCost = value;
    }

    public long getIoCost()
    {
        return m_ioCost;
    }

    public void setIoCost(long value)
    {
        m_ioCost = value;
    }

    public long getTime()
    {
        return m_time;
    }

    public void setTime(long value)
    {
        m_time = value;
    }

    /** Moves the step under another parent (out of its former parent's children). */
    public void setParent(SqlPlanStepEntity parent)
    {
        // Unlinking first keeps the step from being listed under two parents. Passing the same
        // parent again removes and re-appends it, moving it to the end of that list; passing null
        // leaves a detached root.
        if (m_parent != null)
            m_parent.m_children.remove(this);
        m_parent = parent;
        if (parent != null && !parent.m_children.contains(this))
            parent.m_children.add(this);
    }
}
