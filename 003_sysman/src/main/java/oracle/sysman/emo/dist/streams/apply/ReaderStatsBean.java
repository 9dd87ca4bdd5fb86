package oracle.sysman.emo.dist.streams.apply;

import java.util.Locale;

// this class is used to access the reader statistics of an apply process
public class ReaderStatsBean implements Cloneable
{
  /**
   * Every statistic is kept as the string it was given, never parsed, so the units noted beside
   * each field are only those of the incoming text.
   */
  private String applyName;
  private String stateReader;           //Reader State
  private String totMsgsDeqd;           //Total Messages Dequeued
  private String deqTime;               //Time Captured LCRs Dequeued (sec)
  private String deqMsgNo;              //LCR Message Number Dequeued
  private String deqMsgCrtTime;         //Time Creation of LCR Dequeued
  private String sgaUsed;               //Total Bytes (SGA) Used
  private String elapDeqTime;                    //Total Time to Dequeue (sec)
  private String elapSchTime;                   //Total Time to Schedule (sec)
  private String lastBrwSCN;             //Lowest/Last SCN Read
  private String oldestSCN;                //Oldest SCN Prepared
  private String lastBrwSeqNo;          //Archive Seq# Read
  private String lastDeqSeqNo;           //Archive Seq# Dequeued

  /**
   * Stays null until setLocale is called.
   */
  private Locale locale=null;


  /**
   * Method to set the apply name for this apply reader
   */
  public ReaderStatsBean(String name)
  {
    // The apply name is set only here, and with no setter it cannot change later.
    applyName = name;
  }

  /**
   * Method to get the apply name for this reader
   */
  public String getApplyName()
  {
    return this.applyName;
  }

  /**
   * Method to set the locale on this Object.
   * @param locale
   */
  public void setLocale(Locale locale)
  {
    this.locale = locale;
  }

  /**
   * Method to get the Locale of this Object
   * @return a <CODE>java.util.Locale</CODE> object
   */
  public Locale getLocale()
  {
    return this.locale;
  }

  /**
   * Each getter returns null until its setter has been called.
   */
  public String getStateReader()
  {
    return stateReader;
  }

  public void setStateReader(String s)
  {
    stateReader = s;
  }

  public String getTotMsgsDeqd()
  {
    return totMsgsDeqd;
  }

  public void setTotMsgsDeqd(String s)
  {
    totMsgsDeqd = s;
  }

  public String getDeqTime()
  {
    return deqTime;
  }

  public void setDeqTime(String s)
  {
    deqTime = s;
  }

  public String getDeqMsgNo()
  {
    return deqMsgNo;
  }

  public void setDeqMsgNo(String s)
  {
    deqMsgNo = s;
  }

  public String getDeqMsgCrtTime()
  {
    return deqMsgCrtTime;
  }

  public void setDeqMsgCrtTime(String s)
  {
    deqMsgCrtTime = s;
  }

  public String getSgaUsed()
  {
    return sgaUsed;
  }

  public void setSgaUsed(String s)
  {
    sgaUsed = s;
  }

  public String getElapDeqTime()
  {
    return elapDeqTime;
  }

  public void setElapDeqTime(String s)
  {
    elapDeqTime = s;
  }

  public String getElapSchTime()
  {
    return elapSchTime;
  }

  public void setElapSchTime(String s)
  {
    elapSchTime = s;
  }

  public String getLastBrwSCN()
  {
    return lastBrwSCN;
  }

  public void setLastBrwSCN(String s)
  {
    lastBrwSCN = s;
  }

  public String getOldestSCN()
  {
    return oldestSCN;
  }

  public void setOldestSCN(String s)
  {
    oldestSCN = s;
  }

  public String getLastBrwSeqNo()
  {
    return lastBrwSeqNo;
  }

  public void setLastBrwSeqNo(String s)
  {
    lastBrwSeqNo = s;
  }

  public String getLastDeqSeqNo()
  {
    return lastDeqSeqNo;
  }

  public void setLastDeqSeqNo(String s)
  {
    lastDeqSeqNo = s;
  }

}
