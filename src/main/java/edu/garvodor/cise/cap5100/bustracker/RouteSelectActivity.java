/*
 * Lists every route from the ROUTES extra and lets the user edit SELECTED_ROUTES, a list of route
 * id strings. A row tap flips that row's checkbox and adds or removes the route's id, keeping the
 * list free of duplicates. The save menu item returns the edited list with RESULT_OK. Up sets
 * RESULT_CANCELED, so the caller's list stays as it was.
 */
package edu.garvodor.cise.cap5100.bustracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import edu.garvodor.cise.cap5100.bustracker.adapter.RouteAdapter;
import edu.garvodor.cise.cap5100.bustracker.transloc.Route;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteSelectActivity extends ActionBarActivity implements AdapterView.OnItemClickListener{

    ListView routeListView;
    RouteAdapter adapter;
    /**
     * The same list object is handed to the adapter. Taps change it in place, and it is what save
     * returns.
     */
    ArrayList selectedRoutes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_select);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        routeListView = (ListView) findViewById(R.id.routeListView);

        Intent intent = getIntent();
        HashMap routes = (HashMap) intent.getSerializableExtra("ROUTES");
        selectedRoutes = intent.getStringArrayListExtra("SELECTED_ROUTES");

        adapter = new RouteAdapter(this, routes, selectedRoutes);
        routeListView.setAdapter(adapter);
        routeListView.setOnItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_route_select, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.route_checkbox);
        // The checkbox is flipped first, and its new state decides whether the id is added or
        // removed.
        checkBox.setChecked(!checkBox.isChecked());

        String currentRouteId;
        Route currentRoute = (Route) adapter.getItem(i);
        currentRouteId = currentRoute.getRouteId();

        if(checkBox.isChecked()){
            // The contains checks make a repeated add a no-op, so an id appears at most once.
            if(!selectedRoutes.contains(currentRouteId)){
                selectedRoutes.add(currentRouteId);
            }
        }
        else{
            if(selectedRoutes.contains(currentRouteId)){
                selectedRoutes.remove(currentRouteId);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only this path returns the edited ids. Leaving any other way sends none back.
        if (id == R.id.routeSelectSaveButton) {
            Intent returnMain = new Intent();
            returnMain.putStringArrayListExtra("SELECTED_ROUTES", selectedRoutes);
            setResult(RESULT_OK, returnMain);
            finish();
        }

        else if (id == android.R.id.home){
            setResult(RESULT_CANCELED);
        }

        return super.onOptionsItemSelected(item);
    }
}
