/*
 * Supplies a ViewPager with AppointmentVoucherFragment pages through FragmentStatePagerAdapter, so
 * pages that leave the screen can be destroyed and their state saved. Each fragment returned by
 * instantiateItem is recorded by position in a SparseArray, and destroyItem drops it again. As a
 * result, getRegisteredFragment returns only pages that are currently alive, and null for any
 * other position. A null or empty voucher list still yields one page. getItemPosition reports
 * POSITION_NONE, so every page is rebuilt whenever the data set changes.
 */
package com.zaldezo.patient.nonUS.widget.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zaldezo.patient.mvvm.model.reward.UserVoucher;
import com.zaldezo.patient.nonUS.fragments.appointment.AppointmentVoucherFragment;

import java.util.ArrayList;

public class VoucherFragmentStagePagerAdapter extends FragmentStatePagerAdapter {

    ArrayList<UserVoucher> voucherDetail;
    /**
     * Maps each position to its live fragment. Entries exist only between instantiateItem and
     * destroyItem for that position.
     */
    SparseArray<AppointmentVoucherFragment> registeredFragments = new SparseArray<AppointmentVoucherFragment>();
    Context mContext;

    public VoucherFragmentStagePagerAdapter(FragmentManager fm, Context context, ArrayList<UserVoucher> appointments) {
        super(fm);

        voucherDetail = appointments;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Each fragment receives its position plus the whole list and context, rather than a
        // single voucher.
        return AppointmentVoucherFragment.newInstance(position, voucherDetail, mContext);
    }

    @Override
    public int getCount() {
        // A null or empty list gives 1 page, so the pager is never blank. Three vouchers give 3
        // pages.
        return isEmpty() ? 1 : voucherDetail.size();
    }

    @Override
    public float getPageWidth(int position) {
        return 1;
    }

    boolean isEmpty() {
        return voucherDetail == null || voucherDetail.isEmpty();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast relies on getItem creating only AppointmentVoucherFragment instances.
        AppointmentVoucherFragment fragment = (AppointmentVoucherFragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the fragment is handed back, so lookups stop returning a
        // page that is being torn down.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    public SparseArray<AppointmentVoucherFragment> getRegisteredFragments() {
        // Returns the live map itself rather than a copy, so its contents change as pages are
        // created and destroyed.
        return registeredFragments;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
