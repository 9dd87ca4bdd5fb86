/*
 * Edits the spatial settings (SRID, coordinate system, tolerance, dimensions and index state) of
 * the column selected in a parent Table's column editor. It holds no spatial values itself: each
 * accessor reads or writes a TableSpatialAttributes object kept in the parent table's current or
 * original attributes, and only when a valid column is selected. Request values are checked into
 * an errors Hashtable with localized messages, and SRID lookups go through the
 * TableSpatialCommandHandler singleton. Whether the SRID is geodetic, found by a query and cached
 * in the attributes, sets the default tolerance, the default and added dimensions, and which
 * bounds are validated.
 */
package oracle.sysman.emo.adm.schema.table;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.ComponentDBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.util.jdbc.EMConnection;

public class TableSpatial extends ComponentDBObject
{
    /**
     * Created on the first getSQLGenerator call and reused after that.
     */
    private TableSpatialSQLGenerator m_tableSpatialSQLGenerator = null;

    /**
     * Object initializer
     */
    private DBTableSpatialInitializer m_initializer = null;

    private SpatialDimensionTableDS spatialDimensionDataSource = null;

    /**
     * Cached SRID table from the last unfiltered search in generateSRIDTableDS; null until one has
     * run.
     */
    private SRIDTableDS allSRIDs = null;

    public TableSpatial(SchemaObject schemaObject)
    {
	    super();
        // Every attribute accessor below casts this parent to Table, so the object passed here
        // must be a Table.
        setParentAdminObject(schemaObject);

    }

    /**
     * Creates the initializer on first use, through setInitializer, so the field is set in one
     * place.
     */
    public EMObjectInitializer getInitializer()
    {
        if (m_initializer == null)
        {
            setInitializer(new DBTableSpatialInitializer());
        }

        return m_initializer;
    }

    /**
     * Any initializer other than a DBTableSpatialInitializer fails here with a ClassCastException.
     */
    public void setInitializer(EMObjectInitializer initializer)
    {
        m_initializer = (DBTableSpatialInitializer) initializer;
    }

    public ComponentAttributes getCurrentAttributes()
    {
        Object tableTmp = getParentAdminObject();
        Table table;
        if (tableTmp == null)
        {
            table = new Table();
        }
        else
        {
            table = (Table) tableTmp;
        }
        table = (Table) tableTmp;
        // With no table attributes there is nowhere to hold spatial settings, so null is returned.
        Object tableAttrsTmp = table.getCurrentAttributes();
        if (tableAttrsTmp == null)
        {
            return null;
        }
        TableAttributes tableAttrs = (TableAttributes) tableAttrsTmp;
        TableColumns tblCols = ((Table) getParentAdminObject()).getTableColumns();
        // The spatial attributes are returned only when the selected index lies in [0, column
        // count). An index of -1, meaning no column is selected, gives null.
        int selectedIndex = ((TableColumnsAttributes) tblCols.getCurrentAttributes()).getSelectedIndex();
        ComponentAttributes currAttrs = null;
        if (selectedIndex > -1 && selectedIndex < tblCols.getNumberColumns())
        {
            currAttrs = tableAttrs.getTableColumnsAttr().getSpatialAttrs();
        }

        return currAttrs;
    }

    /**
     * Silently ignored when no valid column is selected, so a following get can still return null.
     */
    public void setCurrentAttributes(ComponentAttributes spatialAttrs)
    {

         TableAttributes tableAttrs = (TableAttributes) ((Table) getParentAdminObject()).getCurrentAttributes();
         TableColumns tblCols = ((Table) getParentAdminObject()).getTableColumns();
         int selectedIndex = ((TableColumnsAttributes) tblCols.getCurrentAttributes()).getSelectedIndex();
         if (selectedIndex > -1 && selectedIndex < tblCols.getNumberColumns())
         {
              tableAttrs.getTableColumnsAttr().setSpatialAttrs((TableSpatialAttributes) spatialAttrs);
         }

    }

