package oracle.sysman.dbTarget.db.changemgr.controller;

public class CMWizController
{
}
