/*
 * Process-wide event bus: callers register a SimpleCallback under a key or post a Pair, and every
 * registered callback receives each posted Pair. Both calls append a command to a concurrent queue
 * and then run dispatchNext, which takes one command per call under the instance lock. Commands
 * are therefore applied one at a time in queue order. Registering again under an existing key
 * replaces the earlier callback.
 */
package com.velvara.sdklibrary.util.pair;

import com.velvara.sdklibrary.callback.SimpleCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EventDispatcher {
    private Queue<Command> pendingEvents;
    private boolean busy;
    private Map<String, SimpleCallback> listeners;

    /**
     * volatile keeps other threads from seeing a partly built instance.
     */
    private static volatile EventDispatcher instance;

    /**
     * 利用双重校验单例模式，确保单例有且只初始化实例一次
     */
    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }


    private EventDispatcher() {
        // register and post may come from any thread
        pendingEvents = new ConcurrentLinkedQueue<>();
        busy = false;
        listeners = new HashMap<>();
    }

    public void register(String key, SimpleCallback listener) {
        pendingEvents.add(new Command<>(0, key, listener));
        dispatchNext();
    }

    public void post(Pair data) {
        pendingEvents.add(new Command<>(2, null, data));
        dispatchNext();
    }

    private synchronized void dispatchNext() {
        // Handles only the head command; each register or post queues one command and triggers one
        // such call.
        Command command = pendingEvents.poll();
        if (command == null) {
            return;
        }
        switch (command.getType()) {
            // 注册事件
            case 0:
                // For type 0 the command's data is the callback passed to register.
                listeners.put(command.getKey(), (SimpleCallback) command.getData());
                break;
            // 取消注册事件
            case 1:
                listeners.remove(command.getKey());
                break;
            // 发布事件
            case 2:
                // A copy, so that a listener may register another while it handles the event.
                for (Map.Entry<String, SimpleCallback> entry : new HashMap<>(listeners).entrySet()) {
                    // Every callback gets the same Pair object, in the copied map's iteration
                    // order.
                    entry.getValue().onResult((Pair) command.getData());
                }
                break;
            default:
                break;
        }
    }
}
