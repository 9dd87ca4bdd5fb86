/*
 * Holds one apply server's details as plain strings. The apply name and server ID are fixed by the
 * constructor; every other field starts null and is filled one at a time through its setter. No
 * value is parsed, checked or converted here, so numbers and times are stored exactly as the
 * caller passes them. Implementing Cloneable lets Object.clone make a field-by-field copy, and
 * since every field is a String the copy shares no mutable state with the original.
 */
package oracle.sysman.emo.dist.streams.apply;

public class ApplyServerDetailsBean implements Cloneable
{
    private String applyName;
    private String serverID;
    /**
     * xidusn, xidslt and xidsqn are set and read independently; nothing here joins them into one
     * value.
     */
    private String xidusn;
    private String xidslt;
    private String xidsqn;
    private String commitSCN;
    /**
     * The dep-prefixed trio follows the same pattern as the three xid fields above, each held and
     * set on its own.
     */
    private String depXidusn;
    private String depXidslt;
    private String depXidsqn;
    /**
     * This field and every one below it return null until its setter has been called.
     */
    private String state;
    private String msgNo;
    private String txnAssg;
    private String admJobsDone;
    private String msgApplied;
    private String applyTime;
    private String appliedMsgNo;
    private String appliedMsgCrtTime;
    private String elapDqTime;
    private String elapApplyTime;
    /**
     * sessionID and serialNo are likewise separate strings, stored without checks.
     */
    private String sessionID;
    private String serialNo;

    /**
     * name and id have no setters, so they identify the record for its whole life.
     */
    public ApplyServerDetailsBean(String name, String id)
    {
        applyName = name;
        serverID = id;
    }

    public String getApplyName()
    {
        return applyName;
    }



    public String getServerID()
    {
        return serverID;
    }



    public String getXidusn()
    {
        return xidusn;
    }
    public void setXidusn(String s)
    {
        xidusn = s;
    }


    public String getXidslt()
    {
        return xidslt;
    }
    public void setXidslt(String s)
    {
        xidslt = s;
    }


    public String getXidsqn()
    {
        return xidsqn;
    }
    public void setXidsqn(String s)
    {
        xidsqn = s;
    }


    public String getCommitSCN()
    {
        return commitSCN;
    }
    public void setCommitSCN(String s)
    {
        commitSCN = s;
    }


    public String getDepXidusn()
    {
        return depXidusn;
    }
    public void setDepXidusn(String s)
    {
        depXidusn = s;
    }


    public String getDepXidslt()
    {
        return depXidslt;
    }
    public void setDepXidslt(String s)
    {
        depXidslt = s;
    }


    public String getDepXidsqn()
    {
        return depXidsqn;
    }
    public void setDepXidsqn(String s)
    {
        depXidsqn = s;
    }


    public String getState()
    {
        return state;
    }
    public void setState(String s)
    {
        state = s;
    }


    public String getMsgNo()
    {
        return msgNo;
    }
    public void setMsgNo(String s)
    {
        msgNo = s;
    }


    public String getTxnAssg()
    {
        return txnAssg;
    }
    public void setTxnAssg(String s)
    {
        txnAssg = s;
    }

    public String getAdmJobsDone()
    {
        return admJobsDone;
    }
    public void setAdmJobsDone(String s)
    {
        admJobsDone = s;
    }

    public String getMsgApplied()
    {
        return msgApplied;
    }
    public void setMsgApplied(String s)
    {
        msgApplied = s;
    }


    public String getApplyTime()
    {
        return applyTime;
    }
    public void setApplyTime(String s)
    {
        applyTime = s;
    }


    public String getAppliedMsgNo()
    {
        return appliedMsgNo;
    }
    public void setAppliedMsgNo(String s)
    {
        appliedMsgNo = s;
    }


    public String getAppliedMsgCrtTime()
    {
        return appliedMsgCrtTime;
    }
    public void setAppliedMsgCrtTime(String s)
    {
        appliedMsgCrtTime = s;
    }


    public String getElapDqTime()
    {
        return elapDqTime;
    }
    public void setElapDqTime(String s)
    {
        elapDqTime = s;
    }


    public String getElapApplyTime()
    {
        return elapApplyTime;
    }
    public void setElapApplyTime(String s)
    {
        elapApplyTime = s;
    }


    public String getSessionID()
    {
        return sessionID;
    }
    public void setSessionID(String s)
    {
        sessionID = s;
    }


    public String getSerialNo()
    {
        return serialNo;
    }
    /**
     * Like every setter in this class, this accepts any string, including null, and overwrites the
     * previous value.
     */
    public void setSerialNo(String s)
    {
        serialNo = s;
    }




}
