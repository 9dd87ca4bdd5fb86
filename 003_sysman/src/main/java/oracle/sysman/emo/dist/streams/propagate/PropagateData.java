/*
 * Holds one propagation's summary as eight plain String properties. Each starts as an empty
 * string, so a getter returns "" rather than null until a setter stores something else.
 */
package oracle.sysman.emo.dist.streams.propagate;

/**
 * Cloneable with no clone override, so Object.clone is permitted and copies the eight field
 * references into a new object.
 */
public class PropagateData implements Cloneable
{
	private String propagateName = "";
	private String pveRuleSet = "";
	private String nveRuleSet = "";
	private String srcQ = "";
	private String destDbLink = "";
	private String status = "";
	private String noFailures = "";
	private String mostRecentError = "";



	public String getPropagateName(){
		return propagateName;
	}
	public void setPropagateName( String name ){
		propagateName = name;
	}

	public String getPveRuleSet(){
		return pveRuleSet;
	}
	public void setPveRuleSet( String value )
	{
		pveRuleSet = value;
	}

	public String getNveRuleSet(){
		return nveRuleSet;
	}
	public void setNveRuleSet( String value )
	{
		nveRuleSet = value;
	}
	public String getSrcQ(){
		return srcQ;
	}
	public void setSrcQ( String value )
	{
		srcQ = value;
	}
	public String getDestDbLink(){
			return destDbLink;
		}
	public void setDestDbLink( String value )
	{
		destDbLink = value;
	}
	public String getStatus(){
		return status;
	}
	public void setStatus( String value )
	{
		status = value;
	}
	/**
	 * The failure count is kept as text, so callers must parse it if they need a number.
	 */
	public String getNoFailures(){
		return noFailures;
	}
	public void setNoFailures( String value )
	{
		noFailures = value;
	}
	public String getMostRecentError(){
		return mostRecentError;
	}
	public void setMostRecentError( String value )
	{
		mostRecentError = value;
	}
}
