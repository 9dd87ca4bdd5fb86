/*
 * Carries message-count and wait-time figures for one apply process as strings, keyed by the apply
 * name given to the constructor. Every other field is null until its setter runs, and values are
 * stored as passed, without parsing.
 */
package oracle.sysman.emo.dist.streams.apply;

public class ApplyStatsBean implements Cloneable
{
    private String applyName;
    private String noMsgsWaiting;
    private String noMsgsReady;
    private String noMsgsExpired;
    private String totalWaitTime;
    /**
     * Stored as given; this class does not compute it from totalWaitTime and a count.
     */
    private String avgWaitTime;
    private String noMsgs;
    private String noSpilledMsgs;

    /**
     * The name has no setter, so it stays fixed for the bean's life.
     */
    public ApplyStatsBean(String name)
    {
        applyName = name;
    }

    public String getApplyName()
    {
        return applyName;
    }


    public String getNoMsgsWaiting()
    {
        return noMsgsWaiting;
    }
    public void setNoMsgsWaiting(String s)
    {
        noMsgsWaiting = s;
    }


    public String getNoMsgsReady()
    {
        return noMsgsReady;
    }
    public void setNoMsgsReady(String s)
    {
        noMsgsReady = s;
    }


    public String getNoMsgsExpired()
    {
        return noMsgsExpired;
    }
    public void setNoMsgsExpired(String s)
    {
        noMsgsExpired = s;
    }


    public String getTotalWaitTime()
    {
        return totalWaitTime;
    }
    public void setTotalWaitTime(String s)
    {
        totalWaitTime = s;
    }


    public String getAvgWaitTime()
    {
        return avgWaitTime;
    }
    public void setAvgWaitTime(String s)
    {
        avgWaitTime = s;
    }


    public String getNoMsgs()
    {
        return noMsgs;
    }
    public void setNoMsgs(String s)
    {
        noMsgs = s;
    }


    public String getNoSpilledMsgs()
    {
        return noSpilledMsgs;
    }
    public void setNoSpilledMsgs(String s)
    {
        noSpilledMsgs = s;
    }


}
