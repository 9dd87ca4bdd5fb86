package oracle.sysman.db.util.rec;

public class RecoveryController {}
