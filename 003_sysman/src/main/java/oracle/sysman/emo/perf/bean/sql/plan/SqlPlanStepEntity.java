package oracle.sysman.emo.perf.bean.sql.plan;

import java.util.ArrayList;

import oracle.sysman.emo.perf.bean.sql.SqlEntity;

/**
 * One step of a statement's execution plan. A step made with a parent is added to that parent's
 * children, so the root step holds the whole plan tree.
 */
public class SqlPlanStepEntity
{
    protected SqlEntity m_sql;
    protected SqlPlanStepEntity m_parent;
    protected int m_id;
    protected String m_operation;
    protected ArrayList m_children = new ArrayList();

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
}
