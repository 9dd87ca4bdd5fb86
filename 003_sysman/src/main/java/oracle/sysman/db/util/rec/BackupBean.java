package oracle.sysman.db.util.rec;

public class BackupBean extends oracle.sysman.emo.util.rec.BackupObject { public BackupBean(oracle.sysman.emSDK.svlt.PageInfo p) {} }
