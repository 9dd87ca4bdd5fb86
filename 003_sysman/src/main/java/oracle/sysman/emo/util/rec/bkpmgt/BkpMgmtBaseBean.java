package oracle.sysman.emo.util.rec.bkpmgt;

public class BkpMgmtBaseBean { public BkpMgmtBaseBean(BkpMgmtObject o){} }
