/*
 * Fixes the shared home-tool item fragment to the device kind.
 */
package com.pelmevia.home;

public class HomePageToolDeviceFragment extends AbstractHomePageToolItemFragment{

    @Override
    protected HomePageToolItemEnum getHomePageToolItemEnum() {
        return HomePageToolItemEnum.DEVICE;
    }
}
