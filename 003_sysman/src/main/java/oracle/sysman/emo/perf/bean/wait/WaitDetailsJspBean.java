package oracle.sysman.emo.perf.bean.wait;
public interface WaitDetailsJspBean
{
}
