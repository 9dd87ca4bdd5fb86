/*
 * Holds the properties of one apply process as strings for a details page, together with a locale,
 * and builds the lists that page needs. Every string property starts as "" rather than null, while
 * the locale and both data sources start null. The locale is read when getDataSource first builds
 * its object data sources and on each getSearchStrings call, so setLocale should come before
 * either. getSearchStrings turns the current searchType into value/text pairs, taking the texts
 * from the StreamsMsg resource bundle for that locale.
 */
package oracle.sysman.emo.dist.streams.apply;

import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;

import org.apache.log4j.Category;

public class ApplyDetailsBean implements Cloneable {
    /**
     * Properties of the apply process
     */
    private String           applyName       =
                                                     "",
                             queueName       =
                                                     "", queueSchema =
                                                             "", status =
                                                                     "",
                             pveRulesetName  =
                                                     "",
                             pveRulesetOwner =
                                                     "",
                             nveRulesetName  =
                                                     "",
                             nveRulesetOwner =
                                                     "",
                             preCommitHandler =
                                                     "", ddlHandler =
                                                             "",
                             messageHandler  = "",
                             errorNumber     =
                                                     "",
                             applyCaptured   =
                                                     "",
                             applyTag        = "",
                             maxApplMsgNo    =
                                                     "", searchType =
                                                             "";

    /**
     * Backing model for ds, created in the same step as ds inside getDataSource and kept here
     * alongside it.
     */
    private ObjectsDataSource objSrc          =
                                                     null;

    /**
     * Null until the first getDataSource call, which creates it; later calls return this same
     * object.
     */
    private ObjectsUIDataSource ds            =
                                                     null;

    private Locale           locale          =
                                                     null;

    /**
     * This variable used as category to log the messages.
     */
    private static final Category s_log             =
                                                             Category.getInstance("eml.streams.apply");

    /**
     * Sets only the apply name; every other property keeps its "" default until its setter is
     * called.
     */
    public ApplyDetailsBean(String name) {
        applyName =
                name;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName =
                applyName;
    }

    public String getQueueName() {
        return queueName;
    }

    public void setQueueName(String queueName) {
        this.queueName =
                queueName;
    }

    public String getQueueSchema() {
        return queueSchema;
    }

    public void setQueueSchema(String queueSchema) {
        this.queueSchema =
                queueSchema;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status =
                status;
    }

    public String getPveRulesetName() {
        return pveRulesetName;
    }

    public void setPveRulesetName(String pveRulesetName) {
        this.pveRulesetName =
                pveRulesetName;
    }

    public String getPveRulesetOwner() {
        return pveRulesetOwner;
    }

    public void setPveRulesetOwner(String pveRulesetOwner) {
        this.pveRulesetOwner =
                pveRulesetOwner;
    }

    public String getNveRulesetName() {
        return nveRulesetName;
    }

    public void setNveRulesetName(String nveRulesetName) {
        this.nveRulesetName =
                nveRulesetName;
    }

    public String getNveRulesetOwner() {
        return nveRulesetOwner;
    }

    public void setNveRulesetOwner(String nveRulesetOwner) {
        this.nveRulesetOwner =
                nveRulesetOwner;
    }

    public String getPreCommitHandler() {
        return preCommitHandler;
    }

    public void setPreCommitHandler(String preCommitHandler) {
        this.preCommitHandler =
                preCommitHandler;
    }

    public String getDdlHandler() {
        return ddlHandler;
    }

    public void setDdlHandler(String ddlHandler) {
        this.ddlHandler =
                ddlHandler;
    }

    public String getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(String messageHandler) {
        this.messageHandler =
                messageHandler;
    }

    public String getApplyCaptured() {
        return applyCaptured;
    }

    public void setApplyCaptured(String applyCaptured) {
        this.applyCaptured =
                applyCaptured;
    }

    public String getErrorNumber() {
        return errorNumber;
    }

