/*
 * Holds the display values for one propagation's details page as strings that start out empty,
 * plus the search settings for its objects list. The locale has to be set through setLocale before
 * getSearchStrings, getTitle, getSearchOptions or getDataSource runs, because each of them loads a
 * resource bundle or a data source with it. getSearchOptions turns the current searchType into
 * value and text pairs, and getDataSource lazily wraps an ObjectsDataSource in an
 * ObjectsUIDataSource.
 */
package oracle.sysman.emo.dist.streams.propagate;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.sysman.db.rsc.streams.PropagateMsg;
import oracle.sysman.db.rsc.streams.StreamsMsg;

public class PropagateDetailsBean
{
    /** Name of the Propagate */
    private String name = "";
    /** Name of the Source Queue for Propagation */
    private String src_queue = "";
    /** Owner of the Source Queue for Propagation */
    private String src_queue_schema = "";
    /** Name of the Destination Queue for Propagation */
    private String dest_queue = "";
    /** Owner of the Destination Queue for Propagation */
    private String dest_queue_schema = "";
    /** Name of the Destination Link for Propagation */
    private String dest_link = "";
    /** Number of Errors */
    private String no_of_errors = "";
    /** Name of the Positive RuleSet for Propagation */
    private String pos_rule_set = "";
    /** Owner of the Positive RuleSet for Propagation */
    private String pos_rule_set_owner = "";
    /** Name of the Negative RuleSet for Propagation */
    private String neg_rule_set = "";
    /** Owner of the Negative RuleSet for Propagation */
    private String neg_rule_set_owner = "";
    /** Start Date */
    private String start_date = "";
    /** Last Error Time */
    private String last_error_time = "";
    /** Last Error Message */
    private String last_error_msg = "";
    /** Search Type */
    private String searchType = "";
    /** Object DataSource */
    private ObjectsDataSource objSrc = null;
    /** Object UI DataSource */
    private ObjectsUIDataSource ds = null;
    /** Searching criteria. */
    private String[] searchStringIDs =
    {"RULE_TYPE", "CHANGE_TYPE", "POS", "NOS"};
    /** Searching criteria. */
    private String[] searchString = null;
    /** PropagateDetails Bean locale. */
    private Locale locale = null;

    /**
     * Labels are built once and cached, so a locale changed after the first call does not change
     * the returned strings.
     */
    public String[] getSearchStrings()
    {
        if (searchString == null)
        {
            searchString = new String[searchStringIDs.length];
            // ResourceBundle.getBundle throws NullPointerException for a null locale, so setLocale
            // must be called before the first call.
            ResourceBundle rb = ResourceBundle.getBundle(
                        StreamsMsg.class.getName(), this.locale);
            for (int i = 0; i < searchStringIDs.length; i++)
            {
                searchString[i] = rb.getString(searchStringIDs[i]);
            }
        }
        return searchString;
    }

    /**
     * The constructor sets only the name; the locale stays null until setLocale is called.
     */
    public PropagateDetailsBean(String propagateName)
    {
        this.name = propagateName;
        this.initialize();
    }

    public void initialize()
    {
    }

    public void setName(String object)
    {
        name = object;
    }

    public String getName()
    {
        return name;
    }

    public void setLocale(Locale aLocale)
    {
        this.locale = aLocale;
    }

    public Locale getLocale()
    {
        return this.locale;
    }

    public String getSrcQueue()
    {
        return src_queue;
    }

    public void setSrcQueue(String srcQ)
    {
        src_queue = srcQ;
    }

    public String getSrcQueueSchema()
    {
        return src_queue_schema;
    }

    public void setSrcQueueSchema(String schema)
    {
        src_queue_schema = schema;
    }

    public String getDestQueue()
    {
        return dest_queue;
    }

    public void setDestQueue(String destQ)
    {
        dest_queue = destQ;
    }

    public String getDestQueueSchema()
    {
        return dest_queue_schema;
    }

