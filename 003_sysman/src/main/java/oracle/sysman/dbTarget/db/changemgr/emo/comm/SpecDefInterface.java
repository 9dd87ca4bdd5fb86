package oracle.sysman.dbTarget.db.changemgr.emo.comm;

public interface SpecDefInterface
{
}
