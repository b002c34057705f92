/*
 * Fixes the shared home-tool item fragment to the scene kind.
 */
package com.pelmevia.home;

public class HomePageToolSceneFragment extends AbstractHomePageToolItemFragment{

    @Override
    protected HomePageToolItemEnum getHomePageToolItemEnum() {
        return HomePageToolItemEnum.SCENE;
    }
}
