/*
 * Holds one disk's details and turns them into display strings for the locale passed to populate.
 * Its raw counters and times feed derived figures: size in GB, total I/O, average response time
 * and throughput. The two averages fall back to a localized N/A text when their divisor is zero.
 * Numbers go through NumberFormat for the stored locale, which stays the JVM default until
 * populate runs.
 */
package oracle.sysman.emo.adm.osm;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class MemberDisk {
  
  /**
   * Expected lengths of the three arrays passed to populate: text details, read/write counters and
   * timing/size values.
   */
  public static final int DISKDETAIL_COLUMN_COUNT       = 10;
  public static final int READWRITE_COLUMN_COUNT     = 6; 
  public static final int OTHER_COLUMN_COUNT       = 4;

  private String       name;
  private String       label;
  private String       path;
  private String       fail_group;
  private String       mount_status;
  private String       header_status;
  private String       mode_status;
  private String       state;
  private String       mount_date;
  private String       create_date;

  private long         reads;
  private long         writes;
  private long         read_errs;
  private long         write_errs;

  private long         bytes_read;
  private long         bytes_written;
  private double       read_time;
  private double       write_time;
  private double       total_mb;
  private double       free_mb;
  private double       avg_resp;
  private double       throughput;
  /**
   * Used by every formatter and N/A lookup; populate replaces it, so getters called earlier use
   * the JVM default.
   */
  private Locale m_locale = Locale.getDefault();
  static Class dbMsgClass;


  /**
   * Copies values by fixed position, so each array must have at least the length given by the
   * matching constant or an ArrayIndexOutOfBoundsException is thrown.
   */
  public void  populate(String[] diskDetail,long[] diskReadWriteDetail, double[] diskOtherDetailvalue, Locale locale)
  {

    name          = diskDetail[0];
    label         = diskDetail[1];
    path          = diskDetail[2];
    fail_group    = diskDetail[3];
    mount_status  = diskDetail[4];
    header_status = diskDetail[5];
    mode_status   = diskDetail[6];
    state         = diskDetail[7];
    mount_date    = diskDetail[8];           
    create_date   = diskDetail[9];
 
    reads         = diskReadWriteDetail[0];
    writes        = diskReadWriteDetail[1];
    read_errs     = diskReadWriteDetail[2];
    write_errs    = diskReadWriteDetail[3];
    bytes_read    = diskReadWriteDetail[4];
    bytes_written = diskReadWriteDetail[5];


    read_time     = diskOtherDetailvalue[0];
    write_time    = diskOtherDetailvalue[1];
    total_mb      = diskOtherDetailvalue[2];
    free_mb       = diskOtherDetailvalue[3];

    m_locale      = locale;
  }

  public String getName()
  {
    return name;
  }
  public String getLabel()
  {
    return label;
  }
  public String getPath()
  {
    return path;
  }
  public String getFailGroup()
  {
    return fail_group;
  }
  public String getReads()
  {
    return getFormattedLong(reads);

  }

  public String getWrites()
  {
    return getFormattedLong(writes);
  }
  public String getReadErrors()
  {
     return getFormattedLong(read_errs);
  }
  public String getWriteErrors()
  {
    return getFormattedLong(write_errs);
  }
  public String getReadTime()
  {
    return getFormattedDouble(read_time);

  }
  public String getWriteTime()
  {
    return getFormattedDouble(write_time);
  }

  public String getMountStatus()
  {
    return mount_status;
  }
 
  public String getHeaderStatus()
  {
     return header_status;
  }
 
  public String getModeStatus()
  {
    return mode_status;
  }


  public String getState()
  {

    return state;
  }
  public String getMountDate()
  {
     return mount_date;
  }
  public String getCreateDate()
  {
     return create_date;
  }


  public String getTotalGB()
  {
    // The megabyte figure is divided by 1024: for example 2048 MB shows as "2" and 1536 MB as
    // "1.5".
    return getFormattedDouble(total_mb/1024);
  }


  public String getFreeGB()
  {
    return getFormattedDouble(free_mb/1024);
  }

  public String getAvgRespTime()
  {
    double avg_resp = 0;

    // The sum of reads and writes is the divisor; when it is zero the localized N/A text is
    // returned instead of dividing.
    long totalIO = reads  + writes;
    if(totalIO == 0){
      if (dbMsgClass == null)
        dbMsgClass = loadClass("oracle.sysman.db.rsc.inst.DBMsg");
      ResourceBundle rb = ResourceBundle.getBundle(dbMsgClass.getName(), m_locale);
      return rb.getString("N_A");
      }
    else{
       // Combined read and write time per I/O, scaled by 1000 for the msec note: times 2.0 and 1.0
       // over 100 reads and 200 writes give 3 / 300 = 0.01, shown as "10".
       avg_resp = ((double) ( read_time  + write_time))/(double)(totalIO);
     return getFormattedDouble(avg_resp*1000);  // msec
    
    }
 
  }

 public String getAvgThroughput()
 {

   // Total bytes over total I/O time, then divided twice by 1024: 10,485,760 bytes over a time sum
   // of 2 gives 5,242,880, shown as "5".
   double throughput = ((double)bytes_read + (double)bytes_written) / ((double)read_time + (double)write_time);
   double totalRWTime = read_time + write_time;
   // A zero time sum returns N/A, so the ratio above is never shown in that case.
   if (totalRWTime == 0.0)
   {
    if (dbMsgClass == null)
      dbMsgClass = loadClass("oracle.sysman.db.rsc.inst.DBMsg");
    ResourceBundle rb = ResourceBundle.getBundle(dbMsgClass.getName(), m_locale);
      return rb.getString("N_A");
   }
   else
     return getFormattedDouble(throughput / 1024 / 1024);
    
 
 }

 public String getTotalIO()
 {
  
    // A long sum, which wraps only if the two counters together exceed Long.MAX_VALUE.
    return getFormattedLong(reads + writes);
 }


  /**
   * A new formatter is built on each call, with grouping for the stored locale and at most two
   * fraction digits.
   */
  public String getFormattedDouble(double dblValue){
    NumberFormat numberFormat = NumberFormat.getInstance(m_locale);
    numberFormat.setMaximumFractionDigits(2);
    return  numberFormat.format(dblValue);
  }

  public String getFormattedLong(long lgValue){
    NumberFormat numberFormat = NumberFormat.getInstance(m_locale);
    // Formats whole numbers with locale grouping, for example 1234567 as "1,234,567" in a US
    // locale.
    return numberFormat.format((long)(lgValue));

  }


 	static Class loadClass(String className)
 	{
		Class theClass = null;
		try
		{
			theClass = Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// The checked exception becomes an Error, so getAvgRespTime and getAvgThroughput need
			// no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
		return theClass;
	}
}
