package oracle.sysman.emo.util.dbclone;

/**
 * Helpers of the database clone wizard's model.
 */
public class DBCloneUtil
{
}
