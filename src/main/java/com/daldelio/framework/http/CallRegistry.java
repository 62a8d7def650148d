/*
 * Tracks in-flight OkHttp calls by tag so that a whole tag can be cancelled. A request registers
 * its record before the call exists, attaches the call once it is created, and unregisters when it
 * completes. cancel marks and cancels every record under a tag, then drops the tag. Every method
 * is synchronized on the registry, which guards the ArrayMap.
 */
package com.daldelio.framework.http;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * http请求任务池
 */
public class CallRegistry {

    private Map<String, List<CallRecord>> callsByTag = new ArrayMap<>();

    public static class CallRecord {
        public ResultCallback callback;
        public Call call;
        /**
         * Set by cancel, so that attachCall can cancel a call created after its tag was already
         * cancelled.
         */
        public boolean canceled = false;
    }

    public synchronized void register(String tag, CallRecord record) {

        if (callsByTag.containsKey(tag)) {

            callsByTag.get(tag).add(record);
        } else {

            List<CallRecord> records = new ArrayList<>();
            records.add(record);
            callsByTag.put(tag, records);
        }
    }

    public synchronized void unregister(String tag, ResultCallback callback) {

        if (callsByTag.containsKey(tag)) {
            List<CallRecord> records = callsByTag.get(tag);

            if (records != null && !records.isEmpty()) {

                // Searching from the end removes the latest record when several share one
                // callback. Because the comparison is by identity, a null callback matches records
                // that were registered with null.
                for (int i = records.size() - 1; i >=0; i--) {

                    if (records.get(i).callback == callback) {

                        records.remove(i);
                        break;
                    }
                }
            }
            if (records == null || records.isEmpty()) {

                callsByTag.remove(tag);
            }
        }
    }

    public synchronized void attachCall(String tag, CallRecord record, Call call) {

        // cancel(tag) ran before the call existed, so the call is cancelled as it arrives.
        if (record.canceled) {

            call.cancel();
        }

        if (callsByTag.containsKey(tag)) {

            List<CallRecord> records = callsByTag.get(tag);

            // After cancel the tag's list is gone, so the call is not stored. For register(a, r),
            // cancel(a), attachCall(a, r, c), c is cancelled above and nothing is kept.
            if (records != null && records.contains(record)) {

                record.call = call;
            }
        }
    }

    public synchronized void cancel(String tag) {

        if (callsByTag.containsKey(tag)) {

            if (callsByTag.get(tag) != null && !callsByTag.get(tag).isEmpty()) {

                for (CallRecord callRecord : callsByTag.get(tag)) {

                    // A record whose call is not attached yet is marked, and attachCall cancels
                    // the call when it comes.
                    callRecord.canceled = true;
                    if (callRecord.call != null) {

                        callRecord.call.cancel();
                    }
                }
            }

            callsByTag.remove(tag);
        }
    }
}
