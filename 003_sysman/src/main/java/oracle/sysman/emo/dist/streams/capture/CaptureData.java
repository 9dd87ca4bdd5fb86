package oracle.sysman.emo.dist.streams.capture;

/**
* This class represents an CaptureData. 
*/
public class CaptureData implements Cloneable
{
	/**
	 * Every field starts as an empty string, so a getter returns null only if a setter stored
	 * null.
	 */
	private String captureName = "";
	private String srcDb = "";
	private String pveRuleSetName = "";
	private String nveRuleSetName = "";
	private String queueName = "";
	private String queueOwner = "";
	private String state = "";
	private String status = "";
	/**
	 * SCN values are kept as text. Compare them only after parsing, because string order puts "9"
	 * after "10".
	 */
	private String firstSCN = "";
	private String appliedSCN = "";
	private String captureType = "";
	private String errorno = "";

	/**
	* Return captureName of this object. 
	*/
	public String getCaptureName()
	{
		return captureName;
	}
	
    public void setCaptureName(String cpn)
    {
		captureName = cpn;
	}
	
	/**
	* Return srcDb of this object. 
	*/
	public String getSrcDb()
	{
		return srcDb;
	}
	
	public void setSrcDb(String s)
	{
		srcDb = s;
	}
	
	/**
	* Return pveRuleSetName of this object. 
	*/
	public String getPveRuleSetName()
	{
		return pveRuleSetName;
	}
	
	public void setPveRuleSetName(String s)
	{
		pveRuleSetName = s;
	}
	
	/**
	* Return nveRuleSetName of this object. 
	*/
	public String getNveRuleSetName()
	{
		return nveRuleSetName;
	}
	
	public void setNveRuleSetName(String s)
	{
		nveRuleSetName = s;
	}
	
	/**
	* Return queueName of this object. 
	*/
	public String getQueueName()
	{
		return queueName;
	}
	
	public void setQueueName(String qn)
	{
		queueName = qn;
	}
	
	/**
	* Return queueOwner of this object. 
	*/
	public String getQueueOwner()
	{
		return queueOwner;
	}
	
    public void setQueueOwner(String qn)
    {
	queueOwner = qn;
    }
	
	/**
	* Return state of this object. 
	*/
	public String getState()
	{
		return state;
	}
	
	public void setState(String s)
	{
		state = s;
	}
	
	/**
	* Return status of this object. 
	*/
	public String getStatus()
	{
		return status;
	}
	
	public void setStatus(String s)
	{
		status = s;
	}
	
	/**
	* Return firstSCN of this object. 
	*/
	public String getFirstSCN()
	{
		return firstSCN;
	}
	
	public void setFirstSCN(String s)
	{
		firstSCN = s;
	}
	
	/**
	* Return appliedSCN of this object. 
	*/
	public String getAppliedSCN()
	{
		return appliedSCN;
	}

	public void setAppliedSCN(String s)
	{
		appliedSCN = s;
	}
	
	/**
	* Return captureType of this object. 
	*/
	public String getCaptureType()
	{
		return captureType;
	}
		
	public void setCaptureType(String s)
	{
		captureType = s;
	}
	
	/**
	* Return errorno of this object. 
	*/
	public String getErrorno()
	{
		return errorno;
	}
	public void setErrorno(String en)
	{
		errorno = en;
	}
	
}
