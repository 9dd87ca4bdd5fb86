package oracle.sysman.emo.xdb.config;

import oracle.sysman.emo.xdb.XDBUtil;

/**
 * Holds the values of the XDB main configuration page as strings: the common session settings, the
 * FTP settings and the HTTP settings. The read and update permissions come from the base class.
 */
public class XDBConfigMainPageDetailsBean extends XDBConfigBaseDetailsBean
{   
  // private instance variables of XDBConfigMainPageDetailsBean.
  
  private String commonSessPoolSize; 
  private String commonCallTimeout;  
  private String commonSessTimeout;  
  private String commonLockTimeout;  
  
  private String ftpSessTimeout;      
  private String ftpPort; 

  private String httpPort;
  private String httpSessTimeout;
  private String httpServerName;
  private String httpMaxHeaderSize;
  private String httpMaxReqBody;

  public XDBConfigMainPageDetailsBean(int val)
  {
    // Every setting starts as "" rather than null. A bean that is never populated prints and
    // compares as all-empty values until a setter stores something else.
    super(val);
    commonSessPoolSize  = "";
    commonCallTimeout   = "";
    commonSessTimeout   = "";
    commonLockTimeout   = "";
    ftpSessTimeout     = "";
    ftpPort     = "";
    httpPort = "";
    httpSessTimeout = "";
    httpServerName = "";
    httpMaxHeaderSize = "";
    httpMaxReqBody = "";
  }

  /**
   * Get method to retrieve common pool size
   * @return string
   *        - commonSessionPoolSize
   */
  public String getCommonSessionPoolSize() {
    return commonSessPoolSize;
  }

  /**
   * Set method to set common session pool size
   * @param  val commonSessPoolSize
   */
  public void setCommonSessionPoolSize(String val) {
    // The setters store the value as given, with no parsing or range check. Ports, sizes and
    // timeouts stay strings, so a non-numeric value is not rejected here.
    commonSessPoolSize=val;
  }

  /**
   * Get method to retrieve common call timeout
   * @return string
   *        - commonCallTimeout
   */
  public String getCommonCallTimeout() {
    return commonCallTimeout;
  }

  /**
   * Set method to set common call timeout
   * @param  val commonCallTimeout
   */
  public void setCommonCallTimeout(String val) {
    commonCallTimeout=val;
  }

  /**
   * Get method to retrieve common session timeout
   * @return string
   *        - commonSessTimeout
   */
  public String getCommonSessionTimeout() {
    return commonSessTimeout;
  }

  /**
   * Set method to set common session timeout
   * @param  val commonSessTimeout
   */
  public void setCommonSessionTimeout(String val) {
    commonSessTimeout=val;
  }

  /**
   * Get method to retrieve common lock timeout
   * @return string
   *        - commonLockTimeout
   */
  public String getCommonLockTimeout() {
    return commonLockTimeout;
  }

  /**
   * Set method to set common lock timeout
   * @param  val commonLockTimeout
   */
  public void setCommonLockTimeout(String val) {
    commonLockTimeout=val;
  }


  /**
   * Get method to retrieve ftp session timeout
   * @return string
   *        - ftpSessTimeout
   */
  public String getFtpSessionTimeout() {
    return ftpSessTimeout;
  }

  /**
   * Set method to set ftp session timeout
   * @param  val ftpSessTimeout
   */
  public void setFtpSessionTimeout(String val) {
    ftpSessTimeout=val;
  }

  /**
   * Get method to retrieve ftp port
   * @return string
   *        - ftpPort
   */
  public String getFtpPort() {
    return ftpPort;
  }

  /**
   * Set method to set ftp port
   * @param  val ftpPort
   */
  public void setFtpPort(String val) {
    ftpPort=val;
  }

 /**
   * Get method to retrieve Http Port
   * @return string
   *        - httpPort
   */
  public String getHttpPort() {
    return httpPort;
  }

  /**
   * Set method to set http port
   * @param  val httpPort
   */
  public void setHttpPort(String val) {
    httpPort=val;
  }

  /**
   * Get method to retrieve HTTP Server Session Timeout
   * @return string
   *        - httpSessTimeout
   */
  public String getHttpSessionTimeout() {
    return httpSessTimeout;
  }

  /**
   * Set method to set HTTP server session timeout
   * @param  val httpSessTimeout
   */
  public void setHttpSessionTimeout(String val) {
    httpSessTimeout=val;
  }

  /**
   * Get method to retrieve HTTP Server Name
   * @return string
   *        - httpServerName
   */
  public String getHttpServerName() {
    return httpServerName;
  }

  /**
   * Set method to set HTTP server Name
   * @param  val httpServerName
   */
  public void setHttpServerName(String val) {
    httpServerName=val;
  }


