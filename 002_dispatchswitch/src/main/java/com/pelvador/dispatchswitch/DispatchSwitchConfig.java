package com.pelvador.dispatchswitch;

/**
 * Static, so one setting applies to every DispatchSwitch in the process.
 */
public class DispatchSwitchConfig {
    /** Set it false, before DispatchSwitch is first used, when the app loads the library itself. */
    public static boolean canLoadNativeSo = true;
}
