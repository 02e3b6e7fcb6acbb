package com.pelvador.dispatchswitch;

public class DispatchSwitchConfig {

    /**
     * DispatchSwitch loads PelvadorDispatchSwitch itself while this is true; an app that loads the
     * library its own way sets it to false before it first touches DispatchSwitch.
     */
    public static boolean canLoadNativeSo = true;
}
