/*
 * Plain value record for one invalid object (schema, name, type and status), compared field by
 * field.
 */
package oracle.sysman.emo.util.invalidObj;

public class OneInvalidObjectEntry
{
    public String m_sname = "";
    public String m_oname = "";
    public String m_otype = "";
    public String m_status = "";
    
    public OneInvalidObjectEntry(String sname, String oname, String otype, String status)
    {
        m_sname = sname;
        m_oname = oname;
        m_otype = otype;
        m_status = status;
    }
    
    /**
     * Status defaults to "", so such an entry equals a four-argument entry only when that entry's
     * status is also "".
     */
    public OneInvalidObjectEntry(String sname, String oname, String otype)
    {
        this(sname, oname, otype, "");
    }

    // two entries are equal when schema, name, type and status are the same
    public boolean equals(Object obj)
    {
        // The cast throws ClassCastException for any other type, and a null field on this entry
        // throws NullPointerException.
        OneInvalidObjectEntry oioe = (OneInvalidObjectEntry)obj;
        
        return (m_sname.equals(oioe.m_sname) && m_oname.equals(oioe.m_oname)
            && m_otype.equals(oioe.m_otype) && m_status.equals(oioe.m_status));
    }

}
