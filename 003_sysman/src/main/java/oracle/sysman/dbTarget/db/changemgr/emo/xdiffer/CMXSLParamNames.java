package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

/**
 * Names shared by the change-manager differ classes.
 */
public interface CMXSLParamNames
{
}
