/*
 * Forwards each bottom navigation selection to its owner NavFragment by menu item id.
 */
package app.ui;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

public final class BottomNavListener implements NavigationBarView.OnItemSelectedListener {

    public final NavFragment owner;

    public final BottomNavigationView bottomNav;

    public BottomNavListener(NavFragment owner, BottomNavigationView bottomNav) {
        this.owner = owner;
        this.bottomNav = bottomNav;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        owner.navigateTo(item.getItemId());
        // Returning true tells the navigation bar to show the tapped item as selected, whatever
        // navigateTo did.
        return true;
    }
}