  /**
   * Get method to retrieve HTTP Max Header Size
   * @return string
   *        - httpMaxHeaderSize
   */
  public String getHttpMaxHdrSize() {
    return httpMaxHeaderSize;
  }

  /**
   * Set method to set HTTP Max Header Size
   * @param  val httpMaxHeaderSize
   */
  public void setHttpMaxHdrSize(String val) {
    httpMaxHeaderSize=val;
  }

  /**
   * Get method to retrieve HTTP Max Request Body
   * @return string
   *        - httpMaxReqBody
   */
  public String getHttpMaxReqBody() {
    return httpMaxReqBody;
  }

  /**
   * Set method to set HTTP Max Request Body
   * @param  val httpMaxReqBody
   */
  public void setHttpMaxReqBody(String val) {
    httpMaxReqBody=val;
  }


  /**
   * Returns the info as a string.
   * 
   * @see java.lang.Object#toString()
   */
  public String toString() 
  {
    // Includes the read and update permissions from the base class, which neither copyData nor
    // equals looks at.
    StringBuffer buff =new StringBuffer();
    buff.append("Contents of MainPageDetailsBean ");
    buff.append("commonSessPoolSize is: "+commonSessPoolSize);
    buff.append(",commonCallTimeout is: "+commonCallTimeout);
    buff.append(",commonSessTimeout is: " + commonSessTimeout);
    buff.append(",commonLockTimeout is: " + commonLockTimeout);
    buff.append(",ftpSessTimeout is: " + ftpSessTimeout);
    buff.append(",ftpPort is: " + ftpPort);
    buff.append(",httpPort is: " + httpPort);
    buff.append(",httpSessTimeout is: " + httpSessTimeout);
    buff.append(",httpServerName is: " + httpServerName);
    buff.append(",httpMaxHeaderSize is: " + httpMaxHeaderSize);
    buff.append(",httpMaxReqBody is: " + httpMaxReqBody);
    buff.append(",update permission is: " + isUpdateAllowed());
    buff.append(",read permission is: " + isReadAllowed());
    return buff.toString();

  }

  /**
   * Copies the contents of this object to the object passed in parameter.
   * @param dest which object we want to copy to 
   *
   */
  public void copyData(XDBConfigMainPageDetailsBean dest) 
  {
    // Only the setting fields are assigned, so the permission state held by the base class stays
    // as it was in dest. dest must not be null.
    dest.commonCallTimeout    = commonCallTimeout;
    dest.commonLockTimeout    = commonLockTimeout;
    dest.commonSessPoolSize   = commonSessPoolSize;
    dest.commonSessTimeout    = commonSessTimeout;
    dest.ftpSessTimeout       = ftpSessTimeout;
    dest.ftpPort              = ftpPort;
    dest.ftpSessTimeout       = ftpSessTimeout;
    dest.httpMaxHeaderSize    = httpMaxHeaderSize;
    dest.httpMaxReqBody       = httpMaxReqBody;
    dest.httpServerName       = httpServerName;
    dest.httpSessTimeout      = httpSessTimeout;
    dest.httpPort             = httpPort;
  }

  /**
   * Compares 'this' object to another object passed in parameter.
   * @param obj the other object  to compare to
   *
   * @return true if the values are equal
   *         false otherwise
   */
  public boolean equals(Object obj) 
  {
    boolean same = false;              

    // Same-instance shortcut. A null or a different type fails the instanceof test below and
    // returns false.
    if (this == obj) 
    {
      same = true;
    } 
    else if (obj instanceof XDBConfigMainPageDetailsBean) 
    {
      XDBConfigMainPageDetailsBean rhs = (XDBConfigMainPageDetailsBean) obj;
      // Every setting field takes part, compared through XDBUtil.isSame. The permissions from the
      // base class are not compared, so two beans with the same settings and different access are
      // equal.
      if ( (XDBUtil.isSame(commonSessPoolSize, rhs.commonSessPoolSize))
          && (XDBUtil.isSame(commonCallTimeout, rhs.commonCallTimeout))
          && (XDBUtil.isSame(commonSessTimeout, rhs.commonSessTimeout))
          && (XDBUtil.isSame(commonLockTimeout, rhs.commonLockTimeout))
          && (XDBUtil.isSame(ftpSessTimeout, rhs.ftpSessTimeout))
          && (XDBUtil.isSame(ftpPort, rhs.ftpPort))
          && (XDBUtil.isSame(httpPort, rhs.httpPort))       
          && (XDBUtil.isSame(httpSessTimeout, rhs.httpSessTimeout))      
          && (XDBUtil.isSame(httpServerName, rhs.httpServerName))      
          && (XDBUtil.isSame(httpMaxHeaderSize, rhs.httpMaxHeaderSize))      
          && (XDBUtil.isSame(httpMaxReqBody, rhs.httpMaxReqBody))                     
      )
        same = true;
    }

     return same;
  }

}
