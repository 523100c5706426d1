package app.ui;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Holds the owning NavFragment and its BottomNavigationView; both references are fixed at
 * construction.
 */
public final class BottomNavListener implements NavigationBarView.c_2 {

    public final NavFragment owner;

    public final BottomNavigationView bottomNav;

    public BottomNavListener(NavFragment owner, BottomNavigationView bottomNav) {
        this.owner = owner;
        this.bottomNav = bottomNav;
    }
}
