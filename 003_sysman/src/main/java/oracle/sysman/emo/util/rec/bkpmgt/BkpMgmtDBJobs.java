package oracle.sysman.emo.util.rec.bkpmgt;

public class BkpMgmtDBJobs extends BkpMgmtBaseBean { public BkpMgmtDBJobs(BkpMgmtObject o){super(o);} }
