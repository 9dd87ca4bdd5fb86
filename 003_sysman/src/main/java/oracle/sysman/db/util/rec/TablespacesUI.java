package oracle.sysman.db.util.rec;

public class TablespacesUI extends oracle.sysman.emSDK.data.SimpleTableUIDataSource { public TablespacesUI(TablespacesDS d){super(d);} }
