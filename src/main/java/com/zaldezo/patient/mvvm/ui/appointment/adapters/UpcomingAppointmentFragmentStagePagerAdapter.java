/*
 * Pages appointment cards, one full-width page per appointment, and builds each page as an
 * UpcomingAppointmentItemFragment that gets its index and the shared list. Instantiated fragments
 * are tracked by position in registeredFragments until the pager destroys them. Returning
 * POSITION_NONE makes every page rebuild whenever the data set changes.
 */
package com.zaldezo.patient.mvvm.ui.appointment.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zaldezo.patient.mvvm.model.appointment.Appointment;

import java.util.ArrayList;

/**
 * Fragment pager adapter for displaying multiple appointments.
 */
@Deprecated
class UpcomingAppointmentFragmentStagePagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<Appointment> appointments;
    SparseArray<UpcomingAppointmentItemFragment> registeredFragments = new SparseArray<>();
    AppointmentClickListener appointmentClickListener;

    public UpcomingAppointmentFragmentStagePagerAdapter(FragmentManager fm, ArrayList<Appointment> appointments, AppointmentClickListener appointmentClickListener) {
        super(fm);
        this.appointments = appointments;
        this.appointmentClickListener = appointmentClickListener;
    }

    @Override
    public Fragment getItem(int position) {
        return UpcomingAppointmentItemFragment.newInstance(position, this.appointments);
    }

    @Override
    public int getCount() {
        // An empty or null list still reports one page, so the pager shows a single card; for an
        // empty list that page shows the booking layout.
        if (isEmpty()) {
            return 1;
        }
        return appointments.size();
    }

    boolean isEmpty() {
        return this.appointments == null || this.appointments.isEmpty();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        UpcomingAppointmentItemFragment fragment = (UpcomingAppointmentItemFragment) super.instantiateItem(container, position);
        // The pager may hand back a fragment it restored rather than one from getItem, so
        // registering here keeps the map in step with the fragments the pager actually holds.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public float getPageWidth(int position) {
        return 1f;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    public SparseArray<UpcomingAppointmentItemFragment> getRegisteredFragments() {
        return registeredFragments;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
