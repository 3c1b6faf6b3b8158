/*
 * Lists trip plans. Each row, inflated from list_plan, shows a PlanItem's times and duration. Its
 * summary strip is rebuilt by PlanItem.populateSummary using this adapter's inflater.
 */
package edu.garvodor.cise.cap5100.bustracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.garvodor.cise.cap5100.bustracker.R;

import java.util.ArrayList;

/**
 * The Adapter for trip plans.
 */
public class PlanAdapter extends ArrayAdapter {
    Context context;
    private ArrayList plans;

    public PlanAdapter(Context context, int resource, ArrayList objects) {
        super(context, resource, objects);
        this.context = context;
        this.plans = objects;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The inflater is fetched on every call, not only for new rows, because populateSummary
        // also needs it for reused rows.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.list_plan, null);
        }

        PlanItem planItem = (PlanItem) plans.get(position);
        if (planItem != null) {
            TextView times = (TextView) view.findViewById(R.id.plan_times);
            TextView duration = (TextView) view.findViewById(R.id.plan_duration);
            LinearLayout summary = (LinearLayout) view.findViewById(R.id.plan_summary);

            times.setText(planItem.getTimes());
            duration.setText(planItem.getDuration());
            // populateSummary clears the layout first, so a recycled row does not keep the
            // previous plan's icons.
            planItem.populateSummary(summary, inflater);
        }
        return view;
    }
}
