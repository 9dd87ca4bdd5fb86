/*
 * Holds the coordinator figures for one apply process as strings: its state, transaction and wait
 * counts, total error count, the low and high watermark details, and startup and elapsed times.
 * The apply name is fixed by the constructor. Every other field, including the locale, starts null
 * and is filled through its setter, with no parsing or checks. Nothing in this class formats
 * values with the locale; setLocale and getLocale only store and return it.
 */
package oracle.sysman.emo.dist.streams.apply;

import java.util.Locale;

public class CoordStatsBean implements Cloneable
{
    private String applyName;
    private String state;
    private String txnApplied;
    private String depWaits;
    private String waitsCommit;
    private String admReqIssued;
    private String txnAssg;
    private String txnRecd;
    private String totErrorCnt;
    /**
     * The low and high watermark groups each keep three separate strings (an update time, a
     * message and a creation time), set independently.
     */
    private String lowwatermarkUpdateTime;
    private String lowwatermarkMsg;
    private String lowwatermarkCrtTime;
    private String highwatermarkUpdateTime;
    private String highwatermarkMsg;
    private String highwatermarkCrtTime;
    private String startupTime;
    private String elapsedSchTime;
    /**
     * Defaults to null, so a caller that formats with getLocale must handle the unset case.
     */
    private Locale locale = null;

    /**
     * The name has no setter, so a bean stays tied to one apply process.
     */
    public CoordStatsBean(String applyName)
    {
        this.applyName = applyName;
    }

    public String getApplyName()
    {
        return applyName;
    }

    public void setLocale(Locale l)
    {
        locale = l;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public String getState()
    {
        return state;
    }
    public void setState(String s)
    {
        state = s;
    }



    public String getTxnApplied()
    {
        return txnApplied;
    }
    public void setTxnApplied(String s)
    {
        txnApplied = s;
    }



    public String getDepWaits()
    {
        return depWaits;
    }
    public void setDepWaits(String s)
    {
        depWaits = s;
    }



    public String getWaitsCommit()
    {
        return waitsCommit;
    }
    public void setWaitsCommit(String s)
    {
        waitsCommit = s;
    }



    public String getAdmReqIssued()
    {
        return admReqIssued;
    }
    public void setAdmReqIssued(String s)
    {
        admReqIssued = s;
    }



    public String getTxnAssg()
    {
        return txnAssg;
    }
    public void setTxnAssg(String s)
    {
        txnAssg = s;
    }



    public String getTxnRecd()
    {
        return txnRecd;
    }
    public void setTxnRecd(String s)
    {
        txnRecd = s;
    }



    public String getTotErrorCnt()
    {
        return totErrorCnt;
    }
    public void setTotErrorCnt(String s)
    {
        totErrorCnt = s;
    }



    public String getLowwatermarkUpdateTime()
    {
        return lowwatermarkUpdateTime;
    }
    public void setLowwatermarkUpdateTime(String s)
    {
        lowwatermarkUpdateTime = s;
    }



    public String getLowwatermarkMsg()
    {
        return lowwatermarkMsg;
    }
    public void setLowwatermarkMsg(String s)
    {
        lowwatermarkMsg = s;
    }



    public String getLowwatermarkCrtTime()
    {
        return lowwatermarkCrtTime;
    }
    public void setLowwatermarkCrtTime(String s)
    {
        lowwatermarkCrtTime = s;
    }



    public String getHighwatermarkUpdateTime()
    {
        return highwatermarkUpdateTime;
    }
    public void setHighwatermarkUpdateTime(String s)
    {
        highwatermarkUpdateTime = s;
    }



    public String getHighwatermarkMsg()
    {
        return highwatermarkMsg;
    }
    public void setHighwatermarkMsg(String s)
    {
        highwatermarkMsg = s;
    }



    public String getHighwatermarkCrtTime()
    {
        return highwatermarkCrtTime;
    }
    public void setHighwatermarkCrtTime(String s)
    {
        highwatermarkCrtTime = s;
    }


    public String getStartupTime()
    {
        return startupTime;
    }
    public void setStartupTime(String s)
    {
        startupTime = s;
    }



    public String getElapsedSchTime()
    {
        return elapsedSchTime;
    }
    /**
     * Like every setter here, this overwrites the previous value and accepts null.
     */
    public void setElapsedSchTime(String s)
    {
        elapsedSchTime = s;
    }




}