    /**
     * Reads from the table's original attributes, not its current ones, so edits can be compared
     * against the stored values.
     */
    public ComponentAttributes getOriginalAttributes()
    {
        TableAttributes tableAttrs = (TableAttributes) ((Table) getParentAdminObject()).getOriginalAttributes();
        TableColumns tblCols = ((Table) getParentAdminObject()).getTableColumns();
        int selectedIndex = ((TableColumnsAttributes) tblCols.getCurrentAttributes()).getSelectedIndex();
        ComponentAttributes origAttrs = null;
        if (selectedIndex > -1 && selectedIndex < tblCols.getNumberColumns())
        {
            OneTableColumnAttributes currCol = tblCols
                    .getColumnAt(selectedIndex);
            // The selected column is matched to its original by ordinal. A column added in this
            // session has no original, so null is returned.
            OneTableColumnAttributes origCol = tblCols.getOrigColumn(currCol
                    .getOrdinal());

            // Editing a col, then get the original spatial attributes
            if (origCol != null)
            {
                origAttrs = tableAttrs.getTableColumnsAttr().getSpatialAttrs();
            }

        }

        return origAttrs;
    }

    /**
     * As in getOriginalAttributes, the value is stored only when the selected column already has
     * an original, that is, when an existing column is being edited.
     */
    public void setOriginalAttributes(ComponentAttributes spatialAttrs)
    {
        TableAttributes tableAttrs = (TableAttributes) ((Table) getParentAdminObject()).getOriginalAttributes();
        TableColumns tblCols = ((Table) getParentAdminObject()).getTableColumns();
        int selectedIndex = ((TableColumnsAttributes) tblCols.getCurrentAttributes()).getSelectedIndex();
        if (selectedIndex > -1 && selectedIndex < tblCols.getNumberColumns())
        {
            OneTableColumnAttributes currCol = tblCols.getColumnAt(selectedIndex);
            OneTableColumnAttributes origCol = tblCols.getOrigColumn(currCol
                            .getOrdinal());

            // Editing a col, then set the original spatial attributes
            if (origCol != null)
            {
                tableAttrs.getTableColumnsAttr().setSpatialAttrs((TableSpatialAttributes) spatialAttrs);
            }

        }
    }

    /**
     * Fills in empty attributes where none exist so the getters below can cast and dereference
     * them. If no column is selected, both setters ignore the call and the attributes stay null.
     */
    protected void setCurrentAndOriginal()
    {

        TableSpatialAttributes spaAttr =
                (TableSpatialAttributes)getCurrentAttributes();
        if(spaAttr == null)
        {
            setCurrentAttributes(new TableSpatialAttributes());
        }

        spaAttr =
                (TableSpatialAttributes)getOriginalAttributes();
        if(spaAttr == null)
        {
            setOriginalAttributes(new TableSpatialAttributes());
        }
    }

