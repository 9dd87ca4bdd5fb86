package oracle.sysman.emo.util.rec;

public interface RmanConstants {}
