package oracle.sysman.db.util.rec;

public class DatafilesUI extends oracle.sysman.emSDK.data.SimpleTableUIDataSource { public DatafilesUI(DatafilesDS d){super(d);} }
