/*
 * Holds an immutable name and value for one top-level stylesheet parameter; both are set only in
 * the constructor.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

/**
 * One top-level parameter of a change-manager stylesheet: its name and its
 * value.
 */
public class CMXSLParameter
{
	private final String m_name;
	private final String m_value;

	public CMXSLParameter( String name, String value )
	{
		m_name = name;
		m_value = value;
	}

	public String getName()
	{
		return m_name;
	}

	public String getValue()
	{
		return m_value;
	}
}
