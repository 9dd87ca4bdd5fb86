package oracle.sysman.emo.util.rec;

public class RmanObject extends oracle.sysman.emo.util.DBJobObject {}
