/*
 * Shows the parent screen's layout with a side drawer whose menu swaps one page at a time into the
 * content frame. The drawer and menu views are looked up only after super.onCreate has set that
 * layout, and the page handler needs drawerLayout to be set already. The starting page is shown
 * and checked only on a fresh start.
 */
package com.edu.wowapp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

/**
 * Preview of the user's designed app: DesignMainApp's screen with a drawer whose pages are
 * Updates, Post, Requests and Support. It opens on Updates.
 */
public class NavigationDrawer extends DesignMainApp implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // After a restart the fragment manager restores the page that was shown, so adding one
        // here again would replace it with the first page.
        if (savedInstanceState == null) {
            navigationView.setCheckedItem(R.id.nav_updates);
            showPage(new UpdatesFragment());
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // An id matching no branch changes no page, but the drawer still closes and true still
        // marks the item as selected.
        int id = item.getItemId();
        if (id == R.id.nav_updates) {
            showPage(new UpdatesFragment());
        } else if (id == R.id.nav_post) {
            showPage(new RevelationIndex());
        } else if (id == R.id.nav_requests) {
            showPage(new RequestsFragment());
        } else if (id == R.id.nav_support) {
            showPage(new SupportFragment());
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private void showPage(Fragment fragment) {
        // Replace drops whatever fragment holds content_frame, so only one page is ever held
        // there, and commit applies the change later on the main thread.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
