package oracle.sysman.db.util.rman;

public class JobBean {}