    public void setDestQueueSchema(String schema)
    {
        dest_queue_schema = schema;
    }

    public String getDestLink()
    {
        return dest_link;
    }

    /**
     * Stores the link returned by getDestLink.
     */
    public void setDBLink(String link)
    {
        dest_link = link;
    }

    public String getPositiveRuleSet()
    {
        return pos_rule_set;
    }

    public void setPositiveRuleSet(String rs)
    {
        pos_rule_set = rs;
    }

    public String getPositiveRuleSetOwner()
    {
        return pos_rule_set_owner;
    }

    public void setPositiveRuleSetOwner(String owner)
    {
        pos_rule_set_owner = owner;
    }

    public String getNegativeRuleSetOwner()
    {
        return neg_rule_set_owner;
    }

    public void setNegativeRuleSetOwner(String owner)
    {
        neg_rule_set_owner = owner;
    }

    public String getNegativeRuleSet()
    {
        return neg_rule_set;
    }

    public void setNegativeRuleSet(String set)
    {
        neg_rule_set = set;
    }

    public String getStartDate()
    {
        return start_date;
    }

    public void setStartDate(String date)
    {
        start_date = date;
    }

    public String getLastErrorTime()
    {
        return last_error_time;
    }

    public void setLastErrorTime(String time)
    {
        last_error_time = time;
    }

    public String getLastErrorMsg()
    {
        return last_error_msg;
    }

    public void setLastErrorMsg(String msg)
    {
        last_error_msg = msg;
    }

    public String getTitle()
    {
        ResourceBundle rb = ResourceBundle.getBundle
                    (PropagateMsg.class.getName(), this.locale);

        // The localized label is joined to the name with ": ", so for the name "P1" the title ends
        // in ": P1".
        return rb.getString("VIEW_PROP_DETAILS") + ": " + name;
    }

    public String getNumberOfErrors()
    {
        return no_of_errors;
    }

    public void setNumberOfErrors(String errs)
    {
        no_of_errors = errs;
    }

    public ObjectsUIDataSource getDataSource()
    {
        // The wrapper is created once with the locale current at that moment and the same instance
        // is returned on later calls.
        if (ds == null)
        {

            objSrc = new ObjectsDataSource(this.locale);
            //Wrap the ObjectsDataSource in a UI DataSource
            ds = new ObjectsUIDataSource(objSrc);

        }

        return ds;
    }

    public String getSearchType()
    {
        return searchType;
    }

    public void setSearchType(String qn)
    {
        this.searchType = qn;
    }

    public ListDataObjectList getSearchOptions()
    {
        ListDataObjectList dataObjList = new ListDataObjectList();
        String[] values = null;
        String[] texts = null;

        ResourceBundle rb = ResourceBundle.getBundle
                    (StreamsMsg.class.getName(), this.locale);
        // searchType is matched against the literal English strings "Rule Type" and "Change Type";
        // any other value, including the default empty string, leaves values null and yields an
        // empty list.
        if (this.searchType.equals("Rule Type"))
        {
            values = new String[]{"TABLE",
                "SCHEMA",
                "GLOBAL",
                    "SUBSET"};
            texts = new String[]{rb.getString("TABLE"),
                rb.getString("SCHEMA"),
                rb.getString("GLOBAL"),
                    rb.getString("SUBSET")};

        }
        else if (this.searchType.equals("Change Type"))
        {
            values = new String[]{"DML", "DDL"};
            texts = new String[]{rb.getString("DML"), rb.getString("DDL")};

        }
        // values and texts are built in parallel, so index i pairs the stored value with its
        // localized label; "Change Type" gives two entries, DML and DDL.
        if (values != null)
        {
            for (int i = 0; i < values.length; i++)
            {

                DictionaryData data = new DictionaryData();
                // Each entry stores the raw value under "valueKey" and the localized label under
                // "textKey".
                data.put("valueKey", values[i]);
                data.put("textKey", texts[i]);
                dataObjList.addItem(data);
            }
        }

        return dataObjList;
    }
}
