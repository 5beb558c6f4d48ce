/*
 * Carries an event name and an attached object through EventBus. The setters return this, so both
 * can be set in one chained expression.
 */
package net.sytador.common.utils;

/**
 * EventBus로 전달되는 이벤트: 이벤트 이름 + 함께 보낼 객체.
 */
public class CommEventPassenger {
    private String mEventMethodName;
    private Object mEventObj;

    public String getmEventMethodName() {
        return mEventMethodName;
    }

    public CommEventPassenger setmEventMethodName(String eventMethodName) {
        mEventMethodName = eventMethodName;
        return this;
    }

    public CommEventPassenger setmEventObj(Object eventObj) {
        mEventObj = eventObj;
        return this;
    }
}
