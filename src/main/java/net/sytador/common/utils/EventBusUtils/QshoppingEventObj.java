package net.sytador.common.utils.EventBusUtils;

import net.sytador.common.utils.CommEventPassenger;

/**
 * EventBus Post 객체.
 */
public class QshoppingEventObj extends CommEventPassenger {

}
