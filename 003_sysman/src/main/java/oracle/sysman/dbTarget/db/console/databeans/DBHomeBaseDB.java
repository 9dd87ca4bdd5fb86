package oracle.sysman.dbTarget.db.console.databeans;

public class DBHomeBaseDB
{
}
