package oracle.sysman.emo.xdb.config;

public class XDBConfigWelcomePageDetailsBean extends XDBConfigBaseDetailsBean
{
 
  public XDBConfigWelcomePageDetailsBean(int val)
  {
    super(val);
  }

 // for welcome file list
  public XDBConfigWelcomeFileDataSourceUI getWelcomeFileUI() 
  {        
    // Created on first use with the permission value current at that time, then reused.
    if(m_welcomeFileDS == null)
    {
         XDBConfigWelcomeFileDataSource ds = 
         new XDBConfigWelcomeFileDataSource(m_objReqParams,m_iResPermission);

         m_welcomeFileDS = new XDBConfigWelcomeFileDataSourceUI(ds);
     }
  
     return m_welcomeFileDS; 
  }


    /** This method resets the welcome file data source  
     * 
     */
public void resetDataSource()
{
  if(m_welcomeFileDS != null)
  {
    m_welcomeFileDS.resetDataSource();
  }
}

  /**
   * This overrides the Object.equals implementation.
   * The method checks if the passed in Object obj has the same value as this Object
   * 
   * @param obj Object to be compared
   * @return boolean returns true if the object obj has the same value as this Object else false
   */
  public boolean equals(Object obj)
  {
    boolean same = false;
    // Shortcut: are they the same Object?
    if (this == obj)
    {
	same = true;
    }
    else if(obj instanceof XDBConfigWelcomePageDetailsBean)
    {
      // do not copy the data here,
      // uses the data source as it is
      XDBConfigWelcomePageDetailsBean rhs = (XDBConfigWelcomePageDetailsBean) obj;
      // Both beans create their data source if missing, so comparing can create empty ones. Only
      // the welcome file lists are compared.
      same =  ( rhs.getWelcomeFileUI().getTwoDDataSource()).equals(getWelcomeFileUI().getTwoDDataSource());
    }

      return same;
  }

  public void copyData(XDBConfigWelcomePageDetailsBean dest)
  {
      
        // dest gets a clone with its own copy of the rows, replacing any data source it had. The
        // clone is null if cloning failed.
        XDBConfigWelcomeFileDataSourceUI destUI = (XDBConfigWelcomeFileDataSourceUI)this.getWelcomeFileUI().clone();
     	dest.m_welcomeFileDS = destUI;
  }

  public void removeDataAt(String index)
  {
    // index must be a decimal integer, or NumberFormatException is thrown. m_welcomeFileDS must
    // already exist.
    m_welcomeFileDS.removeRowAt( Integer.parseInt(index));
  }
 
  /**
   * This method is used to indicate how many rows should be added to the table
   * when the Add Row button on the dialog is pressed
   * 
   * @return number of rows to be added
   */
  public int getAddRows()
  {
    // Each Add Row press adds one row.
    return 1;
  }

}
// END OF DETAILS BEAN
