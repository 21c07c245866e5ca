package unnamed;

/**
 * 문서 처리 상태
 */
public enum DocumentViewState {
    //처리되지 않은 본문
    source,

    //수정본
    adjusted
}
