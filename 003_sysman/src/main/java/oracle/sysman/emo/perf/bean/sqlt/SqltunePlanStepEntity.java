/*
 * Plan step of a tuning plan that adds a plan type and the original total, CPU and I/O costs to
 * the base plan step. Each cost stays -1 until its setter is called.
 */
package oracle.sysman.emo.perf.bean.sqlt;

import oracle.sysman.emo.perf.bean.sql.SqlEntity;
import oracle.sysman.emo.perf.bean.sql.plan.SqlPlanStepEntity;

public class SqltunePlanStepEntity extends SqlPlanStepEntity {
   
    protected String  m_planType;
    /**
     * -1 marks a cost that has not been set.
     */
    protected long    m_origCost = -1;
    protected long    m_origCpuCost = -1;
    protected long    m_origIoCost = -1;
    
    public SqltunePlanStepEntity(SqlEntity sql, 
                                 SqlPlanStepEntity parent, 
                                 int id, 
                                 String operation) {
        super(sql, parent, id, operation);
    }
    
    /**
     * Builds a root step by passing a null parent to the base class.
     */
    public SqltunePlanStepEntity(SqlEntity sql, 
                                 int id, 
                                 String operation) {
        super(sql, null, id, operation);
    }
    
    public String getPlanType() {
        return m_planType;
    }
    
    /**
     * Stores the value that getPlanType returns.
     */
    public void setPlayType(String planType) {
        m_planType = planType;
    }
    
    public long getOrigCost() {
        return m_origCost;
    }
    
    public void setOrigCost(long origCost) {
        m_origCost = origCost;
    }
    
    public long getOrigCpuCost() {
        return m_origCpuCost;
    }
    
    public void setOrigCpuCost(long origCost) {
        m_origCpuCost = origCost;
    }
    
    public long getOrigIoCost() {
        return m_origIoCost;
    }
    
    public void setOrigIoCost(long origCost) {
        m_origIoCost = origCost;
    }
}
