package oracle.sysman.emo.util.rec.bkpmgt;

public class BkpMgmtReport extends BkpMgmtBaseBean { public BkpMgmtReport(BkpMgmtObject o){super(o);} }
