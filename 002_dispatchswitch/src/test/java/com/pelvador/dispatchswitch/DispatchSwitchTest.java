/*
 * Checks which URL Start passes to the delegate, whose proxy logs each callback's first argument:
 * the expected "cur low " shows that a non-empty first argument is used, and an empty one falls
 * back to the first comma-separated entry of the second.
 */
package com.pelvador.dispatchswitch;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import org.junit.Test;

public class DispatchSwitchTest {
    private String played = "";

    @Test
    public void startPrefersCurUrlThenTheFirstDefaultUrl() {
        DispatchSwitch dispatchSwitch = DispatchSwitch.getInstance();
        dispatchSwitch.SetDelegate(Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DispatchSwitch.DispatchSwitchDelegate.class}, (proxy, method, args) -> played += args[0] + " "));
        dispatchSwitch.Start("cur", "low,backup", "dispatch");
        dispatchSwitch.Start("", "low,backup", "dispatch");
        assertEquals("cur low ", played);
    }
}
