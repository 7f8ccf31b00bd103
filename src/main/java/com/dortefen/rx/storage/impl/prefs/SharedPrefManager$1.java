package com.dortefen.rx.storage.impl.prefs;

import com.dortefen.rx.subscriber.SimpleSubscriber;

class SharedPrefManager$1 extends SimpleSubscriber<Integer> {
    SharedPrefManager manager;

    @Override
    public void onNext(Integer integer) {
        // Copies the emitted pid into the manager's package-private processId. manager must be set
        // before onNext is called.
        setProcessId(integer);
    }

    public void setProcessId(Integer processId) {
        manager.processId = processId;
    }
}
