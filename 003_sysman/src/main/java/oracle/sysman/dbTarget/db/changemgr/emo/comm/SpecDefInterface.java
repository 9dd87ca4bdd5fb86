package oracle.sysman.dbTarget.db.changemgr.emo.comm;

/**
 * The definition of one baseline or comparison spec as a page shows it.
 */
public interface SpecDefInterface
{
}
