package oracle.sysman.dbTarget.db.changemgr.emo.job;

public class JobUtil
{
}
