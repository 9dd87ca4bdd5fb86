/*
 * Wraps an ApplyDataSource as a table model and supplies the cell alignment and link URLs for the
 * apply overview page. Each link is built by putting query parameters in a Hashtable and passing
 * it to URLUtil.getURL. Every link takes the apply name from column 0 of its row, and the database
 * name and type set through setDbName and setDbType. Those setters must be called before any URL
 * is requested, because Hashtable rejects null values with a NullPointerException. The handlers
 * column holds five links; their count comes from getItemCount and their targets from the
 * three-argument getUrlAt.
 */
package oracle.sysman.emo.dist.streams.apply;

import java.util.Hashtable;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.util.jdk.URLUtil;

public class ApplyUIDataSource extends SimpleTableUIDataSource
{
    String dbName = null;
    String dbType = null;
    String path = null;

    public ApplyUIDataSource(ApplyDataSource ds, String path)
    {
        super(ds);
        this.path = path;
        // The visible window starts at the first row.
        indexOfFirstVisibleRow = 0;
    }

    public int getColumnAlignment(int col)
    {
        // total errors column is end-aligned, the rest start-aligned
        if(col==7)
        {
            // Only column 7 gets 202; every other column gets 201.
            return 202;
        }

        return 201;
    }

    public String getUrlAt(int rowIndex, int colIndex)
    {
        // apply name column
        if(colIndex==0)
        {
            // Column 0 links to the details page for the row's apply stream.
            return getEncodedURL("applyDetails",rowIndex, colIndex);
        }

        // positive rule set column
        else if(colIndex==2)
        {
            // The positive and negative rule set links differ only in the rule_type value.
            String baseURL = "/console/database/dist/streams/rules";
            Hashtable hash =  new Hashtable();

            hash.put("type",getDbType());
            hash.put("ctxType","Databases");
            hash.put("previousPage","applyMain");

            hash.put("rule_type","positive");
            hash.put("target",getDbName());
            hash.put("event","viewRuleSet");

            hash.put("stream_name",getDataAt(rowIndex,0)); // stream name
            hash.put("stream_type","apply");

            StringBuffer encURL = new StringBuffer(URLUtil.getURL(baseURL, hash));

            // Besides the rule_type entry in the hash, an encoded rule_type pair is appended after
            // the built URL.
            encURL.append("&rule_type=").append(URLUtil.encode("positive","UTF-8"));

            return encURL.toString();
        }
        // negative rule set column
        else if(colIndex==3)
        {
            String baseURL = "/console/database/dist/streams/rules";
            Hashtable hash =  new Hashtable();

            hash.put("type",getDbType());
            hash.put("ctxType","Databases");
            hash.put("previousPage","applyMain");

            hash.put("rule_type","negative");
            hash.put("target",getDbName());
            hash.put("event","viewRuleSet");

            hash.put("stream_name",getDataAt(rowIndex,0)); // stream name
            hash.put("stream_type","apply");

            StringBuffer encURL = new StringBuffer(URLUtil.getURL(baseURL, hash));

            encURL.append("&rule_type=").append(URLUtil.encode("negative","UTF-8"));

            return encURL.toString();
        }

        // apply tag column
        else if (colIndex == 7)
        {
            // Column 7 opens the parameters page with the tag shown, and passes this page's path
            // as pageName.
            Hashtable tagHash = new Hashtable();
            tagHash.put("event", "applyParams");
            tagHash.put("type", getDbType());
            tagHash.put("target", getDbName());
            tagHash.put("ctxType", "databases");
            tagHash.put("applyName", getDataAt(rowIndex, 0));
            tagHash.put("dispTag", "true");
            tagHash.put("source", "headTag");
            tagHash.put("pageName", "/database/dist/streams/apply/applyMain");
            String tagURL = URLUtil.getURL("/console/database/dist/streams/apply", tagHash);
            return tagURL;
        }

        // Columns with no branch above get no link.
        return null;
    }


    /**
     * colIndex is not used; the URL depends only on the event and the row's apply name, so two
     * items with the same event produce the same link.
     */
    public String getEncodedURL(String event, int rowIndex, int colIndex)
    {
        String baseURL = "/console/database/dist/streams/apply";
        Hashtable hash =  new Hashtable();

        hash.put("type",getDbType());
        hash.put("target",getDbName());
        hash.put("event",event);
        hash.put("applyName",getDataAt(rowIndex,0)); // stream name

        String encURL = URLUtil.getURL(baseURL, hash);

        return encURL;
    }

    public String getUrlAt(int rowIndex, int colIndex, int itemIndex)
    {
        // handlers column holds several links
        if (colIndex == 5)
        {
            // Items 0, 2 and 3 lead to the applyHandlers event and items 1 and 4 to errorHandlers;
            // any other column or item index gets null.
            if (itemIndex == 0)
            {
                return getEncodedURL("applyHandlers", rowIndex, colIndex);
            }
            else if (itemIndex == 1)
            {
                return getEncodedURL("errorHandlers", rowIndex, colIndex);
            }
            else if (itemIndex == 2)
            {
                return getEncodedURL("applyHandlers", rowIndex, colIndex);
            }
            else if (itemIndex == 3)
            {
                return getEncodedURL("applyHandlers", rowIndex, colIndex);
            }
            else if (itemIndex == 4)
            {
                return getEncodedURL("errorHandlers", rowIndex, colIndex);
            }
        }

        return null;
    }

    public int getItemLayout(int columnIndex)
    {
        return super.getItemLayout(columnIndex);
    }

    public void setDbName(String s)
    {
        dbName = s;
    }

    public void setDbType(String s)
    {
        dbType = s;
    }

    public String getDbType()
    {
        return dbType;
    }

    public int getItemType(int columnIndex, int itemIndex)
    {
        // Every column and item report the same item type.
        return 100;
    }

    public String getDbName()
    {
        return dbName;
    }

    public Object getDataAt(int rowIndex, int colIndex, int itemIndex)
    {
        // Casts the wrapped source back to ApplyDataSource, the type the constructor accepts, so
        // that the item-level lookup can go to it.
        ApplyDataSource tDataSource = (ApplyDataSource)getTwoDDataSource();

        return tDataSource.getDataAt(rowIndex, colIndex, itemIndex);
    }

    public int getItemCount(int columnIndex)
    {
        if (columnIndex == 5)
        {
            // Matches the five item indexes, 0 to 4, that getUrlAt handles for this column.
            return 5; //only 5 links for each count
        }

        return super.getItemCount(columnIndex);
    }
}
