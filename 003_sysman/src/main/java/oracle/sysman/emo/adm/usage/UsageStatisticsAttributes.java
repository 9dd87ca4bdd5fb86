/*
 * Holds one component's usage statistics as public fields, each reachable through an integer
 * column index, so that generic table code can read a value with getColumnObject and sort with the
 * comparator from getColumnComparator. Indexes 0 to 6 are the required columns. Indexes from
 * NUM_COLUMNS (7) up to 12 are the optional ones. The same index constants drive both the
 * comparator choice and the value lookup, so the two switches must stay in step when a column is
 * added.
 */
package oracle.sysman.emo.adm.usage;

import java.sql.Clob;

import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.emo.adm.instance.rsrcutil.BaseComparator;
import oracle.sysman.emo.adm.instance.rsrcutil.ColumnComparison;
import oracle.sysman.emo.adm.instance.rsrcutil.LongComparator;
import oracle.sysman.emo.adm.instance.rsrcutil.StringComparator;

/**
 * Usage statistics attributes of a component.
 * This class represents the following attributes.
 *<ul>
 *<li>name
 *<li>currently used
 *<li>detected usages 
 *<li>total samples 
 *<li>first usage date 
 *<li>last usage date
 *<li>version
 *<li>auxiliary counter
 *<li>feature info
 *<li>last sample date
 *<li>next sample date
 *<li>last sample period
 *<li>description
 *</ul>
 */
public class UsageStatisticsAttributes extends ComponentAttributes implements ColumnComparison {

	// attribute indexes
	static public final int NAME =0;
	static public final int CURRENTLY_USED =1;
	static public final int DETECTED_USAGES =2;
	static public final int TOTAL_SAMPLES =3;
	static public final int FIRST_USAGE_DATE =4;
	static public final int LAST_USAGE_DATE =5;
	static public final int VERSION =6;	
	/**
	 * NUM_COLUMNS equals the count of required indexes, 0 through 6, which makes it 7, and it is
	 * also the first optional index. Adding a required column after VERSION shifts every optional
	 * index below.
	 */
	static public final int NUM_COLUMNS = VERSION+1;	

	// in Optional attr....
	static public final int AUX_COUNT =NUM_COLUMNS;
	static public final int FEATURE_INFO =NUM_COLUMNS+1;
	static public final int LAST_SAMPLE_DATE =NUM_COLUMNS+2;
	static public final int NEXT_SAMPLE_DATE =NUM_COLUMNS+3;
	static public final int LAST_SAMPLE_PERIOD =NUM_COLUMNS+4;
	static public final int DESCRIPTION =NUM_COLUMNS+5;

	
	// attribute values
	public String name="";
	public String currently_used="";
	public long   detected_usages = 0;
	public long   total_samples = 0;
	public String first_usage_date="";
	public String last_usage_date="";
	public String version="";
	
	// optional parameters
	public String aux_count = null;
	/**
	 * aux_count and feature_info start as null, unlike the other strings, which start empty. This
	 * is why equals compares these two null-safely.
	 */
	public Clob feature_info = null;
	public String last_sample_date="";
	public String next_sample_date="";
	public String last_sample_period="";
	public String description="";	

	/**
	 * Indexes listed here get a StringComparator. Every other index, including DETECTED_USAGES,
	 * TOTAL_SAMPLES, FEATURE_INFO and any out-of-range value, falls to LongComparator. For
	 * example, AUX_COUNT resolves to 7 and yields StringComparator(7), while 2 yields
	 * LongComparator(2).
	 */
	static public BaseComparator getColumnComparator(int col)
	{
		BaseComparator comp = null;
		switch(col)
		{
			case NAME:
			case CURRENTLY_USED:
			case FIRST_USAGE_DATE:
			case LAST_USAGE_DATE:
			case VERSION:
			case AUX_COUNT:
			case LAST_SAMPLE_DATE:
			case NEXT_SAMPLE_DATE:
			case LAST_SAMPLE_PERIOD:
			case DESCRIPTION:
				comp = new StringComparator(col);	
				break;
			default:
				comp = new LongComparator(col);	
				break;
		}
		return comp;	
	}
	
	/**
	 * The two long counters are boxed as Long, so every result is an object. An index outside 0 to
	 * 12 leaves the value null.
	 */
	public Object getColumnObject(int col)
	{
		Object value = null;
		switch(col)
		{
			case NAME:
				value= name;
			break;
			case CURRENTLY_USED:
				value= currently_used;
			break;
			case DETECTED_USAGES:
				value= new Long(detected_usages);
				break;
			case TOTAL_SAMPLES:
				value= new Long(total_samples);
				break;
			case FIRST_USAGE_DATE:
				value= first_usage_date;
				break;
			case LAST_USAGE_DATE:
				value= last_usage_date;
				break;
			case VERSION:
				value= version;
				break;
			case AUX_COUNT:
				value= aux_count;
				break;
			case FEATURE_INFO:
				value= feature_info;
				break;
			case LAST_SAMPLE_DATE:
				value= last_sample_date;
				break;
			case NEXT_SAMPLE_DATE:
				value= next_sample_date;
				break;
			case LAST_SAMPLE_PERIOD:
				value= last_sample_period;
				break;
			case DESCRIPTION:
				value= description;
				break;
			default:
				break;

		}
		return value;
	
	}
	
	public Object clone()
	{
		UsageStatisticsAttributes obj = null;
		obj = (UsageStatisticsAttributes)super.clone();
		return obj;
	}

	/**
	 * The check covers every string field and the two optional fields. detected_usages and
	 * total_samples are never compared, so two records that differ only in those counts are equal.
	 */
	public boolean equals(Object obj) {
		if (null == obj)
		  return false;
		if (this == obj)
		  return true;
		if (!(obj instanceof UsageStatisticsAttributes))
		  return false;
		UsageStatisticsAttributes that = (UsageStatisticsAttributes)obj;
		if( !this.name.equals(that.name) )
			return false;
		if( !this.currently_used.equals(that.currently_used) )
			return false;				
		if( !this.first_usage_date.equals(that.first_usage_date) )
			return false;		
		if( !this.last_usage_date.equals(that.last_usage_date) )
			return false;		
		if( !this.last_sample_date.equals(that.last_sample_date) )
			return false;		
		if( !this.next_sample_date.equals(that.next_sample_date) )
			return false;		
		if( !this.last_sample_period.equals(that.last_sample_period) )
			return false;		
		if( !this.version.equals(that.version) )
			return false;		
		if( !this.description.equals(that.description) )
			return false;						
		// optional attributes may be null
		if( this.feature_info == null ? that.feature_info != null : !this.feature_info.equals(that.feature_info) )
			return false;		
		if( this.aux_count == null ? that.aux_count != null : !this.aux_count.equals(that.aux_count) )
			return false;		
		return true;
	}
}
