/*
 * Backs the apply-process list page: it holds the connection, database name and type, locale and
 * path, lazily builds an ApplyDataSource and an ApplyUIDataSource over it, and passes start, stop,
 * drop and status requests to the ApplyCommandHandler instance. Exceptions from those handler
 * calls and from refreshing are rethrown as an AdminObjectException carrying only ex.toString().
 * The locale must be set before the data source is first built, and the database name and type
 * before the UI data source is first built, because each is copied in only at creation. Tag and
 * type lookups read rows already loaded instead of querying the database.
 */
package oracle.sysman.emo.dist.streams.apply;

import java.util.Locale;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class ApplyMainBean implements Cloneable {
    private static final Category s_log               =
                                                               Category.getInstance("eml.streams.apply");

    EMConnection                  con                 =
                                                               null;

    ApplyDataSource               appds               =
                                                               null;

    ApplyUIDataSource             appuids             =
                                                               null;

    ApplyCommandHandler           commandHandler      =
                                                               null;

    String                        dbName              =
                                                               null, dbType =
                                                                       null;

    String                        path                =
                                                               null;

    Locale                        locale              =
                                                               null;

    /**
     * path is used only when the ApplyUIDataSource is first built.
     */
    public ApplyMainBean(String path) {
        this.path =
                path;

        commandHandler =
                ApplyCommandHandler.getInstance();

    }

    public void setLocale(Locale locale) {
        this.locale =
                locale;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setEMConnection(EMConnection conn) {
        con =
                conn;
    }

    public EMConnection getEMConnection() {
        return con;
    }

    public void setDbName(String dbName) {
        this.dbName =
                dbName;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbType(String dbType) {
        this.dbType =
                dbType;
    }

    public String getDbType() {
        return dbType;
    }

    /**
     * Fetches the apply rows through the current connection, replaces the data source's rows with
     * them and then requests an ascending sort on column 0, the apply name.
     */
    public void refreshData() throws AdminObjectException {
        try {
            Vector vApplyDatas =
                    commandHandler.populateApplyDatas(getEMConnection());

            getApplyDataSource().populateData(vApplyDatas);
            getApplyDataSource().sort(0, true);
        } catch (Exception ex) {
            throw new AdminObjectException(ex.toString());
        }
    }

    /**
     * On the first call this builds the UI source, copies dbName and dbType into it and loads the
     * data, so those values must be set beforehand; later calls return the same object without
     * reloading.
     */
    public ApplyUIDataSource getApplyUIDataSource()
            throws AdminObjectException {
        if (appuids == null) {
            appuids =
                    new ApplyUIDataSource(getApplyDataSource(), path);
            appuids.setDbName(getDbName());
            appuids.setDbType(getDbType());
            refreshData();
        }
        return appuids;
    }

    public ApplyDataSource getApplyDataSource() {
        if (appds == null) {
            appds =
                    new ApplyDataSource(locale);
        }

        return appds;
    }

    public String getCurrentStatus(String applyName)
            throws AdminObjectException {
        String status           =
                       "";

        try {
            status =
                    commandHandler.getCurrentStatus(getEMConnection(),
                            applyName);

        } catch (Exception ex) {
            throw new AdminObjectException(ex.toString());
        }
        return status;
    }

    /**
     * row counts from the first visible row of the current page; with first visible row 25 and row
     * 2 this reads data row 27. The first call may also build the UI source and load the data.
     */
    public String getApplyName(int row) throws AdminObjectException {
        String applyName =
                (String)getApplyDataSource().getDataAt(getApplyUIDataSource().getIndexOfFirstVisibleRow() +
                        row, 0);

        return applyName;
    }

    public void stopApply(String applyName) throws AdminObjectException {
        try {
            commandHandler.stopApply(getEMConnection(), applyName);

        } catch (Exception ex) {
            throw new AdminObjectException(ex.toString());
        }

    }

    public void startApply(String applyName) throws AdminObjectException {
        try {
            commandHandler.startApply(getEMConnection(), applyName);

        } catch (Exception ex) {
            throw new AdminObjectException(ex.toString());
        }

    }

    public void dropApply(String applyName) throws AdminObjectException {
        try {
            commandHandler.dropApply(getEMConnection(), applyName);

            // Moves the view back to the first page once the drop call returns without an
            // exception.
            appuids.setIndexOfFirstVisibleRow(0);
        } catch (Exception ex) {
            throw new AdminObjectException(ex.toString());
        }
    }

    public boolean isEnabled(String applyName) throws AdminObjectException {
        boolean enabled          =
                        false;

        try {
            String status =
                    commandHandler.checkApplyStatus(getEMConnection(),
                            applyName);

            // Only a status equal to ENABLED, ignoring case, counts as enabled; any other value
            // gives false.
            if (status.equalsIgnoreCase("ENABLED")) {
                enabled =
                        true;

            } else {
                enabled =
                        false;
            }

        } catch (Exception ex) {
            throw new AdminObjectException(ex.toString());
        }

        return enabled;
    }

    public String getApplyTag(String applyName) throws AdminObjectException {
        ApplyDataSource ds       =
                                    getApplyDataSource();

        String applyTag          =
                       "";

        // The loop does not stop at a match, so if several rows share the name the last one's tag
        // is returned; with no match the result stays "".
        for (int i =
                0; i < ds.getRowCount(); i++) {
            if (ds.getDataAt(i, 0).equals(applyName)) {
                applyTag =
                        (String)ds.getDataAt(i, 7);

            }
        }
        return applyTag;
    }

    public String getApplyType(String applyName) throws AdminObjectException {
        ApplyDataSource ds       =
                                    getApplyDataSource();

        String applyType         =
                       "";

        for (int i =
                0; i < ds.getRowCount(); i++) {
            // Column 6 holds the apply-captured flag: YES maps to "buffered" and NO to
            // "persistent", ignoring case, while any other value leaves ""; the loop stops at the
            // first matching row whose flag is not null.
            if (ds.getDataAt(i, 0).equals(applyName)) {
                String s =
                        (String)ds.getDataAt(i, 6);

                if (s != null) {
                    if (s.equalsIgnoreCase("YES")) {
                        applyType =
                                "buffered";

                    }
                    if (s.equalsIgnoreCase("NO")) {
                        applyType =
                                "persistent";

                    }

                    break;
                }
            }
        }
        return applyType;
    }

}
