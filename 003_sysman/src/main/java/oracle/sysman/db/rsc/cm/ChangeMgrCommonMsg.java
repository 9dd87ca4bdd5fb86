package oracle.sysman.db.rsc.cm;

public class ChangeMgrCommonMsg
{
}
