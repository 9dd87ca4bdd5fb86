/*
 * Table UI data source for the resolver table that wraps a ResolverDataSource and supplies each
 * cell's link. getUrlAt returns a JavaScript call that opens the ListSchemaWithPubUser list of
 * values, tagged with the cell's column and row. For example, column 1, row 0 gives
 * "javascript:startLov('resolverUI:1:0','ListSchemaWithPubUser')".
 */
package oracle.sysman.emo.adm.schema.java;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

public class ResolverUIDataSource extends SimpleTableUIDataSource
{
    /**
     * A typed reference is kept alongside the one passed to super so that the resolver-specific
     * getters, such as target, type and page name, can be called.
     */
    private ResolverDataSource rds = null;
    
    private String javaObjectType;
    private String contextPath;
    
	ResolverUIDataSource(ResolverDataSource rds, String javaObjectType, String contextPath)
    {
        super(rds);
        this.rds = rds;
        this.javaObjectType = javaObjectType;
        this.contextPath = contextPath;
    }

    /**
     * Get URL for a resolver table cell
     * @param row
     * @param col
     * @return A javascript link that opens the schema list of values for the cell
      */
    public String getUrlAt(int row, int col) 
    {            
        StringBuffer params = new StringBuffer();
        
        if (rds.getTarget() != null)
            params.append("&target=").append(rds.getTarget());   

        if (rds.getType() != null)
            params.append("&type=").append(rds.getType());   
        
        if (rds.getPageName() != null)
            params.append("&pageName=").append(rds.getPageName());   
        
        if (rds.getSname() != null)
            params.append("&sname=").append(rds.getSname()); 
        
        if (rds.getOname() != null)
            params.append("&oname=").append(rds.getOname()); 
        
        String path = "";
        // javaObjectType must not be null here, or equals throws NullPointerException.
        if (javaObjectType.equals("JAVASOURCE"))
            path =  "javascript:startLov('resolverUI:"+col+":"+row+"','ListSchemaWithPubUser')";
        else
            path =  "javascript:startLov('resolverUI:"+col+":"+row+"','ListSchemaWithPubUser')";   
        
        return path;
    }
        
}