    /**
     * Returns false only when more than three dimensions are already listed. Null attributes or a
     * null list count as room to add. Example: 3 dimensions gives true, allowing a fourth; 4 gives
     * false.
     */
    public boolean isAddDimension()
    {
        Object obj = getCurrentAttributes();
        TableSpatialAttributes spatialAttr = null;
        if(obj!= null)
        {
            spatialAttr =
                    (TableSpatialAttributes)obj;

             SpatialDimensionsList sdl =
                spatialAttr.getSpatialDimensions();
            if(sdl != null)
            {
                int noOfDimensions =
                    sdl.getNoOfDimensions();
                if(noOfDimensions > 3)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
        }
       return true;
    }

    /**
     * Assumes current attributes exist; this and the other plain accessors below do not check for
     * null.
     */
    public long getSrid()
    {
        TableSpatialAttributes spatialAttr =
            (TableSpatialAttributes)getCurrentAttributes();
        long srid = spatialAttr.getSRID();
        return srid;

    }

    /**
     * Returns the boolean as the string "true" or "false" for page binding. Missing attributes
     * give "false".
     */
    public String getIndexExisting()
    {
        boolean exists = false;
        TableSpatialAttributes spatialAttr =
            (TableSpatialAttributes)getCurrentAttributes();
        if(spatialAttr != null && spatialAttr.isIndexExisting())
        {
            exists = true;
        }
        return exists + "";
    }

    /**
     * "true" when a spatial index already exists or the column is shown in view mode, otherwise
     * "false".
     */
    public String getViewSpatialColORindexExists()
    {
        boolean exists = false;
        TableSpatialAttributes spatialAttr =
            (TableSpatialAttributes)getCurrentAttributes();
        if( (spatialAttr != null) &&
            (spatialAttr.isIndexExisting() || spatialAttr.isSpatialColinViewMode())
          )
        {
            exists = true;
        }
        return exists + "";
    }

    /**
     * Blank input leaves the SRID unchanged. Non-numeric text throws NumberFormatException out of
     * Long.parseLong rather than adding to errors.
     */
    public void setSrid(String strSrid, Hashtable errors)
    {

        TableSpatialAttributes spatialAttr =
            (TableSpatialAttributes)getCurrentAttributes();
        if (strSrid != null && !strSrid.equals("") && !strSrid.trim().equals(""))
        {

            long srid = Long.parseLong(strSrid.trim());
            spatialAttr.setSRID(srid);
        }
    }

    public String getSpatialCskey()
    {
        TableSpatialAttributes spatialAttr =
            (TableSpatialAttributes)getCurrentAttributes();
        String cskey = spatialAttr.getSpatialCskey();
        return cskey;
    }

    public void setSpatialCskey(String cskey)
    {
        TableSpatialAttributes spatialAttr =
            (TableSpatialAttributes)getCurrentAttributes();
        spatialAttr.setSpatialCskey (cskey);
    }

    public String getCoordinateSystem()
    {
        TableSpatialAttributes spatialAttr =
            (TableSpatialAttributes)getCurrentAttributes();
        String coos = spatialAttr.getCoOrdinateSystem();
        return coos;
    }

    public void setCoordinateSystem(String cos)
    {
        TableSpatialAttributes spatialAttr =
            (TableSpatialAttributes)getCurrentAttributes();
        spatialAttr.setCoOrdinateSystem(cos);
    }

    public String getTolerance()
    {
        TableSpatialAttributes spatialAttr =
            (TableSpatialAttributes)getCurrentAttributes();
        // Default used when no spatial attributes exist; it equals the non-geodetic default set in
        // setDefaultTolerance.
        String tol = "0.005";
        if (spatialAttr != null)
        {
            tol = spatialAttr.getTolerance();
        }
        return tol;

    }

    public void setTolerance(String strTolerance, Hashtable errors, HttpServletRequest request)
    {
        TableSpatialAttributes spatialAttr =
            (TableSpatialAttributes)getCurrentAttributes();

        // Loads the SpatialMsg class by name on first use, then resolves its bundle for the
        // request's locale.
        ResourceBundle rb = NLSUtil.getBundle((spatialMsgClass != null ? spatialMsgClass : (spatialMsgClass=classForName("oracle.sysman.db.rsc.sptl.SpatialMsg"))).getName(), request);

        double tolerance = 0.0;

        // An empty or all-blank value is reported and stored as "", so the form shows an empty
        // field.
        if ((strTolerance == null) || strTolerance.equals("") || strTolerance.trim().equals(""))
        {
            errors.put("tolerance",rb.getString("TOLERANCE_EMPTY"));
            spatialAttr.setTolerance("");
            return;
        }

        try
        {
            // A parsed value is stored in Double's string form, so "5e-3" is saved as "0.005".
            tolerance = Double.parseDouble(strTolerance.trim());
            spatialAttr.setTolerance(tolerance+"");

        }
        catch (NumberFormatException nfe)
        {
           // Unparseable text is kept as typed, trimmed, so the user sees what they entered next
           // to the error.
           errors.put("tolerance", rb.getString("TOLERANCE_NUMBER"));
           spatialAttr.setTolerance(strTolerance.trim());
           return;
        }

        // The value is already stored before this range check. Geodetic SRIDs need at least 0.05
        // (0.01 fails); others need anything above 0 (0.001 passes, 0 fails).
        if(getIsGeodetic())
        {
            if(tolerance < 0.05)
            {
                errors.put("tolerance",rb.getString("TOLERANCE_RANGE_GEODETIC"));
                return;
            }
        }
        else
        {
            if(tolerance <= 0.0)
            {
                errors.put("tolerance",rb.getString("TOLERANCE_RANGE"));
                return;
            }
        }

    }

    /**
     * Validates and stores every listed dimension from the request. Dimension count, geodetic
     * state and the message bundle are all resolved once before the loop.
     */
    public void setDimensions(HttpServletRequest request, Hashtable errors)
    {
        TableSpatialAttributes spatialAttr =
            (TableSpatialAttributes)getCurrentAttributes();
        SpatialDimensionsList sdl =
            spatialAttr.getSpatialDimensions();
        int noOfDimensions = sdl.getNoOfDimensions();
        boolean isGeodetic = getIsGeodetic();
        ResourceBundle rb = NLSUtil.getBundle((spatialMsgClass != null ? spatialMsgClass : (spatialMsgClass=classForName("oracle.sysman.db.rsc.sptl.SpatialMsg"))).getName(), request);

        for(int i=0; i < noOfDimensions; i++)
        {
            SpatialDimension sd = sdl.getDimension(i);

			// Parameter names are "spatialDimensionTableUI:<column>:<row>": column 0 is the name,
			// 2 the lower bound, 3 the upper bound. Row 1 (dimension 2) reads
			// "spatialDimensionTableUI:0:1".
			String dimName = request.getParameter("spatialDimensionTableUI:0:" + i);
			String strLowerBound = request.getParameter("spatialDimensionTableUI:2:" + i);
			String strUpperBound = request.getParameter("spatialDimensionTableUI:3:" + i);

            if(dimName == null || dimName.equals("") || dimName.trim().equals(""))
            {
                setDimColumnValidationError(i, "spatialDimensionTableUI:0:" + i, rb.getString("DIMENSION_EMPTY"), dimName, errors);
                sd.setDimensionName("");
            }
            else
            {
                sd.setDimensionName(dimName);
            }


            // For geodetic systems the first two dimensions (longitude, latitude) have no bounds
            // to check, so only rows 2 and above are validated.
            if(!isGeodetic || (isGeodetic && i > 1))
            {
                String lowerBound = "0.0";
                String upperBound = "0.0";
                double lb = 0.0;
                double ub = 0.0;
                // Counts bounds that failed to parse; the order check runs only when this stays 0.
                int flag = 0;
                if((strLowerBound == null || strLowerBound.equals("") || strLowerBound.trim().equals("")))
                {
                    setDimColumnValidationError(i, "spatialDimensionTableUI:2:" + i, rb.getString("LOWER_BOUND_EMPTY"), dimName, errors);
                    sd.setLowerBound("");

                }
                else
                {

                    try
                    {

                        lb = Double.parseDouble(strLowerBound.trim());
                        sd.setLowerBound(lb +"");

                    }
                    catch (NumberFormatException nfe)
                    {
                        // The raw text is stored so the form redisplays it next to the number
                        // error.
                        flag++;
                        setDimColumnValidationError(i, "spatialDimensionTableUI:2:" + i, rb.getString("LOWER_BOUND_NUMBER"), dimName, errors);
                        lowerBound = strLowerBound.trim();
                        sd.setLowerBound(lowerBound);
                    }
                }


                if(strUpperBound == null || strUpperBound.equals("") || strUpperBound.trim().equals(""))
                {
                    setDimColumnValidationError(i, "spatialDimensionTableUI:3:" + i, rb.getString("UPPER_BOUND_EMPTY"), dimName, errors);
                    sd.setUpperBound("");
                }
                else
                {
                    try
                    {
                        ub = Double.parseDouble(strUpperBound.trim());
                        sd.setUpperBound(ub+"");

                    }
                    catch (NumberFormatException nfe)
                    {
                        flag++;
                        setDimColumnValidationError(i, "spatialDimensionTableUI:3:" + i, rb.getString("UPPER_BOUND_NUMBER"), dimName, errors);
                        upperBound = strUpperBound.trim();
                        sd.setUpperBound(upperBound);
                    }

                }

                // Checking for the Lower bound to be greater than Upper bound
                if (ub < lb && strUpperBound != null && !strUpperBound.equals("") && !strUpperBound.trim().equals("")
                    && flag == 0)
                {
                    // Reported on the upper-bound cell. A blank lower bound leaves lb at 0.0, so
                    // lower empty and upper -5 also gives this error, alongside LOWER_BOUND_EMPTY
                    // on the lower-bound cell.
                    setDimColumnValidationError(i, "spatialDimensionTableUI:3:" + i, rb.getString("BOUNDS_ORDER"), dimName, errors);
                }

            }
        }//Ending for loop
    }


    /**
     * Formats errorMsg with {0} as the 1-based row and {1} as the dimension name, then stores it
     * under the cell's parameter name. Example: index 2 gives row "3". A second error for the same
     * key replaces the first.
     */
    private void setDimColumnValidationError(int index, String key,String errorMsg,
        String dimName,
        Hashtable errors
    ){

        Integer intObj = new Integer(index + 1);

        Object[] args = { intObj, dimName };
        MessageFormat msgFormat = new MessageFormat(errorMsg );

        errors.put( key, msgFormat.format( args ));
    }

    public EMObjectSQLGenerator getSQLGenerator()
    {

        String dbVersion = null;
        if(m_tableSpatialSQLGenerator == null)
        {
            m_tableSpatialSQLGenerator = new TableSpatialSQLGenerator();
        }

        return m_tableSpatialSQLGenerator;


    }

    public void setSpatialColumnName(String colName)
    {
        TableSpatialAttributes spatialAttr =
            (TableSpatialAttributes)getCurrentAttributes();
        spatialAttr.setSpatialColumnName(colName);
    }

    public String getSpatialColumnName()
    {
        TableSpatialAttributes spatialAttr =
            (TableSpatialAttributes)getCurrentAttributes();
        return spatialAttr.getSpatialColumnName();

    }

    public void setIsGeodetic(boolean isGeodetic)
    {
        TableSpatialAttributes spatialAttr =
            (TableSpatialAttributes)getCurrentAttributes();
        spatialAttr.setIsGeodetic(isGeodetic);
    }

    public boolean getIsGeodetic()
    {
        TableSpatialAttributes spatialAttr =
            (TableSpatialAttributes)getCurrentAttributes();
        return spatialAttr.getIsGeodetic();
    }

    /**
     * Queries the database for whether the current SRID is geodetic and caches the answer in the
     * attributes. A lookup failure is treated as not geodetic.
     */
    public boolean isGeodeticSQL(EMConnection conn)
    {
       boolean isGeodetic = false;
       long srid = getSrid();
       TableSpatialCommandHandler tsch = TableSpatialCommandHandler.getInstance();
       try
       {
          isGeodetic = tsch.isGeodetic(srid, conn);
       }catch(AdminObjectException aoe)
       {
       }
       setIsGeodetic(isGeodetic);
       return isGeodetic;
    }

    public void setCoordinateSystemSQL(EMConnection conn)
    {
        long srid = getSrid();
        TableSpatialCommandHandler tsch = TableSpatialCommandHandler.getInstance();
        String coOrdinateSystem = "";
        try
        {
            // SRID 0 means no coordinate system, so a fixed label is used without a query.
            if(srid == 0)
            {
                coOrdinateSystem = "No Coordinate System";
            }
            else
            {
                coOrdinateSystem = tsch.getCoordinateSystem(srid, conn);
            }
        }catch(AdminObjectException aoe)
        {
        }
        // If the lookup throws, the coordinate system is stored as "".
        setCoordinateSystem(coOrdinateSystem);


    }

    /**
     * Blank input does nothing. Otherwise the geodetic check uses the SRID already in the
     * attributes, so setSrid should run first. Geodetic gets 0.05, the lowest value setTolerance
     * accepts for it; others get 0.005.
     */
    public void setDefaultTolerance(String strSrid, EMConnection conn)
    {
        if (strSrid != null && !strSrid.equals("") && !strSrid.trim().equals(""))
        {

            long srid = Long.parseLong(strSrid.trim());
            TableSpatialAttributes spatialAttr =
                (TableSpatialAttributes)getCurrentAttributes();
            srid = spatialAttr.getSRID();
            boolean isGeodetic = isGeodeticSQL(conn);
            if(isGeodetic)
            {
                spatialAttr.setTolerance("0.05");
            }
            else
            {
                spatialAttr.setTolerance("0.005");
            }
        }
    }


    /**
     * Replaces the whole dimension list with the default list for the geodetic state, discarding
     * any dimensions entered so far. As in setDefaultTolerance, the stored SRID drives the check.
     */
    public void setDefaultDimensions(String strSrid, EMConnection conn)
    {
        if (strSrid != null && !strSrid.equals("") && !strSrid.trim().equals(""))
        {

            long srid = Long.parseLong(strSrid.trim());
            TableSpatialAttributes spatialAttr =
                (TableSpatialAttributes)getCurrentAttributes();
            srid = spatialAttr.getSRID();
            boolean isGeodetic = isGeodeticSQL(conn);
            SpatialDimensionsList sdl = null;
            if(isGeodetic)
            {
                sdl = new SpatialDimensionsList(true);
            }
            else
            {
                sdl = new SpatialDimensionsList(false);
            }
            spatialAttr.setSpatialDimensions(sdl);
        }
    }

    /**
     * Queries the geodetic state on each call. The new dimension's number is the current count
     * plus one: the third is Z in both cases, and the fourth is W for geodetic or M otherwise. For
     * any other count the list receives null, so callers check isAddDimension first.
     */
    public void addDimension(EMConnection conn)
    {
        TableSpatialAttributes spatialAttr =
            (TableSpatialAttributes)getCurrentAttributes();
        SpatialDimensionsList sdl =
            spatialAttr.getSpatialDimensions();
        int noOfDimensions = sdl.getNoOfDimensions();
        noOfDimensions++;
        boolean isGeodetic = isGeodeticSQL(conn);
        SpatialDimension spDim = null;
        if(isGeodetic && noOfDimensions==3)
        {
            spDim = new SpatialDimension(noOfDimensions, "Z", "Z-Axis", "0.0" ,"0.0");
        }
        else if(isGeodetic && noOfDimensions==4)
        {
            spDim = new SpatialDimension(noOfDimensions, "W", "W-Axis", "0.0" ,"0.0");
        }
        else if(!isGeodetic && noOfDimensions==3)
        {
            spDim = new SpatialDimension(noOfDimensions, "Z", "Z-Axis", "0.0" ,"0.0");
        }
        else if(!isGeodetic && noOfDimensions==4)
        {
            spDim = new SpatialDimension(noOfDimensions, "M", "M-Axis", "0.0" ,"0.0");
        }
        sdl.addDimension(spDim);

    }

    public void removeDimension(int indexOfDimension)
    {
        TableSpatialAttributes spatialAttr =
            (TableSpatialAttributes)getCurrentAttributes();
        SpatialDimensionsList sdl =
            spatialAttr.getSpatialDimensions();
        int noOfDimensions = sdl.getNoOfDimensions();
        sdl.removeDimension(indexOfDimension);

    }

    public SRIDTableDS generateSRIDTableDS(String strCSKey, Hashtable errors,  EMConnection conn, HttpServletRequest request)
    {
        // Converts the request to its client locale and delegates.
        return generateSRIDTableDS(strCSKey, errors, conn, NLSUtil.getClientLocale(request));
    }

    public SRIDTableDS generateSRIDTableDS(String strCSKey, Hashtable errors,  EMConnection conn, Locale locale)
    {
        List sridCoos = new ArrayList();
        TableSpatialCommandHandler tsch = TableSpatialCommandHandler.getInstance();
        ResourceBundle.getBundle((spatialMsgClass != null ? spatialMsgClass : (spatialMsgClass=classForName("oracle.sysman.db.rsc.sptl.SpatialMsg"))).getName(), locale);

            // Rows are filtered by the coordinate-system key. A blank key fetches all of them, and
            // that unfiltered result is cached for getAllSRIDsDS.
            sridCoos = tsch.getSridCoos(conn, strCSKey);
            SRIDTableDS sridTableDS = new SRIDTableDS(sridCoos, locale);
            if(strCSKey == null || strCSKey.equals("") || strCSKey.trim().equals(""))
            {
                allSRIDs = sridTableDS;
            }

            return sridTableDS;
    }

    public SRIDTableDS getAllSRIDsDS()
    {
        return allSRIDs;
    }

    public int getNoOfDimensions()
    {
        TableSpatialAttributes spatialAttr =
            (TableSpatialAttributes)getCurrentAttributes();
        SpatialDimensionsList sdl =
            spatialAttr.getSpatialDimensions();
        int noOfDimensions = sdl.getNoOfDimensions();
        return noOfDimensions;
    }


    /**
     * An SRID table with no rows, in the client's locale, for display before any search has run.
     */
    public SRIDTableDS generateEmptySRIDTableDS(HttpServletRequest request)
    {
        List sridCoos = new ArrayList();
            SRIDTableDS sridTableDS = new SRIDTableDS(sridCoos, NLSUtil.getClientLocale(request));
            return sridTableDS;
    }


    /**
     * When editing an existing table, the selected column's spatial settings are loaded into the
     * current attributes first. A clone of them then becomes the original, so later edits can be
     * compared against it without changing it. The clone must come after the load.
     */
    public void initialize(int selectedIndex)
    {
        Table table = (Table) getParentAdminObject();
        DBTableSpatialInitializer init =
                (DBTableSpatialInitializer) getInitializer();
        boolean isEditing = table.isEditing();
        try
        {
            if(isEditing)
            {
                init.initializeSpatialColumn((TableSpatialAttributes)getCurrentAttributes(), table, selectedIndex);
                setOriginalAttributes((TableSpatialAttributes)getCurrentAttributes().clone());
            }
            else
            {

                // A new table takes the generic initialization. An AdminObjectException from
                // either path is swallowed, leaving the attributes as they were.
                super.initialize();
            }
        }
        catch (AdminObjectException aoe)
        {
        }
    }

    /**
     * Fixed labels by 0-based position: geodetic gives longitude, latitude, Z, W; otherwise X, Y,
     * Z, M. Any index outside 0..3 returns null.
     */
    public String getDimensionDescription(int indexOfDimension, boolean isGeodetic)
    {
        if(isGeodetic)
        {
            switch(indexOfDimension)
            {
            case 0:
                return "Earth Longitude";
            case 1:
                return "Earth Latitude";
            case 2:
                return "Z-Axis";
            case 3:
                return "W-Axis";
            }
        }
        else
        {
            switch(indexOfDimension)
            {
            case 0:
                return "X-Axis";
            case 1:
                return "Y-Axis";
            case 2:
                return "Z-Axis";
            case 3:
                return "M-Axis";
            }
        }

        return null;
    }

	// SpatialMsg resource class, loaded on first use
	private static Class spatialMsgClass;

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the inline lookups
	 * in the bundle expressions need no try block.
	 */
	static Class classForName(String className)
	{
		try
        {
			return Class.forName(className);
        }
		catch (ClassNotFoundException e)
        {
			throw new NoClassDefFoundError(e.getMessage());
        }
	}

}
