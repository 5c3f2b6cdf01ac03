/*
 * Keeps a process-wide registry from request codes to queues of fragments waiting for a result.
 * Registration adds a fragment once per code; setResultCode passes the code, result and data to
 * each live fragment queued under that code, dropping ones that are being removed or detached.
 * Delivered fragments stay queued until removeFragmentResult or removeAllFragmentResult. The
 * concurrent collections allow removal during iteration, and every failure except in
 * removeAllFragmentResult is printed and swallowed.
 */
package com.zaldezo.base.fragment.base;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FragmentResultManager {

    static ConcurrentHashMap<Integer, ConcurrentLinkedQueue<BaseJioFragment>> fragmentQueues = new ConcurrentHashMap<>();

    public static void registerFragmentResult(BaseJioFragment fragment, int requestCode) {
        try {
            if (!fragmentQueues.containsKey(requestCode)) {
                fragmentQueues.put(requestCode, new ConcurrentLinkedQueue<>());
            }
            ConcurrentLinkedQueue<BaseJioFragment> fragmentQueue = fragmentQueues.get(requestCode);

            boolean contains = false;
            // Duplicates are detected with equals; a null fragment is never counted as contained,
            // so adding it reaches ConcurrentLinkedQueue, which rejects null with a
            // NullPointerException that the catch prints.
            for (BaseJioFragment queuedFragment : fragmentQueue) {
                if (fragment != null && fragment.equals(queuedFragment)) {
                    contains = true;
                }
            }
            if (!contains) {
                fragmentQueue.add(fragment);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A code with no registered queue is ignored; delivery does not dequeue, so a later call
     * delivers again to the same fragments.
     */
    public static void setResultCode(int requestCode, int resultCode, Object data, boolean finishResultNow) {
        try {
            if (fragmentQueues.containsKey(requestCode)) {
                ConcurrentLinkedQueue<BaseJioFragment> fragmentQueue = fragmentQueues.get(requestCode);
                if(fragmentQueue != null) for (Iterator<BaseJioFragment> iterator = fragmentQueue.iterator(); iterator.hasNext(); ) {
                    BaseJioFragment queuedFragment = iterator.next();
                    if (queuedFragment != null && !queuedFragment.isRemoving() && !queuedFragment.isDetached()) {
                        queuedFragment.setRequestCode(requestCode);
                        queuedFragment.setResultCode(resultCode);
                        queuedFragment.setResultData(data);
                        // With finishResultNow false, the values are only stored on the fragment
                        // for it to act on later.
                        if (finishResultNow) {
                            queuedFragment.endFragmentResultNow();
                        }
                    } else {
                        // Removing or detached fragments, and null entries, are pruned from the
                        // queue here.
                        iterator.remove();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void removeFragmentResult(BaseJioFragment fragment) {
        try {
            // The cast makes the call resolve to the Set-returning keySet signature rather than
            // ConcurrentHashMap's own.
            for (Integer requestCode : ((AbstractMap<Integer, ConcurrentLinkedQueue<BaseJioFragment>>) fragmentQueues).keySet()) {
                ConcurrentLinkedQueue<BaseJioFragment> fragmentQueue = fragmentQueues.get(requestCode);
                if (fragmentQueue != null) for (Iterator<BaseJioFragment> iterator = fragmentQueue.iterator(); iterator.hasNext(); ) {
                    BaseJioFragment queuedFragment = iterator.next();
                    // A null argument throws NullPointerException on the first non-null entry,
                    // which the catch prints.
                    if (queuedFragment != null && fragment.equals(queuedFragment)) {
                        iterator.remove();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void removeAllFragmentResult() {
        fragmentQueues.clear();
    }

}
