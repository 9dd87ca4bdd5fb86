package oracle.sysman.emo.util.rec.bkpmgt;

public class BkpMgmtBaseDataSource {}
