package oracle.sysman.db.util.rec;

public class RestorePointsUI extends oracle.sysman.emSDK.data.SimpleTableUIDataSource { public RestorePointsUI(RestorePointsDS d){super(d);} }
