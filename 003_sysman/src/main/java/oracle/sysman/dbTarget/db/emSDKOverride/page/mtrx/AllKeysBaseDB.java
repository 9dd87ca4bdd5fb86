package oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx;

public class AllKeysBaseDB
{
}
