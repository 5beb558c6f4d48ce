package net.sytador.common.utils.tracepath.LDNetDiagnoService;

/**
 * 네트워크 진단 로그를 받는 리스너
 */
public interface LDNetDiagnoListener {

    /**
     * 진단 완료
     *
     * @param log 전체 진단 로그
     */
    void OnNetDiagnoFinished(String log);

    /**
     * 진단 진행 중 새로 추가된 로그
     *
     * @param log 추가된 로그
     */
    void OnNetDiagnoUpdated(String log);
}
