package oracle.sysman.db.util.rec;

public class RestorePointBean extends oracle.sysman.emo.util.rec.RestorePointObject { public RestorePointBean(oracle.sysman.emSDK.svlt.PageInfo p) {} }
