/*
 * Fills the LOB segment attributes of one queue table column from the data dictionary.
 * initSegmentAttributes takes the segment's current LobSegmentAttributes and binds owner, table
 * name and LOB column name into the query from getInitLobSQL. It then copies the first returned
 * row into those attributes by column position. getInitLobSQL chooses between a query on dba_lobs
 * and dba_segments and one on lower-level sys tables; both give the same fifteen columns in the
 * same order. setStorageFlags keeps the parent's flag handling but marks extended storage
 * attributes as unavailable.
 */
package oracle.sysman.emo.dist.streams.qtable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.schema.SchemaAttributes;
import oracle.sysman.emo.adm.schema.SchemaObjectSegmentAttributes;
import oracle.sysman.emo.adm.schema.SchemaObjectSegmentInitializer;
import oracle.sysman.emo.adm.schema.utilities.LobSegmentAttributes;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public class QueueTableLobInitializer extends SchemaObjectSegmentInitializer
{
    protected void initSegmentAttributes( SchemaAttributes objectAttrs, EMConnection connection ) throws AdminObjectException
    {
        LobSegmentAttributes curr = null;
        PreparedStatement stmt = null;
        ResultSet result = null;
        
        // Without a segment, or if the segment has no current attributes, nothing is queried and
        // the method returns silently.
        if( getSegment() != null )
        {
            curr = ( LobSegmentAttributes )getSegment().getCurrentAttributes();
        }

        if (curr != null)
        {
            try
            {
                String owner = objectAttrs.getSchemaName();
                
                // A null or blank schema name means the connection's own user is taken as the
                // owner.
                if (owner == null || owner.trim().length() <= 0)
                {
                    owner = connection.getUserName();
                }
                
                stmt = connection.prepareStatement( getInitLobSQL( connection ) );
                stmt.setString(1, owner);  // Lob Owner
                stmt.setString(2, objectAttrs.name );  // Lob Table Name
                stmt.setString(3, curr.getLobItem() );  // Lob Item Name    
                result = stmt.executeQuery();
                
                // Only the first row is used; if none matches, curr keeps whatever values it
                // already had.
                if( result.next() )
                {
                    curr.setSegmentName( result.getString( 1 ) );  // LOB segment name
                    curr.setChunk( result.getInt( 2 ) );  // chunk size in the LOB
                    curr.setPctVersion( result.getInt( 3 ) );  // PCT version
                                        
                    // Cache comes back as a code (1 YES, 2 NO, 3 CACHEREADS, 0 otherwise) and
                    // logging as 1, 0 or -1. In-row storage comes back as 1 or 0, which getBoolean
                    // reads as true or false.
                    curr.setCache( result.getByte( 4 ) );  // cache
                    curr.setLogging( result.getInt( 5 ) );  // logging
                    curr.setStorageInRow( result.getBoolean( 6 ) );  // storage in row

                    curr.setTblspcName (result.getString( 7 ) );  // table space      
                    // Extent sizes are divided by 1024 in the query, so a missing initial extent
                    // becomes -1024/1024 = -1, matching the -1 default used for the other numbers.
                    curr.setInitExtentSize( result.getInt( 8 ) );  //  initial extents      
                    curr.setNextExtentSize( result.getInt( 9 ) );  //  next extents       
                    curr.setMinExtents( result.getInt( 10 ) );  // min extents         
                    curr.setMaxExtents( result.getInt( 11 ) );  // max extents          
                    curr.setPctIncrease( result.getInt( 12 ) );  //  pctincrease 
                    curr.setFreeLists( result.getInt( 13 ) );  // free list   
                    curr.setFreeListGroups( result.getInt( 14 ) );  // free group   
                    curr.setBufferPool( result.getString( 15 ) );  // buffer pool   
                                                            
                    curr.setIncludeSegmentName( false );
                    curr.setExtAttrsAvailable( false );
                }              
            }
            catch (SQLException e)
            {
                // Only the message is kept when the SQL error is wrapped.
                throw new AdminObjectException( e.getMessage() );
            }
            finally
            {
            	// Runs on success and on failure, so the statement and result set are closed
            	// either way.
            	JDBCUtil.close( stmt, result );
            }
        }        
    }

    private String getInitLobSQL( EMConnection conn )
    {
        String sql = "SELECT NVL(lob.segment_name, ' '), NVL(lob.chunk, -1), NVL(lob.pctversion, -1),"
    	    + " DECODE(lob.cache, 'YES', 1, 'NO', 2, 'CACHEREADS', 3, 0),"
    		+ " DECODE(lob.logging, 'YES', 1, 'NO', 0, -1), DECODE(lob.in_row, 'YES', 1, 0), NVL(seg.tablespace_name, ' '),"
    		+ " (NVL(seg.initial_extent,-1024) / 1024), (NVL(seg.next_extent,-1024)/1024),"
    		+ " NVL(seg.min_extents, -1), NVL(seg.max_extents, -1), NVL(seg.pct_increase, -1),"
            + " NVL(seg.freelists, -1), NVL(seg.freelist_groups, -1), NVL(seg.buffer_pool, 'DEFAULT')"
            + " FROM sys.dba_lobs lob, sys.dba_segments seg"
            + " WHERE lob.owner = ? and lob.table_name = ? and lob.column_name = ?"
            + " and lob.owner = seg.owner and lob.segment_name = seg.segment_name";

        // Both queries take the same three binds and return the same columns in the same order, so
        // the reading code above works with either.
        if (conn.hasAdditionalDbappsPrivs())
        {
            // Here sizes come from block counts times the tablespace block size, divided by 1024.
            // Where bitand(ts.flags, 3) is 1, next extent and pct increase come out as -1. Where
            // bit 32 is set, the free list counts are -1, and otherwise a stored count of 0 is
            // reported as 1.
            sql = "SELECT NVL(lob.segment_name, ' ') segment_name, NVL(lob.chunk, -1) chunk_size, "
                + "NVL(lob.pctversion,-1) pctversion, DECODE(lob.cache, 'YES', 1, 'NO', 2, 'CACHEREADS', 3, 0) cache, "
                + "DECODE(lob.logging, 'YES', 1, 'NO', 0, -1) logging, DECODE(lob.in_row, 'YES', 1, 0) in_row, "
                + "NVL(ts.name, ' ') tablespace_name, (seg.iniexts * ts.blocksize)/1024 init_extent, (NVL(decode(bitand(ts.flags, 3), 1, to_number(NULL), seg.extsize * ts.blocksize),-1024)/1024) next_extent, "
                + "NVL(seg.minexts, -1) min_extents, NVL(seg.maxexts, -1) max_extents, DECODE(bitand(ts.flags, 3), 1, -1,seg.extpct) pct_increase, "
                + "DECODE(bitand(ts.flags, 32), 32, -1, decode(seg.lists, 0, 1, seg.lists)) freelists, DECODE(bitand(ts.flags, 32), 32, -1, decode(seg.groups, 0, 1, seg.groups)) freelist_groups, "
                + "DECODE(seg.cachehint,  1, 'KEEP', 2, 'RECYCLE', 'DEFAULT') buffer_pool FROM sys.dba_lobs lob, sys.user$ u, sys.obj$ o, sys.seg$ seg, sys.ts$ ts, sys.lob$ so "
                + "WHERE lob.owner = ? AND lob.table_name = ? AND lob.column_name = ? AND u.name = lob.owner AND u.user# = seg.user# "
                + "AND o.name = lob.segment_name AND ts.ts# = seg.ts# AND o.type# = 21 AND seg.file# = so.file# AND seg.block# = so.block# "
                + "AND seg.ts# = so.ts# AND o.obj# = so.lobj# AND so.ts#  = ts.ts#";
        }

        return sql;
    }

    public final void setStorageFlags( Attributes attrs, SchemaObjectSegmentAttributes currSegAttrs )
    {
        // The parent's flag handling runs first, so the false set next is the value that remains.
        super.setStorageFlags( attrs, currSegAttrs );
        
        // LOB segments have no extended storage attributes
        currSegAttrs.setExtAttrsAvailable( false );                
    }
}
