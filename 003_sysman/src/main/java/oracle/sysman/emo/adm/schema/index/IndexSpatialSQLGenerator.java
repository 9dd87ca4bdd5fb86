/*
 * Builds the spatial-index part of index DDL for an IndexSpatial, and the DROP INDEX statement for
 * an Index. One shared instance comes from getInstance. getCreateSQL and getEditSQL both pass the
 * object to getIndexSpatialListClause with a mode string. That method joins the optional
 * NAME=value entries made by getClauseForParam into a PARAMETERS string. getDropSQLs wraps the
 * single statement from getDropSQL in a Vector.
 */
package oracle.sysman.emo.adm.schema.index;

import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

public class IndexSpatialSQLGenerator extends DBObjectSQLGenerator
{
    private static IndexSpatialSQLGenerator s_spatial_instance = null;

    /**
     * The instance is created on the first call and the same object is returned on every later
     * call.
     */
    public static IndexSpatialSQLGenerator getInstance()
    {
        if (s_spatial_instance == null)
            s_spatial_instance = new IndexSpatialSQLGenerator();
        return s_spatial_instance;
    }

    private IndexSpatialSQLGenerator()
    {
    }

    public String getCreateSQL(BaseAdminObject object)
    {
        // The cast means callers must pass an IndexSpatial; any other BaseAdminObject throws
        // ClassCastException.
        IndexSpatial spatial = (IndexSpatial) object;
        String spatialSql = "";
        spatialSql = getIndexSpatialListClause(spatial,"CREATE");
        return spatialSql;
    }

    public String getEditSQL(BaseAdminObject object)
    {
        IndexSpatial spatial = (IndexSpatial) object;
        String spatialSql = "";
        spatialSql = getIndexSpatialListClause(spatial,"EDIT");
        return spatialSql;
    }

    protected String getSdoIndxDimsClause(IndexSpatial spatial)
    {
        return getClauseForParam(spatial.getNoOfDimensions()," SDO_INDX_DIMS");
    }

    protected String getLayerGtype(IndexSpatial spatial)
    {
        return getClauseForParam(spatial.getSdoGeometryType()," LAYER_GTYPE");
    }
    
    protected String getRTRPCTFree(IndexSpatial spatial)
    {
        return getClauseForParam(spatial.getpctFreeSlotsinIndex()," SDO_RTR_PCTFREE");
    }
    
    protected String getWorkTableSpace(IndexSpatial spatial)
    {
        return getClauseForParam(spatial.getworkTableSpace()," WORK_TABLESPACE");
    }

    /**
     * A null or blank value yields "" so the parameter is left out. Otherwise the prefix, which
     * carries its own leading space as a separator, is joined to the value, e.g. "3" with "
     * SDO_INDX_DIMS" gives " SDO_INDX_DIMS=3".
     */
    protected String getClauseForParam(String paramVal, String clausePrefix)
    {
        if(paramVal == null || paramVal.trim().length()==0)
            return "";
        else
            return clausePrefix + "=" + paramVal;
    }
    
    /**
     * Example: dims above 2 with value "3", blank layer type, pct free "10", version below 10
     * gives the clause " SDO_INDX_DIMS=3 SDO_RTR_PCTFREE=10". CREATE prefixes the INDEXTYPE text
     * and wraps the clause in PARAMETERS (' ... '), while EDIT returns only the PARAMETERS part.
     * With an empty clause, CREATE returns the INDEXTYPE text alone and EDIT returns "".
     */
    protected String getIndexSpatialListClause(IndexSpatial spatial,String mode)
    {
        String spatial_index_clause = " INDEXTYPE IS  MDSYS.SPATIAL_INDEX ";
        String parameters = " PARAMETERS (' ";
        String spatial_result =  "";
        StringBuffer clause = new StringBuffer();
        // only when noOfdimension is greater then 2 the SDO_INDX_DIMS param will apear in the sql
        if(spatial.isNoOfDimensionGreater2())
        	clause.append(getSdoIndxDimsClause(spatial));
        // these two will appear in sql irrespective of noof dimenion
        clause.append(getLayerGtype(spatial));
        clause.append(getRTRPCTFree(spatial));
        
        if(spatial.isVersionEqualOrHigher10())
        	clause.append(getWorkTableSpace(spatial));
        
        
        // The clause is always non-empty text or empty text here, since every piece is either ""
        // or a full NAME=value entry.
        if(clause != null && !clause.toString().trim().equals(""))
        {
            if(mode.equals("CREATE"))
            {
                spatial_result = spatial_index_clause + parameters + clause + "')" ;
                return spatial_result;
            }
            else
            {
                spatial_result = parameters + clause + "')" ;
                return spatial_result;
            }
        }  
        else
        {
             if(mode.equals("CREATE"))
             {
                 spatial_result = spatial_index_clause ;
                 return spatial_result;
             }
            
        } 
      return ""; 
    }
    
    

    public Vector getDropSQLs(DBObject object)
    {
        Vector v = new Vector(1);
        v.addElement(getDropSQL(object));
        return v;
    }

    
    private String getDropSQL(DBObject object)
    {
        // The two %s slots are filled by doSubs in order: schema first, then index name.
        String sql = "DROP INDEX \"%s\".\"%s\"";
        Index index = (Index)object;
        // The schema name is read from the index's current attributes, so the object must be an
        // Index whose attributes are IndexAttributes.
        IndexAttributes iAttrs = (IndexAttributes)index.getCurrentAttributes();
        String bindings[] = new String[2];
        bindings[0] = BeanUtils.addQuotes(iAttrs.getSchemaName());
        bindings[1] = BeanUtils.addQuotes(index.getName());
        return doSubs(sql, bindings);
    }

}
