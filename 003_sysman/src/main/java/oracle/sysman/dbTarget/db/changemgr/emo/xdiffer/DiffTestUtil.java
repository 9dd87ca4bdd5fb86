/*
 * Fetches one stored object's compressed XML from repository tables and writes it, inflated, to a
 * fixed file for inspection. getXMLStream picks one of four queries, depending on whether the
 * schema argument is the text "null" and whether type is "COMPARISONS". It binds the parameters
 * and wraps the first row's blob in an InflaterInputStream. dumpXML pipes that stream to the
 * output file, and main parses nine command-line arguments and opens and closes the connection
 * around it.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.zip.InflaterInputStream;

import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMIOUtils;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Package private class for diff test purpose
 */

class DiffTestUtil
{
    /**
     * Every dumpXML call overwrites this one file, and main prints its path after a dump.
     */
    private static final String s_output = "/tmp/xmldump.txt";

    public static InputStream getXMLStream(Connection repConn,
                                           int otype,
                                           String oname,
                                           String sname,
                                           String guid,
                                           int version,
                                           String type) throws SQLException {
        // get real xml
        String sql = "select definition from " +
              "mgmt_cm_baseline_objects where " +
              "object_type = ? and " +
              "object_name = ? and " +
              "object_schema = ? and " +
              "baseline_guid = hextoraw(?) and " +
              "first_version <= ? and " +
              "last_version >= ? ";

        // nonschm records that the schema test became IS NULL, which removes the schema bind
        // parameter so later positions shift by one.
        boolean comp = false, nonschm = false;
        // The literal text "null", in any letter case, selects rows with no schema, since a
        // command-line argument cannot carry a real null.
        if (sname.equalsIgnoreCase("null")) {
            sql = "select definition from " +
                  "mgmt_cm_baseline_objects where " +
                  "object_type = ? and " +
                  "object_name = ? and " + 
                  "object_schema IS NULL and " +
                  "baseline_guid = hextoraw(?) and " +
                  "first_version <= ? and " +
                  "last_version >= ? ";
            nonschm = true;
        }
        // A comparison reads the differences column of the comparison table, keyed by comparison
        // guid instead of baseline guid; the IS NULL variant is chosen again inside.
        if ("COMPARISONS".equalsIgnoreCase(type)) {
            comp = true;
            sql = "select differences from " +
                  "mgmt_cm_comparison_objects where " +
                  "object_type = ? and " +
                  "object_name = ? and " +
                  "object_schema = ? and " +
                  "comparison_guid = hextoraw(?) and " +
                  "first_version <= ? and " +
                  "last_version >= ? ";
            if (sname.equalsIgnoreCase("null")) {
                sql = "select differences from " +
                      "mgmt_cm_comparison_objects where " +
                      "object_type = ? and " +
                      "object_name = ? and " + 
                      "object_schema IS NULL and " +
                      "comparison_guid = hextoraw(?) and " +
                      "first_version <= ? and " +
                      "last_version >= ? ";                
                nonschm = true;
            }
        }
        
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = repConn.prepareStatement(sql);
            // k tracks bind positions: with a schema, guid goes to 4 and version to 5 and 6;
            // without one, guid goes to 3 and version to 4 and 5.
            int k = 1;
            stmt.setInt(k++, otype);
            stmt.setString(k++, oname);
            if (!nonschm)
                stmt.setString(k++, sname);
            stmt.setString(k++, guid);
            // The same version fills both bounds, so a row matches when first_version <= version
            // <= last_version.
            stmt.setInt(k++, version);
            stmt.setInt(k++, version);
            rs = stmt.executeQuery();

            // Only the first matching row is used; no match yields null, which dumpXML reports on
            // stderr instead of writing the file.
            if (!rs.next())
                return null;

            // The blob is inflated as it is read, so callers see plain XML bytes.
            return new InflaterInputStream(rs.getBlob(1).getBinaryStream());
        }
        catch(SQLException e)
        {
            throw e;
        }
        finally
        {
            JDBCUtil.close(stmt, rs);
        }
    }

    public static void dumpXML(Connection repConn,
                               int otype,
                               String oname,
                               String sname,
                               String guid,
                               int version,
                               String type)
        throws SQLException, IOException
    {
        InputStream is = getXMLStream(repConn, otype, oname, sname, guid, version, type);
        if (is != null)
        {
            FileOutputStream fos = new FileOutputStream(s_output);
            CMIOUtils.pipe(is, fos, -1);
            fos.close();
        }
        else 
            System.err.println(" NULL xml stream.");
    }

    public static void main(String[] args)
    {
        // Exactly nine arguments are required, in the order shown by the usage line; any other
        // count prints that line.
        if( (args!=null) && (args.length == 9) )
        {
            int i = 0;
            Connection repConn = null;
            try
            {
                // Java evaluates arguments left to right, so the i++ sequence consumes args 0
                // through 7 in order, and the final args[i] reads index 8.
                repConn = CMDBUtils.getDBConnection(args[i++], args[i++], args[i++]);
                dumpXML(repConn,
                        Integer.parseInt(args[i++]),
                        args[i++],
                        args[i++],
                        args[i++],
                        Integer.parseInt(args[i++]),
                        args[i]);
                System.err.println(" XML dumped to " +  s_output);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // The connection is closed whether or not the dump succeeded; exceptions are only
                // printed.
                JDBCUtil.close(repConn);
            }
        }
        else
        {
            System.err.println("Usage: DiffTestUtil connstr user pass otype oname sname guid version type");
        }
    }
}
