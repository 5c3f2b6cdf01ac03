package com.zaldezo.base.fragment.base;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A process-wide registry from request code to the fragments waiting on it. It outlives any single
 * fragment or activity.
 */
public class FragmentResultManager {

    /**
     * The queues hold strong references. An entry leaves only through pruning in setResultCode,
     * removeFragmentResult or removeAllFragmentResult.
     */
    static ConcurrentHashMap<Integer, ConcurrentLinkedQueue<BaseJioFragment>> fragmentWeakHashMap = new ConcurrentHashMap<>();

    public static void registerFragmentResult(BaseJioFragment fragment, int requestCode) {
        try {
            if (!fragmentWeakHashMap.containsKey(requestCode)) {
                fragmentWeakHashMap.put(requestCode, new ConcurrentLinkedQueue<>());
            }
            ConcurrentLinkedQueue<BaseJioFragment> fragmentWeakQueue = fragmentWeakHashMap.get(requestCode);

            // Duplicates are found with equals. A null fragment makes ConcurrentLinkedQueue.add
            // throw, and the catch swallows it, so null is never queued.
            boolean contains = false;
            for (BaseJioFragment mFragment : fragmentWeakQueue) {
                if (fragment != null && fragment.equals(mFragment)) {
                    contains = true;
                }
            }
            if (!contains) {
                fragmentWeakQueue.add(fragment);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivers to every live fragment registered for the code. Entries that are removing or
     * detached are pruned as the loop passes them. Registrations stay after delivery, so the same
     * fragment receives later results for the code as well.
     */
    public static void setResultCode(int requestCode, int resultCode, Object data, boolean finishResultNow) {
        try {
            if (fragmentWeakHashMap.containsKey(requestCode)) {
                ConcurrentLinkedQueue<BaseJioFragment> fragmentWeakQueue = fragmentWeakHashMap.get(requestCode);
                if(fragmentWeakQueue != null) for (Iterator<BaseJioFragment> iterator = fragmentWeakQueue.iterator(); iterator.hasNext(); ) {
                    BaseJioFragment mFragment = iterator.next();
                    if (mFragment != null && !mFragment.isRemoving() && !mFragment.isDetached()) {
                        mFragment.setRequestCode(requestCode);
                        mFragment.setResultCode(resultCode);
                        mFragment.setResultData(data);
                        if (finishResultNow) {
                            mFragment.endFragmentResultNow();
                        }
                    } else {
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
            // The cast makes keySet resolve to AbstractMap's Set-returning signature rather than
            // ConcurrentHashMap's KeySetView.
            for (Integer integer : ((AbstractMap<Integer, ConcurrentLinkedQueue<BaseJioFragment>>) fragmentWeakHashMap).keySet()) {
                ConcurrentLinkedQueue<BaseJioFragment> fragmentWeakQueue = fragmentWeakHashMap.get((int) integer);
                if (fragmentWeakQueue != null) for (Iterator<BaseJioFragment> iterator = fragmentWeakQueue.iterator(); iterator.hasNext(); ) {
                    BaseJioFragment mFragment = iterator.next();
                    if (mFragment != null && fragment.equals(mFragment)) {
                        iterator.remove();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void removeAllFragmentResult() {
        fragmentWeakHashMap.clear();
    }

}
