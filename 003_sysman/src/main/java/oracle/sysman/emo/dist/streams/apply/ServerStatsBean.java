package oracle.sysman.emo.dist.streams.apply;

import java.util.Locale;

public class ServerStatsBean implements Cloneable
{
  private String        applyName;
  private Locale        locale=null;
  private ServerUIDataSource uiDataSource=null;

  /**
   * Method to set the apply name for these apply server statistics
   */
  public ServerStatsBean(String name)
  {
    applyName = name;
  }

  /**
   * Method to get the apply name for these apply server statistics
   */
  public String getApplyName()
  {
    return this.applyName;
  }

  /**
   * Method to set the locale on this Object.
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
   * returns the ui data source associated with this table,
   * creating it on first use.
   */
  public ServerUIDataSource getDataSource()
  {
    // Built on the first call with the locale set at that moment. A later setLocale does not
    // rebuild it.
    if( uiDataSource == null )
    {
      ServerDataSource dataSrc = new ServerDataSource(locale);
      uiDataSource = new ServerUIDataSource(dataSrc);
    }
    return uiDataSource;
  }

  /**
   * This method returns the server id at row "row" of the visible table
   */
  public String getServerID (int row)
  {
    // getDataSource runs before the field is read, so uiDataSource is never null here. The row is
    // relative to the visible page: with first visible row 25, row 2 reads absolute row 27, column
    // 0.
    String serverID = (String)getDataSource().getDataAt(uiDataSource.getIndexOfFirstVisibleRow()+ row, 0);
    return serverID;
  }
}