    public void setErrorNumber(String errorNumber) {
        this.errorNumber =
                errorNumber;
    }

    public String getApplyTag() {
        return applyTag;
    }

    public void setApplyTag(String applyTag) {
        this.applyTag =
                applyTag;
    }

    public String getMaxApplMsgNo() {
        return maxApplMsgNo;
    }

    public void setMaxApplMsgNo(String maxApplMsgNo) {
        this.maxApplMsgNo =
                maxApplMsgNo;
    }

    /**
     * Should be set before the first getDataSource call, because that call hands the locale to the
     * new ObjectsDataSource once and later calls reuse the built object, so a later setLocale does
     * not reach it.
     */
    public void setLocale(Locale locale) {
        this.locale =
                locale;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Builds objSrc and ds together on the first call, with ds wrapping objSrc, and returns the
     * same ds on every later call.
     */
    public ObjectsUIDataSource getDataSource() {
        if (ds == null) {
            objSrc =
                    new ObjectsDataSource(locale);

            ds =
                    new ObjectsUIDataSource(objSrc);

        }
        return ds;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType =
                searchType;
    }

    /**
     * Builds a new list on each call from searchType: "Rule Type" gives four entries and "Change
     * Type" gives two, each a DictionaryData whose valueKey holds the fixed code and whose textKey
     * holds its localized text; any other value, including the default "", gives an empty list.
     */
    public ListDataObjectList getSearchStrings() {
        ListDataObjectList dataObjList =
                new ListDataObjectList();

        String[] values         =
                         null;

        String[] texts          =
                         null;

        // Loads the StreamsMsg bundle for the bean's locale, resolving the message class and
        // caching it in streamsMsgClass on first use.
        ResourceBundle rb =
                ResourceBundle.getBundle((streamsMsgClass == null ? (streamsMsgClass =
                        loadClass("oracle.sysman.db.rsc.streams.StreamsMsg"))
                        : streamsMsgClass).getName(), locale);

        // These bundle lookups run only when debug logging is on, so the keys RULE_TYPE and
        // CHANGE_TYPE are read only in that case.
        if (s_log.isDebugEnabled()) {
            s_log.debug("ApplyController.setRequestAttributes() -> searchType RULE_TYPE from bundle: " +
                    rb.getString("RULE_TYPE"));
            s_log.debug("ApplyController.setRequestAttributes() -> searchType CHANGE_TYPE from bundle: " +
                    rb.getString("CHANGE_TYPE"));
        }
        // The match is exact and case-sensitive against fixed English strings, not against the
        // localized RULE_TYPE or CHANGE_TYPE texts that are only logged above.
        if (searchType.equals("Rule Type")) {
            values =
                    new String[] { "TABLE", "SCHEMA", "GLOBAL", "SUBSET" };

            texts =
                    new String[] { rb.getString("TABLE"),
                            rb.getString("SCHEMA"), rb.getString("GLOBAL"),
                            rb.getString("SUBSET") };

        } else if (searchType.equals("Change Type")) {
            values =
                    new String[] { "DML", "DDL" };

            texts =
                    new String[] { rb.getString("DML"), rb.getString("DDL") };

        }
        // values and texts are built as pairs of equal length, so index i of each describes the
        // same entry; for "Change Type", i = 1 pairs the code "DDL" with the bundle's DDL text.
        if (values != null) {
            for (int i =
                    0; i < values.length; i++) {
                DictionaryData data =
                        new DictionaryData();

                data.put("valueKey", values[i]);
                data.put("textKey", texts[i]);
                dataObjList.addItem(data);
            }
        }
        return dataObjList;
    }

    /**
     * Turns the checked ClassNotFoundException from Class.forName into an unchecked
     * NoClassDefFoundError with the same message, so the lookup can sit inside an expression
     * without a try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Cache for the StreamsMsg class; null until getSearchStrings first loads it, then shared by
     * all instances.
     */
    private static Class streamsMsgClass;
}
