/*
 * Contract through which a tapped drawer row reaches its handler as a row position.
 */
package com.cylatra.docbao24h;

public interface NavigationDrawerCallbacks {

    void onNavigationDrawerItemSelected(int position);
}
